/*
 * Builds and shows a non-cancelable update dialog whose views are kept in static fields.
 * showDialog builds a fresh dialog, and a confirm click switches it to a download view and calls
 * the listener. The caller then drives setProgress and closes it with dismissDialog. Every method
 * works on the most recently built dialog.
 */
package com.sydalix.gamesdk.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydalix.gamesdk.view.HorizontalProgressBarWithNumber;

/**
 * 弹出更新框工具类
 */

public class DialogSDKUpdateUtil {
    /**
     * These statics belong to the last dialog built by init, and setProgress and dismissDialog
     * read them without a Context.
     */
    private static Dialog updateDialog;
    private static View view;
    private static TextView tvContent;
    private static TextView tvTitle;
    private static TextView tvUpdateDesc;
    private static TextView tvDownContent;
    private static Button btnCancel;
    private static Button btnConfirm;
    private static LinearLayout llRoot;
    private static HorizontalProgressBarWithNumber downProgress;
    private static LinearLayout llBtnRoot;

    /**
     * 弹出更新框
     *  @param desc    更新描述文本
     * @param downListener 确认点击事件监听
     */

    public static void showDialog(Context cxt, String desc, final OnDownListener downListener) {
        try {
            init(cxt, desc, downListener);
            // init has just replaced updateDialog, so this check sees a new dialog that is not yet
            // shown.
            if (updateDialog != null && !updateDialog.isShowing()) {
                Logger.e("show update dialog");
                updateDialog.show();
            }
        } catch (Exception e) {
            // Any exception from building or showing the dialog is printed and swallowed, so the
            // caller gets no signal that nothing appeared.
            e.printStackTrace();
        }

    }

    private static void init(Context cxt, String desc, final OnDownListener downListener) {
        Logger.e("show update dialog init");
        updateDialog = new Dialog(cxt, MResource.getIdByName(cxt, "R.style.sayx_sdk_customDialog"));
        // Neither the back key nor a touch outside closes the dialog.
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = LayoutInflater.from(cxt);
        //初始化Dialog视图
        view = inflater.inflate(MResource.getIdByName(cxt, "R.layout.sayx_sdk_activity_update"), null);
        llRoot = view.findViewById(MResource.getIdByName(cxt, "R.id.sayx_sdk_update_root"));
        ViewGroup.LayoutParams params = llRoot.getLayoutParams();

        // Screen width minus 30dp per side, e.g. 1080px at density 3 gives 30dp = 90px and a width
        // of 1080 - 180 = 900px.
        params.width = cxt.getResources().getDisplayMetrics().widthPixels - (dp2px(cxt, 30) )*2;
        tvTitle = view.findViewById(MResource.getIdByName(cxt, "R.id.sayx_sdk_tv_updateTitle"));
        tvContent = view.findViewById(MResource.getIdByName(cxt, "R.id.sayx_sdk_tv_updateContent"));
        tvUpdateDesc = view.findViewById(MResource.getIdByName(cxt, "R.id.sayx_sdk_tv_updateDesc"));
        btnCancel = view.findViewById(MResource.getIdByName(cxt, "R.id.sayx_sdk_btn_cancel"));
        btnConfirm = view.findViewById(MResource.getIdByName(cxt, "R.id.sayx_sdk_btn_confirm"));
        tvDownContent = view.findViewById(MResource.getIdByName(cxt, "R.id.sayx_sdk_tv_downContent"));
        downProgress = view.findViewById(MResource.getIdByName(cxt,"R.id.sayx_sdk_pb_down"));
        llBtnRoot = view.findViewById(MResource.getIdByName(cxt, "R.id.ll_btn_root"));

        // A null or empty desc keeps the layout's own text.
        if(!TextUtils.isEmpty(desc)) {
            tvUpdateDesc.setText(desc);
        }

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener the click does nothing; otherwise the view switches to the
                // download state before down() runs, so the listener sees the progress bar already
                // visible.
                if (downListener != null) {
                    llBtnRoot.setVisibility(View.GONE);
                    tvTitle.setText("新版本下载中");
                    tvContent.setVisibility(View.GONE);
                    tvUpdateDesc.setVisibility(View.VISIBLE);
                    tvUpdateDesc.setGravity(Gravity.CENTER);
                    tvUpdateDesc.setText("新版本正在努力更新中，请稍等...");
                    downProgress.setVisibility(View.VISIBLE);
                    downListener.down();
                }
            }
        });
        updateDialog.setContentView(view);
    }

    /**
     * 关闭更新框
     */
    public static void dismissDialog() {

        try {
            // updateDialog is cleared only when it is showing, and the view fields are left set,
            // so setProgress still writes to the old bar until the next init.
            if (updateDialog != null && updateDialog.isShowing()) {
                updateDialog.dismiss();
                updateDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置下载进度
     */
    public static void setProgress(int progress){
        // Values above 100 are dropped, while values of 100 or below, negatives included, go
        // straight to the bar.
        if (downProgress != null && progress<=100){
            downProgress.setProgress(progress);
        }
    }

    public static  int dp2px(Context context,float dpValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive results to the nearest pixel, e.g. 30dp at
        // density 2.75 gives 82.5 + 0.5 = 83.
        return (int)(dpValue*scale + 0.5f);
    }

    /**
     * Called once per confirm click, after the dialog has switched to its download view.
     */
    public interface OnDownListener {
        void down();
    }
}
