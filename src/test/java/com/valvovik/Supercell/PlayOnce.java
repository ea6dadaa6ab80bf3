package com.valvovik.Supercell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: launches AppActivity as the launcher would, then plays the engine's part once,
 * calling the static methods as the game does and printing what each led to.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayOnce {

    @Test
    public void play() throws Exception {
        // setup() runs create, start and resume, as a launch from the launcher would.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        System.out.println("launched: " + activity.getString(R.string.app_name));

        AppActivity.changeBannerAd(true);
        waitFor(activity.bannerHandler);
        System.out.println("banner visible: " + (AppActivity.adView.getVisibility() == View.VISIBLE));
        AppActivity.changeBannerAd(false);
        waitFor(activity.bannerHandler);
        System.out.println("banner visible: " + (AppActivity.adView.getVisibility() == View.VISIBLE));

        AppActivity.changeAdShow(true);
        // The latest dialog is null if nothing has been shown since the test began.
        Dialog ad = ShadowDialog.getLatestDialog();
        System.out.println("interstitial shown: " + (ad != null && ad.isShowing()));

        AppActivity.shareHandle();
        waitFor(activity.shareHandler);
        // Each getNextStartedActivity call takes the next started intent off the queue, so the
        // reads below match the calls in order.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        System.out.println("share: " + chooser.getStringExtra(Intent.EXTRA_TITLE)
                + " | " + send.getStringExtra(Intent.EXTRA_TEXT)
                + " | " + send.getParcelableExtra(Intent.EXTRA_STREAM));

        AppActivity.rateHandle();
        System.out.println("rate: " + shadowOf(activity).getNextStartedActivity().getData());
        AppActivity.mymoregame();
        System.out.println("more games: " + shadowOf(activity).getNextStartedActivity().getData());
        AppActivity.OpenURL("https://www.example.com/");
        System.out.println("open url: " + shadowOf(activity).getNextStartedActivity().getData());
    }

    // The game's calls post from a worker thread to a main-thread Handler: wait for the message,
    // then run the main looper.
    static void waitFor(Handler handler) throws InterruptedException {
        // The loop waits at most 500 × 10 ms, about 5 s, for a message with what 0 to arrive.
        for (int i = 0; i < 500 && !handler.hasMessages(0); i++) {
            Thread.sleep(10);
        }
        // The main looper is idled even when the wait ran out, so a late post is simply missed
        // rather than hanging.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
