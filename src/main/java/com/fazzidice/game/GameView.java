/*
 * Frames come from a Runnable posted on the view's own handler: attaching posts it, each run
 * measures the time since the last run, calls nextFrame and posts itself again, and detaching
 * removes it. nextFrame first takes up a requested screen, then swaps in the loading screen once
 * its state reads READY, then runs input and update on whatever is current. invalidate then leads
 * to onDraw drawing that same screen. Touches and back presses go to whichever screen is current,
 * the progress screen included.
 */
package com.fazzidice.game;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Runs the current screen on the main thread, a frame about every 20 ms while attached. A new
 * screen is initialised on a loader thread while the progress screen shows.
 */
public class GameView extends View
{
    private static final int FRAME_TIME = 20;

    private ScreenObject currentScreen;

    private ScreenObject progressScreen;

    /**
     * Asked for by setNextScreen and taken up at the next frame; a later request replaces it.
     */
    private ScreenObject nextScreen;

    /**
     * The screen whose init runs on the loader thread, shown once it is READY.
     */
    private ScreenObject loadingScreen;

    private long lastFrameTime;

    private final Runnable frame = new Runnable()
    {
        public void run()
        {
            long now = SystemClock.uptimeMillis();
            // The delta is measured rather than assumed, so a frame that runs late passes its true
            // gap: runs at 1000 and 1035 ms give 35, not 20.
            int delta = (int) (now - lastFrameTime);
            lastFrameTime = now;
            nextFrame(delta);
            // Posting only after the work is done makes the gap 20 ms plus the frame's own time.
            postDelayed(this, FRAME_TIME);
        }
    };

    public GameView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setProgressScreen(ScreenObject progressScreen)
    {
        this.progressScreen = progressScreen;
    }

    public void setNextScreen(ScreenObject screen)
    {
        nextScreen = screen;
    }

    public ScreenObject getCurrentScreen()
    {
        return currentScreen;
    }

    public void onBackPressed()
    {
        if(currentScreen != null)
            currentScreen.onBackPressed();
    }

    private void nextFrame(int delta)
    {
        if(nextScreen != null)
        {
            final ScreenObject screen = nextScreen;
            nextScreen = null;
            // The progress screen is reused for every load, so it alone is never disposed, and the
            // old screen is disposed before the new one's init starts.
            if(currentScreen != null && currentScreen != progressScreen)
                currentScreen.dispose();
            currentScreen = progressScreen;
            loadingScreen = screen;
            new Thread(new Runnable()
            {
                public void run()
                {
                    screen.init();
                }
            }, "screen loader").start();
        }
        // Until the loader thread marks the screen READY, the progress screen keeps getting the
        // frames.
        if(loadingScreen != null && loadingScreen.screenState == ScreenObject.State.READY)
        {
            currentScreen = loadingScreen;
            loadingScreen = null;
        }
        if(currentScreen != null)
        {
            currentScreen.input();
            currentScreen.update(delta);
        }
        invalidate();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Taking the current time as the start keeps the first delta near zero.
        lastFrameTime = SystemClock.uptimeMillis();
        post(frame);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if(currentScreen != null)
            currentScreen.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returning true even with no screen keeps the view the target of the rest of the gesture.
        if(currentScreen == null)
            return true;
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch(event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                currentScreen.touchDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                currentScreen.touchMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
                currentScreen.touchUp(x, y);
                break;
        }
        return true;
    }
}
