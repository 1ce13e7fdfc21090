/*
 * Shared base for watermark logic. It holds the hosting Activity, the current route path that
 * subclasses compare against a configured scene list, and one Glide option set. Subclasses turn a
 * file into a full URL with completeHttp and fetch it as a Bitmap through loadBimap. The decoded
 * image comes back later through the MaskTarget callback.
 */
package com.alritec.commonlib.watermask;

import android.app.Activity;
import android.graphics.Bitmap;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alritec.commonlib.R;

/**
 * 水印逻辑统一抽象类
 */
public abstract class BaseWaterMaskBusiness implements WaterMaskImpl {
    protected Activity context;
    private final RequestOptions mOptions;
    protected String curRoutePath = null;

    public BaseWaterMaskBusiness(Activity context){
        this.context = context;
        // Built once per instance, so every loadBimap call shares the same placeholder and error
        // resource.
        mOptions = new RequestOptions().error(R.mipmap.default_watermark)
                .placeholder(R.mipmap.default_watermark);
    }

    protected void setCurPath(String curPath) {
        curRoutePath = curPath;
    }

    /**
     * Returns "" for a null or empty file and keeps any file containing "http" unchanged.
     * Otherwise it joins the two with a slash, e.g. file "a.png" with baseUrl "host" gives
     * "host/a.png".
     */
    protected String completeHttp(String file,String baseUrl) {
        if (TextUtils.isEmpty(file)){
            return "";
        }
        if (file.contains("http")){
            return file;
        }
        return baseUrl + "/" +file;
    }

    /**
     * 加载显示图片
     */
    protected void loadBimap(String file, String hostUrl, final MaskTarget maskTarget) {
        // Glide loads asynchronously, so maskTarget.loaded runs later, and only from
        // onResourceReady with a decoded bitmap. Exceptions raised while building the request are
        // printed and swallowed.
        try {
            Glide.with(context)
                    .asBitmap()
                    .load(completeHttp(file, hostUrl))
                    .apply(mOptions)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            maskTarget.loaded(resource);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback through which loadBimap hands back the decoded bitmap.
     */
    protected interface MaskTarget{
        void loaded(Bitmap bitmap);
    }
}
