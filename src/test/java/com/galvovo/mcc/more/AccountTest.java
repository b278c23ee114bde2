/*
 * Robolectric tests for the account tab of MainActivity: the masked phone number, the row list
 * with red dots, header entries, the notice banner, reloading on sign-in and on pull-down, and the
 * failure display. Users sign in through LoginActivity itself. open() then builds a fresh
 * MainActivity, taps the account tab and reads the fragment through the static
 * AccountFragment.fragment, which it clears first. The controller kept in main is the one next()
 * and pause/resume act on, so each open() replaces the screen that later calls see.
 */
package com.galvovo.mcc.more;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galvovo.mcc.MainActivity;
import com.galvovo.mcc.R;
import com.galvovo.mcc.TestBackend;
import com.galvovo.mcc.component.MyApplication;
import com.galvovo.mcc.repository.http.entity.app.PublicNoticeResponseBean;
import com.galvovo.mcc.ucenter.init.LoginActivity;
import com.galvovo.mcc.util.Constant;
import com.galvovo.utils.ConvertUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Controller of the most recently opened MainActivity; next() and pause/resume act on it.
     */
    private ActivityController<MainActivity> main;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    private static void signIn(String phone) throws Exception {
        // The phone number arrives as an intent extra, so only the password is typed.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("phone", phone)).setup().get();
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        // Cleared first so the wait below ends on this sign-in and not on a status left by an
        // earlier one.
        MyApplication.configUtil.setLoginStatus(false);
        login.findViewById(R.id.tv_login).performClick();
        TestBackend.waitFor(() -> MyApplication.configUtil.getLoginStatus());
        TestBackend.settle();
        // Reads and drops whatever activity the login screen started.
        shadowOf(login).getNextStartedActivity();
    }

    private View open() {
        // Cleared so the return value is the fragment created by this MainActivity and not one
        // left from an earlier test or open().
        AccountFragment.fragment = null;
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.rb_account).performClick();
        TestBackend.settle();
        return AccountFragment.fragment.getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String next() {
        Intent i = shadowOf(main.get()).getNextStartedActivity();
        // The greedy .*\. strips the package, so
        // com.galvovo.mcc.ucenter.activities.LoanWebViewActivity becomes LoanWebViewActivity; a
        // missing extra is concatenated as the word null.
        return i.getComponent().getClassName().replaceAll(".*\\.", "") + " " + i.getStringExtra("url") + " " + i.getStringExtra("title");
    }

    /** Titles of the rows, a dotted one marked with *. */
    private static String rows(View root) {
        ViewGroup rows = (ViewGroup) root.findViewById(R.id.ll_more_item);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View dot = rows.getChildAt(i).findViewById(R.id.v_more_dot);
            // isShown is true only if the dot and all its ancestors are visible; an empty
            // container yields the empty string.
            s.append(text(rows.getChildAt(i), R.id.tv_more_title)).append(dot.isShown() ? "*|" : "|");
        }
        return s.toString();
    }

    private static boolean noticeShown(View root) {
        // Checks only the banner's own visibility, not that of its ancestors.
        return root.findViewById(R.id.public_Notice).getVisibility() == View.VISIBLE;
    }

    @Test
    public void accountTabShowsTheUserRowsAndTheirPages() throws Exception {
        signIn("13800138000");
        View v = open();
        assertEquals("138****8000", text(v, R.id.tv_user_name));
        // The card row's title also carries the bank name and the last four digits.
        assertEquals("借款记录*|我的优惠券*|收款银行卡 中国工商银行(5678)|帮助中心|", rows(v));
        ((ViewGroup) v.findViewById(R.id.ll_more_item)).getChildAt(3).performClick();
        assertEquals("LoanWebViewActivity " + TestBackend.server.baseUrl() + "/page/help 帮助中心", next());
        v.findViewById(R.id.ll_xypc).performClick();
        assertEquals("XypcOrderListActivity null null", next());
        v.findViewById(R.id.ll_vip).performClick();
        assertEquals("vip功能正在逐步开放中，敬请期待", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void redDotsFollowTheUserState() throws Exception {
        signIn("13800138002"); // no card, no coupon, no loan
        assertEquals("借款记录|我的优惠券|收款银行卡*|帮助中心|", rows(open()));
    }

    @Test
    public void noticeOfPosition4IsChosenAndClosedPerId() throws Exception {
        signIn("13800138000");
        View v = open();
        // Three notices were loaded, and the banner shows the one for position 4.
        assertEquals(3, Constant.notices.size());
        assertEquals("平台不会以任何理由向您收取额外费用", text(v, R.id.tv_notice));
        v.findViewById(R.id.tv_notice).performClick();
        assertEquals("LoanWebViewActivity " + TestBackend.server.baseUrl() + "/page/notice?id=103 null", next());
        // Closing hides the banner and is remembered for id 103, so a newly opened fragment keeps
        // it hidden.
        v.findViewById(R.id.iv_close_info).performClick();
        assertFalse(noticeShown(v));
        v = open();
        assertFalse(noticeShown(v));
        // With 103 closed, a list holding 103 and 104 at position 4 plus 105 at position 3 makes
        // the resumed fragment show 104, titled b.
        Constant.notices = ConvertUtil.toObject("{notices:[{id:103,position_id:4,title:a},{id:104,position_id:4,title:b},"
                + "{id:105,position_id:3,title:c}]}", PublicNoticeResponseBean.class).getNotices();
        // Resuming re-reads Constant.notices; v still belongs to this controller's fragment.
        main.pause().resume();
        assertTrue(noticeShown(v));
        assertEquals("b", text(v, R.id.tv_notice));
    }

    @Test
    public void signInEventAndPullDownReload() throws Exception {
        View v = open(); // signed out: nothing asked, so no rows and no "暂无数据"
        assertEquals("", rows(v));
        // The pull-to-refresh wrapper around the rows.
        PullToRefreshBase<?> scroll = (PullToRefreshBase<?>) v.findViewById(R.id.more_sv);
        assertFalse(scroll.isRefreshing());
        signIn("13800138007"); // posts FragmentRefreshEvent
        // The view that is already open updates after sign-in, with no new open().
        assertEquals("138****8007", text(v, R.id.tv_user_name));
        assertEquals("借款记录|我的优惠券|收款银行卡 中国邮政储蓄银行(3344)|帮助中心|", rows(v));
        long t = SystemClock.uptimeMillis();
        // Seven events 10 ms apart: DOWN at y 100, MOVEs to 180 through 500, and UP at 500 because
        // min(6,5) caps the offset, which makes a 400 px pull.
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 300, 100 + 80 * Math.min(i, 5), 0));
        }
        // The pull starts a refresh, and the refresh ends once the reload settles.
        assertTrue(scroll.isRefreshing());
        TestBackend.settle();
        assertFalse(scroll.isRefreshing());
    }

    @Test
    public void failedLoadToastsAndShowsNoData() throws Exception {
        MyApplication.configUtil.setLoginStatus(true); // no session: the stand-in refuses
        View v = open();
        // The refused load shows a toast and leaves a single placeholder row.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals("暂无数据", ((TextView) ((ViewGroup) v.findViewById(R.id.ll_more_item)).getChildAt(0)).getText());
    }
}
