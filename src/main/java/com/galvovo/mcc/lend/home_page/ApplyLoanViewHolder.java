/*
 * Drives the home-page loan card: an amount slider, a list of loan terms, an interest label and an
 * apply button. After construction, callers store the home data with setData and then call
 * showContentView, which sets up the slider range, refreshes the term list and sets the button
 * state. Moving the slider or picking a term updates loanMoney and selectLoanDetail, and both
 * paths recompute the interest label. On a click, the apply button checks login state and the
 * server's amount_button code, validates the amount against the unused credit, and requests a loan
 * confirmation before opening the confirm screen.
 */
package com.galvovo.mcc.lend.home_page;

import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovo.framework.http.interfaces.HttpResultInterface;
import com.galvovo.framework.http.okhttp.HttpError;
import com.galvovo.mcc.R;
import com.galvovo.mcc.certification_center.CertificationCenterActivity;
import com.galvovo.mcc.component.MyApplication;
import com.galvovo.mcc.component.MyBaseFragment;
import com.galvovo.mcc.lend.HomePageFragment;
import com.galvovo.mcc.lend.confirm.LendConfirmLoanActivity;
import com.galvovo.mcc.repository.http.HttpApi;
import com.galvovo.mcc.repository.http.entity.app.NewHomeIndexResponseBean;
import com.galvovo.mcc.repository.http.entity.loan.ConfirmLoanResponseBean;
import com.galvovo.mcc.repository.http.param.loan.ConfirmLoanBean;
import com.galvovo.mcc.repository.http.param.loan.ConfirmLoanRequestBean;
import com.galvovo.mcc.ucenter.activities.LoanWebViewActivity;
import com.galvovo.mcc.ui.bar.HomeSeekBar;
import com.galvovo.mcc.util.um.UMCountUtil;
import com.galvovo.sdk.component.interfaces.NoDoubleClickListener;
import com.galvovo.utils.ConvertUtil;
import com.galvovo.utils.LogUtil;
import com.galvovo.utils.ViewUtil;
import com.socks.library.KLog;

import java.math.BigDecimal;
import java.util.List;

public class ApplyLoanViewHolder {

    private final LinearLayout root;
    private HomePageFragment fragment;
    private TextView tv_money;
    private HomeSeekBar hsb_selected_money;
    private TextView tv_start_money;
    private TextView tv_end_money;
    private LinearLayout ll_loan_jc;
    private TextView tv_apr;
    private TextView upgradeStrategyText;
    private TextView tv_rent_btn;

    private LoanDaysViewHolder loanDaysViewHolder;

    /**
     * Selected amount in display units, after dividing by 100. It stays 0 until the slider
     * listener sets it, and checkCanLoan rejects 0.
     */
    private int loanMoney;
    /**
     * Currently chosen loan term. It is written by the term callback and re-read from
     * loanDaysViewHolder in calculateRete.
     */
    private NewHomeIndexResponseBean.LoanDetailBean selectLoanDetail = null;
    private boolean istr = false;
    String interest;
    int serviceMoney;

    /**
     * Latest home-page data from setData. It is null until then, and every listener returns early
     * while it is null.
     */
    private NewHomeIndexResponseBean bean;

    /**
     * The views must be looked up before listeners are attached, so initView has to run before
     * initLisenter.
     */
    public ApplyLoanViewHolder(HomePageFragment fragment, LinearLayout root) {
        this.fragment = fragment;
        this.root = root;
        initView();
        initLisenter();
    }

    private void initView() {
        tv_money = $(R.id.tv_money);
        hsb_selected_money = $(R.id.hsb_selected_money);
        tv_start_money = $(R.id.tv_start_money);
        tv_end_money = $(R.id.tv_end_money);
        ll_loan_jc = $(R.id.ll_loan_jc);
        tv_apr = $(R.id.tv_apr);
        upgradeStrategyText = $(R.id.tv_upgrade_strategy_text);
        tv_rent_btn = $(R.id.tv_rent_btn);
        // Choosing a term stores it and recomputes the interest straight away, so the label
        // follows the term list.
        loanDaysViewHolder = new LoanDaysViewHolder($(R.id.lend_loan_day_recycler), new LoanDaysViewHolder.Callback() {
            @Override
            public void onLoanDaySelected(int position, NewHomeIndexResponseBean.LoanDetailBean loanDay) {
                selectLoanDetail = loanDay;
                calculateRete();
            }
        });
    }

    /**
     * The return type is inferred from the assignment target, so a wrong view type for the id
     * fails with ClassCastException at that assignment.
     */
    private <T extends View> T $(@IdRes int id) {
        return root.findViewById(id);
    }

    private void initLisenter() {
        hsb_selected_money.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int seekProgress, boolean fromUser) {
                // The slider can fire before setData, for example when layout restores its
                // progress, so events without data are ignored.
                if (null == bean) {
                    return;
                }

                List<String> amounts = bean.getAmounts();
                if (null == amounts || amounts.isEmpty()) {
                    KLog.e("amounts is null or empty");
                    return;
                }

                // 进度每 100 对应一个额度档位，四舍五入取档位
                int progress = (seekProgress + 50) / 100;
                // Each 100 progress units are one tier, and adding 50 rounds to the nearest tier:
                // 149 gives (149+50)/100 = 1 and 150 gives 2. The clamp keeps amounts.get inside
                // the list.
                if (progress >= amounts.size()) {
                    progress = amounts.size() - 1;
                }

                // Amount strings are in hundredths of the shown value, so "150000" becomes 1500. A
                // non-numeric entry throws NumberFormatException.
                loanMoney = (Integer.parseInt(amounts.get(progress)) / 100);

                // Runs after loanMoney is updated so the interest uses the new amount.
                calculateRete();

                tv_money.setText(loanMoney + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogUtil.Log("onStopTrackingTouch", "onStopTrackingTouch");

                // 松手后吸附到最近的档位
                int progress = (hsb_selected_money.getProgress() + 50) / 100;
                // Snapping to a tier boundary, for example 230 to 200, fires onProgressChanged
                // again. That listener does not check fromUser, so loanMoney is recomputed for the
                // snapped tier.
                hsb_selected_money.setProgress(progress * 100);

                // 友盟统计
                UMCountUtil.instance().onClick("main_loan", "额度滑动条");
            }
        });

        ll_loan_jc.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                //ll_loan_jc统计
                UMCountUtil.instance().onClick("main_strategy_click", "首页借款攻略点击次数");
                // The click is counted before the data check, so it is counted even when nothing
                // opens.
                if (null == bean) {
                    return;
                }

                Intent intent = new Intent(MyBaseFragment.context, LoanWebViewActivity.class);
                intent.putExtra("url", bean.getLoan_strategy());
                MyBaseFragment.context.startActivity(intent);
            }
        });

        tv_rent_btn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                UMCountUtil.instance().onClick("main_loan", "极速申请／登录发现额度惊喜");

                // The login state is checked before the server data, so a logged-out user goes to
                // login even if no data has loaded.
                if (!MyApplication.getConfig().getLoginStatus()) {
                    // 未登录
                    MyApplication.toLogin(fragment.getActivity());
                    return;
                }

                if (null == bean) {
                    return;
                }

                // amount_button is the server's code for what the button does; 3 does nothing, and
                // unknown values are only logged.
                switch (bean.getAmount_button()) {
                    case 0: {
                        MyApplication.toLogin(fragment.getActivity());
                        break;
                    }
                    case 1: {// 借款
                        // A loan is requested only after the amount, term, data and credit limit
                        // checks pass.
                        if (checkCanLoan()) {
                            toLoan();
                        }

                        break;
                    }
                    case 2: {//新用户认证中心
                        UMCountUtil.instance().onClick("certification_pageview", "认证中心");
                        Intent intent = new Intent(fragment.getActivity(), CertificationCenterActivity.class);
                        fragment.startActivityToLogin(intent);
                        break;
                    }
                    case 3:
                        break;
                    default:
                        KLog.d("home_loan", "error amount button state:" + bean.getAmount_button());
                        break;
                }
            }
        });
    }

    // 计算利息
    private void calculateRete() {
        // The term is re-read from the list holder, so slider changes also pick up the current
        // selection.
        selectLoanDetail = loanDaysViewHolder.getLoanDay();
        // A missing amount or term clears the label. If bean is null, the old text stays.
        if (loanMoney == 0 || selectLoanDetail == null) {
            tv_apr.setText("");
        } else {
            if (bean != null) {
                // 利息 = 借款金额 * interest_rate / 100
                BigDecimal money = new BigDecimal(loanMoney);
                BigDecimal rate = new BigDecimal(selectLoanDetail.getInterest_rate());
                // Dividing by 100 always gives a terminating decimal, so divide without a scale
                // cannot throw here.
                BigDecimal ratio = rate.divide(new BigDecimal(100));
                // For example, 1000 at rate 12 gives 1000 × 0.12 = 120.00, rounded half-up to two
                // places and shown with 元.
                interest = money.multiply(ratio).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                tv_apr.setText(interest + "元");
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure, each showing its own message.
     */
    private boolean checkCanLoan() {
        if (loanMoney <= 0) {
            fragment.showToast("借款金额错误");
            return false;
        } else if (selectLoanDetail == null) {
            fragment.showToast("借款期限错误");
            return false;
        } else if (bean == null) {
            fragment.showToast("网络数据错误，请刷新重试");
            return false;
        } else if (loanMoney > bean.getUnused_amount() / 100) {
            Toast.makeText(fragment.getActivity(), "您的最高可借额度仅为" + (bean.getUnused_amount() / 100) + "哦", Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }

    private void toLoan() {
        // This local bean shadows the home-data field; only the request object is filled here.
        ConfirmLoanRequestBean bean = new ConfirmLoanRequestBean();
        bean.setMoney(loanMoney);
        bean.setPeriod(selectLoanDetail.getDay_count());
        bean.setCard_type(1);
        // The loading dialog is shown before the request, and both callbacks hide it.
        MyApplication.loadingDefault(fragment.getActivity());
        HttpApi.loan().getConfirmLoan(fragment, bean, new HttpResultInterface() {
            @Override
            public void onSuccess(String content) {
                ViewUtil.hideLoading();
                ConfirmLoanResponseBean confirmLoanBean = ConvertUtil.toObject(content, ConfirmLoanResponseBean.class);
                // If the response cannot be parsed or has no item, the loading is hidden and
                // nothing opens.
                if (confirmLoanBean != null && confirmLoanBean.getItem() != null) {
                    ConfirmLoanBean itemBean = confirmLoanBean.getItem();
                    //借款申请进入
                    UMCountUtil.instance().onClick("loan_apply_pageview", "借款申请页");
                    Intent intent = new Intent(fragment.getActivity(), LendConfirmLoanActivity.class);
                    intent.putExtra("BEAN", itemBean);
                    fragment.startActivity(intent);
                }
            }

            @Override
            public void onFailed(HttpError error) {
                ViewUtil.hideLoading();
                fragment.showToast(error.getErrMessage());
            }
        });
    }

    public void setVisibility(int visibility) {
        root.setVisibility(visibility);
    }

    /**
     * Only stores the data; the views change when showContentView is called.
     */
    public void setData(NewHomeIndexResponseBean bean) {
        this.bean = bean;
    }

    /**
     * Requires setData with a non-null bean first. Without amounts, the slider and term list are
     * left as they were, but the button is still updated.
     */
    public void showContentView() {
        if (null != bean.getAmounts() && !bean.getAmounts().isEmpty()) {
            initMoneyViews();
            initTimeLimitView();
        }

        initRentButton();
    }

    private void initMoneyViews() {
        String strStartMoney;
        String strEndMoney;
        int progressMax;
        List<String> amounts = bean.getAmounts();
        if (null == amounts || amounts.isEmpty()) {
            progressMax = 0;
            strStartMoney = "0元";
            strEndMoney = "0元";
        } else if (amounts.size() == 1) {
            // 这种情况下，不走滑动了。也是是点击没有反应
            progressMax = 0;
            // With one tier the slider cannot move, so the labels come from amounts_min and
            // amounts_max instead of the list.
            strStartMoney = bean.getAmounts_min() / 100 + "元";//最小值
            strEndMoney = bean.getAmounts_max() / 100 + "元";//最大值
        } else {
            // Tier i maps to progress i × 100: four amounts give a max of 300.
            progressMax = (amounts.size() - 1) * 100;//0为起点 比最大值小一个单位
            strStartMoney = Integer.parseInt(amounts.get(0)) / 100 + "元";
            strEndMoney = Integer.parseInt(amounts.get(amounts.size() - 1)) / 100 + "元";
        }
        tv_start_money.setText(strStartMoney); //最小值
        tv_end_money.setText(strEndMoney); //最大值

        hsb_selected_money.setMax(progressMax);
        // Starting at the max selects the largest tier. When the progress changes,
        // onProgressChanged sets loanMoney and the interest.
        hsb_selected_money.setProgress(progressMax);
    }

    private void initTimeLimitView() {
        // The interest is recomputed after the term list refresh so it uses the refreshed
        // selection.
        loanDaysViewHolder.refresh(bean.getOrder_days());
        calculateRete();
    }

    private void initRentButton() {
        // Codes 0 to 2 enable the same button text; any other code disables the button and shows
        // the sold-out text.
        switch (bean.getAmount_button()) {
            case 0: {// 用户未登录
                tv_rent_btn.setEnabled(true);
                tv_rent_btn.setText("立即借钱");
                break;
            }
            case 1: {// 借款
                tv_rent_btn.setEnabled(true);
                tv_rent_btn.setText("立即借钱");
                break;
            }
            case 2: {// 新用户认证中心/老用户重新认证
                tv_rent_btn.setEnabled(true);
                tv_rent_btn.setText("立即借钱");
                break;
            }
            default: {
                tv_rent_btn.setEnabled(false);
                tv_rent_btn.setText("今日额度已抢完");
                break;
            }
        }
    }
}
