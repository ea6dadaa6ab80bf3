/*
 * Robolectric tests that launch AppActivity afresh before each test and then call its static entry
 * points as the game engine would. They check window flags, banner visibility, interstitial
 * dialogs, the intents the activity starts and the files it writes. Calls that post to the
 * activity's bannerHandler or shareHandler must be followed by PlayOnce.waitFor before asserting.
 * Some tests swap the static AppActivity.adView for a RecordingAdView so they can count loads and
 * see the release.
 */
package com.valvovik.Supercell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * Fixed path shared with the share test, which expects the chooser's stream to be this file's
     * URI.
     */
    static final File SHARE_IMAGE = new File("/mnt/sdcard/cellshare.png");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Kept so the destroy test can drive the rest of the lifecycle itself.
     */
    ActivityController<AppActivity> controller;
    AppActivity activity;

    // Sees what the ad SDK is asked, in place of the stand-in banner.
    static class RecordingAdView extends AdView {
        /**
         * Counts loadAd calls. The override does nothing else, so the view's background never
         * changes.
         */
        int loads = 0;
        boolean destroyed = false;

        RecordingAdView(Activity activity) {
            super(activity, AdSize.BANNER, "test");
        }

        @Override
        public void loadAd(AdRequest request) {
            loads++;
        }

        @Override
        public void destroy() {
            destroyed = true;
        }
    }

    @Before
    public void launch() {
        // Deleted first so that a non-empty file after launch shows that this launch wrote it. A
        // missing file only makes delete return false.
        SHARE_IMAGE.delete();
        // setup() moves the activity through create, start and resume, so the window and banner
        // exist before any test runs.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void launchKeepsScreenOnHidesBannerAndWritesShareImage() {
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(View.GONE, AppActivity.adView.getVisibility());
        assertTrue(SHARE_IMAGE.length() > 0);
    }

    @Test
    public void changeBannerAdShowsAndHidesBannerAndEndsItsThread() throws Exception {
        // Snapshot of live threads, so that any thread started by the two toggles can be picked
        // out afterwards.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        AppActivity.changeBannerAd(true);
        PlayOnce.waitFor(activity.bannerHandler);
        assertEquals(View.VISIBLE, AppActivity.adView.getVisibility());
        AppActivity.changeBannerAd(false);
        PlayOnce.waitFor(activity.bannerHandler);
        assertEquals(View.GONE, AppActivity.adView.getVisibility());
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread)) {
                // Each new thread gets up to 2000 ms to end and must then be dead.
                thread.join(2000);
                assertFalse(thread.isAlive());
            }
        }
    }

    @Test
    public void everyTwentiethBannerToggleReloadsAndRestartsCount() throws Exception {
        // Recording banner put into the static field, so every later toggle reaches it instead of
        // the banner made at launch.
        RecordingAdView banner = new RecordingAdView(activity);
        AppActivity.adView = banner;
        for (int i = 1; i <= 21; i++) {
            // Odd toggles hide and even ones show. Toggles 1 to 19 expect no load and toggle 20
            // expects one. Toggle 21 still expects one, so the count starts again after the reload
            // instead of loading on every later toggle.
            AppActivity.changeBannerAd(i % 2 == 0);
            PlayOnce.waitFor(activity.bannerHandler);
            assertEquals("after toggle " + i, i >= 20 ? 1 : 0, banner.loads);
        }
    }

    @Test
    public void changeAdShowShowsInterstitialOnlyWhenAsked() {
        AppActivity.changeAdShow(false);
        assertNull(ShadowDialog.getLatestDialog());
        AppActivity.changeAdShow(true);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void interstitialIsReloadedAfterShow() {
        // InterstitialAd.show() clears its ready flag, so the second call shows a dialog only if
        // the activity loads a new ad after each show.
        AppActivity.changeAdShow(true);
        AppActivity.changeAdShow(true);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void shareHandleOpensChooserWithTextAndImage() throws Exception {
        AppActivity.shareHandle();
        PlayOnce.waitFor(activity.shareHandler);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Supercell", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Share this game"));
        assertEquals("file:///mnt/sdcard/cellshare.png", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void rateHandleOpensStorePageInNewTask() {
        AppActivity.rateHandle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.valvovik.Supercell", intent.getDataString());
        // The start expects FLAG_ACTIVITY_NEW_TASK on the intent.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void moreGamesOpensStudioPage() {
        AppActivity.mymoregame();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.studio.example/moregame/antroid/index.html", intent.getDataString());
    }

    @Test
    public void openUrlOpensAddress() {
        AppActivity.OpenURL("https://www.example.com/page");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.example.com/page", intent.getDataString());
    }

    @Test
    public void openUrlSwallowsNullAddress() {
        // A null address must not throw, and no activity may be started.
        AppActivity.OpenURL(null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void saveBitmapToFileWritesPngMakingMissingFolders() throws Exception {
        // Neither a nor b exists yet under the temporary root, so the save has to create both
        // folders.
        File file = new File(tmp.getRoot(), "a/b/out.png");
        AppActivity.saveBitmapToFile(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), file.getPath());
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(file)) {
            // Reads the first four bytes of the file. A PNG starts with the byte 0x89 followed by
            // "PNG".
            in.read(head);
        }
        assertEquals("\u0089PNG", new String(head, "ISO-8859-1"));
    }

    @Test
    public void saveBitmapToFileThrowsForPathWithoutSeparator() throws Exception {
        try {
            // A bare file name with no '/' is expected to end in StringIndexOutOfBoundsException.
            // The test pins that behaviour.
            AppActivity.saveBitmapToFile(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "out.png");
            fail();
        } catch (StringIndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void getResDecodesDrawable() {
        Bitmap icon = activity.getRes(R.drawable.icon);
        // The icon drawable is expected to decode to 48 by 48 pixels.
        assertEquals(48, icon.getWidth());
        assertEquals(48, icon.getHeight());
    }

    @Test
    public void onDestroyReleasesBanner() {
        RecordingAdView banner = new RecordingAdView(activity);
        AppActivity.adView = banner;
        // Driving pause, stop and destroy in lifecycle order reaches onDestroy, which must call
        // destroy on whatever banner the static field holds.
        controller.pause().stop().destroy();
        assertTrue(banner.destroyed);
    }
}
