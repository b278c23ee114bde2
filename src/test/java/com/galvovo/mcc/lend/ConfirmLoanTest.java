/*
 * Robolectric tests for the loan confirmation flow. They start from the borrow card and go through
 * the confirmation screen, the coupon dialog, the deposit popup, setting a trade password, the SMS
 * permission, pay password entry with retype and reset, and finally the success page with its ad.
 * card() signs in, sets the amount tier and taps borrow. next() takes the next started intent, and
 * start() builds that intent's activity, then runs the main looper and the backend. pop() reads
 * the application's latest popup. Progress between steps is kept by the backend, which is reset
 * before each test, and by SharePreferenceUtil.
 */
package com.galvovo.mcc.lend;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galvovo.mcc.MainActivity;
import com.galvovo.mcc.R;
import com.galvovo.mcc.TestBackend;
import com.galvovo.mcc.lend.confirm.ApplySuccessActivity;
import com.galvovo.mcc.lend.confirm.LendConfirmLoanActivity;
import com.galvovo.mcc.lend.withdraw.RealUserWithdrawActivity;
import com.galvovo.mcc.repository.http.param.loan.ConfirmLoanBean;
import com.galvovo.mcc.ucenter.bank.password.BankInputPwdActivity;
import com.galvovo.mcc.ucenter.password.pay.ForgetPayPwdActivity;
import com.galvovo.mcc.ucenter.password.pay.SetTradePwdActivity;
import com.galvovo.mcc.util.SharePreferenceUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.galvovo.mcc.lend.HomeLendTest.login;
import static com.galvovo.mcc.lend.HomeLendTest.next;
import static com.galvovo.mcc.lend.HomeLendTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Confirm the loan, coupons, deposit, pay password, apply and the success page. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmLoanTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /** These tests open deposits, set pay passwords and make loans: each starts from the data file. */
    @Before
    public void fresh() throws Exception {
        TestBackend.server.reset();
    }

    private static void idle() {
        // Advances the main looper clock by one second, so that tasks posted with a delay run,
        // then settles any backend work they started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestBackend.settle();
    }

    private static String value(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** The borrow card of the signed-in phone, at the tier of progress, after a tap on 立即借钱. */
    private static Activity card(String phone, int progress) throws Exception {
        login(phone);
        Activity card = Robolectric.buildActivity(RealUserWithdrawActivity.class).setup().get();
        TestBackend.settle();
        ((SeekBar) card.findViewById(R.id.hsb_selected_money)).setProgress(progress);
        card.findViewById(R.id.tv_rent_btn).performClick();
        TestBackend.settle();
        return card;
    }

    private static Activity start(Intent i) throws Exception {
        // The class comes from the intent's component name, so one helper can open whatever screen
        // was started; passing the intent in carries its extras.
        Activity a = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
        idle();
        return a;
    }

    private static PopupWindow pop() {
        // Popups are tracked by the application, so this returns the latest popup whichever
        // activity showed it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void grantSms() {
        // With READ_SMS already granted, 下一步 goes straight to the pay password screen without
        // asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
    }

    @Test
    public void confirmationShowsOrderFeesAgreementsAndNotice() throws Exception {
        Activity card = card("13800138006", 100);
        // the account tab loads the public notices
        Robolectric.buildActivity(MainActivity.class).setup().get().radioGroup.check(R.id.rb_account);
        TestBackend.settle();
        Activity c = start(next(card));
        ViewGroup rows = c.findViewById(R.id.ll_content1);
        // The order has four rows: the first shows the principal, 1000.00(元), and the fourth shows
        // the fee, 14.00(元). The fee's icon opens a popup that shows 5.60 and 2.80 for its parts.
        assertEquals(4, rows.getChildCount());
        assertEquals("1000.00(元)", value(rows, R.id.tv_value));
        assertEquals("14.00(元)", value(rows.getChildAt(3), R.id.tv_value));
        rows.getChildAt(3).findViewById(R.id.icon1).performClick();
        assertEquals("5.60(元)", value(pop().getContentView(), R.id.approve_fees));
        assertEquals("2.80(元)", value(pop().getContentView(), R.id.platform_service_fees));
        assertEquals("1000.00", value(c.findViewById(R.id.ll_content3), R.id.tv_value));

        Spanned one = (Spanned) ((TextView) c.findViewById(R.id.tv_loan_agreement_one)).getText();
        assertEquals("我已阅读并同意《借款协议》", one.toString());
        // "我已阅读并同意" is seven characters, so the coloured span begins at index 7, on 《, and covers
        // the agreement title. The search range 0 to 13 spans the whole 13-character text.
        assertEquals(7, one.getSpanStart(one.getSpans(0, 13, ForegroundColorSpan.class)[0]));
        int[] agreements = {R.id.tv_loan_agreement_one, R.id.tv_loan_agreement_two, R.id.tv_loan_agreement_three};
        String[] pages = {"/page/loan_agreement", "/page/service_agreement", "/page/withhold_agreement"};
        // Each agreement line opens a web page whose URL ends with the path for that agreement, in
        // the same order.
        for (int k = 0; k < 3; k++) {
            c.findViewById(agreements[k]).performClick();
            assertTrue(next(c).getStringExtra("url").endsWith(pages[k]));
        }
        assertEquals(View.GONE, c.findViewById(R.id.tv_extra_tips).getVisibility());
        // This account has no coupons, so the label reads 无可用券 and a tap only shows a toast.
        assertEquals("无可用券", text(c, R.id.tv_num_vouchers));
        c.findViewById(R.id.ll_voucher).performClick();
        assertEquals("您暂无可用优惠券哦", ShadowToast.getTextOfLatestToast());

        assertEquals("借款前请仔细阅读借款协议，谨防电话诈骗", text(c, R.id.tv_notice));
        c.findViewById(R.id.iv_close_info).performClick();
        assertEquals(View.GONE, c.findViewById(R.id.rl_info).getVisibility());
        // Closing the notice is remembered: a new confirmation screen built from the same intent
        // has no tv_notice view at all.
        assertEquals(null, start(c.getIntent()).findViewById(R.id.tv_notice));
    }

    @Test
    public void couponPickSetsTheRepayValueAndNoneClearsIt() throws Exception {
        Activity c = start(next(card("13800138001", 300)));
        // A popup is already showing when the screen opens; it is dismissed before the coupon row
        // is used.
        pop().dismiss();
        c.findViewById(R.id.ll_voucher).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(R.id.lv_coupon);
        // populateItems lays out the list's rows so that getChildAt can return them.
        shadowOf(list).populateItems();
        list.getChildAt(1).performClick();
        idle();
        assertFalse(d.isShowing());
        // The second coupon takes 50.00 off, so the repay value drops from 2000.00 to 1950.00.
        assertEquals("-50.00元", text(c, R.id.tv_discounted_price));
        assertEquals("1950.00", value(c.findViewById(R.id.ll_content3), R.id.tv_value));

        c.findViewById(R.id.ll_voucher).performClick();
        // Reopening the dialog marks the chosen coupon and hides the no-coupon check. Choosing no
        // coupon shows 不使用券, hides the discount and restores 2000.00.
        assertTrue(list.getChildAt(1).findViewById(R.id.rb_voucher_select).isSelected());
        assertFalse(list.getChildAt(0).findViewById(R.id.rb_voucher_select).isSelected());
        assertEquals(View.INVISIBLE, d.findViewById(R.id.tv_no_coupon_check).getVisibility());
        d.findViewById(R.id.ll_no_coupon).performClick();
        assertEquals("不使用券", text(c, R.id.tv_num_vouchers));
        assertEquals(View.GONE, c.findViewById(R.id.tv_discounted_price).getVisibility());
        assertEquals("2000.00", value(c.findViewById(R.id.ll_content3), R.id.tv_value));
    }

    @Test
    public void nextStepGoesThroughDepositThenPayPasswordThenSmsPermission() throws Exception {
        Activity card = card("13800138001", 300);
        Activity c = start(next(card));
        CheckBox box = c.findViewById(R.id.ck_agreement);
        // The agreement checkbox enables and disables 下一步.
        box.setChecked(false);
        assertFalse(c.findViewById(R.id.btn_next).isEnabled());
        box.setChecked(true);
        assertTrue(c.findViewById(R.id.btn_next).isEnabled());
        assertTrue(pop().isShowing());
        pop().dismiss();
        c.findViewById(R.id.btn_next).performClick();
        idle();
        // For this account, 下一步 first shows the deposit popup. Opening without a code only gives a
        // toast, and the seven-digit "1380013" is rejected as a phone number. A full 11-digit
        // number gets a code sent and a countdown label that ends with "秒 ".
        View dep = pop().getContentView();
        assertTrue(pop().isShowing());
        dep.findViewById(R.id.btn_open).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ((TextView) dep.findViewById(R.id.reservation_number)).setText("1380013");
        dep.findViewById(R.id.get_verify_code).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((TextView) dep.findViewById(R.id.reservation_number)).setText("13800138001");
        dep.findViewById(R.id.get_verify_code).performClick();
        TestBackend.settle();
        assertTrue(value(dep, R.id.get_verify_code).endsWith("秒 "));
        ((TextView) dep.findViewById(R.id.verify_code)).setText(TestBackend.server.lastCode("13800138001", "deposit"));
        dep.findViewById(R.id.btn_open).performClick();
        TestBackend.settle();
        assertEquals("存管账户开通成功", ShadowToast.getTextOfLatestToast());
        assertFalse(pop().isShowing());

        // the opened account lets 下一步 go on; a coupon rides along in the bean
        c.findViewById(R.id.ll_voucher).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_coupon);
        shadowOf(list).populateItems();
        // The first coupon is picked; its id, C9101, is expected later in the bean passed to the
        // pay screen.
        list.getChildAt(0).performClick();
        idle();
        c.findViewById(R.id.btn_next).performClick();
        idle();
        // With the deposit account open but no trade password yet, 下一步 leads to setting the
        // password.
        Activity set = start(next(c));
        assertTrue(set instanceof SetTradePwdActivity);
        type(set, R.id.et_pay_pwd, "123456");
        type(set, R.id.et_pay_pwd_again, "123456");
        set.findViewById(R.id.tv_submit).performClick();
        TestBackend.settle();
        assertEquals("交易密码设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());
        c.findViewById(R.id.btn_next).performClick();
        assertEquals(Manifest.permission.READ_SMS, shadowOf(c).getLastRequestedPermission().requestedPermissions[0]);
        // Replies to the request with code 10001 and a denied result (-1); even so, 下一步 moves on
        // to the pay screen with OPERATE "LEND" and the bean.
        c.onRequestPermissionsResult(10001, new String[]{Manifest.permission.READ_SMS}, new int[]{-1});
        Intent pay = next(c);
        assertEquals(BankInputPwdActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("LEND", pay.getStringExtra("OPERATE"));
        assertEquals("C9101", ((ConfirmLoanBean) pay.getSerializableExtra("BEAN")).getCoupon_id());
    }

    @Test
    public void wrongPayPasswordOffersRetypeAndResetAndOtherFailuresThePlainDialog() throws Exception {
        Activity c = start(next(card("13800138006", 100)));
        grantSms();
        c.findViewById(R.id.btn_next).performClick();
        Intent payIntent = next(c);
        Activity pay = start(payIntent);
        // Each wrong password finishes the pay screen and shows an error dialog. The positive
        // button opens the pay screen again for a retype; the negative button, on the second pass,
        // leads to ForgetPayPwdActivity.
        for (int retype = 0; retype < 2; retype++) {
            type(pay, R.id.et_pay_pwd, "111111");
            pay.findViewById(R.id.tv_submit).performClick();
            TestBackend.settle();
            assertTrue(pay.isFinishing());
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals("交易密码错误，请重新输入", value(d.getWindow().getDecorView(), R.id.tv_alert_msg));
            d.findViewById(retype == 0 ? R.id.btn_alert_pos : R.id.btn_alert_neg).performClick();
            pay = start(next(c));
        }
        assertTrue(pay instanceof ForgetPayPwdActivity);
        pay.findViewById(R.id.tv_get_code).performClick();
        TestBackend.settle();
        // The reset code is the last one the server issued for this phone with the purpose
        // "find_pay_pwd".
        type(pay, R.id.et_code, TestBackend.server.lastCode("13800138006", "find_pay_pwd"));
        type(pay, R.id.et_pay_pwd, "666666");
        pay.findViewById(R.id.tv_submit).performClick();
        TestBackend.settle();
        assertEquals("交易密码重置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());

        c.findViewById(R.id.btn_next).performClick();
        pay = start(next(c));
        type(pay, R.id.et_pay_pwd, "666666");
        pay.findViewById(R.id.tv_submit).performClick();
        TestBackend.settle();
        // The reset password is accepted, and the success page is started with a non-empty
        // orderId.
        Intent success = next(pay);
        assertEquals(ApplySuccessActivity.class.getName(), success.getComponent().getClassName());
        assertTrue(success.getStringExtra("orderId").length() > 0);

        // the same order once more: the stand-in refuses it, and its message shows plainly
        pay = start(payIntent);
        type(pay, R.id.et_pay_pwd, "666666");
        pay.findViewById(R.id.tv_submit).performClick();
        TestBackend.settle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("您还有一笔借款尚未完成", value(d.getWindow().getDecorView(), R.id.tv_alert_msg));
        // This failure dialog has a single button: the negative one, relabelled 确定, while the
        // positive one is GONE.
        assertEquals("确定", value(d.getWindow().getDecorView(), R.id.btn_alert_neg));
        assertEquals(View.GONE, d.findViewById(R.id.btn_alert_pos).getVisibility());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void applySuccessShowsTheOrderAndTheAd() throws Exception {
        Activity c = start(next(card("13800138006", 100)));
        grantSms();
        c.findViewById(R.id.btn_next).performClick();
        Activity pay = start(next(c));
        type(pay, R.id.et_pay_pwd, "888888");
        pay.findViewById(R.id.tv_submit).performClick();
        TestBackend.settle();
        Activity s = start(next(pay));
        // The success page shows the principal, the total fee and the term of the order.
        assertEquals("￥1000.00", text(s, R.id.loan_money));
        assertEquals("￥14.00", text(s, R.id.synthesize_money));
        assertEquals("7天", text(s, R.id.loan_limit_days));
        s.findViewById(R.id.btn_detail).performClick();
        assertTrue(next(s).getStringExtra("url").contains("/page/detail?order_id="));

        PopupWindow ad = pop();
        assertTrue(ad.isShowing());
        View close = ad.getContentView().findViewById(R.id.iv_ad_close);
        float density = s.getResources().getDisplayMetrics().density;
        assertEquals((int) (270 * density), ((ViewGroup.MarginLayoutParams) close.getLayoutParams()).leftMargin);
        assertEquals((int) (300 * density), ((ImageView) ad.getContentView().findViewById(R.id.iv_ad_image)).getDrawable().getIntrinsicWidth());
        // Tapping the ad opens /page/activity, closes the popup and stores the ad id "ad201" under
        // "AdDailogId".
        ad.getContentView().findViewById(R.id.iv_ad_image).performClick();
        assertTrue(next(s).getStringExtra("url").endsWith("/page/activity"));
        assertFalse(ad.isShowing());
        assertEquals("ad201", SharePreferenceUtil.getInstance(s).getData("AdDailogId"));

        // 回首页 finishes the page and starts MainActivity with CLEAR_TOP and SINGLE_TOP set.
        s.findViewById(R.id.btn_go_home).performClick();
        assertTrue(s.isFinishing());
        Intent home = next(c);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());

        // a success with no dialog in it shows the order alone
        SharePreferenceUtil.getInstance(s).setData("creditLoanGetConfirmLoanGai", TestBackend.server.baseUrl() + "/api/creditAppIndex");
        s = start(new Intent(s, ApplySuccessActivity.class).putExtra("orderId", "D1"));
        assertEquals("￥", text(s, R.id.loan_money));
    }

    @Test
    public void depositStatusTwoOnlyAsksForAcknowledgement() throws Exception {
        // A deposit with status 2 needs only acknowledgement: the popup hides cancel and the code
        // row, its button reads 我已知悉, and a tap closes it.
        String json = "{\"money\":\"1000\",\"deposit\":{\"status\":2,\"bankcard\":\"招商银行(3344)\",\"phone_num\":\"13800138001\"}}";
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LendConfirmLoanActivity.class);
        start(i.putExtra("BEAN", com.galvovo.utils.ConvertUtil.toObject(json, ConfirmLoanBean.class)));
        View dep = pop().getContentView();
        assertEquals(View.GONE, dep.findViewById(R.id.btn_cancel).getVisibility());
        assertEquals(View.GONE, dep.findViewById(R.id.rl_verify_code).getVisibility());
        assertEquals("我已知悉", value(dep, R.id.btn_open));
        dep.findViewById(R.id.btn_open).performClick();
        assertFalse(pop().isShowing());
    }
}
