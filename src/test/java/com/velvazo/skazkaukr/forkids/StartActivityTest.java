/*
 * Checks StartActivity under Robolectric: startup music and animations, the day count kept in its
 * preferences, the ad setup, the help-then-Player start, sharing, the exit and rate panels, and
 * what exit saves for the next start. Connectivity is switched off through the shadow
 * ConnectivityManager, and saved values are read back from the activity's preferences file.
 */
package com.velvazo.skazkaukr.forkids;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * Prefix of every store page link; the tests append a package name.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    @Before
    public void setUp() {
        Host.mediaFacts();
    }

    private static ActivityController<StartActivity> start() {
        return Robolectric.buildActivity(StartActivity.class).setup();
    }

    private static SharedPreferences prefs() {
        // The preferences file from which StartActivity's saved keys are read.
        return RuntimeEnvironment.getApplication().getSharedPreferences("StartActivity", Context.MODE_PRIVATE);
    }

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the tests make the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static MediaPlayer music(StartActivity activity) {
        return ReflectionHelpers.getField(activity, "mp");
    }

    @Test
    public void opensWithMusicSnowAndDancingStart() {
        StartActivity activity = start().get();
        ShadowMediaPlayer music = shadowOf(music(activity));
        assertEquals(ShadowMediaPlayer.State.STARTED, music.getState());
        // Volume must be 0.4 on each channel, with the snow and the start button animated and the
        // screen kept on.
        assertEquals(0.4f, music.getLeftVolume(), 0f);
        assertEquals(0.4f, music.getRightVolume(), 0f);
        for (int id : new int[]{R.id.snow1, R.id.snow2, R.id.snow3, R.id.bt_start}) {
            assertNotNull(activity.findViewById(id).getAnimation());
        }
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void countsDaysInApp() {
        StartActivity first = start().get();
        // Exit stores the current time, within a minute of now.
        first.appExit(null);
        assertTrue(Math.abs(System.currentTimeMillis() - prefs().getLong("current_time", 0)) < 60_000);
        // Backdates it by 16 days and one second, 1 382 401 000 ms; the next start must log the
        // whole days passed, 16, under tag result.
        prefs().edit().putLong("current_time", System.currentTimeMillis() - 16 * 86_400_000L - 1000).commit();
        ShadowLog.clear();
        start();
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("result")) logged |= item.msg.equals("days - 16");
        assertTrue(logged);
    }

    @Test
    public void showsChildDirectedInterstitialOnResume() {
        // Created only: the interstitial must already hold a child-directed, G-rated, loaded
        // request before resume.
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).create();
        Object interstitial = ReflectionHelpers.getField(controller.get(), "interstitial");
        AdRequest request = ReflectionHelpers.getField(interstitial, "request");
        assertTrue(ReflectionHelpers.<Boolean>getField(request, "childDirected"));
        assertEquals("G", ReflectionHelpers.<android.os.Bundle>getField(request, "extras").getString("max_ad_content_rating"));
        assertTrue(ReflectionHelpers.<Boolean>getField(interstitial, "loaded"));
        // Resume must consume the loaded ad.
        controller.start().resume();
        assertFalse(ReflectionHelpers.<Boolean>getField(interstitial, "loaded"));
    }

    @Test
    public void startShowsHelpFirstThenOpensPlayer() {
        StartActivity activity = start().get();
        View help = activity.findViewById(R.id.help);
        activity.findViewById(R.id.bt_start).performClick();
        // On a first run, the first tap shows help and starts nothing.
        assertEquals(View.VISIBLE, help.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.bt_start).performClick();
        assertEquals(Player.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpButtonShowsHelpAndTapHidesIt() {
        StartActivity activity = start().get();
        View help = activity.findViewById(R.id.help);
        activity.findViewById(R.id.bt_help).performClick();
        assertEquals(View.VISIBLE, help.getVisibility());
        help.performClick();
        assertEquals(View.GONE, help.getVisibility());
    }

    @Test
    public void sharesStoreLinkOnline() {
        StartActivity activity = start().get();
        activity.findViewById(R.id.bt_share).performClick();
        // Sharing goes through a chooser wrapping a text intent that ends with this app's store
        // page.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE + "com.velvazo.skazkaukr.forkids"));
    }

    @Test
    public void shareOfflineAsksForInternet() {
        // Offline, share only shows a toast asking for internet.
        offline();
        StartActivity activity = start().get();
        activity.findViewById(R.id.bt_share).performClick();
        assertEquals("Необхідно підключення до інтернету", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void exitOfflineFinishes() {
        offline();
        ActivityController<StartActivity> controller = start();
        StartActivity activity = controller.get();
        // Start is tapped first so the help has been shown; offline, exit then finishes at once,
        // and the pause stores ferst_start as false.
        activity.findViewById(R.id.bt_start).performClick();
        activity.findViewById(R.id.bt_exit).performClick();
        assertTrue(activity.isFinishing());
        controller.pause();
        assertFalse(prefs().getBoolean("ferst_start", true));
    }

    @Test
    public void backTogglesExitPanelAndRateLeadsToOtherApps() {
        StartActivity activity = start().get();
        View panel = activity.findViewById(R.id.exitLayout);
        View rate = activity.findViewById(R.id.appRate);
        View top = activity.findViewById(R.id.appTop);
        // Back opens the exit panel with the rate view, not the other apps.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, rate.getVisibility());
        assertEquals(View.GONE, top.getVisibility());
        ((ViewGroup) rate).getChildAt(1).performClick();
        // The click on the rate view's second child must open this app's store page.
        assertEquals(Uri.parse(STORE + "com.velvazo.skazkaukr.forkids"), shadowOf(activity).getNextStartedActivity().getData());
        // Online, exit first closes the panel, then swaps the rate view for the other apps,
        // without finishing.
        activity.findViewById(R.id.bt_exit).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        activity.findViewById(R.id.bt_exit).performClick();
        assertEquals(View.GONE, rate.getVisibility());
        assertEquals(View.VISIBLE, top.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void otherAppsOpenTheirStorePages() {
        StartActivity activity = start().get();
        // The other apps' buttons are children 2 to 7 of the panel holding appTop, in the order of
        // apps.
        ViewGroup panel = (ViewGroup) activity.findViewById(R.id.appTop).getParent();
        String[] apps = {"songs.player", "lullabyforkids", "skazka.littlekids", "skazka.littlekidstwo",
                "skazka.ladushki", "skazka.kapriz"};
        for (int i = 0; i < apps.length; i++) {
            panel.getChildAt(2 + i).performClick();
            assertEquals(STORE + "com.example." + apps[i], shadowOf(activity).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void exitSavesPreferencesForNextStart() {
        StartActivity activity = start().get();
        activity.findViewById(R.id.bt_start).performClick();
        // Going from help through exit, rate and the panel's last child finishes, saving
        // ferst_start false, app_rate true and a voit_me entry.
        activity.findViewById(R.id.bt_exit).performClick();
        ((ViewGroup) activity.findViewById(R.id.appRate)).getChildAt(1).performClick();
        ViewGroup panel = (ViewGroup) activity.findViewById(R.id.appTop).getParent();
        panel.getChildAt(panel.getChildCount() - 1).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(prefs().getBoolean("ferst_start", true));
        assertTrue(prefs().getBoolean("app_rate", false));
        assertTrue(prefs().contains("voit_me"));

        StartActivity next = start().get();
        // With those saved, one tap on start opens Player with no help.
        next.findViewById(R.id.bt_start).performClick();
        assertEquals(View.GONE, next.findViewById(R.id.help).getVisibility());
        assertNotNull(shadowOf(next).getNextStartedActivity());
    }

    @Test
    public void musicStopsOnPauseAndPlaysOnResume() {
        ActivityController<StartActivity> controller = start();
        MediaPlayer first = music(controller.get());
        // Pause must release the music, leaving END and a null field; resume builds a fresh,
        // started player.
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertNull(music(controller.get()));
        controller.resume();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(music(controller.get())).getState());
    }
}
