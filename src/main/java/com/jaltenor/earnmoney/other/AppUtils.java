/*
 * Gathers app-wide constants and helpers: the base URLs and extensions from which video and
 * thumbnail addresses are built, and the texts, icons and images for tabs, menus, offer screens
 * and home backgrounds. It also has small actions that open the store page, open a link or show a
 * share chooser. One non-cancelable loading dialog is kept in a static field. initLoadingDialog
 * must run before showLoadingDialog or hideLoadingDialog, and each init replaces the previous
 * dialog with one bound to the new Context.
 */
package com.jaltenor.earnmoney.other;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jaltenor.earnmoney.R;
import com.jaltenor.earnmoney.dialog.LoadingDialog;
import com.sdsmdg.tastytoast.TastyToast;

public class AppUtils {

    public static String videoBaseUrl = "https://videos.example/videos/video/"; //video urls
    public static String videoExtension = ".mp4"; //video formats
    /**
     * A thumbnail URL is thumbBaseUrl + vname + thumbExtension, so vname "clip1" gives
     * .../thumb/clip1.jpg.
     */
    public static String thumbBaseUrl = "https://videos.example/videos/thumb/"; //thumb urls
    public static String thumbExtension = ".jpg"; //thum formats
    public static String serverUrl = "https://api.example/getdata.php"; //server url
    public static LoadingDialog loadingDialog; //loading dialog

    /**
     * tabTitles, menuTitles and tabIcons each hold three entries in the same order.
     */
    public static String tabTitles[] = new String[]{"Home", "Popular", "Downloads"}; //Tab titles
    public static String menuTitles[] = new String[]{"Home", "Popular", "Downloads"}; //Menu titles
    public static Integer tabIcons[] = {R.drawable.ic_home, R.drawable.ic_popular, R.drawable.ic_download}; //Tab drawables
    /**
     * offerTitles, offerTexts and offerImages each hold four entries in matching order.
     */
    public static String[] offerTitles = {"Best Offer for You", "Watch Video & Earn More", "Invite & Earn", "Rate & Review"}; //Instructions titles
    public static String[] offerTexts = {"We Gives best offer to you and you will get chance for earning more money.", "You need to watch full video to get money. Here we give you the best short video to watch.",
            "Invite your friends and family members to join our app and you get a chance for earn more money.", "Give valuable rate and review for our app. Your rate and review is important for us."}; //instruction tests
    public static Integer[] offerImages = {R.drawable.inc_offer, R.drawable.inc_video, R.drawable.inc_share, R.drawable.inc_rate}; //Instruction images
    public static Integer[] backgroundImages = new Integer[]{R.drawable.home_first_back, R.drawable.home_second_back,
            R.drawable.home_third_back, R.drawable.home_forth_back}; //Homepage background images

    //Method to show loading dialog
    public static void showLoadingDialog() {
        loadingDialog.show();
    }

    //Method to rate the app by opening the palystrore
    public static void openPlayStore(Context c) {
        try {
            // The market: scheme opens the store app; if no app handles it,
            // ActivityNotFoundException leads to the web page for the same package id.
            c.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + c.getPackageName())));
        } catch (android.content.ActivityNotFoundException anfe) {
            c.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + c.getPackageName())));
        }
    }

    //method to open the website
    public static void openLink(Context c, String url) {
        try {
            c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // If no installed app can handle the URL, a toast is shown instead of letting the
            // exception escape.
            TastyToast.makeText(c, "No App Found to Open the Link", 1, 3);
        }
    }

    //method to hide loading dialog
    public static void hideLoadingDialog() {
        // hide keeps the dialog object, so showLoadingDialog can show it again without a new init.
        loadingDialog.hide();
    }

    //method to share the app link with a text
    public static void shareApp(Context c) {

        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            // The body holds a recommendation line, then the store link for this package, then a
            // line about earning; the app name goes in the subject.
            String shareBody = "";
            String shareSub = c.getResources().getString(R.string.app_name);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
            shareBody = shareBody + "\nLet me recommend you this application\n\n";
            shareBody = shareBody + "https://play.google.com/store/apps/details?id=" + c.getPackageName() + "\n\n";
            shareBody = shareBody + "You can earn easy money through this app by just seeing videos.\n";
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            // Any exception raised while building or launching the chooser is caught and ignored.
            c.startActivity(Intent.createChooser(sharingIntent, "choose one"));
        } catch (Exception e) {
        }
    }

    //method to create the loading dialog
    public static void initLoadingDialog(Context context) {
        loadingDialog = new LoadingDialog(context);
        // Because it is not cancelable, back presses and outside taps do not close it; only
        // hideLoadingDialog does.
        loadingDialog.setCancelable(false);
    }

}
