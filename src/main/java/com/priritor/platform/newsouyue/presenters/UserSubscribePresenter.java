/*
 * Loads two title lists, a ball list and hot recommendations, shows them in one checkable
 * RecyclerView and saves the checked titles. mPending counts outstanding loads, and mFailed
 * records whether any load failed since the counter last left zero, so the view gets a single
 * netError or goneLoading once every load has answered. The ball list response also resets the
 * checked set to all ball titles. Taps then toggle membership in mSubscribed, and saveAll sends
 * that set, with the result reported through saveFinish.
 */
package com.priritor.platform.newsouyue.presenters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.google.gson.reflect.TypeToken;
import com.priritor.platform.newsouyue.viewinterface.UserSubscribeView;
import com.xiangyouyun.R;
import com.zhongsou.priritor.circle.util.JSONUtils;
import com.zhongsou.priritor.module.SuberedItemInfo;
import com.zhongsou.priritor.module.User;
import com.zhongsou.priritor.net.HttpJsonResponse;
import com.zhongsou.priritor.net.volley.BaseRequest;
import com.zhongsou.priritor.net.volley.CMainHttp;
import com.zhongsou.priritor.net.volley.IRequest;
import com.zhongsou.priritor.net.volley.IVolleyResponse;
import com.zhongsou.priritor.utils.SYUserManager;

import java.util.ArrayList;
import java.util.List;

public class UserSubscribePresenter implements IVolleyResponse {

    private static final int HOT_RECOMMEND = 1;
    private static final int BALL_LIST = 2;
    private static final int SAVE_ALL = 3;

    private final Context mContext;
    private final UserSubscribeView mView;
    private List<String> mBallList = new ArrayList<String>();
    private List<String> mHotList = new ArrayList<String>();
    private List<String> mSubscribed = new ArrayList<String>();
    private final SubscribeAdapter mAdapter = new SubscribeAdapter();
    /**
     * Counts outstanding load requests; save requests are not counted.
     */
    private int mPending;
    private boolean mFailed;

    public UserSubscribePresenter(Context context, UserSubscribeView view) {
        mContext = context;
        mView = view;
    }

    public void getHotRecommendData() {
        send(HOT_RECOMMEND, "subscribe/hot");
    }

    public void getBallList(boolean first, boolean second) {
        send(BALL_LIST, "subscribe/list");
    }

    public RecyclerView.Adapter getAdapter(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        return mAdapter;
    }

    public void saveAll() {
        BaseRequest request = request(SAVE_ALL, "subscribe/save");
        // Titles are joined with newlines, so ["A","B"] becomes "A\nB".
        request.addParam("titles", TextUtils.join("\n", mSubscribed));
        CMainHttp.getInstance().doRequest(request);
    }

    private void send(int id, String path) {
        // Resetting only when the counter leaves zero keeps a failure from an earlier load in the
        // same batch. Example: hot list then ball list are sent; mPending goes 0 to 1, which
        // clears mFailed, then 1 to 2.
        if (mPending++ == 0) {
            mFailed = false;
        }
        CMainHttp.getInstance().doRequest(request(id, path));
    }

    private BaseRequest request(int id, String path) {
        User user = SYUserManager.getInstance().getUser();
        BaseRequest request = new BaseRequest(id, this, path);
        // Without a stored user the id sent is 0.
        request.addParam("userId", String.valueOf(user == null ? 0L : user.userId()));
        return request;
    }

    @Override
    public void onHttpResponse(IRequest request) {
        // Save responses go straight to the view and leave the load counter alone.
        if (request.getmId() == SAVE_ALL) {
            mView.saveFinish(true);
            return;
        }
        List<SuberedItemInfo> items = JSONUtils.fromJsonArray(((HttpJsonResponse) request.getResponse()).getBodyArray(),
                new TypeToken<List<SuberedItemInfo>>() {
                }.getType());
        List<String> titles = new ArrayList<String>();
        for (SuberedItemInfo item : items) {
            titles.add(item.getTitle());
        }
        if (request.getmId() == HOT_RECOMMEND) {
            mHotList = titles;
        } else {
            mBallList = titles;
            // Copied, so toggles change mSubscribed without altering the displayed ball list.
            mSubscribed = new ArrayList<String>(titles);
        }
        mAdapter.notifyDataSetChanged();
        loaded();
    }

    @Override
    public void onHttpError(IRequest request) {
        if (request.getmId() == SAVE_ALL) {
            mView.saveFinish(false);
            return;
        }
        mFailed = true;
        loaded();
    }

    private void loaded() {
        // Continuing the example: the hot list fails, so mFailed becomes true, mPending drops to 1
        // and the method returns. The ball list then succeeds, mPending drops to 0, and netError
        // is reported because mFailed is still set.
        if (--mPending > 0) {
            return;
        }
        if (mFailed) {
            mView.netError();
        } else {
            mView.goneLoading();
        }
    }

    private class SubscribeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_user_subscribe, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Ball titles come first, then hot ones. With 3 ball and 2 hot titles, position 4 maps
            // to hot index 1.
            final String title = position < mBallList.size() ? mBallList.get(position) : mHotList.get(position - mBallList.size());
            CheckedTextView view = (CheckedTextView) holder.itemView;
            view.setText(title);
            // Checked state is matched by equal title, so duplicate titles across both lists check
            // and uncheck together.
            view.setChecked(mSubscribed.contains(title));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove returns false when the title was absent, and then it is added
                    // instead. The whole list is rebound so that duplicate titles refresh too.
                    if (!mSubscribed.remove(title)) {
                        mSubscribed.add(title);
                    }
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mBallList.size() + mHotList.size();
        }
    }
}
