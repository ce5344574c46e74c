package com.qualenix.pianoxylophone;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The app's start, with Robolectric as the host: launches MainActivity as a launcher would and
 * writes the screen to target/screen-0.png. -Dtaps=id1,id2,... touches each named view in turn at
 * its centre, and id1>id2>id3 drags from one view over the next; the screen is written before the
 * finger lifts (target/screen-1-down.png) and after (target/screen-1.png), and so on. Not a test:
 * run it with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // Stands in for the device's decoder, without which MediaPlayer.create returns null.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        View screen = activity.getWindow().getDecorView();
        writeScreen(screen, "0");
        String[] taps = System.getProperty("taps", "").split(",");
        for (int i = 0; i < taps.length; i++) {
            if (taps[i].isEmpty()) continue;
            // "a>b>c" drags: the finger goes down on a and slides over b onto c before it lifts.
            String[] path = taps[i].split(">");
            float[] at = new float[2];
            for (int j = 0; j < path.length; j++) {
                at = centre(activity, path[j]);
                touch(screen, j == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, at);
            }
            shadowOf(Looper.getMainLooper()).idle();
            writeScreen(screen, (i + 1) + "-down");
            touch(screen, MotionEvent.ACTION_UP, at);
            shadowOf(Looper.getMainLooper()).idle();
            writeScreen(screen, "" + (i + 1));
        }
    }

    static float[] centre(MainActivity activity, String idName) {
        View view = activity.findViewById(
                activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[] {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    static void touch(View screen, int action, float[] at) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, at[0], at[1], 0);
        screen.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void writeScreen(View screen, String number) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        String file = "target/screen-" + number + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file);
    }
}
