/*
 * Eager singleton that reads the stored user from the "user" preferences file on each call.
 */
package com.zhongsou.priritor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zhongsou.priritor.MainApplication;
import com.zhongsou.priritor.module.User;

public class SYUserManager {

    private static final SYUserManager sInstance = new SYUserManager();

    public static SYUserManager getInstance() {
        return sInstance;
    }

    public User getUser() {
        SharedPreferences preferences = MainApplication.getInstance().getSharedPreferences("user", Context.MODE_PRIVATE);
        // Without a stored "userId" key, null is returned. Otherwise a new User is built on each
        // call.
        if (!preferences.contains("userId")) {
            return null;
        }
        return new User(preferences.getLong("userId", 0L));
    }
}
