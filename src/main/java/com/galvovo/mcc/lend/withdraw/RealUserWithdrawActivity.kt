/*
 * Activity that sets the real_new_user layout and configures title_view2 with a title, a back icon
 * and a back text, whose left button closes the screen; the listener, data and message hooks from
 * MyBaseActivity are left empty.
 */
package com.galvovo.mcc.lend.withdraw

import android.os.Bundle
import android.os.Message
import android.view.View

import com.galvovo.mcc.R
import com.galvovo.mcc.component.MyBaseActivity
import com.galvovo.sdk.component.interfaces.NoDoubleClickListener

import kotlinx.android.synthetic.main.real_new_user.*

class RealUserWithdrawActivity   : MyBaseActivity() {
    override fun initView(savedInstanceState: Bundle?) {
        this.setContentView(R.layout.real_new_user)
        title_view2.setTitle("借款")
        title_view2.setLeftImageButton(R.drawable.icon_back)
        title_view2.setLeftTextButton("返回")
        title_view2.showLeftButton(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                // Ends this activity, returning to the screen beneath it.
                finish()
            }
        })
    }

    override fun initLisenter() {
    }

    override fun loadData() {
    }
    override fun handleMessage(msg: Message?) {
    }
}
