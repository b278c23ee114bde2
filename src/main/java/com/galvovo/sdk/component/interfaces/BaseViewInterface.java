package com.galvovo.sdk.component.interfaces;

import android.view.View;

/**
 * A screen that holds several views and shows one of them at a time.
 */
public interface BaseViewInterface {

    void setView(View view, InitViewEvent onInitViewEvent);

    void showView(View key);
}
