/*
 * Shows a titled list dialog. The zero-based index of the tapped item is passed to the callback,
 * and the dialog closes after the tap.
 */
package com.zhongsou.priritor.uikit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MMAlert {

    public interface OnAlertSelectId {
        void onClick(int whichButton);
    }

    public static void showAlert(Context context, String title, String[] items, String exp, final OnAlertSelectId alertDo) {
        new AlertDialog.Builder(context).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDo.onClick(which);
            }
        }).show();
    }
}
