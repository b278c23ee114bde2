/*
 * Turns a quota response into certification rows and a bottom action button. dealAuthItemView
 * stores the response and parses its list_name JSON into detached section-title views. sortHigher
 * then copies the detail list, appends an agreement entry and sorts it by type. It places each
 * row, wires every row to CertificationFunFactory.clickItem and decides whether rl_qww may open
 * MainActivity. mTitleList must be filled before sortHigher runs, because the higher and highest
 * sections take their headers from it by key.
 */
package com.galvovo.mcc.certification_center;

import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvovo.framework.http.interfaces.HttpResultInterface;
import com.galvovo.framework.http.okhttp.HttpError;
import com.galvovo.imageloader.ui.KDLCImageView;
import com.galvovo.mcc.MainActivity;
import com.galvovo.mcc.R;
import com.galvovo.mcc.repository.http.HttpApi;
import com.galvovo.mcc.repository.http.entity.card.LiftQuotaDetailBean;
import com.galvovo.mcc.repository.http.entity.card.LiftQuotaResponseBean;
import com.galvovo.mcc.repository.http.param.info.LiftQuotaRequestBean;
import com.galvovo.mcc.util.SharePreferenceUtil;
import com.galvovo.sdk.component.interfaces.NoDoubleClickListener;
import com.galvovo.sdk.component.ui.dailog.AlertDialog;
import com.galvovo.utils.StringUtil;
import com.galvovo.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the certification item rows from a LiftQuotaResponseBean. Base items go into
 * ll_base_content. Higher and highest items, with their section title views, are collected in
 * mHigherList and added to ll_high_content.
 */
public class CertificationFunViewHolder {
	private CertificationCenterActivity activity;
	private LinearLayout mLl_quota_context;
	private LinearLayout ll_base_content;
	private LinearLayout ll_high_content;
	private RelativeLayout rl_qww;
	private List<View> mTitleList;
	private List<View> mBaseList;
	private List<View> mHigherList;
	private List<LiftQuotaDetailBean> mDetailList;

	/**
	 * Maps detail-bean type codes to categories; the int field is compared directly against
	 * LiftQuotaDetailBean.getType().
	 */
	private enum AuthType {
		BaseType(1), HigherType(2), HighestType(3), ButtonType(4);

		private int type;

		private AuthType(int type) {
			this.type = type;
		}
	}

	/**
	 * Bundles the child views looked up in one inflated row; it is only used while filling that
	 * row, because the row's tag holds the bean, not the holder.
	 */
	class Holder {
		TextView tv_title;
		TextView tv_info;
		TextView tv_status;
		LinearLayout ll_over;
		KDLCImageView iv_pic;
		View v_bottom_line;
	}

	private static boolean isQuotaShow = true;

	private static final String AUTH_TITLE_INDEX_ONE = "1";

	/**
	 * Keys of the list_name JSON that head sections: "2" is placed before the first type-2 row and
	 * "3" before the first type-3 row.
	 */
	private static final String AUTH_TITLE_INDEX_TWO = "2";

	private static final String AUTH_TITLE_INDEX_THREE = "3";

	private LiftQuotaResponseBean mBean;

	/**
	 * Copied from the response on each dealAuthItemView and forwarded unchanged to
	 * CertificationFunFactory.clickItem on every row click.
	 */
	private int real_verify_status;

	/**
	 * Read by the rl_qww click handler; it is true only when every base row has status 1.
	 */
	private boolean isCanToMain = false;

	private boolean isShow = true;

	private boolean isShowHigh;

	public CertificationFunViewHolder(CertificationCenterActivity activity, LinearLayout root) {
		this.activity = activity;
		this.mLl_quota_context = root;
		// Child containers are looked up once under the root given by the caller.
		ll_base_content = (LinearLayout) root.findViewById(R.id.ll_base_content);
		ll_high_content = (LinearLayout) root.findViewById(R.id.ll_high_content);
		rl_qww = (RelativeLayout) root.findViewById(R.id.rl_qww);
	}

	public LinearLayout getRootView() {
		return mLl_quota_context;
	}

	/**
	 * Only detaches views from the two containers; the lists keep their old references until the
	 * next dealAuthItemView rebuilds them.
	 */
	public void remove() {
		ll_base_content.removeAllViews();
		ll_high_content.removeAllViews();
	}

	/**
	 * Null before the first dealAuthItemView; afterwards it is sorted by type and ends with the
	 * appended type-4 agreement entry.
	 */
	public List<LiftQuotaDetailBean> getDetailList() {
		return mDetailList;
	}

	/**
	 * Resets the title and detail lists, so each call rebuilds from scratch, but views already in
	 * the containers are not removed here; remove() does that.
	 */
	public void dealAuthItemView(LiftQuotaResponseBean mBean) {
		this.mBean = mBean;
		real_verify_status = mBean.getItem().getReal_verify_status();
		mTitleList = new ArrayList<>();
		mDetailList = new ArrayList<>();
		try {
			jsonParse();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sortHigher();
		// The dialog is not cancelable, so it closes only through its button, which sends an empty
		// request to getAppActiveShowTop and ignores both outcomes.
		if (!StringUtil.isBlank(this.mBean.getItem().getMessage_box())) {
			new AlertDialog(activity).builder().setCancelable(false).setMsg(this.mBean.getItem().getMessage_box()).setPositiveBold().setPositiveButton("知道了", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					LiftQuotaRequestBean bean = new LiftQuotaRequestBean();
					HttpApi.info().getAppActiveShowTop(null, bean, new HttpResultInterface() {
						@Override
						public void onSuccess(String result) {

						}

						@Override
						public void onFailed(HttpError error) {

						}
					});
				}
			}).show();
		}
	}

	private void jsonParse() throws JSONException {
		// The string is a JSON object whose keys become view tags and whose values carry an HTML
		// "title", e.g. {"2":{"title":"..."}}.
		JSONObject list_name = new JSONObject(mBean.getItem().getList_name());
		Iterator<String> keys = list_name.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			JSONObject value = list_name.optJSONObject(key);
			String title = value.optString("title");
			// The view is not attached here; it only appears once sortHigher places it in
			// ll_high_content.
			View baseView = LayoutInflater.from(activity).inflate(R.layout.layout_liftquota_text, mLl_quota_context, false);
			TextView tv_quota_base_authtitle = (TextView) baseView.findViewById(R.id.tv_quota_base_authtitle);
			tv_quota_base_authtitle.setText(Html.fromHtml(title));
			// Clearing the listener is overridden later: setOnItemClickListener sets one on every
			// view in mHigherList, but clicks here do nothing because the tag is a String, not a
			// bean.
			baseView.setOnClickListener(null);
			baseView.setTag(key);
			mTitleList.add(baseView);
		}

	}

	private void sortHigher() {
		// 可以初始化数据了;
		mDetailList = initData(mBean);
		mBaseList = new ArrayList<>();
		mHigherList = new ArrayList<>();
		// Each flag makes its section header get added once, just before the first row of that
		// type.
		boolean isHigherBase = false;
		boolean isHighestBase = false;
		// Ascending sort by type; Collections.sort is stable, so server order is kept within a
		// type, e.g. types [3,1,4,2,1] become [1,1,2,3,4].
		Collections.sort(mDetailList, new Comparator<LiftQuotaDetailBean>() {
			@Override
			public int compare(LiftQuotaDetailBean o1, LiftQuotaDetailBean o2) {
				return o1.getType() > o2.getType() ? 1 : (o1.getType() == o2.getType() ? 0 : -1);
			}
		});
		for (LiftQuotaDetailBean liftQuotaDetailBean : mDetailList) {
			int type = liftQuotaDetailBean.getType();
			if (type == AuthType.BaseType.type || type == AuthType.HigherType.type || type == AuthType.HighestType.type) {
				// Inflated with a parent only for layout params; the row is attached explicitly
				// below. For type 3 this view is not used, since a different layout is inflated.
				final View itemView = LayoutInflater.from(activity).inflate(R.layout.layout_liftquota_item, ll_base_content, false);
				Holder holder = new Holder();
				holder.tv_title = (TextView) itemView.findViewById(R.id.tv_title);
				holder.tv_status = (TextView) itemView.findViewById(R.id.tv_status);
				holder.tv_info = (TextView) itemView.findViewById(R.id.tv_info);
				holder.ll_over = (LinearLayout) itemView.findViewById(R.id.ll_over);
				holder.tv_title.setText(liftQuotaDetailBean.getTitle());
				holder.tv_info.setText(liftQuotaDetailBean.getSubtitle());
				itemView.setTag(liftQuotaDetailBean);
				// Status 0 shows tv_status; any other value shows ll_over instead.
				if (liftQuotaDetailBean.getStatus() == 0) {
					holder.ll_over.setVisibility(View.GONE);
					holder.tv_status.setVisibility(View.VISIBLE);
				} else {
					holder.ll_over.setVisibility(View.VISIBLE);
					holder.tv_status.setVisibility(View.GONE);
				}
				if (type == AuthType.BaseType.type) {
					mBaseList.add(itemView);
					ll_base_content.addView(itemView);
				} else if (type == AuthType.HigherType.type) {
					if (!isHigherBase) {
						for (View titleView : mTitleList) {
							if (titleView.getTag().equals(AUTH_TITLE_INDEX_TWO)) {
								mHigherList.add(titleView);
								ll_high_content.addView(titleView);
								isHigherBase = true;
								break;
							}
						}
					}
					mHigherList.add(itemView);
					ll_high_content.addView(itemView);
				} else if (type == AuthType.HighestType.type) {
					if (!isHighestBase) {
						for (View titleView : mTitleList) {
							if (titleView.getTag().equals(AUTH_TITLE_INDEX_THREE)) {
								mHigherList.add(titleView);
								ll_high_content.addView(titleView);
								isHighestBase = true;
								break;
							}
						}
					}
					// Highest rows use their own layout, which adds a bottom divider.
					View highItemView = LayoutInflater.from(activity).inflate(R.layout.layout_liftquota_high_item, ll_base_content, false);
					Holder highHolder = new Holder();
					highHolder.tv_title = (TextView) highItemView.findViewById(R.id.tv_title);
					highHolder.tv_status = (TextView) highItemView.findViewById(R.id.tv_status);
					highHolder.tv_info = (TextView) highItemView.findViewById(R.id.tv_info);
					highHolder.ll_over = (LinearLayout) highItemView.findViewById(R.id.ll_over);
					highHolder.tv_title.setText(liftQuotaDetailBean.getTitle());
					highHolder.v_bottom_line = highItemView.findViewById(R.id.v_bottom_line);
					highHolder.tv_info.setText(liftQuotaDetailBean.getSubtitle());
					if (liftQuotaDetailBean.getStatus() == 0) {
						highHolder.ll_over.setVisibility(View.GONE);
						highHolder.tv_status.setVisibility(View.VISIBLE);
					} else {
						highHolder.ll_over.setVisibility(View.VISIBLE);
						highHolder.tv_status.setVisibility(View.GONE);
					}
					// With the appended agreement entry last, size-2 is the entry just before it,
					// e.g. sorted [1,1,2,3,4] gives index 3 == 5-2, so the final highest row hides
					// its divider.
					if (mDetailList.indexOf(liftQuotaDetailBean) == mDetailList.size() - 2) {
						highHolder.v_bottom_line.setVisibility(View.GONE);
					} else {
						highHolder.v_bottom_line.setVisibility(View.VISIBLE);
					}
					highItemView.setTag(liftQuotaDetailBean);
					mHigherList.add(highItemView);
					ll_high_content.addView(highItemView);
				}
			} else {
				// Every other type, including the appended type 4 entry, adds the activity's
				// payCardView only for card type 2 with a non-zero button type, below the higher
				// section.
				if (activity.getCardType() == 2 && activity.getShowButtonType() != 0) {
					mHigherList.add(activity.payCardView);
					ll_high_content.addView(activity.payCardView);
				}
			}
		}
		// Listeners are attached only after all rows and headers have been placed in the lists.
		setOnItemClickListener();
	}

	/**
	 * 复制列表数据，并在末尾追加协议条目
	 *
	 * @param bean
	 * @return
	 */
	private List<LiftQuotaDetailBean> initData(LiftQuotaResponseBean bean) {
		List<LiftQuotaDetailBean> newList = new ArrayList<LiftQuotaDetailBean>();

		// Items are the response's own objects, changed in place, so the flag set here is also
		// seen through the response bean.
		for (LiftQuotaDetailBean item : bean.getItem().getList()) {
			item.setShowReadContactsTip(bean.getItem().isShowReadContactsTip());
			newList.add(item);
		}
		LiftQuotaDetailBean agreementItem = new LiftQuotaDetailBean();
		agreementItem.setType(AuthType.ButtonType.type);
		// Without an agreement, the appended entry keeps only its type, with no title or url.
		if(bean.getItem().getAgreement()!=null){
			agreementItem.setTitle(bean.getItem().getAgreement().getTitle());
			agreementItem.setUrl(bean.getItem().getAgreement().getLink());
		}
		newList.add(agreementItem);
		return newList;
	}

	/**
	 * set listener of the item  (BaseItem  and HigherItem)
	 */
	private void setOnItemClickListener() {
		List<View> list = new ArrayList<>();
		list.addAll(mBaseList);
		list.addAll(mHigherList);
		Log.e("当前的值：", list.size() + "");
		for (View convertView : list) {
			convertView.setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void onNoDoubleClick(View view) {
					Object object = view.getTag();
					if (object instanceof LiftQuotaDetailBean) {
						LiftQuotaDetailBean item = (LiftQuotaDetailBean) view.getTag();
						/** deal the view by the type of item */
						CertificationFunFactory.clickItem(real_verify_status, item, activity);
					}
				}
			});
		}


		// 判断是否可以进行主页跳转 基础授权是否全部完成；
		int baseCompletedCount = 0;
		// Counts base entries whose status is exactly 1; any other status counts as not done.
		for (LiftQuotaDetailBean liftQuotaDetailBean : mDetailList) {
			int type = liftQuotaDetailBean.getType();
			if (type == AuthType.BaseType.type) {
				if (liftQuotaDetailBean.getStatus() == 1) {
					baseCompletedCount += 1;
				}
			}
		}
		// The button is always shown and enabled; the gate is applied inside its click handler
		// instead.
		rl_qww.setVisibility(View.VISIBLE);
		rl_qww.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.selector_btn_common));
		rl_qww.setEnabled(true);

		// E.g. three base rows with statuses 1,1,0 give 2 != 3, so a click shows the toast; with
		// no base rows 0 == 0 allows the jump.
		if (baseCompletedCount == mBaseList.size()) {
			isCanToMain = true;
		} else {
			isCanToMain = false;
		}

		rl_qww.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
				if (isCanToMain) {
					// Records the flag before leaving; the intent clears activities above
					// MainActivity, and this screen finishes.
					SharePreferenceUtil.getInstance(activity).setBoolData("isMust_auth", true);
					Intent intent = new Intent(activity, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
					activity.finish();
				} else {
					ToastUtil.showToast(activity, "完善个人资料才能查看借款额度");
				}
			}
		});
	}
}
