/*
 * Feeds a ListView from a list of EpubMenuBean rows, each drawn as one platform simple_list_item_1
 * TextView that shows the row's name; the row's position doubles as its id.
 */
package com.zxy.studentapp.business.epub.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Table-of-contents list: one line of text per entry.
 */
public class EpubMenuAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<EpubMenuBean> data;

    public EpubMenuAdapter(Context context, ArrayList<EpubMenuBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because simple_list_item_1 has a TextView as its root; a recycled row
        // keeps its old text until setText below overwrites it.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        view.setText(data.get(position).getName());
        return view;
    }
}
