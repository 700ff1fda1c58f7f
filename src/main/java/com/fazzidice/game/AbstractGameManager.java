package com.fazzidice.game;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

import java.util.Map;

/**
 * Holds what every screen shares: the view, the font, the music player, the sound effects and the
 * saved settings.
 */
public abstract class AbstractGameManager
{
    protected Resources resources;

    public Activity activity;

    public GameView view;

    protected float displayWidth;

    protected float displayHeight;

    public ImageFont imageFont;

    public boolean musicEnabled = false;

    public boolean vibraEnabled = true;

    public boolean soundEnabled = true;

    /**
     * Created before the subclass's field initialisers load their effects into it.
     */
    protected SoundPool soundPool;

    private MediaPlayer player;

    public AbstractGameManager(Resources resources, Activity activity, GameView view, float displayWidth,
            float displayHeight)
    {
        this.resources = resources;
        this.activity = activity;
        this.view = view;
        this.displayWidth = displayWidth;
        this.displayHeight = displayHeight;

        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);

        // The choices made on the sound question and the options page last to the next start.
        Map<String, Object> settings = PersistManager.loadParams(activity, "settings");
        if(settings != null)
        {
            if(settings.containsKey("musicEnabled"))
                musicEnabled = (Boolean) settings.get("musicEnabled");
            if(settings.containsKey("vibraEnabled"))
                vibraEnabled = (Boolean) settings.get("vibraEnabled");
        }

        initFonts();
        player = initPlayer();
        player.setLooping(true);
    }

    protected abstract void initFonts();

    protected abstract MediaPlayer initPlayer();

    public abstract ScreenObject getScreen(int screenId);

    public void playMusic()
    {
        player.start();
    }

    public void pauseMusic()
    {
        if(player.isPlaying())
            player.pause();
    }

    /**
     * Plays a loaded effect once, unless effects are off (as they are while the activity is
     * paused).
     */
    public void playSound(int soundId)
    {
        if(soundEnabled)
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
    }

    public void vibra(long milliseconds)
    {
        ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(milliseconds);
    }
}
