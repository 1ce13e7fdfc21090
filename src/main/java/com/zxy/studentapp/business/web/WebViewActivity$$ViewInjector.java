/*
 * Binds the three views WebViewActivity uses from its layout by id, and clears them again.
 */
package com.zxy.studentapp.business.web;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.tencent.smtt.sdk.WebView;
import com.zxy.studentapp.R;
import com.zxy.studentapp.common.view.TitleView;

public class WebViewActivity$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, so a missing id fails with the quoted field name; the view
   * is then cast to the field's type and stored in the target.
   */
  public static void inject(ButterKnife.Finder finder, final com.zxy.studentapp.business.web.WebViewActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.common_webview, "field 'commonWebview'");
    target.commonWebview = (WebView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = (TitleView) view;
    view = finder.findRequiredView(source, R.id.web_view_container, "field 'mViewContainer'");
    target.mViewContainer = (FrameLayout) view;
  }

  /**
   * Nulls the same three fields, so the activity no longer holds its views after teardown.
   */
  public static void reset(com.zxy.studentapp.business.web.WebViewActivity target) {
    target.commonWebview = null;
    target.titleView = null;
    target.mViewContainer = null;
  }
}
