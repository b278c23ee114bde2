/*
 * Shows a home screen as a vertical RecyclerView whose MultiTypeAdapter picks a binder by item
 * class: the whole index response as header, a String as the product title row, then each
 * recommended product. onViewCreated registers the binders, starts with an empty list and wires
 * pull-to-refresh to getHomeInfo. onResume calls autoRefresh on the refresh layout, whose refresh
 * listener is getHomeInfo, so the data is requested again each time the fragment resumes. On
 * success getHomeInfo replaces the list; on failure it only shows a toast, so the rows from the
 * last success stay.
 */
package com.galvovo.mcc.lend.home_page

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.galvovo.framework.http.interfaces.HttpResultInterface
import com.galvovo.framework.http.okhttp.HttpError
import com.galvovo.mcc.R
import com.galvovo.mcc.component.MyBaseFragment
import com.galvovo.mcc.repository.http.HttpApi
import com.galvovo.mcc.repository.http.entity.app.LoanMarketNewHomeIndexResponseBean
import com.galvovo.mcc.repository.http.param.BaseRequestBean
import com.galvovo.utils.ConvertUtil

import kotlinx.android.synthetic.main.fragment_home.*

import me.drakeet.multitype.MultiTypeAdapter

import qiu.niorgai.StatusBarCompat

class HomePageFragmentNew : MyBaseFragment() {
    // 初始化
    private var adapter:MultiTypeAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var items:MutableList<Any>? =null
    var header:HomeBean?=null

    private var rootView: View? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // 将布局文件转化为View对象
        return inflater!!.inflate(R.layout.fragment_home, container, false)
    }

    @SuppressLint("ResourceAsColor")
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = MultiTypeAdapter()
        // The class of each item decides its binder, so the order of items built in getHomeInfo is
        // the order of header, title and product rows on screen.
        adapter!!.register(LoanMarketNewHomeIndexResponseBean::class.java, HomeHeadViewBinder())
        adapter!!.register(String::class.java, HomeProductTitleViewBinder())
        adapter!!.register(LoanMarketNewHomeIndexResponseBean.HomeProductBean::class.java, HomeProductViewBinder())
        rv_recyclerView.adapter = adapter
        linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager!!.orientation= LinearLayoutManager.VERTICAL
        rv_recyclerView.layoutManager = linearLayoutManager
        // The list starts empty, so nothing is drawn until the first successful response.
        items = ArrayList()
        adapter!!.items = items!!
        //通知适配器刷新数据
        adapter!!.notifyDataSetChanged()
        rv_recyclerView.apply {
            setOnClickListener {
                //通知适配器刷新数据
                this@HomePageFragmentNew.adapter!!.notifyDataSetChanged()
            }
        }
        // Pull-to-refresh and autoRefresh in onResume both end up here.
        refreshLayout.setOnRefreshListener{
            getHomeInfo()
        }
        setUpStatusLayoutManager()
    }

    private fun setUpStatusLayoutManager(){

    }

    // 首页信息
    private fun getHomeInfo() {
        HttpApi.app().getNewIndex(this, BaseRequestBean(), object : HttpResultInterface {
            override  fun  onSuccess( result: String) {
                // finishRefresh runs in both callbacks so the refresh indicator stops whatever the
                // outcome.
                refreshLayout.finishRefresh()
                val  homeIndex = ConvertUtil.toObject(result,LoanMarketNewHomeIndexResponseBean::class.java)

                // The list is rebuilt on every success. The order is the whole response as the
                // header, then a String that renders through HomeProductTitleViewBinder, then each
                // recommended product (none when the list is missing).
                items = ArrayList()
                items!!.add(homeIndex)
                items!!.add("wwww")
                for(product in homeIndex.recommend_products.orEmpty()){
                    items!!.add(product)
                }
                adapter!!.setItems(items!!)
                adapter!!.notifyDataSetChanged()
            }
            override  fun  onFailed(error: HttpError) {
                refreshLayout.finishRefresh()
                showToast(error.errMessage)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so returning to this screen reloads it.
        refreshLayout.autoRefresh()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // onHiddenChanged fires when the fragment is shown or hidden by a transaction; only on
        // being shown is the status bar made translucent again.
        if (hidden == false) {
            StatusBarCompat.translucentStatusBar(activity, true);
        }
    }

}
