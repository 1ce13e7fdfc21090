/*
 * Opens the in-app file browser and uploads the one file it returns. dispatchBusiness starts
 * FileActivity with an empty argument under the TAKE_FILE request code. getResult reads the chosen
 * path from the "resulturl" extra and passes it, as a one-item list, to a FileUploader built from
 * the bean's file, key-file and picture URLs and its cloud-file settings.
 */
package com.zxy.studentapp.business.media.controller.dispatcher;

import android.content.Intent;

import com.veldetra.utils.BasePlugin;
import com.zxy.studentapp.business.media.bean.DispatcherDetailBean;
import com.zxy.studentapp.business.media.controller.MediaController;
import com.zxy.studentapp.business.media.impl.UploadBusinessImpl;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.FileActivity;
import com.zxy.studentapp.business.media.uploader.FileUploader;
import com.zxy.studentapp.business.media.util.Constants;

import java.util.ArrayList;

/**
 * 文件描述：文件浏览器分发器
 */
public class FileBrowserDispatcher extends BaseDispatcher{

    public FileBrowserDispatcher(BasePlugin basePlugin, DispatcherDetailBean dispatcherDetailBean, MediaController mediaController) {
        super(basePlugin, dispatcherDetailBean, mediaController);
    }

    @Override
    public void dispatchBusiness() {
        Intent fileChooseIntent = FileActivity.newIntent(basePlugin.cordova.getActivity(), "");
        basePlugin.cordova.startActivityForResult(basePlugin, fileChooseIntent, Constants.TAKE_FILE);
    }

    @Override
    public void getResult(Intent intent) {
        final UploadBusinessImpl fileBussiness = new FileUploader(dispatcherDetailBean.getFileUrl(), dispatcherDetailBean.getKeyfileUrl(), dispatcherDetailBean.getPicUrl(), mediaController, dispatcherDetailBean.isUseCloudFile(),dispatcherDetailBean.getCompanyId());
        String fileResultPath = intent.getStringExtra("resulturl");
        ArrayList<String> list = new ArrayList<>();
        list.add(fileResultPath);
        // The progress callback is empty, so no progress reaches the JS side for file uploads.
        fileBussiness.upload(list,(p, m)->{
        });
    }
}
