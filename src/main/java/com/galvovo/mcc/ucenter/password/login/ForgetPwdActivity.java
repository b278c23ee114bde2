/*
 * Resets the login password. The user types the code already sent to the phone in the "username"
 * extra and a new password, and submit sends all three through HttpApi.user().forgetPwd. The
 * listeners use the views that initView looks up, so initView has to run first. A loading
 * indicator covers the request and both callbacks hide it. Success closes the screen; failure
 * shows the server's message and keeps the input for another try.
 */
package com.galvovo.mcc.ucenter.password.login;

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
import com.galvovo.mcc.repository.http.HttpApi;
import com.galvovo.mcc.repository.http.param.user.RegisterRequestBean;
import com.galvovo.mcc.ui.title.TitleView;
import com.galvovo.sdk.component.interfaces.NoDoubleClickListener;
import com.galvovo.utils.ViewUtil;

/**
 * 忘记密码: LoginActivity has already asked for the find-password code for "username"; that code
 * and a new password reset the login password.
 */
public class ForgetPwdActivity extends MyBaseActivity {
    private TitleView title;
    private EditText et_code;
    private EditText et_password;
    private TextView tv_submit;
    private String username;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_code_password);
        // The one extra both labels the tip and becomes the request's phone, so a missing extra
        // gives a null phone in the request.
        username = getIntent().getStringExtra("username");
        title = (TitleView) findViewById(R.id.layout_title);
        title.setTitle("找回密码");
        title.setLeftImageButton(R.drawable.icon_back);
        ((TextView) findViewById(R.id.tv_tip)).setText("验证码已发送至" + username);
        et_code = (EditText) findViewById(R.id.et_code);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setText("确定");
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
                // The code is checked before the password, and only for being non-empty. The
                // password must be 6 to 16 characters inclusive: 5 is rejected, 6 and 16 pass, 17
                // is rejected.
                if (et_code.length() == 0) {
                    showToast("请输入验证码");
                } else if (et_password.length() < 6 || et_password.length() > 16) {
                    showToast("密码必须为6~16字符");
                } else {
                    resetPwd();
                }
            }
        });
    }

    /**
     * Reads the fields at send time, so whatever is typed while the request runs is not sent.
     */
    private void resetPwd() {
        RegisterRequestBean bean = new RegisterRequestBean();
        bean.setPhone(username);
        bean.setCode(et_code.getText().toString());
        bean.setPassword(et_password.getText().toString());
        // The loading indicator stays up until one of the two callbacks below calls hideLoading.
        MyApplication.loadingDefault(this);
        HttpApi.user().forgetPwd(this, bean, new HttpResultInterface() {
            @Override
            public void onSuccess(String result) {
                ViewUtil.hideLoading();
                showToast("密码修改成功，请重新登录");
                // Only the toast tells the user to sign in again; this screen starts no login
                // screen itself.
                finish();
            }

            @Override
            public void onFailed(HttpError error) {
                ViewUtil.hideLoading();
                // The screen stays open with its input, so submit can be pressed again.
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
