package com.qualenix.pianoxylophone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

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
}
