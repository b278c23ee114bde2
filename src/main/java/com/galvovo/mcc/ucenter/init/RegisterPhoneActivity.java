/*
 * First step of registration: collects a phone number through a custom numeric keyboard, checks
 * it, and requests a registration verification code. On success it moves to
 * RegisterPasswordActivity with the number; on error 1000 or 2000 it opens LoginActivity with the
 * number, a form of it for display, and the error message, plus for 2000 a link taken from the
 * error's detail JSON. onNewIntent clears the field, which resets the screen when LoginActivity's
 * "more" sheet brings this instance back.
 */
package com.galvovo.mcc.ucenter.init;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvovo.framework.http.interfaces.HttpResultInterface;
import com.galvovo.framework.http.okhttp.HttpError;
import com.galvovo.mcc.R;
import com.galvovo.mcc.component.MyApplication;
import com.galvovo.mcc.component.MyBaseActivity;
import com.galvovo.mcc.repository.http.HttpApi;
import com.galvovo.mcc.repository.http.param.user.RegisterPhoneRequestBean;
import com.galvovo.mcc.ucenter.password.login.RegisterPasswordActivity;
import com.galvovo.mcc.ui.keyboard.KeyboardNumberUtil;
import com.galvovo.mcc.ui.title.TitleView;
import com.galvovo.mcc.util.um.UMCountUtil;
import com.galvovo.sdk.component.ui.ClearEditText;
import com.galvovo.utils.StringUtil;
import com.galvovo.utils.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPhoneActivity extends MyBaseActivity {
	private ClearEditText etPhoneNumber;
	private TextView tvNext;
	private TitleView title;
	/**
	 * Set from the trimmed input on each Next click and read later inside the asynchronous request
	 * callbacks.
	 */
	private String userName; //手机号
	private ScrollView scrollview;
	/**
	 * Container handed to showKeyboard to host the custom numeric keyboard.
	 */
	private View llCustomerKb;//自定义输入键盘

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register_phone_new);
		initView();
	}

	/**
	 * 重新进入时清空手机号
	 */
    @Override
    protected void onNewIntent(Intent intent) {
        if (etPhoneNumber != null) {
            etPhoneNumber.setText("");
        }
    }

	/**
	 * 初始化布局
	 */
	private void initView() {
		title = (TitleView) findViewById(R.id.title);
		title.setLeftTextButton("关闭");
		etPhoneNumber = (ClearEditText) findViewById(R.id.et_phone_number);
		tvNext = (TextView) findViewById(R.id.tv_next);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		llCustomerKb = findViewById(R.id.llCustomerKb);
	}

	/**
	 * 监听
	 */
	@Override
	public void initLisenter() {
		
		etPhoneNumber.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean isClearAction = false;
				// Hit test for the clear icon: x must lie between width − totalPaddingRight and
				// width − paddingRight. For example, with width 600, totalPaddingRight 80 and
				// paddingRight 20, a touch at x = 550 clears the field, while x = 590 falls in the
				// plain padding and opens the keyboard instead.
				if (event.getX() > etPhoneNumber.getWidth() - etPhoneNumber.getTotalPaddingRight() && event.getX() < etPhoneNumber.getWidth() - etPhoneNumber.getPaddingRight()) {//点击右侧清除图标区域
					isClearAction = true;
				}
				if (isClearAction) {
					etPhoneNumber.setText("");
				} else {
					// The keyboard and its analytics events fire only when the custom keyboard is
					// not already showing, so repeated touches do not log again.
					if(!isKeyboardShow()) {
						UMCountUtil.instance().onClick("Register", "手机号输入框");
						UMCountUtil.instance().onClick("Register_input_phone_for_rate", "输入“手机号”");
						showKeyboard(llCustomerKb, KeyboardNumberUtil.CUSTOMER_KEYBOARD_TYPE.NUMBER, etPhoneNumber);
					}
				}
				// Returning true consumes every touch, so the field's own touch handling never
				// runs and the custom keyboard takes the place of the system one.
				return true;
			}
		});

		scrollview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Runs on every layout pass and keeps the view scrolled to the bottom.
				scrollview.fullScroll(View.FOCUS_DOWN);
			}
		});

		title.showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UMCountUtil.instance().onClick("Register", "关闭");
				finish();
			}
		});

		tvNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UMCountUtil.instance().onClick("Register", "下一步");
				UMCountUtil.instance().onClick("Register_next_for_rate", "点击“下一步”");
				hideKeyboard();
				// The number is trimmed first; an empty value and a value failing
				// StringUtil.isMobileNO each stop with their own toast.
				userName = etPhoneNumber.getText().toString().trim();
				if (TextUtils.isEmpty(userName)) {
					showToast("手机号码不能为空");
					return;
				} else if (!StringUtil.isMobileNO(userName)) {//校验手机号格式
					showToast("手机号码输入不正确");
					return;
				} else {
					//请求验证码
					MyApplication.loadingDefault(RegisterPhoneActivity.this);
					RegisterPhoneRequestBean bean = new RegisterPhoneRequestBean();
					bean.setPhone(userName);
					HttpApi.user().getVerifyCode4Register(RegisterPhoneActivity.this, bean, new HttpResultInterface() {

						@Override
						public void onSuccess(String result) {
							ViewUtil.hideLoading();
							try {
								Intent intent = new Intent(RegisterPhoneActivity.this, RegisterPasswordActivity.class);
								intent.putExtra("phone", userName);
								RegisterPhoneActivity.this.startActivity(intent);
							} catch (Exception e) {
								showToast("网络出错,请稍候再试");
								e.printStackTrace();
							}
						}

						@Override
						public void onFailed(HttpError error) {
							ViewUtil.hideLoading();
							// Error 1000 sends the user to LoginActivity, where "message" becomes
							// the password hint and "tag" is shown as the account name.
							if (error.getErrCode() == 1000) {//该手机已注册
								Intent intent = new Intent(RegisterPhoneActivity.this, LoginActivity.class);
								intent.putExtra("tag", StringUtil.changeMobile(userName));
								intent.putExtra("phone", userName);
								intent.putExtra("message", error.getErrMessage());
								startActivity(intent);
							} else if(error.getErrCode() == 2000) {
								try {
									// optString returns an empty string when "link" is absent, so
									// the extra is still the non-empty "&phone=<number>", which is
									// enough to let LoginActivity build its popup. If the detail
									// is blank or not valid JSON, control falls through to the
									// plain toast.
									String result = error.getDetailMessage();
									if(!StringUtil.isBlank(result)) {
										JSONObject json = new JSONObject(result);
										Intent intent = new Intent(RegisterPhoneActivity.this, LoginActivity.class);
										intent.putExtra("link", json.optString("link")+"&phone="+userName);
										intent.putExtra("tag", StringUtil.changeMobile(userName));
										intent.putExtra("phone", userName);
										intent.putExtra("message", error.getErrMessage());
										startActivity(intent);
										return;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Without a usable link the message is shown as for any other failure.
								showToast(error.getErrMessage());
							} else {
								showToast(error.getErrMessage());
							}
						}
					});
					//隐藏输入法键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// The keyboard is hidden right after the request is sent, without waiting for
					// its callback.
					imm.hideSoftInputFromWindow(etPhoneNumber.getWindowToken(), 0);
				}
			}
		});
	}

	@Override
	public void loadData() {
	}

	@Override
	public void handleMessage(Message msg) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Moving focus to the Next button on every resume keeps the phone field from holding
		// focus.
		tvNext.requestFocus();
	}
}
