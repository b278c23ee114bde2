/*
 * ViewUtil.showAlertDialog passes back the same label string it put on the tapped button.
 */
package com.galvovo.sdk.component.ui.dailog;

/**
 * 对话框按钮点击回调：label 为被点击按钮上的文字
 */
public interface OnDialogClickEvent {
    void onClick(String label);
}
