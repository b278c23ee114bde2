/*
 * Shows a paged list of credit report entries in a RecyclerView backed by a MultiTypeAdapter, with
 * pull-to-refresh and load-more. Both gestures go through getData, which fetches one page and
 * appends its items to the shared mList. The page field tracks the last page that actually
 * returned rows. When page 1 fails or comes back empty, a custom status layout replaces the list.
 * Its click listener either retries or opens a web page.
 */
package com.galvovo.mcc.xypc

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.view.View

import com.galvovo.framework.http.interfaces.HttpResultInterface
import com.galvovo.framework.http.okhttp.HttpError
import com.galvovo.mcc.R
import com.galvovo.mcc.component.BaseStatusActivity
import com.galvovo.mcc.repository.http.HttpApi
import com.galvovo.mcc.repository.http.entity.xypc.CreditReportListResponseBean
import com.galvovo.mcc.repository.http.param.user.getXYPCListRequestBean
import com.galvovo.mcc.ucenter.activities.LoanWebViewActivity
import com.galvovo.mcc.ui.NetWorkStatus
import com.galvovo.mcc.util.SharePreferenceUtil
import com.galvovo.sdk.component.interfaces.NoDoubleClickListener
import com.galvovo.utils.ConvertUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.activity_xypclist.*

import me.bakumon.statuslayoutmanager.library.DefaultOnStatusChildClickListener
import me.bakumon.statuslayoutmanager.library.StatusLayoutManager
import me.drakeet.multitype.MultiTypeAdapter

class XypcOrderListActivity : BaseStatusActivity() {
    /**
     * Last page that returned rows. Load-more asks for page + 1, and a refresh resets this to 1.
     */
    var page = 1
    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_xypclist)
        title_view2.setTitle("信用检测报告")
        title_view2.setLeftImageButton(R.drawable.icon_back)
        title_view2.setLeftTextButton("返回")
        title_view2.showLeftButton(object :NoDoubleClickListener(){
            override fun onNoDoubleClick(view: View) {
                finish()
            }

        })
        initCustomerStatusManager()
         // The adapter and mList must be set before the first getData call, because the success
         // handler dereferences both without null checks.
         adapter = MultiTypeAdapter()
        // Only ReportBean items have a binder registered, so mList must hold nothing else.
        adapter.register(CreditReportListResponseBean.ReportBean::class.java, XypcListViewBinder())
        mList = arrayListOf()
        rv.adapter = adapter
        refreshLayout.setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(layout: RefreshLayout) {
                // A refresh starts over from page 1, so the list is emptied first (and the adapter
                // told) and the new items are appended to nothing.
                page =1
                mList!!.clear()
                adapter.notifyDataSetChanged()
                getData(page)
            }

        })
        refreshLayout.setOnLoadmoreListener(object :OnLoadmoreListener{
            override fun onLoadmore(layout: RefreshLayout) {
                // page is not advanced here. It moves only when that page returns rows, so a
                // failed or empty load-more asks for the same next page again.
                getData(page+1)

            }

        })
        getData(page)
    }

    override fun initCustomerStatusManager() {
        // The status layouts are built around rv, so showing one swaps the list out of view.
        builder = StatusLayoutManager.Builder(rv)
                .setDefaultLoadingText("数据加载中...")
                .setOnStatusChildClickListener(object : DefaultOnStatusChildClickListener() {
                    override fun onCustomerChildClick(view: View) {
                        super.onCustomerChildClick(view)
                        // Tags are compared by reference (===), so they must be the same
                        // NetWorkStatus instances that were set on the view.
                        when (view.getId()) {
                            R.id.ll_content -> {
                                // Both FAIL and ERROR retry. Any other tag on ll_content, such as
                                // EMPTY, does nothing.
                                if (view.getTag() === NetWorkStatus.FAIL) {
                                    retry()
                                } else if (view.getTag() === NetWorkStatus.ERROR) {
                                    retry()
                                }
                            }
                            else -> {
                                // The target URL is read from preferences under "credit_pay_url"
                                // at click time, not when the listener is built.
                                val url = SharePreferenceUtil.getInstance(this@XypcOrderListActivity).getData("credit_pay_url")
                               val intent: Intent= Intent(this@XypcOrderListActivity, LoanWebViewActivity::class.java)
                                intent.putExtra("title", "")
                                intent.putExtra("url", url)
                                startActivity(intent)
                            }
                        }
                    }

                })

                .setDefaultLayoutsBackgroundColor(Color.WHITE)
        // retry, showNetError and showEmpty all depend on the manager built here, so this must run
        // before any of them.
        statusLayoutManager = builder!!.build()
    }

    fun retry() {
        // autoRefresh fires onRefresh, so a retry restarts at page 1 with an emptied list.
        statusLayoutManager!!.showSuccessLayout()
        refreshLayout.autoRefresh()
    }

    override fun loadData() {
    }

    override fun initLisenter() {
    }

    override fun handleMessage(msg: Message?) {
    }

    private var mList :ArrayList<CreditReportListResponseBean.ReportBean>? = null

    lateinit var adapter: MultiTypeAdapter

    fun getData(page:Int) {
        var bean: getXYPCListRequestBean = getXYPCListRequestBean()
        bean.setPage(page)
        HttpApi.app().getXYJCList(this, bean, object : HttpResultInterface {
            override fun onSuccess(result: String) {
                // Both finish calls run whichever gesture started the request, so neither spinner
                // is left running.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadmore()
                var responseBean:CreditReportListResponseBean = ConvertUtil.toObject(result,CreditReportListResponseBean::class.java)
                // A missing or empty item list switches to the empty layout on page 1; on a later
                // page it only ends load-more over the rows already shown.
                if (responseBean.getItem() != null && responseBean.getItem().size != 0) {
                    mList!!.addAll(responseBean.getItem())
                    // remember the last page that was loaded so the next load-more asks for the one after it
                    this@XypcOrderListActivity.page = page
                    // The same mList instance is reassigned each time. The added rows appear only
                    // because notifyDataSetChanged follows.
                    adapter.items = mList!!
                    adapter.notifyDataSetChanged()
                    // For example, page 3 returning rows with is_end true disables any further
                    // load-more.
                    refreshLayout.setEnableLoadmore(!responseBean.is_end)
                } else if (page > 1) {
                    refreshLayout.setEnableLoadmore(false)
                } else {
                    //空页面
                    showEmpty()
                }
            }

            override fun onFailed(error: HttpError) {
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadmore()
                // The toast is shown for every failure, including a failed load-more that keeps
                // the list visible.
                showToast(error.getErrMessage())
                //错误页面 (a failed load-more keeps the rows already shown)
                if (page == 1) showNetError()
            }

        })
    }

    /***
     * 网络错误页面
     */
    fun showNetError() {
        commonStatusView!!.setContent(R.drawable.img_skyhkqs, "网络不稳定,点击重试", "")
        // The ERROR type matches the check in the click listener, so tapping ll_content on this
        // layout triggers retry.
        commonStatusView!!.setType(NetWorkStatus.ERROR)
        showCustomLayout(commonStatusView!!, R.id.ll_content)
    }

    /***
     * 空页面
     */
    fun showEmpty() {
        commonStatusView!!.setContent(R.drawable.img_no_xyqs, "您还没有进行过信用检测", "立即检测")
        commonStatusView!!.setType(NetWorkStatus.EMPTY)
        // tv_next_step is not ll_content, so a click reported for it falls to the listener's else
        // branch and opens the stored web page.
        showCustomLayout(commonStatusView!!, R.id.tv_next_step)
    }


}
