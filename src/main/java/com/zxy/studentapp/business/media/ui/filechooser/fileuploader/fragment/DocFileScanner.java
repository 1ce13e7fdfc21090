package com.zxy.studentapp.business.media.ui.filechooser.fileuploader.fragment;

import android.annotation.SuppressLint;

import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.FileActivity;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.Utils;
import com.zxy.studentapp.business.media.ui.filechooser.fileuploader.bean.BaseFileInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Walks folders for uploadable documents (Utils.parseContainType) off the main thread and fills a
 * source fragment with them, newest first.
 */
final class DocFileScanner {

    private DocFileScanner() {
    }

    /**
     * Missing or unreadable roots are skipped. Rows whose path is already chosen in FileActivity
     * come back checked, since every resume rebuilds the list.
     */
    @SuppressLint("CheckResult")
    static void load(BaseFileAppSourceFragment fragment, String belongto, File... roots) {
        Observable.fromCallable(() -> scan(belongto, roots))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(infos -> {
                    // The page may have gone while the folders were walked.
                    if (!fragment.isAdded()) {
                        return;
                    }
                    HashMap<String, BaseFileInfo> chosen = ((FileActivity) fragment.getActivity()).getHashMap();
                    for (BaseFileInfo info : infos) {
                        info.setChecked(chosen.containsKey(info.getPath()));
                    }
                    fragment.fillData(infos);
                }, Throwable::printStackTrace);
    }

    private static List<BaseFileInfo> scan(String belongto, File... roots) {
        List<File> files = new ArrayList<>();
        for (File root : roots) {
            collect(root, files);
        }
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<BaseFileInfo> infos = new ArrayList<>(files.size());
        for (File file : files) {
            BaseFileInfo info = new BaseFileInfo();
            info.setName(file.getName());
            info.setBelongto(belongto);
            info.setTime(Utils.parseTime(file));
            info.setSize(Utils.transSize(file));
            info.setPath(file.getAbsolutePath());
            info.setDocFileType(Utils.parseType(file));
            info.setLargeFile(Utils.isLargeFile(file.getAbsolutePath()));
            infos.add(info);
        }
        return infos;
    }

    /**
     * Depth first; hidden files and folders (leading dot) are left out.
     */
    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, out);
            } else if (Utils.parseContainType(Utils.parseExt(child))) {
                out.add(child);
            }
        }
    }
}
