package com.alritec.commonlib.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;

public class InflaterUtils {

    public static View inflater(Context context, @LayoutRes int layout) {
        return inflater(LayoutInflater.from(context), layout);
    }

    public static View inflater(LayoutInflater inflater, @LayoutRes int layout) {
        return inflater.inflate(layout, null);
    }
}
