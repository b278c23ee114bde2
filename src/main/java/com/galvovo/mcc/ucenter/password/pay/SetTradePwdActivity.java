/*
 * Sets a first pay password. The user types six characters twice; submit checks the length, then
 * that both entries match, then calls HttpApi.user().setPayPassword. A loading indicator covers
 * the request and both callbacks hide it. Success posts RefreshUIEvent(4) and closes the screen;
 * failure shows the server message.
 */
package com.galvovo.mcc.ucenter.password.pay;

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
import com.galvovo.mcc.events.RefreshUIEvent;
import com.galvovo.mcc.repository.http.HttpApi;
import com.galvovo.mcc.repository.http.param.user.PayPwdRequestBean;
import com.galvovo.mcc.ui.title.TitleView;
import com.galvovo.sdk.component.interfaces.NoDoubleClickListener;
import com.galvovo.utils.ViewUtil;

import de.greenrobot.event.EventBus;

/**
 * 设置交易密码: six digits typed twice. On success a RefreshUIEvent of type 4 tells
 * LendConfirmLoanActivity that a pay password now exists.
 */
public class SetTradePwdActivity extends MyBaseActivity {
    private TitleView title;
    private EditText et_pay_pwd;
    private EditText et_pay_pwd_again;
    private TextView tv_submit;

    @Override
    public void initView(Bundle savedInstanceState) {
        // Reuses the pay-password layout; here only the second-entry field is shown, and the code
        // row is left as the layout has it.
        setContentView(R.layout.activity_pay_password);
        title = (TitleView) findViewById(R.id.layout_title);
        title.setTitle("设置交易密码");
        title.setLeftImageButton(R.drawable.icon_back);
        et_pay_pwd = (EditText) findViewById(R.id.et_pay_pwd);
        et_pay_pwd_again = (EditText) findViewById(R.id.et_pay_pwd_again);
        // The confirmation field is made visible here; the match check below depends on it.
        et_pay_pwd_again.setVisibility(View.VISIBLE);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    public void initLisenter() {
        title.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_submit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Both checks use this one snapshot of the first field.
                String pwd = et_pay_pwd.getText().toString();
                // Length is checked before the match: "12345" fails with the length message even
                // when both fields agree.
                if (pwd.length() != 6) {
                    showToast("请输入6位数字交易密码");
                } else if (!pwd.equals(et_pay_pwd_again.getText().toString())) {
                    showToast("两次输入的密码不一致");
                } else {
                    setPayPwd(pwd);
                }
            }
        });
    }

    /**
     * Takes the already checked password as an argument instead of re-reading the field.
     */
    private void setPayPwd(String pwd) {
        PayPwdRequestBean bean = new PayPwdRequestBean();
        bean.setPassword(pwd);
        MyApplication.loadingDefault(this);
        HttpApi.user().setPayPassword(this, bean, new HttpResultInterface() {
            @Override
            public void onSuccess(String result) {
                ViewUtil.hideLoading();
                showToast("交易密码设置成功");
                // Sent before finish, so subscribers learn of the new password as this screen
                // closes.
                EventBus.getDefault().post(new RefreshUIEvent(4));
                finish();
            }

            @Override
            public void onFailed(HttpError error) {
                ViewUtil.hideLoading();
                // The screen stays open, so both entries can be sent again.
                showToast(error.getErrMessage());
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
