/*
 * Runs the mobile home screen. It locks the screen to portrait, sets up a toolbar and a navigation
 * drawer whose items come from GlobalVars.allPages, and then loads the home page into the content
 * frame. Drawer taps and Back presses both go through loadPage. loadPage maps a page id or its
 * client class to the MobiInitialHome fragment, the MobiAboutUs fragment or the separate
 * MobiSearch activity, and it records the id in activePageId. onBackPressed reads that id: on
 * another page it returns home, and on the home page it needs two presses within two seconds to
 * exit. The options menu gets a cast route button, and a video passed in the launching intent's
 * extras is played once setup finishes.
 */
package com.alnerix.aquariumstv.mobile.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alnerix.aquariumstv.R;
import com.alnerix.aquariumstv.databinding.ActivityNewHomeBinding;
import com.alnerix.aquariumstv.mobile.pages.MobiAboutUs;
import com.alnerix.aquariumstv.mobile.pages.MobiInitialHome;
import com.alnerix.aquariumstv.mobile.utils.MobileUtils;
import com.alnerix.aquariumstv.shared.models.PageModel;
import com.alnerix.aquariumstv.shared.models.VideoCard;
import com.alnerix.aquariumstv.shared.utils.DataOrganizer;
import com.alnerix.aquariumstv.shared.utils.GlobalFuncs;
import com.alnerix.aquariumstv.shared.utils.GlobalVars;
import com.alnerix.aquariumstv.shared.utils.SendAnalytics;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.material.navigation.NavigationView;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class MobiHome extends AppCompatActivity {
    /**
     * Set only when loadPage shows the home fragment; onBackPressed reads its videoDetailsDialogBg
     * so that an open details overlay is closed before any page change or exit.
     */
    MobiInitialHome initialHomeFrag;
    DrawerLayout drawer;
    NavigationView navigationView;
    ImageView menuIcon, bgShadow,footerImg;
    LinearLayout menuFooter;
    /**
     * Id of the page last passed to loadPage, -1 until the first load; onBackPressed compares it
     * with GlobalVars.homePageId to choose what Back does.
     */
    int activePageId = -1;
    /**
     * Set by the first Back press on the home page and cleared by a delayed task two seconds
     * later; a second press while it is true exits.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * buildMenu compares each page's lower-cased client class and menu title against these names,
     * so matching pages get no drawer item.
     */
    List<String> notSupportedPages = Arrays.asList("live", "store");
    public Toolbar homeToolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            ActivityNewHomeBinding binding = ActivityNewHomeBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            new SendAnalytics("24", null, null).start();


            drawer = binding.drawerLayout;
            navigationView = binding.navView;
            homeToolBar = binding.appBarNewHome.homeToolBar;

            // The toggle ties the toolbar's navigation icon to the drawer, and syncState below
            // makes the icon match the drawer's current open or closed state.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, binding.appBarNewHome.homeToolBar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            setSupportActionBar(binding.appBarNewHome.homeToolBar);
            // setSupportActionBar must run before this line, or requireNonNull throws and the
            // outer catch skips the rest of the setup.
            Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
            drawer.addDrawerListener(toggle);

            toggle.syncState();
            buildMenu();

            // The home id is resolved once and stored globally, so loadPage and onBackPressed
            // compare against the same value.
            GlobalVars.homePageId = GlobalFuncs.getHomePageId();
            loadPage(GlobalVars.homePageId);


            // The menu icon lives in the drawer's first header view, not in the activity layout,
            // so it is looked up there.
            menuIcon = navigationView.getHeaderView(0).findViewById(R.id.menuIcon);
            footerImg = findViewById(R.id.footerImg);
            menuFooter = findViewById(R.id.menuFooter);
            bgShadow = findViewById(R.id.bgShadow);
            ImageView appLogo = findViewById(R.id.appToolbarLogo);

            GlobalFuncs.configStatusBar(this, 0);

            //load menu image/logo
            try {
                // Each image is loaded only when its global source object exists; a failure here
                // is logged by the inner catch, and the listener setup and deep-link playback
                // below still run.
                if (GlobalVars.menuBar != null) {
                    GlobalFuncs.loadImage(GlobalVars.menuBar.getMenu_icon(), this, footerImg);
                }
                if (GlobalVars.graphics != null) {
                    GlobalFuncs.setAppLogo(GlobalVars.graphics.getAppLogo(), this, appLogo);
                    GlobalFuncs.loadImage(GlobalVars.graphics.getAppLogo(), this, menuIcon);
                    GlobalFuncs.setAppLogo(GlobalVars.graphics.getAppLogo(), this, appLogo);
                }

            } catch (Exception e) {
                GlobalFuncs.logError(true, new Object() {
                }.getClass().getEnclosingMethod(), e);
            }

            // Returning false leaves the tapped item unchecked, and the drawer closes after the
            // page has been requested.
            navigationView.setNavigationItemSelectedListener(menuItem -> {
                loadPage(menuItem.getItemId());
                drawer.closeDrawer(GravityCompat.START);
                return false;
            });

            playDeepLinkedVideo();
            // With no menu entries the navigation icon is removed and the drawer is locked closed,
            // so a swipe cannot open it either.
            if (GlobalVars.menus.size() <= 0) {
                binding.appBarNewHome.homeToolBar.setNavigationIcon(null);
                setDrawerLayoutEnable(false);
            }
        } catch (Exception e) {
            // Any exception during setup is logged together with the enclosing method, found
            // through an anonymous class, and the steps after the failing one are skipped.
            GlobalFuncs.logError(true, new Object() {
            }.getClass().getEnclosingMethod(), e);
        }

    }

    /**
     * Plays the VideoCard stored under the "deepLinkVideo" extra, with a playlist built from that
     * card; if there are no extras or no card, nothing is played.
     */
    void playDeepLinkedVideo() {
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            VideoCard card = bundle.getParcelable("deepLinkVideo");
            if (card != null) {
                MobileUtils.playVideo(this, GlobalFuncs.getAVideoPlaylist(card), null, card, null);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configOrientation(newConfig.orientation);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mobile_menu, menu);
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(),
                menu,
                R.id.media_route_menu_item);
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Search starts MobiSearch and consumes the event, the home/up item opens or closes the
        // drawer, and every other item is left to the superclass.
        if (id == R.id.app_bar_search) {
            startActivity(new Intent(this, MobiSearch.class));
            return true;
        }

        if (drawer != null && item.getItemId() == android.R.id.home) {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);

            } else {
                drawer.openDrawer(GravityCompat.START);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // The checks run in this order: close the visible details overlay, else return from
        // another page to the home page, else run the double-press exit. For example, one press on
        // the home page shows a toast, and a second press within 2000 ms finishes the activity.
        if (initialHomeFrag.videoDetailsDialogBg.getVisibility() == View.VISIBLE) {
            initialHomeFrag.videoDetailsDialogBg.setVisibility(View.GONE);
        } else if (activePageId != GlobalVars.homePageId) {
            loadPage(GlobalVars.homePageId);
        } else {

            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                new SendAnalytics("25", null, null).start();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            GlobalFuncs.toast(this, "Press BACK again to exit");

            // The task is posted to the main looper, so the flag reset runs on the UI thread 2000
            // ms later; a press after that starts the count again.
            new Handler(Looper.getMainLooper()).postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
        }
    }

    void configOrientation(int orientation) {

        // The footer is hidden only in landscape when getScreenWidth is under 600. For example, a
        // width of 580 in landscape hides it, while 700 in landscape or any width in portrait
        // shows it.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && GlobalFuncs.getScreenWidth(this) < 600) {
            menuFooter.setVisibility(View.GONE);
        } else menuFooter.setVisibility(View.VISIBLE);
    }


    void buildMenu() {

        // A null tint list keeps each icon's own colours.
        navigationView.setItemIconTintList(null);
        Menu menu = navigationView.getMenu();

        // Clearing first means that rebuilding leaves no stale items behind.
        menu.clear();
        for (PageModel model : GlobalVars.allPages) {
            try {
                // If an item with this page type id already exists, the page is skipped, so only
                // the first page for each id gets an entry.
                if (menu.findItem(model.getPage_type_id()) != null)
                    continue;
                // A page is left out when either its client class or its menu title matches a
                // not-supported name, ignoring case. If either value is null, the page throws, is
                // logged, and only that page is skipped.
                if (notSupportedPages.contains(model.getPage_client_class().toLowerCase()) || notSupportedPages.contains(model.getMenu_title().toLowerCase()))
                    continue;

                menu.add(0, model.getPage_type_id(), 0, model.getMenu_title());

                // The item just added is looked up again by its id so its icon can be loaded at
                // 100 by 100.
                GlobalFuncs.setResource(model.getPage_menu_icon(), this, menu.findItem(model.getPage_type_id()), 100, 100);
            } catch (Exception e) {
                GlobalFuncs.logError(true, new Object() {
                }.getClass().getEnclosingMethod(), e);
            }
        }

    }

    void loadPage(int pageID) {


        // If the page is null or its client class is empty, all three flags stay false and only
        // the numeric id checks below decide where to go.
        PageModel page = DataOrganizer.getPage(null, null, pageID, pageID);
        boolean HomePageFound = false, SearchPageFound = false, aboutPageFound = false;
        if (page != null && page.getPage_client_class() != null && !page.getPage_client_class().isEmpty()) {
            // The switch is case-sensitive: "home", "live", "Gaming" and "Global" lead to the home
            // fragment, while "about" and "search" set their own flags, and any other value sets
            // no flag.
            switch (page.getPage_client_class()) {
                case "home":
                    HomePageFound = true;
                    break;
                case "live":
                    HomePageFound = true;
                    break;
                case "about":
                    aboutPageFound = true;
                    break;
                case "search":
                    SearchPageFound = true;
                    break;
                case "Gaming":
                    HomePageFound = true;
                    break;
                case "Global":
                    HomePageFound = true;
                    break;
            }
        }


        Fragment fragment = null;
        boolean skip = false;
        // The branches are checked in order, so an id equal to the home id opens the home fragment
        // even if that page's client class is about or search.
        if (pageID == GlobalVars.homePageId || pageID == 10 || pageID == 15 || pageID == 16 || HomePageFound) {
            initialHomeFrag = new MobiInitialHome();
            fragment = initialHomeFrag;
        } else if ( pageID == 2 ||SearchPageFound) {
            // Search opens as its own activity rather than a fragment; the id is kept in
            // GlobalVars.searchPageId, and skip stops the transaction below.
            Intent intent = new Intent(this, MobiSearch.class);
            GlobalVars.searchPageId = pageID;
            startActivity(intent);
            skip = true;
        } else if (pageID == 5 || aboutPageFound) {
            fragment = new MobiAboutUs();
        }

        // The id is recorded even when search was started or no branch matched, so the next Back
        // treats that id as the active page.
        activePageId = pageID;
        if (skip) return;
        // When no branch matched, fragment stays null and the content frame keeps the previous
        // page.
        if (fragment != null) {
            new SendAnalytics("40", null, page).start();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putInt("currentPageID", pageID);
            fragment.setArguments(bundle);
            // The new fragment receives the page id under "currentPageID" and replaces whatever
            // fragment was in the content frame.
            ft.replace(R.id.mobile_content_frame, fragment).commit();

        }

    }


    /**
     * Unlocked lets the drawer open by swipe or by the toggle, while LOCKED_CLOSED keeps it shut;
     * any error is logged instead of thrown.
     */
    public void setDrawerLayoutEnable(boolean enabled) {
        try {
            if (enabled) {
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            } else {
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        } catch (Exception e) {
            GlobalFuncs.logError(true, new Object() {
            }.getClass().getEnclosingMethod(), e);
        }
    }
}
