/*
 * Small helpers used across screens: boolean flags in the default shared preferences, a text share
 * of the app's store page, opening the store's rating page, and ad hooks. Of the ad hooks, only
 * layout_strip builds anything, a strip holding one TextView that reads "Ad".
 */
package com.garlerex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Preferences, sharing, rating and ads.
 */
public class My_adds {

    public boolean sharedPrefepenceReturningBoolean(Context context, String key) {
        // A key that was never written reads as false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public void sharedPrefepenceAceptingBoolean(Context context, String key, boolean value) {
        // apply writes to disk in the background, but the new value can be read at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public void share(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The link is built from the calling app's own package name.
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public void rateMe(Activity activity) {
        // startActivity throws ActivityNotFoundException when no installed app handles the market
        // scheme.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    // Stand-ins for the StartApp and AdMob ads, not rebuilt here: layout_strip shows a plain strip.

    public void StartAppAds(Activity activity) {
    }

    public LinearLayout layout_strip(Activity activity) {
        LinearLayout strip = new LinearLayout(activity);
        TextView text = new TextView(activity);
        text.setText("Ad");
        strip.addView(text);
        return strip;
    }

    public void AdMobBanner(Activity activity) {
    }

    public void AdMobInterstitial(Activity activity) {
    }

    public void AdMobInterstitial1(Activity activity) {
    }
}
