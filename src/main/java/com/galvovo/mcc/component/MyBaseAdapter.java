package com.galvovo.mcc.component;

import android.widget.BaseAdapter;

/**
 * Base of the list adapters; selectEvent hears which row was chosen.
 */
public abstract class MyBaseAdapter extends BaseAdapter {
    public SelectEvent selectEvent;

    public interface SelectEvent {
        void selected(Object item, int position);
    }
}
