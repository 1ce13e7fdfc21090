/*
 * Base RecyclerView adapter for the chooser lists: it inflates the subclass's layout for each view
 * type, builds a holder that looks up the subclass's view ids once, and hands each bind to
 * onFileBindViewHolder. The row count comes straight from the list passed in, so whoever changes
 * that list must notify the adapter.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.bean.BaseFileInfo;

import java.util.List;

/**
 * Row adapter for file lists. Subclasses name the layout and the view ids they bind; the holder
 * looks those views up once and keeps them in viewSet.
 */
public abstract class BaseFileViewAdapter extends RecyclerView.Adapter<BaseFileViewAdapter.ViewHolder> {
    protected List<BaseFileInfo> list;
    protected OnItemClickListener onItemClickListener;

    public BaseFileViewAdapter(List<BaseFileInfo> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false leaves the row unattached so RecyclerView can attach it itself, while
        // passing parent still applies its layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        return new ViewHolder(itemView, viewType, getViewIds(viewType));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        onFileBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Ids of the views onFileBindViewHolder reads from holder.viewSet.
     */
    protected abstract List<Integer> getViewIds(int viewType);

    protected abstract void onFileBindViewHolder(ViewHolder holder, int position);

    protected abstract int getLayoutId(int viewType);

    public interface OnItemClickListener {
        void onClick(BaseFileInfo baseFileInfo, int viewType, View view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public SparseArray<View> viewSet = new SparseArray<>();
        /**
         * The type the holder was inflated for, kept so binding code can tell rows apart.
         */
        public int viewType;

        public ViewHolder(View itemView, int viewType, List<Integer> viewIds) {
            super(itemView);
            this.viewType = viewType;
            // Each id is looked up once per holder; an id missing from the layout is stored as
            // null, so binding code must expect that.
            for (int id : viewIds) {
                viewSet.put(id, itemView.findViewById(id));
            }
        }
    }
}
