/*
 * Source page listing documents found under three folders of external storage, labelled with the
 * file_source_qq string.
 */
package com.zxy.studentapp.business.media.ui.filechooser.fileuploader.fragment;

import android.os.Environment;
import android.view.View;

import com.zxy.studentapp.R;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.adapter.AppSourceViewAdapter;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.adapter.BaseFileViewAdapter;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.bean.BaseFileInfo;

import java.io.File;

/**
 * Documents received in QQ: its QQfile_recv folders on external storage, old and new layouts.
 */
public class FileQQSourceFragment extends BaseFileAppSourceFragment {

    @Override
    protected BaseFileViewAdapter getViewAdapter() {
        return new AppSourceViewAdapter(baseFileInfos);
    }

    @Override
    protected void loadData() {
        File sd = Environment.getExternalStorageDirectory();
        // Roots that do not exist are skipped by the scan, so one list serves devices with any of
        // the layouts; files from all three are merged and sorted newest first together.
        DocFileScanner.load(this, getString(R.string.file_source_qq),
                new File(sd, "tencent/QQfile_recv"),
                new File(sd, "Android/data/com.tencent.mobileqq/Tencent/QQfile_recv"),
                new File(sd, "Download/QQ"));
    }

    @Override
    public void onClick(BaseFileInfo baseFileInfo, int viewType, View view) {
        // Tapping a row goes straight to chooseBusiness with the tapped view.
        chooseBusiness(baseFileInfo, view);
    }
}
