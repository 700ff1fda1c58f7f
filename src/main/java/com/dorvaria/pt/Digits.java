/*
 * Draws a two-digit number as digit bitmaps, the tens to the left of the given x and the ones
 * starting at it. The bitmaps come from init or from setDigits, and each draw call splits its
 * value again, so one instance can show different numbers in the same frame.
 */
package com.dorvaria.pt;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;

public class Digits {

	private Bitmap[] digits;
	private Resources resources;

	private int bigSec = 0;
	private int smallSec = 0;

	public Digits(Resources resources)
	{
		this.resources = resources;
	}

	/**
	 * Lets a caller supply an already decoded array, for example from CountDownDigits.getDigits,
	 * instead of decoding again in init.
	 */
	public void setDigits(Bitmap[] digits)
	{
		this.digits = digits;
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
	}

	public void dispose()
	{
		digits = null;
	}

	private void setUpValue(int seconds)
	{
		// Values under 10 get a leading 0, so 7 draws as 07, and negatives also go here; 10 to 99
		// split into first and second character.
		if(seconds < 10)
		{
			bigSec = 0;
			smallSec = seconds;
		}
		else
		{
			String secondsText = seconds + "";

			bigSec = Integer.parseInt(secondsText.substring(0, 1));
			smallSec = Integer.parseInt(secondsText.substring(1));
		}
	}

	public void draw(Canvas canvas, float left, float top, int value)
	{
		setUpValue(value);

		try
		{
			canvas.drawBitmap(digits[bigSec], left - digits[bigSec].getWidth(), top, null);
			canvas.drawBitmap(digits[smallSec], left, top, null);
		}
		catch(Exception e)
		{
			canvas.drawBitmap(digits[9], left - digits[9].getWidth(), top, null);
			canvas.drawBitmap(digits[9], left, top, null);
		}
	}

	public int getDigitWidth()
	{
		// Needs init or setDigits first; the width and height come from the 0 bitmap.
		return digits[0].getWidth();
	}

	public int getDigitHeight()
	{
		return digits[0].getHeight();
	}

}
