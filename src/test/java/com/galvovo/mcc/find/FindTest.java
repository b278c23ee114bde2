/*
 * Robolectric tests for the find tab's web page inside MainActivity and for LoanWebViewActivity,
 * run against TestBackend's local server, which is started once per class. open() builds the main
 * screen, waits for the config that carries the page URLs, taps the find tab and picks up the
 * fragment's WebView. The shadow WebView loads nothing, so load() replays the callbacks a real
 * page load would fire. The tests then drive the clients and the JavaScript bridge to check the
 * progress bar, the title, back and close, link routing, SSL handling and the bridge's origin
 * check.
 */
package com.galvovo.mcc.find;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.galvovo.mcc.MainActivity;
import com.galvovo.mcc.R;
import com.galvovo.mcc.TestBackend;
import com.galvovo.mcc.ucenter.activities.LoanWebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FindTest {
    private MainActivity main;
    private View tab;
    private WebView web;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    private void open() {
        // findFragment is static, so it is cleared first; a non-null value after the tab tap must
        // then come from this run and not from an earlier test.
        FindOtherFragment.findFragment = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.settle(); // the config (page URLs) arrives
        main.findViewById(R.id.rb_find).performClick();
        // A second settle lets the backend requests that the tab tap started finish before the
        // fragment's view is read.
        TestBackend.settle();
        tab = FindOtherFragment.findFragment.getView();
        web = (WebView) tab.findViewById(R.id.web_view);
    }

    /**
     * Builds a page URL on the local server; for example, page("jhjj") is the server's base URL
     * followed by "/page/jhjj".
     */
    private static String page(String name) {
        return TestBackend.server.baseUrl() + "/page/" + name;
    }

    /** What the web engine does for a page: a history entry and the client callbacks. */
    private static void load(WebView web, String url, String title) {
        // The steps run in the order of a real load: a history entry, start, half progress, title,
        // then finish.
        ShadowWebView s = shadowOf(web);
        s.pushEntryToHistory(url);
        s.getWebViewClient().onPageStarted(web, url, null);
        s.getWebChromeClient().onProgressChanged(web, 50);
        s.getWebChromeClient().onReceivedTitle(web, title);
        s.getWebViewClient().onPageFinished(web, url);
    }

    private boolean shown(int id) {
        return tab.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void findTabLoadsItsPageAndGoesBackAndHome() {
        open();
        ShadowWebView s = shadowOf(web);
        assertEquals(page("jhjj"), s.getLastLoadedUrl());
        // Progress at 50 shows the horizontal bar; the finish callback in load() hides it again.
        s.getWebChromeClient().onProgressChanged(web, 50);
        assertTrue(shown(R.id.progress_bar_horizontal));
        load(web, page("jhjj"), "聚合借款");
        assertEquals("聚合借款", ((TextView) tab.findViewById(R.id.title_text)).getText());
        assertFalse(shown(R.id.progress_bar_horizontal) || shown(R.id.iv_webview_back) || shown(R.id.iv_webview_close));
        // Returning true means the client loads the URL itself in the same view instead of leaving
        // it to the engine.
        assertTrue(s.getWebViewClient().shouldOverrideUrlLoading(web, page("product?id=1")));
        assertEquals(page("product?id=1"), s.getLastLoadedUrl());
        load(web, page("product?id=1"), "产品");
        // On a page past the first, both the back and close icons appear; on the first page,
        // neither does.
        assertTrue(shown(R.id.iv_webview_back) && shown(R.id.iv_webview_close));
        tab.findViewById(R.id.iv_webview_back).performClick();
        // The back icon calls goBack once; the shadow does not change the page, so the product
        // page is replayed by hand.
        assertEquals(1, s.getGoBackInvocations());
        load(web, page("product?id=1"), "产品");
        // Close returns to the first page and clears the history.
        tab.findViewById(R.id.iv_webview_close).performClick();
        assertEquals(page("jhjj"), s.getLastLoadedUrl());
        assertTrue(s.wasClearHistoryCalled());
    }

    @Test
    public void findTabRoutesLinksAndTheBridge() throws Exception {
        open();
        ShadowWebView s = shadowOf(web);
        // An app-scheme link is not loaded; it opens the phone registration screen.
        s.getWebViewClient().shouldOverrideUrlLoading(web, "koudaikj://app.launch/login/applogin");
        assertEquals("com.galvovo.mcc.ucenter.init.RegisterPhoneActivity", next().getComponent().getClassName());
        String apk = page("app.apk");
        // An apk link is handed to another app by ACTION_VIEW. With nothing able to resolve it,
        // nothing starts; once a ResolveInfo is registered for that exact intent, it starts and
        // the tab keeps its own page.
        s.getWebViewClient().shouldOverrideUrlLoading(web, apk);
        assertNull(next()); // nothing to open it with
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "viewer";
        viewer.activityInfo.name = "viewer.Viewer";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(apk)), viewer);
        s.getWebViewClient().shouldOverrideUrlLoading(web, apk);
        assertEquals(apk, next().getDataString());
        assertEquals(page("jhjj"), s.getLastLoadedUrl()); // not loaded in the tab
        SslErrorHandler ssl = Shadow.newInstanceOf(SslErrorHandler.class);
        // On an SSL error the handler is cancelled, and mixed content is never allowed.
        s.getWebViewClient().onReceivedSslError(web, ssl, null);
        assertTrue(shadowOf(ssl).wasCancelCalled());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // The bridge is registered under "nativeMethod" and called by reflection, by name, as a
        // page script would call it.
        Object bridge = s.getJavascriptInterface("nativeMethod");
        Method call = bridge.getClass().getMethod("returnNativeMethod", String.class);
        // The bridge acts only while the current page is on the server's origin. Type 1 starts
        // nothing here, type 10 opens the URL by ACTION_VIEW, and after a page from another origin
        // loads, the same type 10 call is ignored.
        load(web, page("jhjj"), "聚合借款");
        call.invoke(bridge, "{type:1,url:'" + page("products") + "'}");
        assertNull(next());
        call.invoke(bridge, "{type:10,url:'" + page("products") + "'}");
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(page("products"), view.getDataString());
        load(web, "http://other.example/x", "x"); // a page of another origin gets no bridge
        call.invoke(bridge, "{type:10,url:'" + page("products") + "'}");
        assertNull(next());
    }

    @Test
    public void loanWebViewTitleAndBack() {
        // A title extra fixes the header whatever the page reports; without one, the page's own
        // title fills it.
        LoanWebViewActivity given = Robolectric.buildActivity(LoanWebViewActivity.class,
                new Intent().putExtra("url", page("help")).putExtra("title", "帮助")).setup().get();
        WebView web = (WebView) given.findViewById(R.id.web_view);
        assertEquals(page("help"), shadowOf(web).getLastLoadedUrl());
        load(web, page("help"), "帮助中心");
        assertEquals("帮助", ((TextView) given.findViewById(R.id.tv_title_center)).getText());
        LoanWebViewActivity untitled = Robolectric.buildActivity(LoanWebViewActivity.class,
                new Intent().putExtra("url", page("help"))).setup().get();
        web = (WebView) untitled.findViewById(R.id.web_view);
        load(web, page("help"), "帮助中心");
        assertEquals("帮助中心", ((TextView) untitled.findViewById(R.id.tv_title_center)).getText());
        // A second page gives back somewhere to go: the first tap goes back inside the web view
        // and leaves the activity open, and the second tap finishes it.
        load(web, page("notice?id=103"), "公告");
        untitled.findViewById(R.id.ll_title_left).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(untitled.isFinishing());
        untitled.findViewById(R.id.ll_title_left).performClick();
        assertTrue(untitled.isFinishing());
    }
}
