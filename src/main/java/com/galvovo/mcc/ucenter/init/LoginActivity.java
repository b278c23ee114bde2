/*
 * Password login screen for a phone number handed over through intent extras ("phone", "tag",
 * "message", "link"). initView reads the extras and binds views, and initLisenter wires the login,
 * forgot-password and "more" actions. login posts the credentials and, on success, posts login and
 * data-collection events over EventBus, stores the must-auth flag, and routes to the main screen
 * or the certification center. When a "link" extra is present, onResume builds a popup whose
 * confirm button opens that link in a web view. The popupWindowManager field is shared by
 * onResume, onKeyDown and the "more" handler, and stays null until that popup is first built.
 */
package com.galvovo.mcc.ucenter.init;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvovo.framework.http.interfaces.HttpResultInterface;
import com.galvovo.framework.http.okhttp.HttpError;
import com.galvovo.mcc.MainActivity;
import com.galvovo.mcc.R;
import com.galvovo.mcc.certification_center.CertificationCenterActivity;
import com.galvovo.mcc.component.MyApplication;
import com.galvovo.mcc.component.MyBaseActivity;
import com.galvovo.mcc.events.BrDataCollectionEvent;
import com.galvovo.mcc.events.LoginEvent;
import com.galvovo.mcc.repository.http.HttpApi;
import com.galvovo.mcc.repository.http.entity.user.UserInfoBean;
import com.galvovo.mcc.repository.http.param.user.GetFindPwdCodeResponseBean;
import com.galvovo.mcc.repository.http.param.user.GetFindPwdVerifyRequestBean;
import com.galvovo.mcc.repository.http.param.user.LoginRequestBean;
import com.galvovo.mcc.ucenter.activities.LoanWebViewActivity;
import com.galvovo.mcc.ucenter.password.login.ForgetPwdActivity;
import com.galvovo.mcc.ui.popwindow.PopupWindowManager;
import com.galvovo.mcc.ui.title.TitleView;
import com.galvovo.mcc.util.SharePreferenceUtil;
import com.galvovo.mcc.util.um.UMCountUtil;
import com.galvovo.sdk.component.interfaces.NoDoubleClickListener;
import com.galvovo.sdk.component.ui.dailog.ActionSheetDialog;
import com.galvovo.sdk.component.ui.dailog.AlertDialog;
import com.galvovo.utils.ConvertUtil;
import com.galvovo.utils.StringUtil;
import com.galvovo.utils.ToastUtil;
import com.galvovo.utils.ViewUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends MyBaseActivity {
	private EditText et_password;
	/**
	 * Hint text taken from the "message" extra; when not blank it replaces the password field's
	 * hint.
	 */
	String tipMsg = "";
	private TextView tv_login, tv_forget_pwd, tv_user_name, tv_login_more;
	private TitleView title;
	/**
	 * From the "link" extra; a non-blank value is what lets onResume build the popup, though the
	 * confirm button reads the extra again rather than this field.
	 */
	private String link;
	/**
	 * Phone number from the "phone" extra, sent as the username on login and as the phone for the
	 * forgot-password code request.
	 */
	private String resultPhone;
	// 未来数据弹框
	private PopupWindowManager popupWindowManager;
	private ScrollView scrollview;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login_new);
		// The extras are read before initView() because initView uses tipMsg for the password
		// hint.
		resultPhone = getIntent().getStringExtra("phone");
		tipMsg = getIntent().getStringExtra("message");
		link = getIntent().getStringExtra("link");
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The popup is scheduled only when all three hold: a link is present, no popup is
		// currently showing, and the stored "KEY_ISSHOW_FUTUREPOPUP" flag is false (false is also
		// the default when the key is absent); the 500 ms delay runs through the base activity's
		// handler.
		if (!StringUtil.isBlank(link) && (popupWindowManager == null || !popupWindowManager.isPopupWindowShowing()) && !SharePreferenceUtil.getInstance(this).getBoolData("KEY_ISSHOW_FUTUREPOPUP",false)) {
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					showFuturePopup();
				}
			}, 500);
		}
	}

	/**
	 * 未来数据弹框
	 */
	private void showFuturePopup() {
		LayoutInflater mInflator = LayoutInflater.from(this);
		// This inflated layout is never attached to the window; it is only handed to the builder
		// as the parent view.
		View parentView = mInflator.inflate(R.layout.activity_login, null);
		View rootView = mInflator.inflate(R.layout.layout_future_loan_data, null);
		RelativeLayout rl_confirm = (RelativeLayout) rootView.findViewById(R.id.rl_confirm);
		TextView tvFutureSmall = (TextView) rootView.findViewById(R.id.tv_future_small);
		popupWindowManager = new PopupWindowManager.Builder(this, rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false).parentView(parentView).animalStyle(R.style.popwin_anim_style).builder();
		popupWindowManager.setPopupWindowAttributes(this, 0.5f, 1f);
		rl_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the link in LoanWebViewActivity with an empty title, then dismisses the
				// popup.
				Intent intent = new Intent(activity, LoanWebViewActivity.class);
				intent.putExtra("title", "");
				intent.putExtra("url", getIntent().getStringExtra("link"));
				startActivity(intent);
				popupWindowManager.clickDismissPopupWindow();
			}
		});
	}

	/**
	 * 重写键盘的点击事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with the popup showing dismisses it and closes the screen; in every case the key
		// still goes on to the default handling below.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (popupWindowManager != null && popupWindowManager.isPopupWindowShowing()) {
				popupWindowManager.clickDismissPopupWindow();
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initView() {
		title = (TitleView) findViewById(R.id.title);
		title.setLeftImageButton(R.drawable.icon_back);
		tv_login_more = (TextView) findViewById(R.id.tv_login_more);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
		et_password = (EditText) findViewById(R.id.et_password);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		// The "tag" extra is the displayed account name; RegisterPhoneActivity passes a form of
		// the number produced by StringUtil.changeMobile here.
		tv_user_name.setText(getIntent().getStringExtra("tag"));
		if (!StringUtil.isBlank(tipMsg)) {
			et_password.setHint(tipMsg);
		}
	}

	@Override
	public void initLisenter() {
		title.showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_login.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// A password shorter than 6 characters stops with a toast; otherwise the intent's
				// phone and the typed text go to login.
				if (et_password.length() < 6) {
					showToast("密码必须为6~16字符");
					return;
				} else {
					UMCountUtil.instance().onClick("Login", "登录");
					login(resultPhone, et_password.getText().toString());
				}
			}
		});
		tv_forget_pwd.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				UMCountUtil.instance().onClick("Login", "忘记密码");
				forgetPwd();
			}
		});
		tv_login_more.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				UMCountUtil.instance().onClick("Login", "更多");
				// A future-data popup still showing is dismissed first, so the "more" sheet always opens.
				if (null != popupWindowManager && popupWindowManager.isPopupWindowShowing()) {
					popupWindowManager.clickDismissPopupWindow();
				}
				if (null == popupWindowManager || !popupWindowManager.isPopupWindowShowing()) {
					// Both sheet items do the same thing: they open RegisterPhoneActivity with
					// CLEAR_TOP | SINGLE_TOP, so an existing instance on top is reused and gets
					// onNewIntent, which clears its phone field; this screen then finishes and
					// hides the keyboard.
					new ActionSheetDialog(LoginActivity.this).builder().setCancelable(true).setCanceledOnTouchOutside(false).addSheetItem("注册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							UMCountUtil.instance().onClick("Login_more", "注册");
							Intent intent = new Intent(LoginActivity.this, RegisterPhoneActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
							finish();
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(et_password.getWindowToken(), 0);
						}
					}).addSheetItem("切换账户", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							UMCountUtil.instance().onClick("Login_more", "切换账户");
							Intent intent = new Intent(LoginActivity.this, RegisterPhoneActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
							finish();
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(et_password.getWindowToken(), 0);
						}
					}).show();
				}
			}
		});
		
		// This listener is never removed, so it runs on every layout pass (for example when the
		// keyboard resizes the window) and scrolls back to y = 200 each time.
		scrollview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				scrollview.smoothScrollTo(0, 200);
			}
		});
		et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					UMCountUtil.instance().onClick("Login", "密码输入框");
				}
			}
		});
	}

	/**
	 * @Function 登录
	 */
	private void login(String username, String password) {
		// The loading indicator shown here is hidden at the start of both callbacks.
		MyApplication.loadingDefault(this);
		LoginRequestBean bean = new LoginRequestBean();
		bean.setPassword(password);
		bean.setUsername(username);
		HttpApi.user().login(this, bean, new HttpResultInterface() {

			@Override
			public void onSuccess(String result) {
				ViewUtil.hideLoading();
				try {
					JSONObject json = new JSONObject(result);
					// The user data must sit under an "item" object; if it is missing,
					// JSONException is thrown and only the network-error toast is shown, with no
					// events or navigation.
					final UserInfoBean bean = ConvertUtil.toObject(json.getJSONObject("item").toString(), UserInfoBean.class);
					// The events are posted before any navigation, so listeners see the new user
					// before the next screen starts.
					EventBus.getDefault().post(new LoginEvent(getApplicationContext(), bean));
					EventBus.getDefault().post(new BrDataCollectionEvent(getApplicationContext(), 1));
					
					SharePreferenceUtil.getInstance(LoginActivity.this).setBoolData("isMust_auth", bean.isMust_auth());
					// special == 1 shows a non-cancelable dialog and this screen stays open until
					// its button is pressed; the button sets MainActivity's static
					// isShowAuthEmergencyContact flag, passes "special" as a string, and starts
					// MainActivity with NEW_TASK | CLEAR_TOP.
					if (1 == bean.getSpecial()) {
						new AlertDialog(LoginActivity.this).builder().setCancelable(false).setMsg("填写最后一步紧急联系人资料就能完成借款").setPositiveBold().setPositiveButton("立即补充资料", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(LoginActivity.this, MainActivity.class);
								intent.putExtra("special", bean.getSpecial() + "");
								MainActivity.isShowAuthEmergencyContact = true;
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(et_password.getWindowToken(), 0);
								finish();
							}
						}).show();
					} else {
						// must_auth true goes to MainActivity, false goes to
						// CertificationCenterActivity with IS_CAN_BACK false; both clear the task,
						// so the login screens are gone from the back stack.
						if (bean.isMust_auth()) {
							Intent intent=new Intent(LoginActivity.this,MainActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
						}else {
							Intent intent=new Intent(LoginActivity.this,CertificationCenterActivity.class);
							intent.putExtra("IS_CAN_BACK", false);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
						}
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(et_password.getWindowToken(), 0);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("网络出错,请稍候再试");
				}
			}

			@Override
			public void onFailed(HttpError error) {
				ViewUtil.hideLoading();
				showToast(error.getErrMessage());
			}
		});
	}

	/**
	 * @Function 忘记密码
	 */
	private void forgetPwd() {
		GetFindPwdVerifyRequestBean bean = new GetFindPwdVerifyRequestBean();
		bean.setPhone(resultPhone);
		bean.setType("find_pwd");
		MyApplication.loadingDefault(this);
		HttpApi.user().getVerifyCode4FindPwd(this, bean, new HttpResultInterface() {
			@Override
			public void onSuccess(String result) {
				ViewUtil.hideLoading();
				// If the response cannot be converted, responseBean is null and "isReal" falls
				// back to false.
				GetFindPwdCodeResponseBean responseBean = ConvertUtil.toObject(result, GetFindPwdCodeResponseBean.class);
				Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
				intent.putExtra("username", resultPhone);
				intent.putExtra("isReal", null == responseBean ? false : responseBean.getReal_verify_status());
				startActivity(intent);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_password.getWindowToken(), 0);
			}

			@Override
			public void onFailed(HttpError error) {
				ViewUtil.hideLoading();
				ToastUtil.showToast(LoginActivity.this, error.getErrMessage());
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
	protected void onDestroy() {
		super.onDestroy();
    	// The soft keyboard is hidden using the password field's window token when the screen is
    	// destroyed.
    	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    	  imm.hideSoftInputFromWindow(et_password.getWindowToken(), 0);
	}
}
