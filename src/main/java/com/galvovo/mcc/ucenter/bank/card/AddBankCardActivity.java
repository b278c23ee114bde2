/*
 * Binds a bank card in three steps: pick a bank, request an SMS code for the card and phone
 * number, then submit everything with the code. loadData prefetches the bank list into list and
 * tips. chooseBank shows that list in a dialog and sets bankID and tvBankName. sendVerifyCode
 * checks the fields, requests a code, stores the returned bindCardID and starts a 60-second
 * countdown on the send button. The submit button runs checkInput and then save, which sends
 * bankID, bindCardID, the card number, the phone and the code. The screen closes when binding
 * succeeds or when a ChangePayPwdEvent arrives.
 */
package com.galvovo.mcc.ucenter.bank.card;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvovo.framework.http.interfaces.HttpResultInterface;
import com.galvovo.framework.http.okhttp.HttpError;
import com.galvovo.mcc.R;
import com.galvovo.mcc.component.MyApplication;
import com.galvovo.mcc.component.MyBaseActivity;
import com.galvovo.mcc.events.ChangePayPwdEvent;
import com.galvovo.mcc.repository.http.HttpApi;
import com.galvovo.mcc.repository.http.entity.card.BankItem;
import com.galvovo.mcc.repository.http.entity.card.GetBankListResponseBean;
import com.galvovo.mcc.repository.http.param.card.AddBankCardRequestBean;
import com.galvovo.mcc.repository.http.param.card.GetBCardPhoneVerifyRequestBean;
import com.galvovo.mcc.repository.http.param.card.GetBankListRequestBean;
import com.galvovo.mcc.ucenter.bank.BankListDialog;
import com.galvovo.mcc.ui.CardEditText;
import com.galvovo.mcc.ui.keyboard.KeyboardNumberUtil;
import com.galvovo.mcc.ui.title.TitleView;
import com.galvovo.mcc.util.SharePreferenceUtil;
import com.galvovo.mcc.util.um.UMCountUtil;
import com.galvovo.sdk.component.interfaces.NoDoubleClickListener;
import com.galvovo.sdk.component.ui.dailog.AlertDialog;
import com.galvovo.utils.ConvertUtil;
import com.galvovo.utils.StringUtil;
import com.galvovo.utils.ViewUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBankCardActivity extends MyBaseActivity {
    /**
     * Lets a caller of getBankList act after the fetch ends: getDataSuccess runs after list and
     * tips are set, and getDataFailed runs after the error has been toasted.
     */
    public interface IGetDataCallBack {
        void getDataSuccess();

        void getDataFailed(String message);
    }

    public static final String KEY_CARD_TYPE = "card_type";
    public static final String VALUE_CREDIT_CARD = "1";
    public static final String VALUE_DEBIT_CARD = "2";
    TitleView titleView;
    TextView tvUserRname;
    TextView btn_submit;
    CardEditText etBankcardNum;
    EditText etPhoneNum;
    EditText et_verifycode;
    TextView tv_send_code;
    LinearLayout layoutChooseBank;
    TextView tvBankName;
    /**
     * Counts down 60 s in 1 s ticks on the send-code button. It starts only after a code request
     * succeeds, and onDestroy cancels it so no tick touches the views after the activity is gone.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down, so 59,400 ms left shows as 59 seconds.
            tv_send_code.setText(millisUntilFinished / 1000 + "秒 ");
        }

        @Override
        public void onFinish() {
            // Puts back the theme color that the success callback of sendVerifyCode replaced with
            // the label color while counting.
            tv_send_code.setTextColor(getResources().getColor(R.color.theme_color));
            tv_send_code.setEnabled(true);
            tv_send_code.setText("重新发送");
        }
    };
    /**
     * Stays 0 until a bank is picked in the dialog. checkInput guards on tvBankName being blank,
     * not on this value.
     */
    private int bankID;
    /**
     * Holds bind_card_id from the verify-code response. It is null until a code request succeeds,
     * and save sends whatever value it holds.
     */
    private String bindCardID;
    private LinearLayout ll_no_data;
    private View llCustomerKb;
    RelativeLayout rl_root;

    /**
     * Filled by getBankList and read by chooseBank and its item listener. Each successful fetch
     * replaces it together with tips.
     */
    List<BankItem> list;

    String tips;

    @Override
    public void initView(Bundle savedInstance) {
        setContentView(R.layout.activity_add_bankcard);
        // Paired with unregister in onDestroy. The registration is what lets onEventMainThread
        // receive ChangePayPwdEvent.
        EventBus.getDefault().register(this);

        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        titleView = (TitleView) findViewById(R.id.layout_title);
        titleView.setTitle("添加银行卡");
        titleView.setLeftImageButton(R.drawable.icon_back);
        titleView.setLeftTextButton("返回");

        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        tvUserRname = (TextView) findViewById(R.id.tv_user_rname);
        etBankcardNum = (CardEditText) findViewById(R.id.et_bankcard_num);
        etPhoneNum = (EditText) findViewById(R.id.et_phone_num);
        layoutChooseBank = (LinearLayout) findViewById(R.id.layout_choose_bank);
        tvBankName = (TextView) findViewById(R.id.tv_bank_name);

        // The real name comes from shared preferences under "Rname" and is only displayed. It is
        // never sent with the bind request.
        String realname = SharePreferenceUtil.getInstance(this).getData("Rname");
        tvUserRname.setText(realname);

        llCustomerKb = findViewById(R.id.llCustomerKb);
        et_verifycode = (EditText) findViewById(R.id.et_verifycode);
        tv_send_code = (TextView) findViewById(R.id.tv_send_code);
        btn_submit = (TextView) findViewById(R.id.btn_submit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        countDownTimer.cancel();
    }

    @Override
    public void initLisenter() {
        titleView.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMCountUtil.instance().onClick("Certification_bank", "返回");
                finish();
            }
        });

        btn_submit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // checkInput toasts the first invalid field and returns false, so save runs only
                // when every field passes.
                hideKeyboard();
                if (checkInput()) {
                    UMCountUtil.instance().onClick("Certification_bank", "保存");
                    save();
                }
            }
        });
        layoutChooseBank.setOnClickListener(chooseBankClick);
        etPhoneNum.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the right-hand drawable area clears the field
                final boolean isTouchToClearText = event.getX() > etPhoneNum.getWidth()
                        - etPhoneNum.getTotalPaddingRight()
                        && event.getX() < etPhoneNum.getWidth()
                        - etPhoneNum.getPaddingRight();
                // Example: with width 600, total right padding 80 and right padding 16, a touch at
                // x between 520 and 584 clears the field, and any other x opens the numeric
                // keyboard.
                if (isTouchToClearText) {
                    etPhoneNum.setText("");
                } else {
                    etPhoneNum.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Every view in the activity shares one window token, so this closes any
                    // system soft keyboard before the custom numeric one appears.
                    imm.hideSoftInputFromWindow(et_verifycode.getWindowToken(), 0);
                    showKeyboard(llCustomerKb, KeyboardNumberUtil.CUSTOMER_KEYBOARD_TYPE.NUMBER, etPhoneNum);
                }
                // Returning true consumes the touch, so the EditText's own handling, including
                // popping the system keyboard, never runs.
                return true;
            }
        });

        etBankcardNum.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Uses the same right-edge hit test as the phone field.
                final boolean isTouchToClearText = event.getX() > etBankcardNum.getWidth()
                        - etBankcardNum.getTotalPaddingRight()
                        && event.getX() < etBankcardNum.getWidth()
                        - etBankcardNum.getPaddingRight();
                if (isTouchToClearText) {
                    etBankcardNum.setText("");
                } else {
                    etBankcardNum.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_verifycode.getWindowToken(), 0);
                    showKeyboard(llCustomerKb, KeyboardNumberUtil.CUSTOMER_KEYBOARD_TYPE.NUMBER, etBankcardNum);
                }
                return true;
            }
        });


        tv_send_code.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Hides the custom keyboard before validating, so the toasts are not covered.
                hideKeyboard();
                sendVerifyCode();
            }
        });

    }

    /**
     * Checks bank, then card number, then phone format, and stops at the first failure with a
     * toast. Only after all three pass is the button disabled, so a second request cannot start
     * until the countdown ends or the request fails.
     */
    private void sendVerifyCode() {
        String phoneNum = etPhoneNum.getText().toString();
        if (StringUtil.isBlankEdit(tvBankName)) {
            showToast("请选择银行");
            return;
        } else if (StringUtil.isBlankEdit(etBankcardNum)) {
            showToast("请输入银行卡号");
            return;
        }

        if (!StringUtil.isMobileNO(etPhoneNum.getText().toString())) {
            showToast("请输入正确的手机号码");
            return;
        } else {
            UMCountUtil.instance().onClick("Certification_bank", "发送验证码");
            tv_send_code.setText("正在发送");
            tv_send_code.setEnabled(false);
            GetBCardPhoneVerifyRequestBean bean = new GetBCardPhoneVerifyRequestBean();
            bean.setPhone(phoneNum);
            // All spaces are removed, as in save(), so both requests carry the same card_no.
            bean.setCard_no(etBankcardNum.getText().toString().trim().replaceAll(" ", ""));
            HttpApi.card().getVerifyCode4Card(this, bean, new HttpResultInterface() {

                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optString gives "" when the key is absent. If the JSON cannot be parsed,
                        // bindCardID keeps its earlier value, yet the countdown still starts.
                        bindCardID = jsonObject.optString("bind_card_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The label color marks the button as counting down until onFinish restores
                    // the theme color.
                    tv_send_code.setTextColor(getResources().getColor(
                            R.color.global_label_color));
                    countDownTimer.start();
                    et_verifycode.requestFocus();
                }

                @Override
                public void onFailed(HttpError error) {
                    showToast(error.getErrMessage());
                    // On failure the button is re-enabled at once, with no countdown, so the user
                    // can retry.
                    tv_send_code.setText("重新发送");
                    tv_send_code.setTextColor(getResources().getColor(R.color.theme_color));
                    tv_send_code.setEnabled(true);
                }
            });
        }

    }

    @Override
    public void loadData() {
        // Prefetches with no callback, so a success only caches list and tips, and a failure only
        // toasts.
        getBankList(null);
    }


    @Override
    public void handleMessage(Message msg) {
    }

    /**
     * Any ChangePayPwdEvent posted on EventBus closes this screen, delivered on the main thread.
     */
    public void onEventMainThread(ChangePayPwdEvent event) {
        finish();
    }

    NoDoubleClickListener chooseBankClick = new NoDoubleClickListener() {

        @Override
        public void onNoDoubleClick(View v) {
            UMCountUtil.instance().onClick("Certification_bank", "选择银行卡");
            hideKeyboard();
            chooseBank();
        }
    };

    private void chooseBank() {
        // With no list yet, it fetches and calls itself again when that brings banks. An empty
        // answer opens nothing, and on failure the error is only toasted.
        if (list != null && list.size() > 0) {
            // The builder receives the cached list and tips. The item listener is attached through
            // builder.getBanklist() after the dialog is shown.
            BankListDialog.Builder builder = new BankListDialog.Builder(AddBankCardActivity.this, list, tips);
            final Dialog dialog = builder.create();
            dialog.show();
            builder.getBanklist().setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // position indexes the same list that was given to the builder, so
                            // bank name and id come from the row that was tapped.
                            tvBankName.setText(list.get(position).getBank_name());
                            bankID = list.get(position).getBank_id();
                            dialog.dismiss();
                            // A bank with is_supprot_withhold of 0 stays selected. The alert only
                            // advises picking another bank, and its button just closes it.
                            if (list.get(position).getIs_supprot_withhold() == 0) {
                                new AlertDialog(AddBankCardActivity.this).builder()
                                        .setCancelable(false)
                                        .setMsg("由于" + list.get(position).getBank_name() + "不支持还款代扣，建议优先选择其他银行卡")
                                        .setPositiveBold()
                                        .setPositiveButton("确定",
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                    }
                                                }).show();
                            }
                        }
                    }
            );
        } else {
            // The recursive call reaches the first branch because list is non-empty by then, so it
            // runs at most once per tap.
            getBankList(new IGetDataCallBack() {

                @Override
                public void getDataSuccess() {
                    if (list != null && list.size() > 0) {
                        chooseBank();
                    }
                }

                @Override
                public void getDataFailed(String message) {
                }
            });
        }
    }

    private void getBankList(final IGetDataCallBack callback) {
        // The loading indicator shown here is hidden in both callbacks, before the callback runs.
        MyApplication.loadingDefault(this);
        GetBankListRequestBean requestBean = new GetBankListRequestBean();
        HttpApi.card().getBankCardInfo(this, requestBean, new HttpResultInterface() {

            @Override
            public void onSuccess(String result) {
                ViewUtil.hideLoading();
                // The response JSON is mapped to GetBankListResponseBean, and its items and tips
                // overwrite the cached fields.
                GetBankListResponseBean bean = ConvertUtil.toObject(result,
                        GetBankListResponseBean.class);
                list = bean.getItem();
                tips = bean.getTips();
                if (callback != null) {
                    callback.getDataSuccess();
                }
            }

            @Override
            public void onFailed(HttpError error) {
                ViewUtil.hideLoading();
                showToast(error.getErrMessage());
                if (callback != null) {
                    callback.getDataFailed(error.getErrMessage());
                }

            }
        });
    }


    /**
     * 保存
     */
    private void save() {
        MyApplication.loadingDefault(this);
        AddBankCardRequestBean bean = new AddBankCardRequestBean();
        // Converts the int id to a string, for example 12 becomes "12".
        bean.setBank_id(bankID + "");

        bean.setBind_card_id(bindCardID);

        // Uses the same space-stripping as sendVerifyCode, for example "6222 0000 1111" becomes
        // "622200001111".
        String cardNum = etBankcardNum.getText().toString().trim().replaceAll(" ", "");
        bean.setCard_no(cardNum);
        bean.setPhone(etPhoneNum.getText().toString());
        bean.setCode(et_verifycode.getText().toString());
        HttpApi.card().addBankCard(this, bean, new HttpResultInterface() {

            @Override
            public void onSuccess(String result) {
                ViewUtil.hideLoading();
                showToast("绑定银行卡成功");
                // The screen closes only on success. After a failure the inputs stay as they were
                // so the user can retry.
                finish();
            }

            @Override
            public void onFailed(HttpError error) {
                ViewUtil.hideLoading();
                showToast(error.getErrMessage());
            }
        });
    }


    /**
     * Silent version of the required-field check: it returns false on the first blank field and
     * tests the phone only for blankness, not its format.
     */
    private boolean checkNullInput() {
        if (StringUtil.isBlankEdit(tvBankName)) {
            return false;
        }
        if (StringUtil.isBlankEdit(etBankcardNum)) {
            return false;
        }
        if (StringUtil.isBlankEdit(etPhoneNum)) {
            return false;
        }
        if (StringUtil.isBlankEdit(et_verifycode)) {
            return false;
        }
        return true;
    }

    /**
     * 验证输入
     */
    private boolean checkInput() {
        // Runs in the same order as sendVerifyCode (bank, card, phone format) and then requires
        // the SMS code.
        if (StringUtil.isBlankEdit(tvBankName)) {
            showToast("请选择银行");
            return false;
        }
        if (StringUtil.isBlankEdit(etBankcardNum)) {
            showToast("请输入银行卡号");
            return false;
        }
        if (!StringUtil.isMobileNO(etPhoneNum.getText().toString())) {
            showToast("请输入正确的手机号码");
            return false;
        }

        if (StringUtil.isBlankEdit(et_verifycode)) {
            showToast("请输入短信验证码");
            return false;
        }

        return true;
    }

    /**
     * Swaps the form for the no-network panel. The panel's confirm button is hidden, and its icon
     * becomes the only tap target.
     */
    private void connectException() {
        ll_no_data.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the form's layout space, whereas GONE would collapse it.
        rl_root.setVisibility(View.INVISIBLE);
        ImageView iv_emotion = (ImageView) ll_no_data.findViewById(R.id.iv_emotion);
        TextView tv_message = (TextView) ll_no_data.findViewById(R.id.tv_message);
        TextView tv_submit = (TextView) ll_no_data.findViewById(R.id.btn_confirm);
        tv_submit.setVisibility(View.GONE);
        iv_emotion.setImageResource(R.drawable.icon_noconnect);
        tv_message.setText("无网络信号");
        iv_emotion.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Shows the form again but leaves ll_no_data's visibility as it is.
                rl_root.setVisibility(View.VISIBLE);
            }
        });
    }
}
