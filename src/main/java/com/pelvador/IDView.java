package com.pelvador;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Role badge shown beside an answerer's name in the Q&A list.
 */
public class IDView extends AppCompatTextView {

    public IDView(Context context) {
        super(context);
    }

    public IDView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
