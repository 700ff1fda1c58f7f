/*
 * bitmap picks the image from two flags: the caller sets pressed, while locked is fixed at
 * construction. Index 0 is the normal bitmap and 1 the pressed one.
 */
package com.fazzidice.game;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * A button drawn from its normal, pressed and, where given, locked bitmap.
 */
public class StateImageButton
{
    private Rect rect;

    private boolean locked;

    private boolean pressed = false;

    private Bitmap[] bitmaps;

    public StateImageButton(int left, int top, int right, int bottom, boolean locked, Bitmap[] bitmaps)
    {
        this.rect = new Rect(left, top, right, bottom);
        this.locked = locked;
        this.bitmaps = bitmaps;
    }

    /**
     * A button whose rect is the size of its first bitmap.
     */
    public static StateImageButton create(Bitmap[] bitmaps, int x, int y, boolean locked)
    {
        // The rect takes the size of the normal bitmap.
        return new StateImageButton(x, y, x + bitmaps[0].getWidth(), y + bitmaps[0].getHeight(), locked, bitmaps);
    }

    public Bitmap bitmap()
    {
        // Locked shows the third bitmap and outranks pressed, but only where a third is given;
        // with two bitmaps a locked button looks like any other.
        if(locked && bitmaps.length > 2)
            return bitmaps[2];
        return pressed ? bitmaps[1] : bitmaps[0];
    }

    public Rect rect()
    {
        return rect;
    }

    public void setPressed(boolean pressed)
    {
        this.pressed = pressed;
    }

    public boolean isPressed()
    {
        return pressed;
    }

    public boolean isLocked()
    {
        return locked;
    }

    public void dispose()
    {
        bitmaps = null;
    }
}
