/*
 * First link of the chain. It serves a previously downloaded index.html when config.js in the hot
 * root names a version that exists on disk and is newer than the bundled one; otherwise it defers
 * to the next link. When it serves the hot copy, it also sets the global app-config URL and starts
 * another background check for a newer package.
 */
package com.alritec.commonlib.utils.hoturl;

import android.content.Context;
import android.text.TextUtils;

import com.alritec.commonlib.GlobalConstants;

import java.io.File;

public class HotLoadwebUrlChain extends BaseChain {

    private LoadWebUrlChain loadWebUrlChain;

    public HotLoadwebUrlChain(BaseChain baseChain,Context context) {
        super(baseChain,context);
    }

    @Override
    public String loadUrl() {
        String readContentFromFile = IOUtils.readContentFromFile(StrUtils.getHotConfig(mContext));
        // A missing config.js (the read gives null) or an empty one means no hot version is ready.
        if (TextUtils.isEmpty(readContentFromFile)){
            return mBaseChain.loadUrl();
        }
        readContentFromFile = readContentFromFile.trim();
        String webDomain = StrUtils.regexDomain(readContentFromFile);
        GlobalConstants.DOMAIN = StrUtils.getJsonUrl(webDomain);
        String webApplicationVersion = StrUtils.regexVersion(readContentFromFile);
        String hotIndexPath = StrUtils.getHotIndexPath(mContext,webApplicationVersion);
        File indexFile = new File(hotIndexPath);
        if (indexFile.exists()){
            //判断index.html文件中的版本号和assets中的版本号进行比较
            String assetsVersion = StrUtils.regexVersion(AssetsUtils.getString(StrUtils.ASSETS_INDEX_PATH, mContext));
            //如果已经下载下来的，那么直接判读
            int compareResult = StrUtils.compareVersionWithCode(assetsVersion,webApplicationVersion);
            // Only a hot version strictly higher than the assets version is used, so after an app
            // update that bundles an equal or newer version, the origin link takes over.
            if (compareResult == 2){
                judgeDownload(StrUtils.getJsonUrl(StrUtils.regexDomain(readContentFromFile)),webApplicationVersion);
                return StrUtils.getHotIndexSchemaPath(hotIndexPath);
            }else {
                return mBaseChain.loadUrl();
            }
        }else {
            return mBaseChain.loadUrl();
        }
    }
}
