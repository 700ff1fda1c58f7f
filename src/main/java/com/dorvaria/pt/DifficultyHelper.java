/*
 * Per-stage tuning table. Each method returns its own value for stage ids 1, 2 and 3, and a
 * fallback for any other id, including 0 and negatives.
 */
package com.dorvaria.pt;

public class DifficultyHelper
{
    public static int getAlertInterval(int stageId)
    {
        // Stage 1 gets the longest alert interval (40), later stages shorter ones; other ids get
        // 30.
        int interval = 30;

        if(stageId == 1)
            interval = 40;
        else if(stageId == 2)
            interval = 25;
        else if(stageId == 3)
            interval = 20;

        return interval;
    }

    public static int getNormalInterval(int stageId)
    {
        // Stage 1 matches the default of 100; stages 2 and 3 shorten it to 80 and 60.
        int interval = 100;

        if(stageId == 1)
            interval = 100;
        else if(stageId == 2)
            interval = 80;
        else if(stageId == 3)
            interval = 60;

        return interval;
    }

    public static long getLookTimeFixed(int stageId)
    {
        // Computed as an int and widened to long on return; ids other than 1 to 3 get 10000.
        int time = 10000;

        if(stageId == 1)
            time = 4000;
        else if(stageId == 2)
            time = 4000;
        else if(stageId == 3)
            time = 3000;

        return time;
    }

    public static long getAlertTimeFixed(int stageId)
    {
        // The fixed alert time grows with the stage, from 700 to 1300, while the random part
        // shrinks.
        int time = 10000;

        if(stageId == 1)
            time = 700;
        else if(stageId == 2)
            time = 1100;
        else if(stageId == 3)
            time = 1300;

        return time;
    }

    public static int getAlertTimeRandom(int stageId)
    {
        int time = 10000;

        if(stageId == 1)
            time = 2000;
        else if(stageId == 2)
            time = 1700;
        else if(stageId == 3)
            time = 1000;

        return time;
    }

    public static long getIdleTimeFixed(int stageId)
    {
        int time = 10000;

        if(stageId == 1)
            time = 800;
        else if(stageId == 2)
            time = 600;
        else if(stageId == 3)
            time = 400;

        return time;
    }

    public static int getPointsToWin(int stageId)
    {
        // Stage 2 needs 240 points; ids outside 1 to 3 fall back to 350.
        int points = 350;

        if(stageId == 1)
            points = 140;
        else if(stageId == 2)
            points = 240;
        else if(stageId == 3)
            points = 260;

        return points;
    }
}
