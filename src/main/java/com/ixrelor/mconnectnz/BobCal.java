/*
 * Shows a two-tab calculator screen. onCreate builds a CalculatorPagerAdapter holding a loan
 * fragment and a deposit fragment and binds it to the ViewPager and the TabLayout; any exception
 * stops setup silently. onResume only calls super, with no session check and no change to
 * BaseActivity.currentActivity. onDestroy clears the static references when they still point to
 * this instance.
 */
package com.ixrelor.mconnectnz;

import androidx.fragment.app.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.ixrelor.mconnectnz.common.BaseActivity;
import com.google.android.material.tabs.TabLayout;

import org.json.simple.JSONObject;

public class BobCal extends BaseActivity {
    public static Context currentContext;
    public static Activity currentActivity;
    private CalculatorPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    public JSONObject buildRequest(String methodName, JSONObject request) {
        // Passes the request back unchanged.
        return request;
    }

    @Override
    public void handleResponse(String methodName, JSONObject response) {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bob_cal);
        try {
            currentActivity = this;
            currentContext = this;

            this.viewPager = (ViewPager) findViewById(R.id.viewPager);
            this.tabLayout = (TabLayout) findViewById(R.id.tabLayout);
            // One empty Bundle is given to both fragments as their arguments.
            Bundle arguments = new Bundle();
            this.pagerAdapter = new CalculatorPagerAdapter(getSupportFragmentManager());
            Fragment loanFragment = new LoanCalculatorListFragment();
            loanFragment.setArguments(arguments);
            // Tab order follows the order of addFragment calls: LOAN first, then DEPOSIT.
            this.pagerAdapter.addFragment(loanFragment, "LOAN");
            Fragment depositFragment = new DepositCalculatorFragment();
            depositFragment.setArguments(arguments);
            this.pagerAdapter.addFragment(depositFragment, "DEPOSIT");
            this.viewPager.setAdapter(this.pagerAdapter);
            // The adapter is set first, so the tabs are created from its page titles.
            this.tabLayout.setupWithViewPager(this.viewPager);
        } catch (Exception e) {
        }
    }

    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nothing reads these once the screen is gone; cleared so they do not keep it.
        if (currentActivity == this) {
            currentActivity = null;
            currentContext = null;
        }
    }
}
