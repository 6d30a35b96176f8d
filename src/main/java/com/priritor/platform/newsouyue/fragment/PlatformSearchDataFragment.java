/*
 * Runs a keyword search and lists the returned items under the keyword. onCreateView must run
 * first, since it creates the views and binds the adapter to mResults, the list that responses
 * append to. A caller clears old data, shows the loading view, then calls initHeaderData. The
 * response or error callback, delivered on the main thread by CMainHttp, hides the loading view
 * again.
 */
package com.priritor.platform.newsouyue.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.priritor.platform.newsouyue.adapter.PlatformSearchAdapter;
import com.priritor.platform.newsouyue.net.req.SuberSearchRequest;
import com.xiangyouyun.R;
import com.zhongsou.priritor.circle.util.JSONUtils;
import com.zhongsou.priritor.module.SuberedItemInfo;
import com.zhongsou.priritor.net.HttpJsonResponse;
import com.zhongsou.priritor.net.volley.CMainHttp;
import com.zhongsou.priritor.net.volley.IRequest;
import com.zhongsou.priritor.net.volley.IVolleyResponse;

import java.util.ArrayList;
import java.util.List;

public class PlatformSearchDataFragment extends Fragment implements IVolleyResponse {

    /**
     * Shared with the adapter, which holds this same list, so every update happens in place on it.
     */
    private final List<SuberedItemInfo> mResults = new ArrayList<SuberedItemInfo>();
    private PlatformSearchAdapter mAdapter;
    private TextView mKeyword;
    private View mLoading;
    private ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_platform_search_data, container, false);
        mKeyword = (TextView) view.findViewById(R.id.search_result_keyword);
        mLoading = view.findViewById(R.id.search_result_loading);
        mListView = (ListView) view.findViewById(R.id.search_result_list);
        mAdapter = new PlatformSearchAdapter(getActivity(), mResults, R.layout.item_platform_search_list);
        mListView.setAdapter(mAdapter);
        return view;
    }

    public void initHeaderData(String keyword) {
        mKeyword.setText(keyword);
        // 13026 is only the request id echoed back to the callbacks; this fragment never checks
        // it.
        SuberSearchRequest request = new SuberSearchRequest(13026, this);
        request.setParams(null, keyword);
        CMainHttp.getInstance().doRequest(request);
    }

    public void setLoadingAnim() {
        mLoading.setVisibility(View.VISIBLE);
    }

    public void clearOldData() {
        mResults.clear();
        mAdapter.notifyDataSetChanged();
    }

    public void gotoFirstItem() {
        mListView.setSelection(0);
    }

    @Override
    public void onHttpResponse(IRequest request) {
        HttpJsonResponse response = (HttpJsonResponse) request.getResponse();
        List<SuberedItemInfo> results = JSONUtils.fromJsonArray(response.getBodyArray(), new TypeToken<List<SuberedItemInfo>>() {
        }.getType());
        // Appends rather than replaces, so without clearOldData between searches the new results
        // follow the previous ones.
        mResults.addAll(results);
        mAdapter.notifyDataSetChanged();
        mLoading.setVisibility(View.GONE);
    }

    @Override
    public void onHttpError(IRequest request) {
        // Only the loading view changes on error; earlier results stay listed.
        mLoading.setVisibility(View.GONE);
    }
}
