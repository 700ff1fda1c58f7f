/*
 * Stand-in for the ad service, which is not rebuilt here: it shows no ads and always lets play go
 * on.
 */
package com.fazzidice.game;

public class AdManager
{
    public boolean canPlay()
    {
        return true;
    }
}
