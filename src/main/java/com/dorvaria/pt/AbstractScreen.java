/*
 * Base for the game's screens: keeps the GameManager and computes the offset that centres a
 * background of a given size on the display, logging each result.
 */
package com.dorvaria.pt;

import android.content.res.Resources;
import android.util.Log;

import com.fazzidice.game.ScreenObject;

public abstract class AbstractScreen extends ScreenObject
{
    protected GameManager manager;

    public AbstractScreen(GameManager manager, Resources resources, float width, float height)
    {
        super(resources, width, height);
        this.manager = manager;
    }

    protected int transX(float width, float bgWidth)
    {
        // For example, 800 and 480 give 160; a display smaller than the background gives a
        // negative offset.
        float transX = (width-bgWidth)/2;
        Log.i(this.getClass().getSimpleName(), "transX -> " + transX);
        return (int) transX;
    }

    protected int transY(float height, float bgHeight)
    {
        float transY = (height-bgHeight)/2;
        Log.i(this.getClass().getSimpleName(), "transY -> " + transY);
        return (int) transY;
    }
}
