/*
 * Base for the links of the URL-resolving chain: each link holds the next link and a Context, and
 * subclasses call judgeDownload after choosing a URL so the local hot-update store is refreshed in
 * the background. One pool task fetches the remote JSON description. When that description names a
 * newer H5 version that the installed app version may take, the task downloads and unzips the
 * package under the hot root directory, then rewrites config.js and the new index.html with that
 * version. The other task resumes unfinished unzips and keeps only the two highest version
 * directories. Both tasks lock the chain instance, so they do not run at the same time for the
 * same link.
 */
package com.alritec.commonlib.utils.hoturl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alritec.commonlib.utils.GsonInstance;
import com.alritec.commonlib.utils.PhoneUtils;
import com.alritec.commonlib.utils.Util;
import com.alritec.commonlib.utils.ZXYThreadPools;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseChain implements LoadWebUrlChain {
    protected static final String ORIGIN_URL = "file:///android_asset/www/index.html";
    protected  final Context mContext;
    /**
     * Next link to ask when this one cannot produce a URL; null for the last link, as
     * HotLoadManager builds the chain.
     */
    protected BaseChain mBaseChain;

    public BaseChain(BaseChain baseChain,Context context) {
        this.mBaseChain = baseChain;
        mContext = context;
    }

    /**
     * Submits two tasks; the pool decides which one starts first, and the monitor on this only
     * keeps them from overlapping. The domain argument is the app-config.json URL, and version is
     * the version the caller currently serves.
     */
    protected void judgeDownload(String appluationDomain,String version){
        ZXYThreadPools.getInstance().submit(() -> {
            synchronized (this) {
                downloadBusiness(appluationDomain, version);
            }
        });
        ZXYThreadPools.getInstance().submit(() -> {
            synchronized (this) {
                clearBusiness();
            }
        });
    }


    /**
     * 清理工作
     */
    private void clearBusiness() {
        Log.d("weburlmanager", "开始检查");
        String hotRootPath = StrUtils.getHotRootPath(mContext);
        File f = new File(hotRootPath);

        //查询已经下载完成但未解压完成的zip包继续解压
        File[] dirnames = f.listFiles(file -> file.isDirectory() && IOUtils.isUnZipStatus(file.getAbsolutePath()));
        for (int i = 0; i < dirnames.length; i++) {
            String absolutePath = dirnames[i].getAbsolutePath();
            String path = absolutePath + StrUtils.SUFFIX;
            File unZipFile = new File(path);
            Util.unZip(unZipFile, absolutePath);
            unZipFile.delete();
        }

        if (dirnames.length > 0) {
            Log.d("weburlmanager", "发现未解压完全的工作");
        }
        //清除过多的版本
        //获取hotUrl中所有文件夹
        File[] listFiles = f.listFiles(file -> file.isDirectory());
        //判断如果超过两个版本 则移除多余的
        List<Integer> versionNumbers = new ArrayList<>();
        if (listFiles.length > 2) {
            for (int i = 0; i < listFiles.length; i++) {
                // Directory names are dotless versions (getHotZipPath turns 1.2.1 into 121), so
                // they parse as ints; a name that does not parse counts as 0.
                int version = 0;
                try {
                    version = Integer.parseInt(listFiles[i].getName());
                } catch (Exception e) {

                }
                versionNumbers.add(version);
            }
            // Sorts in descending order, e.g. 119, 121, 120 becomes 121, 120, 119, and the loop
            // below deletes from index 2 on, so only 119 is removed.
            Collections.sort(versionNumbers, (o1, o2) -> {
                return o1.intValue() >= o2.intValue() ? -1 : 1;
            });
            for (int i = 2; i < versionNumbers.size(); i++) {
                File file = new File(StrUtils.getHotIndexParentPath(mContext, String.valueOf(versionNumbers.get(i))));
                Util.deleteFile(file);
            }
        }
        Log.d("weburlmanager", "检查结束");
    }


    /**
     * 下载工作
     */
    private void downloadBusiness(String appluationDomain, String applicationVersion) {
        //下载
        String jsonInfo = IOUtils.readContentFromNet(appluationDomain);
        JsonInfoBean jsonInfoBean = null;
        try {
            jsonInfoBean = GsonInstance.getIntance().fromJson(jsonInfo,JsonInfoBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stops quietly when the request failed (readContentFromNet gives null), the JSON did not
        // parse, or the version or package URL is missing.
        if (jsonInfoBean == null
                || TextUtils.isEmpty(jsonInfoBean.getH5version())
                || TextUtils.isEmpty(jsonInfoBean.getAndroidH5())) {
            return;
        }

        /**
         * 判断H5版本
         */
        int h5CompareResult = StrUtils.compareVersionWithCode(applicationVersion, jsonInfoBean.getH5version());

        // 2 means the remote H5 version is higher than the one passed in, e.g. 1.2.0 against
        // 1.3.0; an equal or older remote version downloads nothing.
        if (h5CompareResult == 2) {
            String appVersion = PhoneUtils.getVersionName(mContext);

            int androidversionCompareResult = StrUtils.compareVersionWithCode(appVersion,jsonInfoBean.getAndroidversion());

            //如果当前App版本低于下发要求的Android版本 那么不下发
            if (androidversionCompareResult == 2){
                return;
            }
            String toDownUrl = jsonInfoBean.getAndroidH5();

            String unZipPath = StrUtils.getHotZipPath(mContext,jsonInfoBean.getH5version());

            long start = IOUtils.getFileLength(unZipPath);
            Integer downResult = IOUtils.download(toDownUrl, start, unZipPath);
            // 2 is the download result for fully downloaded and unzipped with the zip removed;
            // results 0 and 1 leave the current config untouched.
            if (downResult == 2) {
                //准备新版本
                //解压完成之后，开始修改文件
                String hotConfig = StrUtils.getHotConfig(mContext);
                //删除历史配置文件
                File hotConfigFile = new File(hotConfig);
                // Deleted before rewriting, so a failure before writeConfig leaves no config.js,
                // and HotLoadwebUrlChain then falls back to the next link.
                if (hotConfigFile.exists()) {
                    hotConfigFile.delete();
                }

                try {
                    String originContent = AssetsUtils.getString(StrUtils.ASSETS_INDEX_PATH,mContext);
                    // The config block comes from the bundled assets index.html, not the
                    // downloaded one, and only its version statement changes;
                    // replaceVersionWIthGap also puts each statement on its own line.
                    String assetsIndexConfig = StrUtils.regexConfigInfoWithGap(originContent);
                    //向本地文件中写入版本信息
                    String toWriteConfig = StrUtils.replaceVersionWIthGap(assetsIndexConfig, jsonInfoBean.getH5version());
                    IOUtils.writeConfig(hotConfig, toWriteConfig);

                    //获取新配置的index的路径
                    String hotIndexPath = StrUtils.getHotIndexPath(mContext,jsonInfoBean.getH5version().replace(".",""));

                    // readContentFromFile joins lines without separators, so the block regex,
                    // which does not cross line breaks, can match here.
                    String original = IOUtils.readContentFromFile(hotIndexPath);

                    String need2replace = StrUtils.regexConfigInfoWithGap(original);

                    String newHotIndex = original.replace(need2replace, toWriteConfig);

                    IOUtils.writeConfig(hotIndexPath, newHotIndex);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
