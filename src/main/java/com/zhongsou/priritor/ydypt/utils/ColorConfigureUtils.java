/*
 * Static helpers that apply the title bar colour resources: the background on any view, and the
 * text colour on a view that must be a TextView or the cast fails.
 */
package com.zhongsou.priritor.ydypt.utils;

import android.view.View;
import android.widget.TextView;

import com.xiangyouyun.R;

public class ColorConfigureUtils {

    public static void setTitleBarBackground(View view) {
        view.setBackgroundColor(view.getResources().getColor(R.color.title_bar_bg));
    }

    public static void setTitleBarTextColor(View view) {
        ((TextView) view).setTextColor(view.getResources().getColor(R.color.title_bar_text));
    }
}
