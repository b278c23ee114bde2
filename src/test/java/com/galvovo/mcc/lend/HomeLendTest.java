/*
 * Robolectric tests for the Lend tab of MainActivity, the RealUserWithdrawActivity borrow card,
 * its loan-day list and NewUserWithdraw. TestBackend is started once per class. Helpers sign a
 * phone number in over HttpApi and post the result as a LoginEvent, build and set up activities,
 * then call TestBackend.settle before views are read. Server replies are steered by writing
 * endpoint URLs into SharePreferenceUtil keys and cycling pause/resume so the screen asks again.
 * Started activities are checked by consuming Robolectric's next-started intent, and some list
 * rows are reached after forcing a layout.
 */
package com.galvovo.mcc.lend;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galvovo.framework.http.interfaces.HttpResultInterface;
import com.galvovo.framework.http.okhttp.HttpError;
import com.galvovo.mcc.MainActivity;
import com.galvovo.mcc.R;
import com.galvovo.mcc.TestBackend;
import com.galvovo.mcc.certification_center.CertificationCenterActivity;
import com.galvovo.mcc.events.LoginEvent;
import com.galvovo.mcc.lend.confirm.LendConfirmLoanActivity;
import com.galvovo.mcc.lend.home_page.LoanDaysViewHolder;
import com.galvovo.mcc.lend.withdraw.NewUserWithdraw;
import com.galvovo.mcc.lend.withdraw.RealUserWithdrawActivity;
import com.galvovo.mcc.repository.http.HttpApi;
import com.galvovo.mcc.repository.http.entity.app.NewHomeIndexResponseBean;
import com.galvovo.mcc.repository.http.entity.user.UserInfoBean;
import com.galvovo.mcc.repository.http.param.loan.ConfirmLoanBean;
import com.galvovo.mcc.repository.http.param.user.LoginRequestBean;
import com.galvovo.mcc.ucenter.activities.LoanWebViewActivity;
import com.galvovo.mcc.ucenter.init.RegisterPhoneActivity;
import com.galvovo.mcc.util.SharePreferenceUtil;
import com.galvovo.utils.ConvertUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Lend tab, its header entries and the borrow card. */
@RunWith(RobolectricTestRunner.class)
public class HomeLendTest {

    @BeforeClass
    public static void backend() {
        // Runs once before the first test of the class, so all tests here share one started
        // backend.
        TestBackend.start();
    }

    static void login(String phone) throws Exception {
        // A one-element array lets the anonymous callback set the flag while the captured local
        // stays effectively final.
        final boolean[] done = {false};
        LoginRequestBean bean = new LoginRequestBean();
        bean.setUsername(phone);
        // The same password is sent for each phone number passed in.
        bean.setPassword("123456");
        HttpApi.user().login(null, bean, new HttpResultInterface() {
            public void onSuccess(String r) {
                try {
                    // Only the nested "item" object of the JSON reply becomes a UserInfoBean; if
                    // the reply has no such object, getJSONObject throws JSONException, which is
                    // rethrown below as a RuntimeException.
                    String item = new JSONObject(r).getJSONObject("item").toString();
                    // The user reaches the app as a LoginEvent on the default EventBus, and done
                    // is set only after post returns.
                    EventBus.getDefault().post(new LoginEvent(null, ConvertUtil.toObject(item, UserInfoBean.class)));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                done[0] = true;
            }

            public void onFailed(HttpError e) {
                // A refused login fails the calling test with the server's error message.
                throw new AssertionError(e.getErrMessage());
            }
        });
        // Hands TestBackend.waitFor a check on the flag that onSuccess writes.
        TestBackend.waitFor(() -> done[0]);
    }

    static String text(Activity a, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Intent next(Activity a) {
        // Pops the next intent recorded by startActivity; it is null when nothing was started,
        // which the tests assert directly.
        return shadowOf(a).getNextStartedActivity();
    }

    private static void layout(View v) {
        // Width is exactly 720 px and height is capped at 1280 px, so the view is measured like a
        // phone screen even when no window has measured it.
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        // A RecyclerView creates and binds its visible rows during layout, and getChildAt only
        // sees rows created that way.
        v.layout(0, 0, 720, v.getMeasuredHeight());
    }

    private static MainActivity lendTab(ActivityController<MainActivity> c) throws Exception {
        // Signs in before setup so the activity is created with a user already present.
        login("13800138000");
        c.setup();
        // Called after setup so requests made while the activity came up are settled before views
        // are read.
        TestBackend.settle();
        return c.get();
    }

    private static ActivityController<RealUserWithdrawActivity> card() {
        // setup drives the activity through create, start, resume and visible before the settle
        // below.
        ActivityController<RealUserWithdrawActivity> c = Robolectric.buildActivity(RealUserWithdrawActivity.class).setup();
        TestBackend.settle();
        return c;
    }

    @Test
    public void lendTabShowsHeaderAndProductsAndKeepsThemWhenReloadFails() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = lendTab(c);
        // Both header figures come from this phone's home data: 1500 and 3000.
        assertEquals("1500", text(main, R.id.tv_can));
        assertEquals("3000", text(main, R.id.total_credit));
        assertTrue(text(main, R.id.marqueeTextView).contains("成功借款"));
        RecyclerView rv = main.findViewById(R.id.rv_recyclerView);
        // Five adapter items here; a later reload without recommend_products leaves 2, so 3 of the
        // 5 come from the product list.
        assertEquals(5, rv.getAdapter().getItemCount());
        layout(rv);
        // After layout, child 2 is a product row.
        View product = rv.getChildAt(2);
        assertEquals("闪电贷", ((TextView) product.findViewById(R.id.tv_product_name)).getText());
        assertEquals("0.03%", ((TextView) product.findViewById(R.id.tv_product_apr)).getText());
        assertEquals("日利率，最快3分钟放款", ((TextView) product.findViewById(R.id.tv_product_desc)).getText());
        assertEquals("￥500-5000", ((TextView) product.findViewById(R.id.tv_product_m)).getText());
        product.performClick();
        Intent web = next(main);
        assertEquals(LoanWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The product's page is addressed by its id in the url extra.
        assertTrue(web.getStringExtra("url").endsWith("/page/product?id=1"));

        // Pointing the supermarket endpoint at an unknown path makes the next reload fail.
        SharePreferenceUtil.getInstance(main).setData("supermarketLoanIndex", TestBackend.server.baseUrl() + "/api/gone");
        // The pause/resume cycle triggers the reload that is checked after settle.
        c.pause().resume();
        TestBackend.settle();
        assertEquals("未知接口", ShadowToast.getTextOfLatestToast());
        // A failed reload keeps the earlier five items instead of clearing the list.
        assertEquals(5, rv.getAdapter().getItemCount());

        // Reusing the creditAppIndex URL serves a reply without recommend_products, which removes
        // the product rows.
        SharePreferenceUtil prefs = SharePreferenceUtil.getInstance(main);
        prefs.setData("supermarketLoanIndex", prefs.getData("creditAppIndex")); // no recommend_products
        c.pause().resume();
        TestBackend.settle();
        assertEquals(2, rv.getAdapter().getItemCount());
        // With no recommended products, the ll_all entry is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.ll_all).getVisibility());
        // Restoring the supermarket endpoint brings ll_all back on the next reload.
        prefs.setData("supermarketLoanIndex", TestBackend.server.baseUrl() + "/api/supermarketLoanIndex");
        c.pause().resume();
        TestBackend.settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_all).getVisibility());
    }

    @Test
    public void headerEntriesOpenTheirTargets() throws Exception {
        MainActivity main = lendTab(Robolectric.buildActivity(MainActivity.class));
        // Each header tap starts one activity; next() consumes it, so the following assertion sees
        // the intent from the following tap.
        main.findViewById(R.id.ll_all).performClick();
        assertTrue(next(main).getStringExtra("url").endsWith("/page/products"));
        main.findViewById(R.id.ll_xypc).performClick();
        assertTrue(next(main).getStringExtra("url").endsWith("/page/credit"));
        main.findViewById(R.id.ll_edu).performClick();
        assertEquals(CertificationCenterActivity.class.getName(), next(main).getComponent().getClassName());
        // ll_zd starts no activity; it switches the main radio group to the bill tab, which is
        // checked after settle.
        main.findViewById(R.id.ll_zd).performClick();
        TestBackend.settle();
        assertEquals(R.id.rb_bill, main.radioGroup.getCheckedRadioButtonId());
        main.findViewById(R.id.iv_withdraw).performClick();
        // The intent from iv_withdraw is replayed into a fresh RealUserWithdrawActivity so its
        // title and back area can be checked.
        Activity withdraw = Robolectric.buildActivity(RealUserWithdrawActivity.class, next(main)).setup().get();
        assertEquals("借款", text(withdraw, R.id.tv_title_center));
        withdraw.findViewById(R.id.ll_title_left).performClick();
        // The title's left area finishes the activity.
        assertTrue(withdraw.isFinishing());
    }

    @Test
    public void borrowCardChecksTheLimitAndOpensTheConfirmation() throws Exception {
        // This phone's card shows 3000 but allows at most 2000.
        login("13800138001");
        RealUserWithdrawActivity card = card().get();
        assertEquals("3000", text(card, R.id.tv_money));
        assertEquals("立即借钱", text(card, R.id.tv_rent_btn));
        card.findViewById(R.id.tv_rent_btn).performClick();
        // Borrowing at 3000 stops at a toast naming the 2000 limit, and no activity is started.
        assertEquals("您的最高可借额度仅为2000哦", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next(card));

        SeekBar bar = card.findViewById(R.id.hsb_selected_money);
        long t = 0;
        float y = bar.getHeight() / 2f;
        // The touch starts 20 px from the right end of the bar and is dragged to 55% of its width;
        // all three events share time 0.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() - 20, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, bar.getWidth() * 0.55f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bar.getWidth() * 0.55f, y, 0));
        // The drag lands on progress 300, which the card shows as 2000.
        assertEquals(300, bar.getProgress());
        assertEquals("2000", text(card, R.id.tv_money));
        RecyclerView days = card.findViewById(R.id.lend_loan_day_recycler);
        // Second day option: at 2000 the interest is 56.00, which is 2000 × 2.80%, and the period
        // is the 14 days asserted below.
        days.getChildAt(1).findViewById(R.id.lend_loan_day_txt).performClick();
        assertEquals("56.00元", text(card, R.id.tv_apr));
        // Moves the main looper clock ahead one second before the second borrow tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        card.findViewById(R.id.tv_rent_btn).performClick();
        TestBackend.settle();
        Intent confirm = next(card);
        assertEquals(LendConfirmLoanActivity.class.getName(), confirm.getComponent().getClassName());
        // The confirmation screen receives the chosen amount and period as a serialized
        // ConfirmLoanBean under the key BEAN.
        ConfirmLoanBean bean = (ConfirmLoanBean) confirm.getSerializableExtra("BEAN");
        assertEquals(2000, bean.getLoan_money());
        assertEquals(14, bean.getPeriod());

        // ll_loan_jc opens the strategy page once the card data has loaded.
        card.findViewById(R.id.ll_loan_jc).performClick();
        assertTrue(next(card).getStringExtra("url").endsWith("/page/strategy"));
    }

    @Test
    public void borrowButtonSendsSignedOutToLoginAndUncertifiedToCertification() throws Exception {
        // This card is built before any sign-in in this test, and its borrow button is tapped
        // later.
        RealUserWithdrawActivity card = card().get();
        SharePreferenceUtil prefs = SharePreferenceUtil.getInstance(card);
        // The endpoint written here is read by the card built next, so that card fails to load.
        prefs.setData("creditAppIndex", TestBackend.server.baseUrl() + "/api/gone");
        RealUserWithdrawActivity failed = card().get();
        failed.findViewById(R.id.ll_loan_jc).performClick(); // the card data failed to load
        assertEquals(null, next(failed));
        // Restored before any further card() call so later cards load normally.
        prefs.setData("creditAppIndex", TestBackend.server.baseUrl() + "/api/creditAppIndex");
        // The earlier signed-out card sends the borrow tap to registration.
        card.findViewById(R.id.tv_rent_btn).performClick();
        assertEquals(RegisterPhoneActivity.class.getName(), next(card).getComponent().getClassName());
        // This phone signs in but is not certified, so a new card's borrow button opens the
        // certification center.
        login("13800138002");
        card = card().get();
        card.findViewById(R.id.tv_rent_btn).performClick();
        assertEquals(CertificationCenterActivity.class.getName(), next(card).getComponent().getClassName());
    }

    @Test
    public void newUserWithdrawOpensWithItsLayout() {
        Activity a = Robolectric.buildActivity(NewUserWithdraw.class).setup().get();
        // The first child of the content view holds the page heading.
        assertEquals("新用户借款", ((TextView) ((ViewGroup) shadowOf(a).getContentView()).getChildAt(0)).getText());
    }

    @Test
    public void sliderRoundsAndClampsToTiersAndInterestFollowsAmountAndDay() {
        RealUserWithdrawActivity card = card().get();
        SeekBar bar = card.findViewById(R.id.hsb_selected_money);
        // The slider's maximum progress is 500.
        assertEquals(500, bar.getMax());
        // 149 and 150 sit on either side of a rounding step: 149 shows 1000 and 150 shows 1500.
        // With the default day, interest is 1000 × 1.40% = 14.00 and 1500 × 1.40% = 21.00.
        bar.setProgress(149);
        assertEquals("1000", text(card, R.id.tv_money));
        assertEquals("14.00元", text(card, R.id.tv_apr));
        bar.setProgress(150);
        assertEquals("1500", text(card, R.id.tv_money));
        assertEquals("21.00元", text(card, R.id.tv_apr));
        // 900 is above getMax, so SeekBar clamps it to 500, which shows the 3000 top amount.
        bar.setProgress(900);
        assertEquals("3000", text(card, R.id.tv_money));
        RecyclerView days = card.findViewById(R.id.lend_loan_day_recycler);
        // The third day option at 3000 gives 126.00, which is 4.20% of the amount.
        days.getChildAt(2).findViewById(R.id.lend_loan_day_txt).performClick();
        assertEquals("126.00元", text(card, R.id.tv_apr));
    }

    @Test
    public void daySelectionSurvivesRefreshUntilTheListShrinks() {
        ActivityController<RealUserWithdrawActivity> c = card();
        RecyclerView days = c.get().findViewById(R.id.lend_loan_day_recycler);
        days.getChildAt(2).findViewById(R.id.lend_loan_day_txt).performClick();
        // After a refresh the third day must stay selected instead of going back to the first.
        c.pause().resume();
        TestBackend.settle();
        // Laid out again so getChildAt sees rows bound from the refreshed list.
        layout(days);
        assertTrue(days.getChildAt(2).findViewById(R.id.lend_loan_day_txt).isSelected());
        assertTrue(!days.getChildAt(0).findViewById(R.id.lend_loan_day_txt).isSelected());
        assertEquals("126.00元", text(c.get(), R.id.tv_apr));

        RecyclerView rv = new RecyclerView(c.get());
        // This holder is driven directly with hand-built order_days lists.
        LoanDaysViewHolder holder = new LoanDaysViewHolder(rv, null);
        String d7 = "{\"order_days\":[{\"day_count\":7,\"interest_rate\":\"1.40\"}";
        holder.refresh(ConvertUtil.toObject(d7 + ",{\"day_count\":14,\"interest_rate\":\"2.80\"}]}", NewHomeIndexResponseBean.class).getOrder_days());
        layout(rv);
        // Picks the 14-day entry of the two.
        rv.getChildAt(1).findViewById(R.id.lend_loan_day_txt).performClick();
        assertEquals(14, holder.getLoanDay().getDay_count());
        // A refresh with only the 7-day entry drops the 14-day choice, so the selection falls back
        // to 7.
        holder.refresh(ConvertUtil.toObject(d7 + "]}", NewHomeIndexResponseBean.class).getOrder_days());
        layout(rv);
        assertEquals(7, holder.getLoanDay().getDay_count());
        View only = rv.getChildAt(0);
        // With a single option the holder hides the normal text and shows the _only variant, which
        // it marks selected.
        assertEquals(View.GONE, only.findViewById(R.id.lend_loan_day_txt).getVisibility());
        assertEquals(View.VISIBLE, only.findViewById(R.id.lend_loan_day_txt_only).getVisibility());
        assertTrue(only.findViewById(R.id.lend_loan_day_txt_only).isSelected());
    }
}
