/*
 * Keeps a 20 dp clear icon in the right compound-drawable slot while the field holds text and
 * removes it when the field is empty. A text watcher re-checks this after every edit, and the
 * constructor checks it once for any text already present. The code only shows and hides the icon;
 * it clears nothing itself.
 */
package com.galvovo.sdk.component.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 右侧带清除图标的输入框：有内容时显示图标。图标位于右内边距里，点击区域由使用方判断后清空。
 */
public class ClearEditText extends EditText {
    private Drawable clearDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearDrawable = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel, null);
        // The icon is 20 dp converted to pixels and truncated, so 40 px at density 2.0. setBounds
        // is required because setCompoundDrawables draws a drawable at the bounds it already has.
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        clearDrawable.setBounds(0, 0, size, size);
        setClearIconVisible(length() > 0);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setClearIconVisible(s.length() > 0);
            }
        });
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Index 2 is the right-hand slot, so the left, top and bottom drawables are passed back
        // unchanged.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }
}
