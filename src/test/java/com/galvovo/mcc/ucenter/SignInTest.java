/*
 * Walks the sign-in and registration screens end to end in Robolectric against the local test
 * backend. Each flow starts with MyApplication.toLogin, which opens RegisterPhoneActivity. In
 * these tests a known number leads to LoginActivity and a fresh one leads to
 * RegisterPasswordActivity, and the test builds that next screen from the Intent that was
 * recorded. The helpers keep a strict order: click idles the main looper, clicks, waits for
 * ViewUtil's loading field to clear, then settles the backend. Toasts, preferences and started
 * activities are therefore checked only after each answer has been handled.
 */
package com.galvovo.mcc.ucenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvovo.mcc.FragmentFactory.FragmentStatus;
import com.galvovo.mcc.MainActivity;
import com.galvovo.mcc.R;
import com.galvovo.mcc.TestBackend;
import com.galvovo.mcc.certification_center.CertificationCenterActivity;
import com.galvovo.mcc.certification_center.emergency_contact.AuthEmergencyContactActivity;
import com.galvovo.mcc.component.MyApplication;
import com.galvovo.mcc.more.AccountFragment;
import com.galvovo.mcc.ucenter.activities.LoanWebViewActivity;
import com.galvovo.mcc.ucenter.init.LoginActivity;
import com.galvovo.mcc.ucenter.init.RegisterPhoneActivity;
import com.galvovo.mcc.ucenter.password.login.ForgetPwdActivity;
import com.galvovo.mcc.ucenter.password.login.RegisterPasswordActivity;
import com.galvovo.mcc.util.SharePreferenceUtil;
import com.galvovo.utils.ViewUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Random;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void registersANewPhoneTypedOnTheNumberKeyboard() {
        // A random number in the 139 range makes each run register a phone that has not been used
        // before.
        String phone = newPhone();
        RegisterPhoneActivity a = open(RegisterPhoneActivity.class, true);
        EditText field = a.findViewById(R.id.et_phone_number);
        View kb = a.findViewById(R.id.llCustomerKb);
        // A touch near the left edge opens the custom number keyboard rather than the soft input,
        // as the visibility and IME checks confirm.
        touch(field, 10);
        assertEquals(View.VISIBLE, kb.getVisibility());
        // One stray digit is typed so that touching the clear strip has something to erase.
        kb.findViewWithTag("9").performClick();
        // For a field 300 wide with 40 of right padding, x is 262, two pixels inside the padding
        // area where the clear strip sits.
        touch(field, field.getWidth() - field.getTotalPaddingRight() + 2); // the clear strip
        assertEquals("", field.getText().toString());
        for (char c : phone.toCharArray()) {
            kb.findViewWithTag("" + c).performClick();
        }
        // Deleting the eleventh digit and retyping it from phone.substring(10) exercises the del
        // key, and the field must still end up equal to the whole number.
        kb.findViewWithTag("del").performClick();
        kb.findViewWithTag(phone.substring(10)).performClick();
        assertEquals(phone, field.getText().toString());
        // The system soft keyboard must stay hidden, because all input came from the custom
        // keyboard.
        assertFalse(shadowOf((InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        // For a fresh number, the click starts the password form, and open(…, false) builds it
        // from that Intent.
        click(a, R.id.tv_next);
        Activity p = open(RegisterPasswordActivity.class, false);
        // The backend records each code it sends by phone and purpose, so the test types the
        // register code back.
        type(p, R.id.et_code, TestBackend.server.lastCode(phone, "register"));
        type(p, R.id.et_password, "abc123");
        click(p, R.id.tv_submit);
        // Registration leaves the user signed in, stores the number under Uname and starts
        // MainActivity.
        assertTrue(MyApplication.getConfig().getLoginStatus());
        assertEquals(phone, SharePreferenceUtil.getInstance(p).getData("Uname"));
        started(MainActivity.class);
    }

    @Test
    public void signInRecordsTheUserAndReloadsTheOpenAccountTab() {
        // Resets the static fragment reference shared across tests before a new MainActivity
        // builds its account tab.
        AccountFragment.fragment = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.changeTab(FragmentStatus.Account);
        // Lets the account tab's own backend request finish before sign-in begins.
        TestBackend.settle();
        LoginActivity l = enter("13800138000", LoginActivity.class);
        // The login screen shows the known number masked in the middle, and a password hint for an
        // existing account.
        assertEquals("138****8000", ((TextView) l.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("该手机号已注册，请输入登录密码", ((TextView) l.findViewById(R.id.et_password)).getHint());
        signIn(l, "123456");
        SharePreferenceUtil sp = SharePreferenceUtil.getInstance(main);
        assertTrue(MyApplication.getConfig().getLoginStatus());
        assertEquals("张三", sp.getData("Rname"));
        assertTrue(sp.getBoolData("isMust_auth", false));
        // The account tab of the MainActivity that stayed open must show the signed-in number
        // without the test rebuilding it.
        View tab = main.getSupportFragmentManager().findFragmentByTag("Account").getView();
        assertEquals("138****8000", ((TextView) tab.findViewById(R.id.tv_user_name)).getText().toString());
        started(MainActivity.class);
        // After starting MainActivity, the login screen finishes.
        assertTrue(l.isFinishing());
    }

    @Test
    public void signingInAgainAfterTheAccountTabWasShownReachesOnlyTheLiveTab() {
        // Signs in once with the account tab shown, destroys that MainActivity, then signs in
        // again from a second one whose tab is open; the tab of the live activity must show the
        // second user.
        AccountFragment.fragment = null;
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        first.get().changeTab(FragmentStatus.Account);
        TestBackend.settle();
        signIn(enter("13800138007", LoginActivity.class), "123456");
        first.pause().stop().destroy(); // the sign-in's CLEAR_TASK closes the old screen
        // The MainActivity started by the first sign-in becomes the live screen for the second
        // round.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup().get();
        main.changeTab(FragmentStatus.Account);
        TestBackend.settle();
        signIn(enter("13800138000", LoginActivity.class), "123456");
        View tab = main.getSupportFragmentManager().findFragmentByTag("Account").getView();
        assertEquals("138****8000", ((TextView) tab.findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void specialUserGoesThroughTheDialogToTheContactFormOnce() {
        // For this number, sign-in shows a dialog and keeps the login screen open until the
        // dialog's positive button is pressed.
        LoginActivity l = enter("13800138008", LoginActivity.class);
        signIn(l, "123456");
        Dialog d = ShadowDialog.getLatestDialog();
        assertFalse(l.isFinishing());
        d.findViewById(R.id.btn_alert_pos).performClick();
        // That button starts MainActivity first and then the emergency-contact form.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup();
        started(AuthEmergencyContactActivity.class);
        // Pausing and resuming MainActivity must not start the contact form a second time.
        main.pause().resume();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(l.isFinishing());
    }

    @Test
    public void partnerOfferPopupOpensTheLinkMoreClosesItAndBackClosesBoth() {
        LoginActivity l = enter("13800138009", LoginActivity.class);
        // The popup appears on a delay: it is not yet showing after 400 ms, and it is showing
        // after 200 ms more.
        PopupWindow popup = popupAfter(400);
        assertTrue(popup == null || !popup.isShowing());
        popup = popupAfter(200);
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.rl_confirm).performClick();
        // The link is the backend's partner page, with the phone appended as a query parameter.
        String link = TestBackend.server.baseUrl() + "/page/partner?x=1&phone=13800138009";
        assertEquals(link, started(LoanWebViewActivity.class).getStringExtra("url"));
        assertFalse(popup.isShowing());

        // Each of the three parts re-enters from the phone screen so that it gets a fresh popup.
        l = enter("13800138009", LoginActivity.class);
        popup = popupAfter(600);
        // Opening the more sheet dismisses the popup and shows the sheet's dialog.
        click(l, R.id.tv_login_more);
        assertFalse(popup.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        l = enter("13800138009", LoginActivity.class);
        popup = popupAfter(600);
        // Back is sent straight to onKeyDown, and one press both hides the popup and finishes the
        // screen.
        l.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(popup.isShowing());
        assertTrue(l.isFinishing());
    }

    @Test
    public void moreSheetReturnsToTheSamePhoneScreenEmptied() {
        // A single RegisterPhoneActivity controller is reused for both sheet items; newIntent
        // delivers the Intent each item starts, after which the phone field must be empty.
        ActivityController<RegisterPhoneActivity> c = Robolectric.buildActivity(RegisterPhoneActivity.class).setup();
        for (String item : new String[]{"注册", "切换账户"}) {
            type(c.get(), R.id.et_phone_number, "13800138000");
            click(c.get(), R.id.tv_next);
            LoginActivity l = open(LoginActivity.class, false);
            click(l, R.id.tv_login_more);
            ArrayList<View> found = new ArrayList<>();
            // The sheet row is found by its visible text on the dialog's decor view, and the first
            // match is clicked.
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, item, View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();
            c.newIntent(started(RegisterPhoneActivity.class));
            assertTrue(l.isFinishing());
            assertEquals("", ((TextView) c.get().findViewById(R.id.et_phone_number)).getText().toString());
        }
    }

    @Test
    public void forgottenPasswordIsResetAndOnlyTheNewOneSignsIn() {
        // Registers a fresh number with one password, resets it through the forgotten-password
        // screen, and then checks that only the new password signs in.
        String phone = newPhone();
        Activity p = enter(phone, RegisterPasswordActivity.class);
        type(p, R.id.et_code, TestBackend.server.lastCode(phone, "register"));
        type(p, R.id.et_password, "123456");
        click(p, R.id.tv_submit);
        started(MainActivity.class);
        LoginActivity l = enter(phone, LoginActivity.class);
        click(l, R.id.tv_forget_pwd);
        ForgetPwdActivity f = open(ForgetPwdActivity.class, false);
        // Opened from the login screen, the reset screen gets isReal as false; the default of true
        // makes a missing extra fail the check.
        assertFalse(f.getIntent().getBooleanExtra("isReal", true));
        type(f, R.id.et_code, TestBackend.server.lastCode(phone, "find_pwd"));
        type(f, R.id.et_password, "654321");
        click(f, R.id.tv_submit);
        // Submitting the reset closes that screen and leaves the same LoginActivity l for the next
        // sign-ins.
        assertTrue(f.isFinishing());
        signIn(l, "123456");
        assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        signIn(l, "654321");
        // After the new password works, this user is not flagged isMust_auth, and the
        // certification center that opens hides its back button.
        assertFalse(SharePreferenceUtil.getInstance(l).getBoolData("isMust_auth", true));
        Activity cc = open(CertificationCenterActivity.class, false);
        assertEquals(View.GONE, cc.findViewById(R.id.iv_back).getVisibility());
    }

    @Test
    public void registrationRefusesAnEmptyOrMalformedPhoneAndAWrongCode() {
        // An empty number and a malformed number are each refused with a toast, and no register
        // code is recorded for the malformed one.
        RegisterPhoneActivity a = open(RegisterPhoneActivity.class, true);
        click(a, R.id.tv_next);
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_phone_number, "12345678901");
        click(a, R.id.tv_next);
        assertEquals("手机号码输入不正确", ShadowToast.getTextOfLatestToast());
        assertNull(TestBackend.server.lastCode("12345678901", "register"));
        Activity p = enter(newPhone(), RegisterPasswordActivity.class);
        // A wrong code is refused with a toast, and no screen is started.
        type(p, R.id.et_code, "0");
        type(p, R.id.et_password, "123456");
        click(p, R.id.tv_submit);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void signInRefusesAShortOrWrongPassword() {
        // Five characters draw the length message, and seven pass that check but are refused as
        // wrong; neither attempt signs in or starts a screen.
        LoginActivity l = enter("13800138000", LoginActivity.class);
        signIn(l, "12345");
        assertEquals("密码必须为6~16字符", ShadowToast.getTextOfLatestToast()); // not the stand-in's answer
        signIn(l, "1234567");
        assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(MyApplication.getConfig().getLoginStatus());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static String newPhone() {
        // nextInt(99999999) yields 0 to 99999998, so the result runs from 13900000000 to
        // 13999999998, always eleven digits.
        return String.valueOf(13900000000L + new Random().nextInt(99999999));
    }

    private static Intent started(Class<?> c) {
        // Takes the next started Intent off the queue and fails if it targets another class, so
        // each call consumes one Intent.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The next started screen; first through MyApplication.toLogin when toLogin. */
    private static <T extends Activity> T open(Class<T> c, boolean toLogin) {
        if (toLogin) {
            MyApplication.toLogin(RuntimeEnvironment.getApplication());
        }
        // Building from started(c) both checks that c was started and gives the activity its real
        // Intent extras.
        return Robolectric.buildActivity(c, started(c)).setup().get();
    }

    /** From MyApplication.toLogin: the number, 下一步, and the screen that follows. */
    private static <T extends Activity> T enter(String phone, Class<T> next) {
        RegisterPhoneActivity a = open(RegisterPhoneActivity.class, true);
        type(a, R.id.et_phone_number, phone);
        click(a, R.id.tv_next);
        // The screen after the next button depends on the number, so the caller names the class it
        // expects.
        return open(next, false);
    }

    private static void signIn(LoginActivity l, String password) {
        // Types and clicks without checking the result; callers read toasts, preferences or login
        // status afterwards.
        type(l, R.id.et_password, password);
        click(l, R.id.tv_login);
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        // Idles the main looper for a second before each click so that delayed work from the
        // previous step has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.findViewById(id).performClick();
        try { // until the answer has hidden the loading dialog
            // ViewUtil's private static loading field is read by reflection, and the wait ends
            // when it becomes null.
            Field loading = ViewUtil.class.getDeclaredField("loading");
            loading.setAccessible(true);
            TestBackend.waitFor(() -> loading.get(null) == null);
        } catch (Exception e) {
            // A reflection failure or a failed wait fails the test as an AssertionError.
            throw new AssertionError(e);
        }
        // Settles after the wait so that work posted back by the answer has run before the caller
        // asserts.
        TestBackend.settle();
    }

    private static void touch(View v, float x) {
        // Sends a down and an up at the same point straight to the view, enough for touch handling
        // that acts on either event.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
    }

    private static PopupWindow popupAfter(long ms) {
        // Advances the main looper by ms and returns the latest popup the application has seen, or
        // null if there is none yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
