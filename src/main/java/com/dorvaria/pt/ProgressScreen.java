/*
 * Loading screen: a frame image centred on a black background with a fill image sliding through it
 * in a loop. update moves the fill offset one pixel at a time and wraps it at the fill's width.
 * draw clips to the frame's rectangle, draws the fill offset by that amount, then draws the frame
 * on top. init must run before update or draw, because the images are only loaded there.
 */
package com.dorvaria.pt;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import com.fazzidice.game.ScreenObject;

public class ProgressScreen extends ScreenObject {
	//progress bar images
	private Bitmap bar;
	private Bitmap value;
	
	private int elapsedTime = 0;
	private int x = 0;
	
	public ProgressScreen(final Resources resources, final float width, final float height){
		super(resources,width,height);
	}
	
	@Override
	public void init() {
		//load images
		BitmapFactory.Options ops =new BitmapFactory.Options();
		// Lets the system reclaim the decoded pixel memory.
		ops.inPurgeable = true;
		bar = BitmapFactory.decodeResource(resources, R.drawable.loading_frame,ops);
		value = BitmapFactory.decodeResource(resources, R.drawable.loading_center,ops);
	}
	
	@Override
	public void dispose() {
		bar = null;
		value = null;
	}
	
	@Override
	public void update(int deltaTime) {
		elapsedTime+=deltaTime;
		// Example: two frames of 16 ms give 32, which is over 20, so x moves one pixel and the
		// leftover 12 ms is dropped.
		if(elapsedTime>20){
			elapsedTime = 0;
			x++;
			if(x>=value.getWidth()){
				x=0;
			}
		}
	}
	
	@Override
	public void draw(final Canvas canvas) {
		canvas.drawColor(Color.BLACK);
		canvas.save();
		canvas.clipRect(width/2f-bar.getWidth()/2,height/2f-bar.getHeight()/2,width/2f+bar.getWidth()/2,height/2f+bar.getHeight()/2);
		// With a fill 100 wide, x=0 puts the fill wholly left of the frame and the clip hides it.
		// At x=99 the fill starts one pixel left of the frame, so the visible part grows with x.
		canvas.drawBitmap(value, width/2f-bar.getWidth()/2 - value.getWidth() + x,height/2f-bar.getHeight()/2,null);
		canvas.restore();
		// Drawn after restore so the frame is unclipped and covers the fill's edges.
		canvas.drawBitmap(bar, width/2f-bar.getWidth()/2 ,height/2f-bar.getHeight()/2,null);
	}
	
	@Override
	public void onBackPressed() {
		
	}

	@Override
	public void input() {

	}

	@Override
	protected void touchUp(int x, int y) {
		
	}

	@Override
	protected void touchDown(int x, int y) {
		
	}

	@Override
	protected void touchMove(int x, int y) {
		
	}
	
	
	
	
}
