/*
 * A compound status panel that shows an image, a message and an optional action button, inflated
 * from customer_error into itself. Callers fill it with setContent, may widen the button with
 * setBigBtn, and attach a NetWorkStatus through setType. All three use the views found in
 * initViews, so they work only after construction has inflated the layout.
 */
package com.galvovo.mcc.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvovo.mcc.R;
import com.galvovo.utils.ConvertUtil;
import com.galvovo.utils.ViewUtil;

public class CommonStatusView extends LinearLayout
{
    private ImageView ivLogo;
    private TextView  tvStatusContent;
    private TextView  tvNextStep;
    private LinearLayout llContent;

    public CommonStatusView(Context context) {
        // Both shorter constructors chain to the three-argument one, so init runs once whichever
        // constructor is used.
        this(context, null);
    }

    public CommonStatusView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing attachToRoot true makes the inflated views children of this LinearLayout, which
        // is why initViews can find them with this view's own findViewById.
        inflater.inflate(R.layout.customer_error, this, true);
        initViews();
    }

    public void initViews() {
        ivLogo = findViewById(R.id.iv_logo);
        tvStatusContent = findViewById(R.id.tv_status_content);
        tvNextStep = findViewById(R.id.tv_next_step);
        llContent = findViewById(R.id.ll_content);
    }

    /**
     * The optional flag picks the button background: only a first value of true selects the
     * network style, while no flag or false gives the confirm style. Every case uses the same text
     * color.
     */
    public void setContent(int logo, String content, String nextString, boolean... isNetworkError) {
        Glide.with(getContext()).load(logo).into(ivLogo);
        tvStatusContent.setText(TextUtils.isEmpty(content) ? "" : content);
        // A null or empty label hides the button entirely instead of showing it blank.
        if (TextUtils.isEmpty(nextString)) {
            tvNextStep.setVisibility(GONE);
        } else {
            tvNextStep.setVisibility(VISIBLE);
            tvNextStep.setText(TextUtils.isEmpty(nextString) ? "" : nextString);
        }
        if (isNetworkError!=null && isNetworkError.length>0) {
            if (isNetworkError[0]) {
                tvNextStep.setTextColor(getResources().getColor(R.color.color_2196F3));
                tvNextStep.setBackground(getResources().getDrawable(R.drawable.btn_network_bg));
            } else {
                tvNextStep.setTextColor(getResources().getColor(R.color.color_2196F3));
                tvNextStep.setBackground(getResources().getDrawable(R.drawable.btn_confirm_bg));
            }
        }else {
            tvNextStep.setTextColor(getResources().getColor(R.color.color_2196F3));
            tvNextStep.setBackground(getResources().getDrawable(R.drawable.btn_confirm_bg));
        }
    }

    public void setBigBtn() {
        // The cast requires the button's parent in customer_error to be a LinearLayout.
        LinearLayout.LayoutParams params = (LayoutParams) tvNextStep.getLayoutParams();
        // The width is the screen width minus 70dp; for example, a 1080px screen at density 3
        // gives 1080 - 210 = 870px.
        params.width = ViewUtil.getScreenWidth(tvNextStep.getContext()) - ConvertUtil.dip2px(tvNextStep.getContext(),70f);
        tvNextStep.setLayoutParams(params);
    }

    public void setType(NetWorkStatus type) {
        // The status is stored as the tag on both the button and the content area, so a handler on
        // either view can read it back with getTag.
        tvNextStep.setTag(type);
        llContent.setTag(type);
    }

}
