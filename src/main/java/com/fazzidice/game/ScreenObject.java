package com.fazzidice.game;

import android.content.res.Resources;
import android.graphics.Canvas;

/**
 * One screen of the game. GameView runs init on a loader thread and shows the screen once
 * screenState is READY; input, update, draw and the touch calls then come on the main thread.
 */
public abstract class ScreenObject
{
    public enum State
    {
        READY, TO_REMOVE
    }

    protected Resources resources;

    protected float width;

    protected float height;

    /**
     * Written by init on the loader thread and read by GameView on the main thread.
     */
    public volatile State screenState;

    public ScreenObject(Resources resources, float width, float height)
    {
        this.resources = resources;
        this.width = width;
        this.height = height;
    }

    public abstract void init();

    public abstract void dispose();

    /**
     * @param delta milliseconds since the previous frame
     */
    public abstract void update(int delta);

    public abstract void draw(Canvas canvas);

    public abstract void input();

    public abstract void onBackPressed();

    protected abstract void touchDown(int x, int y);

    protected abstract void touchMove(int x, int y);

    protected abstract void touchUp(int x, int y);
}
