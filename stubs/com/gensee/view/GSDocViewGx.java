// Stand-in for the Gensee live/VOD SDK (native, not served here): the document view; documents are not drawn here.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GSDocViewGx extends View {
    public GSDocViewGx(Context context) {
        super(context);
    }

    public GSDocViewGx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows no document; as none is drawn, the view stays as it is.
     */
    public void closeDoc() {
    }
}
