/*
 * Drives a status container holding a progress view and a network-error view. showLoading and
 * showNetError make the container visible and show one child while hiding the other. goneLoading
 * hides the whole container. Tapping the error view calls clickRefresh on the listener set through
 * setProgressBarClickListener.
 */
package com.zhongsou.priritor.ui;

import android.content.Context;
import android.view.View;

import com.xiangyouyun.R;

public class ProgressBarHelper {

    public interface ProgressBarClickListener {
        void clickRefresh();
    }

    private final View mView;
    private final View mProgress;
    private final View mNetError;
    private ProgressBarClickListener mListener;

    public ProgressBarHelper(Context context, View view) {
        mView = view;
        mProgress = view.findViewById(R.id.loading_progress);
        mNetError = view.findViewById(R.id.loading_net_error);
        mNetError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.clickRefresh();
            }
        });
    }

    public void setProgressBarClickListener(ProgressBarClickListener listener) {
        mListener = listener;
    }

    public void showLoading() {
        show(mProgress, mNetError);
    }

    public void showNetError() {
        show(mNetError, mProgress);
    }

    public void goneLoading() {
        mView.setVisibility(View.GONE);
    }

    private void show(View shown, View hidden) {
        mView.setVisibility(View.VISIBLE);
        shown.setVisibility(View.VISIBLE);
        hidden.setVisibility(View.GONE);
    }
}
