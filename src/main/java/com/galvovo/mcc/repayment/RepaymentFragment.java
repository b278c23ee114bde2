/*
 * Shows the signed-in user's loan and repayment state inside MainActivity, plus a dismissible
 * notice banner. On resume, or when the fragment becomes visible again, a logged-in user triggers
 * requestData(). The shared getRepaymentListener parses the response and shows one of four areas:
 * the empty/no-network layout, the check panel (ll_check), the refuse panel (ll_refuse) or the
 * repay panel (ll_repay). Click handlers read the latest parsed response at click time, and some
 * switch MainActivity to the Lend tab. A static sFragment holds the instance handed out by
 * getInstance() until onDestroyView() clears it.
 */
package com.galvovo.mcc.repayment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovo.framework.http.interfaces.HttpResultInterface;
import com.galvovo.framework.http.okhttp.HttpError;
import com.galvovo.mcc.FragmentFactory;
import com.galvovo.mcc.MainActivity;
import com.galvovo.mcc.R;
import com.galvovo.mcc.certification_center.CertificationCenterActivity;
import com.galvovo.mcc.component.MyApplication;
import com.galvovo.mcc.component.MyBaseFragment;
import com.galvovo.mcc.more.lend_record.TransactionRecordActivity;
import com.galvovo.mcc.repository.http.HttpApi;
import com.galvovo.mcc.repository.http.entity.app.PublicNoticeBean;
import com.galvovo.mcc.repository.http.entity.loan.ReapymentBean;
import com.galvovo.mcc.repository.http.entity.loan.ReapymentListBean;
import com.galvovo.mcc.repository.http.param.loan.RepaymentRequestBean;
import com.galvovo.mcc.ucenter.activities.LoanWebViewActivity;
import com.galvovo.mcc.ui.title.TitleView;
import com.galvovo.mcc.util.Constant;
import com.galvovo.mcc.util.SharePreferenceUtil;
import com.galvovo.mcc.util.Tool;
import com.galvovo.mcc.util.um.UMCountUtil;
import com.galvovo.sdk.component.interfaces.NoDoubleClickListener;
import com.galvovo.utils.ConvertUtil;
import com.galvovo.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class RepaymentFragment extends MyBaseFragment {

    /**
     * Set by casting getActivity() in onCreateView, so the host must be a MainActivity or the cast
     * throws; the tab switching in the click handlers depends on it.
     */
    private MainActivity mActivity;

    /**
     * Overwritten by each successful response. Click listeners read it when clicked, not when
     * registered, so they use the most recent response.
     */
    private ReapymentBean mReapymentBean;

    private TitleView mTitle;


    private TextView overdue, repay_date, repay_account, principal, coupon_fee, true_repay, overdue_days, late_fee, btn_repay, txt_help;
    private LinearLayout ll_details, ll_repay, ll_refuse, ll_check, layout_nodata;
    private RelativeLayout rl_overdue;
    private RelativeLayout rl_info;

    private TextView result_desc, btn_next, txt_consult, btn_friendly_help, txt_friendly_help;
    /**
     * Banner button value from the last successful response. showNodata's confirm handler checks
     * it at click time: 1 switches to the Lend tab, and any other value opens the certification
     * center.
     */
    private int button;
    private ImageView result_icon;
    private View mView;
    /**
     * Holds the instance handed out by getInstance(); onDestroyView() sets it back to null so the
     * next call builds a new fragment.
     */
    public static RepaymentFragment sFragment;
    //公共公告
    private View paddingView;
    private View public_Notice;
    private TextView tv_notice;
    private ImageView iv_close;
    private List<ReapymentListBean> mbean = new ArrayList<>();
    private TextView tv_repayment_status;

    /**
     * Lazily creates the fragment on first call and returns that same object on every later call
     * until onDestroyView() clears it.
     */
    public static RepaymentFragment getInstance() {
        if (sFragment == null) {
            sFragment = new RepaymentFragment();
        }
        return sFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout is inflated without a parent container, and every view lookup after this goes
        // through mView.
        mView = inflater.inflate(R.layout.fragment_repayment_detail_main, null);
        // mActivity must be set before initSize(), which uses it for the status bar height.
        // initView() must run before initSize() and initTitle(), because both use the views it
        // finds.
        mActivity = (MainActivity) getActivity();
        initView();
        initSize();
        initTitle();
        initLister();
        return mView;
    }

    private void initView() {
        mTitle = (TitleView) mView.findViewById(R.id.title);
        ll_repay = (LinearLayout) mView.findViewById(R.id.ll_repay);
        ll_check = (LinearLayout) mView.findViewById(R.id.ll_check);
        ll_refuse = (LinearLayout) mView.findViewById(R.id.ll_refuse);
        ll_details = (LinearLayout) mView.findViewById(R.id.ll_details);
        rl_overdue = (RelativeLayout) mView.findViewById(R.id.rl_overdue);

        overdue = (TextView) mView.findViewById(R.id.overdue);
        repay_date = (TextView) mView.findViewById(R.id.repay_date);
        repay_account = (TextView) mView.findViewById(R.id.repay_account);
        principal = (TextView) mView.findViewById(R.id.principal);
        coupon_fee = (TextView) mView.findViewById(R.id.coupon_fee);
        true_repay = (TextView) mView.findViewById(R.id.true_repay);

        overdue_days = (TextView) mView.findViewById(R.id.overdue_days);
        late_fee = (TextView) mView.findViewById(R.id.late_fee);

        btn_repay = (TextView) mView.findViewById(R.id.btn_repay);
        txt_help = (TextView) mView.findViewById(R.id.txt_help);

        result_desc = (TextView) mView.findViewById(R.id.result_desc);
        btn_next = (TextView) mView.findViewById(R.id.btn_next);
        txt_consult = (TextView) mView.findViewById(R.id.txt_consult);
        btn_friendly_help = (TextView) mView.findViewById(R.id.btn_friendly_help);
        txt_friendly_help = (TextView) mView.findViewById(R.id.txt_friendly_help);
        result_icon = (ImageView) mView.findViewById(R.id.result_icon);
        paddingView = mView.findViewById(R.id.paddingView);

        layout_nodata = (LinearLayout) mView.findViewById(R.id.layout_nodata);
        public_Notice = mView.findViewById(R.id.public_Notice);
        // The notice text and close icon are found inside the included notice view, not directly
        // in mView.
        tv_notice = (TextView) public_Notice.findViewById(R.id.tv_notice);
        iv_close = (ImageView) public_Notice.findViewById(R.id.iv_close_info);


    }

    private void initSize() {
        // On API 19 and above, paddingView's height is set to the status bar height so content
        // starts below it; older versions keep the layout's own height. The cast requires
        // paddingView's parent to be a RelativeLayout.
        if (Build.VERSION.SDK_INT >= 19) {

            RelativeLayout.LayoutParams paddingViewLayoutParams = (RelativeLayout.LayoutParams) paddingView.getLayoutParams();

            paddingViewLayoutParams.height = Tool.getStatusBarHeight(mActivity);
            paddingView.setLayoutParams(paddingViewLayoutParams);

        }
    }

    private void initTitle() {
        mTitle.setTitle("还款");
        mTitle.setRightTextButton("历史");
        // The right title button opens TransactionRecordActivity.
        mTitle.showRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, TransactionRecordActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initLister() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a logged-in user triggers a request. The notice banner is refreshed from
        // Constant.notices either way.
        if (MyApplication.configUtil.getLoginStatus()) {
            requestData();
        }

        showPublicNotice(Constant.notices);
    }

    //我要还款
    private void requestData() {

        // Hides the empty or no-network layout before sending, so an earlier error page does not
        // stay on screen while the new result loads.
        layout_nodata.setVisibility(View.GONE);
        RepaymentRequestBean bean = new RepaymentRequestBean();
        HttpApi.loan().getMyLoanList(this, bean, getRepaymentListener);
    }

    /**
     * A single listener instance is created with the fragment and reused by every requestData()
     * call. If parsing yields null or the item is null, no view changes.
     */
    HttpResultInterface getRepaymentListener = new HttpResultInterface() {

        @Override
        public void onSuccess(String result) {
            mReapymentBean = ConvertUtil.toObject(result, ReapymentBean.class);

            if (mReapymentBean != null) {

                if (mReapymentBean.getItem() != null) {

                    //借款状态
                    //banner中的按钮
                    button = mReapymentBean.getItem().getBanner().getButton();

                    // The empty page is shown only when the list is empty and the banner status is
                    // 0 or 3. For example, an empty list with status 1 still shows the check
                    // panel.
                    if (mReapymentBean.getItem().getList().size() == 0 && (mReapymentBean.getItem().getBanner().getStatus() == 3 || mReapymentBean.getItem().getBanner().getStatus() == 0)) {
                        //空页面
                        showNodata();
                    } else {
                        // Status 1 uses the check panel with a review icon, and its button opens
                        // the detail URL.
                        if (mReapymentBean.getItem().getBanner().getStatus() == 1) {

                            ll_repay.setVisibility(View.GONE);
                            ll_refuse.setVisibility(View.GONE);
                            ll_check.setVisibility(View.VISIBLE);

                            result_icon.setImageResource(R.drawable.repayment_examine);

                            result_desc.setText("您的借款还在申请中\n请耐心等待审核结果");

                            btn_next.setText("查看详情");
                            // The check panel is shared with the status 2 branches, which may make
                            // txt_friendly_help visible, so it is hidden again here.
                            txt_friendly_help.setVisibility(View.GONE);

                            // Re-enabled because the countdown branch below disables btn_next, and
                            // the same view is reused.
                            btn_next.setEnabled(true);
                            btn_next.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(mActivity, LoanWebViewActivity.class);
                                    intent.putExtra("url", mReapymentBean.getItem().getDetail_url());
                                    startActivity(intent);
                                }
                            });

                            //审核拒绝
                        } else if (mReapymentBean.getItem().getBanner().getStatus() == 2) {

                            // can_loan_time is compared as a string. "0" shows the reapply button
                            // that switches to the Lend tab, "-1" shows the refuse panel, and any
                            // other value is put into the text as a day count with the button
                            // disabled.
                            if ("0".equals(mReapymentBean.getItem().getBanner().getCan_loan_time())) {

                                ll_repay.setVisibility(View.GONE);
                                ll_refuse.setVisibility(View.GONE);
                                ll_check.setVisibility(View.VISIBLE);

                                result_icon.setImageResource(R.drawable.repayment_failure);

                                result_desc.setText("很遗憾，您的信用评分不足\n本次借款未能通过");
                                btn_next.setText("再次申请");
                                btn_next.setEnabled(true);
                                btn_next.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // Checks the radio button for FragmentStatus.None, then
                                        // asks MainActivity to change to the Lend tab.
                                        mActivity.radioGroup.check(mActivity.getCheckIdByStatus(FragmentFactory.FragmentStatus.None));
                                        mActivity.changeTab(FragmentFactory.FragmentStatus.Lend);
                                    }
                                });
                            } else if ("-1".equals(mReapymentBean.getItem().getBanner().getCan_loan_time())) {

                                ll_repay.setVisibility(View.GONE);
                                ll_refuse.setVisibility(View.VISIBLE);
                                ll_check.setVisibility(View.GONE);


                                // The friendly-help button appears only when the banner has a
                                // non-empty export title, and it opens the banner's export URL;
                                // otherwise it is hidden.
                                if (!TextUtils.isEmpty(mReapymentBean.getItem().getBanner().getExport_title())) {
                                    btn_friendly_help.setVisibility(View.VISIBLE);
                                    btn_friendly_help.setText(mReapymentBean.getItem().getBanner().getExport_title());
                                    btn_friendly_help.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(mActivity, LoanWebViewActivity.class);
                                            intent.putExtra("url", mReapymentBean.getItem().getBanner().getExport_url());
                                            startActivity(intent);
                                        }
                                    });
                                } else {
                                    btn_friendly_help.setVisibility(View.GONE);
                                }


                                // The consult link opens whatever URL is stored under "help_url"
                                // in shared preferences.
                                txt_consult.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(mActivity, LoanWebViewActivity.class);
                                        intent.putExtra("url", SharePreferenceUtil.getInstance(context).getData("help_url"));
                                        startActivity(intent);
                                    }
                                });


                            } else {

                                ll_repay.setVisibility(View.GONE);
                                ll_refuse.setVisibility(View.GONE);
                                ll_check.setVisibility(View.VISIBLE);

                                if (!TextUtils.isEmpty(mReapymentBean.getItem().getBanner().getExport_title())) {
                                    txt_friendly_help.setVisibility(View.VISIBLE);
                                    txt_friendly_help.setText(mReapymentBean.getItem().getBanner().getExport_title());
                                    txt_friendly_help.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(mActivity, LoanWebViewActivity.class);
                                            intent.putExtra("url", mReapymentBean.getItem().getBanner().getExport_url());
                                            startActivity(intent);
                                        }
                                    });
                                } else {
                                    txt_friendly_help.setVisibility(View.GONE);
                                }

                                result_icon.setImageResource(R.drawable.repayment_failure);

                                // For example, can_loan_time "15" gives a message containing "15天"
                                // and the button text "再次申请（15天）", and the button stays disabled.
                                result_desc.setText("很遗憾，您的信用评分不足\n请" + mReapymentBean.getItem().getBanner().getCan_loan_time() + "天后在尝试");

                                btn_next.setText("再次申请（" + mReapymentBean.getItem().getBanner().getCan_loan_time() + "天）");
                                btn_next.setEnabled(false);
                            }
                        } else {
                            // Any status other than 1 or 2 that got past the empty check shows the
                            // repay panel, filled from the first list entry only.
                            ll_repay.setVisibility(View.VISIBLE);
                            ll_refuse.setVisibility(View.GONE);
                            ll_check.setVisibility(View.GONE);

                            final ReapymentListBean reapymentListBean = mReapymentBean.getItem().getList().get(0);

                            // The overdue row and late fee are shown only when is_overdue is
                            // exactly "1", and hidden again otherwise.
                            if ("1".equals(reapymentListBean.getIs_overdue())) {
                                overdue.setVisibility(View.VISIBLE);
                                rl_overdue.setVisibility(View.VISIBLE);
                                overdue_days.setText("逾期(" + reapymentListBean.getOverdue_day() + "天)");
                                late_fee.setText("¥" + reapymentListBean.getLate_fee());
                            } else {
                                overdue.setVisibility(View.GONE);
                                rl_overdue.setVisibility(View.GONE);
                            }


                            // Amounts are shown exactly as the getters return them, with a "¥"
                            // prefix and no formatting. For example, a debt value of 1050.00 shows
                            // as "¥1050.00".
                            repay_date.setText(reapymentListBean.getPlan_repayment_time());
                            repay_account.setText("¥" + reapymentListBean.getDebt());
                            principal.setText("¥" + reapymentListBean.getPrincipal());
                            coupon_fee.setText("¥" + reapymentListBean.getCoupon_fee());
                            true_repay.setText("¥" + reapymentListBean.getTrue_total_money());

                            // These three listeners are replaced on every successful response, and
                            // each opens a web page with a URL read from mReapymentBean when
                            // clicked.
                            ll_details.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(mActivity, LoanWebViewActivity.class);
                                    intent.putExtra("url", mReapymentBean.getItem().getDetail_url());
                                    startActivity(intent);
                                }
                            });

                            btn_repay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(mActivity, LoanWebViewActivity.class);
                                    intent.putExtra("url", mReapymentBean.getItem().getRepayment_url());
                                    startActivity(intent);
                                }
                            });


                            txt_help.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Sends an analytics click event, then opens the repayment
                                    // help page with an empty title extra and the URL stored under
                                    // "repayment_detail_help_url".
                                    UMCountUtil.instance().onClick("main_repay", "还款帮助");
                                    Intent webIntent = new Intent(mActivity, LoanWebViewActivity.class);
                                    webIntent.putExtra("title", "");
                                    webIntent.putExtra("url", SharePreferenceUtil.getInstance(context).getData("repayment_detail_help_url"));
                                    startActivity(webIntent);
                                }
                            });


                        }
                    }
                }
            }

        }

        @Override
        public void onFailed(HttpError error) {
            // On failure, hides the loading indicator, clears mbean, shows a toast and switches to
            // the no-network layout.
            ViewUtil.hideLoading();
            mbean.clear();
            Toast.makeText(mActivity, "网络出错,请稍候再试", Toast.LENGTH_LONG).show();
            showNoNetWork();
        }

    };


    /**
     * Shows the shared empty layout with a no-connection icon and message, and hides all three
     * content panels.
     */
    private void showNoNetWork() {
        layout_nodata.setVisibility(View.VISIBLE);
        ll_repay.setVisibility(View.GONE);
        ll_refuse.setVisibility(View.GONE);
        ll_check.setVisibility(View.GONE);

        ((ImageView) mView.findViewById(R.id.iv_emotion)).setImageResource(R.drawable.icon_noconnect);
        ((TextView) mView.findViewById(R.id.tv_message)).setText("无网络信号");
        // btn_confirm and iv_emotion are shared with showNodata(). Each call replaces their
        // listeners, so whichever method ran last sets their behavior.
        mView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UMCountUtil.instance().onClick("main_repay", "马上借款");
                mActivity.radioGroup.check(mActivity.getCheckIdByStatus(FragmentFactory.FragmentStatus.None));
                mActivity.changeTab(FragmentFactory.FragmentStatus.Lend);
            }
        });
        // Tapping the icon hides the layout and retries the request, but only if the user is still
        // logged in.
        mView.findViewById(R.id.iv_emotion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_nodata.setVisibility(View.GONE);
                if (MyApplication.configUtil.getLoginStatus()) {
                    requestData();
                }
            }
        });
    }

    //空状态页面
    private void showNodata() {
        // Uses the same layout as showNoNetWork() with a different icon and message.
        layout_nodata.setVisibility(View.VISIBLE);

        ll_repay.setVisibility(View.GONE);
        ll_refuse.setVisibility(View.GONE);
        ll_check.setVisibility(View.GONE);

        ((ImageView) mView.findViewById(R.id.iv_emotion)).setImageResource(R.drawable.icon_norecord);
        ((TextView) mView.findViewById(R.id.tv_message)).setText("您目前还没有待还款的账单哦~");
        mView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // button is read at click time, so it reflects the latest response, not the one
                // that led here.
                if (button == 1) {
                    mActivity.radioGroup.check(mActivity.getCheckIdByStatus(FragmentFactory.FragmentStatus.None));
                    mActivity.changeTab(FragmentFactory.FragmentStatus.Lend);
                } else {
                    UMCountUtil.instance().onClick("certification_pageview", "认证中心");
                    Intent intent = new Intent(getActivity(), CertificationCenterActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Same retry behavior as the icon handler in showNoNetWork().
        mView.findViewById(R.id.iv_emotion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_nodata.setVisibility(View.GONE);
                if (MyApplication.configUtil.getLoginStatus()) {
                    requestData();
                }
            }
        });
    }


    /**
     * Colors substrings: mark is the text to colour and mark2 is an optional second text, and both
     * get theme_color. For string "借款1000元" and mark "1000", the span covers indices 2 to 6.
     * mark must occur in string, because indexOf returns -1 otherwise and setSpan
     * rejects a negative start.
     */
    public void StringInterceptionChangeRed(TextView numtext, String string, String mark, String mark2) {
        // mark ：string中要标色的文字
        // mark2 ：string中另一段要标色的文字，可为空
        int fstart = string.indexOf(mark);
        int fend = fstart + mark.length();

        SpannableStringBuilder style = new SpannableStringBuilder(string);
        // A null or empty mark2 is skipped, so only one span is applied.
        if (!"".equals(mark2) && mark2 != null) {
            // mark2 must also occur in string when it is non-empty; otherwise bstart is -1 and
            // setSpan rejects it.
            int bstart = string.indexOf(mark2);
            int bend = bstart + mark2.length();
            // SPAN_EXCLUSIVE_INCLUSIVE means text inserted at the span's end takes the color,
            // while text inserted at its start does not.
            style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.theme_color)), bstart, bend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.theme_color)), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        numtext.setText(style);
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeStatus();
        // Clearing the static reference makes the next getInstance() call create a new fragment
        // instead of reusing one whose views were destroyed.
        sFragment = null;
    }

    //公共公告
    private void showPublicNotice(List<PublicNoticeBean> beans) {
        //没有数据，隐藏掉公告
        if (beans == null || beans.size() == 0) {
            // A null or empty notice list hides the banner.
            public_Notice.setVisibility(View.GONE);
            return;
        }

        PublicNoticeBean homeBean = null;
        // The loop does not stop at a match, so if several notices have position_id "3", the last
        // one wins.
        for (PublicNoticeBean indexBean : beans) {
            if ("3".equals(indexBean.getPosition_id())) {
                homeBean = indexBean;
            }
        }
        //没有此位置公告
        if (homeBean == null) {
            public_Notice.setVisibility(View.GONE);
        } else {
            //取本地缓存的公告id
            boolean hasShow = SharePreferenceUtil.getInstance(getActivity()).getBoolData("RepayMentNoticeId=" + homeBean.getId(), false);
            if (hasShow) {
                //关闭过此公告
                public_Notice.setVisibility(View.GONE);
            } else {
                final String noticeId = homeBean.getId();
                // Whenever tv_notice loses focus, the listener requests it back, so the text keeps
                // the focus it needs to scroll.
                tv_notice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            tv_notice.requestFocus();
                        }
                    }
                });
                //增加用户点击关闭的响应区域
                int Padding = ConvertUtil.dip2px(context, 3);
                ViewUtil.expandViewTouchDelegate(iv_close, Padding, Padding, Padding, Padding);
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //记住已关闭次公告
                        SharePreferenceUtil.getInstance(getActivity()).setBoolData("RepayMentNoticeId=" + noticeId, true);
                        public_Notice.setVisibility(View.GONE);
                    }
                });
                tv_notice.setText(homeBean.getTitle());
                public_Notice.setVisibility(View.VISIBLE);
                // Without a URL, the click listener is cleared so a handler set for an earlier
                // notice does not stay attached.
                if (!TextUtils.isEmpty(homeBean.getUrl())) {
                    final String url = homeBean.getUrl();
                    tv_notice.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View view) {
                            Intent intent = new Intent(getActivity(), LoanWebViewActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                    });
                } else {
                    tv_notice.setOnClickListener(null);
                }
                //获取焦点，才能滚动
                tv_notice.requestFocus();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Fragments switched by hide/show do not get onResume, so becoming visible again refreshes
        // the data here for a logged-in user. The notice banner is not refreshed on this path.
        if (!hidden) {
            if (MyApplication.configUtil.getLoginStatus()) {
                requestData();
            }
        }
    }
}
