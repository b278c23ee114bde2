/*
 * Reads the ConfirmLoanBean from the Intent, requires exactly six typed characters and posts an
 * ApplyLoanRequestBean built from the bean plus the password. The loading indicator is shown
 * before the call and hidden first in each callback. Every failure and every parsed success closes
 * the screen; only a success body without a readable order_id leaves the user here with a toast.
 * Failures are not shown here but handed over through EventBus.
 */
package com.galvovo.mcc.ucenter.bank.password;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvovo.framework.http.interfaces.HttpResultInterface;
import com.galvovo.framework.http.okhttp.HttpError;
import com.galvovo.mcc.R;
import com.galvovo.mcc.component.MyApplication;
import com.galvovo.mcc.component.MyBaseActivity;
import com.galvovo.mcc.events.PayLeanResultEvent;
import com.galvovo.mcc.lend.confirm.ApplySuccessActivity;
import com.galvovo.mcc.repository.http.HttpApi;
import com.galvovo.mcc.repository.http.param.loan.ApplyLoanRequestBean;
import com.galvovo.mcc.repository.http.param.loan.ConfirmLoanBean;
import com.galvovo.mcc.ui.title.TitleView;
import com.galvovo.sdk.component.interfaces.NoDoubleClickListener;
import com.galvovo.utils.ViewUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入交易密码 for the loan in "BEAN" (OPERATE "LEND"): the pay password applies for it. Success
 * opens ApplySuccessActivity with the order id; a failure goes back to LendConfirmLoanActivity as
 * a PayLeanResultEvent with the server's code (3: wrong password) and message.
 */
public class BankInputPwdActivity extends MyBaseActivity {
    private TitleView title;
    private EditText et_pay_pwd;
    private TextView tv_submit;
    private ConfirmLoanBean bean;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_password);
        // Only applyLoan reads it, copying the confirmed terms into the request.
        bean = (ConfirmLoanBean) getIntent().getSerializableExtra("BEAN");
        title = (TitleView) findViewById(R.id.layout_title);
        title.setTitle("输入交易密码");
        title.setLeftImageButton(R.drawable.icon_back);
        et_pay_pwd = (EditText) findViewById(R.id.et_pay_pwd);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    public void initLisenter() {
        title.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without applying and without posting any event.
                finish();
            }
        });
        tv_submit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Only the length is checked: any six characters pass, while 5 or 7 give the toast
                // and send nothing.
                if (et_pay_pwd.length() != 6) {
                    showToast("请输入6位数字交易密码");
                } else {
                    applyLoan();
                }
            }
        });
    }

    private void applyLoan() {
        ApplyLoanRequestBean request = new ApplyLoanRequestBean();
        // The terms come straight from the confirm answer, so the application matches what was
        // confirmed.
        request.setMoney(bean.getLoan_money());
        request.setPeriod(bean.getPeriod());
        request.setCard_type(bean.getCard_type());
        // null when no coupon is chosen, so no coupon_id is sent
        request.setCoupon_id(bean.getCoupon_id());
        request.setPay_password(et_pay_pwd.getText().toString());
        MyApplication.loadingDefault(this);
        HttpApi.loan().applyLoan(this, request, new HttpResultInterface() {
            @Override
            public void onSuccess(String result) {
                ViewUtil.hideLoading();
                try {
                    Intent intent = new Intent(BankInputPwdActivity.this, ApplySuccessActivity.class);
                    // A missing order_id or a non-JSON body throws JSONException, which is caught
                    // below.
                    intent.putExtra("orderId", new JSONObject(result).getString("order_id"));
                    startActivity(intent);
                    // Finishing after startActivity keeps this screen out of the back stack, so
                    // back from the success page does not return to password entry.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only a toast: the screen stays open with the typed password.
                    showToast("网络出错,请稍候再试");
                }
            }

            @Override
            public void onFailed(HttpError error) {
                ViewUtil.hideLoading();
                // The post is not sticky, so only subscribers registered at this moment get the
                // code and message.
                EventBus.getDefault().post(new PayLeanResultEvent(error.getErrCode(), error.getErrMessage()));
                // Every failure closes this screen, a wrong password included, so a retry starts
                // from the previous screen.
                finish();
            }
        });
    }

    @Override
    public void loadData() {
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
