/*
 * Lazily created singleton over the "comm_share" preferences file, with every key scoped by user
 * id.
 */
package com.zhongsou.priritor.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zhongsou.priritor.MainApplication;

public class CommSharePreference {

    private static CommSharePreference sInstance;

    public static synchronized CommSharePreference getInstance() {
        if (sInstance == null) {
            sInstance = new CommSharePreference();
        }
        return sInstance;
    }

    private SharedPreferences preferences() {
        return MainApplication.getInstance().getSharedPreferences("comm_share", Context.MODE_PRIVATE);
    }

    public String getValue(long userId, String key, String defValue) {
        // The stored key is the user id, an underscore, then the key: user 0 and "searchHistory"
        // give "0_searchHistory".
        return preferences().getString(userId + "_" + key, defValue);
    }

    public void putValue(long userId, String key, String value) {
        // apply updates memory at once and writes to disk in the background.
        preferences().edit().putString(userId + "_" + key, value).apply();
    }
}
