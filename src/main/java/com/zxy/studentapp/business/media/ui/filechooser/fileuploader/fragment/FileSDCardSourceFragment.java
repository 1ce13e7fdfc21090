/*
 * Source page listing every matching document on the whole external storage, labelled with the
 * file_source_sd string.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader.fragment;

import android.os.Environment;
import android.view.View;

import com.zxy.studentapp.R;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.adapter.AppSourceViewAdapter;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.adapter.BaseFileViewAdapter;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.bean.BaseFileInfo;

/**
 * Documents anywhere on the external storage.
 */
public class FileSDCardSourceFragment extends BaseFileAppSourceFragment {

    @Override
    protected BaseFileViewAdapter getViewAdapter() {
        return new AppSourceViewAdapter(baseFileInfos);
    }

    @Override
    protected void loadData() {
        // A single root means the scan walks every non-hidden folder of the storage depth first,
        // so this page can take the longest to fill; the walk runs on an IO thread.
        DocFileScanner.load(this, getString(R.string.file_source_sd), Environment.getExternalStorageDirectory());
    }

    @Override
    public void onClick(BaseFileInfo baseFileInfo, int viewType, View view) {
        chooseBusiness(baseFileInfo, view);
    }
}
