/*
 * Placeholder view that inflates view_attach into itself and shows one of three states: loading,
 * where the message block is hidden, or no network and no data, where an icon, a message and an
 * optional button appear. Each state method first calls NoDataOrLoading, which makes the whole
 * view visible and toggles the message block, and then fills in icon, text and listeners.
 * removeAttachView takes the view out of its parent.
 */
package com.galvovo.mcc.util.statusView;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovo.mcc.R;

/**
 * 缺省页面
 */

public class StatusView extends LinearLayoutCompat {

    private LinearLayout llNoData;
    private ImageView ivEmotion;
    private TextView tvMessage, btnConfirm;
    private View vLine;
    private Context mContext;

    public StatusView(Context context) {
        // The shorter constructors chain to the three-argument one, so initView runs once per
        // instance whichever constructor is used.
        this(context, null);
    }

    public StatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setOrientation(LinearLayoutCompat.VERTICAL);
        initView();
    }

    private void initView() {
        // Inflating with a null root drops the layout parameters of the XML root, which is why
        // MATCH_PARENT is set by hand on the next line.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_attach, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A clickable root consumes taps, so touches on the placeholder do not reach views behind
        // it.
        view.setClickable(true);
        vLine = view.findViewById(R.id.view_line);
        llNoData = (LinearLayout) view.findViewById(R.id.ll_no_data);
        ivEmotion = (ImageView) view.findViewById(R.id.iv_emotion);
        tvMessage = (TextView) view.findViewById(R.id.tv_message);
        btnConfirm = (TextView) view.findViewById(R.id.btn_confirm);
        this.addView(view);
        // Stays hidden until Loading, NoData or NoNetWork shows it.
        setVisibility(GONE);
    }

    /**
     * Takes a color resource id, not an ARGB value: it is resolved through ContextCompat.getColor,
     * which throws if no color resource has that id.
     */
    @Override
    public void setBackgroundColor(int resId) {
        super.setBackgroundColor(ContextCompat.getColor(mContext, resId));
    }

    /**
     * 无网络连接 的时候
     *
     * @param netWorkError
     * @param btnListner
     */
    public void NoNetWork(OnClickListener netWorkError, OnClickListener btnListner) {
        // The button text is not set here, so it keeps whatever the layout or an earlier NoData
        // call gave it.
        NoDataOrLoading(false);
        ivEmotion.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_noconnect));
        tvMessage.setText("无网络信号");
        ivEmotion.setOnClickListener(netWorkError);
        if (btnListner != null) {
            btnConfirm.setVisibility(VISIBLE);
            btnConfirm.setOnClickListener(btnListner);
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            btnConfirm.setVisibility(INVISIBLE);
        }
    }


    /**
     * 无新/其他原因 导致没有数据显示
     *
     * @param cusMsg       自定义的提示信息
     * @param btnText
     * @param btnMsgLisner
     */
    public void NoData(String cusMsg, String btnText, OnClickListener btnMsgLisner, OnClickListener listner) {
        NoDataOrLoading(false);
        ivEmotion.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_norecord));
        tvMessage.setText(cusMsg);
        ivEmotion.setOnClickListener(listner);
        // btnText is applied only when a listener is given; with a null listener the button is
        // hidden and its text left as it was.
        if (btnMsgLisner != null) {
            btnConfirm.setText(btnText);
            btnConfirm.setVisibility(VISIBLE);
            btnConfirm.setOnClickListener(btnMsgLisner);
        } else {
            btnConfirm.setVisibility(INVISIBLE);
        }
    }

    public void NoData(String cusMsg) {
        // Passing nulls hides the button and replaces the icon's click listener with null.
        NoData(cusMsg, null, null, null);
    }

    public void Loading() {
        NoDataOrLoading(true);
    }

    /**
     * @param isLoading 是否是正在加载
     */
    protected void NoDataOrLoading(boolean isLoading) {
        setVisibility(VISIBLE);
        if (isLoading) {
            llNoData.setVisibility(GONE);
        } else {
            llNoData.setVisibility(VISIBLE);
        }
    }


    /**
     * 删除占位View
     */
    public void removeAttachView() {
        // Does nothing when the view has no parent, so a second call has no effect.
        if (getParent() != null) {
            ViewGroup viewGroup = ((ViewGroup) getParent());
            viewGroup.removeView(this);
        }
    }

}
