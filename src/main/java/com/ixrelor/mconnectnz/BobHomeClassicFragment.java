/*
 * Fills a list from drawer_labels. On a tap it closes the drawer and takes the action code at the
 * same position in drawer_actions, so both arrays must keep the same order and length. The host
 * must call setUpDrawer before the first tap, because it supplies the DrawerLayout and, when the
 * host is a ServiceCallback, the callback.
 */
package com.ixrelor.mconnectnz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.ixrelor.mconnectnz.common.ServiceCallback;

/**
 * The home screen's side menu: each entry is an action code. On BobHomeClassic a code runs
 * through handleAction; LOGOUT, and every code on another host, goes to the host's callback.
 */
public class BobHomeClassicFragment extends Fragment {

    private DrawerLayout drawerLayout;
    /**
     * Package-visible so BobHomeMenuPage can replace it; it stays null if nothing sets it.
     */
    ServiceCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView menu = (ListView) inflater.inflate(R.layout.nav_drawer, container, false);
        menu.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.drawer_labels)));
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawer(GravityCompat.END);
                // For example, tapping the third label yields drawer_actions[2].
                String action = getResources().getStringArray(R.array.drawer_actions)[position];
                // LOGOUT always goes to the callback, even when BobHomeClassic is the host.
                if (!action.equals("LOGOUT") && getActivity() instanceof BobHomeClassic) {
                    ((BobHomeClassic) getActivity()).handleAction(action);
                } else {
                    callback.handleMenuAction(action, "");
                }
            }
        });
        return menu;
    }

    public void setUpDrawer(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
        if (getActivity() instanceof ServiceCallback) {
            callback = (ServiceCallback) getActivity();
        }
    }
}
