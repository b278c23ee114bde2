package com.galvovo.mcc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.galvovo.mcc.FragmentFactory.FragmentStatus;
import com.galvovo.mcc.certification_center.emergency_contact.AuthEmergencyContactActivity;
import com.galvovo.mcc.component.MyBaseActivity;

import java.util.EnumMap;
import java.util.Map;

/**
 * The home screen: five tabs (借款, 还款, 账单, 发现, 我的). A tab's fragment is added the first time
 * it is shown, then switched with hide/show.
 */
public class MainActivity extends MyBaseActivity {
    /**
     * Extra naming the tab (a FragmentStatus name) to show.
     */
    public static final String EXTRA_TAB = "tab";
    /**
     * Set before starting this screen to open the emergency contact form once.
     */
    public static boolean isShowAuthEmergencyContact;

    public RadioGroup radioGroup;
    private FragmentStatus current = FragmentStatus.None;
    private Map<FragmentStatus, Fragment> fragments = new EnumMap<>(FragmentStatus.class);

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        radioGroup = (RadioGroup) findViewById(R.id.rg_main_tab);
        // fragments that the system kept across a re-creation
        for (FragmentStatus status : FragmentStatus.values()) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(status.name());
            if (fragment != null) {
                fragments.put(status, fragment);
            }
        }
    }

    @Override
    public void initLisenter() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                FragmentStatus status = getStatusByCheckId(checkedId);
                // None: the check was only cleared
                if (status != FragmentStatus.None && status != current) {
                    changeTab(status);
                }
            }
        });
    }

    @Override
    public void loadData() {
        showTab(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showTab(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isShowAuthEmergencyContact) {
            isShowAuthEmergencyContact = false;
            startActivity(new Intent(this, AuthEmergencyContactActivity.class));
        }
    }

    /**
     * The tab named by the intent, else the current one, else Lend.
     */
    private void showTab(Intent intent) {
        FragmentStatus status = current == FragmentStatus.None ? FragmentStatus.Lend : current;
        String tab = intent == null ? null : intent.getStringExtra(EXTRA_TAB);
        if (tab != null) {
            try {
                status = FragmentStatus.valueOf(tab);
            } catch (IllegalArgumentException e) {
                // unknown tab name: keep the default
            }
        }
        changeTab(status);
    }

    /**
     * The radio button id of a tab; -1 (nothing checked) for None.
     */
    public int getCheckIdByStatus(FragmentStatus status) {
        switch (status) {
            case Lend:
                return R.id.rb_lend;
            case Repayment:
                return R.id.rb_repayment;
            case Bill:
                return R.id.rb_bill;
            case Find:
                return R.id.rb_find;
            case Account:
                return R.id.rb_account;
            default:
                return -1;
        }
    }

    private FragmentStatus getStatusByCheckId(int checkId) {
        for (FragmentStatus status : FragmentStatus.values()) {
            if (status != FragmentStatus.None && getCheckIdByStatus(status) == checkId) {
                return status;
            }
        }
        return FragmentStatus.None;
    }

    /**
     * Shows the tab's fragment (adding it on its first show), hides the others and checks the
     * tab's button.
     */
    public void changeTab(FragmentStatus status) {
        if (status == FragmentStatus.None) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment target = fragments.get(status);
        if (target == null) {
            target = FragmentFactory.createFragment(status);
            fragments.put(status, target);
            transaction.add(R.id.fl_main_content, target, status.name());
        } else {
            transaction.show(target);
        }
        // show and hide leave a fragment already in that state alone
        for (Fragment fragment : fragments.values()) {
            if (fragment != target) {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
        current = status;
        if (radioGroup.getCheckedRadioButtonId() != getCheckIdByStatus(status)) {
            radioGroup.check(getCheckIdByStatus(status));
        }
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
