/*
 * Supplies a base activity whose onCreate runs four subclass hooks in a fixed order. It keeps a
 * list of registered views so that one of them can be shown while the others are hidden. It also
 * offers a lazily created Handler that forwards messages to the abstract handleMessage through a
 * weak reference, an optional back-key interceptor, and helpers for toasts and alert dialogs.
 * Resources are returned with a default configuration applied on every call.
 */
package com.galvovo.sdk.component;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.galvovo.sdk.component.interfaces.BaseViewInterface;
import com.galvovo.sdk.component.interfaces.InitViewEvent;
import com.galvovo.sdk.component.ui.dailog.OnDialogClickEvent;
import com.galvovo.utils.StringUtil;
import com.galvovo.utils.ViewUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity implements BaseViewInterface {
    /**
     * 所有的view集合
     */
    public List<View> viewList;

    /**
     * 消息处理handler
     */
    private MyHandler myHandler;

    /**
     * 接口：控制返回事件拦截的处理
     */
    public interface OnInterruptEvent {
        public boolean onPressBackInterrupt();
    }

    /**
     * When this is null, back presses are never intercepted.
     */
    OnInterruptEvent onInterruptEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is created before any hook runs, so setView works when called from any of them.
        viewList = new ArrayList<View>();
        // Hooks run once per creation in the order initView, addView, initLisenter, loadData.
        initView(savedInstanceState);
        addView();
        initLisenter();
        loadData();
    }

    @Override
    public void setView(View view, InitViewEvent onInitViewEvent) {
        // Views are only appended, so registering the same view twice puts it in the list twice;
        // the optional callback runs right after registration.
        viewList.add(view);
        if (onInitViewEvent != null) {
            onInitViewEvent.initView(view);
        }
    }

    @Override
    public void showView(View key) {
        if (key != null) {
            for (View view : viewList) {
                // Matching is by id, not identity: for a key with id 5, every registered view with
                // id 5 becomes visible and all others become gone. A null key changes nothing.
                if (key.getId() == view.getId()) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // A fresh Configuration reset by setToDefaults, for example with a font scale of 1, is
        // applied on every call, so settings such as the system font scale are replaced before
        // resources are read.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }


    public Handler getHandler() {
        if (myHandler == null) {
            myHandler = new MyHandler(this);
        } else {
            // Rebinds the weak reference when it has been cleared or points to another activity,
            // while keeping the same handler instance.
            if (myHandler.getHoldActivity() == null || myHandler.getHoldActivity() != this) {
                myHandler.updateActivity(this);
            }
        }
        return myHandler;
    }

    public void showToast(String msg) {
        // Messages that StringUtil.isBlank reports as blank are dropped, so no toast appears.
        if (!StringUtil.isBlank(msg)) {
            ViewUtil.showToast(this, msg);
        }
    }


    /**
     * 地方模态的提示对话框
     *
     * @param title          提示的标题
     * @param content        提示的内容
     * @param positiviButton 肯定按钮的显示文字
     * @param NegativeButton 否定按钮的显示文字
     * @param onDialogClick  点击的回调函数
     */
    public void showAlertDialog(String title, String content, String positiviButton,
                                String NegativeButton, OnDialogClickEvent onDialogClick) {
        // Arguments reach ViewUtil with a fixed 0 and with the negative label ahead of the
        // positive label, the reverse of this method's own parameter order.
        ViewUtil.showAlertDialog(this, 0, title, content, NegativeButton,
                positiviButton, onDialogClick);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (onInterruptEvent != null) {
                // Back is consumed only when an interceptor is set and returns true; in every
                // other case, and for every other key, the default handling runs.
                if (onInterruptEvent.onPressBackInterrupt()) {
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * 设置页面拦截事件
     *
     * @param onInterruptEvent
     */
    public void setOnInterruptEvent(OnInterruptEvent onInterruptEvent) {
        this.onInterruptEvent = onInterruptEvent;
    }

    /**
     * 处理handle事件的工具类
     */
    private static class MyHandler extends Handler {
        /**
         * This is a static nested class holding only a weak reference, so a queued message does
         * not keep the activity reachable.
         */
        private WeakReference<BaseActivity> activity;

        public MyHandler(BaseActivity mActivity) {
            activity = new WeakReference<>(mActivity);
        }

        public void updateActivity(BaseActivity mActivity) {
            activity = new WeakReference<>(mActivity);
        }

        public Activity getHoldActivity() {
            return activity.get();
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity mBaseActivity = activity.get();
            // Messages that arrive after the activity has been collected are ignored.
            if (mBaseActivity != null) {
                mBaseActivity.handleMessage(msg);
            }
        }
    }

    /**
     * 添加数据
     */
    public abstract void addView();

    /**
     * 加载属性配置
     */
    public abstract void initView(Bundle savedInstanceState);

    /**
     * 加载事件
     */
    public abstract void initLisenter();

    /**
     * 加载属性
     */
    public abstract void loadData();

    /**
     * 重载消息处理事件
     *
     * @param msg
     */
    public abstract void handleMessage(Message msg);

}
