/*
 * Shows a full-screen, non-cancelable notice that tells the player their play time has passed a
 * limit and asks them to rest, with the limit text supplied by the caller. show() builds the view
 * tree in initView and then attaches click handlers in setFunction. Each handler records which
 * control was pressed and calls dismiss(), whose override passes 1, 0 or 2 to the
 * CheckTipsListener for confirm, cancel or close. Beyond opening a shared preferences handle, the
 * class does no storage or network work.
 */
package com.obtalor.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.obtalor.gamecenter.sdk.offline.listener.CheckTipsListener;

public class PreventAddictionDialog extends BaseDialog {
    /**
     * Codes passed to CheckTipsListener.onResult: 0 for cancel, 1 for confirm, 2 for close.
     */
    private static final int CANCEL_TYPE    =   0;
    private static final int CONFIRM_TYPE   =   1;
    private static final int CLOSE_TYPE   =   2;
    private Context mContext        =   null;
    private int curWidth            =   0;
    private ImageView ivCancel      =   null;
    private ImageView ivConfirm     =   null;
    private ImageView ivConfirm1     =   null;

    private ImageView ivClose       =   null;
    private EditText  tvLine_2      =   null;
    private EditText  tvLine_3      =   null;
    private CheckTipsListener listener=   null;

    private static final String draw_mail_shur      =   "assets/certification/draw_mail_shur.png";
    private static final String draw_mail_bg        =   "assets/certification/draw_mail_bg.png";
    private static final String draw_mail_title     =   "assets/certification/draw_mail_title.png";
    private static final String draw_tijiao_btn     =   "assets/certification/exitgame.png";
    private static final String draw_cancel_btn     =   "assets/certification/Praise.png";
    private static final String draw_close_btn      =   "assets/certification/chacha.png";

    /**
     * Only the value 2 puts the close button in the title bar.
     */
    private int buttonNum = 2;
    /**
     * The message is built as showText + showText1 + showText2, so showText1 fills the gap in the
     * middle of the sentence, for example a duration string.
     */
    private String showText="亲爱的小伙伴: \n      系统检测您的游戏时间已经超过";
    private String showText1="";
    private String showText2=",为了保证您的键康,请您休息一会再继续游戏!\n      适当游戏益脑,沉迷游戏伤身";
    /**
     * -1 matches none of the codes, so a dismiss before any click reports CLOSE_TYPE.
     */
    private int curClickType    =   -1;

    /**
     * Static handle shared by all instances and opened on the first show(); nothing in this class
     * reads from it or writes to it.
     */
    public static SharedPreferences pre = null;

    public PreventAddictionDialog(Context context, int buttonNum, String showText1, CheckTipsListener listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.mContext = context;
        this.listener = listener;
        this.buttonNum = buttonNum;
        // Stored without a null check, so a null value is rendered as the text "null" by string
        // concatenation.
        this.showText1=showText1;
    }
    @Override
    public void show() {
        super.show();
        initView();
        // Must run after initView, which creates the image views that setFunction attaches
        // listeners to.
        setFunction();
        // The back key cannot close the notice, so closing goes through the buttons.
        this.setCancelable(false);
        if(pre==null){
            pre= mContext.getSharedPreferences("IDCardUtil_file", Context.MODE_PRIVATE);
        }


    }
    private void initView(){
        // The shorter screen side is the sizing base; for example, 1920x1080 gives curWidth 1080
        // and a panel 7*1080/8 = 945 wide.
        if(width>height){
            curWidth = height;
        }
        else{
            curWidth = width;
        }
        /** 最大的Layout**/
        RelativeLayout body = new RelativeLayout(mContext);
        body.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,  LayoutParams.MATCH_PARENT));
        /** 主体部分**/
        RelativeLayout mailListLayout = new RelativeLayout(mContext);
        LayoutParams mailListLayout_lp = new LayoutParams(7*curWidth/8, LayoutParams.WRAP_CONTENT);
        mailListLayout_lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mailListLayout.setLayoutParams(mailListLayout_lp);
        /** Title部分**/
        RelativeLayout title = new RelativeLayout(mContext);
        title.setId(4119);
        LayoutParams title_lp = new LayoutParams(7*curWidth/8, LayoutParams.WRAP_CONTENT);
        title_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        title.setLayoutParams(title_lp);
        title.setBackgroundDrawable(util.getDrawable(draw_mail_title,scale));
        /**叉叉**/
        ivClose = new ImageView(mContext);
        LayoutParams iv_2_lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iv_2_lp.setMargins(getWidth(20), 0, getWidth(20), 0);
        iv_2_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iv_2_lp.addRule(RelativeLayout.CENTER_VERTICAL);

        ivClose.setLayoutParams(iv_2_lp);
        ivClose.setImageDrawable(util.getDrawable(draw_close_btn,scale));
        /** 主Title**/
        TextView mailListTV=new TextView(mContext);
        LayoutParams mailListTV_lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mailListTV_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mailListTV_lp.addRule(RelativeLayout.CENTER_VERTICAL);
        mailListTV_lp.setMargins(0, getWidth(20), 0, getWidth(20));
        mailListTV.setLayoutParams(mailListTV_lp);
        mailListTV.setText("温馨提示");
        mailListTV.setTextSize(16);
        mailListTV.getPaint().setFakeBoldText(true);
        mailListTV.setTextColor(Color.BLACK);
        /** mailList**/
        RelativeLayout mailList = new RelativeLayout(mContext);
        // The content height is half of curWidth, for example 540 for 1080, and the button row is
        // pinned to its bottom.
        LayoutParams mailList_lp = new LayoutParams(7*curWidth/8, 1*curWidth/2);
        mailList_lp.addRule(RelativeLayout.BELOW,4119);
        mailList.setLayoutParams(mailList_lp);
        mailList.setBackgroundDrawable(util.getDrawable(draw_mail_bg,scale));
        /**内容区**/
        LinearLayout tv_spl = new LinearLayout(mContext);
        // Wide side padding narrows the text column, and the bottom padding adds space under the
        // message.
        tv_spl.setPadding(getWidth(100), getWidth(40), getWidth(100),  getWidth(100));
        LayoutParams tv_spl_lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tv_spl.setOrientation(LinearLayout.VERTICAL);
        tv_spl_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tv_spl.setGravity(Gravity.CENTER);//子级View 在水平及垂直方向上的重力  居中
        tv_spl.setLayoutParams(tv_spl_lp);
        /**展示的文字**/
        TextView tvLine_1=new TextView(mContext);
        LayoutParams tvLine_1_lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvLine_1.setPadding(getWidth(10),  getWidth(15), getWidth(15),  getWidth(15));
        tvLine_1.setTextSize(15);
        tvLine_1.setId(10);
        tvLine_1.setTextColor(0xFF888888);
        tvLine_1.setLayoutParams(tvLine_1_lp);
        // Joins the three parts into one paragraph; the \n and leading spaces in the fixed parts
        // start new, indented lines.
        tvLine_1.setText(showText+showText1+showText2);
        // Adds 2 pixels to each line's height on top of the normal spacing, since the multiplier
        // is 1.
        tvLine_1.setLineSpacing(2, 1f);//行间距
        /** 按钮体**/
        LinearLayout buttonLayout = new LinearLayout(mContext);
        buttonLayout.setGravity(Gravity.CENTER);
        LayoutParams buttonLayout_lp = new LayoutParams(7*curWidth/8, LayoutParams.WRAP_CONTENT);
        buttonLayout_lp.setMargins(0, getWidth(40), 0,  getWidth(40));
        buttonLayout_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        buttonLayout.setLayoutParams(buttonLayout_lp);
        // This rule is added after setLayoutParams, but to the same params object, so it still
        // takes effect at layout.
        buttonLayout_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        /** 每个按钮都有weight所以，分左右**/
        LinearLayout.LayoutParams ir_lp =
                new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A weight of 1 splits the row among weighted cells; only con_layout is added, and it
        // holds the confirm image plus a three-space spacer to its right.
        ir_lp.weight = 1;
        /** 确认部分**/
        LinearLayout con_layout = new LinearLayout(context);
        con_layout.setGravity(Gravity.CENTER);
        con_layout.setLayoutParams(ir_lp);
        ivConfirm = new ImageView(context);
        LinearLayout.LayoutParams ivC_lp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ivConfirm.setLayoutParams(ivC_lp);
        ivConfirm.setBackgroundDrawable(util.getDrawable(draw_tijiao_btn,scale));

        /**间隔**/
        TextView tvSpan3=new TextView(mContext);
        tvSpan3.setTextSize(11);
        tvSpan3.setText("   ");


        /** 取消部分**/
        ivCancel = new ImageView(context);
        LinearLayout.LayoutParams ivC_lp1 =new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ivCancel.setLayoutParams(ivC_lp1);
        ivCancel.setBackgroundDrawable(util.getDrawable(draw_cancel_btn,scale));

        // The close button is attached only when buttonNum is 2.
        if(buttonNum == 2)
        {
            title.addView(ivClose);
        }
        title.addView(mailListTV);
        con_layout.addView(ivConfirm);
        con_layout.addView(tvSpan3);

        buttonLayout.addView(con_layout);

        body.addView(mailListLayout);
        mailListLayout.addView(title);
        mailListLayout.addView(mailList);
        tv_spl.addView(tvLine_1);
        mailList.addView(tv_spl);
        mailList.addView(buttonLayout);
        this.setContentView(body);
    }
    @Override
    public void dismiss() {
        // Dismisses first, then maps the recorded click to one callback code; when the listener is
        // null, the result is dropped.
        super.dismiss();
        if(listener != null){
            if(curClickType == CONFIRM_TYPE){
                listener.onResult(CONFIRM_TYPE);
            }else if(curClickType == CANCEL_TYPE){
                listener.onResult(CANCEL_TYPE);
            }
            else{
                // Reached for CLOSE_TYPE and also for the initial -1.
                listener.onResult(CLOSE_TYPE);
            }
        }
    }
    private void setFunction(){
        /**叉叉事件**/
        ivClose.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler sets its code before calling dismiss(), because dismiss reads it to
                // pick the callback value.
                curClickType = CLOSE_TYPE;
                dismiss();
            }
        });
        ivCancel.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curClickType = CANCEL_TYPE;
                dismiss();
            }
        });
        ivConfirm.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curClickType = CONFIRM_TYPE;
                dismiss();
            }
        });

    }
}
