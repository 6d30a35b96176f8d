/*
 * Dialog showing one status line about saving subscriptions. Callers switch between the progress,
 * saved and failed messages by calling the matching method. The padding is 48 pixels on each side.
 */
package com.zhongsou.priritor.circle.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class InterestDialog extends Dialog {

    private final TextView mMessage;

    public InterestDialog(Context context) {
        super(context);
        mMessage = new TextView(context);
        mMessage.setPadding(48, 48, 48, 48);
        setContentView(mMessage);
    }

    public void progress() {
        mMessage.setText("正在保存订阅…");
    }

    public void subscribeRightNow() {
        mMessage.setText("订阅已保存");
    }

    public void subscribefailRightNow() {
        mMessage.setText("订阅保存失败");
    }
}
