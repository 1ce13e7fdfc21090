/*
 * Runs as FileEncryptUtils' upload callback. uploadCb goes one level into the download folder,
 * collects each entry inside each subdirectory, and posts the list as JSON to the backend's
 * download-log path through HttpUtils. Nothing is sent when no entry is found, and the reply is
 * only logged.
 */
package com.zxy.studentapp.business.db.dao;

import android.content.Context;
import android.util.Log;

import com.alritec.commonlib.GlobalConstants;
import com.alritec.commonlib.http.HttpUtils;
import com.alritec.commonlib.utils.FileEncryptUtils;
import com.alritec.commonlib.utils.PhoneUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Response;

/**
 * Reports the course files already on the device to the download log, once per install (see
 * FileEncryptUtils.uploadDownloadInfo). Each file is named as "dir/file", the form
 * FileEncryptUtils.getUrlName gives, in a body like {"files":["12/a.mp4","12/b"]}.
 */
public class UploadDownloadInfoDao implements FileEncryptUtils.UploadCallback {

    private static final String TAG = "UploadDownloadInfoDao";
    private final Context context;

    public UploadDownloadInfoDao(Context context) {
        this.context = context;
    }

    @Override
    public void uploadCb() {
        JSONArray files = new JSONArray();
        // Only subdirectories are scanned, so loose files at the top level are skipped. Entries
        // inside a subdirectory are listed whether they are files or folders, and the walk goes no
        // deeper.
        for (File dir : new File(PhoneUtils.getDownloadPath(context)).listFiles()) {
            if (!dir.isDirectory()) {
                continue;
            }
            for (File file : dir.listFiles()) {
                files.put(dir.getName() + File.separator + file.getName());
            }
        }
        if (files.length() == 0) {
            return;
        }
        JSONObject body = new JSONObject();
        // If building the body fails, the upload is dropped for this call.
        try {
            body.put("files", files);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        HttpUtils.getInsatance(context).postRequest(GlobalConstants.backendUrl + GlobalConstants.DOWNLOAD_LOG, body.toString(), new HttpUtils.HttpCallback() {
            @Override
            public void sucCallback(Response response) throws IOException {
                // Only the status code is logged; the response body is neither read nor checked.
                Log.d(TAG, "download log: " + response.code());
            }

            @Override
            public void failedCallback(String msg) {
                Log.d(TAG, "download log failed: " + msg);
            }
        });
    }
}
