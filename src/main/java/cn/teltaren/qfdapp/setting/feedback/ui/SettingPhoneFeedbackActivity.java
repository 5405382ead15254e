/*
 * Shows a web feedback page in a WebView, with the soft keyboard shown and the layout resized
 * around it. JavaScript is on, caching is off, and links tapped in the page open in the same view.
 */
package cn.teltaren.qfdapp.setting.feedback.ui;

import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.qfdapp.setting.AppResources;

public class SettingPhoneFeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        String URL;
        // The current time in milliseconds is appended as an extra query part, so each opening
        // requests a distinct address and, with LOAD_NO_CACHE, no stored copy is reused.
        URL = "http://support.example/im_client?web_plugin_id=YOUR_WEB_PLUGIN_ID" + "&" + System.currentTimeMillis();
        setContentView(AppResources.Layout.setting_feedback_fragment);
        WebView webView = (WebView) findViewById(AppResources.Id.setting_feedback_wv);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl(URL);
        // Loading the given URL in this view and returning true keeps navigation inside the
        // WebView instead of handing links elsewhere.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)// 重载此方法
            {
                view.loadUrl(url);
                return true;
            }
        });
    }

}
