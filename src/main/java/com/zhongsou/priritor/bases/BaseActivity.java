/*
 * Base for screens. It gives subclasses the context and the shared HTTP client, empty network
 * callbacks to override, a back handler and a permission request helper.
 */
package com.zhongsou.priritor.bases;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.zhongsou.priritor.net.volley.CMainHttp;
import com.zhongsou.priritor.net.volley.IRequest;
import com.zhongsou.priritor.net.volley.IVolleyResponse;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends FragmentActivity implements IVolleyResponse {

    protected Context mContext;
    protected CMainHttp mMainHttp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Set in onCreate, so subclasses must call super.onCreate before sending requests through
        // mMainHttp.
        mMainHttp = CMainHttp.getInstance();
    }

    public View findView(int id) {
        return findViewById(id);
    }

    @Override
    public void onHttpResponse(IRequest request) {
    }

    @Override
    public void onHttpError(IRequest request) {
    }

    /**
     * Takes a View so it can be bound as a click handler.
     */
    public void onBackPressClick(View view) {
        onBackPressed();
    }

    /**
     * Requests only the permissions not yet granted, with request code 0; if all are granted,
     * nothing is requested. Example: with camera granted and storage not, only storage is asked
     * for.
     */
    protected void permissionCheck2(String[] permissions) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), 0);
        }
    }
}
