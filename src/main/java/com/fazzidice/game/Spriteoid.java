/*
 * update adds each delta to elapsedTime and steps index once for every whole frameTime in it,
 * keeping the remainder: with frameTime 50, a delta of 120 moves two frames and leaves 20. Nothing
 * moves before start, which also rewinds to the first frame. A SINGLE animation stops on its last
 * frame, and one with a single frame counts as done at once.
 */
package com.fazzidice.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A frame animation that steps one frame per frame time once started.
 */
public class Spriteoid
{
    public enum Type
    {
        /**
         * Plays the frames once and holds the last.
         */
        SINGLE
    }

    private Bitmap[] frames;

    private Type type;

    private int frameTime;

    private int index = 0;

    private int elapsedTime = 0;

    private boolean started = false;

    public Spriteoid(Bitmap[] frames, Type type, int frameTime)
    {
        this.frames = frames;
        this.type = type;
        this.frameTime = frameTime;
    }

    public void start()
    {
        started = true;
        index = 0;
        elapsedTime = 0;
    }

    public boolean isStarted()
    {
        return started;
    }

    public void update(int delta)
    {
        if(!started || isSingleDone())
            return;
        elapsedTime += delta;
        while(elapsedTime >= frameTime && !isSingleDone())
        {
            elapsedTime -= frameTime;
            index++;
        }
    }

    public boolean isSingleDone()
    {
        return type == Type.SINGLE && index == frames.length - 1;
    }

    public Bitmap getCurrentSprite()
    {
        return frames[index];
    }

    public void drawSpiteoid(int x, int y, Canvas canvas)
    {
        canvas.drawBitmap(frames[index], x, y, null);
    }

    public void dispose()
    {
        frames = null;
    }
}
