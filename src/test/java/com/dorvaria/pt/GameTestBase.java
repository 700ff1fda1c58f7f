package com.dorvaria.pt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;

import com.fazzidice.game.GameView;
import com.fazzidice.game.ScreenObject;
import com.fazzidice.game.StateImageButton;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Starts PeepingTommyActivity as the host would and drives its GameView as a player does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase
{
    protected ActivityController<PeepingTommyActivity> controller;
    protected PeepingTommyActivity activity;
    protected GameView view;
    protected GameManager manager;
    /** The screen that next() answered last. */
    private ScreenObject seen;

    @Before
    public void startActivity()
    {
        // The host's part: it knows the media, so MediaPlayer.create answers a player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(PeepingTommyActivity.class).setup();
        activity = controller.get();
        view = activity.findViewById(R.id.gameview);
        manager = field(activity, "manager");
    }

    /** Runs the game's frames for that many ms of its clock. */
    protected void frames(long ms)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs frames until a new screen, loaded on the loader thread, is current. */
    @SuppressWarnings("unchecked")
    protected <T extends ScreenObject> T next(Class<T> type)
    {
        long end = System.nanoTime() + 20_000_000_000L;
        while(System.nanoTime() < end)
        {
            frames(20);
            ScreenObject now = view.getCurrentScreen();
            if(now != seen && now != null && !(now instanceof ProgressScreen))
            {
                seen = now;
                assertTrue("expected " + type.getSimpleName() + " but was " + now, type.isInstance(now));
                return (T) now;
            }
            try { Thread.sleep(2); } catch(InterruptedException e) { throw new AssertionError(e); }
        }
        throw new AssertionError("no new " + type.getSimpleName() + " came; current: " + view.getCurrentScreen());
    }

    /** Whether the theme is playing. */
    protected boolean playing()
    {
        return this.<MediaPlayer>field(manager, "player").isPlaying();
    }

    /** How often the sound pool has played that raw resource. */
    protected int played(int rawId)
    {
        return shadowOf(this.<SoundPool>field(manager, "soundPool")).getResourcePlaybacks(rawId).size();
    }

    protected void touch(int action, int x, int y)
    {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        frames(20);
    }

    protected void tap(Rect r)
    {
        touch(MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
        touch(MotionEvent.ACTION_UP, r.centerX(), r.centerY());
    }

    /** Taps the button held in the screen's field of that name. */
    protected void tap(Object screen, String button)
    {
        tap(((StateImageButton) field(screen, button)).rect());
    }

    protected void back()
    {
        activity.onBackPressed();
        frames(20);
    }

    /** From the start to the main menu, answering the sound question with the given button. */
    protected MainMenu toMenu(String answer)
    {
        next(SplashScreen.class);
        frames(3100);
        SoundScreen sound = next(SoundScreen.class);
        tap(sound, answer);
        return next(MainMenu.class);
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name)
    {
        try
        {
            return (T) declared(owner, name).get(owner);
        }
        catch(ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }

    protected static void set(Object owner, String name, Object value)
    {
        try
        {
            declared(owner, name).set(owner, value);
        }
        catch(ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }

    /** The field of that name in the owner's class or the nearest superclass that has one. */
    private static Field declared(Object owner, String name) throws NoSuchFieldException
    {
        Class<?> c = owner.getClass();
        while(true)
        {
            try
            {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            }
            catch(NoSuchFieldException e)
            {
                c = c.getSuperclass();
                if(c == null)
                    throw e;
            }
        }
    }
}
