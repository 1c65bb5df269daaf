/*
 * Hosts the main screen: it calls cutedialog.showDialog, makes the window full screen, and
 * connects the bottom navigation bar to the NavHostFragment's controller. The home and menu items
 * navigate to their fragments. The share item does not navigate; it sends a plain-text share
 * intent instead.
 */
package com.obneto.vpn.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.obneto.vpn.R;
import com.obneto.vpn.databinding.ActivityControllerBinding;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.privetia.dialog.cutedialog;

public class ControllerActivity extends AppCompatActivity {
    // Ids of the items in the bottom navigation view
    private static final int MENU_ITEM_HOME = R.id.navigation_home;
    private static final int MENU_ITEM_MENU = R.id.navigation_menu;
    private static final int MENU_ITEM_SHARE = R.id.navigation_share;
    private ActivityControllerBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so it runs before the layout is inflated or set.
        cutedialog.showDialog(this);

        super.onCreate(savedInstanceState);
        // FLAG_FULLSCREEN hides the status bar for this window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        binding = ActivityControllerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setupNavigation();
    }

    /**
     * The menu inflated into an unanchored PopupMenu is only used as a lookup table. A selected id
     * that is not in R.menu.main_nav_menu returns false, and BottomNavigationView then does not
     * mark that item selected.
     */
    private void setupNavigation() {
        // Find the NavController of the NavHostFragment
        NavController navController = ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContainerView)).getNavController();

        // Create a PopupMenu with your menu layout
        PopupMenu popupMenu = new PopupMenu(this, null);
        popupMenu.inflate(R.menu.main_nav_menu);
        Menu menu = popupMenu.getMenu();
        BottomNavigationView bottomNavView = binding.mainBottomNav;
        // Home is shown as selected at start.
        bottomNavView.setSelectedItemId(MENU_ITEM_HOME);
        bottomNavView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                MenuItem menuItem = menu.findItem(item.getItemId());
                if (menuItem != null) {
                    if (menuItem.getItemId() == MENU_ITEM_HOME) {
                        navController.navigate(R.id.homeFragment);
                        return true;
                    } else if (item.getItemId() == MENU_ITEM_MENU) {
                        navController.navigate(R.id.menuFragment);
                        return true;
                    } else if (item.getItemId() == MENU_ITEM_SHARE) {
                        shareApp();
                        return true;
                    }
                }
                return false;
            }
        });
    }
    /**
     * Builds the message from R.string.share_msg plus a store link on a new line, and sends it as
     * text/plain; the system lets the user pick the receiving app.
     */
    private void shareApp() {
        // Share App
        String shareText = getString(R.string.share_msg) + "\n" + "https://play.google.com/store/apps/details?id=com.obneto.vpn";
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, shareText);
        share.setType("text/plain");
        startActivity(share);
    }

}
