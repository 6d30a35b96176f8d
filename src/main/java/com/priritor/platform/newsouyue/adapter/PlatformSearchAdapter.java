/*
 * Shows each search result as one row whose text is the item's title. The adapter holds the same
 * list the caller owns and changes, so those changes appear once the caller calls
 * notifyDataSetChanged.
 */
package com.priritor.platform.newsouyue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zhongsou.priritor.module.SuberedItemInfo;

import java.util.List;

public class PlatformSearchAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<SuberedItemInfo> mList;
    private final int mLayout;

    public PlatformSearchAdapter(Context context, List<SuberedItemInfo> list, int layout) {
        mContext = context;
        mList = list;
        mLayout = layout;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled row is offered. The layout's root must be a TextView,
            // because the row is cast to one just below.
            convertView = LayoutInflater.from(mContext).inflate(mLayout, parent, false);
        }
        ((TextView) convertView).setText(mList.get(position).getTitle());
        return convertView;
    }
}
