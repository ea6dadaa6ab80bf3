// Stand-in for the ad SDK's interstitial, not the real library: there is no ad network here, so a
// load makes it ready at once and show() opens a plain placeholder dialog, using the ad up.
package com.google.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

public class InterstitialAd {
    private final Activity activity;
    private boolean ready = false;

    public InterstitialAd(Activity activity, String adUnitId) {
        this.activity = activity;
    }

    public void loadAd(AdRequest request) {
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        ready = false;
        View ad = new View(activity);
        ad.setBackgroundColor(Color.rgb(0, 120, 215));
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(ad);
        dialog.show();
    }
}
