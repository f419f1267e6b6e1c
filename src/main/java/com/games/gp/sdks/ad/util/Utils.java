/*
 * islandspace is true only when the context's current orientation is landscape; portrait and
 * undefined give false.
 */
package com.games.gp.sdks.ad.util;

import android.content.Context;
import android.content.res.Configuration;

public class Utils {

	public static boolean islandspace(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
}
