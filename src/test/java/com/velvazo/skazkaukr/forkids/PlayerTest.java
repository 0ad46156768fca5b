/*
 * Drives Player under Robolectric from the user's side: each test reaches it through StartActivity
 * as the app does, then taps views, advances the main looper's clock and reads back text,
 * drawables, toasts and the private MediaPlayer. Clips are identified by their asset offset, and
 * every clip lasts Host.CLIP_MS, so advancing the clock by one clip length ends a story.
 * Player.likeList is static and shared across tests, which is why it is reset after each.
 */
package com.velvazo.skazkaukr.forkids;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.velvazo.skazkaukr.forkids.Services.OnClearFromRecentService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    @Before
    public void setUp() {
        Host.mediaFacts();
        // Turns each file descriptor into a source named by its offset, so assertPlaying can tell
        // which asset clip was opened.
        DataSource.setFileDescriptorTransform((fd, offset) -> "clip@" + offset);
    }

    @After
    public void tearDown() {
        // The favourites mode is static, so without this a test leaving it on would filter the
        // list in the next test.
        Player.likeList = false;
    }

    /** Opens Player the way the app does: two taps on StartActivity's start button. */
    static ActivityController<Player> open() {
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        // The first tap only shows the help overlay; the second starts Player.
        start.get().findViewById(R.id.bt_start).performClick();
        start.get().findViewById(R.id.bt_start).performClick();
        // The started intent is only recorded, so the test builds Player from it by hand.
        Intent intent = shadowOf(start.get()).getNextStartedActivity();
        // Stopping StartActivity first releases its background music, as a real switch would.
        start.pause().stop();
        ActivityController<Player> player = Robolectric.buildActivity(Player.class, intent).setup();
        // Lets Player's startup posts run before tests inspect it.
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    static String text(Player player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /**
     * Advances the looper's clock by ms and runs every task that falls due, which is how the tests
     * let playback time pass.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void listsAllStories() {
        Player player = open().get();
        GridView grid = player.findViewById(R.id.songsList);
        // 64 stories; rows beyond the grid's visible children are built through getView.
        assertEquals(64, grid.getAdapter().getCount());
        View row = grid.getChildAt(0);
        assertEquals("1.Колобок", ((TextView) row.findViewById(R.id.songName)).getText().toString());
        View last = grid.getAdapter().getView(63, null, grid);
        assertEquals("64.Зайчик-хвалько", ((TextView) last.findViewById(R.id.songName)).getText().toString());
        // Long titles are cut with two dots, as the thirteenth shows.
        View long12 = grid.getAdapter().getView(12, null, grid);
        assertEquals("13.Лисичка-сестричка і вовк-панібр..", ((TextView) long12.findViewById(R.id.songName)).getText().toString());
    }

    /**
     * Native mode is needed so the background bitmap has real pixels to read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backgroundChangesPastRows() throws InterruptedException {
        Player player = open().get();
        GridView grid = player.findViewById(R.id.songsList);
        ImageView fon = player.findViewById(R.id.fon);
        // Building row 17 must switch the background to the blue tone, then building row 8 to the
        // pale yellow one.
        grid.getAdapter().getView(17, null, grid);
        waitForColor(fon, Color.rgb(200, 230, 255));
        grid.getAdapter().getView(8, null, grid);
        waitForColor(fon, Color.rgb(255, 250, 215));
    }

    /**
     * Polls up to 100 times with a 50 ms real sleep, about 5 s in all, idling the main looper
     * after each sleep so posted results land; only the top-left pixel is compared.
     */
    static void waitForColor(ImageView view, int color) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            if (view.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0) == color) return;
        }
        fail("the background did not change");
    }

    /**
     * Passes only if the private MediaPlayer is started and its source is the one the setUp
     * transform gives for the clip's offset in the assets.
     */
    static void assertPlaying(Player player, String clip) throws IOException {
        MediaPlayer mp = ReflectionHelpers.getField(player, "mp");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mp).getState());
        long offset = player.getAssets().openFd(clip).getStartOffset();
        assertEquals(DataSource.toDataSource("clip@" + offset), shadowOf(mp).getDataSource());
    }

    /**
     * Drawables from the same resource share a constant state, so equal states show which resource
     * a view displays.
     */
    static boolean shows(Drawable drawable, int res) {
        return drawable.getConstantState().equals(RuntimeEnvironment.getApplication().getDrawable(res).getConstantState());
    }

    /**
     * Uses the position as both row index and id, and the row must be among the grid's visible
     * children.
     */
    static void tap(Player player, int position) {
        GridView grid = player.findViewById(R.id.songsList);
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    static void like(Player player, int position) {
        GridView grid = player.findViewById(R.id.songsList);
        // Calls the long-click listener directly, which is how a story is liked.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
    }

    @Test
    public void tapPlaysStory() throws IOException {
        Player player = open().get();
        // Asset names start at 0 while titles start at 1: row 2 plays 2.mp3, titled 3.
        tap(player, 2);
        assertPlaying(player, "2.mp3");
        assertEquals("3. Курочка Ряба", text(player, R.id.storyName));
        // Time reads minutes:seconds without padding, so 60 000 ms shows as 1:0 and two seconds in
        // as 0:2.
        assertEquals("0:0/1:0", text(player, R.id.storyTime));
        assertEquals(Host.CLIP_MS, ((SeekBar) player.findViewById(R.id.seekBar)).getMax());
        idle(2000);
        assertEquals("0:2/1:0", text(player, R.id.storyTime));
        // The seek bar counts milliseconds, its max being the clip length.
        assertEquals(2000, ((SeekBar) player.findViewById(R.id.seekBar)).getProgress());
    }

    @Test
    public void tapOnCurrentStoryFliesItsPictureAndTapHidesIt() {
        Player player = open().get();
        View fly = player.findViewById(R.id.fly_song_img);
        // The first tap on a story leaves the flying picture hidden; only a second tap on the same
        // story shows it.
        tap(player, 2);
        assertEquals(View.GONE, fly.getVisibility());
        tap(player, 2);
        assertEquals(View.VISIBLE, fly.getVisibility());
        fly.performClick();
        assertEquals(View.GONE, fly.getVisibility());
    }

    @Test
    public void playButtonPausesAndResumes() throws IOException {
        Player player = open().get();
        Button play = player.findViewById(R.id.bt_play);
        // With nothing chosen, play starts the first story, 0.mp3.
        play.performClick();
        assertPlaying(player, "0.mp3");
        assertTrue(shows(play.getBackground(), R.drawable.mp_pause));
        play.performClick();
        MediaPlayer mp = ReflectionHelpers.getField(player, "mp");
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(mp).getState());
        assertTrue(shows(play.getBackground(), R.drawable.mp_play));
        play.performClick();
        // Resuming must reuse the paused MediaPlayer, not build a new one.
        assertSame(mp, ReflectionHelpers.getField(player, "mp"));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mp).getState());
    }

    @Test
    public void previousAndNextWrap() {
        Player player = open().get();
        // From the first story, previous wraps to the last, and next from there wraps back to the
        // first.
        player.findViewById(R.id.bt_previous).performClick();
        assertEquals("64. Зайчик-хвалько", text(player, R.id.storyName));
        player.findViewById(R.id.bt_next).performClick();
        assertEquals("1. Колобок", text(player, R.id.storyName));
        player.findViewById(R.id.bt_next).performClick();
        assertEquals("2. Рукавичка", text(player, R.id.storyName));
    }

    @Test
    public void endOfStoryPlaysNextLoopOrShuffled() throws IOException {
        Player player = open().get();
        tap(player, 1);
        // One clip length of clock time ends row 1's story, and the next one, 2.mp3, starts.
        idle(Host.CLIP_MS);
        assertPlaying(player, "2.mp3");
        player.findViewById(R.id.bt_loop_song).performClick();
        // With loop on, the end of the story restarts the same clip.
        idle(Host.CLIP_MS);
        assertPlaying(player, "2.mp3");
        player.findViewById(R.id.bt_rnd_song).performClick();
        // The shuffled order is read from Player itself because it is random; playback must then
        // follow it from its second entry on.
        ArrayList<Model> shuffled = ReflectionHelpers.getField(player, "shuffleSongsListArray");
        idle(Host.CLIP_MS);
        assertPlaying(player, shuffled.get(1).getsNo() + ".mp3");
        idle(Host.CLIP_MS);
        assertPlaying(player, shuffled.get(2).getsNo() + ".mp3");
    }

    @Test
    public void loopAndRandomExcludeEachOther() {
        Player player = open().get();
        Button loop = player.findViewById(R.id.bt_loop_song), random = player.findViewById(R.id.bt_rnd_song);
        // Each mode toggles with a toast, and turning one on turns the other off.
        loop.performClick();
        assertEquals("Повтор казки", ShadowToast.getTextOfLatestToast());
        assertTrue(shows(loop.getBackground(), R.drawable.tb_loop_on));
        random.performClick();
        assertEquals("Випадковий вибір казки", ShadowToast.getTextOfLatestToast());
        assertTrue(shows(random.getBackground(), R.drawable.tb_rnd_on));
        assertTrue(shows(loop.getBackground(), R.drawable.tb_loop_off));
        loop.performClick();
        assertTrue(shows(loop.getBackground(), R.drawable.tb_loop_on));
        assertTrue(shows(random.getBackground(), R.drawable.tb_rnd_off));
        loop.performClick();
        assertTrue(shows(loop.getBackground(), R.drawable.tb_loop_off));
    }

    @Test
    public void draggingSeekBarSeeks() {
        Player player = open().get();
        tap(player, 1);
        SeekBar bar = player.findViewById(R.id.seekBar);
        long t = SystemClock.uptimeMillis();
        float x = bar.getWidth() / 2f, y = bar.getHeight() / 2f;
        // A down, move and up at the bar's centre make one drag, which must both move the bar and
        // seek the player.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer mp = ReflectionHelpers.getField(player, "mp");
        assertTrue(bar.getProgress() > 0);
        // Allows up to a second between the bar's progress and the player's position.
        assertEquals(bar.getProgress(), mp.getCurrentPosition(), 1000);
    }

    static void pick(Player player, int hour, int minute) {
        // Only a long press on the timer button opens the picker.
        player.findViewById(R.id.bt_time).performLongClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals("Час до зупинки", shadowOf(dialog).getTitle());
        // The picked hour and minute are a countdown, not a clock time: 0 and 2 show as 00:02.
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sleepTimerCountsDownAndStops() {
        Player player = open().get();
        player.findViewById(R.id.bt_time).performClick();
        assertEquals("Необхідне тривале натискання кнопки", ShadowToast.getTextOfLatestToast());
        tap(player, 1);
        // Picking 0:02 shows 00:02, one minute of clock time takes it to 00:01, and at 00:00 the
        // MediaPlayer field is null.
        pick(player, 0, 2);
        assertEquals("00:02", text(player, R.id.bt_time));
        idle(60_000);
        assertEquals("00:01", text(player, R.id.bt_time));
        idle(60_000);
        assertEquals("00:00", text(player, R.id.bt_time));
        assertNull(ReflectionHelpers.getField(player, "mp"));
    }

    @Test
    public void sleepTimerRunsAfterZeroPick() {
        Player player = open().get();
        // A zero pick first must not keep a later pick from counting down.
        pick(player, 0, 0);
        pick(player, 0, 2);
        idle(60_000);
        assertEquals("00:01", text(player, R.id.bt_time));
    }

    @Test
    public void likesSurviveReopening() {
        ActivityController<Player> controller = open();
        // After row 2 is liked and Player destroyed, the like must come back in a fresh Player, on
        // row 2 only.
        like(controller.get(), 2);
        GridView grid = controller.get().findViewById(R.id.songsList);
        assertTrue(shows(((ImageView) grid.getChildAt(2).findViewById(R.id.likeSong)).getDrawable(), R.drawable.hart_on));
        controller.pause().stop().destroy();
        GridView again = open().get().findViewById(R.id.songsList);
        assertTrue(((Model) again.getAdapter().getItem(2)).isLikeSong());
        assertFalse(((Model) again.getAdapter().getItem(1)).isLikeSong());
        assertTrue(shows(((ImageView) again.getChildAt(2).findViewById(R.id.likeSong)).getDrawable(), R.drawable.hart_on));
    }

    @Test
    public void favouritesShowLikedStoriesOnly() {
        Player player = open().get();
        GridView grid = player.findViewById(R.id.songsList);
        Button favourites = player.findViewById(R.id.bt_like_list);
        // With no likes, favourites refuses with a toast and the full list stays.
        favourites.performLongClick();
        assertEquals("Список порожній. Додайте казок", ShadowToast.getTextOfLatestToast());
        assertEquals(64, grid.getAdapter().getCount());
        like(player, 1);
        like(player, 2);
        favourites.performLongClick();
        assertTrue(shows(favourites.getBackground(), R.drawable.like_list_on));
        // Only the two liked stories remain, and the second row is story 2.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(2, ((Model) grid.getAdapter().getItem(1)).getsNo());
        shadowOf(Looper.getMainLooper()).idle();
        // After the like on the first filtered row changes, tapping the second row must still play
        // story 2, titled 3; position 1 of the full list would have given story 1 instead.
        like(player, 0);
        tap(player, 1);
        assertEquals("3. Курочка Ряба", text(player, R.id.storyName));
        favourites.performLongClick();
        // A second long press restores all 64.
        assertEquals(64, grid.getAdapter().getCount());
        assertTrue(shows(favourites.getBackground(), R.drawable.like_list_off));
    }

    @Test
    public void playerPanelHidesOnTapAndTogglesOnLongPress() {
        Player player = open().get();
        View panel = player.findViewById(R.id.player);
        Button button = player.findViewById(R.id.bt_hide_show_player);
        // A plain tap hides the panel but cannot show it again, and asks for a long press instead;
        // long presses toggle it.
        button.performClick();
        assertEquals(View.GONE, panel.getVisibility());
        button.performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("Необхідне тривале натискання кнопки", ShadowToast.getTextOfLatestToast());
        button.performLongClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        button.performLongClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void bannerShowsOnlineOnly() {
        // Online, the banner holder shows an AdView; with no active network, a newly opened Player
        // hides it and adds no child.
        LinearLayout ads = open().get().findViewById(R.id.adMob);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertTrue(ads.getChildAt(0) instanceof AdView);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the next Player.
        shadowOf(cm).setActiveNetworkInfo(null);
        ads = open().get().findViewById(R.id.adMob);
        assertEquals(View.GONE, ads.getVisibility());
        assertEquals(0, ads.getChildCount());
    }

    @Test
    public void notificationActionsReachPlayer() throws Exception {
        Player player = open().get();
        NotificationManager manager = player.getSystemService(NotificationManager.class);
        tap(player, 1);
        // Tapping a story posts the notification; its title is the bare name, without the number.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("channel1", notification.getChannelId());
        assertEquals("Рукавичка", notification.extras.getString(Notification.EXTRA_TITLE));
        // Actions are previous, play and next in that order; index 2 moves to story 3.
        notification.actions[2].actionIntent.send();
        // Sending only queues the broadcast; idling delivers it to Player.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3. Курочка Ряба", text(player, R.id.storyName));
        // Read again, since each change posts a fresh notification under the same id.
        notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Курочка Ряба", notification.extras.getString(Notification.EXTRA_TITLE));
        notification.actions[1].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertPlaying(player, "2.mp3");
        // The same play action pauses on its second send.
        notification.actions[1].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(ReflectionHelpers.<MediaPlayer>getField(player, "mp")).getState());
        notification.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2. Рукавичка", text(player, R.id.storyName));
    }

    @Test
    public void serviceClearsNotificationWhenTaskRemoved() {
        Player player = open().get();
        // Opening Player must have started the service; its intent is reused to build it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(OnClearFromRecentService.class.getName(), started.getComponent().getClassName());
        tap(player, 1);
        NotificationManager manager = player.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(manager).size());
        OnClearFromRecentService service = Robolectric.buildService(OnClearFromRecentService.class, started).create().get();
        // Calling onTaskRemoved by hand must cancel the one notification and stop the service.
        service.onTaskRemoved(started);
        assertEquals(0, shadowOf(manager).size());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void backTwiceWithinMomentLeaves() {
        Player player = open().get();
        player.onBackPressed();
        assertEquals("Натисніть ще раз для виходу", ShadowToast.getTextOfLatestToast());
        // 1300 ms after the first press, the second press no longer counts and starts a new wait;
        // a third press 1000 ms later finishes, so the window lies between 1000 and 1300 ms.
        idle(1300);
        player.onBackPressed();
        assertFalse(player.isFinishing());
        idle(1000);
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }
}
