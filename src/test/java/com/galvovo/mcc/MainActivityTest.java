/*
 * Checks MainActivity's tab handling against data from the test backend. The home list fills with
 * products and the lend tab starts out checked. Each click through the tabs must leave exactly one
 * fragment shown, looked up by the tab's enum name as its tag, with every other fragment created
 * so far hidden. A last step clears the radio group's check and then switches tabs from code.
 */
package com.galvovo.mcc;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.galvovo.mcc.FragmentFactory.FragmentStatus;
import com.galvovo.mcc.repository.http.entity.app.LoanMarketNewHomeIndexResponseBean;

import me.drakeet.multitype.MultiTypeAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Test
    public void startsOnTheLendTabWithTheStandInsDataAndSwitchesTabs() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.rv_recyclerView);
        // header, title row, then the stand-in's products
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() > 2);
        // The wait is for more than two rows because the first two are not products, so position 2
        // is the first product and is checked by its name.
        assertEquals("闪电贷", ((LoanMarketNewHomeIndexResponseBean.HomeProductBean) ((MultiTypeAdapter) list.getAdapter()).getItems().get(2)).getName());
        assertEquals(R.id.rb_lend, activity.radioGroup.getCheckedRadioButtonId());

        // Bill appears twice and Lend comes back to a fragment that already exists, so the loop
        // covers both first creation and showing an existing fragment again.
        FragmentStatus[] tabs = {FragmentStatus.Repayment, FragmentStatus.Bill, FragmentStatus.Find,
                FragmentStatus.Account, FragmentStatus.Lend, FragmentStatus.Bill};
        for (FragmentStatus tab : tabs) {
            activity.findViewById(activity.getCheckIdByStatus(tab)).performClick();
            TestBackend.settle();
            // Fragments for tabs not yet opened are null and skipped; only the ones already
            // created must be hidden.
            for (FragmentStatus other : tabs) {
                Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(other.name());
                if (other == tab) {
                    assertNotNull(tab.name(), fragment);
                    assertTrue(tab.name(), fragment.isAdded() && !fragment.isHidden());
                } else if (fragment != null) {
                    assertTrue(other.name(), fragment.isHidden());
                }
            }
        }
        // as RepaymentFragment does: clear the check, then change to Lend
        assertEquals(-1, activity.getCheckIdByStatus(FragmentStatus.None));
        // None maps to -1, which RadioGroup.check takes as clearing the selection.
        activity.radioGroup.check(activity.getCheckIdByStatus(FragmentStatus.None));
        // Switching from code must check the lend button again and swap which fragment is hidden.
        activity.changeTab(FragmentStatus.Lend);
        TestBackend.settle();
        assertEquals(R.id.rb_lend, activity.radioGroup.getCheckedRadioButtonId());
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("Lend").isHidden());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("Bill").isHidden());
    }
}
