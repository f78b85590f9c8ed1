/*
 * Single-button alert: setData sets the message, then each show builds a fresh dialog and runs the
 * ExitCallback after the button is pressed.
 */
package braletro.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import app.callback.ExitCallback;
import app.ui.UiStringLookup;

/**
 * 单按钮提示框，点击确定后回调
 */
public class UIPromptSingleTipPanel {
    public Context context;
    public ExitCallback callback;
    public String title = "";

    public UIPromptSingleTipPanel(Context context, ExitCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setData(String title) {
        this.title = title;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setMessage(title)
                .setCancelable(false)
                .setPositiveButton(UiStringLookup.getStringByIndex(10, context), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The dialog is dismissed first, and a null callback simply closes it.
                        if (callback != null) callback.onConfirm();
                    }
                })
                .show();
    }
}
