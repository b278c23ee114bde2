/*
 * Resets the pay password of the signed-in user. tv_get_code asks for a "find_pay_pwd" SMS code
 * sent to the phone stored under "Uname". Submit then sends that code and a new six-character
 * password through resetPayPassword. Both requests show the loading indicator and hide it in
 * either callback. A successful reset posts ChangePayPwdEvent and closes the screen. The two
 * requests are independent: submit does not check whether a code was ever requested here.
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
import com.galvovo.mcc.events.ChangePayPwdEvent;
import com.galvovo.mcc.repository.http.HttpApi;
import com.galvovo.mcc.repository.http.param.user.GetFindPwdVerifyRequestBean;
import com.galvovo.mcc.repository.http.param.user.PayPwdRequestBean;
import com.galvovo.mcc.ui.title.TitleView;
import com.galvovo.mcc.util.SharePreferenceUtil;
import com.galvovo.sdk.component.interfaces.NoDoubleClickListener;
import com.galvovo.utils.ViewUtil;

import de.greenrobot.event.EventBus;

/**
 * 忘记交易密码: an SMS code sent to the signed-in phone (Uname) and a new six-digit pay password
 * reset it; ChangePayPwdEvent tells the screens that wait for it.
 */
public class ForgetPayPwdActivity extends MyBaseActivity {
    private TitleView title;
    private EditText et_code;
    private TextView tv_get_code;
    private EditText et_pay_pwd;
    private TextView tv_submit;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_password);
        title = (TitleView) findViewById(R.id.layout_title);
        title.setTitle("找回交易密码");
        title.setLeftImageButton(R.drawable.icon_back);
        // The shared pay-password layout is reused; this screen makes its code row visible.
        findViewById(R.id.ll_code).setVisibility(View.VISIBLE);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        et_pay_pwd = (EditText) findViewById(R.id.et_pay_pwd);
        // Hint set in code, so this screen asks for a new password where the shared layout may ask
        // otherwise.
        et_pay_pwd.setHint("请设置6位数字新交易密码");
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
        tv_get_code.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // No countdown or disabling follows; NoDoubleClickListener is the only guard
                // against repeated code requests.
                getCode();
            }
        });
        tv_submit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (et_code.length() == 0) {
                    showToast("请输入验证码");
                } else if (et_pay_pwd.length() != 6) {
                    showToast("请输入6位数字交易密码");
                } else {
                    resetPayPwd();
                }
            }
        });
    }

    /**
     * The phone comes from preferences, not from user input. If "Uname" was never stored, getData
     * returns "" and that empty phone is sent.
     */
    private void getCode() {
        GetFindPwdVerifyRequestBean bean = new GetFindPwdVerifyRequestBean();
        bean.setPhone(SharePreferenceUtil.getInstance(this).getData("Uname"));
        // Selects the pay-password variant of the find-password code request.
        bean.setType("find_pay_pwd");
        MyApplication.loadingDefault(this);
        HttpApi.user().getVerifyCode4FindPwd(this, bean, new HttpResultInterface() {
            @Override
            public void onSuccess(String result) {
                ViewUtil.hideLoading();
                showToast("验证码已发送");
            }

            @Override
            public void onFailed(HttpError error) {
                ViewUtil.hideLoading();
                showToast(error.getErrMessage());
            }
        });
    }

    /**
     * Sends no phone; only the code and the new password go in the request.
     */
    private void resetPayPwd() {
        PayPwdRequestBean bean = new PayPwdRequestBean();
        bean.setCode(et_code.getText().toString());
        bean.setPassword(et_pay_pwd.getText().toString());
        MyApplication.loadingDefault(this);
        HttpApi.user().resetPayPassword(this, bean, new HttpResultInterface() {
            @Override
            public void onSuccess(String result) {
                ViewUtil.hideLoading();
                showToast("交易密码重置成功");
                // Posted after the toast and before finish; any subscriber to ChangePayPwdEvent
                // learns of the reset as this screen closes.
                EventBus.getDefault().post(new ChangePayPwdEvent());
                finish();
            }

            @Override
            public void onFailed(HttpError error) {
                ViewUtil.hideLoading();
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
