/*
 * Drives the header of the certification screen from a header status. Status 1 animates a progress
 * fill toward a width chosen from data ("0" to "100" in steps of 20). Status 2 shows a spinning
 * icon, and status 3 stops it and makes that area clickable. A one-time global layout listener
 * stores the measured track width in mProgressWidth, which the "100" case depends on. Every state
 * also calls activity.dealButton with the current card type.
 */
package com.galvovo.mcc.certification_center;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvovo.mcc.R;
import com.galvovo.mcc.repository.http.entity.card.LiftQuotaBean;
import com.galvovo.mcc.repository.http.param.info.LiftQuotaRequestBean;
import com.galvovo.mcc.ucenter.activities.LoanWebViewActivity;
import com.galvovo.mcc.util.Tool;
import com.galvovo.mcc.util.um.UMCountUtil;
import com.galvovo.sdk.component.interfaces.NoDoubleClickListener;
import com.galvovo.utils.StringUtil;

import java.util.ArrayList;

public class CertificationHeaderViewHolder {
	private RelativeLayout mRl_quota_auth_topprogress;
	private RelativeLayout mRl_quota_auth_type;
	private RelativeLayout mRl_quota_quth_twoimg;
	private RelativeLayout mRl_quota_auth_rotate;
	//进度条需要比例放缩的view
	private FrameLayout mFl_quota_full;
	private ImageView mIv_quota_empty;
	private ImageView mIv_quota_full;
	// 旋转的图片
	private ImageView mIv_quota_auth_rotateimg;

	private TextView mTv_quota_auth_title;

	private TextView mTv_quota_auth_text;

	private TextView mTv_quota_title;
	private CertificationCenterActivity activity;
	/**
	 * Stored on each dealHeaderAndFooter, but dealStatus and its click handler use the header
	 * parameter, not this field.
	 */
	private	LiftQuotaBean.Header header;
	/**
	 * Values matched against header.getData() in status 1; each step adds 20.
	 */
	private static final String AUTH_NULL = "0";

	private static final String AUTH_ONE = "20";

	private static final String AUTH_TWO = "40";

	private static final String AUTH_THREE = "60";

	private static final String AUTH_FOUR = "80";

	private static final String AUTH_FIVE = "100";

	/**
	 * Set after the first layout pass, so later size changes of the track are ignored.
	 */
	private boolean isWidthMeasured;

	private int mProgressWidth;

	/**
	 * Target pixel width of the progress fill frame; it keeps its last value when data matches no
	 * case.
	 */
	private int adjustwidth = 0;

	private int margLeftsize = 0;

	/**
	 * Prevents restarting the spin while it already runs; status 3 clears it.
	 */
	private boolean isAuthRotate;

	private ObjectAnimator animator;

	private ObjectAnimator animatorRotate;


	private int mStatus;

	public CertificationHeaderViewHolder(CertificationCenterActivity activity, RelativeLayout root) {
		this.activity =activity;
		this.mRl_quota_auth_topprogress =root;
		// Views must be looked up before the animator takes its target and before the listener
		// reads the track.
		init();

	}

	public RelativeLayout getRootView(){
		return mRl_quota_auth_topprogress;
	}

	private void init() {
		initView();
		initAnimator();
		addLisenter();
	}

	private void initView() {
		//头像进度条
		mRl_quota_auth_type = $(R.id.rl_quota_auth_type);
		mRl_quota_quth_twoimg = $(R.id.rl_quota_quth_twoimg);
		mIv_quota_empty = $(R.id.iv_quota_empty);
		mFl_quota_full = $(R.id.fl_quota_full);
		mIv_quota_full = $(R.id.iv_quota_full);

		// 执行动画之后的处理
		mRl_quota_auth_rotate = $(R.id.rl_quota_auth_rotate);
		// Hidden until status 2 or 3 shows it.
		mRl_quota_auth_rotate.setVisibility(View.INVISIBLE);
		mIv_quota_auth_rotateimg = $(R.id.iv_quota_auth_rotateimg);
		mTv_quota_auth_title = $(R.id.tv_quota_auth_title);
		mTv_quota_auth_text = $(R.id.tv_quota_auth_text);
		mTv_quota_title = $(R.id.tv_quota_title);
	}

	/**
	 * This is a generic findViewById under the root view. The view type is inferred from the
	 * assignment, so a mismatch with the layout fails there with ClassCastException.
	 */
	private <T extends View> T $(@IdRes int id) {
		return mRl_quota_auth_topprogress.findViewById(id);
	}

	private void initAnimator() {
		// A single target value animates from the current rotation to 360; with infinite repeat,
		// 1200 ms and a linear interpolator this is one steady turn every 1.2 s.
		animatorRotate = ObjectAnimator.ofFloat(mIv_quota_auth_rotateimg, "rotation", 360);

		/** 动画需要重复不断播放 */
		animatorRotate.setRepeatCount(ObjectAnimator.INFINITE);

		animatorRotate.setDuration(1200);

		/** 设置动画匀速 */
		animatorRotate.setInterpolator(new LinearInterpolator());
	}


	private void addLisenter() {
		// The listener is never removed and runs on every layout pass; the flag limits the work to
		// the first pass with a measured width.
		mRl_quota_quth_twoimg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (!isWidthMeasured) {
					int width = mRl_quota_quth_twoimg.getWidth();
					RelativeLayout.LayoutParams paramsempty = (RelativeLayout.LayoutParams) mIv_quota_empty.getLayoutParams();
					// Both images get the full track width, so only the enclosing frame's width
					// changes during the animation, showing the full image from the left.
					paramsempty.width = width;
					mIv_quota_empty.setLayoutParams(paramsempty);
					FrameLayout.LayoutParams paramsfull = (FrameLayout.LayoutParams) mIv_quota_full.getLayoutParams();
					paramsfull.width = width;
					mIv_quota_full.setLayoutParams(paramsfull);
					mProgressWidth = width;
					isWidthMeasured = true;
				}
			}
		});
	}

	public void resume2InitStatus() {
		if (animator != null) {
			animator.reverse();
			animator.cancel();
		}
	}

	/**
	 * A null header does nothing and keeps the previous state.
	 */
	public void dealHeaderAndFooter(LiftQuotaBean.Header header) {
		this.header = header;
		if (header != null) {
			mStatus = header.getStatus();
			mTv_quota_title.setText(header.getTitle());
			dealStatus(mStatus, header);
		}
	}

	/**
	 * Any status other than 1, 2 or 3 leaves the views unchanged.
	 */
	private void dealStatus(int status, LiftQuotaBean.Header header) {
		switch (status) {
			case 1:// 授权头像中间文本进度版
				mRl_quota_auth_type.setVisibility(View.VISIBLE);
				mRl_quota_quth_twoimg.setVisibility(View.VISIBLE);
				mRl_quota_auth_rotate.setVisibility(View.INVISIBLE);
				ArrayList<String> list = new ArrayList<String>();
				activity.dealButton(activity.getCardType());
				boolean canAnimator = false;
				// A value matching no case leaves canAnimator false, so no animation runs.
				switch (header.getData()) {
					case AUTH_NULL:
						adjustwidth = 0;
						canAnimator = true;
						break;
					case AUTH_ONE:
						// 第一个图标 + 进度条
						adjustwidth = Tool.dip2px(activity, 65);
						canAnimator = true;
						break;

					case AUTH_TWO:
						for (int i = 0; i < 2; i++) {
							list.add(String.valueOf(i * 20 + 20));
						}
						// 2个图标 + 进度条
						adjustwidth = Tool.dip2px(activity, 65)*2;
						canAnimator = true;
						break;

					case AUTH_THREE:
						for (int i = 0; i < 3; i++) {
							list.add(String.valueOf(i * 20 + 20));
						}
						adjustwidth = Tool.dip2px(activity, 65)*3;
						canAnimator = true;
						break;

					case AUTH_FOUR:
						for (int i = 0; i < 4; i++) {
							list.add(String.valueOf(i * 20 + 20));
						}
						adjustwidth = Tool.dip2px(activity, 65)*4;
						canAnimator = true;
						break;

					case AUTH_FIVE:
						for (int i = 0; i < 5; i++) {
							list.add(String.valueOf(i * 20 + 20));
						}
						// Full progress uses the measured track width instead of 5 × 65dp; before
						// the first layout this is 0.
						adjustwidth = mProgressWidth;
						margLeftsize = adjustwidth;
						canAnimator = true;
						break;
				}
				if (canAnimator) {
					// Posts 101 steps at delays 0, 10, …, 1000 ms; step i sets width = adjustwidth
					// × i / 1000, e.g. 390 px at i = 500 gives 195 px, and the last step reaches
					// adjustwidth. Each width is fixed when posted, and earlier posts are not
					// cancelled by a later call.
					for (int i = 0; i <= 1000; i += 10) {
						final float width = (adjustwidth / 1000f) * i;
						activity.getHandler().postDelayed(new Runnable() {

							@Override
							public void run() {
								RelativeLayout.LayoutParams paramsfullshow = (RelativeLayout.LayoutParams) mFl_quota_full.getLayoutParams();
								paramsfullshow.width = ((int) width);
								mFl_quota_full.setLayoutParams(paramsfullshow);
							}
						}, i);
					}
				}
				break;

			case 2: // 旋转动画，文本发生改变
				if(header!=null) {
					mTv_quota_auth_title.setText(header.getData());
					mTv_quota_auth_text.setText(header.getActive_title());
				}
				mRl_quota_quth_twoimg.setVisibility(View.INVISIBLE);
				activity.dealButton(activity.getCardType());
				mRl_quota_auth_type.setVisibility(View.GONE);
				mRl_quota_auth_rotate.setVisibility(View.VISIBLE);
				mRl_quota_auth_rotate.setEnabled(false);
				mIv_quota_auth_rotateimg.setImageResource(R.drawable.icon_quota_rotateauth);
				// 判断一下时候进行动画操作
				if (!isAuthRotate) {
					animatorRotate.start();
					isAuthRotate = true;
				}
				break;

			case 3: // 文本变化，借款额度点击
				if(header!=null) {
					mTv_quota_auth_title.setText(header.getData());
					mTv_quota_auth_text.setText(header.getActive_title());
				}
				activity.dealButton(activity.getCardType());
				mRl_quota_quth_twoimg.setVisibility(View.INVISIBLE);
				mRl_quota_auth_rotate.setVisibility(View.VISIBLE);
				mRl_quota_auth_rotate.setEnabled(true);
				// header is the parameter; when called from displayByStatus it is null, so a click
				// always takes the refresh branch.
				mRl_quota_auth_rotate.setOnClickListener(new NoDoubleClickListener() {
					@Override
					public void onNoDoubleClick(View view) {
						if(header!=null&& !StringUtil.isBlank(header.getActive_url())){
							Intent intent = new Intent(activity, LoanWebViewActivity.class);
							intent.putExtra("title","");
							intent.putExtra("url", header.getActive_url());
							activity.startActivity(intent);
						}else {
								UMCountUtil.instance().onClick("Certification", "更新额度");
								LiftQuotaRequestBean bean = new LiftQuotaRequestBean();
								// Type 2 asks the activity to reload the quota data, which can
								// feed a new header back through dealHeaderAndFooter.
								bean.setType(2);
								activity.getDataFromInet(bean);
						}

					}
				});
				mIv_quota_auth_rotateimg.setImageResource(R.drawable.icon_quota_rotateauth_normal);
				// end() stops the infinite spin, and the flag lets a later status 2 start it
				// again.
				animatorRotate.end();
				isAuthRotate = false;
				break;
		}
	}

	private void textAnim(int offset){
	}

	/**
	 * Only statuses 2 and 3 act; texts are set here because dealStatus skips its own text update
	 * when given a null header.
	 */
	public void displayByStatus(String data, String active_title, String title, int status) {
		if (2 == status) {
			mTv_quota_auth_title.setText(data);
			mTv_quota_auth_text.setText(active_title);
			mTv_quota_title.setText(title);
			dealStatus(status,null);
		}else if(status ==3){
			mTv_quota_auth_title.setText(data);
			mTv_quota_auth_text.setText(active_title);
			mTv_quota_title.setText(title);
			dealStatus(status,null);
		}
	}

}
