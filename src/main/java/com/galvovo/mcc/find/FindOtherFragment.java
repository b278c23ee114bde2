/*
 * Shows a configurable web page in a WebView with a title bar, progress bar and back and close
 * buttons that follow the WebView's navigation. onCreateView replaces the home URL with the stored
 * "jhjj_page_url" preference, looks up the views, configures the WebView, adjusts the status bar
 * and wires the buttons, and only then loads the home page. The WebViewClient handles every
 * navigation itself: a login scheme URL opens login, URLs containing ".apk" go to an external
 * viewer, and all others load in place. onPageStarted records each page's URL in pageUrl, and the
 * JavaScript bridge checks that value against the home URL's origin before it acts.
 */
package com.galvovo.mcc.find;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvovo.mcc.MainActivity;
import com.galvovo.mcc.R;
import com.galvovo.mcc.component.MyApplication;
import com.galvovo.mcc.component.MyBaseFragment;
import com.galvovo.mcc.lend.bean.WebViewJSBean;
import com.galvovo.mcc.ui.bar.KdlcProgressBar;
import com.galvovo.mcc.util.SharePreferenceUtil;
import com.galvovo.mcc.util.Tool;
import com.galvovo.utils.ConvertUtil;
import com.galvovo.utils.LogUtil;

import qiu.niorgai.StatusBarCompat;

public class FindOtherFragment extends MyBaseFragment {

    /**
     * Shared instance handed out by getInstance; onDestroyView sets it to null, so the next
     * getInstance call builds a fresh fragment.
     */
    public static FindOtherFragment findFragment;
    /**
     * Default home URL; onCreateView overwrites it with the stored preference before anything
     * loads, and the close button and bridge origin check use whatever value it then holds.
     */
    private String FindHomeUrl = "http://h5.example/h5/web/loan/jhjj-h5.html?source=jsqb_jhjj&type=1";

    private View mView;
    private ImageView title_back, title_close;
    private TextView title_text, title_right_text;
    private WebView web_view;
    private KdlcProgressBar progress_bar_horizontal;
    private View paddingView;
    /** The page now shown (set on the main thread, read by the bridge on its own thread). */
    private volatile String pageUrl = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means this fragment can only be attached to MainActivity; any other host throws
        // ClassCastException here.
        this.activity = (MainActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference taken in onAttach; every use of activity in this class expects
        // the fragment to be attached.
        activity = null;
    }

    /**
     * Returns the shared instance, creating it on the first call or after onDestroyView has
     * cleared it.
     */
    public static MyBaseFragment getInstance() {
        if (findFragment == null) {
            findFragment = new FindOtherFragment();
        }
        return findFragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        findFragment = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_loan_webview, null);
        // Must run before loadUrl below and before any bridge call compares origins; activity is
        // already set because onAttach runs before onCreateView.
        FindHomeUrl = SharePreferenceUtil.getInstance(activity.getApplicationContext()).getData("jhjj_page_url");
        // initView must come first, because the three init calls after it use the views it looks
        // up.
        initView();
        initWebView();
        initPaddingView();
        initClickListener();
        web_view.loadUrl(FindHomeUrl);
        return mView;
    }

    private void initClickListener() {
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back only within WebView history; on the first page nothing happens, and
                // onPageFinished hides this button there anyway.
                if (web_view.canGoBack()) {
                    web_view.goBack();
                }
            }
        });
        title_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the home page and clears the WebView's back history.
                web_view.loadUrl(FindHomeUrl);
                web_view.clearHistory();
            }
        });
    }

    private void initPaddingView() {
        // On API 23 and up the status bar is made white with dark icons; on API 19 to 22 the
        // padding view is given the status bar's height instead; below API 19 nothing changes.
        if (Build.VERSION.SDK_INT >= 23) {
            StatusBarCompat.setStatusBarColor(activity, getResources().getColor(R.color.global_white_color));
            // setSystemUiVisibility replaces all current UI flags with this single
            // light-status-bar flag.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams paddingViewLayoutParams = (RelativeLayout.LayoutParams) paddingView.getLayoutParams();
            paddingViewLayoutParams.height = Tool.getStatusBarHeight(activity);
            paddingView.setLayoutParams(paddingViewLayoutParams);
        }
    }

    private void initWebView() {
        web_view.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings settings = web_view.getSettings();
        // A fixed zoom of 100 keeps the system font-size setting from scaling page text.
        settings.setTextZoom(100);

        // 设置与Js交互的权限
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true); // 设置可以访问文件
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setDatabaseEnabled(true);
        // Appends a fixed suffix to the platform's default user agent, so pages receive the
        // combined string.
        String userAgentString = settings.getUserAgentString() + "/xqb/1.0.0";
        settings.setUserAgentString(userAgentString);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Blocks http subresources on https pages; this setting exists only from API 21.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Exposes JavaMethod to page script as the global "nativeMethod"; any page loaded in this
        // WebView can call it, which is why returnNativeMethod checks the origin itself.
        web_view.addJavascriptInterface(new JavaMethod(), "nativeMethod");
        web_view.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("koudaikj://app.launch/login/applogin")) {
                    MyApplication.toLogin(activity);
                } else if (!TextUtils.isEmpty(url) && url.contains(".apk")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        LogUtil.Log("", "下载失败");
                    }
                } else {
                    view.loadUrl(url);
                }

                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so a page whose certificate fails is not
                // shown.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Written here on the main thread and read by the bridge on its own thread; the
                // volatile field gives the bridge the latest value.
                pageUrl = url;
                // Hidden on every new page; nothing in this class shows it again.
                title_right_text.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Forces the bar to full, in case the last progress report stopped below 100.
                progress_bar_horizontal.setAnimProgress2(100);
                // The words strip and the back and close buttons appear only when there is history
                // to return to, so on a first page with empty history all three are hidden.
                mView.findViewById(R.id.ll_webview_words).setVisibility(view.canGoBack() ? View.VISIBLE : View.GONE);
                if (view.canGoBack()) {
                    title_close.setVisibility(View.VISIBLE);
                    title_back.setVisibility(View.VISIBLE);
                } else {
                    title_close.setVisibility(View.GONE);
                    title_back.setVisibility(View.GONE);
                }
            }
        });
        web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100 and is passed straight to the bar.
                progress_bar_horizontal.setAnimProgress2(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title bar mirrors the page's own title each time the WebView reports one.
                title_text.setText(title);
            }
        });
    }


    private void initView() {
        paddingView = mView.findViewById(R.id.paddingView);
        title_back = (ImageView) mView.findViewById(R.id.iv_webview_back);
        title_close = (ImageView) mView.findViewById(R.id.iv_webview_close);
        title_text = (TextView) mView.findViewById(R.id.title_text);
        title_right_text = (TextView) mView.findViewById(R.id.title_right_text);
        web_view = (WebView) mView.findViewById(R.id.web_view);
        progress_bar_horizontal = (KdlcProgressBar) mView.findViewById(R.id.progress_bar_horizontal);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Status bar colour and flags belong to the shared activity window, so they are applied
        // again each time this fragment becomes visible.
        if (!hidden) {
            initPaddingView();
        }
    }

    /**
     * Android与JS交互
     */
    public class JavaMethod {

        @JavascriptInterface
        public void returnNativeMethod(String typeStr) {
            LogUtil.Log("===", "typeStr" + typeStr);
            Uri page = Uri.parse(pageUrl), home = Uri.parse(FindHomeUrl);
            // Only a page of the home page's own origin may use the bridge.
            if (!TextUtils.equals(page.getScheme(), home.getScheme()) || !TextUtils.equals(page.getAuthority(), home.getAuthority())) {
                return;
            }
            WebViewJSBean bean = ConvertUtil.toObject(typeStr, WebViewJSBean.class);
            String type = bean.getType();
            if ("10".equals(type)) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(bean.getUrl());
                intent.setData(content_url);
                startActivity(intent);
            }
        }
    }
}
