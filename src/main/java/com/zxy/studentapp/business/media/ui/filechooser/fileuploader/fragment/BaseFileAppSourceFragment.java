/*
 * Shows a vertical, divided list of selectable files and keeps the hosting FileActivity's
 * path-keyed map in step with what is ticked. Subclasses supply the adapter and a loadData step,
 * which runs on every resume and should pass its results to fillData. A tap handled by
 * chooseBusiness flips the row's check box, the bean's flag and the map entry together. A new tick
 * is refused while the map holds any file, so at most one file is picked at a time.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.utils.ToastUtils;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.FileActivity;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.adapter.BaseFileViewAdapter;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.bean.BaseFileInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFileAppSourceFragment extends BaseFileFragment implements BaseFileViewAdapter.OnItemClickListener {
    protected View root;
    private RecyclerView recyclerView;
    protected BaseFileViewAdapter appSourceViewAdapter;
    protected List<BaseFileInfo> baseFileInfos;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looks up the list in root rather than view; both are the same layout, since onCreateView
        // returns root.
        recyclerView = root.findViewById(R.id.file_recycler_view);
        // The list exists before getViewAdapter is called, so a subclass can give this same
        // instance to its adapter.
        baseFileInfos = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        appSourceViewAdapter = getViewAdapter();
        appSourceViewAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(appSourceViewAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from another screen refreshes the list.
        loadData();
    }

    protected void fillData(List<BaseFileInfo> baseFileInfos) {
        // Replaces the contents in place rather than the list itself, so an adapter holding this
        // reference stays in sync.
        this.baseFileInfos.clear();
        this.baseFileInfos.addAll(baseFileInfos);
        appSourceViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused whenever the fragment's view is recreated.
        if (root == null) {
            root = inflater.inflate(getLayoutId(), container, false);
        }
        return root;
    }

    private int getLayoutId() {
        return R.layout.fragment_app_file_layout;
    }

    /**
     * 返回列表适配器
     */
    protected abstract BaseFileViewAdapter getViewAdapter();

    /**
     * 加载数据
     */
    protected abstract void loadData();

    protected void uploadOrRemove(boolean check, BaseFileInfo baseFileInfo) {
        // The host must be a FileActivity; selections are keyed by path, so ticking the same path
        // twice leaves one entry.
        if (check) {
            ((FileActivity) getActivity()).getHashMap().put(baseFileInfo.getPath(), baseFileInfo);
        } else {
            ((FileActivity) getActivity()).getHashMap().remove(baseFileInfo.getPath());
        }
    }

    protected void chooseBusiness(BaseFileInfo baseFileInfo, View view) {
        // Large files cannot be chosen; the tap is ignored.
        if (baseFileInfo.isLargeFile())
            return;
        boolean isCheck = ((CheckBox) view.findViewById(R.id.app_item_type_check)).isChecked();
        // Only a new tick is blocked: while a file is already chosen, ticking another shows the
        // cached tip, or the built-in string when that is empty, but unticking always goes
        // through.
        if (!isCheck && ((FileActivity) getActivity()).getHashMap().size() > 0) {
            String uploadTips = LightCache.getInstance(view.getContext()).get("zxy.202768");
            ToastUtils.showInMainLooper(TextUtils.isEmpty(uploadTips)?view.getContext().getString(R.string.file_upload_enough):uploadTips, view.getContext());
            return;
        }
        ((CheckBox) view.findViewById(R.id.app_item_type_check)).setChecked(!isCheck);
        baseFileInfo.setChecked(!isCheck);
        uploadOrRemove(!isCheck, baseFileInfo);
    }
}
