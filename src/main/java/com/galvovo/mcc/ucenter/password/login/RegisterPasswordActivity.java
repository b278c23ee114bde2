/*
 * Registers an account with the SMS code sent to the "phone" extra and a chosen password. Submit
 * checks the input, then calls HttpApi.user().register. Success parses the returned user, posts
 * LoginEvent and opens MainActivity as a fresh task. The layout and checks match the login
 * password-reset screen; only the title, button text and endpoint differ.
 */
package com.galvovo.mcc.ucenter.password.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvovo.framework.http.interfaces.HttpResultInterface;
import com.galvovo.framework.http.okhttp.HttpError;
import com.galvovo.mcc.MainActivity;
import com.galvovo.mcc.R;
import com.galvovo.mcc.component.MyApplication;
import com.galvovo.mcc.component.MyBaseActivity;
import com.galvovo.mcc.events.LoginEvent;
import com.galvovo.mcc.repository.http.HttpApi;
import com.galvovo.mcc.repository.http.entity.user.UserInfoBean;
import com.galvovo.mcc.repository.http.param.user.RegisterRequestBean;
import com.galvovo.mcc.ui.title.TitleView;
import com.galvovo.sdk.component.interfaces.NoDoubleClickListener;
import com.galvovo.utils.ConvertUtil;
import com.galvovo.utils.ViewUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册: the SMS code sent to the "phone" extra and a password register the account, which then
 * counts as signed in (LoginEvent) and goes on to MainActivity.
 */
public class RegisterPasswordActivity extends MyBaseActivity {
    private TitleView title;
    private EditText et_code;
    private EditText et_password;
    private TextView tv_register;
    private String phone;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_code_password);
        // Used both for the tip text and as the phone sent when registering.
        phone = getIntent().getStringExtra("phone");
        title = (TitleView) findViewById(R.id.layout_title);
        title.setTitle("注册");
        title.setLeftImageButton(R.drawable.icon_back);
        ((TextView) findViewById(R.id.tv_tip)).setText("验证码已发送至" + phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_register = (TextView) findViewById(R.id.tv_submit);
        tv_register.setText("注册");
    }

    @Override
    public void initLisenter() {
        title.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_register.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Same order and bounds as the password reset: an empty code is rejected first,
                // then any password outside 6 to 16 characters (e.g. 5 or 17).
                if (et_code.length() == 0) {
                    showToast("请输入验证码");
                } else if (et_password.length() < 6 || et_password.length() > 16) {
                    showToast("密码必须为6~16字符");
                } else {
                    register();
                }
            }
        });
    }

    /**
     * Builds the request from the field contents as they are at click time.
     */
    private void register() {
        RegisterRequestBean bean = new RegisterRequestBean();
        bean.setPhone(phone);
        bean.setCode(et_code.getText().toString());
        bean.setPassword(et_password.getText().toString());
        MyApplication.loadingDefault(this);
        HttpApi.user().register(this, bean, new HttpResultInterface() {
            @Override
            public void onSuccess(String result) {
                // Hidden before parsing, so the indicator goes away whether parsing works or
                // throws.
                ViewUtil.hideLoading();
                try {
                    // The answer holds the user as "item", as the login answer does.
                    UserInfoBean user = ConvertUtil.toObject(new JSONObject(result).getJSONObject("item").toString(), UserInfoBean.class);
                    // Posted before MainActivity starts, so the signed-in state is announced
                    // before the new task starts.
                    EventBus.getDefault().post(new LoginEvent(getApplicationContext(), user));
                    Intent intent = new Intent(RegisterPasswordActivity.this, MainActivity.class);
                    // CLEAR_TASK with NEW_TASK empties the back stack, so Back from MainActivity
                    // cannot return to the registration screens.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("网络出错,请稍候再试");
                }
            }

            @Override
            public void onFailed(HttpError error) {
                ViewUtil.hideLoading();
                // The server's own message is shown, and the input stays for a retry.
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
