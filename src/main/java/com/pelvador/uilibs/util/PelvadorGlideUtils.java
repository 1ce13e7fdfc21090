/*
 * Loads an image URL into an ImageView through Glide, showing a placeholder drawable while loading
 * and an error drawable on failure; both methods crop the result to a circle.
 */
package com.pelvador.uilibs.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

public class PelvadorGlideUtils {
    /**
     * The circle crop is set inside the same RequestOptions as the placeholder and error images,
     * so a single options object carries all three settings.
     */
    public static void loadImage(Context context, String pic_url, int placeholder, int error, ImageView picture) {
        Glide.with(context)
                .load(pic_url) //图片地址
                .apply(new RequestOptions()
                        .placeholder(placeholder) // 图片Loading 时的占位图
                        .error(error) // 错误占位图
                        .transforms(new CircleCrop()) // 圆形裁剪
                )
                .into(picture);
    }
    /**
     * The crop comes from a second apply with bitmapTransform, which Glide merges onto the first
     * options, so the image ends up circular just as in loadImage.
     */
    public static void loadCircleImage(Context context, String pic_url, int placeholder, int error, ImageView picture) {
        Glide.with(context)
                .load(pic_url) //图片地址
                .apply(new RequestOptions()
                        .placeholder(placeholder) // 图片Loading 时的占位图
                        .error(error) // 错误占位图
                )
                .apply(RequestOptions.bitmapTransform(
                        new CircleCrop())
                )
                .into(picture);
    }
}
