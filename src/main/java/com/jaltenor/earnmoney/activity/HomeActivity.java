/*
 * Runs the main screen: a navigation drawer swaps one of several fragments into the frame
 * container, under a toolbar with a custom title and a coin count read from DatabaseHelper.
 * onCreate binds the views, builds each fragment once and shows the home fragment. Drawer clicks
 * go through selectMenuItem, which reuses those instances and hands them to showFragment. Back
 * returns to home from any other fragment; on home it asks for confirmation, then clears failed
 * downloads, cancels WorkManager work and closes the app. The paused flag lets onResume re-read
 * the coin count after the screen comes back.
 */
package com.jaltenor.earnmoney.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.work.WorkManager;

import com.jaltenor.earnmoney.R;
import com.jaltenor.earnmoney.dialog.DialogClickListener;
import com.jaltenor.earnmoney.dialog.DialogStyle;
import com.jaltenor.earnmoney.dialog.FancyAlertDialog;
import com.jaltenor.earnmoney.dialog.IconVisibility;
import com.jaltenor.earnmoney.fragment.HelpFragment;
import com.jaltenor.earnmoney.fragment.HomeFragment;
import com.jaltenor.earnmoney.fragment.OfferFragment;
import com.jaltenor.earnmoney.fragment.PlansFragment;
import com.jaltenor.earnmoney.fragment.RateFragment;
import com.jaltenor.earnmoney.fragment.ShareFragment;
import com.jaltenor.earnmoney.fragment.VideoFragment;
import com.jaltenor.earnmoney.other.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppCompatActivity {

    /**
     * Storage permissions that requestPermissions checks and, if any are missing, asks for
     * together in one prompt.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    Context context;
    DrawerLayout drawerLayout;
    Toolbar toolbar;
    NavigationView navigationView;
    TextView coinText, titleText;
    HomeFragment homeFragment;
    VideoFragment videoFragment;
    PlansFragment plansFragment;
    RateFragment rateFragment;
    HelpFragment helpFragment;
    OfferFragment offerFragment;
    ShareFragment shareFragment;
    DatabaseHelper dbHelper;
    /**
     * Set to 1 by onPause and back to 0 by onResume, so the coin count is re-read only when
     * returning from a pause, not on the first resume right after onCreate.
     */
    int paused = 0;


    /**
     * Collects each entry of permissions that is not yet granted and asks for all of them at once
     * under request code 3. Returns true only when nothing was missing; for example, if only READ
     * is denied, it requests just that one and returns false. The request is asynchronous, so
     * false means the answer is pending, not refused.
     */
    private boolean requestPermissions() {
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            int result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 3);
            return false;
        }
        return true;
    }

    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        // replace removes whatever fragment fills the frame before adding this one. Nothing goes
        // on the back stack, so the system back press does not undo the swap; onBackPressed
        // handles going back itself.
        transaction.replace(R.id.frame, fragment);
        transaction.commit();
    }


    /**
     * position is the drawer item's order, taken in the listener set in onCreate, and it is also
     * used as a menu index, so each item's order must equal its index. Indexes 0 to 5 check the
     * item and switch fragments, 6 shows an exit prompt, and any other value returns without
     * showing a fragment.
     */
    public void selectMenuItem(int position) {
        // Default title from the menu item; case 0 overwrites it with the fixed home title.
        titleText.setText(navigationView.getMenu().getItem(position).getTitle());
        Fragment fragment;
        switch (position) {
            case 0:
                navigationView.getMenu().getItem(position).setChecked(true);
                titleText.setText("Earn Money");
                // If a fragment of the chosen type already fills the frame, return before any
                // transaction, so the same fragment is not replaced and faded in again.
                if (getSupportFragmentManager().findFragmentById(R.id.frame) instanceof HomeFragment)
                    return;
                fragment = homeFragment;
                break;
            case 1:
                navigationView.getMenu().getItem(position).setChecked(true);
                if (getSupportFragmentManager().findFragmentById(R.id.frame) instanceof OfferFragment)
                    return;
                fragment = offerFragment;
                break;
            case 2:
                navigationView.getMenu().getItem(position).setChecked(true);
                if (getSupportFragmentManager().findFragmentById(R.id.frame) instanceof ShareFragment)
                    return;
                fragment = shareFragment;
                break;
            case 3:
                navigationView.getMenu().getItem(position).setChecked(true);
                if (getSupportFragmentManager().findFragmentById(R.id.frame) instanceof RateFragment)
                    return;
                fragment = rateFragment;
                break;
            case 4:
                navigationView.getMenu().getItem(position).setChecked(true);
                if (getSupportFragmentManager().findFragmentById(R.id.frame) instanceof PlansFragment)
                    return;
                fragment = plansFragment;
                break;
            case 5:
                navigationView.getMenu().getItem(position).setChecked(true);
                if (getSupportFragmentManager().findFragmentById(R.id.frame) instanceof HelpFragment)
                    return;
                fragment = helpFragment;
                break;
            case 6:
                // Item 6 switches no fragment; it only asks to leave. On Yes, finishAffinity
                // finishes this activity and those below it in the task that share its affinity.
                new FancyAlertDialog.Builder(context)
                        .setTitle("Are You Sure ?")
                        .setMessage("You Want to Leave ?")
                        .setPositiveText("Yes")
                        .setNegativeText("No")
                        .setStyle(DialogStyle.POP)
                        .setCancelable(false)
                        .setIcon(R.drawable.ic_warning, IconVisibility.Visible)
                        .setPositiveListener(new DialogClickListener() {
                            @Override
                            public void onConfirm() {
                                finishAffinity();
                                // HomeActivity.super calls AppCompatActivity's onBackPressed
                                // directly, skipping this class's override, which would show the
                                // prompt again.
                                HomeActivity.super.onBackPressed();
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            }
                        })
                        .setNegativeListener(new DialogClickListener() {
                            // No does nothing here; FancyAlertDialog dismisses itself after this
                            // returns.
                            @Override
                            public void onConfirm() {

                            }
                        }).show();
                return;
            default:
                return;
        }
        showFragment(fragment);
    }


    /**
     * Must run after setContentView, because findViewById searches the inflated activity_home
     * layout; before that every field would stay null.
     */
    public void bindViews() {
        navigationView = findViewById(R.id.nav_view);
        drawerLayout = findViewById(R.id.drawer_layout);
        toolbar = findViewById(R.id.home_toolbar);
        coinText = findViewById(R.id.home_coin);
        titleText = findViewById(R.id.home_tool_title);
    }

    @Override
    public void onBackPressed() {
        // On home, back asks for confirmation instead of leaving at once. From any other fragment
        // the else branch returns to home, so back never leaves the app directly from a secondary
        // screen.
        if (getSupportFragmentManager().findFragmentById(R.id.frame) instanceof HomeFragment) {
            new FancyAlertDialog.Builder(context)
                    .setTitle("Are You Sure ?")
                    .setMessage("You Want to Leave ?")
                    .setPositiveText("Yes")
                    .setNegativeText("No")
                    .setStyle(DialogStyle.POP)
                    .setCancelable(false)
                    .setIcon(R.drawable.ic_warning, IconVisibility.Visible)
                    .setPositiveListener(new DialogClickListener() {
                        @Override
                        public void onConfirm() {
                            // Unlike the drawer's exit item, this path first clears failed
                            // download records and cancels all unfinished WorkManager work, then
                            // finishes the activities.
                            dbHelper.clearFailedDownloads();
                            WorkManager.getInstance().cancelAllWork();
                            finishAffinity();
                            HomeActivity.super.onBackPressed();
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    })
                    .setNegativeListener(new DialogClickListener() {
                        @Override
                        public void onConfirm() {

                        }
                    }).show();
        } else {
            // Reuses the one HomeFragment created in onCreate, under the title that case 0 sets.
            navigationView.getMenu().getItem(0).setChecked(true);
            titleText.setText("Earn Money");
            showFragment(homeFragment);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_home);
        // bindViews follows setContentView so the views exist, and toolbar has to be bound before
        // setSupportActionBar receives it.
        bindViews();
        context = this;
        setSupportActionBar(toolbar);
        // The action bar's own title is blanked so only the custom titleText shows one. The up
        // button is redrawn as a menu icon, which onOptionsItemSelected uses to open the drawer.
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu);
        dbHelper = new DatabaseHelper(context);
        // The result is not awaited; any permission prompt appears while the rest of onCreate goes
        // on.
        requestPermissions();
        // Concatenating with "" passes a String; setText(int) would treat the number as a string
        // resource ID.
        coinText.setText("" + dbHelper.getCoin());
        // Each fragment is created once here and reused by selectMenuItem and onBackPressed, so
        // switching screens keeps the same instances.
        homeFragment = new HomeFragment();
        videoFragment = new VideoFragment();
        plansFragment = new PlansFragment();
        rateFragment = new RateFragment();
        shareFragment = new ShareFragment();
        offerFragment = new OfferFragment();
        helpFragment = new HelpFragment();
        navigationView.getMenu().getItem(0).setChecked(true);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // getOrder, not getItemId, picks the case in selectMenuItem. Returning false stops
                // NavigationView from marking the item as selected itself; selectMenuItem sets the
                // checked state.
                selectMenuItem(menuItem.getOrder());
                drawerLayout.closeDrawers();
                return false;
            }
        });
        titleText.setText("Earn Money");
        showFragment(homeFragment);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up button, shown as the menu icon set in onCreate;
        // tapping it opens the drawer from the start edge.
        if (item.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(GravityCompat.START);
            return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = 1;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Shows a toast for request code 1, based only on the first entry of grantResults; other
        // codes fall through with no effect.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // After a pause, re-reads the stored coin count, which onCreate otherwise reads only once.
        if (paused == 1) {
            paused = 0;
            coinText.setText("" + dbHelper.getCoin());

        }
    }
}
