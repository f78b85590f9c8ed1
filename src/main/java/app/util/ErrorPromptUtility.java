/*
 * Shows single-button prompt panels, either with a callback from the caller or with one that exits
 * the game on confirm.
 */
package app.util;

import android.content.Context;

import braletro.ui.UIPromptSingleTipPanel;
import braletro.utility.ExitGameUtility;

import app.callback.ExitCallback;
import app.ui.UiStringLookup;

public class ErrorPromptUtility {

    /**
     * The text comes from UiStringLookup by index, so an out-of-range index shows the game_error
     * text.
     */
    public static void showErrorTip(Context context,int errorStringIndex, ExitCallback callback){
        String title= UiStringLookup.getStringByIndex(errorStringIndex,context);
        UIPromptSingleTipPanel panel = new UIPromptSingleTipPanel(context, callback);
        panel.setData(title);
        panel.show();
    }

    // 显示确认提示框，点击确定后关闭游戏
    public static void showTipAndExit(Context context,String title){
        UIPromptSingleTipPanel panel = new UIPromptSingleTipPanel(context,
                new ExitCallback() {
                    @Override
                    public void onConfirm() {
                        ExitGameUtility.exitGame();
                    }
                });
        panel.setData(title);
        panel.show();
    }
}
