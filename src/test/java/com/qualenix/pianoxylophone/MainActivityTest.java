package com.qualenix.pianoxylophone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void launch() {
        // Stands in for the device's decoder, without which MediaPlayer.create returns null.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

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
        assertTrue(activity.bMute);
        assertNull(activity.MusicPlayer);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    /** Checks that music plays from the given track, looping. */
    private void assertMusicPlays(int track) {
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
        assertSame(activity.zoomInButton, activity.findViewById(R.id.imageButtonMusic).getAnimation());
        assertMusicPlays(R.raw.baa_baa_black_sheep);
        MediaPlayer first = activity.MusicPlayer;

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
        for (int i = 0; i < 12; i++) {
            tap(R.id.imageButtonNext);
        }
        assertMusicPlays(R.raw.yankee_doodle);
        tap(R.id.imageButtonNext);
        assertMusicPlays(R.raw.baa_baa_black_sheep);
    }
}
