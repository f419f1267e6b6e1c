package com.obtalor.gamecenter.sdk.offline.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;

import com.obtalor.gamecenter.sdk.offline.utils.SDKDrawableUtil;

/**
 * The dialogs' base: the screen size, and the scale from the 720-pixel design to this screen.
 */
public class BaseDialog extends Dialog {
    private static final float DESIGN_WIDTH = 720f;

    protected Context context = null;
    protected int width = 0;
    protected int height = 0;
    protected SDKDrawableUtil util = null;
    protected float scale = 1f;

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        util = SDKDrawableUtil.getInstance(context);
        scale = Math.min(width, height) / DESIGN_WIDTH;
    }

    /**
     * A size of the design, scaled to this screen.
     */
    public int getWidth(int size) {
        return (int) (size * scale);
    }
}
