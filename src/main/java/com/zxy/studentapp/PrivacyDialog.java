/*
 * Shows a modal consent dialog with one line of text holding two tappable titles and cancel and
 * confirm buttons. The constructor inflates the layout, places a ClickableSpan over each bracketed
 * title, sizes the window to 80% of the screen width and blocks back-key and outside-touch
 * dismissal, so only the buttons close it. Tapping a title opens SystemWebViewActivity on a page
 * built from BuildConfig.DOMAIN, with lastTime debouncing repeated taps. Each button dismisses
 * first, then calls the DialogCallback if one is set.
 */
package com.zxy.studentapp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import androidx.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zxy.studentapp.business.web.SystemWebViewActivity;

public class PrivacyDialog extends Dialog {

    private static int default_width = 160; //默认宽度
    private static int default_height = 120;//默认高度
    private TextView tvLink;
    private TextView tvCancel;
    private TextView tvConfirm;
    private DialogCallback dialogCallback;
    /**
     * Uptime of the last accepted link tap; starting at 0 lets the first tap through.
     */
    private long lastTime = 0;

    public PrivacyDialog(Context context){
        this(context, default_width, default_height, R.layout.dialog_privacy, R.style.Theme_dialog);
    }

    public PrivacyDialog(final Context context, int width, int height,
                         int layout, int style) {
        super(context, style);
        setContentView(layout);
        tvLink = findViewById(R.id.tv_link);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);

        String info = "查看并同意《用户协议》和《隐私政策》";
        SpannableStringBuilder data = new SpannableStringBuilder(info);
        // Each title, brackets included, is six characters long, which is why the spans end at
        // start + 6: the agreement title covers indexes 5 to 11 and the privacy title 12 to 18.
        // Editing the text must keep both titles present, or indexOf returns -1 and setSpan fails.
        int xyStart = info.indexOf("《用户协议》");
        int privacyStart = info.indexOf("《隐私政策》");

        ClickableSpan xyClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                toWebViewActivity(context, "agreement");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Links are drawn without underline in a fixed blue instead of the default link
                // style.
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#2a70c9"));
            }
        };
        data.setSpan(xyClick, xyStart, xyStart + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan privacyClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                toWebViewActivity(context, "privacy");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#2a70c9"));
            }
        };
        data.setSpan(privacyClick, privacyStart, privacyStart + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // ClickableSpan taps fire only with LinkMovementMethod; the transparent highlight hides
        // the tap background.
        tvLink.setMovementMethod(LinkMovementMethod.getInstance());
        tvLink.setText(data);
        tvLink.setHighlightColor(Color.TRANSPARENT);
        tvCancel.setOnClickListener(v -> {
            // Dismissing before the callback closes the dialog window before the host activity may
            // finish.
            dismiss();
            if(dialogCallback != null) {
                dialogCallback.cancel();
            }
        });
        tvConfirm.setOnClickListener(v -> {
            dismiss();
            if(dialogCallback != null) {
                dialogCallback.confirm();
            }
        });

        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // On a screen 1080 px wide, the dialog becomes 864 px wide; the height stays as the layout
        // sets it.
        attributes.width = (int) (dm.widthPixels * 0.8F);
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
        // 返回键不能取消
        setCancelable(false);
        // 点击其他地方不能取消
        setCanceledOnTouchOutside(false);


    }

    private void toWebViewActivity(Context context, String page) {
        long now = SystemClock.uptimeMillis();
        // Taps within 500 ms of the last accepted one are dropped: taps at 1000 and 1300 ms open a
        // single page. uptimeMillis is not affected by wall-clock changes.
        if (now - lastTime < 500) {
            return;
        }
        lastTime = now;
        Intent intent = new Intent(context, SystemWebViewActivity.class);
        // For page "agreement", the URL is the getDomain result followed by agreement.html.
        intent.putExtra("webUrl", getDomain() + page + ".html");
        Log.e("TAG", "toWebViewActivity: " + getDomain() + page + ".html");
        // Any page name containing "agreement" gets the agreement title; every other name gets the
        // privacy title.
        intent.putExtra("webTitle", page.contains("agreement") ? "用户协议"  : "隐私政策");
        context.startActivity(intent);
    }

    private String getDomain() {
        String domain = BuildConfig.DOMAIN;
        domain = domain.split("/share")[0];
        domain = domain + "/wechat/static/sys/";
        return domain;
    }

    public void setDialogCallback(DialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    /**
     * cancel and confirm are each called once, after the dialog has been dismissed.
     */
    public interface DialogCallback {
        void cancel();
        void confirm();
    }
}
