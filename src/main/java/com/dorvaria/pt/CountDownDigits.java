/*
 * Counts down a 60-second timer and draws its remaining seconds as two digit bitmaps. update is
 * called every frame with the frame delta. At most about every 300 ms it measures wall-clock time
 * since the previous sample and subtracts it while counting is on, then splits the remaining
 * seconds into tens and ones. Under ten seconds left, the digits blink by being skipped on
 * alternate half-second periods. init must run first: it decodes the digits and sets the starting
 * value.
 */
package com.dorvaria.pt;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.util.Log;

public class CountDownDigits {

	private static final long MAX_TIME = 60000L;
	
	private Bitmap[] digits;
	private GameScreen gameScreen;
	private Resources resources;
	
	private boolean count = false;
	
	/**
	 * Zero means no sample yet; update then subtracts the frame delta instead.
	 */
	private long previousTime = 0L;
	private long currentTime;
	private long countValue;
	
	private int lastUpdateTime = 0;
	
	private int bigSec = 0;
	private int smallSec = 0;
	
	private boolean blink = false;
	private int blinkTime = 0;

	public CountDownDigits(GameScreen gameScreen, Resources resources)
	{
		this.gameScreen = gameScreen;
		this.resources = resources;
	}

	public Bitmap[] getDigits() 
	{
		return digits;
	}	

	public void init()
	{
		Options ops = new Options();
		ops.inPurgeable = true;
		
		digits = new Bitmap[]
		{
			BitmapFactory.decodeResource(resources, R.drawable.d0, ops),
			BitmapFactory.decodeResource(resources, R.drawable.d1, ops),
			BitmapFactory.decodeResource(resources, R.drawable.d2, ops),
			BitmapFactory.decodeResource(resources, R.drawable.d3, ops),
			BitmapFactory.decodeResource(resources, R.drawable.d4, ops),
			BitmapFactory.decodeResource(resources, R.drawable.d5, ops),
			BitmapFactory.decodeResource(resources, R.drawable.d6, ops),
			BitmapFactory.decodeResource(resources, R.drawable.d7, ops),
			BitmapFactory.decodeResource(resources, R.drawable.d8, ops),
			BitmapFactory.decodeResource(resources, R.drawable.d9, ops),
		};
		
		// Until init runs, countValue is 0, so the remaining time starts at 60000 only from here.
		countValue = MAX_TIME;
	}

	public void dispose()
	{
		digits = null;
	}

	public void setCount(boolean count)
	{
		this.count = count;
	}	

	public void reset()
	{
		// Restarts the measured interval at the current time; without it, resuming after counting
		// was off also subtracts the paused time, because previousTime keeps the last sampled
		// time.
		previousTime = System.currentTimeMillis();
	}

	public void update(int delta) 
	{
		lastUpdateTime += delta;

		// The int accumulator throttles the clock sampling and digit split to runs more than 300
		// ms apart.
		if(lastUpdateTime > 300)
		{
			lastUpdateTime = 0;
			
			long countDelta;
			
			if(count)
			{
				currentTime = System.currentTimeMillis();
				
				if(previousTime > 0)
					countDelta = currentTime - previousTime;
				else
					countDelta = delta;
			}
			else
				countDelta = 0;
			
			// Runs even when counting is off, so previousTime keeps the last sampled currentTime
			// until reset is called.
			previousTime = currentTime;
			
			countValue -= countDelta;
			
			// Long division drops the remainder; e.g. 59 999 gives 59.
			int seconds = (int) (countValue/1000);
			String secondsText = seconds + "";
			
			Log.i(getClass().getSimpleName(), "SECONDS -> " + seconds);
			
			// For 10 or more the decimal text is split; 45 gives tens 4 and ones 5.
			if(seconds < 10)
			{
				bigSec = 0;
				smallSec = seconds;
			}
			else
			{
				Log.i(getClass().getSimpleName(), "!!!! small SECONDS !!!!-> " + secondsText);
				
				bigSec = Integer.parseInt(secondsText.substring(0, 1));
				smallSec = Integer.parseInt(secondsText.substring(1));
			}
		}
		
		blinkTime += delta;
		
		if(blinkTime > 500)
		{
			blinkTime = 0;
			// Before the value falls below 10000 the flag only keeps its state, so the digits draw
			// steadily.
			if(countValue < 10000)
				blink = !blink;
		}
	}

	public void draw(Canvas canvas, float left, float top)
	{
		try
		{
			if(!blink)
			{
				canvas.drawBitmap(digits[bigSec], left - digits[bigSec].getWidth(), top, null);
				canvas.drawBitmap(digits[smallSec], left, top, null);
			}
		}
		catch(Exception e)
		{
			Log.e(getClass().getSimpleName() , "ERROR", e);
			Log.e(getClass().getSimpleName() , "bigSec   -> " + bigSec);
			Log.e(getClass().getSimpleName() , "smallSec -> " + smallSec);
			
			// A bad index, such as -1 once the value reaches -1000, lands here and shows 99.
			canvas.drawBitmap(digits[9], left - digits[9].getWidth(), top, null);
			canvas.drawBitmap(digits[9], left, top, null);
		}
	}	
	
	public int getDigitWidth()
	{
		return digits[0].getWidth();
	}

	public int getDigitHeight()
	{
		return digits[0].getHeight();
	}

	public long getCountValue() 
	{
		return countValue;
	}
	
	public int getResult()
	{
		// Elapsed whole seconds; with 42500 remaining, (60000-42500)/1000.0 = 17.5 floors to 17.
		return (int) Math.floor((MAX_TIME - countValue)/1000.0);
	}

}
