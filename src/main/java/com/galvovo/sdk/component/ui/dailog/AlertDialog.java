/*
 * An alert dialog built the same way as ActionSheetDialog. builder() inflates the layout and
 * creates the Dialog, the setters fill in text and buttons, and show() settles which views are
 * visible. setTitle is the only place that makes the title view visible. Each button appears only
 * if its setter ran, and the divider appears only when both setters ran.
 */
package com.galvovo.sdk.component.ui.dailog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galvovo.mcc.R;

/**
 * 提示对话框：标题（可选）、内容、一个或两个按钮。点击按钮先执行监听再关闭对话框。
 */
public class AlertDialog {
    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_msg;
    private TextView btn_neg;
    private TextView btn_pos;
    private View line;
    /**
     * The button setters raise these flags and only show() reads them. A button configured after
     * show() therefore stays hidden until show() runs again.
     */
    private boolean showPos = false;
    private boolean showNeg = false;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);
        txt_title = (TextView) view.findViewById(R.id.tv_alert_title);
        txt_msg = (TextView) view.findViewById(R.id.tv_alert_msg);
        btn_neg = (TextView) view.findViewById(R.id.btn_alert_neg);
        btn_pos = (TextView) view.findViewById(R.id.btn_alert_pos);
        line = view.findViewById(R.id.v_alert_line);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return this;
    }

    public AlertDialog setTitle(String title) {
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txt_msg.setText(msg);
        return this;
    }

    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setPositiveBold() {
        btn_pos.setTypeface(Typeface.DEFAULT_BOLD);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        showPos = true;
        bind(btn_pos, text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        showNeg = true;
        bind(btn_neg, text, listener);
        return this;
    }

    /**
     * The caller's listener is wrapped so that a null listener still gives a button that closes
     * the dialog. The listener runs before dismiss, while the dialog is still showing.
     */
    private void bind(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
    }

    public void show() {
        btn_pos.setVisibility(showPos ? View.VISIBLE : View.GONE);
        btn_neg.setVisibility(showNeg ? View.VISIBLE : View.GONE);
        // With a single button the divider hides as well. For example, a positive button alone
        // leaves btn_neg and the line both GONE.
        line.setVisibility(showPos && showNeg ? View.VISIBLE : View.GONE);
        dialog.show();
    }
}
