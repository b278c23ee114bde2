package com.galvovo.mcc.component;

import android.os.Bundle;
import android.view.View;

import com.galvovo.mcc.ui.CommonStatusView;

import me.bakumon.statuslayoutmanager.library.StatusLayoutManager;

/**
 * A screen whose content can be swapped for a status layout. The subclass builds builder and
 * statusLayoutManager in initCustomerStatusManager, which it calls once its content view exists.
 */
public abstract class BaseStatusActivity extends MyBaseActivity {
    protected StatusLayoutManager.Builder builder;
    protected StatusLayoutManager statusLayoutManager;
    protected CommonStatusView commonStatusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        commonStatusView = new CommonStatusView(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Shows layout in the content's place; taps on the given child ids go to the builder's
     * child click listener.
     */
    public void showCustomLayout(View layout, int... clickViewIds) {
        statusLayoutManager.showCustomLayout(layout, clickViewIds);
    }

    public abstract void initCustomerStatusManager();
}
