/*
 * Binds one row of an app-sourced file list, where the name, source, modified time, size, type
 * icon and checked state all come from the BaseFileInfo at the row's position. Rows for large
 * files swap the checkbox for a large-file marker. Taps on the row wrapper go to the inherited
 * onItemClickListener with the item and the holder's view type.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zxy.studentapp.R;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.Utils;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.bean.BaseFileInfo;

import java.util.Arrays;
import java.util.List;

/**
 * App文件列表适配器
 */
public class AppSourceViewAdapter extends BaseFileViewAdapter {

    public AppSourceViewAdapter(List<BaseFileInfo> data) {
        super(data);
    }

    @Override
    protected List<Integer> getViewIds(int type) {
        // The same eight ids are returned for every view type, and they match the ids
        // onFileBindViewHolder reads from holder.viewSet.
        return Arrays.asList(R.id.app_item_type_wrapper, R.id.app_item_type_check,
                R.id.app_item_type_img, R.id.app_item_type_name, R.id.app_item_type_source,
                R.id.app_item_type_time, R.id.app_item_type_size, R.id.app_item_type_large);
    }

    @Override
    protected void onFileBindViewHolder(final ViewHolder holder, final int position) {

        ((TextView) holder.viewSet.get(R.id.app_item_type_name)).setText(
                list.get(position).getName());
        ((TextView) holder.viewSet.get(R.id.app_item_type_source)).setText(
                list.get(position).getBelongto());
        ((TextView) holder.viewSet.get(R.id.app_item_type_time)).setText(
                list.get(position).getTime());
        ((TextView) holder.viewSet.get(R.id.app_item_type_size)).setText(
                list.get(position).getSize());
        ((ImageView) holder.viewSet.get(R.id.app_item_type_img)).setImageResource(
                Utils.getFileImg(list.get(position)));
        // 文件选择状态设定
        ((CheckBox) holder.viewSet.get(R.id.app_item_type_check)).setChecked(
                list.get(position).isChecked());
        // On each tap the listener reads list.get(position) using the position captured at bind
        // time. It does nothing while no listener is set.
        holder.viewSet.get(R.id.app_item_type_wrapper).setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClick(list.get(position), holder.viewType, v);
            }
        });
        if (list.get(position).isLargeFile()) {
            // INVISIBLE rather than GONE keeps the hidden view's space, so the row layout does not
            // shift. Each branch sets both views, so a holder bound earlier to another item keeps
            // none of that item's state.
            holder.viewSet.get(R.id.app_item_type_check).setVisibility(View.INVISIBLE);
            holder.viewSet.get(R.id.app_item_type_large).setVisibility(View.VISIBLE);
        } else {
            holder.viewSet.get(R.id.app_item_type_check).setVisibility(View.VISIBLE);
            holder.viewSet.get(R.id.app_item_type_large).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        // One layout serves every view type.
        return R.layout.app_item_view;
    }
}
