/*
 * Lets the user view and save the emergency contact. loadData fetches the saved contact and fills
 * both fields. The save button checks that neither field is empty, posts the trimmed name and
 * phone, and closes the screen once the server accepts them. MainActivity opens this screen on
 * resume when its static flag is set. The activity is the tag of both requests, so answers that
 * arrive after the screen is destroyed are dropped.
 */
package com.galvovo.mcc.certification_center.emergency_contact;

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
import com.galvovo.mcc.repository.http.param.BaseRequestBean;
import com.galvovo.mcc.repository.http.param.card.SaveContactsRequestBean;
import com.galvovo.mcc.ui.title.TitleView;
import com.galvovo.sdk.component.interfaces.NoDoubleClickListener;
import com.galvovo.utils.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 紧急联系人: shows the saved contact and saves a name and phone. "showTip" shows the
 * contacts-permission tip.
 */
public class AuthEmergencyContactActivity extends MyBaseActivity {
    private TitleView title;
    private EditText et_name;
    private EditText et_mobile;
    private TextView tv_save;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_auth_emergency_contact);
        title = (TitleView) findViewById(R.id.layout_title);
        title.setTitle("紧急联系人");
        title.setLeftImageButton(R.drawable.icon_back);
        et_name = (EditText) findViewById(R.id.et_name);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        tv_save = (TextView) findViewById(R.id.tv_save);
        // The tip is made visible only when the starting intent sets showTip to true. The start
        // from MainActivity passes no extras, so the tip is not shown there.
        if (getIntent().getBooleanExtra("showTip", false)) {
            findViewById(R.id.tv_tip).setVisibility(View.VISIBLE);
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
        tv_save.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Only emptiness is tested here, on the untrimmed text. A name of three spaces has
                // length 3 and passes, and save() then sends it trimmed to an empty string.
                if (et_name.length() == 0) {
                    showToast("请输入联系人姓名");
                } else if (et_mobile.length() == 0) {
                    showToast("请输入联系人手机号");
                } else {
                    save();
                }
            }
        });
    }

    @Override
    public void loadData() {
        HttpApi.card().getContacts(this, new BaseRequestBean(), new HttpResultInterface() {
            @Override
            public void onSuccess(String result) {
                // The result is the answer's data as JSON text. optString gives an empty string
                // for a missing key, so a contact that was never saved leaves both fields empty. A
                // null data arrives as an empty string, which JSONObject rejects, so it goes to
                // the catch and the fields stay as they were.
                try {
                    JSONObject json = new JSONObject(result);
                    et_name.setText(json.optString("name"));
                    et_mobile.setText(json.optString("mobile"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(HttpError error) {
                showToast(error.getErrMessage());
            }
        });
    }

    private void save() {
        SaveContactsRequestBean bean = new SaveContactsRequestBean();
        bean.setName(et_name.getText().toString().trim());
        bean.setMobile(et_mobile.getText().toString().trim());
        // The dialog opened here is hidden at the start of both callbacks, whatever the outcome.
        MyApplication.loadingDefault(this);
        HttpApi.card().saveContacts(this, bean, new HttpResultInterface() {
            @Override
            public void onSuccess(String result) {
                ViewUtil.hideLoading();
                showToast("保存成功");
                // The screen closes only after the server accepts the contact. On failure the form
                // stays filled so the user can try again.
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
    public void handleMessage(Message msg) {
    }
}
