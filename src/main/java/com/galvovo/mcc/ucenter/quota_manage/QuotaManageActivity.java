/*
 * Shows a paged history of credit-quota changes in a pull-to-refresh list. The page field drives
 * every request: pull-down sets it to 1, pull-up increments it, and loadData sends it through
 * HttpApi. On success, page 1 replaces mList while later pages append to it, and that same list
 * backs QuotaManageAdapter. initView must run before initLisenter and loadData, because both use
 * the views it looks up. Failed or unparseable responses step page back and show a retry popup
 * that restarts from page 1.
 */
package com.galvovo.mcc.ucenter.quota_manage;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovo.framework.http.interfaces.HttpResultInterface;
import com.galvovo.framework.http.okhttp.HttpError;
import com.galvovo.mcc.R;
import com.galvovo.mcc.component.MyBaseActivity;
import com.galvovo.mcc.repository.http.HttpApi;
import com.galvovo.mcc.repository.http.param.loan.QuotaRequestBean;
import com.galvovo.mcc.ucenter.bean.QuotaManageBean;
import com.galvovo.mcc.util.ViewUtil;
import com.galvovo.sdk.component.interfaces.NoDoubleClickListener;
import com.galvovo.sdk.component.ui.pulltorefresh.PullToRefreshListView;
import com.galvovo.sdk.component.ui.pulltorefresh.interfaces.OnPullToRefreshEvent;
import com.galvovo.utils.ConvertUtil;

import java.util.ArrayList;

/**
 * 额度管理
 */

public class QuotaManageActivity extends MyBaseActivity{

    /**
     * Holds the last parsed response and is overwritten on every successful load.
     */
    private QuotaManageBean quotaManageBean;
    /**
     * The adapter reads this same list instance, so it must be changed in place with clear and
     * addAll, followed by notifyDataSetChanged, and never reassigned.
     */
    private ArrayList<QuotaManageBean.Record> mList = new ArrayList<>();
    private QuotaManageAdapter manageAdapter;
    private PullToRefreshListView mListview;
    private ImageView back;
    private TextView quota_account;
    private TextView total_inc;
    private LinearLayout no_data;
    /**
     * The 1-based page of the current request; starting at 1 makes the first loadData fetch the
     * first page.
     */
    private int page=1;


    @Override
    public void handleMessage(Message msg) {
        
    }

    @Override
    protected void initStatusView() {
        
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_quota_manage);
        mListview= (PullToRefreshListView) findViewById(R.id.manage_record);
        back= (ImageView) findViewById(R.id.iv_back);
        quota_account = (TextView) findViewById(R.id.quota_account);
        total_inc = (TextView) findViewById(R.id.total_inc);
        no_data = (LinearLayout) findViewById(R.id.no_data);

        // The adapter gets mList itself rather than a copy, which is why the load callbacks only
        // need to notify after editing it.
        manageAdapter=new QuotaManageAdapter(mList,this);
        mListview.setAdapter(manageAdapter);
    }

    @Override
    public void initLisenter() {
        back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                finish();
            }
        });
        mListview.setOnPullToRefreshListener(new OnPullToRefreshEvent() {
            @Override
            public void onPullUpLoad() {
                // The page is advanced before the request; if that request fails or parses to
                // null, the callbacks step it back so the next load-more asks for the same page
                // again.
                page=page+1;
                loadData();

            }

            @Override
            public void onPullDownRefresh() {
                // Resetting to 1 makes the success path clear mList instead of appending, so a
                // refresh never duplicates rows.
                page=1;
                loadData();

            }
        });

    }

    @Override
    public void loadData() {
        QuotaRequestBean quotaRequestBean=new QuotaRequestBean();
        quotaRequestBean.setPage(page);
        HttpApi.loan().quotaManage(this, quotaRequestBean, new HttpResultInterface() {
            @Override
            public void onSuccess(String result) {
                mListview.onFinishRefresh();
                // A body that cannot be parsed yields null and goes to the else branch below,
                // which treats it like a network error.
                quotaManageBean = ConvertUtil.toObject(result, QuotaManageBean.class);
                if(quotaManageBean!=null){
                    quota_account.setText(quotaManageBean.getTotal_quota());
                    // Any empty list, even on a later page, hides the whole list and shows the
                    // no-data view.
                    if(quotaManageBean.getList()!=null && quotaManageBean.getList().size()>0){
                        mListview.setVisibility(View.VISIBLE);
                        no_data.setVisibility(View.GONE);
                        total_inc.setText("额度累计提升"+quotaManageBean.getTotal_incre()+"元，点滴信用贵在积累");
                        // Page 1 replaces the existing rows and hides a retry popup left over from
                        // an earlier failure; later pages append.
                        if(page==1){
                            mList.clear();
                            ViewUtil.hidePopWin();
                            mList.addAll(quotaManageBean.getList());
                        }else{
                            mList.addAll(quotaManageBean.getList());
                        }
                        // Load-more stays enabled only while more pages exist: with page_count 3,
                        // pages 1 and 2 enable it and page 3 disables it.
                        if(page < quotaManageBean.getPage_count()){
                            mListview.setPullLoadEnable(true);
                        }else {
                            mListview.setPullLoadEnable(false);
                        }
                        manageAdapter.notifyDataSetChanged();
                    }else {
                        total_inc.setText("暂无额度提升，请保持良好信用");
                        mListview.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                    }
                }else{
                    mListview.onFinishRefresh();
                    // This undoes the pull-up increment, so the next load-more requests the failed
                    // page again rather than skipping it.
                    if(page>1){
                        page=page-1;
                    }
                    showToast("网络出错,请稍候再试");
                    connectException(null, ViewUtil.TAG_POP_STYLE_NOCONNECT);
                }
            }

            @Override
            public void onFailed(HttpError error) {
                // The spinner is stopped first so the list is not left refreshing whichever branch
                // follows.
                mListview.onFinishRefresh();
                // A failed load-more keeps the rows already shown; a failed first page empties them.
                if (page > 1) {
                    page = page - 1;
                } else {
                    mList.clear();
                    manageAdapter.notifyDataSetChanged();
                }
                connectException(null, ViewUtil.TAG_POP_STYLE_NOCONNECT);
            }
        });

    }

    /**
     * Tapping the popup's refresh loads again from page 1, which replaces the rows, so rows kept
     * after a failed load-more are not appended twice.
     */
    private void connectException(HttpError error, String style) {
        // Uses the activity as host and passes the caller's error and popup style straight
        // through.
        ViewUtil.showDefaultPopWin(
                QuotaManageActivity.this,
                error,
                new ViewUtil.IOnTouchRefresh() {
                    @Override
                    public void refresh() {
                        page = 1;
                        loadData();
                    }
                },
                style
        );
    }

}
