/*
 * Last link of the chain. It reads the domain and version from the bundled www/index.html, sets
 * the global app-config URL, starts the background update check against the bundled version and
 * serves the bundled page. Any exception while reading skips the check and still returns the
 * bundled page URL.
 */
package com.alritec.commonlib.utils.hoturl;

import android.content.Context;

import com.alritec.commonlib.GlobalConstants;

public class OriginLoadWebUrlChain extends BaseChain {

    public OriginLoadWebUrlChain(BaseChain baseChain, Context context) {
        super(baseChain, context);
    }

    @Override
    public String loadUrl() {
        try {
            //获取资产目录下的配置信息
            String assetsConfigInfo = AssetsUtils.getString(StrUtils.ASSETS_INDEX_PATH, mContext);
            String applicationDomain = StrUtils.regexDomain(assetsConfigInfo);

            GlobalConstants.DOMAIN = StrUtils.getJsonUrl(applicationDomain);
            String applicationVersion = StrUtils.regexVersion(assetsConfigInfo);

            judgeDownload(GlobalConstants.DOMAIN,applicationVersion);

            return StrUtils.getOriginConfig(mContext);
        } catch (Exception e) {
            return ORIGIN_URL;
        }
    }
}
