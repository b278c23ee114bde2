/*
 * Shows the user's borrowing limit and its unused part, and links to the quota records screen.
 * loadData asks for the user info. The answer's data arrives from HttpManager as JSON text and is
 * converted to MoreBean. Both amounts are divided by 100 before they are shown.
 */
package com.galvovo.mcc.certification_center.credit_card;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.galvovo.framework.http.interfaces.HttpResultInterface;
import com.galvovo.framework.http.okhttp.HttpError;
import com.galvovo.mcc.R;
import com.galvovo.mcc.component.MyBaseActivity;
import com.galvovo.mcc.repository.http.HttpApi;
import com.galvovo.mcc.repository.http.entity.user.MoreBean;
import com.galvovo.mcc.repository.http.entity.user.MoreContentBean;
import com.galvovo.mcc.repository.http.param.user.MoreRequesBean;
import com.galvovo.mcc.ucenter.quota_manage.QuotaManageActivity;
import com.galvovo.mcc.ui.title.TitleView;
import com.galvovo.sdk.component.interfaces.NoDoubleClickListener;
import com.galvovo.utils.ConvertUtil;

/**
 * 借款额度: the user's limit and what is left of it (fen in the answer, shown in 元); 额度管理
 * opens the quota records.
 */
public class LendLimitActivity extends MyBaseActivity {
    private TitleView title;
    private TextView tv_limit;
    private TextView tv_unused;
    private TextView tv_quota_manage;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_lend_limit);
        title = (TitleView) findViewById(R.id.layout_title);
        title.setTitle("借款额度");
        title.setLeftImageButton(R.drawable.icon_back);
        tv_limit = (TextView) findViewById(R.id.tv_limit);
        tv_unused = (TextView) findViewById(R.id.tv_unused);
        tv_quota_manage = (TextView) findViewById(R.id.tv_quota_manage);
    }

    @Override
    public void initLisenter() {
        title.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_quota_manage.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(LendLimitActivity.this, QuotaManageActivity.class));
            }
        });
    }

    @Override
    public void loadData() {
        // The activity is the request's tag, so HttpManager drops the answer if this screen is
        // destroyed before the answer arrives. Callbacks run on the main thread, so the views can
        // be set directly.
        HttpApi.user().getUserInfo(this, new MoreRequesBean(), new HttpResultInterface() {
            @Override
            public void onSuccess(String result) {
                MoreBean bean = ConvertUtil.toObject(result, MoreBean.class);
                // Each level is checked because the answer may lack the item or its credit info.
                // In that case both texts keep whatever the layout gave them, and no message is
                // shown.
                if (bean != null && bean.getItem() != null && bean.getItem().getCredit_info() != null) {
                    MoreContentBean.CreditInfoBean info = bean.getItem().getCredit_info();
                    tv_limit.setText(info.getCard_amount() / 100 + "元");
                    tv_unused.setText("可用额度 " + info.getCard_unused_amount() / 100 + "元");
                }
            }

            @Override
            public void onFailed(HttpError error) {
                // A server refusal carries the server's own message. A transport failure or an
                // answer that is not the expected envelope carries the generic network-error text.
                showToast(error.getErrMessage());
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
