/*
 * Holds only the keyboard-type enum, which has a single value, NUMBER.
 */
package com.galvovo.mcc.ui.keyboard;

/**
 * 自定义键盘的类型（键盘本身由 MyBaseActivity.showKeyboard 实现）
 */
public class KeyboardNumberUtil {

    public enum CUSTOMER_KEYBOARD_TYPE {
        NUMBER
    }
}
