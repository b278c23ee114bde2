/*
 * Shows the outcome of a loan application and can pop up a promotional image. loadData reads the
 * order id from the intent, requests loan-success data, fills the amount, fee, term and date
 * fields, and keeps the detail URL for the detail button. When the response carries a dialog,
 * Glide fetches its image as a bitmap and showPopDialog displays it at the top of the window,
 * placed with the close offsets from the response. The go-home button posts a refresh event and
 * finishes; the detail button opens LoanWebViewActivity with the stored URL.
 */
package com.galvovo.mcc.lend.confirm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galvovo.framework.http.interfaces.HttpResultInterface;
import com.galvovo.framework.http.okhttp.HttpError;
import com.galvovo.mcc.R;
import com.galvovo.mcc.component.MyBaseActivity;
import com.galvovo.mcc.events.RefreshUIEvent;
import com.galvovo.mcc.repository.http.HttpApi;
import com.galvovo.mcc.repository.http.entity.app.DialogBean;
import com.galvovo.mcc.repository.http.param.loan.ApplySuccessBean;
import com.galvovo.mcc.ucenter.activities.LoanWebViewActivity;
import com.galvovo.mcc.ui.popwindow.AdPopUpWindow;
import com.galvovo.mcc.ui.title.TitleView;
import com.galvovo.mcc.util.SchemeTool;
import com.galvovo.mcc.util.SharePreferenceUtil;
import com.galvovo.sdk.component.interfaces.NoDoubleClickListener;
import com.galvovo.utils.ConvertUtil;
import com.galvovo.utils.LogUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplySuccessActivity extends MyBaseActivity {

    public static final int WHEEL_SCORLL = 1;
    public static final int GET_DATA = 3;
    private TitleView title;
    private TextView btnDetail;
    private TextView btnGoHome;

    private TextView loanMoney;
    private TextView synthesizeMoney;
    private TextView loanLimitDays;
    private TextView loanDate;

    /**
     * Taken from the "orderId" intent extra; when the extra is absent it is null and is sent in
     * the request unchanged.
     */
    private String orderId = "";
    /**
     * Stays empty until the request succeeds, so a tap on the detail button before then passes an
     * empty url to LoanWebViewActivity.
     */
    private String detailUrl = "";
    private LoanSuccessBean loanSuccessBean;
    private ApplySuccessBean applySuccessBean;

    /**
     * The popup now shown; null before any popup and again after it is dismissed.
     */
    private AdPopUpWindow bouncedWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_apply_success);
        title = (TitleView) findViewById(R.id.layout_title);
        btnDetail = (TextView) findViewById(R.id.btn_detail);
        btnGoHome = (TextView) findViewById(R.id.btn_go_home);
        loanMoney = (TextView) findViewById(R.id.loan_money);
        synthesizeMoney = (TextView) findViewById(R.id.synthesize_money);
        loanLimitDays = (TextView) findViewById(R.id.loan_limit_days);
        loanDate = (TextView) findViewById(R.id.loan_date);

        title.hideBottomLine();
        title.setTitle("申请成功");
    }

    @Override
    public void initLisenter() {
        btnGoHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted before finish so any subscriber on the default bus receives the event as
                // this screen closes.
                EventBus.getDefault().post(new RefreshUIEvent(2));
                ApplySuccessActivity.this.finish();
            }
        });

        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ApplySuccessActivity.this, LoanWebViewActivity.class);
                // LoanWebViewActivity receives the page address under the extra key "url".
                intent.putExtra("url", detailUrl);
                startActivity(intent);
            }
        });
    }

    @Override
    public void loadData() {

        orderId = getIntent().getStringExtra("orderId");

        applySuccessBean = new ApplySuccessBean();
        applySuccessBean.setOrder_id(orderId);

        // The reply is parsed twice: into LoanSuccessBean for the dialog, and as a JSONObject for
        // the text fields. optString returns "" for a missing key, so a reply without money_amount
        // shows just "￥", and a loan_term of "7" shows "7天".
        HttpApi.loan().getMyLoanSuccess(this, applySuccessBean, new HttpResultInterface() {
            @Override
            public void onSuccess(String result) {
                try {
                    loanSuccessBean = ConvertUtil.toObject(result, LoanSuccessBean.class);
                    JSONObject jsonObject = new JSONObject(result);
                    loanMoney.setText("￥" + jsonObject.optString("money_amount"));
                    synthesizeMoney.setText("￥" + jsonObject.optString("counter_fee"));
                    loanLimitDays.setText(jsonObject.optString("loan_term") + "天");
                    loanDate.setText(jsonObject.optString("apply_date"));

                    detailUrl = jsonObject.optString("detail_url");
                    // The text fields are filled before this check, so a reply without a dialog
                    // still shows them; only the popup is skipped.
                    if (loanSuccessBean == null || loanSuccessBean.getDialog() == null) {
                        return;
                    }

                    // The popup appears only after the bitmap is ready; onResourceReady runs only
                    // on a successful load, so a failed image load shows no popup.
                    Glide.with(ApplySuccessActivity.this).load(loanSuccessBean.getDialog().getImg_url()).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // The close-origin x and y go to AdPopUpWindow as the left and top
                            // strings.
                            showPopDialog(loanSuccessBean.getDialog(), resource, loanSuccessBean.getDialog().getClose_origin().getX(), loanSuccessBean.getDialog().getClose_origin().getY());
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(HttpError error) {

            }
        });
    }

    /**
     * A tap on the popup acts only when the dialog has a non-empty skip code: code "108" jumps to
     * the dialog's own url, and any other code, for example "5", builds MyScheme +
     * "://?skip_code=5" for SchemeTool.jump. The popup is dismissed after every tap, including
     * when no jump happens.
     */
    private void showPopDialog(final DialogBean dialogBean, Bitmap bitmap, String left, String top) {
        LogUtil.Log("", "left=" + left + "top=" + top);
        bouncedWindow = new AdPopUpWindow(activity, bitmap, left, top);
        bouncedWindow.setOnClicListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (dialogBean.getActive() != null && !TextUtils.isEmpty(dialogBean.getActive().getSkip_code())) {
                    if ("108".equals(dialogBean.getActive().getSkip_code())) {
                        SchemeTool.jump(Uri.parse(dialogBean.getActive().getUrl()), activity);
                    } else {
                        SchemeTool.jump(Uri.parse(SchemeTool.MyScheme + "://?skip_code=" + dialogBean.getActive().getSkip_code()), activity);
                    }
                }
                bouncedWindow.dismiss();
            }
        });

        bouncedWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, whether from a tap or otherwise, and stores the
                // dialog's id under "AdDailogId".
                SharePreferenceUtil.getInstance(activity).setData("AdDailogId", dialogBean.getId());
                bouncedWindow = null;
            }
        });
        // Anchored to the window's decor view with top gravity and no offset.
        bouncedWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

        }
    };

    @Override
    public void handleMessage(Message msg) {


    }

}
