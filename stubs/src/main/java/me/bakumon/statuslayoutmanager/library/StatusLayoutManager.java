// Stand-in for StatusLayoutManager: swaps a content view, inside its parent, for a status view
// and back. showCustomLayout puts the given view in the content's place and sends clicks on the
// given child ids to OnStatusChildClickListener.onCustomerChildClick; showSuccessLayout puts the
// content back. It has no built-in loading/empty/error layouts. Written from the app's callers.
package me.bakumon.statuslayoutmanager.library;

import android.view.View;
import android.view.ViewGroup;

public class StatusLayoutManager {

    private final View contentLayout;
    private final OnStatusChildClickListener listener;
    private View current;

    private final View.OnClickListener childClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onCustomerChildClick(v);
            }
        }
    };

    private StatusLayoutManager(Builder builder) {
        contentLayout = builder.contentLayout;
        listener = builder.listener;
        current = contentLayout;
    }

    public void showSuccessLayout() {
        replaceWith(contentLayout);
    }

    public void showCustomLayout(View customLayout, int... clickViewIds) {
        replaceWith(customLayout);
        for (int id : clickViewIds) {
            View child = customLayout.findViewById(id);
            if (child != null) {
                child.setOnClickListener(childClick);
            }
        }
    }

    /** Puts view where the shown one is (same parent, index and layout params). */
    private void replaceWith(View view) {
        if (view == current || !(current.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) current.getParent();
        int index = parent.indexOfChild(current);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        parent.removeViewAt(index);
        parent.addView(view, index, current.getLayoutParams());
        current = view;
    }

    public static class Builder {

        private final View contentLayout;
        private OnStatusChildClickListener listener;

        public Builder(View contentLayout) {
            this.contentLayout = contentLayout;
        }

        /** Accepted for the callers; this stand-in has no default loading layout. */
        public Builder setDefaultLoadingText(String text) {
            return this;
        }

        /** Accepted for the callers; this stand-in has no default layouts to colour. */
        public Builder setDefaultLayoutsBackgroundColor(int color) {
            return this;
        }

        public Builder setOnStatusChildClickListener(OnStatusChildClickListener listener) {
            this.listener = listener;
            return this;
        }

        public StatusLayoutManager build() {
            return new StatusLayoutManager(this);
        }
    }
}
