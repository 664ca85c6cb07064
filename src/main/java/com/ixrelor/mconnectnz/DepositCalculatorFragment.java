/*
 * Inflates deposit_calculator without attaching it to the container, leaving that to the fragment
 * manager; it has no logic of its own.
 */
package com.ixrelor.mconnectnz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * The DEPOSIT tab of BobCal: it shows its title.
 */
public class DepositCalculatorFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.deposit_calculator, container, false);
    }
}
