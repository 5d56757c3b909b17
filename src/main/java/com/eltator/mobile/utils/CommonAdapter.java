package com.eltator.mobile.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for one row layout (found by its name): subclasses fill a row from its item in
 * {@link #convert}.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mData;
    private final String mLayoutName;

    public CommonAdapter(Context context, List<T> data, String layoutName) {
        mContext = context;
        // A null list becomes an empty one, so getCount never meets null; a given list is kept as
        // is, not copied.
        mData = data == null ? new ArrayList<T>() : data;
        mLayoutName = layoutName;
    }

    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row comes back with its old contents, so convert must set every view or the
        // old values remain.
        if (convertView == null) {
            // The layout is looked up by name for every new row; an unknown name gives id 0.
            convertView = LayoutInflater.from(mContext)
                    .inflate(UtilCom.getIdByName(mContext, "layout", mLayoutName), parent, false);
        }
        convert(convertView, getItem(position), position);
        return convertView;
    }

    /** Fills the row view with the item; views are found by id name. */
    protected abstract void convert(View view, T item, int position);
}
