package com.fazzidice.game;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * A button of one bitmap, its rect the size of that bitmap.
 */
public class SingleImageButton
{
    private Rect rect;

    private Bitmap bitmap;

    public SingleImageButton(int x, int y, Bitmap bitmap)
    {
        this.rect = new Rect(x, y, x + bitmap.getWidth(), y + bitmap.getHeight());
        this.bitmap = bitmap;
    }

    public Bitmap bitmap()
    {
        return bitmap;
    }

    public Rect rect()
    {
        return rect;
    }

    public void dispose()
    {
        bitmap = null;
    }
}
