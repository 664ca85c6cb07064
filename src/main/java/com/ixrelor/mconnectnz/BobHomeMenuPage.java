/*
 * Wires the drawer fragment to this activity's DrawerLayout on create. HomeMenuFragment is added
 * to the content container only on first creation, because after recreation the fragment manager
 * restores it. openMenu and isMenuOpen work on the END side, the side the drawer fragment closes.
 * This screen sends no requests of its own: buildRequest returns the request unchanged and
 * responses are ignored.
 */
package com.ixrelor.mconnectnz;

import android.os.Bundle;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ixrelor.mconnectnz.common.BaseActivity;
import com.ixrelor.mconnectnz.common.ServiceCallback;

import org.json.simple.JSONObject;

/**
 * The host of HomeMenuFragment, the tile home page, with the side menu.
 */
public class BobHomeMenuPage extends BaseActivity {

    private DrawerLayout drawerLayout;
    private BobHomeClassicFragment drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bob_home_menu_page);
        drawerLayout = findViewById(R.id.drawer_layout);
        drawer = (BobHomeClassicFragment) getSupportFragmentManager().findFragmentById(R.id.nav_drwr_fragment);
        // This must run before any tap, because the fragment closes the drawer through this
        // layout.
        drawer.setUpDrawer(drawerLayout);
        if (savedInstanceState == null) {
            // commitNow adds the fragment at once, so it exists by the time onCreate returns.
            getSupportFragmentManager().beginTransaction().add(R.id.content, new HomeMenuFragment()).commitNow();
        }
    }

    public boolean isMenuOpen() {
        return drawerLayout.isDrawerOpen(GravityCompat.END);
    }

    public void openMenu() {
        drawerLayout.openDrawer(GravityCompat.END);
    }

    /**
     * The side menu's actions go to this callback.
     */
    public void setServiceCallback(ServiceCallback callback) {
        // Replaces the callback setUpDrawer stored. This host is not BobHomeClassic, so every
        // drawer tap then reaches this callback.
        drawer.callback = callback;
    }

    @Override
    public JSONObject buildRequest(String method, JSONObject request) {
        return request;
    }

    @Override
    public void handleResponse(String method, JSONObject response) {
    }
}
