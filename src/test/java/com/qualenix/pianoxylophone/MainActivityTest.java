/*
 * Drives MainActivity under Robolectric and checks its public fields and the shadow state of each
 * MediaPlayer it creates. Each test gets a freshly launched activity, acts through clicks or
 * window touches, then asserts on bMute, MusicPlayer, WelcomePlayer, the SoundPlayer slots and the
 * key backgrounds. Key touches go through the decor view using Start's centre and touch helpers,
 * so the activity's own touch handling picks the key. The play screen must be opened and the main
 * looper idled before any key touch, because key positions exist only after layout.
 */
package com.qualenix.pianoxylophone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() {
        // Stands in for the device's decoder, without which MediaPlayer.create returns null.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        // setup() takes the activity through create, start and resume, and the controller is kept
        // so a test can later pause, resume, stop and destroy the same instance.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * The cast holds because AdView.loadAd calls setBackgroundColor, which gives the view a
     * ColorDrawable; a banner whose ad was never loaded would fail here.
     */
    private int bannerColor(int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void startOpensMainScreenWithBanner2AndNoMusic() {
        assertNotNull(activity.getSupportActionBar());
        for (int id : new int[] {R.id.imageButtonMusic, R.id.imageButtonNext, R.id.imageButtonPlay,
                R.id.imageButtonFan1, R.id.imageButtonFan2, R.id.imageButtonFan3}) {
            assertTrue(activity.findViewById(id) instanceof ImageButton);
        }
        assertEquals(Color.LTGRAY, bannerColor(R.id.adViewBanner2));
        // Music is off at launch, and no player exists until the first Music or Next tap.
        assertTrue(activity.bMute);
        assertNull(activity.MusicPlayer);
    }

    private void tap(int id) {
        // performClick runs the view's click listener at once, without any touch events or looper
        // idling.
        activity.findViewById(id).performClick();
    }

    /** Checks that music plays from the given track, looping. */
    private void assertMusicPlays(int track) {
        // getSourceResId tells which raw resource the player was created from, so a track is
        // matched by resource rather than by playback.
        assertEquals(track, shadowOf(activity.MusicPlayer).getSourceResId());
        assertTrue(activity.MusicPlayer.isPlaying());
        assertTrue(activity.MusicPlayer.isLooping());
    }

    @Test
    public void fanTapSpinsThatFanOnly() {
        tap(R.id.imageButtonFan2);
        assertTrue(activity.findViewById(R.id.imageButtonFan2).getAnimation() instanceof RotateAnimation);
        assertNull(activity.findViewById(R.id.imageButtonFan1).getAnimation());
        assertNull(activity.findViewById(R.id.imageButtonFan3).getAnimation());
    }

    @Test
    public void musicTapsStartStopAndRestartTheTrack() {
        tap(R.id.imageButtonMusic);
        // assertSame checks that the activity starts its own zoomInButton animation on the button
        // rather than a new one.
        assertSame(activity.zoomInButton, activity.findViewById(R.id.imageButtonMusic).getAnimation());
        assertMusicPlays(R.raw.baa_baa_black_sheep);
        MediaPlayer first = activity.MusicPlayer;

        // The second tap releases the player, reaching END, and clears the field; the third
        // creates a new player on the same first track, so Music taps never advance the track.
        tap(R.id.imageButtonMusic);
        assertNull(activity.MusicPlayer);
        assertEquals(State.END, shadowOf(first).getState());

        tap(R.id.imageButtonMusic);
        assertMusicPlays(R.raw.baa_baa_black_sheep);
    }

    @Test
    public void nextStopsTheTrackAndPlaysTheNextOne() {
        tap(R.id.imageButtonMusic);
        MediaPlayer first = activity.MusicPlayer;

        // Next both ends the current player and starts the following track.
        tap(R.id.imageButtonNext);
        assertSame(activity.zoomInButton, activity.findViewById(R.id.imageButtonNext).getAnimation());
        assertEquals(State.END, shadowOf(first).getState());
        assertMusicPlays(R.raw.children_background_loop);

        // Music is on after Next, so the next Music tap stops it.
        tap(R.id.imageButtonMusic);
        assertNull(activity.MusicPlayer);
    }

    @Test
    public void nextFromTheLastTrackGoesBackToTheFirst() {
        // The first track is index 0, and each Next advances one track even with music off, so
        // twelve taps reach index 12, yankee_doodle, and the thirteenth wraps back to index 0.
        for (int i = 0; i < 12; i++) {
            tap(R.id.imageButtonNext);
        }
        assertMusicPlays(R.raw.yankee_doodle);
        tap(R.id.imageButtonNext);
        assertMusicPlays(R.raw.baa_baa_black_sheep);
    }

    @Test
    public void leavingPausesTheMusicAndClosingReleasesEveryPlayer() {
        tap(R.id.imageButtonMusic);
        MediaPlayer music = activity.MusicPlayer;
        // Pausing the activity pauses the player without releasing it, and resuming plays the same
        // player and track again.
        controller.pause();
        assertFalse(music.isPlaying());
        controller.resume();
        assertMusicPlays(R.raw.baa_baa_black_sheep);

        openPlayScreen();
        // Touching key 1 creates SoundPlayer1, so three players are alive when the activity is
        // destroyed.
        touch(MotionEvent.ACTION_DOWN, 1, 0);
        MediaPlayer welcome = activity.WelcomePlayer;
        MediaPlayer note = activity.SoundPlayer1;
        // The controller needs pause and stop before destroy, in that order, to follow the
        // lifecycle.
        controller.pause().stop().destroy();
        for (MediaPlayer player : new MediaPlayer[] {music, welcome, note}) {
            assertEquals(State.END, shadowOf(player).getState());
        }
    }

    /** Taps Play and lets the play screen be laid out, which fills buttonRect. */
    private void openPlayScreen() {
        tap(R.id.imageButtonPlay);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Key 1 to 8 of the play screen. */
    private View key(int number) {
        // Keys are numbered views, so their ids are looked up by name instead of through R.id.
        return activity.findViewById(resource("imageButton" + number, "id"));
    }

    private int resource(String name, String type) {
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    /** Sends an event through the window at the point dy below the centre of key "over". */
    private void touch(int action, int over, float dy) {
        float[] at = Start.centre(activity, "imageButton" + over);
        // Only y moves; x stays at the key's horizontal centre.
        at[1] += dy;
        Start.touch(activity.getWindow().getDecorView(), action, at);
    }

    /** Checks that only key "down" (1 to 8, or 0 for none) is drawn down. */
    private void assertKeysDrawn(int down) {
        for (int i = 1; i <= 8; i++) {
            // getCreatedFromResId names the drawable the background came from, keyNdown for the
            // pressed key and keyNup for every other.
            assertEquals(resource("key" + i + (i == down ? "down" : "up"), "drawable"),
                    shadowOf(key(i).getBackground()).getCreatedFromResId());
        }
    }

    private void assertNotePlays(MediaPlayer player, int number) {
        // The note of key N is the raw resource named keyN.
        assertEquals(resource("key" + number, "raw"), shadowOf(player).getSourceResId());
        assertTrue(player.isPlaying());
    }

    @Test
    public void playOpensTheKeysWithBanner3AndTheWelcomeSound() {
        openPlayScreen();
        assertKeysDrawn(0);
        assertEquals(Color.LTGRAY, bannerColor(R.id.adViewBanner3));
        assertEquals(R.raw.welcome_music, shadowOf(activity.WelcomePlayer).getSourceResId());
        assertTrue(activity.WelcomePlayer.isPlaying());
    }

    @Test
    public void touchingAKeyPlaysItsNoteAndLiftingDrawsAllKeysUp() {
        openPlayScreen();
        touch(MotionEvent.ACTION_DOWN, 3, 0);
        assertNotePlays(activity.SoundPlayer1, 3);
        assertKeysDrawn(3);

        touch(MotionEvent.ACTION_UP, 3, 0);
        assertKeysDrawn(0);
    }

    @Test
    public void draggingAcrossKeysPlaysEachNewKey() {
        openPlayScreen();
        touch(MotionEvent.ACTION_DOWN, 1, 0);
        // The down on key 1 fills SoundPlayer1, and each move onto a new key fills the next slot,
        // so key 2 lands in SoundPlayer2 and key 3 in SoundPlayer3.
        touch(MotionEvent.ACTION_MOVE, 2, 0);
        touch(MotionEvent.ACTION_MOVE, 3, 0);
        assertNotePlays(activity.SoundPlayer2, 2);
        assertNotePlays(activity.SoundPlayer3, 3);
        assertKeysDrawn(3);

        // The foot of a key lies lower in the window than the key is tall, and still counts.
        touch(MotionEvent.ACTION_MOVE, 4, key(4).getHeight() / 2f - 1);
        assertNotePlays(activity.SoundPlayer4, 4);
        assertKeysDrawn(4);
    }

    @Test
    public void movesInsideTheKeyOrOffTheKeysPlayNothing() {
        openPlayScreen();
        touch(MotionEvent.ACTION_DOWN, 1, 0);
        // A 10-pixel move stays inside key 1 and 10000 pixels lies below every key, so neither
        // creates SoundPlayer2 or changes the drawn key.
        touch(MotionEvent.ACTION_MOVE, 1, 10);
        touch(MotionEvent.ACTION_MOVE, 1, 10000);
        assertNull(activity.SoundPlayer2);
        assertKeysDrawn(1);
    }

    @Test
    public void seventhNoteReleasesThePlayerOfTheFirst() {
        openPlayScreen();
        // Six notes fill SoundPlayer1 to SoundPlayer6.
        for (int i = 1; i <= 6; i++) {
            touch(MotionEvent.ACTION_DOWN, i, 0);
        }
        MediaPlayer first = activity.SoundPlayer1;
        // The seventh note wraps to slot 1, ending the player that was there before it plays key
        // 7, while slot 6 still holds key 6.
        touch(MotionEvent.ACTION_DOWN, 7, 0);
        assertEquals(State.END, shadowOf(first).getState());
        assertNotePlays(activity.SoundPlayer1, 7);
        assertNotePlays(activity.SoundPlayer6, 6);
    }
}
