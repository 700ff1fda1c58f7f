/*
 * Concrete game manager: holds the screen ids, loads the sounds and music, reads the background
 * size and builds screens by id. initFonts decodes the background and stores its size in the
 * static BG_W and BG_H, which AdScreen.init reads to lay out its tiles, so it must run before
 * screens initialise. It then picks the font metrics file from that height. getScreen builds a new
 * screen each call and passes it this manager with the display size.
 */
package com.dorvaria.pt;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;

import com.fazzidice.game.AbstractGameManager;
import com.fazzidice.game.AdManager;
import com.fazzidice.game.GameView;
import com.fazzidice.game.ImageFont;
import com.fazzidice.game.ScreenObject;

public class GameManager extends AbstractGameManager
{

    public static final boolean FREE = false;

    public static final int TOMMY_INTERVAL = 30;

    public static final int SPLASH = 1;
    public static final int SOUND_SCREEN = 2;
    public static final int MAIN_MENU = 3;
    public static final int SELECTION = 4;
    public static final int GAME = 5;
    public static final int ADS = 6;

    /**
     * Set only in initFonts and zero until then.
     */
    public static int BG_H;
    public static int BG_W;

    public AdManager adManager = new AdManager();

    /**
     * Field initializers run after the superclass constructor returns, so these loads use the
     * soundPool and activity it has set up; each field keeps the int that load returns.
     */
    public int lose = soundPool.load(activity, R.raw.lose, 1);
    public int win = soundPool.load(activity, R.raw.win, 1);
    public int hey = soundPool.load(activity, R.raw.hey, 1);
    public int unlocked = soundPool.load(activity, R.raw.unlocked, 1);
    public int button = soundPool.load(activity, R.raw.button, 1);

    public GameManager(Resources resources, Activity activity, GameView view, float displayWidth, float displayHeight)
    {
        super(resources, activity, view, displayWidth, displayHeight);
    }

    @Override
    protected void initFonts()
    {
        Bitmap bg = BitmapFactory.decodeResource(resources, R.drawable.background);

        BG_H = bg.getHeight();
        BG_W = bg.getWidth();

        int fontBitmapId;
        int fntId;

        // All three branches use the same font bitmap; only the metrics file changes, by height:
        // up to 240, 241 to 320, and above 320.
        if(BG_H <= 240)
        {
            fontBitmapId = R.drawable.font;
            fntId = R.raw.w240x_font_fnt;
        }
        else if(BG_H > 240 && BG_H <= 320)
        {
            fontBitmapId = R.drawable.font;
            fntId = R.raw.w320x_font_fnt;
        }
        else
        {
            fontBitmapId = R.drawable.font;
            fntId = R.raw.w480x_font_fnt;
        }

        final int outlineWidth = 1;

        imageFont = new ImageFont(activity, resources, fontBitmapId, fntId, outlineWidth);
    }

    @Override
    protected MediaPlayer initPlayer()
    {
        return MediaPlayer.create(activity, R.raw.theme);
    }

    @Override
    public ScreenObject getScreen(int screenId)
    {
        // Each call makes a new screen instance; an id without a matching branch returns null.
        return (screenId == SPLASH)
            ? new SplashScreen(this, resources, displayWidth, displayHeight)
            : (screenId == SOUND_SCREEN)
                ? new SoundScreen(this, resources, displayWidth, displayHeight)
                : (screenId == GAME)
                    ? new GameScreen(this, resources, displayWidth, displayHeight)
                    : (screenId == MAIN_MENU)
                        ? new MainMenu(this, resources, displayWidth, displayHeight)
                        : (screenId == SELECTION)
                            ? new SelectionScreen(this, resources, displayWidth, displayHeight)
                            : (screenId == ADS)
                                ? new AdScreen(this, resources, displayWidth, displayHeight)
                                : null;
    }
}
