package com.galvovo.sdk.component.interfaces;

import android.view.View;

/**
 * Sets up a view when it is registered with setView.
 */
public interface InitViewEvent {

    void initView(View view);
}
