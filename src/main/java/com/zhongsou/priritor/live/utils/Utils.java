/*
 * Builds a content Uri for a file path via FileProvider. The authority, the package name plus
 * ".fileprovider", must match the provider declared in the manifest.
 */
package com.zhongsou.priritor.live.utils;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class Utils {

    public static Uri get24MediaFileUri(Context context, String path) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }
}
