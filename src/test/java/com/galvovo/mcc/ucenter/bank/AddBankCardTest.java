/*
 * Exercises the add-bank-card screen in Robolectric against the local backend. One test reaches it
 * from the certification center after sign-in, chooses a bank from its dialog, types on the custom
 * number keyboard, sends and enters a code, and sees the bound card on return. The field b holds
 * the screen under test, and every id-based helper reads from it, so each test sets b before using
 * them. click idles the main looper for a second, clicks and settles the backend, and its id form
 * returns the latest toast. The second test walks the per-field checks in order.
 */
package com.galvovo.mcc.ucenter.bank;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovo.mcc.R;
import com.galvovo.mcc.TestBackend;
import com.galvovo.mcc.certification_center.CertificationCenterActivity;
import com.galvovo.mcc.events.ChangePayPwdEvent;
import com.galvovo.mcc.ucenter.bank.card.AddBankCardActivity;
import com.galvovo.mcc.ucenter.init.LoginActivity;
import com.galvovo.mcc.util.SharePreferenceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddBankCardTest {
    /**
     * Set by each test before any id-based helper runs.
     */
    private AddBankCardActivity b;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    private static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
        TestBackend.settle();
    }

    /**
     * Returns the latest toast, which can be one left from an earlier step if this click raised
     * none.
     */
    private String click(int id) {
        click(b.findViewById(id));
        return ShadowToast.getTextOfLatestToast();
    }

    private String text(int id) {
        return ((TextView) b.findViewById(id)).getText().toString();
    }

    /** Touches the field, which opens the number keyboard, and types on its keys. */
    private void type(int id, String digits) {
        // A down event stamped with the current uptime focuses the field and brings up the
        // keyboard; no up event is sent.
        long t = SystemClock.uptimeMillis();
        b.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (char c : digits.toCharArray()) {
            b.findViewById(R.id.llCustomerKb).findViewWithTag("" + c).performClick();
        }
    }

    /**
     * Opens the bank dialog and clicks every row whose item equals bank; the dialog is returned
     * even when no row matched.
     */
    private Dialog pick(String bank) {
        click(R.id.layout_choose_bank);
        Dialog d = ShadowDialog.getLatestDialog();
        ListView lv = (ListView) d.findViewById(R.id.lv_bank_list);
        for (int i = 0; i < lv.getCount(); i++) {
            if (bank.equals(lv.getItemAtPosition(i))) {
                shadowOf(lv).performItemClick(i);
            }
        }
        return d;
    }

    private static View bankRow(CertificationCenterActivity a) {
        ViewGroup g = (ViewGroup) a.findViewById(R.id.ll_base_content);
        // Returns the first child whose tv_title holds the bank-card row title.
        for (int i = 0; ; i++) {
            if ("收款银行卡".contentEquals(((TextView) g.getChildAt(i).findViewById(R.id.tv_title)).getText())) {
                return g.getChildAt(i);
            }
        }
    }

    @Test
    public void bindsACardFromTheCertificationCenter() {
        // Signs in directly with a phone extra, skipping the phone screen, and the certification
        // center is built from the Intent the login started.
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("phone", "13800138002")).setup().get();
        ((EditText) l.findViewById(R.id.et_password)).setText("123456");
        click(l.findViewById(R.id.tv_login));
        ActivityController<CertificationCenterActivity> c = Robolectric.buildActivity(CertificationCenterActivity.class, shadowOf(l).getNextStartedActivity()).setup();
        TestBackend.settle();
        click(bankRow(c.get()));
        SharePreferenceUtil sp = SharePreferenceUtil.getInstance(l);
        String banks = sp.getData("creditCardBankCardInfo");
        // The saved list is restored before the real pick below.
        sp.setData("creditCardBankCardInfo", sp.getData("creditReportList")); // answers an empty item list
        b = Robolectric.buildActivity(AddBankCardActivity.class, shadowOf(c.get()).getNextStartedActivity()).setup().get();
        TestBackend.settle();
        assertEquals("王五", text(R.id.tv_user_rname));
        click(R.id.layout_choose_bank);
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog, not asked again
        sp.setData("creditCardBankCardInfo", banks);
        Dialog d = pick("光大银行");
        // Ten banks are listed with a tip line, and choosing this bank raises a second alert
        // dialog, which getLatestDialog returns.
        assertEquals(10, ((ListView) d.findViewById(R.id.lv_bank_list)).getCount());
        assertEquals("请绑定本人名下的储蓄卡；邮储银行、光大银行暂不支持还款代扣", ((TextView) d.findViewById(R.id.tv_bank_tips)).getText());
        d = ShadowDialog.getLatestDialog();
        assertEquals("由于光大银行不支持还款代扣，建议优先选择其他银行卡", ((TextView) d.findViewById(R.id.tv_alert_msg)).getText());
        assertEquals("光大银行", text(R.id.tv_bank_name));
        type(R.id.et_bankcard_num, "6226990011223344");
        // Digits are grouped in fours with spaces as they are typed, so 16 digits become four
        // groups.
        assertEquals("6226 9900 1122 3344", text(R.id.et_bankcard_num));
        type(R.id.et_phone_num, "13800138002");
        // Sending starts the countdown on tv_send_code and makes the backend record a code under
        // the card purpose, which is read back below.
        click(R.id.tv_send_code);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // ten seconds on; a frame drawn between start() and the first tick may take its millisecond
        assertTrue(text(R.id.tv_send_code).matches("(49|50)秒 "));
        ((EditText) b.findViewById(R.id.et_verifycode)).setText(TestBackend.server.lastCode("13800138002", "card"));
        // Submitting binds the card, shows the success toast and finishes the screen.
        assertEquals("绑定银行卡成功", click(R.id.btn_submit));
        assertTrue(b.isFinishing());
        // Pausing and resuming the certification center refreshes it, so the bank row then shows
        // the bound bank with its last four digits.
        c.pause().resume();
        TestBackend.settle();
        assertEquals(View.VISIBLE, bankRow(c.get()).findViewById(R.id.ll_over).getVisibility());
        assertEquals("光大银行(3344)", ((TextView) bankRow(c.get()).findViewById(R.id.tv_info)).getText());
    }

    @Test
    public void sendAndSaveCheckEachField() {
        // Built without sign-in or extras, so the checks run in field order and the code request
        // is refused by the backend at the end.
        b = Robolectric.buildActivity(AddBankCardActivity.class).setup().get();
        TestBackend.settle();
        assertEquals("请选择银行", click(R.id.tv_send_code));
        assertEquals("请选择银行", click(R.id.btn_submit));
        // Picking a bank without a warning closes the dialog and raises no alert.
        assertFalse(pick("中国工商银行").isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("请输入银行卡号", click(R.id.tv_send_code));
        assertEquals("请输入银行卡号", click(R.id.btn_submit));
        type(R.id.et_bankcard_num, "6222020200112345");
        assertEquals("请输入正确的手机号码", click(R.id.tv_send_code));
        // Ten digits fail the phone check; typing one more key appends a digit, making eleven.
        type(R.id.et_phone_num, "1380013800");
        assertEquals("请输入正确的手机号码", click(R.id.btn_submit));
        type(R.id.et_phone_num, "2");
        assertEquals("请输入短信验证码", click(R.id.btn_submit));
        // With every field valid, the request reaches the backend, which refuses it as not signed
        // in; the button then offers a resend and stays enabled.
        assertEquals("请先登录", click(R.id.tv_send_code));
        assertEquals("重新发送", text(R.id.tv_send_code));
        assertTrue(b.findViewById(R.id.tv_send_code).isEnabled());
        // Posting ChangePayPwdEvent on the default EventBus finishes the screen, so the screen is
        // subscribed while it is open.
        EventBus.getDefault().post(new ChangePayPwdEvent());
        assertTrue(b.isFinishing());
    }
}
