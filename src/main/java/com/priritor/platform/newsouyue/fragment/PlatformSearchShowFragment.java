/*
 * Lists past search terms read from shared preferences, stored as one comma-separated string under
 * user id 0. notifyHistoryData reloads them and can be called again after the history changes.
 */
package com.priritor.platform.newsouyue.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.xiangyouyun.R;
import com.zhongsou.priritor.common.utils.CommSharePreference;
import com.zhongsou.priritor.common.utils.StringUtils;

import java.util.Arrays;

public class PlatformSearchShowFragment extends Fragment {

    private ArrayAdapter<String> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView view = (ListView) inflater.inflate(R.layout.fragment_platform_search_show, container, false);
        mAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_platform_search_list);
        view.setAdapter(mAdapter);
        notifyHistoryData();
        return view;
    }

    public void notifyHistoryData() {
        String history = CommSharePreference.getInstance().getValue(0L, "searchHistory", null);
        mAdapter.clear();
        // Null or empty leaves the list cleared. "a,b" yields rows a and b, and split drops
        // trailing empty pieces, so "a,b," yields the same two rows.
        if (!StringUtils.isEmpty(history)) {
            mAdapter.addAll(Arrays.asList(history.split(",")));
        }
    }
}
