/*
 * Shows a full-screen, non-cancelable real-name verification dialog that collects a name and an ID
 * number, checks them locally, stores them in shared preferences and submits them to a server.
 * show() builds the view tree in initView and then wires clicks in setFunction, which needs the
 * image views that initView creates. The outcome reaches the CheckCodeListener only through the
 * overridden dismiss(), which reports true when the last recorded click state is the confirm state
 * and false otherwise. A successful submit sets that state from a background thread before
 * dismissing, while a failed check or upload leaves the dialog open.
 */
package com.obtalor.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.biz.PlaneBiz;
import com.obtalor.gamecenter.sdk.offline.listener.CheckCodeListener;
import com.obtalor.gamecenter.sdk.offline.utils.IDCardUtil;
import com.obtalor.gamecenter.sdk.offline.utils.Log;
import com.obtalor.gamecenter.sdk.offline.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificationDialog extends BaseDialog {
    /**
     * Values for curClickType; dismiss() maps CONFIRM_TYPE to true and every other value,
     * including the initial -1, to false.
     */
    private static final int CANCEL_TYPE    =   0;
    private static final int CONFIRM_TYPE   =   1;
    private Context mContext        =   null;
    private int curWidth            =   0;
    private ImageView ivCancel      =   null;
    private ImageView ivConfirm     =   null;
    private ImageView ivClose       =   null;
    private EditText  tvLine_2      =   null;
    private EditText  tvLine_3      =   null;


    /**
     * Receives the single yes/no result in dismiss(); when it is null, the result is dropped.
     */
    private CheckCodeListener listener=   null;

    private static final String draw_mail_shur      =   "assets/certification/draw_mail_shur.png";
    private static final String draw_mail_bg        =   "assets/certification/draw_mail_bg.png";
    private static final String draw_mail_title     =   "assets/certification/draw_mail_title.png";
    private static final String draw_tijiao_btn     =   "assets/certification/tijiao.png";
    private static final String draw_close_btn      =   "assets/certification/chacha.png";

    /**
     * Only the value 2 adds the close button to the title bar.
     */
    private int buttonNum = 2;
    /**
     * Default explanation text; the constructor keeps it when it is given null or an empty string.
     */
    private String showText="根据有关部门的规定,网络游戏用户需要使用有效身份信息进行实名注册,为享受健康游戏生活,请玩家尽快实名注册.我们承诺将严格保护您的个人信息,不会对外泄露.";
    /**
     * Starts at -1, so a dismiss that comes from neither button reports false.
     */
    private int curClickType    =   -1;
    /**
     * Static, so all instances share one preferences handle; it is opened on the first show() and
     * reused by later ones.
     */
    public static SharedPreferences pre = null;

    public CertificationDialog(Context context, int buttonNum, String showText, CheckCodeListener listener) {
        // The translucent full-screen theme lets the body layout cover the screen while the panel
        // is centered inside it.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.mContext = context;
        this.listener = listener;
        this.buttonNum = buttonNum;
        if (showText != null && !"".equals(showText))
            this.showText = showText;
    }
    @Override
    public void show() {
        super.show();
        initView();
        // Must follow initView, because it attaches listeners to ivClose and ivConfirm, which
        // initView creates; in the other order those fields are still null and the call throws a
        // NullPointerException.
        setFunction();
        // With cancel disabled, the back key cannot close the dialog, so it is closed through its
        // buttons instead.
        this.setCancelable(false);
        if(pre==null){
            pre= mContext.getSharedPreferences("IDCardUtil_file", Context.MODE_PRIVATE);
        }


    }
    private void initView(){
        // Sizes are based on the shorter screen side so the panel fits in either orientation; for
        // example, a 1280x720 screen gives curWidth 720.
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
        // Integer math multiplies before dividing, so with curWidth 720 the panel is 7*720/8 = 630
        // wide.
        LayoutParams mailListLayout_lp = new LayoutParams(7*curWidth/8, LayoutParams.WRAP_CONTENT);
        mailListLayout_lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mailListLayout.setLayoutParams(mailListLayout_lp);
        /** Title部分**/
        RelativeLayout title = new RelativeLayout(mContext);
        // This id lets the content block be placed under the title through the BELOW rule further
        // down.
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
        mailListTV.setText("实名认证");
        mailListTV.setTextSize(15);
        mailListTV.getPaint().setFakeBoldText(true);
        mailListTV.setTextColor(Color.BLACK);
        /** mailList**/
        RelativeLayout mailList = new RelativeLayout(mContext);
        // The content block has a fixed height of 11/20 of curWidth (396 for 720) and the same 630
        // width as the title.
        LayoutParams mailList_lp = new LayoutParams(7*curWidth/8, 11*curWidth/20);
        mailList_lp.addRule(RelativeLayout.BELOW,4119);
        mailList.setLayoutParams(mailList_lp);
        mailList.setBackgroundDrawable(util.getDrawable(draw_mail_bg,scale));
        /**内容区**/
        LinearLayout tv_spl = new LinearLayout(mContext);
        tv_spl.setPadding(getWidth(50), getWidth(15), getWidth(35),  getWidth(15));
        LayoutParams tv_spl_lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tv_spl.setOrientation(LinearLayout.VERTICAL);
        tv_spl_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tv_spl.setGravity(Gravity.CENTER);//子级View 在水平及垂直方向上的重力  居中
        tv_spl.setLayoutParams(tv_spl_lp);
        /**展示的文字**/
        TextView tvLine_1=new TextView(mContext);
        LayoutParams tvLine_1_lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvLine_1.setPadding(getWidth(15),  getWidth(15), getWidth(35),  getWidth(15));
        tvLine_1.setTextSize(12);
        tvLine_1.setId(10);
        tvLine_1.setTextColor(Color.BLACK);
        tvLine_1.setLayoutParams(tvLine_1_lp);
        tvLine_1.setText(showText);
        /**姓名输入框**/
        tvLine_2=new EditText(mContext);
        tvLine_2.setTextSize(11);
        tvLine_2.setId(11);
        tvLine_2.setHint("请输入真实姓名");
        // The length filter caps a typed or pasted name at 8 characters; the ID field below is
        // capped at 18 the same way.
        tvLine_2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});//姓名长度
        tvLine_2.setHintTextColor(Color.GRAY);
        tvLine_2.setBackgroundDrawable(util.getDrawable(draw_mail_shur,scale));
        tvLine_2.setPadding(getWidth(15), getWidth(15), getWidth(35),  getWidth(15));
        tvLine_2.setTextColor(Color.GRAY);
        /**间隔**/
        TextView tvSpan3=new TextView(mContext);
        tvSpan3.setTextSize(5);
        /**身份证号输入框**/
        tvLine_3=new EditText(mContext);
        tvLine_3.setTextSize(11);
        tvLine_3.setId(12);
        tvLine_3.setPadding(getWidth(15), getWidth(20), getWidth(35),  getWidth(15));
        tvLine_3.setHint("请输入身份证号");
        tvLine_3.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});//身份证号长度
        tvLine_3.setHintTextColor(Color.GRAY);
        tvLine_3.setBackgroundDrawable(util.getDrawable(draw_mail_shur,scale));
        tvLine_3.setTextColor(Color.GRAY);
        /** 按钮体**/
        LinearLayout buttonLayout = new LinearLayout(mContext);
        buttonLayout.setGravity(Gravity.CENTER);
        LayoutParams buttonLayout_lp = new LayoutParams(7*curWidth/8, LayoutParams.WRAP_CONTENT);
        buttonLayout_lp.setMargins(0, getWidth(40), 0,  getWidth(15));
        buttonLayout_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        buttonLayout.setLayoutParams(buttonLayout_lp);
        // This rule is added after setLayoutParams, but to the same params object, so it still
        // applies at layout and keeps the button row at the bottom of mailList.
        buttonLayout_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        /** 每个按钮都有weight所以，分左右**/
        LinearLayout.LayoutParams ir_lp =
                new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A weight of 1 lets weighted cells share the row's spare width equally; only the confirm
        // cell is added here, so it takes the whole row and the button sits centered in it.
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

        /** 取消部分**/
        LinearLayout can_layout = new LinearLayout(context);
        can_layout.setGravity(Gravity.CENTER);
        can_layout.setLayoutParams(ir_lp);


        // The close button is attached only when buttonNum is 2; otherwise it is never on screen,
        // although setFunction still gives it a listener.
        if(buttonNum == 2)
        {
            title.addView(ivClose);
        }
        title.addView(mailListTV);
        con_layout.addView(ivConfirm);
        buttonLayout.addView(con_layout);

        body.addView(mailListLayout);
        mailListLayout.addView(title);
        mailListLayout.addView(mailList);
        tv_spl.addView(tvLine_1);
        tv_spl.addView(tvLine_2);
        tv_spl.addView(tvSpan3);
        tv_spl.addView(tvLine_3);
        mailList.addView(tv_spl);
        mailList.addView(buttonLayout);
        this.setContentView(body);
    }
    @Override
    public void dismiss() {
        // The parent dismissal runs before the callback, so the listener is notified after the
        // dialog has started closing.
        super.dismiss();
        if(listener != null){
            // Only the confirm state, which is set after a successful upload, reports true.
            if(curClickType == CONFIRM_TYPE){
                listener.onResult(true);
            }
            else{
                listener.onResult(false);
            }
        }
    }
    private void setFunction(){
        /**叉叉事件**/
        ivClose.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outcome is recorded before dismiss(), which reads it and reports false.
                curClickType = CANCEL_TYPE;
                dismiss();
            }
        });
        /**提交事件**/
        ivConfirm.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are trimmed, so a name made only of spaces is
                // rejected like an empty one.
                final String xmString=tvLine_2.getText().toString().trim();
                if("".equals(xmString)){
                    Utils.showToast(mContext, "姓名输入不合法");

                    return;
                }
                final String id=tvLine_3.getText().toString().trim();

                // IDCardValidate returns "yes" (in any case) for a valid number; any other return
                // is treated as a message and shown to the user as is.
                String result= IDCardUtil.IDCardValidate(id);


                if (!"yes".equalsIgnoreCase(result)) {
                    Utils.showToast(mContext,result);
                } else {
                    // The name and ID are saved locally before the upload, in two separate
                    // committed edits, so they stay stored even when the server rejects them.
                    if(pre!=null){
                        pre.edit().putString("xmString", xmString).commit();
                        pre.edit().putString("IDString", id).commit();
                    }
                    // The upload runs on a new thread so that the network call is kept off the UI
                    // thread; its toasts and the final dismiss are issued from that thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String ret="";
                            // PlaneBiz is built with Global.gameContext, not with the dialog's
                            // context.
                            PlaneBiz biz=new PlaneBiz(Global.gameContext);
                            ret = biz.uploaduseList(xmString,id);
                            try {
                                // An empty or non-JSON response throws JSONException and ends in
                                // the failure toast, with the dialog left open.
                                JSONObject retJson=new JSONObject(ret);
                                Log.i("SdkAPI", "retJson="+retJson);
                                if (retJson.has("status")) {
                                    // Only status 1 counts as success: the server's msg is shown,
                                    // the state is set to confirm, and dismiss() reports true; any
                                    // other status, or no status at all, keeps the dialog open for
                                    // another try.
                                    if (retJson.getInt("status") == 1) {
                                        Utils.showToast(mContext,retJson.getString("msg"));
                                        curClickType = CONFIRM_TYPE;
                                        dismiss();

                                    }else {
                                        Utils.showToast(mContext, "验证失败");
                                    }
                                } else {
                                    Utils.showToast(mContext, "验证失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Utils.showToast(mContext, "验证失败");
                            }
                        }
                    }).start();

                }

            }
        });

    }
}
