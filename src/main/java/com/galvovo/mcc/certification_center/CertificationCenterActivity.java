/*
 * Shows the certification center: on each resume it fetches the verification items, hands the
 * header to CertificationHeaderViewHolder and the item list to CertificationFunViewHolder, and
 * sets up a floating activity icon from the response. The footer's title, status and card type are
 * kept in fields that dealButton reads and that other code can read back through getShowButtonType
 * and getCardType. Tapping the enabled bottom button calls getDataFromInet, which posts a second
 * request and redraws the header and button from raw JSON. Any failure or empty list goes through
 * dealException, which clears the content and shows an empty-state view whose image restarts
 * loading through pull-to-refresh.
 */
package com.galvovo.mcc.certification_center;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.imagepipeline.image.ImageInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.galvovo.framework.http.interfaces.HttpResultInterface;
import com.galvovo.framework.http.okhttp.HttpError;
import com.galvovo.imageloader.interfaces.LoaderImageEvent;
import com.galvovo.imageloader.ui.KDLCImageView;
import com.galvovo.mcc.R;
import com.galvovo.mcc.component.MyApplication;
import com.galvovo.mcc.component.MyBaseActivity;
import com.galvovo.mcc.repository.http.HttpApi;
import com.galvovo.mcc.repository.http.entity.card.LiftQuotaBean;
import com.galvovo.mcc.repository.http.entity.card.LiftQuotaResponseBean;
import com.galvovo.mcc.repository.http.param.info.LiftQuotaRequestBean;
import com.galvovo.mcc.ucenter.activities.LoanWebViewActivity;
import com.galvovo.mcc.util.Tool;
import com.galvovo.mcc.util.um.UMCountUtil;
import com.galvovo.sdk.component.interfaces.NoDoubleClickListener;
import com.galvovo.sdk.component.ui.dailog.AlertDialog;
import com.galvovo.utils.ConvertUtil;
import com.galvovo.utils.StringUtil;
import com.galvovo.utils.ToastUtil;
import com.galvovo.utils.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证中心
 */
public class CertificationCenterActivity extends MyBaseActivity {

    /**
     * These select the image and text that connectException shows; dealException always passes
     * TYPE_NO_CONN.
     */
    private static final int TYPE_NO_DATA = 0;
    private static final int TYPE_NO_CONN = 1;

    private static final String AUTH_TITLE_INDEX_ONE = "1";
    private static final String AUTH_TITLE_INDEX_TWO = "2";
    private static final String AUTH_TITLE_INDEX_THREE = "3";

    private LinearLayout ll_no_data;

    private CertificationFunViewHolder funViewHolder;
    private TextView mTv_quota_button;
    private RelativeLayout mRl_quota_button;
    private KDLCImageView mIv_quota_news;
    private PullToRefreshScrollView mScrollView;
    /**
     * Last parsed response from getData, replaced on every success and read by dealSuspendView and
     * the floating icon's click handler.
     */
    private LiftQuotaResponseBean mBean;
    private View mArrowView;
    /**
     * Footer title shown on whichever bottom button dealButton picks; both getData and
     * getDataFromInet set it.
     */
    private String mButtonTitle;
    /**
     * Footer status: 0 hides the button, 1 shows it grey and disabled, 2 shows it enabled.
     */
    private int showButtonType;
    private int mScreenWidth;
    private TextView mArrowTv;
    private static boolean isQuotaShow;
    private ImageView iv_back;
    /**
     * Footer card type: 1 drives the main bottom button and any other value the higher button in
     * payCardView; a value of 2 also makes gotoStateByClick send request type 1.
     */
    private int card_type;
    private RelativeLayout mRl_quota_higher_button;
    private TextView mTv_quota_higher_button;
    private LayoutInflater mLayoutInflator;
    protected View payCardView;
    private View paddingView;
    private CertificationHeaderViewHolder headerViewHolder;

    /**
     * Returns the footer status from the most recent response, or 0 before any response has
     * arrived.
     */
    public int getShowButtonType() {
        return showButtonType;
    }

    /**
     * Returns the footer card type from the most recent response, or 0 before any response has
     * arrived.
     */
    public int getCardType() {
        return card_type;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_lift_quota);
        // Back navigation is allowed unless the launching intent passes IS_CAN_BACK=false; a
        // missing extra also counts as true.
        boolean IS_CAN_BACK = true;
        if (getIntent() != null) {
            IS_CAN_BACK = this.getIntent().getBooleanExtra("IS_CAN_BACK", true);
        }
        mScreenWidth = ViewUtil.getScreenWidth(activity);

        mLayoutInflator = LayoutInflater.from(this);

        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.ptr_loan_sv);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        if (IS_CAN_BACK) {
            iv_back.setVisibility(View.VISIBLE);
        } else {
            // Both the arrow and the text back view are hidden, so neither can be tapped to leave
            // the screen.
            iv_back.setVisibility(View.GONE);
            findViewById(R.id.tv_back).setVisibility(View.GONE);
        }
        mRl_quota_button = (RelativeLayout) findViewById(R.id.rl_quota_button);
        mTv_quota_button = (TextView) findViewById(R.id.tv_quota_button);
        // The content holder owns the list container; connectException hides and shows its root,
        // and remove() clears its items before every redraw.
        funViewHolder = new CertificationFunViewHolder(this, (LinearLayout) findViewById(R.id.ll_quota_content));
        headerViewHolder = new CertificationHeaderViewHolder(this, (RelativeLayout) findViewById(R.id.rl_quota_auth_topprogress));

        paddingView = findViewById(R.id.paddingView);
        mIv_quota_news = (KDLCImageView) findViewById(R.id.iv_quota_news);

        // Inflated against the holder's root for layout params. attachToRoot is false: the holder
        // puts it on screen below the higher section for card type 2.
        payCardView = mLayoutInflator.inflate(R.layout.layout_auth_open_goldcard_bottom, funViewHolder.getRootView(), false);
        mRl_quota_higher_button = (RelativeLayout) payCardView.findViewById(R.id.rl_quota_higher_button);
        mTv_quota_higher_button = (TextView) payCardView.findViewById(R.id.tv_quota_higher_button);

        // Must run after paddingView is found above, because it edits that view's layout params.
        initPaddingView();
    }
    /**
     * 由于4.4才有沉浸式状态栏，所以此方法只在4.4或以上才设置状态栏高度
     */
    private void initPaddingView() {
        // API 19 is Android 4.4; below it the padding view keeps the height from its layout.
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout.LayoutParams paddingViewLayoutParams = (LinearLayout.LayoutParams) paddingView.getLayoutParams();
            // The padding matches the status bar height so the content starts below the bar.
            paddingViewLayoutParams.height = Tool.getStatusBarHeight(this);
            paddingView.setLayoutParams(paddingViewLayoutParams);
        }
    }
    @Override
    protected void initStatusView() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in loadData refreshes the list each time the user comes back
        // from a screen opened by an item, such as after adding a bank card.
        getData();
    }

    /**
     * Unlike getData, this opens the loading dialog and reads the response as raw JSON. It updates
     * only the header, the footer button and an optional server message, never the item list.
     */
    public void getDataFromInet(LiftQuotaRequestBean bean) {
        MyApplication.loadingDefault(this);
        HttpApi.info().getUserCreditTop(this, bean, new HttpResultInterface() {
            @Override
            public void onSuccess(String result) {
                try {
                    ViewUtil.hideLoading();
                    JSONObject jsonObject = new JSONObject(result);
                    // opt returns null for a missing key, so a response without a header or footer
                    // leaves that part of the screen as it was.
                    JSONObject header = (JSONObject) jsonObject.opt("header");
                    if(header!=null) {
                        headerViewHolder.displayByStatus(header.optString("data"), header.optString("active_title"), header.optString("title"), header.optInt("status"));
                    }

                    JSONObject footer = (JSONObject) jsonObject.opt("footer");
                    if (footer != null) {
                        mButtonTitle = footer.optString("title");
                        showButtonType = footer.optInt("status");
                        card_type = footer.optInt("card_type");
                        // dealButton reads showButtonType and mButtonTitle, so those fields must
                        // be assigned before it is called.
                        dealButton(card_type);

                    }
                    // A non-blank message is shown in a dialog that cannot be cancelled by tapping
                    // outside it; the user must close it with its button.
                    if(!StringUtil.isBlank(jsonObject.optString("message"))){
                        new AlertDialog(CertificationCenterActivity.this).builder().setCancelable(false).setMsg(jsonObject.optString("message"))
                                .setPositiveBold().setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged; the loading dialog was already hidden at the
                    // top of the try block.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(HttpError error) {
                ViewUtil.hideLoading();
                ToastUtil.showToast(CertificationCenterActivity.this, error.getErrMessage());
            }
        });
    }


    /**
     * Card type 2 asks the server for request type 1; for any other card type the bean is sent
     * with its default type.
     */
    private void gotoStateByClick() {
        LiftQuotaRequestBean bean = new LiftQuotaRequestBean();
        if (card_type == 2) {
            bean.setType(1);
        }
        getDataFromInet(bean);
    }

    @Override
    public void initLisenter() {
        // The main button is wired once here, but dealButton decides whether it is visible and
        // enabled.
        mRl_quota_button.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                gotoStateByClick();
                UMCountUtil.instance().onClick("Certification", "查看借款额度");
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Pulling down reloads through getData; pulling up does nothing.
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
        mIv_quota_news.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Opens the activity page URL in the web view with an empty title, but only when
                // the last response carried act_info.
                if (mBean.getItem().getAct_info() != null) {
                    Intent intent = new Intent(activity, LoanWebViewActivity.class);
                    intent.putExtra("title", "");
                    intent.putExtra("url", mBean.getItem().getAct_info().getAct_url());
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * 无网络与无数据的时候展示的内容，不能联网按钮隐藏
     */
    private void connectException(int type) {
        // Swaps the item list for the empty-state layout; this method and the image's click
        // handler keep only one of the two visible at a time.
        ll_no_data.setVisibility(View.VISIBLE);
        funViewHolder.getRootView().setVisibility(View.GONE);

        ImageView iv_emotion = (ImageView) ll_no_data.findViewById(R.id.iv_emotion);
        TextView tv_message = (TextView) ll_no_data.findViewById(R.id.tv_message);
        TextView btn_confirm = (TextView) ll_no_data.findViewById(R.id.btn_confirm);
        // 无网络按钮暂时隐藏
        btn_confirm.setVisibility(View.GONE);
        // TYPE_NO_DATA shows the no-record image and text, and TYPE_NO_CONN the no-signal pair;
        // any other value leaves the previous image and text.
        if (type == TYPE_NO_DATA) {
            iv_emotion.setImageResource(R.drawable.icon_norecord);
            tv_message.setText("暂无数据");
        } else if (type == TYPE_NO_CONN) {
            iv_emotion.setImageResource(R.drawable.icon_noconnect);
            tv_message.setText("无网络信号");
        }
        // Tapping the image is the retry path: it restores the list and starts a pull-to-refresh,
        // whose listener set in initLisenter calls getData.
        iv_emotion.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View view) {
                ll_no_data.setVisibility(View.GONE);
                funViewHolder.getRootView().setVisibility(View.VISIBLE);
                mScrollView.setRefreshing();
            }
        });
    }

    @Override
    public void loadData() {

    }

    /**
     * 请求数据
     */
    private void getData() {
        // Sent with a default bean; unlike getDataFromInet, this path does not open the loading
        // dialog first.
        LiftQuotaRequestBean bean = new LiftQuotaRequestBean();
        HttpApi.card().getVerificationInfo(this, bean, new HttpResultInterface() {
            @Override
            public void onSuccess(String result) {
                ViewUtil.hideLoading();
                // Old items are cleared before parsing, so a failed parse cannot leave stale rows
                // next to the empty-state view.
                funViewHolder.remove();
                mScrollView.onRefreshComplete();
                try {
                    // Any exception from parsing or from the holders is caught below as
                    // AllExceptionType, which shows no toast.
                    mBean = ConvertUtil.toObject(result, LiftQuotaResponseBean.class);

                    if (mBean == null || mBean.getItem() == null) {
                        dealException(ExceptionType.NetDataNull);
                    } else {
                        LiftQuotaBean.Footer footer = mBean.getItem().getFooter();
                        // Footer fields are only stored on this path; dealButton is not called
                        // here.
                        if (footer != null) {
                            mButtonTitle = footer.getTitle();
                            showButtonType = footer.getStatus();
                            card_type = footer.getCard_type();

                        }
                        // The header is handled first, then the items, then the floating icon.
                        // dealSuspendView needs mBean and its item to be non-null, which the check
                        // above ensures.
                        headerViewHolder.dealHeaderAndFooter(mBean.getItem().getHeader());
                        funViewHolder.dealAuthItemView(mBean);
                        dealSuspendView();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    dealException(ExceptionType.AllExceptionType);
                }
                // Runs after every success path, including those that already called
                // dealException. If the holder's detail list has no entries, CollectionDataNull
                // follows, and its type 1 shows the network-error toast.
                if (funViewHolder.getDetailList().size() < 1) {
                    dealException(ExceptionType.CollectionDataNull);
                } else {
                    // 正常显示之后 将提示隐藏掉
                    com.galvovo.mcc.util.ViewUtil.hidePopWin();
                }
            }

            @Override
            public void onFailed(HttpError error) {
                ViewUtil.hideLoading();
                // The server error text is stored on the shared NetFail constant, and
                // dealException reads it back with getMessage.
                ExceptionType.NetFail.setMessage(error.getErrMessage());
                dealException(ExceptionType.NetFail);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Sorts failures by the toast dealException shows. Each message field belongs to a single
     * constant, so it is shared across calls and keeps the last value set.
     */
    private enum ExceptionType {
        // 0:不提示；1:提示网络出错；2:提示服务器返回的错误信息
        NetDataNull(0), AllExceptionType(0), CollectionDataNull(1), NetFail(2);
        private int type;
        private String message;

        private ExceptionType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setMessage(String msg) {
            this.message = msg;
        }

        public String getMessage() {
            return this.message;
        }
    }

    /**
     * 处理异常情况，显示无网络视图
     *
     * @param type
     */
    private void dealException(ExceptionType type) {
        // Stops the refresh spinner and clears the items, then hides the floating icon and main
        // button so nothing from the last good response stays visible. Whatever the type, it then
        // shows the no-signal view.
        mScrollView.onRefreshComplete();
        funViewHolder.remove();
        if (mIv_quota_news.getVisibility() == View.VISIBLE) {
            mIv_quota_news.setVisibility(View.GONE);
        }
        if (mRl_quota_button.getVisibility() == View.VISIBLE) {
            mRl_quota_button.setVisibility(View.GONE);
        }
        // Type 0 (NetDataNull, AllExceptionType) shows no toast, type 1 shows a fixed
        // network-error text, and type 2 shows the stored server message.
        if (type.getType() == 1) {
            showToast("网络出错,请稍候再试");
        }
        if (type.getType() == 2) {
            showToast(type.getMessage());
        }

        // 无网络与无数据的时候展示的内容，不能联网按钮隐藏
        connectException(TYPE_NO_CONN);
    }

    /**
     * 显示悬浮的活动图标
     */
    private void dealSuspendView() {
        // The floating icon appears only when the response has act_info; otherwise it is hidden.
        if (mBean.getItem().getAct_info() != null) {
            mIv_quota_news.setVisibility(View.VISIBLE);
            MyApplication.getHttp().onLoadImageWithCallBack(mBean.getItem().getAct_info().getAct_logo(), mIv_quota_news, new LoaderImageEvent() {
                @Override
                public void loadComplete(ImageInfo imageInfo) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIv_quota_news.getLayoutParams();
                    // The icon is drawn at 40% of the image's pixel size taken as dp. For example,
                    // a 200x100 image becomes 80dp wide and 40dp tall, then dip2px converts that
                    // to pixels for this screen.
                    params.height = ConvertUtil.dip2px(CertificationCenterActivity.this, imageInfo.getHeight() * 0.4f);
                    params.width = ConvertUtil.dip2px(CertificationCenterActivity.this, imageInfo.getWidth() * 0.4f);
                    mIv_quota_news.setLayoutParams(params);
                }

                @Override
                public void loadError() {

                }
            });
        } else {
            mIv_quota_news.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the bottom button from the given card type and the stored status and title, so callers
     * must set showButtonType and mButtonTitle first.
     */
    public void dealButton(int type) {
        // Card type 1 uses the main button outside the list; any other value hides that button and
        // uses the higher button inside payCardView.
        if(type==1) {
            if (showButtonType == 0) {
                mRl_quota_button.setVisibility(View.GONE);
            } else if (showButtonType == 1) {
                mRl_quota_button.setVisibility(View.VISIBLE);
                mRl_quota_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_gray_common));
                mRl_quota_button.setEnabled(false);
            } else if (showButtonType == 2) {
                mRl_quota_button.setVisibility(View.VISIBLE);
                mRl_quota_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_common));
                mRl_quota_button.setEnabled(true);
            }
            // The title is set for every status, including 0 where the button is hidden; a status
            // outside 0 to 2 keeps the button's previous look.
            mTv_quota_button.setText(mButtonTitle);
        }else{
            mRl_quota_button.setVisibility(View.GONE);
            if (showButtonType == 0) {
                // Status 0 also clears the content holder's items, not just the button.
                funViewHolder.remove();
                mRl_quota_higher_button.setVisibility(View.GONE);
            } else if (showButtonType == 1) {
                mRl_quota_higher_button.setVisibility(View.VISIBLE);
                mRl_quota_higher_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_auth_gray_common));
                mRl_quota_higher_button.setEnabled(false);
                mTv_quota_higher_button.setTextColor(getResources().getColor(R.color.global_label_color));
            } else if (showButtonType == 2) {
                mRl_quota_higher_button.setVisibility(View.VISIBLE);
                mRl_quota_higher_button.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_blue_common));
                mRl_quota_higher_button.setEnabled(true);
                mTv_quota_higher_button.setTextColor(getResources().getColor(R.color.theme_color));
                // Only status 2 attaches a click handler; it is set again on each call and
                // replaces the previous one.
                mRl_quota_higher_button.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        gotoStateByClick();
                    }
                });
            }
            mTv_quota_higher_button.setText(mButtonTitle);
        }
    }
}
