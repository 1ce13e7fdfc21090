/*
 * Binds and releases the activity's web view and title bar for ButterKnife.
 */
package com.zxy.studentapp.business.web;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.zxy.studentapp.R;
import com.zxy.studentapp.common.view.TitleView;

public class ChromeWebViewActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.zxy.studentapp.business.web.ChromeWebViewActivity target, Object source) {
    View view;
    // Throws with the quoted field name if the id is absent from the source; the casts assume the
    // layout's views have these types.
    view = finder.findRequiredView(source, R.id.common_webview, "field 'commonWebview'");
    target.commonWebview = (WebView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = (TitleView) view;
  }

  public static void reset(com.zxy.studentapp.business.web.ChromeWebViewActivity target) {
    // Clearing drops the activity's hold on the views.
    target.commonWebview = null;
    target.titleView = null;
  }
}
