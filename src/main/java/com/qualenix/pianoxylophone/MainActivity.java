/*
 * Runs a two-screen toy piano. The first screen has looping background music with on/off and
 * next-track buttons, plus fan buttons that spin when tapped. Its play button swaps in a second
 * layout with eight keys, where one shared touch listener serves every key. Pressing a key, or
 * sliding a finger onto another key, shows that key's down image and plays its note, and lifting
 * the finger restores all keys. Key bounds are captured once after layout into buttonRect, which
 * the slide handling reads. Notes rotate through six MediaPlayer slots so several can overlap,
 * while music and the welcome sound each keep one player that is released before it is replaced.
 */
package com.qualenix.pianoxylophone;

import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Activity holding the state for both screens; the views it looks up by id depend on which layout
 * was last set with setContentView.
 */
public class MainActivity extends AppCompatActivity {
    //const Image values
    private static final Integer[] KeyUpImageArray = {
            R.drawable.key1up,  R.drawable.key2up,  R.drawable.key3up,  R.drawable.key4up,
            R.drawable.key5up,  R.drawable.key6up,  R.drawable.key7up,  R.drawable.key8up
    };

    /**
     * Down images, in the same key order as the up images, so one index selects both states of a
     * key.
     */
    private static final Integer[] KeyDownImageArray = {
            R.drawable.key1down,  R.drawable.key2down,  R.drawable.key3down,  R.drawable.key4down,
            R.drawable.key5down,  R.drawable.key6down,  R.drawable.key7down,  R.drawable.key8down
    };

    /**
     * One note per key, indexed 0..7 in the same order as the key images.
     */
    private static final Integer[] SoundArray = {
            R.raw.key1, R.raw.key2, R.raw.key3, R.raw.key4,
            R.raw.key5, R.raw.key6, R.raw.key7, R.raw.key8
    };

    /**
     * Background tracks in play order. iMusicIndex picks one, and the Next button walks through
     * them, wrapping from the last of the 13 back to the first.
     */
    private static final Integer[] MusicArray = {
            R.raw.baa_baa_black_sheep, R.raw.children_background_loop,
            R.raw.crazy_toys, R.raw.its_raining, R.raw.london_bridge,
            R.raw.old_man, R.raw.row_boat, R.raw.smelly_feat,
            R.raw.the_muffin_man, R.raw.tisket, R.raw.wheels_on_the_bus,
            R.raw.where_is_my_dog, R.raw.yankee_doodle
    };

    private static final Integer[] FanImageArray = {
            R.drawable.imgfan1,  R.drawable.imgfan2,  R.drawable.imgfan3,  R.drawable.imgfan2
    };
    //Const values
    private static final int KEY_UP = 0;
    /**
     * Key state flags passed to ChangeKeyImage; only KEY_UP is tested there, so any other value
     * shows the down image.
     */
    private static final int KEY_DOWN = 1;

    //Member values
    boolean bFan1On;
    boolean bFan2On;
    boolean bFan3On;
    boolean bMute;

    /**
     * Index into MusicArray of the current or next background track; starts at 0 in onCreate.
     */
    int iMusicIndex;
    /**
     * Key index (0..7) most recently pressed or slid onto, so a note is replayed only when a slide
     * enters a different key.
     */
    int iKeyPrev;
    /**
     * Which of the six SoundPlayer slots PlaySound fills next; cycles 0..5.
     */
    int iSoundPlayer;

    MediaPlayer WelcomePlayer;
    MediaPlayer MusicPlayer;
    MediaPlayer SoundPlayer1;
    MediaPlayer SoundPlayer2;
    MediaPlayer SoundPlayer3;
    MediaPlayer SoundPlayer4;
    MediaPlayer SoundPlayer5;
    MediaPlayer SoundPlayer6;

     /**
      * A single loaded zoom animation, started on both the music and next buttons when they are
      * tapped.
      */
     Animation zoomInButton;

     /**
      * Areas of the eight keys within their row, one per key in key order, filled once the play
      * layout has been laid out.
      */
     RectF[] buttonRect = new RectF[8];
   ///Ad

    private InterstitialAd mInterstitialAd;
    private boolean bFirstInterstialAd = false;

    private AdView mAdView1;
    private AdView mAdView2;
    private AdView mAdView3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set animation
        zoomInButton = AnimationUtils.loadAnimation(this, R.anim.zoom_in_button);

        //values initialize
        iMusicIndex = 0;
        // Music starts off; the first tap on the music button flips this to false and starts track
        // 0.
        bMute = true;

        // The main layout must be set before the banner below is looked up by id, since that view
        // lives in activity_main.
        setContentView(R.layout.activity_main);

        //Add Banner AdView
        AddBannerAdView2();
    }

    // Music pauses while the app is out of sight and goes on when it comes back.
    @Override
    protected void onPause() {
        super.onPause();
        if (MusicPlayer != null)
            MusicPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MusicPlayer is null while muted, because StopMusicSound releases and clears it, so
        // resuming only restarts music that was playing.
        if (MusicPlayer != null)
            MusicPlayer.start();
    }

    @Override
    protected void onDestroy() {
        // StopMusicSound releases and clears the music player; the loop then releases every other
        // player that was created, skipping slots still null.
        StopMusicSound();
        for (MediaPlayer player : new MediaPlayer[] {WelcomePlayer, SoundPlayer1, SoundPlayer2,
                SoundPlayer3, SoundPlayer4, SoundPlayer5, SoundPlayer6}) {
            if (player != null)
                player.release();
        }
        super.onDestroy();
    }

    //Ad Banner View
    public void AddBannerAdView1()
    {
        mAdView1 = this.findViewById(R.id.adViewBanner1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest);
    }

    public void AddBannerAdView2() {
        mAdView2 = this.findViewById(R.id.adViewBanner2);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView2.loadAd(adRequest);
    }

    /**
     * Loads the banner for the play screen; it must run after layout_play is set, because the id
     * is looked up in the current content view.
     */
    public void AddBannerAdView3() {
        mAdView3 = this.findViewById(R.id.adViewBanner3);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView3.loadAd(adRequest);
    }

    //Click Key event proc
    public void onClickFunctionButton(View v)
    {
        // Both lookups run on every click, before the switch, but each result is used only in its
        // own case, while the main layout is showing.
        ImageButton MusicButton = this.findViewById(R.id.imageButtonMusic);
        ImageButton NextButton = this.findViewById(R.id.imageButtonNext);

        // Dispatches on the clicked view's id; ids not listed fall to the default and are ignored.
        switch(v.getId())
        {
            case R.id.imageButtonFan1:
                ImageButton Fan1Button = findViewById(R.id.imageButtonFan1);
                // A fresh rotation animation is loaded for each tap, so each fan spins with its
                // own animation instance.
                Animation rotationFan1Animation = AnimationUtils.loadAnimation(this, R.anim.rotate_around_center_point);
                Fan1Button.startAnimation(rotationFan1Animation);
                break;
            case R.id.imageButtonFan2:
                ImageButton Fan2Button = findViewById(R.id.imageButtonFan2);
                Animation rotationFan2Animation = AnimationUtils.loadAnimation(this, R.anim.rotate_around_center_point);
                Fan2Button.startAnimation(rotationFan2Animation);
                break;
            case R.id.imageButtonFan3:
                ImageButton Fan3Button = findViewById(R.id.imageButtonFan3);
                Animation rotationFan3Animation = AnimationUtils.loadAnimation(this, R.anim.rotate_around_center_point);
                Fan3Button.startAnimation(rotationFan3Animation);
                break;
            case R.id.imageButtonMusic:
                MusicButton.startAnimation(zoomInButton);

                // Toggles music: if muted, unmute and start the current track from the beginning;
                // otherwise mute and stop, releasing the player.
                if(bMute)
                {
                    bMute = false;
                    PlayMusicSound();
                }
                else
                {
                    bMute = true;
                    StopMusicSound();
                }
                break;
            case R.id.imageButtonNext:
                NextButton.startAnimation(zoomInButton);

                // Stops the current track and advances the index with wrap-around, e.g. from 12
                // (the last of 13 tracks) to 0. It always unmutes, so the new track plays even if
                // music was off.
                StopMusicSound();
                if (iMusicIndex < (MusicArray.length -1 ))
                    iMusicIndex++;
                else
                    iMusicIndex = 0;

                bMute = false;
                PlayMusicSound();
                break;
            case R.id.imageButtonPlay:
                // Replacing the content view must come first, because the ad, touch and layout
                // helpers below all look up views of layout_play by id.
                setContentView(R.layout.layout_play);
                //Ad Add
                AddBannerAdView3();

                //Game values init
                PlayWelcomeSound();
                TouchMoveKeyProc();
                // Only posts the rectangle capture; until that runnable runs, buttonRect holds
                // nulls.
                GameInitProc();

                break;
            default:
                break;
        }
    }

    /**
     * Attaches one listener to all eight keys. It returns true for every event, so the key that
     * got the press keeps receiving the whole gesture, including moves that leave its bounds.
     */
    private void TouchMoveKeyProc()
    {
        ImageButton ib1 = findViewById(R.id.imageButton1);
        ImageButton ib2 = findViewById(R.id.imageButton2);
        ImageButton ib3 = findViewById(R.id.imageButton3);
        ImageButton ib4 = findViewById(R.id.imageButton4);
        ImageButton ib5 = findViewById(R.id.imageButton5);
        ImageButton ib6 = findViewById(R.id.imageButton6);
        ImageButton ib7 = findViewById(R.id.imageButton7);
        ImageButton ib8 = findViewById(R.id.imageButton8);

        View.OnTouchListener myTouchListener = new View.OnTouchListener()  {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // -1 means the finger is over no key.
                int index=-1;

                switch (event.getAction()) {
                    // A fresh press records the key in iKeyPrev, so a later slide that stays
                    // inside this key does not replay its note.
                    case MotionEvent.ACTION_DOWN:
                        switch(v.getId()) {
                            case R.id.imageButton1:
                                iKeyPrev = 0;
                                PlaySound(0);
                                ChangeKeyImage(0, KEY_DOWN);
                                break;
                            case R.id.imageButton2:
                                iKeyPrev = 1;
                                PlaySound(1);
                                ChangeKeyImage(1, KEY_DOWN);
                                break;
                            case R.id.imageButton3:
                                iKeyPrev = 2;
                                PlaySound(2);
                                ChangeKeyImage(2, KEY_DOWN);
                                break;
                            case R.id.imageButton4:
                                iKeyPrev = 3;
                                PlaySound(3);
                                ChangeKeyImage(3, KEY_DOWN);
                                break;
                            case R.id.imageButton5:
                                iKeyPrev = 4;
                                PlaySound(4);
                                ChangeKeyImage(4, KEY_DOWN);
                                break;
                            case R.id.imageButton6:
                                iKeyPrev = 5;
                                PlaySound(5);
                                ChangeKeyImage(5, KEY_DOWN);
                                break;
                            case R.id.imageButton7:
                                iKeyPrev = 6;
                                PlaySound(6);
                                ChangeKeyImage(6, KEY_DOWN);
                                break;
                            case R.id.imageButton8:
                                iKeyPrev = 7;
                                PlaySound(7);
                                ChangeKeyImage(7, KEY_DOWN);
                                break;
                            default:
                                break;
                        }
                        break;
                    // Any lift restores all eight keys rather than only the one that was pressed,
                    // which also covers keys reached by sliding.
                    case MotionEvent.ACTION_UP:
                        ChangeAllKeysUp();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        for(int i= 0; i< buttonRect.length; i++)
                        {
                            // Event coordinates are relative to the key where the gesture began,
                            // so adding that key's position converts them to the row coordinates
                            // used by buttonRect. Example: a key at x=0 with width 100, touched at
                            // local x=50 and slid to local x=150, gives 150. That point lies
                            // inside buttonRect[1] if the second key spans 100..200, so the second
                            // key is pressed. This relies on GameInitProc having filled every
                            // rectangle.
                            if (buttonRect[i].contains(v.getX() + event.getX(), v.getY() + event.getY())) {
                                index = i;
                                break;
                            }
                        }

                        if (index >=0 )
                        {
                            // Only entering a different key resets the images and plays a note;
                            // moving within the same key does nothing.
                            if (iKeyPrev != index)
                            {
                                iKeyPrev = index;
                                //background restore
                                ChangeAllKeysUp();
                                //change image
                                ChangeKeyImage(index, KEY_DOWN);
                                PlaySound(index);
                            }
                        }

                        break;

                    default:
                        break;
                }
                return true;
            }
        };

        ib1.setOnTouchListener(myTouchListener);
        ib2.setOnTouchListener(myTouchListener);
        ib3.setOnTouchListener(myTouchListener);
        ib4.setOnTouchListener(myTouchListener);
        ib5.setOnTouchListener(myTouchListener);
        ib6.setOnTouchListener(myTouchListener);
        ib7.setOnTouchListener(myTouchListener);
        ib8.setOnTouchListener(myTouchListener);
    }

    /**
     * Captures each key's bounds, in its parent's coordinates, for the slide hit test in
     * TouchMoveKeyProc.
     */
    private void GameInitProc()
    {
        final ImageButton ib1 = findViewById(R.id.imageButton1);
        final ImageButton ib2 = findViewById(R.id.imageButton2);
        final ImageButton ib3 = findViewById(R.id.imageButton3);
        final ImageButton ib4 = findViewById(R.id.imageButton4);
        final ImageButton ib5 = findViewById(R.id.imageButton5);
        final ImageButton ib6 = findViewById(R.id.imageButton6);
        final ImageButton ib7 = findViewById(R.id.imageButton7);
        final ImageButton ib8 = findViewById(R.id.imageButton8);

        // Posting to a key's message queue defers these reads until after the layout pass, when
        // getX, getY, getWidth and getHeight hold laid-out values instead of zero.
        ib1.post(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Rectangles for intersection in the onTouchListener for drag gesture detection
                        buttonRect[0] = new RectF(ib1.getX(), ib1.getY(),
                                ib1.getX()+ib1.getWidth(), ib1.getY()+ib1.getHeight());
                        buttonRect[1] = new RectF(ib2.getX(), ib2.getY(),
                                ib2.getX()+ib2.getWidth(), ib2.getY()+ib2.getHeight());
                        buttonRect[2] = new RectF(ib3.getX(), ib3.getY(),
                                ib3.getX()+ib3.getWidth(), ib3.getY()+ib3.getHeight());

                        buttonRect[3] = new RectF(ib4.getX(), ib4.getY(),
                                ib4.getX()+ib4.getWidth(), ib4.getY()+ib4.getHeight());
                        buttonRect[4] = new RectF(ib5.getX(), ib5.getY(),
                                ib5.getX()+ib5.getWidth(), ib5.getY()+ib5.getHeight());
                        buttonRect[5] = new RectF(ib6.getX(), ib6.getY(),
                                ib6.getX()+ib6.getWidth(), ib6.getY()+ib6.getHeight());

                        buttonRect[6] = new RectF(ib7.getX(), ib7.getY(),
                                ib7.getX()+ib7.getWidth(), ib7.getY()+ib7.getHeight());
                        buttonRect[7] = new RectF(ib8.getX(), ib8.getY(),
                                ib8.getX()+ib8.getWidth(), ib8.getY()+ib8.getHeight());

                    }
                }
        );

    }

    /**
     * buttonRect.length is 8, so every key index 0..7 is set to its up image.
     */
    private void ChangeAllKeysUp()
    {
        for(int i= 0; i< buttonRect.length; i++)
        {
            ChangeKeyImage(i, KEY_UP);
        }
    }

    /**
     * iIndex must be 0..7. KeyUpImageArray, KeyDownImageArray and SoundArray are indexed by key
     * position, so their order must match imageButton1..imageButton8.
     */
    private void ChangeKeyImage(Integer iIndex, Integer iState)
    {
        // imageButton1 is assigned before the switch so that keyButton is always initialised.
        ImageButton keyButton;
        keyButton = findViewById(R.id.imageButton1);
        switch(iIndex)
        {
            case 0:
                keyButton = findViewById(R.id.imageButton1);
                break;
            case 1:
                keyButton = findViewById(R.id.imageButton2);
                break;
            case 2:
                keyButton = findViewById(R.id.imageButton3);
                break;
            case 3:
                keyButton = findViewById(R.id.imageButton4);
                break;
            case 4:
                keyButton = findViewById(R.id.imageButton5);
                break;
            case 5:
                keyButton = findViewById(R.id.imageButton6);
                break;
            case 6:
                keyButton = findViewById(R.id.imageButton7);
                break;
            case 7:
                keyButton = findViewById(R.id.imageButton8);
                break;
            default:
                break;
        }

        // iState is unboxed for the comparison with KEY_UP. The same iIndex selects the image from
        // either array, so the arrays must stay the same length and order.
        if (iState == KEY_UP)
            keyButton.setBackgroundResource(KeyUpImageArray[iIndex]);
        else
            keyButton.setBackgroundResource(KeyDownImageArray[iIndex]);
    }

    /**
     * Round-robin over six players. Each call releases whatever the current slot held, creates and
     * starts a player for the key's note, and advances iSoundPlayer. Example: presses one to six
     * fill SoundPlayer1..6, and the seventh reuses SoundPlayer1, cutting its note short if it is
     * still playing.
     */
    private void PlaySound(int index)
    {
         if (iSoundPlayer == 0)
        {
            if (SoundPlayer1 != null)
            {
                SoundPlayer1.release();
                SoundPlayer1 = null;
            }

            SoundPlayer1 = MediaPlayer.create(this, SoundArray[index]);
            SoundPlayer1.start();
            iSoundPlayer++;
        }
        else if (iSoundPlayer == 1) {
            if (SoundPlayer2 != null)
            {
                SoundPlayer2.release();
                SoundPlayer2 = null;
            }

            SoundPlayer2 = MediaPlayer.create(this, SoundArray[index]);
            SoundPlayer2.start();

            iSoundPlayer++;
        } else if (iSoundPlayer == 2) {
            if (SoundPlayer3 != null)
            {
                SoundPlayer3.release();
                SoundPlayer3 = null;
            }

            SoundPlayer3 = MediaPlayer.create(this, SoundArray[index]);
            SoundPlayer3.start();

            iSoundPlayer++;
        } else if (iSoundPlayer == 3) {
            if (SoundPlayer4 != null)
            {
                SoundPlayer4.release();
                SoundPlayer4 = null;
            }

            SoundPlayer4 = MediaPlayer.create(this, SoundArray[index]);
            SoundPlayer4.start();

            iSoundPlayer++;
        } else if (iSoundPlayer == 4) {
            if (SoundPlayer5 != null)
            {
                SoundPlayer5.release();
                SoundPlayer5 = null;
            }

            SoundPlayer5 = MediaPlayer.create(this, SoundArray[index]);
            SoundPlayer5.start();

            iSoundPlayer++;
        } else
        {
            // The last slot also catches any counter value above 4, and it resets the counter to 0
            // to restart the cycle.
            if (SoundPlayer6 != null)
            {
                SoundPlayer6.release();
                SoundPlayer6 = null;
            }

            SoundPlayer6 = MediaPlayer.create(this, SoundArray[index]);
            SoundPlayer6.start();

            iSoundPlayer = 0;
        }
    }

    private void PlayMusicSound()
    {
        // An index past the end of MusicArray plays nothing and leaves any current player
        // untouched.
        if (iMusicIndex > (MusicArray.length - 1))
            return;

        // The existing player is stopped and released before a new one is created, so only one
        // track plays at a time.
        if (MusicPlayer != null)
        {
            MusicPlayer.stop();
            MusicPlayer.release();
            MusicPlayer = null;
        }

        MusicPlayer = MediaPlayer.create(this, MusicArray[iMusicIndex]);
        MusicPlayer.start();
        // Looping is set on the already started player, so the track repeats until it is stopped
        // or replaced.
        MusicPlayer.setLooping(true);
    }

    private void StopMusicSound()
    {
        if (MusicPlayer != null)
        {
            MusicPlayer.stop();
            MusicPlayer.release();
            MusicPlayer = null;
        }
    }

    private void PlayWelcomeSound()
    {
        // Each call releases the previous welcome player, if any, before creating a new one, so at
        // most one welcome player exists.
        if (WelcomePlayer != null)
        {
            WelcomePlayer.stop();
            WelcomePlayer.release();
            WelcomePlayer = null;
        }

        WelcomePlayer = MediaPlayer.create(this, R.raw.welcome_music);
        WelcomePlayer.start();
    }
}
