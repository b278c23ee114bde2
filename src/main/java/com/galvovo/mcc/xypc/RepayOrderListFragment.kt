/*
 * Shows a paged list of ReportBean rows drawn by RepayListViewBinder, with pull-to-refresh,
 * load-more and custom status layouts for empty and failed loads. onViewCreated sets the status
 * bar colour and calls initView, which builds the status manager and adapter, wires the refresh
 * handlers and loads page 1. getData appends each page's rows to mList, the list the adapter
 * shows, and moves page forward only when rows arrive. Empty or failed first pages replace the
 * list with commonStatusView; clicks there call retry, which shows the list again and refreshes
 * from page 1.
 */
package com.galvovo.mcc.xypc

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.galvovo.framework.http.interfaces.HttpResultInterface
import com.galvovo.framework.http.okhttp.HttpError
import com.galvovo.mcc.R
import com.galvovo.mcc.component.BaseStatusFragment
import com.galvovo.mcc.repayment.RepayListViewBinder
import com.galvovo.mcc.repository.http.HttpApi
import com.galvovo.mcc.repository.http.entity.xypc.CreditReportListResponseBean
import com.galvovo.mcc.repository.http.param.user.getXYPCListRequestBean
import com.galvovo.mcc.ui.NetWorkStatus
import com.galvovo.utils.ConvertUtil

import kotlinx.android.synthetic.main.activity_xypclist.*

import me.bakumon.statuslayoutmanager.library.DefaultOnStatusChildClickListener
import me.bakumon.statuslayoutmanager.library.StatusLayoutManager
import me.drakeet.multitype.MultiTypeAdapter

import qiu.niorgai.StatusBarCompat

class RepayOrderListFragment : BaseStatusFragment() {


    /**
     * Assigned in initView; any use before that throws because it is lateinit.
     */
    lateinit var adapter: MultiTypeAdapter
    private var mList: MutableList<CreditReportListResponseBean.ReportBean>? = null
    /**
     * Last page that returned rows; load-more asks for page+1, e.g. after pages 1 and 2 have
     * loaded, page is 2 and the next load asks for 3.
     */
    var page=1;

    override fun initCustomerStatusManager() {
        builder = StatusLayoutManager.Builder(rv)
                .setDefaultLoadingText("数据加载中...")
                .setOnStatusChildClickListener(object : DefaultOnStatusChildClickListener() {
                    // Every branch below calls retry, so a click on any status child reloads
                    // whatever the view's id or tag.
                    override fun onCustomerChildClick(view: View) {
                        super.onCustomerChildClick(view)
                        when (view.id) {
                            R.id.ll_content -> {
                                // === compares the tag by identity with the NetWorkStatus
                                // constants set by showNetError and showEmpty.
                                if (view.tag === NetWorkStatus.FAIL) {
                                    retry()
                                } else if (view.tag === NetWorkStatus.ERROR) {
                                    retry()
                                }
                            }
                            else -> retry()
                        }
                    }

                })
                .setDefaultLayoutsBackgroundColor(Color.WHITE)
        statusLayoutManager = builder!!.build()
    }

    override fun onCreateView(
            inflater: LayoutInflater?,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater!!.inflate(R.layout.activity_xypclist, null)
    }
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23, so only there is a white bar with dark
        // icons used; older versions get the theme colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarCompat.setStatusBarColor(activity, resources.getColor(R.color.global_white_color));
            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }else{
            StatusBarCompat.setStatusBarColor(activity, resources.getColor(R.color.theme_color));
        }
        initView()
    }

    fun initView() {
        title_view2.setTitle("账单")
        // Built before the first getData, so statusLayoutManager exists for retry and the status
        // layouts.
        initCustomerStatusManager()
        adapter = MultiTypeAdapter()
        adapter.register(CreditReportListResponseBean.ReportBean::class.java, RepayListViewBinder())
        mList = ArrayList()
        rv.adapter = adapter
        refreshLayout.setOnRefreshListener {
            // Refresh restarts at page 1. The list is cleared first, and the adapter told, so
            // page 1 is not appended after old rows.
            page = 1
            mList!!.clear()
            adapter.notifyDataSetChanged()
            getData(page)
        }
        // page itself is not changed here; it moves only when the requested page comes back with
        // rows.
        refreshLayout.setOnLoadmoreListener {
            getData(page+1)
        }
        getData(page)
    }

    fun initLisenter() {

    }

    fun loadData() {}
    fun retry() {
        // Swaps any empty or error layout back to the list; autoRefresh then goes through the
        // refresh listener, restarting at page 1.
        statusLayoutManager!!.showSuccessLayout()
        refreshLayout.autoRefresh()
    }

    fun getData(page:Int) {
        var bean = getXYPCListRequestBean()
        bean.page=page
        HttpApi.app().getXYJCList(this, bean, object : HttpResultInterface {
            override  fun  onSuccess( result: String) {
                // Both are finished because either a refresh or a load-more may have started this
                // request.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadmore()
                var responseBean = ConvertUtil.toObject(result, CreditReportListResponseBean::class.java)
                // A null or empty item list shows the empty layout on page 1; on a later page it
                // only ends load-more over the rows already shown. page stays unchanged.
                if(responseBean.item==null ||responseBean.item.size==0){
                    if (page > 1) refreshLayout.setEnableLoadmore(false) else showEmpty()
                    return
                }
                mList!!.addAll(responseBean.item)
                // 记录已加载的页码，供加载更多使用
                this@RepayOrderListFragment.page = page
                // The same mList is passed each time, so the adapter shows all pages loaded so
                // far.
                adapter.setItems(mList!!)
                adapter.notifyDataSetChanged()
                // is_end true turns load-more off; false turns it back on after an earlier end.
                refreshLayout.setEnableLoadmore(!responseBean.is_end)

            }
            override  fun  onFailed(error: HttpError) {
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadmore()
                showToast(error.errMessage)
                // A failed load-more keeps the rows already shown.
                if (page == 1) showNetError()
            }
        })
    }

    fun handleMessage(msg: Message?) {
    }

    //显示没有网络
    fun showNetError() {
        // The ERROR type and ll_content id are what the click handler above checks before calling
        // retry.
        commonStatusView!!.setContent(R.drawable.img_skyhkqs, "网络不稳定,点击重试", "")
        commonStatusView!!.setType(NetWorkStatus.ERROR)
        showCustomLayout(commonStatusView!!, R.id.ll_content)
    }

    //显示空数据
    fun showEmpty() {
        // The click on tv_next_step falls into the else branch of the click handler, so it also
        // calls retry.
        commonStatusView!!.setContent(R.drawable.img_no_xyqs, "您还没有进行过信用检测", "立即检测")
        commonStatusView!!.setType(NetWorkStatus.EMPTY)
        showCustomLayout(commonStatusView!!,R.id.tv_next_step)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // On being shown again, the status bar colours from onViewCreated are applied again.
        if (hidden == false) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarCompat.setStatusBarColor(activity, resources.getColor(R.color.global_white_color));
                activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }else{
                StatusBarCompat.setStatusBarColor(activity, resources.getColor(R.color.theme_color));
            }
        }
    }
}
