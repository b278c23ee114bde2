package com.galvovo.mcc.component;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.galvovo.framework.http.okhttp.HttpManager;
import com.galvovo.mcc.events.FragmentRefreshEvent;
import com.galvovo.mcc.events.LoginEvent;
import com.galvovo.mcc.repository.http.entity.user.UserInfoBean;
import com.galvovo.mcc.ucenter.init.RegisterPhoneActivity;
import com.galvovo.mcc.util.SharePreferenceUtil;
import com.galvovo.utils.ViewUtil;

import de.greenrobot.event.EventBus;

/**
 * Starts loading the server config, holds the login status and the http client.
 */
public class MyApplication extends Application {
    public static ConfigUtil configUtil = new ConfigUtil();
    private static MyApplication app;
    private static HttpManager http;

    @Override
    public void onCreate() {
        super.onCreate();
        configUtil = new ConfigUtil();
        http = new HttpManager(this);
        http.loadConfig();
        // a host that makes a new application per run (tests) keeps the bus: only the latest listens
        if (app != null && EventBus.getDefault().isRegistered(app)) {
            EventBus.getDefault().unregister(app);
        }
        app = this;
        EventBus.getDefault().register(this);
    }

    public static Context getContext() {
        return app;
    }

    public static HttpManager getHttp() {
        return http;
    }

    public static ConfigUtil getConfig() {
        return configUtil;
    }

    /**
     * Shows the loading dialog; ViewUtil.hideLoading() hides it.
     */
    public static void loadingDefault(Context context) {
        ViewUtil.showLoading(context);
    }

    /**
     * Opens the login flow, which starts with the phone number.
     */
    public static void toLogin(Context context) {
        Intent intent = new Intent(context, RegisterPhoneActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Signed in: records the status (for this process, like the session cookie) and the user's
     * phone and real name, then asks the account tab to reload.
     */
    public void onEvent(LoginEvent event) {
        configUtil.setLoginStatus(true);
        UserInfoBean bean = event.getBean();
        if (bean != null) {
            SharePreferenceUtil sp = SharePreferenceUtil.getInstance(this);
            sp.setData("Uname", bean.getUsername());
            sp.setData("Rname", bean.getRealname());
        }
        EventBus.getDefault().post(new FragmentRefreshEvent());
    }

    public static class ConfigUtil {
        private boolean loginStatus;

        public boolean getLoginStatus() {
            return loginStatus;
        }

        public void setLoginStatus(boolean loginStatus) {
            this.loginStatus = loginStatus;
        }
    }
}
