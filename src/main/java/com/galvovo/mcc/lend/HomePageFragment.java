/*
 * Shows the borrow card. onCreateView inflates the card layout and hands it to
 * ApplyLoanViewHolder. Each onResume sends the index request, and its parsed answer fills that
 * holder. A failed request shows a toast with the server's message.
 */
package com.galvovo.mcc.lend;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvovo.framework.http.interfaces.HttpResultInterface;
import com.galvovo.framework.http.okhttp.HttpError;
import com.galvovo.mcc.R;
import com.galvovo.mcc.component.MyApplication;
import com.galvovo.mcc.component.MyBaseFragment;
import com.galvovo.mcc.lend.home_page.ApplyLoanViewHolder;
import com.galvovo.mcc.repository.http.HttpApi;
import com.galvovo.mcc.repository.http.entity.app.NewHomeIndexResponseBean;
import com.galvovo.mcc.repository.http.param.BaseRequestBean;
import com.galvovo.utils.ConvertUtil;

/**
 * The borrow card: its root is the card layout that ApplyLoanViewHolder drives. The card data is
 * loaded on every resume.
 */
public class HomePageFragment extends MyBaseFragment {
    private ApplyLoanViewHolder applyLoanViewHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_apply_loan, container, false);
        // The holder is created in onCreateView, before onResume sends any request whose callback
        // uses it. The cast requires the root of layout_apply_loan to be a LinearLayout.
        applyLoanViewHolder = new ApplyLoanViewHolder(this, (LinearLayout) root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new request goes out on every resume, including returns from screens started by
        // startActivityToLogin. The fragment is the request's tag.
        HttpApi.app().getIndex(this, new BaseRequestBean(), new HttpResultInterface() {
            @Override
            public void onSuccess(String result) {
                NewHomeIndexResponseBean bean = ConvertUtil.toObject(result, NewHomeIndexResponseBean.class);
                // An unparsable answer gives a null bean, which leaves the card as it was and
                // shows no message.
                if (bean != null) {
                    applyLoanViewHolder.setData(bean);
                    applyLoanViewHolder.showContentView();
                }
            }

            @Override
            public void onFailed(HttpError error) {
                showToast(error.getErrMessage());
            }
        });
    }

    /**
     * Starts the intent when signed in, else goes to login.
     */
    public void startActivityToLogin(Intent intent) {
        // Login status is read when the method is called, so a login finished after the card
        // loaded still lets the intent start.
        if (MyApplication.getConfig().getLoginStatus()) {
            startActivity(intent);
        } else {
            MyApplication.toLogin(getActivity());
        }
    }
}
