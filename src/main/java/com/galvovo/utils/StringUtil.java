package com.galvovo.utils;

import android.widget.TextView;

public class StringUtil {

    /**
     * True for null, empty or whitespace only.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isBlankEdit(TextView view) {
        return view == null || isBlank(view.getText().toString());
    }

    /**
     * 校验手机号格式: 11 digits starting with 1 and 3-9.
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    /**
     * Masks the middle of a phone number: 13800138000 -> 138****8000. Shorter text stays as it is.
     */
    public static String changeMobile(String mobile) {
        if (mobile == null || mobile.length() < 11) {
            return mobile == null ? "" : mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }
}
