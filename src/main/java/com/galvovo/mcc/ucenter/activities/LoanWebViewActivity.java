/*
 * Shows a web page under a TitleView. initView builds the bar and a WebView, initLisenter ties the
 * bar's back button to onBackPressed, and loadData loads the url extra, which needs the webView
 * that initView sets. titleText is read once from the Intent and shared with the chrome client,
 * where it decides whether page titles may replace the bar text.
 */
package com.galvovo.mcc.ucenter.activities;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvovo.mcc.R;
import com.galvovo.mcc.component.MyBaseActivity;
import com.galvovo.mcc.ui.title.TitleView;

/**
 * 网页: loads the "url" extra. The title is the "title" extra, or the page's own title when that
 * is empty or absent. Back goes back in the page history, then closes.
 */
public class LoanWebViewActivity extends MyBaseActivity {
    private TitleView title;
    private WebView webView;
    private String titleText;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_loan_webview);
        title = (TitleView) findViewById(R.id.layout_title);
        webView = (WebView) findViewById(R.id.web_view);
        title.setLeftImageButton(R.drawable.icon_back);
        titleText = getIntent().getStringExtra("title");
        // With no title extra the bar starts blank until the page reports its title.
        title.setTitle(TextUtils.isEmpty(titleText) ? "" : titleText);

        // WebView keeps both of these off by default, and pages that use scripts or localStorage
        // need them.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links open inside this web view.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // Checked on every page title, including after goBack, so a given title extra is
                // never replaced.
                if (TextUtils.isEmpty(titleText)) {
                    title.setTitle(pageTitle);
                }
            }
        });
    }

    @Override
    public void initLisenter() {
        title.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through onBackPressed so the bar button and the system back key share the
                // history rule.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void loadData() {
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
