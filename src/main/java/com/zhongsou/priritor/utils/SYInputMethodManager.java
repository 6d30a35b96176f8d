/*
 * Wraps the system input method service. showSoftInputForce requests the keyboard for a view with
 * SHOW_FORCED, which keeps it open until it is explicitly hidden.
 */
package com.zhongsou.priritor.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SYInputMethodManager {

    private final InputMethodManager mManager;

    public SYInputMethodManager(Context context) {
        mManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void showSoftInputForce(View view) {
        mManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }
}
