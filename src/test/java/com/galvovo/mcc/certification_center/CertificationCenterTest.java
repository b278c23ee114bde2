/*
 * Drives the certification center and the screens it opens against one backend server started for
 * the whole class, so any state the server keeps is shared by every test here. Helpers sign in
 * through LoginActivity, open activities and wait for replies, find item rows by their title text
 * and read the text of alert dialogs. Each test signs in with its own phone number and asserts on
 * what the backend returns for that account. Expected values must therefore match the backend's
 * data for that number.
 */
package com.galvovo.mcc.certification_center;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvovo.mcc.MainActivity;
import com.galvovo.mcc.R;
import com.galvovo.mcc.TestBackend;
import com.galvovo.mcc.certification_center.credit_card.LendLimitActivity;
import com.galvovo.mcc.certification_center.emergency_contact.AuthEmergencyContactActivity;
import com.galvovo.mcc.repository.http.entity.card.LiftQuotaBean;
import com.galvovo.mcc.repository.http.entity.card.LiftQuotaResponseBean;
import com.galvovo.mcc.ucenter.activities.LoanWebViewActivity;
import com.galvovo.mcc.ucenter.init.LoginActivity;
import com.galvovo.mcc.ucenter.quota_manage.QuotaManageActivity;
import com.galvovo.mcc.util.SharePreferenceUtil;
import com.galvovo.mcc.util.Tool;
import com.galvovo.utils.ConvertUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CertificationCenterTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /**
     * Signs in by opening LoginActivity with the phone as an extra, typing a fixed password and
     * tapping login. It returns the intent LoginActivity started next, or null if it started none.
     */
    private static Intent signIn(String phone) {
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("phone", phone)).setup().get();
        ((EditText) l.findViewById(R.id.et_password)).setText("123456");
        l.findViewById(R.id.tv_login).performClick();
        TestBackend.settle();
        return shadowOf(l).getNextStartedActivity();
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, resume and visible. Settling
        // afterwards lets the screen's first requests finish before anything is asserted.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        TestBackend.settle();
        return c;
    }

    private static void idle() {
        // This advances the main looper's clock by one second and runs everything posted with a
        // delay up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void scroll(ListView lv, int position) {
        // The list jumps to the position. Idling and settling then run the scroll callbacks and
        // let any load-more request that reaching the end started complete.
        lv.setSelection(position);
        idle();
        TestBackend.settle();
    }

    private static void click(View v) {
        // Moving the clock forward before each click keeps time-based guards, such as
        // NoDoubleClickListener's 500 ms window, from dropping taps made in quick succession.
        idle();
        v.performClick();
        TestBackend.settle();
    }

    private static Intent tap(Activity a, String title) {
        // The result is null when the tap started nothing, for example when an earlier step is
        // still missing.
        click(row(a, title));
        return shadowOf(a).getNextStartedActivity();
    }

    private static View row(Activity a, String title) {
        // The base section is searched before the higher section, and the first row whose tv_title
        // matches is returned. When nothing matches the result is null, and callers such as done()
        // then throw.
        for (int id : new int[]{R.id.ll_base_content, R.id.ll_high_content}) {
            ViewGroup g = (ViewGroup) a.findViewById(id);
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = g.getChildAt(i).findViewById(R.id.tv_title); // none in section titles
                if (t != null && title.equals(t.getText().toString())) {
                    return g.getChildAt(i);
                }
            }
        }
        return null;
    }

    private static boolean done(Activity a, String title) {
        // A row counts as completed when its ll_over view is visible.
        return row(a, title).findViewById(R.id.ll_over).getVisibility() == View.VISIBLE;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The result is null once the latest dialog has been dismissed, so tests use null to show
        // the last alert was closed.
        return d.isShowing() ? text(d.getWindow().getDecorView(), R.id.tv_alert_msg) : null;
    }

    /** Drags down from the top and lets go. */
    private static void pull(View v) {
        // The gesture presses at y 10, moves to 30 and then 400, and releases at 400, all at x 50
        // and with one timestamp. That puts the release 390 px below the press, beyond a 60 dp
        // pull threshold even at density 3.0, where it is 180 px.
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 30}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            // The events go through dispatchTouchEvent, so the view and its children receive them
            // in the normal dispatch order.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
        }
        TestBackend.settle();
    }

    /**
     * Opens the center from the home header's ll_edu view, so the back arrow shows. It then
     * checks, for this account, the limit, the completed card row with its bank text, the news
     * link and both quota dialogs. Finally the bottom button must start MainActivity, store
     * isMust_auth as true and finish the center.
     */
    @Test
    public void openedFromHomeHeaderShowsLimitAndGoesToMain() {
        signIn("13800138000");
        MainActivity m = open(MainActivity.class, null).get();
        m.findViewById(R.id.ll_edu).performClick();
        // The center is built from the intent MainActivity started, so it receives whatever extras
        // the home screen set.
        CertificationCenterActivity a = open(CertificationCenterActivity.class, shadowOf(m).getNextStartedActivity()).get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_back).getVisibility());
        assertEquals("3000", text(a, R.id.tv_quota_auth_title));
        assertTrue(done(a, "收款银行卡"));
        assertEquals("中国工商银行(5678)", text(row(a, "收款银行卡"), R.id.tv_info));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_quota_news).getVisibility());
        click(a.findViewById(R.id.iv_quota_news));
        // The expected link is built from the server's base URL, so it follows whatever port the
        // server was given at start.
        assertEquals(TestBackend.server.baseUrl() + "/page/activity", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        assertTrue(a.findViewById(R.id.rl_quota_button).isEnabled());
        click(a.findViewById(R.id.rl_quota_button));
        assertEquals("您当前的借款额度为3000元", dialogText());
        click(a.findViewById(R.id.rl_quota_auth_rotate));
        assertEquals("您的额度已是最新，按时还款可提升额度", dialogText());
        click(a.findViewById(R.id.rl_qww));
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SharePreferenceUtil.getInstance(a).getBoolData("isMust_auth", false));
        assertTrue(a.isFinishing());
    }

    /**
     * Opens the center with the intent LoginActivity started after sign-in, and in that case no
     * back arrow shows. Personal information is incomplete for this account, so the quota button
     * is disabled and the bottom button only shows a toast.
     */
    @Test
    public void afterSignInHasNoBackReloadsAndRefusesNextStep() {
        ActivityController<CertificationCenterActivity> c = open(CertificationCenterActivity.class, signIn("13800138009"));
        CertificationCenterActivity a = c.get();
        assertEquals(View.GONE, a.findViewById(R.id.iv_back).getVisibility());
        assertEquals("完成认证即可获得借款额度", text(a, R.id.tv_quota_title));
        assertFalse(a.findViewById(R.id.rl_quota_button).isEnabled());
        assertFalse(done(a, "个人信息"));
        click(a.findViewById(R.id.rl_qww));
        assertEquals("完善个人资料才能查看借款额度", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        View before = row(a, "个人信息");
        pull(a.findViewById(R.id.ptr_loan_sv));
        // Java evaluates arguments left to right, so the first argument is the old row and the
        // second is the row found after the pull, which is also kept for the next check. Getting a
        // different View object proves the list was rebuilt.
        assertNotSame(before, before = row(a, "个人信息"));
        // A pause followed by a resume must reload too, giving yet another row object.
        c.pause().resume();
        TestBackend.settle();
        assertNotSame(before, row(a, "个人信息"));
        // With personal information missing, tapping the card row starts nothing and opens an
        // alert instead.
        assertNull(tap(a, "收款银行卡"));
        assertEquals("亲，请先填写个人信息哦~", dialogText());
    }

    /**
     * Once the positive button has closed this account's notice, a pause and resume reloads
     * without showing it again, so dialogText is null.
     */
    @Test
    public void messageBoxShowsUntilAcknowledged() {
        signIn("13800138007");
        ActivityController<CertificationCenterActivity> c = open(CertificationCenterActivity.class, null);
        assertEquals("您绑定的中国邮政储蓄银行不支持还款代扣，请在还款日前主动还款", dialogText());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_pos));
        c.pause().resume();
        TestBackend.settle();
        assertNull(dialogText());
    }

    /**
     * Opened without signing in, the load fails with a toast and the no-data view shows. Signing
     * in and then tapping the emotion icon reloads the screen into the item list.
     */
    @Test
    public void failedLoadShowsNoDataViewWhoseIconReloads() {
        CertificationCenterActivity a = open(CertificationCenterActivity.class, null).get();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_no_data).getVisibility());
        assertEquals("无网络信号", text(a, R.id.tv_message));
        signIn("13800138000");
        click(a.findViewById(R.id.iv_emotion));
        assertEquals(View.GONE, a.findViewById(R.id.ll_no_data).getVisibility());
        assertTrue(done(a, "个人信息"));
    }

    @Test
    public void itemTapsOpenTheirScreens() {
        signIn("13800138000");
        CertificationCenterActivity a = open(CertificationCenterActivity.class, null).get();
        String page = TestBackend.server.baseUrl() + "/page/";
        // Four rows open LoanWebViewActivity, each with a URL under the server's /page/ path.
        for (String[] t : new String[][]{{"收款银行卡", "card"}, {"个人信息", "cert_personal"}, {"芝麻信用", "cert_zmxy"}, {"社保", "cert_social"}}) {
            Intent i = tap(a, t[0]);
            assertEquals(LoanWebViewActivity.class.getName(), i.getComponent().getClassName());
            assertEquals(page + t[1], i.getStringExtra("url"));
        }
        Intent i = tap(a, "紧急联系人");
        assertEquals(AuthEmergencyContactActivity.class.getName(), i.getComponent().getClassName());
        // showTip is read with a default of true, so getting false proves the center set the extra
        // explicitly.
        assertFalse(i.getBooleanExtra("showTip", true));
        assertEquals(LendLimitActivity.class.getName(), tap(a, "信用卡").getComponent().getClassName());
    }

    /**
     * Goes through the contact form's checks in order: empty name, then empty mobile, then a
     * successful save that finishes the screen. After that, the center's row shows as completed on
     * resume, and reopening the form shows the saved mobile number, so the save is returned on the
     * next load.
     */
    @Test
    public void emergencyContactIsCheckedSavedAndShown() {
        ActivityController<CertificationCenterActivity> c = open(CertificationCenterActivity.class, signIn("13800138002"));
        CertificationCenterActivity a = c.get();
        Intent i = tap(a, "紧急联系人");
        // The intent from the tap is kept and used again later to reopen the form.
        Activity e = open(AuthEmergencyContactActivity.class, i).get();
        assertEquals(View.VISIBLE, e.findViewById(R.id.tv_tip).getVisibility());
        assertEquals("", text(e, R.id.et_name));
        click(e.findViewById(R.id.tv_save));
        assertEquals("请输入联系人姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) e.findViewById(R.id.et_name)).setText("王小二");
        click(e.findViewById(R.id.tv_save));
        assertEquals("请输入联系人手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) e.findViewById(R.id.et_mobile)).setText("13912345678");
        click(e.findViewById(R.id.tv_save));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(e.isFinishing());
        c.pause().resume();
        TestBackend.settle();
        assertTrue(done(a, "紧急联系人"));
        e = open(AuthEmergencyContactActivity.class, i).get();
        assertEquals("13912345678", text(e, R.id.et_mobile));
    }

    /**
     * For this account the regular quota button is gone and the higher-limit button takes its
     * place. The button becomes enabled only after the contact step is saved, and then it shows
     * the new limit.
     */
    @Test
    public void cardTypeTwoButtonSitsBelowTheHigherSectionAndGetsTheLimitOnceTheBaseIsDone() {
        signIn("13800138008");
        ActivityController<CertificationCenterActivity> c = open(CertificationCenterActivity.class, null);
        CertificationCenterActivity a = c.get();
        ViewGroup high = a.findViewById(R.id.ll_high_content);
        View button = a.findViewById(R.id.rl_quota_higher_button);
        assertEquals(View.GONE, a.findViewById(R.id.rl_quota_button).getVisibility());
        assertSame(a.payCardView, high.getChildAt(high.getChildCount() - 1));
        assertFalse(button.isEnabled());
        Activity e = open(AuthEmergencyContactActivity.class, tap(a, "紧急联系人")).get();
        ((EditText) e.findViewById(R.id.et_name)).setText("王小二");
        ((EditText) e.findViewById(R.id.et_mobile)).setText("13912345678");
        click(e.findViewById(R.id.tv_save));
        c.pause().resume();
        TestBackend.settle();
        // This is checked again after the reload, so rebuilding the higher section must put the
        // pay card last every time.
        assertSame(a.payCardView, high.getChildAt(high.getChildCount() - 1));
        assertTrue(button.isEnabled());
        click(button);
        assertEquals("恭喜您获得2000元借款额度", dialogText());
    }

    /**
     * Goes from the credit card row to LendLimitActivity and then to QuotaManageActivity, checking
     * the limit texts and the first page of records.
     */
    @Test
    public void lendLimitShowsTheLimitAndOpensQuotaRecords() {
        signIn("13800138000");
        CertificationCenterActivity a = open(CertificationCenterActivity.class, null).get();
        Activity l = open(LendLimitActivity.class, tap(a, "信用卡")).get();
        assertEquals("3000元", text(l, R.id.tv_limit));
        click(l.findViewById(R.id.tv_quota_manage));
        Activity q = open(QuotaManageActivity.class, shadowOf(l).getNextStartedActivity()).get();
        assertEquals("3000", text(q, R.id.quota_account));
        assertEquals("额度累计提升3200元，点滴信用贵在积累", text(q, R.id.total_inc));
        // Child 1 is taken as the first record, so exactly one header view must come before it on
        // screen.
        View first = ((ListView) q.findViewById(R.id.manage_record)).getChildAt(1);
        assertEquals("逾期降额 借款逾期降低额度 -100", text(first, R.id.title) + " " + text(first, R.id.desc) + " " + text(first, R.id.account));
        assertEquals(10, rows(q));
    }

    private static int rows(Activity q) {
        // Counts data rows only, because getCount includes header and footer views. With one
        // header, one footer and ten records, getCount is 12 and this returns 10.
        ListView lv = (ListView) q.findViewById(R.id.manage_record);
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /**
     * Pages through the records using the URL stored in shared preferences. A failed load-more
     * must keep the first page, and restoring the URL loads the remaining records for 12 in total.
     * A further scroll must not show the no-data view, and a pull reloads back to the first page
     * of 10.
     */
    @Test
    public void quotaPagesToTheLastAndPullDownReloads() {
        signIn("13800138000");
        Activity q = open(QuotaManageActivity.class, null).get();
        ListView lv = (ListView) q.findViewById(R.id.manage_record);
        SharePreferenceUtil sp = SharePreferenceUtil.getInstance(q);
        String url = sp.getData("discoverQuotaLog");
        // Pointing the stored discoverQuotaLog URL at an unknown path makes the next load against
        // it fail.
        sp.setData("discoverQuotaLog", TestBackend.server.baseUrl() + "/api/gone");
        // With a header, ten records and a footer, getCount() is 12, so position 10 is the last
        // record and the list reports its bottom as visible.
        scroll(lv, lv.getCount() - 2);
        assertEquals(10, rows(q)); // a failed load-more keeps the first page
        sp.setData("discoverQuotaLog", url);
        // Going back to the top first means the next jump to the end produces a fresh scroll event
        // at the bottom.
        scroll(lv, 0);
        scroll(lv, lv.getCount() - 2);
        assertEquals(12, rows(q));
        scroll(lv, 0);
        scroll(lv, lv.getCount() - 2);
        assertEquals(View.GONE, q.findViewById(R.id.no_data).getVisibility());
        scroll(lv, 0);
        pull(lv);
        assertEquals(10, rows(q));
    }

    /**
     * Opened while signed out, the failed load shows the no-connection popup. After signing in,
     * tapping the popup's content reloads the screen. This account has no records, so the no-data
     * view and the empty-state text appear.
     */
    @Test
    public void quotaFailurePopupReloadsToNoData() {
        Activity q = open(QuotaManageActivity.class, null).get();
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        signIn("13800138009");
        click(p.getContentView());
        assertEquals(View.VISIBLE, q.findViewById(R.id.no_data).getVisibility());
        assertEquals("暂无额度提升，请保持良好信用", text(q, R.id.total_inc));
    }

    private static <T> T bean(String json, Class<T> cls) {
        // The test JSON is written with single quotes; each one becomes a double quote before Gson
        // parses it, so values here cannot contain a real apostrophe.
        return ConvertUtil.toObject(json.replace('\'', '"'), cls);
    }

    /**
     * Turns a section into text. A section title (a view with no tv_title) gives its title, and an
     * item row gives its title followed by + when completed or - when not.
     */
    private static String titles(Activity a, int id) {
        ViewGroup g = (ViewGroup) a.findViewById(id);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v.findViewById(R.id.tv_title) == null) {
                s.append(text(v, R.id.tv_quota_base_authtitle)).append(" ");
            } else {
                s.append(text(v, R.id.tv_title)).append(done(a, text(v, R.id.tv_title)) ? "+ " : "- ");
            }
        }
        return s.toString();
    }

    @Test
    public void itemsAreSortedByTypeUnderTheirTitlesAndAllBaseDoneOpensMain() {
        CertificationCenterActivity a = open(CertificationCenterActivity.class, null).get();
        CertificationFunViewHolder h = new CertificationFunViewHolder(a, (LinearLayout) a.findViewById(R.id.ll_quota_content));
        String items = "{'type':3,'title':'C1'},{'type':1,'title':'B1','status':1},{'type':2,'tag':2,'title':'工作信息','url':'http://w/'},{'type':3,'title':'C2','status':1}";
        // After bean() replaces the quotes, list_name arrives as a string whose content is itself
        // JSON mapping type 2 to title T2 and type 3 to title T3.
        String names = "'{\\'2\\':{\\'title\\':\\'T2\\'},\\'3\\':{\\'title\\':\\'T3\\'}}'";
        // Type 1 items fill the base section in list order. Types 2 and 3 go under their own
        // titles in the higher section, type 2 first, even though the list mixes them.
        h.dealAuthItemView(bean("{'item':{'list_name':" + names + ",'list':[" + items + ",{'type':1,'title':'B2'}]}}", LiftQuotaResponseBean.class));
        assertEquals("B1+ B2- ", titles(a, R.id.ll_base_content));
        assertEquals("T2 工作信息- T3 C1- C2+ ", titles(a, R.id.ll_high_content));
        assertEquals("http://w/", tap(a, "工作信息").getStringExtra("url"));
        // Within a section the last row hides its bottom line and the rows before it show theirs.
        assertEquals(View.VISIBLE, row(a, "C1").findViewById(R.id.v_bottom_line).getVisibility());
        assertEquals(View.GONE, row(a, "C2").findViewById(R.id.v_bottom_line).getVisibility());
        // B2 is not completed, so the bottom button refuses. The second call leaves out B2, which
        // leaves B1 as the only base item and it is completed, so the same button then starts
        // MainActivity.
        click(a.findViewById(R.id.rl_qww));
        assertEquals("完善个人资料才能查看借款额度", ShadowToast.getTextOfLatestToast());
        h.dealAuthItemView(bean("{'item':{'list_name':'{}','list':[" + items + "]}}", LiftQuotaResponseBean.class));
        click(a.findViewById(R.id.rl_qww));
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Feeds three header states straight into the view holder. Status 1 with data 40 sets the
     * width of fl_quota_full and keeps the result panel invisible. Status 2 shows its data as the
     * title, rotates the image, hides the type row and disables the panel. Status 3 makes the
     * panel open active_url.
     */
    @Test
    public void headerShowsProgressSpinnerOrResultPanel() {
        CertificationCenterActivity a = open(CertificationCenterActivity.class, null).get();
        CertificationHeaderViewHolder h = new CertificationHeaderViewHolder(a, (RelativeLayout) a.findViewById(R.id.rl_quota_auth_topprogress));
        h.dealHeaderAndFooter(bean("{'status':1,'data':'40'}", LiftQuotaBean.Header.class));
        idle();
        // The expected width is twice Tool.dip2px(65), which is 260 px at density 2.0.
        assertEquals(Tool.dip2px(a, 65) * 2, a.findViewById(R.id.fl_quota_full).getLayoutParams().width);
        View panel = a.findViewById(R.id.rl_quota_auth_rotate);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        h.dealHeaderAndFooter(bean("{'status':2,'data':'D'}", LiftQuotaBean.Header.class));
        // 300 ms of looper time lets the rotation animation move past its start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("D", text(a, R.id.tv_quota_auth_title));
        // With a delta of 0 the comparison is exact, so any angle other than zero passes.
        assertNotEquals(0f, a.findViewById(R.id.iv_quota_auth_rotateimg).getRotation(), 0f);
        assertEquals(View.GONE, a.findViewById(R.id.rl_quota_auth_type).getVisibility());
        assertFalse(panel.isEnabled());
        h.dealHeaderAndFooter(bean("{'status':3,'data':'9','active_url':'http://x/'}", LiftQuotaBean.Header.class));
        click(panel);
        assertEquals("http://x/", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
    }
}
