/*
 * Robolectric tests that drive the Bill tab and XypcOrderListActivity against the TestBackend
 * server, which is started once for the class. Each test signs in through LoginActivity, opens a
 * tab of a newly built MainActivity or the activity itself, then drags the SmartRefreshLayout to
 * load more pages or reload. It then checks the row count, the row text and the activity a tap
 * starts. Every network step is followed by TestBackend.settle or waitFor, so answers reach the
 * main looper before the asserts run.
 */
package com.galvovo.mcc.xypc;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvovo.mcc.MainActivity;
import com.galvovo.mcc.R;
import com.galvovo.mcc.TestBackend;
import com.galvovo.mcc.component.MyApplication;
import com.galvovo.mcc.more.AccountFragment;
import com.galvovo.mcc.ucenter.init.LoginActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportListTest {
    /**
     * A row's time text must match this: a four-digit year, then a two-digit month and day, joined
     * by hyphens.
     */
    private static final String DAY = "\\d{4}-\\d{2}-\\d{2}";
    /**
     * Set by tab; the error test reuses it to switch tabs and to read the window's status bar
     * colour.
     */
    private static MainActivity main;

    @BeforeClass
    public static void backend() {
        // Runs once per class, before any activity exists, so the app is pointed at this class's
        // own server and data.
        TestBackend.start();
    }

    private static void signIn(String phone) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("phone", phone)).setup().get();
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        // Cleared first, so the wait below ends only once this login has set the status again.
        MyApplication.configUtil.setLoginStatus(false);
        login.findViewById(R.id.tv_login).performClick();
        // Runs the main looper until the login succeeds; after 10 s it fails with an
        // AssertionError.
        TestBackend.waitFor(() -> MyApplication.configUtil.getLoginStatus());
        // Takes the activity the login started off the queue, so it is not what next() returns
        // later.
        shadowOf(login).getNextStartedActivity();
    }

    private static View tab(int id, String tag) {
        // This static field outlives earlier MainActivity instances and is reset before each new
        // one is built.
        AccountFragment.fragment = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(id).performClick();
        // settle lets the tab's first request finish before the fragment's view is looked up by
        // its tag.
        TestBackend.settle();
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        TestBackend.settle();
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String next() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Null when nothing was started. Otherwise the greedy pattern strips the package, so a
        // start of XypcOrderListActivity with no url extra gives "XypcOrderListActivity null".
        return i == null ? null : i.getComponent().getClassName().replaceAll(".*\\.", "") + " " + i.getStringExtra("url");
    }

    private static String page(String name) {
        return "LoanWebViewActivity " + TestBackend.server.baseUrl() + "/page/" + name;
    }

    /** Lays the screen out, then drags a finger on view from y0 to y1. */
    private static void pull(View view, float y0, float y1) {
        // Due main-looper tasks within the next second run before the views are measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = view.getRootView();
        // Measuring and laying out at 720x1280 px gives the views real sizes, which touch handling
        // and view holder lookup need.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        long t = SystemClock.uptimeMillis();
        // Sends seven events 10 ms apart at x 300: DOWN, five MOVEs, then UP. For y0 900 and y1
        // 300, y goes 900, 780, 660, 540, 420, 300, and UP stays at 300 because of min(i, 5).
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 300, y0 + (y1 - y0) * Math.min(i, 5) / 5, 0));
        }
    }

    private static View row(View root, int position) {
        // A zero-length drag, used here only for the idle and layout step.
        pull(root, 0, 0);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so only rows
        // within the 1280 px screen can be fetched.
        return ((RecyclerView) root.findViewById(R.id.rv)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(View root) {
        // Counts adapter items, not visible rows, so it also counts rows loaded by later pages.
        return ((RecyclerView) root.findViewById(R.id.rv)).getAdapter().getItemCount();
    }

    @Test
    public void billTabPagesReloadsAndOpensReports() throws Exception {
        signIn("13800138000");
        View v = tab(R.id.rb_bill, "Bill");
        SmartRefreshLayout refresh = (SmartRefreshLayout) v.findViewById(R.id.refreshLayout);
        assertEquals("账单", text(v, R.id.tv_title_center));
        assertEquals(10, count(v));
        assertTrue(text(row(v, 0), R.id.tv_time).matches(DAY));
        pull(refresh, 900, 300); // past the end: page 2
        assertTrue(refresh.isLoading());
        TestBackend.settle();
        assertFalse(refresh.isLoading());
        // Page 2 adds two rows; its is_end then stops any further load.
        assertEquals(12, count(v));
        pull(refresh, 900, 300); // is_end: no page 3
        assertFalse(refresh.isLoading());
        pull(refresh, 100, 500); // down: page 1 again
        assertTrue(refresh.isRefreshing());
        TestBackend.settle();
        // Pull-down replaces the list with page 1, so the count falls back from 12 to 10.
        assertEquals(10, count(v));
        row(v, 0).performClick();
        // The first row of the reloaded page opens its report url in LoanWebViewActivity.
        assertEquals(page("report?id=8000-1"), next());
    }

    @Test
    public void billTabStatusBarErrorRetryAndEmptyState() throws Exception {
        MyApplication.configUtil.setLoginStatus(true); // no session: the stand-in refuses
        View v = tab(R.id.rb_bill, "Bill");
        SmartRefreshLayout refresh = (SmartRefreshLayout) v.findViewById(R.id.refreshLayout);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals("网络不稳定,点击重试", text(v, R.id.tv_status_content));
        // The colour is zeroed while the lend tab is shown; returning to Bill must set it back to
        // opaque white.
        main.findViewById(R.id.rb_lend).performClick();
        TestBackend.settle();
        main.getWindow().setStatusBarColor(0);
        main.findViewById(R.id.rb_bill).performClick();
        TestBackend.settle();
        assertEquals(0xFFFFFFFF, main.getWindow().getStatusBarColor());
        // This account has no reports, so the retry below ends in the empty state.
        signIn("13800138001");
        // A tap on the error panel starts a refresh.
        v.findViewById(R.id.ll_content).performClick();
        assertTrue(refresh.isRefreshing());
        TestBackend.settle();
        assertEquals("您还没有进行过信用检测", text(v, R.id.tv_status_content));
        v.findViewById(R.id.tv_next_step).performClick(); // retries too
        assertTrue(refresh.isRefreshing());
    }

    @Test
    @Config(qualifiers = "xxxhdpi") // tall rows: both lists run past the screen
    public void listsDraggedWhileARefreshLoads() throws Exception {
        signIn("13800138000");
        View bill = tab(R.id.rb_bill, "Bill");
        // The same check is run on the Bill tab and on XypcOrderListActivity's window.
        for (View v : new View[] {bill, start(XypcOrderListActivity.class).getWindow().getDecorView()}) {
            pull(v.findViewById(R.id.refreshLayout), 100, 500);
            ((RecyclerView) v.findViewById(R.id.rv)).scrollBy(0, 600); // before the answer comes
            TestBackend.settle();
            // The scroll made while the refresh was pending leaves the result intact: page 1's 10
            // rows.
            assertEquals(10, count(v));
        }
    }

    @Test
    public void creditCheckListFromTheAccountTab() throws Exception {
        signIn("13800138000");
        tab(R.id.rb_account, "Account").findViewById(R.id.ll_xypc).performClick();
        // Robolectric does not launch started activities, so the list activity is built separately
        // below.
        assertEquals("XypcOrderListActivity null", next());
        XypcOrderListActivity x = start(XypcOrderListActivity.class);
        View v = x.getWindow().getDecorView();
        View unpaid = row(v, 0);
        // Row 0 is unpaid: its time line shows the pay message instead of a date, and a tap only
        // shows that message as a toast.
        assertEquals("报告待支付，支付后即可查看", text(unpaid, R.id.tv_time));
        unpaid.performClick();
        assertEquals("报告待支付，支付后即可查看", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        assertTrue(text(row(v, 1), R.id.tv_time).matches(DAY));
        row(v, 1).performClick();
        assertEquals(page("report?id=8000-2"), next());
        pull(x.findViewById(R.id.refreshLayout), 900, 300);
        TestBackend.settle();
        // The pull-up loaded page 2, adding two rows.
        assertEquals(12, count(v));
        x.findViewById(R.id.ll_title_left).performClick();
        assertTrue(x.isFinishing());
    }

    @Test
    public void creditCheckErrorRetriesAndEmptyOpensCreditPay() throws Exception {
        // Marked logged in without a session, as in the Bill error test, so the first load fails.
        MyApplication.configUtil.setLoginStatus(true);
        XypcOrderListActivity x = start(XypcOrderListActivity.class);
        assertEquals("网络不稳定,点击重试", text(x.getWindow().getDecorView(), R.id.tv_status_content));
        signIn("13800138001");
        x.findViewById(R.id.ll_content).performClick();
        TestBackend.settle();
        // After signing in with the account that has no reports, the retry shows the empty state
        // and its button.
        assertEquals("立即检测", text(x.getWindow().getDecorView(), R.id.tv_next_step));
        x.findViewById(R.id.tv_next_step).performClick();
        // The empty state's button opens the credit_pay page.
        assertEquals(page("credit_pay"), next());
    }
}
