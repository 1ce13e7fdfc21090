/*
 * Binds the three view fields of SystemWebViewActivity (web view, title bar and container) to the
 * views with matching ids in the given source. reset nulls the same fields, and inject must follow
 * setting the layout.
 */
package com.zxy.studentapp.business.web;

import butterknife.ButterKnife;

import com.zxy.studentapp.R;
import com.zxy.studentapp.common.view.TitleView;

public class SystemWebViewActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SystemWebViewActivity target, Object source) {
    target.commonWebview = (android.webkit.WebView) finder.findRequiredView(source, R.id.common_webview, "field 'commonWebview'");
    target.titleView = (TitleView) finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.mViewContainer = (android.widget.FrameLayout) finder.findRequiredView(source, R.id.web_view_container, "field 'mViewContainer'");
  }

  public static void reset(SystemWebViewActivity target) {
    target.commonWebview = null;
    target.titleView = null;
    target.mViewContainer = null;
  }
}
