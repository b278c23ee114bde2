/*
 * Keeps a card-number field formatted as groups of four separated by single spaces. A TextWatcher
 * rebuilds the whole text after every edit, then moves the cursor to the end. The formatting flag
 * stops the watcher's own replace from reformatting recursively.
 */
package com.galvovo.mcc.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 银行卡号输入框：数字按四位一组显示，如 "6222 0000 1111 2222"。getText() 含空格，使用方自行去掉。
 */
public class CardEditText extends EditText {
    private boolean formatting = false;

    public CardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // s.replace below triggers afterTextChanged again; this flag makes that nested
                // call return at once.
                if (formatting) {
                    return;
                }
                // Spaces are removed before regrouping, so spaces the user typed or deleted never
                // survive; e.g. "6222 00001" becomes "62220000 1"-free "622200001".
                String digits = s.toString().replace(" ", "");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    // A space goes before every fourth character after the first: "622200001"
                    // becomes "6222 0000 1".
                    if (i > 0 && i % 4 == 0) {
                        sb.append(' ');
                    }
                    sb.append(digits.charAt(i));
                }
                // Replacing only when the text differs avoids needless edits and cursor jumps when
                // the text is already formatted.
                if (!sb.toString().equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), sb);
                    formatting = false;
                    // The cursor always moves to the end, even after an edit in the middle of the
                    // number.
                    setSelection(s.length());
                }
            }
        });
    }
}
