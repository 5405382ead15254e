/*
 * Reads the title and url extras, shows the title in the bar and loads the url in an in-app
 * WebView with JavaScript enabled. Back, from the bar button or the system key, first steps
 * through the page history and closes the screen only when no history is left.
 */
package cn.teltaren.android.qtapplib.ui.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.teltaren.qfdapp.setting.R;

/**
 * 网页页面. Intent参数: "title" 标题, "url" 地址.
 */
public class BaseWebViewActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lg_activity_web_view);
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");

        TextView titleView = (TextView) findViewById(R.id.actionbar_title);
        titleView.setText(title != null ? title : "");
        findViewById(R.id.backView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        webView = (WebView) findViewById(R.id.lg_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        // A missing or empty url leaves the page blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Frees the WebView before the activity is torn down.
            webView.destroy();
        }
        super.onDestroy();
    }
}
