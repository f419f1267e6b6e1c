package com.obtalor.gamecenter.sdk.offline.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Offers a new version of the game; a forced update can't be cancelled.
 */
public class GameUpdateUtil {
	private static GameUpdateUtil instance = null;
	private Context context = null;

	public static GameUpdateUtil getInstance(Context context) {
		if (instance == null) {
			instance = new GameUpdateUtil(context);
		}
		return instance;
	}

	private GameUpdateUtil(Context context) {
		this.context = context;
	}

	/**
	 * On the main thread, a dialog whose button opens url. isUpdate 1 is a forced update.
	 */
	public void updateGame(final String url, final int isUpdate) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("版本更新");
				builder.setMessage("发现新版本，是否立即更新？");
				builder.setPositiveButton("立即更新", null);
				if (isUpdate != 1) {
					builder.setNegativeButton("以后再说", null);
				}
				builder.setCancelable(isUpdate != 1);
				final AlertDialog dialog = builder.show();
				// set on the button itself, so that a forced offer stays up after the tap
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Tools.callWebBrowser(context, url);
						if (isUpdate != 1) {
							dialog.dismiss();
						}
					}
				});
			}
		});
	}
}
