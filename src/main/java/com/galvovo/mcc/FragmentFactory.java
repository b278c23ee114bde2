/*
 * Maps each tab of MainActivity to the fragment it shows. MainActivity calls createFragment only
 * on a tab's first show, then keeps that fragment and switches to it with hide and show.
 */
package com.galvovo.mcc;

import android.support.v4.app.Fragment;

import com.galvovo.mcc.find.FindOtherFragment;
import com.galvovo.mcc.lend.home_page.HomePageFragmentNew;
import com.galvovo.mcc.more.AccountFragment;
import com.galvovo.mcc.repayment.RepaymentFragment;
import com.galvovo.mcc.xypc.RepayOrderListFragment;

/**
 * The tabs of MainActivity and their fragments.
 */
public class FragmentFactory {

    /**
     * The constant names are also the fragment tags and the accepted values of MainActivity's tab
     * extra, so renaming one changes both.
     */
    public enum FragmentStatus {
        None, Lend, Repayment, Bill, Find, Account
    }

    /**
     * The fragment of a tab; null for None.
     */
    public static Fragment createFragment(FragmentStatus status) {
        switch (status) {
            case Lend:
                return new HomePageFragmentNew();
            case Repayment:
                return RepaymentFragment.getInstance();
            case Bill:
                return new RepayOrderListFragment();
            case Find:
                return FindOtherFragment.getInstance();
            case Account:
                return AccountFragment.getInstance();
            default:
                return null;
        }
    }
}
