package com.galvovo.mcc.component;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galvovo.mcc.R;
import com.galvovo.mcc.ui.keyboard.KeyboardNumberUtil;
import com.galvovo.mcc.util.statusView.StatusView;
import com.galvovo.sdk.component.BaseActivity;

/**
 * Base of the app's screens: a hidden StatusView over the content, and the custom number keyboard.
 */
public abstract class MyBaseActivity extends BaseActivity {
    /**
     * This activity, set before initView runs.
     */
    protected Activity activity = this;
    protected Context context = this;
    /**
     * The placeholder over the content (Loading / NoData / NoNetWork); null for screens that opt
     * out of initStatusView.
     */
    public StatusView statusView;

    private View keyboardView;
    private EditText keyboardTarget;

    /**
     * Runs right after initView, once the content view is set.
     */
    @Override
    public void addView() {
        initStatusView();
    }

    /**
     * Attaches a hidden StatusView over the whole content. Screens with their own placeholders
     * override this with an empty body.
     */
    protected void initStatusView() {
        statusView = new StatusView(this);
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        content.addView(statusView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the number keyboard in container (its keys are inflated on first use) typing into
     * target.
     */
    public void showKeyboard(View container, KeyboardNumberUtil.CUSTOMER_KEYBOARD_TYPE type, EditText target) {
        if (container == null) {
            return;
        }
        if (container instanceof ViewGroup && ((ViewGroup) container).getChildCount() == 0) {
            LayoutInflater.from(this).inflate(R.layout.keyboard_number, (ViewGroup) container, true);
            bindKeys(container);
        }
        keyboardView = container;
        keyboardTarget = target;
        container.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        if (keyboardView != null) {
            keyboardView.setVisibility(View.GONE);
        }
    }

    public boolean isKeyboardShow() {
        return keyboardView != null && keyboardView.getVisibility() == View.VISIBLE;
    }

    /**
     * Keys carry their digit as tag; the delete key carries "del".
     */
    private void bindKeys(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                bindKeys(((ViewGroup) view).getChildAt(i));
            }
        } else if (view.getTag() instanceof String) {
            view.setOnClickListener(keyListener);
        }
    }

    private final View.OnClickListener keyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (keyboardTarget == null) {
                return;
            }
            Editable text = keyboardTarget.getText();
            if ("del".equals(v.getTag())) {
                if (text.length() > 0) {
                    text.delete(text.length() - 1, text.length());
                }
            } else {
                text.append((String) v.getTag());
            }
            keyboardTarget.setSelection(keyboardTarget.getText().length());
        }
    };
}
