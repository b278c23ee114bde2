/*
 * A title bar made from an inflated layout: left button, centered title, right text button and a
 * bottom line. Callers set content and then show the buttons in separate steps. setLeftImageButton
 * or setLeftTextButton fill the left side, but only showLeftButton makes the left container
 * visible and clickable. In the same way, setRightTextButton only sets text, and showRightButton
 * shows the right button.
 */
package com.galvovo.mcc.ui.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovo.mcc.R;

/**
 * 页面标题栏：左侧图片/文字按钮（图片旁的文字默认为“返回”）、居中标题、右侧文字按钮、底部分割线。
 */
public class TitleView extends LinearLayout {
    private View ll_left;
    private ImageView iv_left;
    private TextView tv_left;
    private TextView tv_title;
    private TextView tv_right;
    private View v_line;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflated into this view with attachToRoot true, so the layout's views become children
        // and findViewById below finds them.
        LayoutInflater.from(context).inflate(R.layout.view_title, this, true);
        ll_left = findViewById(R.id.ll_title_left);
        iv_left = (ImageView) findViewById(R.id.iv_title_left);
        tv_left = (TextView) findViewById(R.id.tv_title_left);
        tv_title = (TextView) findViewById(R.id.tv_title_center);
        tv_right = (TextView) findViewById(R.id.tv_title_right);
        v_line = findViewById(R.id.v_title_line);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    /**
     * Hides the divider for good; no method here shows it again.
     */
    public void hideBottomLine() {
        v_line.setVisibility(View.GONE);
    }

    /**
     * Shows the image and the text beside it; the text keeps the layout's label unless
     * setLeftTextButton changes it.
     */
    public void setLeftImageButton(int drawableRes) {
        iv_left.setImageResource(drawableRes);
        iv_left.setVisibility(View.VISIBLE);
        tv_left.setVisibility(View.VISIBLE);
    }

    /**
     * Shows only the text; the image keeps whatever visibility it had.
     */
    public void setLeftTextButton(String text) {
        tv_left.setText(text);
        tv_left.setVisibility(View.VISIBLE);
    }

    /**
     * The container holding the image and text is made visible and clickable here, so a click
     * anywhere on the left side reaches the listener.
     */
    public void showLeftButton(View.OnClickListener listener) {
        ll_left.setVisibility(View.VISIBLE);
        ll_left.setOnClickListener(listener);
    }

    /**
     * Only the text is set; the button stays hidden until showRightButton.
     */
    public void setRightTextButton(String text) {
        tv_right.setText(text);
    }

    public void showRightButton(View.OnClickListener listener) {
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(listener);
    }
}
