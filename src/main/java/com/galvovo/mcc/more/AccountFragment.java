/*
 * Account screen: shows the stored user name, a pull-to-refresh scroll area, menu rows built by
 * MoreItemViewHolder, red-dot badges on those rows, and a dismissible notice banner. A single
 * instance lives in the static field fragment, created by getInstance and cleared in
 * onDestroyView. Data loads through refreshData, which runs when the view is first created, on a
 * pull, and on each FragmentRefreshEvent from EventBus. While logged in it fires the user-info,
 * hot-dot and notice requests, whose listeners fill the views. Notices are cached in
 * Constant.notices, so onResume can redraw the banner without a request.
 */
package com.galvovo.mcc.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHasChildScrollView;
import com.galvovo.framework.http.interfaces.HttpResultInterface;
import com.galvovo.framework.http.okhttp.HttpError;
import com.galvovo.mcc.MainActivity;
import com.galvovo.mcc.R;
import com.galvovo.mcc.component.MyApplication;
import com.galvovo.mcc.component.MyBaseFragment;
import com.galvovo.mcc.events.FragmentRefreshEvent;
import com.galvovo.mcc.more.item.MoreItemViewHolder;
import com.galvovo.mcc.repository.http.HttpApi;
import com.galvovo.mcc.repository.http.entity.app.PublicNoticeBean;
import com.galvovo.mcc.repository.http.entity.app.PublicNoticeResponseBean;
import com.galvovo.mcc.repository.http.entity.app.RedRoundBean;
import com.galvovo.mcc.repository.http.entity.user.MoreBean;
import com.galvovo.mcc.repository.http.entity.user.MoreContentBean;
import com.galvovo.mcc.repository.http.param.BaseRequestBean;
import com.galvovo.mcc.repository.http.param.app.PublicNoticeRequestBean;
import com.galvovo.mcc.repository.http.param.user.MoreRequesBean;
import com.galvovo.mcc.ucenter.activities.LoanWebViewActivity;
import com.galvovo.mcc.util.Constant;
import com.galvovo.mcc.util.SharePreferenceUtil;
import com.galvovo.mcc.xypc.XypcOrderListActivity;
import com.galvovo.sdk.component.interfaces.NoDoubleClickListener;
import com.galvovo.utils.ConvertUtil;
import com.galvovo.utils.LogUtil;
import com.galvovo.utils.StringUtil;
import com.galvovo.utils.ToastUtil;
import com.galvovo.utils.ViewUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import java.util.List;

import qiu.niorgai.StatusBarCompat;

public class AccountFragment extends MyBaseFragment {
    public static AccountFragment fragment;
    private PullToRefreshHasChildScrollView scrollView;
    private View paddingView;
    private TextView tv_all_quata;
    private LinearLayout ll_xypc;
    private LinearLayout ll_vip;
    private TextView tv_user_name;

    private View noticeView;
    private TextView tv_notice;
    private ImageView iv_close;

    private MoreItemViewHolder moreItemViewHolder;

    private double progress;
    private int mCurrentProgress;
    private int mTotalProgress;


    private MoreContentBean mMoreContentBean;
    private MoreBean mMoreBean;
    private RedRoundBean mRedRoundBean;
    private MainActivity mActivity;

    /**
     * Returns the cached instance; after onDestroyView clears the field, the next call builds a
     * new fragment.
     */
    public static AccountFragment getInstance() {
        if (fragment == null) {
            fragment = new AccountFragment();
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_more_main, null);
        // Paired with the unregister in onDestroyView, so each created view has exactly one
        // registration.
        EventBus.getDefault().register(this);
        // The hosting activity must be MainActivity, or this cast throws ClassCastException.
        mActivity = (MainActivity) getActivity();
        StatusBarCompat.translucentStatusBar(activity, true);
        initView(mView);
        initSize();
        return mView;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when the fragment is shown again after being hidden, and reapplies the same
        // translucent status bar set in onCreateView.
        if (hidden == false) {

            StatusBarCompat.translucentStatusBar(activity, true);
        }
    }

    private void initView(View mView) {

        scrollView = (PullToRefreshHasChildScrollView) mView.findViewById(R.id.more_sv);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                refreshData();
            }
        });

        paddingView = mView.findViewById(R.id.paddingView);
        tv_user_name = (TextView) mView.findViewById(R.id.tv_user_name);
        // Shows the stored name at once, before any request; refreshData sets it again on every
        // logged-in refresh.
        refreshUserName();
        ll_xypc = (LinearLayout) mView.findViewById(R.id.ll_xypc);
        ll_vip = (LinearLayout) mView.findViewById(R.id.ll_vip);
        moreItemViewHolder = new MoreItemViewHolder(mActivity, this, (LinearLayout) mView.findViewById(R.id.ll_more_item));

        ll_xypc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, XypcOrderListActivity.class);
                startActivity(intent);
            }
        });
        ll_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows a toast; nothing is opened.
                ToastUtil.showToast(getActivity(), "vip功能正在逐步开放中，敬请期待");
            }
        });

        noticeView = mView.findViewById(R.id.public_Notice);
        tv_notice = mView.findViewById(R.id.tv_notice);
        iv_close = mView.findViewById(R.id.iv_close_info);
        // Shows the pull indicator before the first load. getMoreListener ends it on both success
        // and failure; refreshData ends it at once while logged out.
        scrollView.setRefreshing();
        refreshData();
    }

    /**
     * 刷新账户名
     */
    private void refreshUserName() {
        tv_user_name.setText(StringUtil.changeMobile(SharePreferenceUtil.getInstance(mActivity).getData("Uname")));
    }

    private void initSize() {
    }

    /**
     * The de.greenrobot EventBus finds this handler by its onEvent name and calls it for each
     * posted FragmentRefreshEvent. It repeats the startup sequence of showing the indicator and
     * then loading. scrollView is set here because registration happens in onCreateView after
     * initView.
     */
    public void onEvent(FragmentRefreshEvent event) {
        scrollView.setRefreshing();
        refreshData();
    }

    /**
     * Nothing is requested while logged out, so the refresh indicator ends at once. Of the three
     * requests, only the user-info callback ends it.
     */
    private void refreshData() {
        if (MyApplication.configUtil.getLoginStatus()) {
            refreshUserName();
            MoreRequesBean moreRequesBean = new MoreRequesBean();
            // The three requests are independent, and their callbacks may arrive in any order.
            HttpApi.user().getUserInfo(this, moreRequesBean, getMoreListener);
            HttpApi.app().getHotDot(this, new BaseRequestBean(), getRedRound);
            HttpApi.app().getPubilcNoticeList(this, new PublicNoticeRequestBean(), new HttpResultInterface() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.Log("===", result);
                    PublicNoticeResponseBean noticeResponseBean = ConvertUtil.toObject(result, PublicNoticeResponseBean.class);
                    // If parsing fails, the previously cached notices stay in Constant.notices and
                    // are shown again.
                    if (noticeResponseBean != null) {
                        Constant.notices = noticeResponseBean.getNotices();
                    }
                    showPublicNotice(Constant.notices);
                }

                @Override
                public void onFailed(HttpError error) {
                    // On a network error the banner is redrawn from the cache, so the last known
                    // notice stays visible.
                    showPublicNotice(Constant.notices);
                }
            });
        } else {
            scrollView.onRefreshComplete();
        }
    }

    HttpResultInterface getMoreListener = new HttpResultInterface() {
        @Override
        public void onSuccess(String result) {
            // Placed first so the indicator stops on every path below, including the early
            // returns.
            scrollView.onRefreshComplete();
            mMoreBean = ConvertUtil.toObject(result, MoreBean.class);
            if (mMoreBean == null || mMoreBean.getItem() == null) {
                // A null or unparsable response, or one with no item, shows the empty state
                // instead of menu rows.
                moreItemViewHolder.noData();
                return;
            }
            mMoreContentBean = mMoreBean.getItem();
            if (mMoreContentBean != null) {
                setData();
                // Badges are requested again after setData has built the item rows, so
                // displayRedRound applies to the new rows.
                HttpApi.app()
                        .getHotDot(AccountFragment.this, new BaseRequestBean(), getRedRound);
            } else {
                moreItemViewHolder.noData();
            }
        }

        @Override
        public void onFailed(HttpError error) {
            scrollView.onRefreshComplete();
            showToast(error.getErrMessage());
            moreItemViewHolder.noData();
        }
    };
    HttpResultInterface getRedRound = new HttpResultInterface() {
        @Override
        public void onSuccess(String result) {
            // Clears any loading indicator; on failure only a toast appears and the current badges
            // stay as they were.
            ViewUtil.hideLoading();
            mRedRoundBean = ConvertUtil.toObject(result, RedRoundBean.class);
            if (mRedRoundBean != null) {
                moreItemViewHolder.displayRedRound(mRedRoundBean);
            }
        }

        @Override
        public void onFailed(HttpError error) {
            showToast(error.getErrMessage());
        }
    };

    private void setData() {
        int totalQuota = 0;
        MoreContentBean.CreditInfoBean creditInfoBean = mMoreContentBean.getCredit_info();
        if (creditInfoBean.getCard_unused_amount() == 0 || totalQuota == 0) {
            progress = 0;
        } else if (creditInfoBean.getCard_unused_amount() > totalQuota) {
            progress = 100;
        } else {
            progress = Double.valueOf(creditInfoBean.getCard_unused_amount()) / Double.valueOf(totalQuota) * 100;
        }
        // Rows are rebuilt only when the response has an item list; otherwise the rows already
        // shown stay in place.
        if (mMoreContentBean.getItem_list() != null) {
            moreItemViewHolder.addView(mMoreContentBean, mMoreContentBean.getItem_list());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the static field makes getInstance create a new fragment next time, and
        // unregistering stops events from reaching a fragment with no view.
        fragment = null;
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the banner from the cached notices each time the screen resumes, so a notice
        // dismissed or changed elsewhere is reflected without a request.
        showPublicNotice(Constant.notices);
    }

    private void showPublicNotice(List<PublicNoticeBean> beans) {
        if (beans == null || beans.size() == 0) {
            noticeView.setVisibility(View.GONE);
            return;
        }
        PublicNoticeBean homeBean = null;
        // Scans the whole list without breaking, so when several entries have position_id "4" the
        // last one is used.
        for (PublicNoticeBean indexBean : beans) {
            if ("4".equals(indexBean.getPosition_id())) {
                homeBean = indexBean;
            }
        }
        if (homeBean == null) {
            noticeView.setVisibility(View.GONE);
        } else {
            // Dismissal is stored per notice id under the key "accountPublicNoticeId=" plus the
            // id, so a notice with a new id shows again even after an earlier one was closed.
            if (SharePreferenceUtil.getInstance(getActivity()).getBoolData("accountPublicNoticeId=" + homeBean.getId(), false)) {
                noticeView.setVisibility(View.GONE);
            } else {
                final String noticeId = homeBean.getId();
                tv_notice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            tv_notice.requestFocus();
                        }
                    }
                });

                // 3dp: on a density-2 screen that is 6px added to
                // each side of the close icon's touch area.
                int dp3 = ConvertUtil.dip2px(context, 3.0F);
                ViewUtil.expandViewTouchDelegate(iv_close, dp3, dp3, dp3, dp3);

                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saves the flag before hiding the banner, so every later call to this
                        // method finds the flag and keeps the banner hidden.
                        SharePreferenceUtil.getInstance(getActivity()).setBoolData("accountPublicNoticeId=" + noticeId, true);
                        noticeView.setVisibility(View.GONE);
                    }
                });

                tv_notice.setText(homeBean.getTitle());
                noticeView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(homeBean.getUrl())) {
                    final String url = homeBean.getUrl();
                    // Opens the notice's url in LoanWebViewActivity under the extra key "url".
                    tv_notice.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View view) {
                            Intent intent = new Intent(getActivity(), LoanWebViewActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                    });
                } else {
                    // Clears any listener left by an earlier notice, so a notice without a url
                    // does not open the previous link.
                    tv_notice.setOnClickListener(null);
                }
                tv_notice.requestFocus();
            }
        }
    }

    /**
     * Shows a toast on a successful or failed share; start and cancel do nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA shareMedia) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA shareMedia) {

        }
    };
}
