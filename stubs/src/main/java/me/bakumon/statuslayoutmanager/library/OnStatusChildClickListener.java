// Stand-in for StatusLayoutManager's OnStatusChildClickListener: told about clicks on the child
// ids given to showCustomLayout. Written from the app's callers.
package me.bakumon.statuslayoutmanager.library;

import android.view.View;

public interface OnStatusChildClickListener {

    void onCustomerChildClick(View view);
}
