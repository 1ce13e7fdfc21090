/*
 * Binds the three view fields of LocalWebViewActivity to the views with matching ids found in the
 * given source, and clears them again. inject must run after the activity's layout is set, and
 * reset nulls the same three fields at teardown.
 */
package com.zxy.studentapp.business.web;

import android.widget.ImageView;

import butterknife.ButterKnife;

import com.zxy.studentapp.R;
import com.zxy.studentapp.common.view.TitleView;

public class LocalWebViewActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LocalWebViewActivity target, Object source) {
    target.commonWebview = (com.tencent.smtt.sdk.WebView) finder.findRequiredView(source, R.id.common_webview, "field 'commonWebview'");
    target.titleView = (TitleView) finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.iv = (ImageView) finder.findRequiredView(source, R.id.iv, "field 'iv'");
  }

  public static void reset(LocalWebViewActivity target) {
    target.commonWebview = null;
    target.titleView = null;
    target.iv = null;
  }
}
