/*
 * Thin wrappers over Toast.makeText that take either text or a string resource. The caller must
 * still call show.
 */
package com.zhongsou.priritor.ui;

import android.content.Context;
import android.widget.Toast;

public class PririTorToast {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }
}
