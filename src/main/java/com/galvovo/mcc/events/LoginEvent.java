/*
 * Carries the logged-in user's UserInfoBean to subscribers; the Context argument is accepted but
 * not kept.
 */
package com.galvovo.mcc.events;

import android.content.Context;

import com.galvovo.mcc.repository.http.entity.user.UserInfoBean;

/**
 * Posted after a successful login.
 */
public class LoginEvent {
    private UserInfoBean bean;

    public LoginEvent(Context context, UserInfoBean bean) {
        this.bean = bean;
    }

    public UserInfoBean getBean() { return bean; }
}
