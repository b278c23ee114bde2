package com.galvovo.mcc.component;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.galvovo.mcc.util.statusView.StatusView;
import com.galvovo.utils.ToastUtil;

/**
 * Base of the tab fragments.
 */
public class MyBaseFragment extends Fragment {
    /**
     * The host activity, set on attach.
     */
    protected Activity activity;
    /**
     * The activity of the fragment attached last, for code outside the fragments.
     */
    public static Context context;

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        activity = getActivity();
        context = activity;
    }

    /**
     * Blank messages show no toast.
     */
    public void showToast(String msg) {
        ToastUtil.showToast(getActivity(), msg);
    }

    /**
     * 删除占位View: takes away any StatusView placed in this fragment's view.
     */
    public void removeStatus() {
        if (getView() instanceof ViewGroup) {
            ViewGroup root = (ViewGroup) getView();
            for (int i = root.getChildCount() - 1; i >= 0; i--) {
                View child = root.getChildAt(i);
                if (child instanceof StatusView) {
                    ((StatusView) child).removeAttachView();
                }
            }
        }
    }
}
