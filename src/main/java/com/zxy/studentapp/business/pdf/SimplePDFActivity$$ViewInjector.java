/*
 * Binds SimplePDFActivity's page label, PDF container and title view by id and clears them again:
 * inject looks each one up with findRequiredView, which fails when the view is absent, and reset
 * sets the three fields back to null.
 */
package com.zxy.studentapp.business.pdf;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zxy.studentapp.R;
import com.zxy.studentapp.common.view.TitleView;

public class SimplePDFActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SimplePDFActivity target, Object source) {
    target.pageTv = (TextView) finder.findRequiredView(source, R.id.page_tv, "field 'pageTv'");
    target.mPdfContent = (LinearLayout) finder.findRequiredView(source, R.id.pdf_content, "field 'mPdfContent'");
    target.mTitleView = (TitleView) finder.findRequiredView(source, R.id.title_view, "field 'mTitleView'");
  }

  public static void reset(SimplePDFActivity target) {
    target.pageTv = null;
    target.mPdfContent = null;
    target.mTitleView = null;
  }
}
