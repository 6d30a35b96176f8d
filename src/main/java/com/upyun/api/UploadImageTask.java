/*
 * Uploads one file's raw bytes as the POST body, with the user id in the query string, and hands
 * the server's reply to the calling activity. The constructor is private, so executeTask is the
 * only way to start an upload. The callback runs on the main thread via CMainHttp.
 */
package com.upyun.api;

import com.priritor.special.activity.LogisticsAuthActivity;
import com.zhongsou.priritor.net.HttpJsonResponse;
import com.zhongsou.priritor.net.volley.BaseRequest;
import com.zhongsou.priritor.net.volley.CMainHttp;
import com.zhongsou.priritor.net.volley.IRequest;
import com.zhongsou.priritor.net.volley.IVolleyResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class UploadImageTask extends BaseRequest {

    private final File mFile;

    private UploadImageTask(IVolleyResponse callback, long userId, File file) {
        super(0, callback, "upload?userId=" + userId);
        mFile = file;
    }

    @Override
    public byte[] getBody() throws IOException {
        // Replaces the form body built from parameters. readAll closes the file stream after
        // reading.
        return CMainHttp.readAll(new FileInputStream(mFile));
    }

    public static void executeTask(final LogisticsAuthActivity activity, long userId, File file) {
        CMainHttp.getInstance().doRequest(new UploadImageTask(new IVolleyResponse() {
            @Override
            public void onHttpResponse(IRequest request) {
                // The reply's "body" element is passed on as a string.
                activity.uploadSuccess(((HttpJsonResponse) request.getResponse()).getBody().getAsString());
            }

            @Override
            public void onHttpError(IRequest request) {
                activity.uploadSuccess("");
            }
        }, userId, file));
    }
}
