// Stand-in for StatusLayoutManager's DefaultOnStatusChildClickListener: an empty listener that
// callers extend, overriding only what they need.
package me.bakumon.statuslayoutmanager.library;

import android.view.View;

public class DefaultOnStatusChildClickListener implements OnStatusChildClickListener {

    @Override
    public void onCustomerChildClick(View view) {
    }
}
