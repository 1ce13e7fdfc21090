/*
 * Loads a list of bitmaps for a video path, shows them as a row of tappable thumbnails under a
 * large preview, and returns the chosen one as a saved image path. initContent sets up the title
 * bar and a loading dialog, then subscribes to the bitmap request. When the list arrives, it fills
 * arrayList and adds one SelectImageView per bitmap, whose tag is its list index. selectBitmap is
 * shared state that thumbnail taps write and the confirm button reads.
 */
package com.zxy.studentapp.business.media.ui.choosecover;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alritec.commonlib.utils.DisplayUtils;
import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.utils.MediaUtils;
import com.alritec.commonlib.utils.PhoneUtils;
import com.alritec.commonlib.utils.ToastUtils;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.BaseActivity;
import com.zxy.studentapp.business.media.ui.dialog.LoadingDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

public class ChooseVideoCoverActivity extends BaseActivity {

    public static String PATH = "path";
    private ImageView previewImage;
    private LinearLayout wrapper;
    private Bitmap selectBitmap = null;
    private String videoPath = "";
    private ArrayList<Bitmap> arrayList = new ArrayList<>();

    public static Intent newIntent(Context context, String path) {
        Intent intent = new Intent(context, ChooseVideoCoverActivity.class);
        intent.putExtra("path", path);
        return intent;
    }


    @SuppressLint("CheckResult")
    @Override
    protected void initContent() {
        titleView.getMoreView().setVisibility(View.INVISIBLE);
        previewImage = findViewById(R.id.preview_img);
        titleView.getMoreTv().setVisibility(View.VISIBLE);
        titleView.getMoreTv().setText(R.string.choose_cover_tv);
        // Each label takes a non-empty cached string when there is one, and falls back to the
        // string resource otherwise.
        if (!TextUtils.isEmpty(LightCache.getInstance(getApplicationContext()).get("zxy.105044")))
            titleView.getMoreTv().setText(LightCache.getInstance(getApplicationContext()).get("zxy.105044"));
        String pageTitle = LightCache.getInstance(this).get("zxy.186574");
        titleView.getTitleTv().setText(TextUtils.isEmpty(pageTitle)?getString(R.string.choose_image_cover_title):pageTitle);
        // Preview height is nine sixteenths of the screen width; integer division truncates first,
        // so a 1080 px screen gives 1080 / 16 = 67, then 67 * 9 = 603 px rather than 607.
        previewImage.getLayoutParams().height = PhoneUtils.getScreenWidth(this) / 16 * 9;
        Intent intent = getIntent();
        if (intent != null) {
            videoPath = intent.getStringExtra(PATH);
        }
        // Not cancelable, so it stays up until the bitmap list arrives and dismisses it.
        LoadingDialog loadingDialog = new LoadingDialog(this);
        String gettingCoverTip = LightCache.getInstance(getApplicationContext()).get("zxy.202777");
        loadingDialog.setTip(TextUtils.isEmpty(gettingCoverTip)?getString(R.string.getting_cover):gettingCoverTip);
        loadingDialog.show();
        // With a selection, crops it at ratio 16/9, saves it, and on the main thread returns the
        // path under "data" with RESULT_OK; with none, for example when no bitmaps came back, it
        // only shows a toast.
        titleView.getMoreTv().setOnClickListener(v -> {//确定
            if (selectBitmap != null) {
                MediaUtils.bitmapToPath(this, MediaUtils.cropBitmap(selectBitmap, 16f / 9f)).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(path -> {
                            MediaUtils.broadUri(this, path);
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("data", path);
                            setResult(Activity.RESULT_OK, resultIntent);
                            finish();
                        });
            } else {
                String noneChosenTip = LightCache.getInstance(getApplicationContext()).get("zxy.202776");
                ToastUtils.showInMainLooper(TextUtils.isEmpty(noneChosenTip)?getString(R.string.choose_no_one_img):noneChosenTip, ChooseVideoCoverActivity.this);
            }

        });
        LinearLayout wrapper = findViewById(R.id.img_list_wrapper);
        // Asks for 9 bitmaps; results are observed on the main thread because the callback builds
        // views.
        MediaUtils.getAverageIndexCover(videoPath, 9).observeOn(AndroidSchedulers.mainThread()).subscribe(bitmaps -> {
            loadingDialog.dismiss();
            // An empty list leaves the preview blank and selectBitmap null.
            if (bitmaps.size() > 0) {
                // Filled before the views are built, so each tag indexes the same bitmap here.
                arrayList.addAll(bitmaps);
                previewImage.setImageBitmap(bitmaps.get(0));
                selectBitmap = bitmaps.get(0);
                int screenWidth = PhoneUtils.getScreenWidth(this);

                for (int i = 0; i < bitmaps.size(); i++) {
                    Bitmap bitmap = bitmaps.get(i);
                    SelectImageView imageView = new SelectImageView(this);
                    // Square thumbnails a tenth of the screen wide, 108 px on a 1080 px screen,
                    // with 1 dp on each side.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth / 10, screenWidth / 10);
                    layoutParams.leftMargin = DisplayUtils.dip2px(this, 1);
                    layoutParams.rightMargin = DisplayUtils.dip2px(this, 1);
                    imageView.setImageBitmap(bitmap);
                    imageView.setTag(i);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setOnClickListener(v -> {
                        int index = (int) v.getTag();
                        Bitmap chosen = arrayList.get(index);
                        previewImage.setImageBitmap(chosen);
                        selectBitmap = chosen;
                        // Clears every child's border before marking the tapped one, so only one
                        // is highlighted; the cast requires the wrapper to hold only
                        // SelectImageView children.
                        int childCount = wrapper.getChildCount();
                        for (int j = 0; j < childCount; j++) {
                            View childAt = wrapper.getChildAt(j);
                            SelectImageView selectImageView = (SelectImageView) childAt;
                            selectImageView.changeState(false);
                        }
                        SelectImageView selectedImageView = (SelectImageView) v;
                        selectedImageView.changeState(true);
                    });
                    wrapper.addView(imageView, layoutParams);
                }
                // Highlights the first thumbnail to match the preview and selectBitmap, which were
                // set from index 0.
                View childAt = wrapper.getChildAt(0);
                if (childAt != null) {
                    SelectImageView selectImageView = (SelectImageView) childAt;
                    selectImageView.changeState(true);
                }
            }
        });
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_choose_video_cover;
    }

}
