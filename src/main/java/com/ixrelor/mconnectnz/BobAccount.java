/*
 * Builds a tabbed screen with one tab per distinct account type found in the customer details.
 * onCreate reads the ACCOUNTS array from AppConfig.getCustomerDetails and maps each AC_TYPE code
 * to a numbered label such as "1-SAVINGS". It then removes duplicate labels and sorts them, so the
 * number prefix sets the tab order. setupPager creates one fragment per label, choosing the
 * fragment class by label, and AccountPagerAdapter strips the prefix to form the tab title.
 * onResume sets BaseActivity.currentActivity to this screen and checks the session.
 */
package com.ixrelor.mconnectnz;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixrelor.mconnectnz.account.AccountListFragment;
import com.ixrelor.mconnectnz.account.CashCreditFragment;
import com.ixrelor.mconnectnz.account.LoanFragment;
import com.ixrelor.mconnectnz.account.OtherAccountFragment;
import com.ixrelor.mconnectnz.account.OverdraftFragment;
import com.ixrelor.mconnectnz.account.PpfFragment;
import com.ixrelor.mconnectnz.account.RecurringDepositFragment;
import com.ixrelor.mconnectnz.account.SavingsAccountFragment;
import com.ixrelor.mconnectnz.account.TermDepositFragment;
import com.ixrelor.mconnectnz.common.BaseActivity;
import com.ixrelor.mconnectnz.common.AccountView;
import com.google.android.material.tabs.TabLayout;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class BobAccount extends BaseActivity {
    public static Context currentContext;
    /**
     * Labels that setupPager builds tabs from; this is the same array as uniqueTypes.
     */
    String[] accountTypes;
    String[] rawTypes;
    /**
     * Distinct labels, sorted by their numeric prefix.
     */
    String[] uniqueTypes;
    public static Activity currentActivity;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Keeps fragments and titles in parallel lists, one entry per index. getItem returns the
     * fragment, getCount the count and getPageTitle the tab title.
     */
    class AccountPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList();
        private final List<String> titles = new ArrayList();

        public AccountPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        // Tab title is the part of the label after the sort prefix
        public void addFragment(Fragment fragment, String title) {
            // For example, "5-TERM DEPOSIT" splits into {"5", "TERM DEPOSIT"}. A label without "-"
            // throws ArrayIndexOutOfBoundsException, and a label with a second dash keeps only the
            // text between the first two dashes.
            String[] titleParts = title.split("-");
            this.fragments.add(fragment);
            this.titles.add(titleParts[1]);
        }

        public int getCount() {
            return this.fragments.size();
        }

        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }
    }

    @Override
    public JSONObject buildRequest(String methodName, JSONObject request) {
        // Returns no request body.
        return null;
    }

    @Override
    public void handleResponse(String methodName, JSONObject response) {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bob_accounts_main);
        try {
            currentActivity = this;
            currentContext = this;
            // ACCOUNTS must be a JSON array of JSON objects; otherwise the casts throw, and the
            // catch below ends setup with no tabs bound.
            ArrayList accountList = (JSONArray) ((JSONObject) AppConfig.getCustomerDetails()).get("ACCOUNTS");

            Iterator iterator = accountList.iterator();
            // The array is sized for every account, but counter advances only for accounts that
            // have AC_TYPE; only the first counter slots are filled and used below.
            this.rawTypes = new String[accountList.size()];
            int counter = 0;
            while (iterator.hasNext()) {
                HashMap account = (JSONObject) iterator.next();

                // Accounts without AC_TYPE get no label and do not advance counter.
                if (account.containsKey("AC_TYPE")) {
                    // Codes compare case-insensitively, so "sba" and "SBA" both give "1-SAVINGS".
                    // Any unlisted code gives "9-OTHER TYPE".
                    if (account.get("AC_TYPE").toString().equalsIgnoreCase("SBA")) {
                        this.rawTypes[counter] = "1-SAVINGS";
                    } else if (account.get("AC_TYPE").toString().equalsIgnoreCase("CAA")) {
                        this.rawTypes[counter] = "2-CURRENT";
                    } else if (account.get("AC_TYPE").toString().equalsIgnoreCase("ODA")) {
                        this.rawTypes[counter] = "3-OVER DRAFT";
                    } else if (account.get("AC_TYPE").toString().equalsIgnoreCase("CCA")) {
                        this.rawTypes[counter] = "4-CASH CREDIT";
                    } else if (account.get("AC_TYPE").toString().equalsIgnoreCase("TDA")) {
                        this.rawTypes[counter] = "5-TERM DEPOSIT";
                    } else if (account.get("AC_TYPE").toString().equalsIgnoreCase("RD")) {
                        this.rawTypes[counter] = "6-RECURRING DEPOSIT";
                    } else if (account.get("AC_TYPE").toString().equalsIgnoreCase("LAA")) {
                        this.rawTypes[counter] = "7-LOAN";
                    } else if (account.get("AC_TYPE").toString().equalsIgnoreCase("PPF")) {
                        this.rawTypes[counter] = "8-PPF";
                    } else {
                        this.rawTypes[counter] = "9-OTHER TYPE";
                    }
                    counter++;
                }
            }

            // Copies only the first counter slots, drops duplicates through a HashSet and returns
            // the result as an array in no set order. For example, 5-TERM DEPOSIT, 1-SAVINGS,
            // 1-SAVINGS becomes two entries.
            this.uniqueTypes = new HashSet<String>(Arrays.asList(Arrays.copyOf(this.rawTypes, counter))).toArray(new String[0]);
            // Sorting restores a fixed order: the example gives {1-SAVINGS, 5-TERM DEPOSIT}.
            // String order matches numeric order because every prefix is a single digit.
            Arrays.sort(this.uniqueTypes);
            this.accountTypes = this.uniqueTypes;
            this.viewPager = (ViewPager) findViewById(R.id.viewpager);
            // accountTypes must be set before this call, because setupPager loops over it.
            setupPager(this.viewPager);
            this.tabLayout = (TabLayout) findViewById(R.id.tabs);
            // The adapter is set before this call, so the tabs take their titles from getPageTitle.
            this.tabLayout.setupWithViewPager(this.viewPager);
        } catch (Exception e) {
        }
    }

    private void setupPager(ViewPager viewPager) {
        AccountPagerAdapter adapter = new AccountPagerAdapter(getSupportFragmentManager());
        // Adds one fragment per label in sorted order, so tab position i shows accountTypes[i].
        for (int counter = 0; counter < this.accountTypes.length; counter++) {
            AccountView view;
            String title;

            // Full labels, prefix included, are matched case-insensitively. Any unmatched label,
            // including 9-OTHER TYPE, gets OtherAccountFragment. In every branch title is the full
            // label, and addFragment strips its prefix.
            if (this.accountTypes[counter].equalsIgnoreCase("1-SAVINGS")) {
                view = new SavingsAccountFragment();
                title = this.accountTypes[counter];

            } else if (this.accountTypes[counter].equalsIgnoreCase("2-CURRENT")) {
                view = new AccountListFragment();
                title = this.accountTypes[counter];

            } else if (this.accountTypes[counter].equalsIgnoreCase("3-OVER DRAFT")) {
                view = new OverdraftFragment();
                title = this.accountTypes[counter];

            } else if (this.accountTypes[counter].equalsIgnoreCase("4-CASH CREDIT")) {
                view = new CashCreditFragment();
                title = this.accountTypes[counter];

            } else if (this.accountTypes[counter].equalsIgnoreCase("5-TERM DEPOSIT")) {
                view = new TermDepositFragment();
                title = this.accountTypes[counter];

            } else if (this.accountTypes[counter].equalsIgnoreCase("6-RECURRING DEPOSIT")) {
                view = new RecurringDepositFragment();
                title = this.accountTypes[counter];

            } else if (this.accountTypes[counter].equalsIgnoreCase("7-LOAN")) {
                view = new LoanFragment();
                title = this.accountTypes[counter];

            } else if (this.accountTypes[counter].equalsIgnoreCase("8-PPF")) {
                view = new PpfFragment();
                title = this.accountTypes[counter];

            } else {
                view = new OtherAccountFragment();
                title = this.accountTypes[counter];
            }

            // An AccountView is passed where addFragment expects a Fragment, so every chosen class
            // must be a Fragment.
            adapter.addFragment(view, title);
        }

        // The adapter is set only after all fragments are added, so getCount is final when the
        // pager reads it.
        viewPager.setAdapter(adapter);
    }

    protected void onResume() {
        super.onResume();

        // Restores this screen as BaseActivity.currentActivity on every resume, before the session
        // check.
        BaseActivity.currentActivity = currentActivity;
        if (!isSessionValid()) {
            showSessionExpired("Session Expired! Please LOGIN again");
        }
    }
}
