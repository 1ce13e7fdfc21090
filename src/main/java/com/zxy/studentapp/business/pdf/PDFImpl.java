package com.zxy.studentapp.business.pdf;

import android.app.Activity;

/**
 * Hook run when the PDF reader is left by back (SimplePDFActivity.pdfImpl), before it finishes.
 */
public interface PDFImpl {

    void playBack(Activity activity);
}
