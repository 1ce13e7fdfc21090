/*
 * Binds and clears EpubActivity's epubContentView. inject finds R.id.epub_content_view in the
 * source through ButterKnife's Finder and casts it to LinearLayout, failing when it is absent;
 * reset sets the field to null.
 */
package com.zxy.studentapp.business.epub.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.zxy.studentapp.R;

public class EpubActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.zxy.studentapp.business.epub.activity.EpubActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.epub_content_view, "field 'epubContentView'");
    target.epubContentView = (LinearLayout) view;
  }

  public static void reset(com.zxy.studentapp.business.epub.activity.EpubActivity target) {
    // Drops the reference so the activity no longer holds the view.
    target.epubContentView = null;
  }
}
