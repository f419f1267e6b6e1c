/*
 * Shows a full-screen translucent dialog with one ad image, scaled to fit the screen, and a close
 * button near its top-left corner. The image is fetched in the constructor, and the layout and
 * click handling are built when show is called. Tapping the image opens the item's target in a
 * browser or as a market link, reports a click and dismisses the dialog. Dismissing clears the
 * static Instance if it still points at this page and reports a close to the listener.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.utils.ImageDownloader;
import com.obtalor.gamecenter.sdk.offline.utils.SDKDrawableUtil;
import com.obtalor.gamecenter.sdk.offline.utils.Tools;

public class MobiAdGamePage extends Dialog {

    private Context context = null;
    private MobiGameAdItem mData;
    private ImageView ivClose = null;
    protected SDKDrawableUtil util = null;
    private RelativeLayout root = null;
    private  MobiGame.MobiAdListener mListener;

    private ImageView ivBackground = null;
    private Bitmap bmBackground = null;
    /**
     * Holds the most recently constructed page. Each constructor call overwrites it, and closing
     * that page clears it.
     */
    public static MobiAdGamePage Instance;
    /**
     * Shorthand for wrap-content, used for the close icon's size.
     */
    private int RL_WP = ViewGroup.LayoutParams.WRAP_CONTENT;

    private DisplayMetrics dm = null;

    public MobiAdGamePage(Context context, MobiGameAdItem _data, MobiGame.MobiAdListener _listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mData = _data;
        Instance = this;
        mListener = _listener;
        init(context);
    }

    /**
     * Runs from the constructor: it captures the screen size and fetches the background bitmap
     * through ImageDownloader before show, so initUI can size the layout from both.
     */
    private void init(Context _context) {
        context = _context;
        util = SDKDrawableUtil.getInstance(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        ImageDownloader adPicDownloader = new ImageDownloader(context);
        bmBackground = adPicDownloader.getAdPic(mData.imageUrl);
    }

    private int width, height;

    @Override
    public void show() {
        // The dialog becomes visible before its content exists; initUI sets the content
        // afterwards.
        super.show();
        // Any failure here dismisses the dialog. The dismiss listener is set only in setFunction,
        // so a failure inside initUI reports OnAdClose here.
        try {
            getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
            initUI();
            setFunction();
        } catch (Exception e) {
            e.printStackTrace();
            this.dismiss();
            if (Instance == this)
                Instance = null;
            if(mListener != null)
                mListener.OnAdClose();
        }
    }

    /**
     * Scales the bitmap by the smaller of the two screen-to-image ratios so the whole image fits.
     * Example: a 1080x1920 screen and a 600x800 image give scaleX 1.8 and scaleY 2.4, so scale is
     * 1.8 and the image becomes 1080x1440. A null bitmap throws here, and the catch in show closes
     * the page.
     */
    private void initUI() {

        // 等比例缩放
        float scaleX = dm.widthPixels * 1.0f / bmBackground.getWidth();
        float scaleY = dm.heightPixels * 1.0f / bmBackground.getHeight();
        float scale = scaleX > scaleY ? scaleY : scaleX;
        width = (int) (bmBackground.getWidth() * scale);
        height = (int) (bmBackground.getHeight() * scale);
        Logger.d("bmBackground.getWidth()=="+bmBackground.getWidth());
        Logger.d("bmBackground.getHeight()=="+bmBackground.getHeight());
        Logger.d("width=="+width);
        Logger.d("height=="+height);
        Logger.d("scale=="+scale);

        // 根布局
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
        root = new RelativeLayout(context);
        root.setBackgroundColor(Color.BLACK);
        root.setLayoutParams(param);

        // 背景图片
        ivBackground = new ImageView(context);
        RelativeLayout.LayoutParams ivBackgroundParam = new RelativeLayout.LayoutParams(width, height);
        ivBackgroundParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivBackground.setLayoutParams(ivBackgroundParam);
        ivBackground.setImageBitmap(bmBackground);

        // 关闭按钮
        ivClose = new ImageView(context);
        RelativeLayout.LayoutParams ivCloseParam = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
        ivCloseParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        Drawable imgClose = util.getDrawable("assets/adImg/chacha.png");

        // Offsets the close icon 20 px inside the image's top-left corner; in the example above
        // left is (1080-1080)/2+20 = 20 and top is (1920-1440)/2+20 = 260.
        int left = (dm.widthPixels - width) / 2 + 20;
        int top = (dm.heightPixels - height) / 2 + 20;
        Logger.d("left:" + left);
        Logger.d("top:" + top);
        ivCloseParam.setMargins(left, top, 0, 0);
        ivClose.setLayoutParams(ivCloseParam);
        ivClose.setBackgroundDrawable(imgClose);

        // 关闭按钮父容器，点击范围比按钮大
        RelativeLayout rlClose = new RelativeLayout(context);
        int closeWidth ;
        // The tap area is a square sized at a sixth of the height in landscape or an eighth of the
        // width in portrait, which gives 135 px on a 1080-wide portrait screen.
        if (dm.widthPixels >dm.heightPixels){
            closeWidth =  dm.heightPixels /6;
        }else {
            closeWidth =  dm.widthPixels /8;
        }
        RelativeLayout.LayoutParams rlCloseParam = new RelativeLayout.LayoutParams(closeWidth, closeWidth);
        rlCloseParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlCloseParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlClose.setLayoutParams(rlCloseParam);
        rlClose.addView(ivClose);
        rlClose.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through dismiss, so the listener set in setFunction reports the close.
                dismiss();
            }
        });

        root.addView(ivBackground);
        root.addView(rlClose);

        setContentView(root);
    }

    private void setFunction() {
        // Installed only after initUI has succeeded, which is why the catch in show reports the
        // close itself for earlier failures.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Compares before clearing, so dismissing an older page does not clear the
                // reference to a newer one.
                if (Instance == MobiAdGamePage.this)
                    Instance = null;
                if(mListener != null)
                    mListener.OnAdClose();
            }
        });

        ivBackground.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A value starting with http opens in a browser from the game context and one
                    // starting with www opens from the ad SDK context. Anything else is treated as
                    // a package id for a market details link opened with the com.android.vending
                    // package.
                    if (mData.value.startsWith("http")) {
                        Tools.callWebBrowser(Global.gameContext, mData.value);
                    } else {
                        if (mData.value.startsWith("www")) {
                            Tools.callWebBrowser(AdSDKApi.GetContext(), mData.value);
                        } else {
                            Uri uri = Uri.parse("market://details?id=" + mData.value);
                            Tools.startIntent(Global.gameContext, uri, "com.android.vending");
                        }
                    }
                } catch (Exception e) {
                }
                // The empty catch above swallows any failure to open the target, so the click is
                // still reported and the page still closes.
                if(mListener != null)
                    mListener.OnAdClick();
                dismiss();
            }
        });
    }
}
