/*
 * Activity that only sets the activity_new_user layout in initView; the other MyBaseActivity hooks
 * are left empty.
 */
package com.galvovo.mcc.lend.withdraw

import android.os.Bundle
import android.os.Message

import com.galvovo.mcc.R
import com.galvovo.mcc.component.MyBaseActivity

class NewUserWithdraw  : MyBaseActivity() {
    override fun initView(savedInstanceState: Bundle?) {
        this.setContentView(R.layout.activity_new_user)
    }

    override fun initLisenter() {
    }

    override fun loadData() {
    }
    override fun handleMessage(msg: Message?) {
    }
}
