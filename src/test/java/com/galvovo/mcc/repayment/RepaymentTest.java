/*
 * Robolectric tests for the repayment tab of MainActivity in its overdue, on-time, review,
 * refusal, empty and failed states, plus the loan history screen. A phone number signs in through
 * LoginActivity. open() then builds a fresh MainActivity, taps the repayment tab and returns the
 * view of the static RepaymentFragment.sFragment after clearing it. Helpers turn the next started
 * intent into "SimpleName url" and compare it with page() strings built from the server base URL.
 * Tapping another tab and then repayment again makes the fragment ask again, and onLend checks
 * which buttons lead to the lend tab.
 */
package com.galvovo.mcc.repayment;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovo.mcc.MainActivity;
import com.galvovo.mcc.R;
import com.galvovo.mcc.TestBackend;
import com.galvovo.mcc.component.MyApplication;
import com.galvovo.mcc.more.AccountFragment;
import com.galvovo.mcc.more.lend_record.TransactionRecordActivity;
import com.galvovo.mcc.ucenter.init.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RepaymentTest {
    /**
     * Latest MainActivity; tab(), next() and onLend read it.
     */
    private MainActivity main;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    private static void signIn(String phone) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("phone", phone)).setup().get();
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        // Cleared so waitFor ends on this sign-in and not on an earlier status.
        MyApplication.configUtil.setLoginStatus(false);
        login.findViewById(R.id.tv_login).performClick();
        TestBackend.waitFor(() -> MyApplication.configUtil.getLoginStatus());
        // Drops whatever activity the login screen started.
        shadowOf(login).getNextStartedActivity();
    }

    private View open(String phone) throws Exception {
        // A null phone number opens the tab signed out.
        if (phone != null) {
            signIn(phone);
        }
        // Cleared so the returned view comes from the fragment this MainActivity creates.
        RepaymentFragment.sFragment = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(R.id.rb_repayment);
        return RepaymentFragment.sFragment.getView();
    }

    private void tab(int id) {
        main.findViewById(id).performClick();
        // Each tab tap is followed by settle before anything is read.
        TestBackend.settle();
    }

    private String opens(View root, int id) {
        root.findViewById(id).performClick();
        return next();
    }

    private String next() {
        Intent i = shadowOf(main).getNextStartedActivity();
        // The class name without its package, then the url extra, or null when there is no url.
        return i.getComponent().getClassName().replaceAll(".*\\.", "") + " " + i.getStringExtra("url");
    }

    private static String page(String name) {
        // For detail?order_id=D10002 this gives LoanWebViewActivity, a space, then the base URL
        // followed by /page/detail?order_id=D10002.
        return "LoanWebViewActivity " + TestBackend.server.baseUrl() + "/page/" + name;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean shown(View root, int id) {
        // Own visibility only; INVISIBLE and GONE both count as hidden.
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private boolean onLend() {
        return main.radioGroup.getCheckedRadioButtonId() == R.id.rb_lend;
    }

    @Test
    public void overdueLoanShowsWhatToRepayAndItsPages() throws Exception {
        View v = open("13800138000");
        // Three days overdue: 1500.00 principal plus a 22.50 late fee gives 1522.50 to repay, due
        // three days ago.
        assertTrue(shown(v, R.id.ll_repay) && shown(v, R.id.rl_overdue));
        assertEquals("逾期(3天)", text(v, R.id.overdue_days));
        assertEquals("¥22.50", text(v, R.id.late_fee));
        // LocalDate.toString gives ISO yyyy-MM-dd, the format the screen must show.
        assertEquals(LocalDate.now().minusDays(3).toString(), text(v, R.id.repay_date));
        assertEquals("¥1522.50", text(v, R.id.repay_account));
        assertEquals("¥1500.00", text(v, R.id.principal));
        assertEquals(page("detail?order_id=D10002"), opens(v, R.id.ll_details));
        assertEquals(page("repay?order_id=D10002"), opens(v, R.id.btn_repay));
        assertEquals(page("repay_help"), opens(v, R.id.txt_help));
        signIn("13800138007"); // repaying in time
        // Leaving the tab and coming back reloads the same view v for the new user, and the
        // overdue row is then hidden.
        tab(R.id.rb_lend);
        tab(R.id.rb_repayment);
        assertTrue(shown(v, R.id.ll_repay) && !shown(v, R.id.rl_overdue));
    }

    @Test
    public void historyListsTheLoansAndOpensTheirDetail() throws Exception {
        View v = open("13800138000");
        assertEquals("TransactionRecordActivity null", opens(v, R.id.tv_title_right));
        // Built directly instead of from the intent above, then settled so its list loads.
        TransactionRecordActivity record = Robolectric.buildActivity(TransactionRecordActivity.class).setup().get();
        TestBackend.settle();
        ListView list = (ListView) record.findViewById(R.id.lv_record);
        assertEquals(2, list.getCount());
        // getView with a null convertView inflates a fresh first row.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("已逾期", text(row, R.id.tv_status));
        // Tapping a row opens the same detail page as the details link on the repayment screen.
        list.performItemClick(row, 0, 0);
        assertEquals(page("detail?order_id=D10002"), next());
    }

    @Test
    public void eachBannerState() throws Exception {
        View v = open("13800138003"); // under review
        assertEquals("查看详情", text(v, R.id.btn_next));
        assertEquals(page("detail?order_id=D10301"), opens(v, R.id.btn_next));
        v = open("13800138004"); // refused, 5 days to wait
        assertEquals("再次申请（5天）", text(v, R.id.btn_next));
        // While the wait lasts the button is disabled.
        assertFalse(v.findViewById(R.id.btn_next).isEnabled());
        v = open("13800138005"); // refused for good
        // A permanent refusal shows the refuse panel instead of the check panel.
        assertTrue(shown(v, R.id.ll_refuse) && !shown(v, R.id.ll_check));
        assertEquals("去看看其他借款产品", text(v, R.id.btn_friendly_help));
        assertEquals(page("products"), opens(v, R.id.btn_friendly_help));
        assertEquals(page("help"), opens(v, R.id.txt_consult));
        v = open("13800138006"); // refused, wait over
        assertEquals("再次申请", text(v, R.id.btn_next));
        // Once the wait is over, the button switches to the lend tab instead of starting an
        // activity.
        v.findViewById(R.id.btn_next).performClick();
        assertTrue(onLend());
        v = open("13800138007"); // repaying in time, with a coupon
        assertTrue(shown(v, R.id.ll_repay) && !shown(v, R.id.rl_overdue));
        // On-time repayment shows the coupon discount and the amount due after it.
        assertEquals("¥50.00", text(v, R.id.coupon_fee));
        assertEquals("¥1950.00", text(v, R.id.true_repay));
    }

    @Test
    public void noLoanShowsTheEmptyPage() throws Exception {
        View v = open("13800138002"); // button 0
        assertEquals("您目前还没有待还款的账单哦~", text(v, R.id.tv_message));
        // With no bill, this user's button leads to the certification center.
        assertEquals("CertificationCenterActivity null", opens(v, R.id.btn_confirm));
        v = open("13800138001"); // button 1
        // Tapping the face reloads: the empty page is hidden while the request runs and comes back
        // after settle.
        v.findViewById(R.id.iv_emotion).performClick();
        assertFalse(shown(v, R.id.layout_nodata));
        TestBackend.settle();
        assertTrue(shown(v, R.id.layout_nodata));
        v.findViewById(R.id.btn_confirm).performClick();
        // This user's button goes to the lend tab.
        assertTrue(onLend());
    }

    @Test
    public void signedOutAsksNothingAndFailureShowsNoNetwork() throws Exception {
        View v = open(null);
        // When signed out, none of the four panels is shown.
        assertFalse(shown(v, R.id.layout_nodata) || shown(v, R.id.ll_repay) || shown(v, R.id.ll_check) || shown(v, R.id.ll_refuse));
        MyApplication.configUtil.setLoginStatus(true); // no session: the stand-in refuses
        tab(R.id.rb_lend);
        tab(R.id.rb_repayment); // shown again: asks
        assertEquals("网络出错,请稍候再试", ShadowToast.getTextOfLatestToast());
        assertEquals("无网络信号", text(v, R.id.tv_message));
        v.findViewById(R.id.iv_emotion).performClick();
        TestBackend.settle();
        // Retrying through the face gives a second toast, two in total.
        assertEquals(2, ShadowToast.shownToastCount());
        v.findViewById(R.id.btn_confirm).performClick();
        assertTrue(onLend());
        signIn("13800138007");
        // The confirm button moved to the lend tab, so tapping repayment shows the fragment again
        // and it loads for the new user.
        tab(R.id.rb_repayment);
        assertTrue(shown(v, R.id.ll_repay) && !shown(v, R.id.layout_nodata));
    }

    @Test
    public void noticeOfPosition3IsClosedForGood() throws Exception {
        signIn("13800138000");
        RepaymentFragment.sFragment = null;
        AccountFragment.fragment = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The account tab loads the notices, so it is opened before the repayment tab.
        tab(R.id.rb_account); // loads the notices
        tab(R.id.rb_repayment);
        View v = RepaymentFragment.sFragment.getView();
        // The repayment banner shows the notice for position 3.
        assertEquals("按时还款可提升借款额度，逾期将影响您的信用", text(v, R.id.tv_notice));
        v.findViewById(R.id.iv_close_info).performClick();
        assertFalse(shown(v, R.id.public_Notice));
        // A fresh MainActivity and fragment still keep the notice hidden, so closing it outlives
        // the activity.
        v = open(null);
        assertFalse(shown(v, R.id.public_Notice));
    }
}
