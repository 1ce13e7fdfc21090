package com.cyvolio.recorder.widget;

import android.view.View;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows a zoom ratio given in hundredths as e.g. "1.5x".
 */
public class ScaleViewTextSetter {

    private final TextView textView;

    public ScaleViewTextSetter(TextView textView) {
        this.textView = textView;
    }

    public void invoke(int zoomRatio) {
        textView.setVisibility(View.VISIBLE);
        textView.setText(String.format(Locale.US, "%.1fx", zoomRatio / 100f));
    }
}
