/*
 * Animates one character's frame strip through a repeating cycle of looking around, raising an
 * alert and settling back. update adds up elapsed time and takes one step of the state machine
 * only once the total passes interval, then resets it, so interval sets each stage's step rate.
 * After every call the frame index decides whether the game screen is flagged as alerted and fires
 * one vibration per entry into that range. init must run before update or draw, since it loads the
 * frames.
 */
package com.dorvaria.pt;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import com.fazzidice.game.ScreenObject;

import java.util.Random;

/**
 * This class manages animation and idle states.
 * 
 */
public class GirlSprite extends AbstractScreen
{
	/**
	 * Stage codes held in stage; each step of update runs exactly one stage branch.
	 */
	private static final int STAGE_LOOK = 0;

	private static final int STAGE_BACK_TO_LOOK = 1;

	private static final int STAGE_ALERT = 2;

	private Bitmap[] sprites;

	/**
	 * Current frame in sprites; it starts at a third of the array and is clamped to 0..length-1 in
	 * the look and alert stages.
	 */
	private int index;

	private int transX;

	private int transY;

	private int twidth;

	private int theight;

	/**
	 * Accumulators: elapsedTime counts toward the next step, and the other three sum step lengths
	 * toward alertTime, idleTime and lookTime.
	 */
	private int elapsedTime = 0;

	private int alertElapsedTime = 0;

	private int idleElapsedTime = 0;

	private int lookElapsedTime = 0;

	private long lookTime;

	private long idleTime;

	private long alertTime;

	private GameScreen gameScreen;

	private int interval;

	private Random rand;

	private Direction dir;

	private int stage;

	/**
	 * Frames still to move in the current direction; randomize resets it to a random 5..9.
	 */
	private int randomLookingFrames = 0;

	private int randomFramesEaten = 0;

	private int girlId;

	/**
	 * Armed flag so vibration fires once each time the index enters the alert range; it is rearmed
	 * when the index leaves.
	 */
	private boolean doVibra = true;

	public GirlSprite( int girlId, GameScreen pScreen, GameManager pMgr, Resources pRes,
			int transX, int transY, int twidth, int theight )
	{
		super( pMgr, pRes, twidth, theight );
		this.girlId = girlId;
		this.dir = Direction.RIGHT;
		this.interval = DifficultyHelper.getNormalInterval( girlId );
		this.stage = STAGE_LOOK;
		this.gameScreen = pScreen;
		this.transX = transX;
		this.transY = transY;
		this.twidth = twidth;
		this.theight = theight;
		this.rand = new Random( System.currentTimeMillis() );
	}

	public void setInterval( int _interval )
	{
		this.interval = _interval;
	}

	@Override
	public void init()
	{
		sprites = GfxHelper.getGirlAnimation( this.resources, girlId );
		// With 12 frames the strip starts at frame 4, and the back stage walks down to this same
		// frame.
		index = sprites.length / 3;
		randomize();
		screenState = ScreenObject.State.READY;
	}

	@Override
	public void dispose()
	{
		screenState = ScreenObject.State.TO_REMOVE;
		sprites = null;
	}

	/**
	 * Draws new stage durations per character id plus random spread, and a fresh move count of
	 * 5..9 frames.
	 */
	public void randomize()
	{
		idleTime = DifficultyHelper.getIdleTimeFixed( girlId ) + rand.nextInt( 1000 );
		alertTime = DifficultyHelper.getAlertTimeFixed( girlId ) + rand.nextInt( DifficultyHelper.getAlertTimeRandom( girlId ) );
		lookTime = DifficultyHelper.getLookTimeFixed( girlId ) + rand.nextInt( 2000 );
		/* to be eaten */
		randomLookingFrames = rand.nextInt( 5 ) + 5;
		randomFramesEaten = randomLookingFrames;
		Log.i( getClass().getSimpleName(), "***** randomize *****" );
		Log.i( getClass().getSimpleName(), "randomLookingFrames / randomFramesEaten :"
				+ randomLookingFrames );
		Log.i( getClass().getSimpleName(), "idleTime  -> " + idleTime );
		Log.i( getClass().getSimpleName(), "lookTime  -> " + lookTime );
		Log.i( getClass().getSimpleName(), "alertTime -> " + alertTime );
	}

	@Override
	public void update( int pElapsed )
	{
		elapsedTime += pElapsed;
		if ( elapsedTime > interval )
		{
			if ( stage == STAGE_LOOK )
			{
				/* direction */
				if ( dir == Direction.RIGHT )
				{
					if ( randomFramesEaten > 0 )
					{
						index++;
						randomFramesEaten--;
					}
					// With 12 frames, starting at 4 and moving 9 steps would reach 13, so the
					// index stops at 11.
					if ( index == sprites.length )
					{
						Log.i( getClass().getSimpleName(), "!!!!! 1 SECURITY !!!!!" );
						index = sprites.length - 1;
					}
					// Idle time accrues only once the move count is used up, so the pause starts
					// after the last frame step.
					if ( randomFramesEaten == 0 )
					{
						/* increase idle */
						idleElapsedTime += elapsedTime;
						if ( idleElapsedTime > idleTime )
						{
							/* go back to go left */
							idleElapsedTime = 0;
							randomize();
							dir = Direction.LEFT;
						}
					}
				}
				else if ( dir == Direction.LEFT )
				{
					if ( randomFramesEaten > 0 )
					{
						index--;
						randomFramesEaten--;
					}
					if ( index < 0 )
					{
						Log.i( getClass().getSimpleName(), "!!!!! 2 SECURITY !!!!!" );
						index = 0;
					}
					if ( randomFramesEaten == 0 )
					{
						/* increase idle */
						idleElapsedTime += elapsedTime;
						if ( idleElapsedTime > idleTime )
						{
							idleElapsedTime = 0;
							randomize();
							dir = Direction.RIGHT;
						}
					}
				}
				// Look time runs in both directions; when it passes lookTime the stage switches to
				// alert at the alert step interval, whatever turn was pending.
				lookElapsedTime += elapsedTime;
				if ( lookElapsedTime > lookTime )
				{
					Log.i( getClass().getSimpleName(), "LOOK TIME ENDED !!!! ABOUT TO ALERT  !!!!" );
					lookElapsedTime = 0;
					dir = Direction.RIGHT;
					/* alert */
					stage = STAGE_ALERT;
					setInterval( DifficultyHelper.getAlertInterval( girlId ) );
				}
			}
			else if ( stage == STAGE_ALERT )
			{
				/* increase index while less than length */
				index++;
				// Once the last frame is reached the index is held there, and each further step
				// adds to the alert hold time.
				if ( index == sprites.length )
				{
					index = sprites.length - 1;
					/* increase time */
					alertElapsedTime += elapsedTime;
					if ( alertElapsedTime > alertTime )
					{
						alertElapsedTime = 0;
						dir = Direction.LEFT;
						stage = STAGE_BACK_TO_LOOK;
						// Leaves alert at the normal interval; the back stage then lowers the
						// index one frame per step.
						setInterval( DifficultyHelper.getNormalInterval( girlId ) );
						Log.i( getClass().getSimpleName(),
								"ALERT TIME ENDED !!!! STAGE_BACK_TO_LOOK  !!!!" );
					}
				}
			}
			else if ( stage == STAGE_BACK_TO_LOOK )
			{
				index--;
				// The equality test relies on the index falling by one from length-1, which starts
				// above length/3 for any strip of two or more frames.
				if ( index == sprites.length / 3 )
				{
					stage = STAGE_LOOK;
					randomize();
					// nextInt(10) yields 0..9, so 5..9 picks left and 0..4 picks right, an even
					// split.
					if ( rand.nextInt( 10 ) >= 5 )
					{
						dir = Direction.LEFT;
						Log.i( getClass().getSimpleName(), " STAGE LOOK - go LEFT" );
					}
					else
					{
						dir = Direction.RIGHT;
						Log.i( getClass().getSimpleName(), " STAGE LOOK - go RIGHT" );
					}
				}
			}
			elapsedTime = 0;
		}
		// The alert range is the top four frames; with 12 frames, indexes 8..11 set
		// gameScreen.alert.
		if ( index > ( sprites.length - 5 ) )
		{
			gameScreen.alert = true;
			if ( doVibra )
			{
				if ( manager.vibraEnabled )
				{
					manager.vibra( 1000L );
				}
				doVibra = false;
			}
		}
		else
		{
			gameScreen.alert = false;
			if ( !doVibra )
			{
				doVibra = true;
			}
		}
	}

	@Override
	public void draw( Canvas pCanvas )
	{
		// Save and restore keep the translation from affecting later drawing.
		pCanvas.save();
		pCanvas.translate( transX, transY );
		pCanvas.drawBitmap( sprites[index], 0, 0, null );
		pCanvas.restore();
	}

	@Override
	public void input()
	{

	}

	@Override
	public void onBackPressed()
	{

	}

	@Override
	protected void touchDown( int pX, int pY )
	{

	}

	@Override
	protected void touchUp( int pX, int pY )
	{

	}

	@Override
	protected void touchMove( int pX, int pY )
	{

	}

}
