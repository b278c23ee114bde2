/*
 * Shows a loan confirmation screen built from a ConfirmLoanBean passed in the launching Intent
 * under "BEAN". The screen lists the order lines, agreement links, an optional notice and coupon
 * choices, then sends the user on to password entry. The next button walks a fixed chain of gates:
 * a depository account popup while the deposit status is nonzero, trade password setup while
 * real_pay_pwd_status is not 1, and the READ_SMS permission on API 23 and later, before finally
 * reaching toLoan. Coupon choices rewrite the repayment line and the bean's coupon id before the
 * bean is forwarded. EventBus RefreshUIEvent messages clear the password gate, return to the main
 * screen or report a failed loan attempt.
 */
package com.galvovo.mcc.lend.confirm;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.WheelVerticalView;

import com.galvovo.framework.http.interfaces.HttpResultInterface;
import com.galvovo.framework.http.okhttp.HttpError;
import com.galvovo.mcc.MainActivity;
import com.galvovo.mcc.R;
import com.galvovo.mcc.component.MyBaseActivity;
import com.galvovo.mcc.events.LoanEvent;
import com.galvovo.mcc.events.PayLeanResultEvent;
import com.galvovo.mcc.events.RefreshUIEvent;
import com.galvovo.mcc.repository.http.HttpApi;
import com.galvovo.mcc.repository.http.entity.app.PublicNoticeBean;
import com.galvovo.mcc.repository.http.param.card.GetBCardPhoneVerifyRequestBean;
import com.galvovo.mcc.repository.http.param.loan.ConfirmLoanBean;
import com.galvovo.mcc.repository.http.param.loan.OpenDepositBean;
import com.galvovo.mcc.ucenter.activities.LoanWebViewActivity;
import com.galvovo.mcc.ucenter.bank.password.BankInputPwdActivity;
import com.galvovo.mcc.ucenter.password.pay.ForgetPayPwdActivity;
import com.galvovo.mcc.ucenter.password.pay.SetTradePwdActivity;
import com.galvovo.mcc.ui.title.TitleView;
import com.galvovo.mcc.util.Constant;
import com.galvovo.mcc.util.SharePreferenceUtil;
import com.galvovo.sdk.component.interfaces.NoDoubleClickListener;
import com.galvovo.sdk.component.ui.dailog.AlertDialog;
import com.galvovo.sdk.component.ui.pulltorefresh.PullToRefreshListView;
import com.galvovo.utils.ConvertUtil;
import com.galvovo.utils.StringUtil;
import com.galvovo.utils.ToastUtil;
import com.galvovo.utils.ViewUtil;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The two popups share state: popWindow and popView hold whichever of the depository popup or the
 * fee popup was built last, so onDestroy dismisses only that one.
 */
public class LendConfirmLoanActivity extends MyBaseActivity {

    private LinearLayout ll_content1;
    private LinearLayout ll_content2;
    private LinearLayout ll_content3;
    private LinearLayout ll_voucher;
    private TextView tv_tips;
    private TextView tv_loan_agreement_one;
    private TextView tv_loan_agreement_two;
    private TextView tv_loan_agreement_three;
    private TextView tv_extra_tips;
    private CheckBox ck_agreement;
    private RelativeLayout rl_agreement;
    private TextView tv_repay_money;
    private TextView tv_num_vouchers;
    private TextView tv_discounted_price;
    private CouponConfirmLoanDialog dialog;
    private double trueRepayMoney;//实际还款金额，还款金额-优惠金额
    /**
     * Holds the coupon choice handed to the coupon dialog. "-1" means coupons exist but none is
     * used, null means there are none, and any other value is an id picked in the dialog.
     */
    private String coupon_Id;
    private TextView repay_account;
    private TextView platform_service_fees;
    private TextView approve_fees;
    private TextView management_fees;
    private TextView sure;
    private TextView channel_service_fees;
    private TextView desc;
    private TextView cancel;
    private PullToRefreshListView mRefreshListView;

    private final String url_one_text = "我已阅读并同意";
    private ConfirmLoanBean.CouponListBean selectedCoupon;
    /**
     * Loan amount parsed in showItems from the first row of list1. It is the base for the
     * repayment shown after a coupon and for every fee in the service charge popup.
     */
    private Double account;
    private ViewStub public_Notice;
    private View v_public_Notice;
    private TextView tv_notice;
    private RelativeLayout rl_info;
    private ImageView iv_close;
    List<String> moneys;

    private WheelVerticalView money_picker;
    /**
     * Request code that ties onRequestPermissionsResult back to the READ_SMS request made from the
     * next button.
     */
    private static final int GET_SMS_REQUEST_CODE = 10001;

    private TextView get_verify_code;
    private TextView receivable_bank;
    private EditText reservation_number;
    private TextView about_depository;
    private TextView agreement;
    private EditText verify_code;
    private TextView btn_cancel;
    private TextView btn_open;
    /**
     * Replaced each time openDepositoryPop or serviceCharge runs. onResume and the next button
     * read isShowing on it to avoid stacking a second depository popup.
     */
    private PopupWindow popWindow;
    private View popView;
    private RelativeLayout rl_verify_code;
    private ImageView icon_check;
    private TextView btn_next;
    private TitleView title;

    @Override
    public void loadData() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_lend_confirm_loan);
        // Registers before the screen is built so the RefreshUIEvent handler is live; onDestroy
        // unregisters. The private initView must run before showPublicNotice because it finds the
        // ViewStub the notice inflates from.
        EventBus.getDefault().register(this);
        initView();
        showPublicNotice(Constant.notices);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the depository popup each time the screen returns while the deposit status is
        // nonzero, unless a popup is already showing. The popup is posted with a 500 ms delay
        // instead of being shown inside onResume. Once OpenDeposit succeeds, the status becomes 0
        // and this stops.
        if (bean.getDeposit() != null) {
            //存管强弹
            if (bean.getDeposit().getStatus() != 0) {
                if (popWindow == null || !popWindow.isShowing()) {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openDepositoryPop();
                        }
                    }, 500);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling the verification countdown stops its onTick and onFinish from writing to
        // popup views after the activity is gone.
        countDownTimer.cancel();
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }

    /**
     * Loan data read from the Intent. This class changes it (coupon id, pay password status,
     * deposit status), and toLoan forwards the same object to BankInputPwdActivity.
     */
    ConfirmLoanBean bean;

    private void initView() {
        // Must run before anything reads bean. showItems, called below, also needs ll_content1 to
        // ll_content3 to have been found first.
        bean = (ConfirmLoanBean) getIntent().getSerializableExtra("BEAN");


        // textOne always starts with the fixed prefix, so it is never blank; only textTwo and
        // textThree can skip the styling below. A null url_one_text still appends the text "null".
        String textOne = url_one_text + bean.getUrl_one_text();
        String textTwo = bean.getUrl_two_text();
        String textThree = bean.getUrl_three_text();
        tv_loan_agreement_one = (TextView) findViewById(R.id.tv_loan_agreement_one);
        tv_loan_agreement_two = (TextView) findViewById(R.id.tv_loan_agreement_two);
        tv_loan_agreement_three = (TextView) findViewById(R.id.tv_loan_agreement_three);
        public_Notice = (ViewStub) findViewById(R.id.public_Notice);

        ll_content1 = (LinearLayout) findViewById(R.id.ll_content1);
        ll_content2 = (LinearLayout) findViewById(R.id.ll_content2);
        ll_content3 = (LinearLayout) findViewById(R.id.ll_content3);

        if(!StringUtil.isBlank(textOne)&&!StringUtil.isBlank(textTwo)&&!StringUtil.isBlank(textThree)){
            SpannableStringBuilder styleOne = new SpannableStringBuilder(textOne);
            // Only the part after the prefix takes the theme colour. The prefix is 7 characters,
            // so for a link title of 10 characters the span covers indexes 7 to 17.
            styleOne.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)),
                    url_one_text.length(), textOne.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            SpannableStringBuilder styleTwo = new SpannableStringBuilder(textTwo);
            styleTwo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)),
                    0, textTwo.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            SpannableStringBuilder styleThree = new SpannableStringBuilder(textThree);
            styleThree.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)),
                    0, textThree.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            tv_loan_agreement_one.setText(styleOne);
            tv_loan_agreement_two.setText(styleTwo);
            tv_loan_agreement_three.setText(styleThree);
        }

        title = (TitleView) findViewById(R.id.layout_title);
        title.setTitle("借款");
        title.setLeftImageButton(R.drawable.icon_back);
        title.setLeftTextButton("返回");
        btn_next = (TextView) findViewById(R.id.btn_next);
        // showItems runs before tv_tips and the views below are looked up, so it may only touch
        // the content containers and the rows it inflates.
        showItems();
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        tv_extra_tips = (TextView) findViewById(R.id.tv_extra_tips);
        ck_agreement = (CheckBox) findViewById(R.id.ck_agreement);
        rl_agreement = (RelativeLayout) findViewById(R.id.rl_agreement);
        tv_repay_money = (TextView) findViewById(R.id.tv_repay_money);
        tv_num_vouchers = (TextView) findViewById(R.id.tv_num_vouchers);
        tv_discounted_price = (TextView) findViewById(R.id.tv_discounted_price);
        ll_voucher = (LinearLayout) findViewById(R.id.ll_voucher);
        if (TextUtils.isEmpty(bean.getExtra_tips())) {
            tv_extra_tips.setVisibility(View.GONE);
        }

        // With coupons available, the dialog starts on "-1" (no coupon chosen) and the count shown
        // comes from coupon_total. Without coupons, the voucher row shows a fixed text and the
        // discount label is hidden. In both cases the bean starts with no coupon id and
        // trueRepayMoney is the full money parsed as a float.
        if (bean.getCoupon_list() != null && bean.getCoupon_list().size() > 0) {
            //有优惠券
            tv_num_vouchers.setText(bean.getCoupon_total() + "张可用");
            coupon_Id = "-1";
            trueRepayMoney = Float.parseFloat(bean.getMoney());
            bean.setCoupon_id(null);
        } else {
            trueRepayMoney = Float.parseFloat(bean.getMoney());
            tv_num_vouchers.setText("无可用券");
            tv_discounted_price.setVisibility(View.GONE);
            coupon_Id = null;
            bean.setCoupon_id(coupon_Id);
        }
    }

    private void showItems() {
        // Builds one row per item in each of the three order lists from the same row layout. The
        // list2 and list3 containers are made visible only when their list has items, and a null
        // bean or order_params leaves every container as laid out.
        if (bean == null || bean.getOrder_params() == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        if (bean.getOrder_params().getList1().size() != 0) {
            for (ConfirmLoanBean.ConfirmLoanItem entity : bean.getOrder_params().getList1()) {
                View loanDetailItem = inflater.inflate(R.layout.item_lend_confirm_loan, ll_content1, false);
                ((TextView) loanDetailItem.findViewById(R.id.tv_title)).setText(entity.getName());
                ((TextView) loanDetailItem.findViewById(R.id.tv_value)).setText(entity.getValue());
                // Position is found with indexOf, so it is the first equal item. The first row's
                // value loses its last three characters and the rest must parse as a number, or
                // Double.valueOf throws; for example "2000.00abc" gives 2000.0.
                if (bean.getOrder_params().getList1().indexOf(entity) == 0) {
                    account = Double.valueOf(entity.getValue().substring(0, entity.getValue().length() - 3));
                }
                // The fourth row of list1 gets a question icon that opens the fee breakdown popup.
                if (bean.getOrder_params().getList1().indexOf(entity) == 3) {
                    loanDetailItem.findViewById(R.id.icon1).setBackgroundResource(R.drawable.question);
                    loanDetailItem.findViewById(R.id.icon1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            serviceCharge();
                        }
                    });
                }
                ll_content1.addView(loanDetailItem);
            }

        }
        if (bean.getOrder_params().getList2().size() != 0) {
            ll_content2.setVisibility(View.VISIBLE);
            for (ConfirmLoanBean.ConfirmLoanItem entity : bean.getOrder_params().getList2()) {
                View loanDetaiItem = inflater.inflate(R.layout.item_lend_confirm_loan, ll_content2, false);
                ((TextView) loanDetaiItem.findViewById(R.id.tv_title)).setText(entity.getName());
                ((TextView) loanDetaiItem.findViewById(R.id.tv_value)).setText(entity.getValue());
                ll_content2.addView(loanDetaiItem);
            }
        }
        if (bean.getOrder_params().getList3().size() != 0) {
            ll_content3.setVisibility(View.VISIBLE);
            for (ConfirmLoanBean.ConfirmLoanItem entity : bean.getOrder_params().getList3()) {
                View loanDetaiItem = inflater.inflate(R.layout.item_lend_confirm_loan, ll_content3, false);
                ((TextView) loanDetaiItem.findViewById(R.id.tv_title)).setText(entity.getName());
                ((TextView) loanDetaiItem.findViewById(R.id.tv_value)).setText(entity.getValue());
                // The value view of list3's first row is kept so updateUIInfo can rewrite the
                // repayment amount when the coupon choice changes.
                if (bean.getOrder_params().getList3().indexOf(entity) == 0) {
                    repay_account = (TextView) loanDetaiItem.findViewById(R.id.tv_value);
                }
                ll_content3.addView(loanDetaiItem);
            }
        }
    }

    @Override
    public void initLisenter() {
        // Each agreement text opens its own URL from the bean in the web view, passing an empty
        // title.
        tv_loan_agreement_one.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Intent intent = new Intent(LendConfirmLoanActivity.this, LoanWebViewActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("url", bean.getUrl_one());
                startActivity(intent);
            }
        });
        tv_loan_agreement_two.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Intent intent = new Intent(LendConfirmLoanActivity.this, LoanWebViewActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("url", bean.getUrl_two());
                startActivity(intent);
            }
        });
        tv_loan_agreement_three.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Intent intent = new Intent(LendConfirmLoanActivity.this, LoanWebViewActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("url", bean.getUrl_three());
                startActivity(intent);
            }
        });

        title.showLeftButton(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                onBackPressed();
            }
        });

        // Keeps the next button enabled only while the agreement box is ticked.
        ck_agreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    btn_next.setEnabled(true);
                } else {
                    btn_next.setEnabled(false);
                }
            }
        });

        // Each tap stops at the first gate that is not met, and later gates are reached only once
        // the earlier ones pass. A user may therefore need several taps, with returns from other
        // screens in between, before toLoan runs.
        btn_next.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {

                //存管弹强弹
                if (bean.getDeposit() != null) {
                    //存管强弹
                    if (bean.getDeposit().getStatus() != 0) {
                        if (popWindow == null || !popWindow.isShowing()) {
                            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    openDepositoryPop();
                                }
                            }, 500);
                        }
                        // Returns even when a popup is already showing, so that tap does nothing
                        // else.
                        return;
                    }
                }

                // Any status other than 1 sends the user to set a trade password. A RefreshUIEvent
                // of type 4 sets the status to 1, so the next tap gets past this gate.
                if (bean.getReal_pay_pwd_status() != 1) {
                    Intent intent = new Intent(LendConfirmLoanActivity.this,
                            SetTradePwdActivity.class);
                    startActivity(intent);
                    return;
                }

                // On API 23 and later READ_SMS is a runtime permission. When it is missing it is
                // requested and the flow resumes in onRequestPermissionsResult; when it is held,
                // toLoan runs at once. On older versions the permission comes with install, so
                // toLoan runs directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    int checkOpsNowPermission = ContextCompat.checkSelfPermission(LendConfirmLoanActivity.this,
                            Manifest.permission.READ_SMS);

                    if (checkOpsNowPermission != PackageManager.PERMISSION_GRANTED) {
                        //申请权限
                        ActivityCompat.requestPermissions(LendConfirmLoanActivity.this, new String[]{Manifest.permission.READ_SMS}, GET_SMS_REQUEST_CODE);
                    } else {
                        //有权限
                        toLoan();
                        return;
                    }
                } else {
                    //版本比较低有权限获取
                    toLoan();
                }
            }
        });

        // Opens the coupon dialog with the current choice preselected; the dialog object is built
        // once and reused. Its callback stores the picked id and refreshes the amounts. When there
        // are no coupons, only a toast is shown.
        ll_voucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //优惠券
                if (bean.getCoupon_list() != null && bean.getCoupon_list().size() > 0) {
                    if (dialog == null) {
                        dialog = new CouponConfirmLoanDialog(activity);
                    }
                    dialog.setSelected(coupon_Id)
                            .setSelectList(bean.getCoupon_list())
                            .setOnVoucherUseEvent(new CouponConfirmLoanDialog.VoucherUseEvent() {
                                @Override
                                public void onVoucherUse(String id) {
                                    coupon_Id = id;
                                    Log.e("TAG", "id:" + id);
                                    updateUIInfo(coupon_Id);
                                }
                            }).builder()
                            .show();
                }else{
                    ToastUtil.showToast(context,"您暂无可用优惠券哦");
                }
            }
        });
    }

    /**
     * 更新UI界面数据，主要显示为优惠券优惠金额和实际还款金额
     */
    private void updateUIInfo(String coupon_Id) {
        // The "-1" branch restores the full amount: the repayment line shows account, the discount
        // label is hidden, the count label reads as no coupon used, and the bean's coupon id is
        // cleared.
        if (coupon_Id == "-1") {
            //不使用优惠券，显示优惠券张数，隐藏优惠券优惠金额
            tv_num_vouchers.setVisibility(View.VISIBLE);
            tv_num_vouchers.setText("不使用券");
            tv_discounted_price.setVisibility(View.GONE);
            trueRepayMoney = Float.parseFloat(bean.getMoney());
            repay_account.setText(new DecimalFormat("0.00").format(account));
            bean.setCoupon_id(null);
        } else {
            // Scans the coupon list for the picked id. When several match, the last one wins; when
            // none matches, selectedCoupon keeps its previous value.
            for (int i = 0; i < bean.getCoupon_list().size(); i++) {
                if (coupon_Id == bean.getCoupon_list().get(i).getCoupon_id()) {
                    selectedCoupon = bean.getCoupon_list().get(i);
                }
            }
            // The repayment shown is account minus the coupon amount: account 1000 with a 50
            // coupon shows "950.00" and the label "-50.00元". trueRepayMoney subtracts the same
            // amount from the bean's money string instead.
            repay_account.setText(new DecimalFormat("0.00").format(account - selectedCoupon.getAmount()));
            tv_discounted_price.setVisibility(View.VISIBLE);
            tv_num_vouchers.setVisibility(View.GONE);
            tv_discounted_price.setText("-" + new DecimalFormat("0.00").format(selectedCoupon.getAmount()) + "元");
            double money = Double.parseDouble(bean.getMoney());
            double discounted_money = selectedCoupon.getAmount();
            trueRepayMoney = money - discounted_money;
            // toLoan forwards this coupon id inside the bean.
            bean.setCoupon_id(coupon_Id);
        }
    }


    /**
     * 进行借款
     */
    private void toLoan() {
        // Posts a LoanEvent carrying this activity, then opens password entry with OPERATE "LEND"
        // and the current bean, including its coupon id.
        EventBus.getDefault().post(new LoanEvent(this));
        Intent intent = new Intent(LendConfirmLoanActivity.this, BankInputPwdActivity.class);
        intent.putExtra("OPERATE", "LEND");
        intent.putExtra("BEAN", bean);
        startActivity(intent);
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


        // The loan goes on once the SMS permission request returns. grantResults is not read, so
        // toLoan runs whether or not the permission was granted.
        switch (requestCode) {
            case GET_SMS_REQUEST_CODE:
                toLoan();
                break;
            default:
                break;
        }

    }

    /**
     * EventBus delivers this on the main thread. Type 4 clears the trade password gate. Type 2
     * returns to an existing MainActivity by clearing the activities above it. Type 3 must be a
     * PayLeanResultEvent, because it is cast to one.
     */
    public void onEventMainThread(RefreshUIEvent event) {
        if (4 == event.getType()) {
            bean.setReal_pay_pwd_status(1);
        } else if (2 == event.getType()) {
            Intent intent = new Intent(LendConfirmLoanActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else if (3 == event.getType()) {
            // Error code 3 offers two ways on: reset the pay password, or reopen password entry.
            // The retry reads the BEAN extra from the launching Intent again instead of using the
            // field.
            if (((PayLeanResultEvent) event).getErrCode() == 3) {
                new AlertDialog(LendConfirmLoanActivity.this).builder()
                        .setCancelable(false)
                        .setMsg(((PayLeanResultEvent) event).getErrMessage())
                        .setNegativeButton("忘记密码", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(LendConfirmLoanActivity.this, ForgetPayPwdActivity.class);
                                startActivity(intent);
                            }
                        }).setPositiveBold().setPositiveButton("重新输入", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(LendConfirmLoanActivity.this, BankInputPwdActivity.class);
                        intent.putExtra("OPERATE", "LEND");
                        intent.putExtra("BEAN", getIntent().getSerializableExtra("BEAN"));
                        startActivity(intent);
                    }
                }).show();
            } else {
                // Any other error code shows the server message with a single button that only
                // closes the dialog.
                new AlertDialog(LendConfirmLoanActivity.this).builder().setCancelable(false)
                        .setMsg(((PayLeanResultEvent) event).getErrMessage())
                        .setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
            }
        }
    }

    /**
     * Shows at most one notice, the last one in the list whose position_id is "2". The notice
     * stays hidden when the list is null or empty, when no notice matches, or when the user closed
     * that notice id before. Closed ids are kept in shared preferences under
     * "LendConfirmNoticeId=" plus the id.
     */
    private void showPublicNotice(List<PublicNoticeBean> beans) {
        if (beans == null || beans.size() == 0) {
            if (v_public_Notice != null) {
                v_public_Notice.setVisibility(View.GONE);
            }
            return;
        }

        PublicNoticeBean homeBean = null;
        for (PublicNoticeBean indexBean : beans) {
            if ("2".equals(indexBean.getPosition_id())) {
                homeBean = indexBean;
            }
        }
        if (homeBean == null) {
            if (v_public_Notice != null) {
                v_public_Notice.setVisibility(View.GONE);
            }
            return;
        }
        if (SharePreferenceUtil.getInstance(LendConfirmLoanActivity.this).getBoolData("LendConfirmNoticeId=" + homeBean.getId(), false)) {
            if (v_public_Notice != null) {
                v_public_Notice.setVisibility(View.GONE);
            }
            return;
        }
        final String noticeId = homeBean.getId();
        // A ViewStub can inflate only once, so the views and listeners are set up on the first
        // call and reused on later calls.
        if (v_public_Notice == null) {
            v_public_Notice = public_Notice.inflate();
            tv_notice = (TextView) v_public_Notice.findViewById(R.id.tv_notice);
            iv_close = (ImageView) v_public_Notice.findViewById(R.id.iv_close_info);
            rl_info = (RelativeLayout) v_public_Notice.findViewById(R.id.rl_info);
            // The notice text takes focus back whenever it loses it, and the requestFocus call at
            // the end gives it focus to start with.
            tv_notice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus)
                        tv_notice.requestFocus();
                }
            });
            // The close icon's touch area grows by 3dp on each side.
            int dp3 = ConvertUtil.dip2px(context, 3);
            ViewUtil.expandViewTouchDelegate(iv_close, dp3, dp3, dp3, dp3);
            // This listener is set only on first inflation, so it records the id from that first
            // call. It hides rl_info rather than the whole inflated notice view.
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharePreferenceUtil.getInstance(LendConfirmLoanActivity.this)
                            .setBoolData("LendConfirmNoticeId=" + noticeId, true);
                    rl_info.setVisibility(View.GONE);
                }
            });
        }
        tv_notice.setText(homeBean.getTitle());
        v_public_Notice.setVisibility(View.VISIBLE);
        // A notice with a URL opens that URL in the web view on tap; without a URL the click
        // listener is removed, so an earlier one does not linger.
        if (!TextUtils.isEmpty(homeBean.getUrl())) {
            final String url = homeBean.getUrl();
            tv_notice.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    Intent intent = new Intent(LendConfirmLoanActivity.this,
                            LoanWebViewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            });
        } else {
            tv_notice.setOnClickListener(null);
        }
        tv_notice.requestFocus();
    }

    /**
     * Builds a fresh popup on each call and stores it in popWindow and popView. Status 2 shows a
     * notice with one acknowledge button. Any other status shows a form with bank card, phone
     * number, SMS code, and cancel and open buttons, where open calls OpenDeposit.
     */
    private void openDepositoryPop() {
        popView = activity.getLayoutInflater().inflate(
                R.layout.pop_depository, null);
        receivable_bank = (TextView) popView.findViewById(R.id.receivable_bank);
        reservation_number = (EditText) popView.findViewById(R.id.reservation_number);
        get_verify_code = (TextView) popView.findViewById(R.id.get_verify_code);
        btn_cancel = (TextView) popView.findViewById(R.id.btn_cancel);
        btn_open = (TextView) popView.findViewById(R.id.btn_open);
        about_depository = (TextView) popView.findViewById(R.id.about_depository);
        rl_verify_code = (RelativeLayout) popView.findViewById(R.id.rl_verify_code);
        agreement = (TextView) popView.findViewById(R.id.agreement);
        verify_code = (EditText) popView.findViewById(R.id.verify_code);
        icon_check = (ImageView) popView.findViewById(R.id.icon_check);
        icon_check.setSelected(true);

        if (bean.getDeposit().getStatus() == 2) {

            btn_cancel.setVisibility(View.GONE);
            rl_verify_code.setVisibility(View.GONE);
            btn_open.setBackgroundResource(R.drawable.pop_bottom_bg);
            btn_open.setText("我已知悉");
            btn_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popWindow.dismiss();
                }
            });
        } else {
            btn_cancel.setVisibility(View.VISIBLE);
            rl_verify_code.setVisibility(View.VISIBLE);
            btn_open.setBackgroundResource(R.drawable.pop_bottom_right_bg);
            btn_open.setText("开通存管");
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popWindow.dismiss();
                }
            });
            btn_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenDeposit();
                }
            });
        }


        receivable_bank.setText(bean.getDeposit().getBankcard());
        reservation_number.setText(bean.getDeposit().getPhone_num());
        reservation_number.setFocusable(true);
        reservation_number.setFocusableInTouchMode(true);
        reservation_number.requestFocus();

        // The agreement text from the layout gets two links: characters 7 to 14 open
        // protocol_url1, and 15 to the end open protocol_url2. The text must therefore be at least
        // 15 characters long, or setSpan throws. LinkMovementMethod makes the spans clickable, and
        // the transparent highlight hides the pressed colour.
        SpannableString spanableInfo = new SpannableString(agreement.getText());
        agreement.setHighlightColor(getResources().getColor(android.R.color.transparent));
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activity, LoanWebViewActivity.class);
                intent.putExtra("url", bean.getDeposit().getProtocol_url1());
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.theme_color));

            }
        }, 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activity, LoanWebViewActivity.class);
                intent.putExtra("url", bean.getDeposit().getProtocol_url2());
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.theme_color));

            }
        }, 15, spanableInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreement.setText(spanableInfo);
        agreement.setMovementMethod(LinkMovementMethod.getInstance());

        get_verify_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });

        icon_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (icon_check.isSelected()) {
                    icon_check.setSelected(false);
                } else {
                    icon_check.setSelected(true);
                }
            }
        });

        // The whole about text becomes one underlined link to the deposit information URL.
        SpannableString spanableInfo2 = new SpannableString(about_depository.getText());
        about_depository.setHighlightColor(getResources().getColor(android.R.color.transparent));
        spanableInfo2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activity, LoanWebViewActivity.class);
                intent.putExtra("url", bean.getDeposit().getAbout_deposit());
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.theme_color));
                ds.setUnderlineText(true);
            }
        }, 0, spanableInfo2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        about_depository.setText(spanableInfo2);
        about_depository.setMovementMethod(LinkMovementMethod.getInstance());

        // The popup fills the screen and takes focus. The window behind is dimmed to half alpha,
        // and the dismiss listener restores full alpha.
        popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT, true);
        popWindow.setAnimationStyle(R.style.popwin_anim_style);
        final WindowManager.LayoutParams lp = activity.getWindow()
                .getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);
        popWindow.showAtLocation(activity
                .getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Runs for 60 seconds, ticking every second and showing the whole seconds left: 45000 ms left
     * shows "45秒 ". On finish the button is enabled again with a resend label. It is started only
     * from sendCode's success and writes to get_verify_code, which exists only after
     * openDepositoryPop has run.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            get_verify_code.setText(millisUntilFinished / 1000 + "秒 ");
        }

        @Override
        public void onFinish() {
            get_verify_code.setTextColor(getResources()
                    .getColor(R.color.theme_color));
            get_verify_code.setEnabled(true);
            get_verify_code
                    .setText("重新发送");

        }
    };

    /**
     * Checks the reserved phone number, then disables the button while the request runs. Success
     * greys the label and starts the countdown, which keeps the button disabled until it finishes.
     * Failure shows the error and enables the button again at once. The local bean here is the
     * request object and shadows the field.
     */
    private void sendCode() {
        if (!StringUtil.isMobileNO(reservation_number.getText().toString())) {
            showToast("请输入正确的手机号码");
            return;
        }
        get_verify_code.setText("正在发送");
        get_verify_code.setEnabled(false);
        GetBCardPhoneVerifyRequestBean bean = new GetBCardPhoneVerifyRequestBean();
        bean.setPhone(reservation_number.getText().toString());
        HttpApi.card().getVerifyCode4Card(this, bean, new HttpResultInterface() {
            @Override
            public void onSuccess(String result) {
                get_verify_code.setTextColor(getResources()
                        .getColor(R.color.global_label_color));
                countDownTimer.start();
                verify_code.requestFocus();

            }

            @Override
            public void onFailed(HttpError error) {
                showToast(error.getErrMessage());
                get_verify_code.setText("重新发送");
                get_verify_code.setTextColor(getResources()
                        .getColor(R.color.theme_color));
                get_verify_code.setEnabled(true);
            }
        });
    }

    /**
     * Needs a non-blank SMS code, and only that code is sent. On failure the popup stays open, so
     * the user can correct the code and try again.
     */
    private void OpenDeposit() {
        if (StringUtil.isBlank(verify_code.getText().toString())) {
            showToast("请输入验证码");
            return;
        }
        OpenDepositBean bean = new OpenDepositBean();
        bean.setCode(verify_code.getText().toString());
        HttpApi.loan().userOpenDeposit(this, bean, new HttpResultInterface() {
            @Override
            public void onSuccess(String result) {
                // The server's result string is shown as the toast text, and the popup closes only
                // on success; the opened account lets the next tap go on.
                showToast(result);
                popWindow.dismiss();
                LendConfirmLoanActivity.this.bean.getDeposit().setStatus(0);
            }

            @Override
            public void onFailed(HttpError error) {
                showToast(error.getErrMessage());
            }
        });

    }


    /**
     * Shows the fee breakdown: each fee field from the bean is parsed as a rate and multiplied by
     * account, so a rate "0.01" with account 1000 shows "10.00(元)". With no fees in the bean, the
     * labels keep their layout text. Like the depository popup, it replaces popWindow and dims the
     * window until it is dismissed.
     */
    private void serviceCharge() {
        popView = activity.getLayoutInflater().inflate(
                R.layout.pop_service_charge, null);
        sure = (TextView) popView.findViewById(R.id.sure);
        approve_fees = (TextView) popView.findViewById(R.id.approve_fees);
        channel_service_fees = (TextView) popView.findViewById(R.id.channel_service_fees);
        management_fees = (TextView) popView.findViewById(R.id.management_fees);
        platform_service_fees = (TextView) popView.findViewById(R.id.platform_service_fees);
        desc = (TextView) popView.findViewById(R.id.desc);
        if (bean.getFees() != null) {
            approve_fees.setText(new DecimalFormat("0.00").format(Double.valueOf(bean.getFees().getApprove_fees()) * account) + "(元)");
            channel_service_fees.setText(new DecimalFormat("0.00").format(Double.valueOf(bean.getFees().getChannel_service_fees()) * account) + "(元)");
            management_fees.setText(new DecimalFormat("0.00").format(Double.valueOf(bean.getFees().getManagement_fees()) * account) + "(元)");
            platform_service_fees.setText(new DecimalFormat("0.00").format(Double.valueOf(bean.getFees().getPlatform_service_fees()) * account) + "(元)");
            desc.setText(bean.getFees().getDesc());
        }

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        // Unlike the depository popup, this one is only as tall as its content and is centred on
        // the screen.
        popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setAnimationStyle(R.style.popwin_anim_style);
        popWindow.setOutsideTouchable(false);
        final WindowManager.LayoutParams lp = activity.getWindow()
                .getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);
        popWindow.showAtLocation(activity
                .getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
    }
}
