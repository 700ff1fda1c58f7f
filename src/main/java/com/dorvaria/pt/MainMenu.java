/*
 * Serves as one menu screen whose content depends on mode: the main menu, options toggles, about
 * text, or a grid of links to other titles. mode must be set before init, because init builds
 * bitmaps and buttons only for that mode. Every mode other than the main menu also gets a back
 * button, and draw and the touch handlers branch on the same mode. Touch down marks the button
 * under the point as pressed and touch up acts on pressed buttons, except the link grid, which
 * acts on touch down. Changing mode reuses the manager's MAIN_MENU screen: its mode is set and it
 * is handed to the view as the next screen.
 */
package com.dorvaria.pt;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.Log;

import com.fazzidice.game.ImageFont;
import com.fazzidice.game.PersistManager;
import com.fazzidice.game.ScreenObject;
import com.fazzidice.game.SingleImageButton;
import com.fazzidice.game.StateImageButton;

import java.util.HashMap;
import java.util.Map;

public class MainMenu extends AbstractScreen
{

	/**
	 * Mode codes compared against mode; they are public static but not final.
	 */
	public static int MODE_MENU = 0;

	public static int MODE_OPTIONS = 1;

	public static int MODE_ABOUT = 2;

	public static int MODE_FREE_GAMES = 3;

	private Bitmap background;

	private StateImageButton play;

	private Bitmap bgGirlLeft;

	private Bitmap bgGirlRight;

	/**
	 * Main menu buttons by index: 0 options, 1 about, 2 exit, the order touchUp relies on.
	 */
	private StateImageButton buttons[];

	/**
	 * Index 0 is the on button and 1 the off button; musicIndex picks the one drawn and tested for
	 * touch, and vibra with vibraIndex works the same way.
	 */
	private StateImageButton music[];

	private StateImageButton vibra[];

	private StateImageButton back;

	private Bitmap logo;

	private Bitmap optionLabel;

	private Bitmap aboutLabel;

	private Bitmap fgLabel;

	private String[] aboutLines;

	private int musicIndex;

	private int vibraIndex;

	private SingleImageButton freeGames[];

	/**
	 * Offsets applied in draw, so all layout coordinates are relative to the background's top-left
	 * corner.
	 */
	private int transX;

	private int transY;

	private int twidth;

	private int theight;

	private int mode;

	public MainMenu( GameManager pMgr, Resources pRes, float pWidth, float pHeight )
	{
		super( pMgr, pRes, pWidth, pHeight );
	}

	/**
	 * Takes effect on the next init; fields already built for another mode are not rebuilt here.
	 */
	public void setMode( int mode )
	{
		this.mode = mode;
	}

	@Override
	public void dispose()
	{
		screenState = ScreenObject.State.TO_REMOVE;
		background = null;
		logo = null;
		bgGirlRight = null;
		bgGirlLeft = null;
		if ( play != null )
		{
			play.dispose();
		}
		play = null;
		if ( buttons != null )
		{
			for ( int i = 0; i < buttons.length; i++ )
			{
				buttons[i].dispose();
			}
			buttons = null;
		}
		optionLabel = null;
		if ( music != null )
		{
			music[0].dispose();
			music[1].dispose();
			music[0] = null;
			music[1] = null;
		}
		music = null;
		if ( vibra != null )
		{
			vibra[0].dispose();
			vibra[1].dispose();
			vibra[0] = null;
			vibra[1] = null;
		}
		vibra = null;
		if ( back != null )
		{
			back.dispose();
		}
		back = null;
		aboutLabel = null;
		fgLabel = null;
		if ( freeGames != null )
		{
			for ( int i = 0; i < freeGames.length; i++ )
			{
				freeGames[i].dispose();
			}
		}
		freeGames = null;
	}

	@Override
	public void init()
	{
		BitmapFactory.Options ops = new BitmapFactory.Options();
		// inPurgeable lets the platform reclaim decoded pixel memory under memory pressure.
		ops.inPurgeable = true;
		/* background */
		background = BitmapFactory.decodeResource( resources, R.drawable.background, ops );
		// Offsets come from the inherited helper using the screen size and the background size;
		// twidth and theight then fix the layout area to the background.
		transX = transX( width, background.getWidth() );
		transY = transX( height, background.getHeight() );
		twidth = background.getWidth();
		theight = background.getHeight();
		/* logo */
		logo = BitmapFactory.decodeResource( resources, R.drawable.logo, ops );
		/* girls */
		bgGirlRight = BitmapFactory.decodeResource( resources, R.drawable.girl_menu_right, ops );
		bgGirlLeft = BitmapFactory.decodeResource( resources, R.drawable.girl_menu_left, ops );
		if ( mode == MODE_MENU )
		{
			/* play */
			Bitmap[] playGfx = new Bitmap[2];
			playGfx[0] = BitmapFactory.decodeResource( resources, R.drawable.play_btn, ops );
			playGfx[1] = BitmapFactory.decodeResource( resources, R.drawable.play_btn_select, ops );
			// Play is centred on the background by subtracting half its own size from the centre
			// point.
			play = StateImageButton.create( playGfx, ( twidth / 2 ) - ( playGfx[0].getWidth() / 2 ),
					( theight / 2 ) - ( playGfx[0].getHeight() / 2 ), false );
			buttons = new StateImageButton[3];
			/* options */
			Bitmap[] optionsGfx = new Bitmap[2];
			optionsGfx[0] = BitmapFactory.decodeResource( resources, R.drawable.options_btn, ops );
			optionsGfx[1] = BitmapFactory.decodeResource( resources, R.drawable.options_btn_select,
					ops );
			int buttonH;
			// Taller backgrounds keep the row 2.25 button heights above the bottom edge, shorter
			// ones 3; e.g. theight 320 with 40-pixel buttons gives 320 - 90 = 230, or 320 - 120 =
			// 200.
			if ( GameManager.BG_H > 240 )
			{
				buttonH = theight - ( ( optionsGfx[0].getHeight() * 9 ) / 4 );
			}
			else
			{
				buttonH = theight - ( ( optionsGfx[0].getHeight() * 12 ) / 4 );
			}
			// All three use the options width w, so left edges at centre-1.5w, centre-0.5w and
			// centre+0.5w form a row centred on the background when the three bitmaps share that
			// width.
			buttons[0] = StateImageButton.create( optionsGfx,
					( twidth / 2 ) - ( ( optionsGfx[0].getWidth() * 3 ) / 2 ), buttonH, false );
			/* about */
			Bitmap[] aboutGfx = new Bitmap[2];
			aboutGfx[0] = BitmapFactory.decodeResource( resources, R.drawable.about_btn, ops );
			aboutGfx[1] = BitmapFactory.decodeResource( resources, R.drawable.about_btn_select, ops );
			buttons[1] = StateImageButton.create( aboutGfx,
					( twidth / 2 ) - ( optionsGfx[0].getWidth() / 2 ), buttonH, false );
			/* exit */
			Bitmap[] exitGfx = new Bitmap[2];
			exitGfx[0] = BitmapFactory.decodeResource( resources, R.drawable.exit_btn, ops );
			exitGfx[1] = BitmapFactory.decodeResource( resources, R.drawable.exit_btn_select, ops );
			buttons[2] = StateImageButton.create( exitGfx,
					( twidth / 2 ) + ( optionsGfx[0].getWidth() / 2 ), buttonH, false );
		}
		else if ( mode == MODE_OPTIONS )
		{
			optionLabel = BitmapFactory.decodeResource( resources, R.drawable.options_menu, ops );
			music = new StateImageButton[2];
			Bitmap[] musicOnGfx = new Bitmap[2];
			musicOnGfx[0] = BitmapFactory.decodeResource( resources, R.drawable.musicon_btn, ops );
			musicOnGfx[1] = BitmapFactory.decodeResource( resources, R.drawable.musicon_btn_select,
					ops );
			Bitmap[] musicOffGfx = new Bitmap[2];
			musicOffGfx[0] = BitmapFactory.decodeResource( resources, R.drawable.musicoff_btn, ops );
			musicOffGfx[1] = BitmapFactory.decodeResource( resources, R.drawable.musicoff_btn_select,
					ops );
			// Music's right edge and vibra's left edge meet at the centre line, placing the pair
			// side by side on one row.
			int leftMusic = ( ( twidth / 2 ) - musicOnGfx[0].getWidth() );
			int top = ( ( theight / 2 ) - ( musicOnGfx[0].getHeight() / 2 ) );
			// The shown index is 0 when the manager's flag is on and 1 when it is off, so the
			// displayed button reflects the current setting.
			musicIndex = 1;
			/*
			 * reflect the current music and vibra state
			 */
			if ( manager.musicEnabled )
			{
				musicIndex = 0;
			}
			else
			{
				musicIndex = 1;
			}
			vibraIndex = 1;
			if ( manager.vibraEnabled )
			{
				vibraIndex = 0;
			}
			else
			{
				vibraIndex = 1;
			}
			// On and off buttons share one position; only the indexed one is drawn.
			music[0] = StateImageButton.create( musicOnGfx, leftMusic, top, false );
			music[1] = StateImageButton.create( musicOffGfx, leftMusic, top, false );
			vibra = new StateImageButton[2];
			Bitmap[] vibraOnGfx = new Bitmap[2];
			vibraOnGfx[0] = BitmapFactory.decodeResource( resources, R.drawable.vibraon_btn, ops );
			vibraOnGfx[1] = BitmapFactory.decodeResource( resources, R.drawable.vibraon_btn_select,
					ops );
			Bitmap[] vibraOffGfx = new Bitmap[2];
			vibraOffGfx[0] = BitmapFactory.decodeResource( resources, R.drawable.vibraoff_btn, ops );
			vibraOffGfx[1] = BitmapFactory.decodeResource( resources,
					R.drawable.vibraoff_btn_select, ops );
			int leftVibra = ( ( twidth / 2 ) );
			vibra[0] = StateImageButton.create( vibraOnGfx, leftVibra, top, false );
			vibra[1] = StateImageButton.create( vibraOffGfx, leftVibra, top, false );
		}
		else if ( mode == MODE_ABOUT )
		{
			aboutLabel = BitmapFactory.decodeResource( resources, R.drawable.about_menu, ops );
			// Wraps the about string to 60 percent of the background width with the manager's
			// image font, e.g. 288 pixels for a 480-wide background.
			aboutLines = manager.imageFont.wrap( resources.getString( R.string.about_text ),
					( twidth * 60 / 100 ) );
		}
		else if ( mode == MODE_FREE_GAMES )
		{
			fgLabel = BitmapFactory.decodeResource( resources, R.drawable.freegames_menu, ops );
			// Eight link buttons in a 4 by 2 grid; columns start at centre-2w, centre-w, centre
			// and centre+w using the width w of the first image, so every image is placed as if it
			// were that wide.
			freeGames = new SingleImageButton[8];
			Bitmap gs = BitmapFactory.decodeResource( resources, R.drawable.free_gs, ops );
			int y_1 = ( theight / 4 ) - ( gs.getHeight() / 2 );
			// Rows are centred on a quarter and five eighths of the height; with theight 320 those
			// centres are 80 and 200.
			int y_2 = ( theight / 2 ) + ( theight / 8 ) - ( gs.getHeight() / 2 );
			freeGames[0] = new SingleImageButton( ( twidth / 2 ) - ( gs.getWidth() * 2 ), y_1, gs );
			freeGames[1] = new SingleImageButton( ( twidth / 2 ) - gs.getWidth(), y_1, BitmapFactory
					.decodeResource( resources, R.drawable.free_bj, ops ) );
			freeGames[2] = new SingleImageButton( ( twidth / 2 ), y_1, BitmapFactory.decodeResource(
					resources, R.drawable.free_tm, ops ) );
			freeGames[3] = new SingleImageButton( ( twidth / 2 ) + gs.getWidth(), y_1,
					BitmapFactory.decodeResource( resources, R.drawable.free_sv, ops ) );
			freeGames[4] = new SingleImageButton( ( twidth / 2 ) - ( gs.getWidth() * 2 ), y_2,
					BitmapFactory.decodeResource( resources, R.drawable.free_bg2, ops ) );
			freeGames[5] = new SingleImageButton( ( twidth / 2 ) - gs.getWidth(), y_2,
					BitmapFactory.decodeResource( resources, R.drawable.free_bg3, ops ) );
			freeGames[6] = new SingleImageButton( ( twidth / 2 ), y_2, BitmapFactory.decodeResource(
					resources, R.drawable.free_ht, ops ) );
			freeGames[7] = new SingleImageButton( ( twidth / 2 ) + gs.getWidth(), y_2,
					BitmapFactory.decodeResource( resources, R.drawable.free_hc, ops ) );
		}
		// Back sits flush in the bottom-right corner of the background.
		if ( ( mode == MODE_OPTIONS ) || ( mode == MODE_FREE_GAMES ) || ( mode == MODE_ABOUT ) )
		{
			Bitmap[] backGfx = new Bitmap[2];
			backGfx[0] = BitmapFactory.decodeResource( resources, R.drawable.back_btn, ops );
			backGfx[1] = BitmapFactory.decodeResource( resources, R.drawable.back_btn_select, ops );
			back = StateImageButton.create( backGfx, twidth - backGfx[0].getWidth(), theight
					- backGfx[0].getHeight(), false );
		}
		screenState = ScreenObject.State.READY;
	}

	@Override
	public void update( int pElapsed )
	{
	}

	private void drawBackground( Canvas pCanvas )
	{
		pCanvas.drawBitmap( background, 0, 0, null );
		// The link grid skips the logo and side figures, leaving room for its two rows.
		if ( mode != MODE_FREE_GAMES )
		{
			pCanvas.drawBitmap( logo, ( twidth / 2 ) - ( logo.getWidth() / 2 ), 0, null );
			pCanvas.drawBitmap( bgGirlLeft, 0, ( theight / 2 ) - ( bgGirlLeft.getHeight() / 2 ), null );
			pCanvas.drawBitmap( bgGirlRight, twidth - bgGirlRight.getWidth(),
					( theight / 2 ) - ( bgGirlRight.getHeight() / 2 ), null );
		}
	}

	private void drawMenu( Canvas pCanvas )
	{
		pCanvas.drawBitmap( play.bitmap(), play.rect().left, play.rect().top, null );
		for ( int i = 0; i < buttons.length; i++ )
		{
			StateImageButton b = buttons[i];
			pCanvas.drawBitmap( b.bitmap(), b.rect().left, b.rect().top, null );
		}
	}

	private void drawOptions( Canvas pCanvas )
	{
		pCanvas.drawBitmap( optionLabel, 0, ( theight / 2 ) - ( optionLabel.getHeight() / 2 ), null );
		// Only the indexed button of each pair is drawn, matching what the touch handlers test.
		pCanvas.drawBitmap( music[musicIndex].bitmap(), music[musicIndex].rect().left,
				music[musicIndex].rect().top, null );
		pCanvas.drawBitmap( vibra[vibraIndex].bitmap(), vibra[vibraIndex].rect().left,
				vibra[vibraIndex].rect().top, null );
		pCanvas.drawBitmap( back.bitmap(), back.rect().left, back.rect().top, null );
	}

	private void drawAbout( Canvas pCanvas )
	{
		pCanvas.drawBitmap( aboutLabel, 0, ( theight / 2 ) - ( aboutLabel.getHeight() / 2 ), null );
		pCanvas.drawBitmap( back.bitmap(), back.rect().left, back.rect().top, null );
		// Text lines are anchored horizontally centred at the background's middle, starting a
		// third of the way down.
		manager.imageFont.write( pCanvas, aboutLines, twidth / 2, theight / 3, ImageFont.HCENTER, 0, 0 );
	}

	private void drawFreeGames( Canvas pCanvas )
	{
		pCanvas.drawBitmap( fgLabel, 0, ( theight / 2 ) - ( fgLabel.getHeight() / 2 ), null );
		pCanvas.drawBitmap( back.bitmap(), back.rect().left, back.rect().top, null );
		for ( int i = 0; i < freeGames.length; i++ )
		{
			SingleImageButton b = freeGames[i];
			pCanvas.drawBitmap( b.bitmap(), b.rect().left, b.rect().top, null );
		}
	}

	@Override
	public void draw( Canvas pCanvas )
	{
		pCanvas.save();
		// The translation is undone by restore, so drawing after this screen is not offset.
		pCanvas.translate( transX, transY );
		drawBackground( pCanvas );
		if ( mode == MODE_MENU )
		{
			drawMenu( pCanvas );
		}
		else if ( mode == MODE_OPTIONS )
		{
			drawOptions( pCanvas );
		}
		else if ( mode == MODE_ABOUT )
		{
			drawAbout( pCanvas );
		}
		else if ( mode == MODE_FREE_GAMES )
		{
			drawFreeGames( pCanvas );
		}
		pCanvas.restore();
	}

	@Override
	public void input()
	{
	}

	@Override
	public void onBackPressed()
	{
		// In the main menu back ends the process; in any other mode it returns to the main menu.
		if ( mode == MODE_MENU )
		{
			System.exit( 0 );
		}
		else
		{
			// Relies on MAIN_MENU being a MainMenu, since the cast fails otherwise. Setting its
			// mode to MODE_MENU returns to the main menu.
			MainMenu menu = (MainMenu) manager.getScreen( GameManager.MAIN_MENU );
			menu.setMode( MODE_MENU );
			manager.view.setNextScreen( menu );
		}
	}

	@Override
	protected void touchDown( int pX, int pY )
	{
		if ( mode == MODE_MENU )
		{
			// Play and the three buttons are each tested, so any rect containing the point becomes
			// pressed.
			if ( play.rect().contains( pX, pY ) )
			{
				play.setPressed( true );
			}
			for ( int i = 0; i < buttons.length; i++ )
			{
				StateImageButton b = buttons[i];
				if ( b.rect().contains( pX, pY ) )
				{
					b.setPressed( true );
				}
			}
		}
		else if ( mode == MODE_OPTIONS )
		{
			// Only the visible button of each pair can become pressed.
			if ( music[musicIndex].rect().contains( pX, pY ) )
			{
				music[musicIndex].setPressed( true );
			}
			if ( vibra[vibraIndex].rect().contains( pX, pY ) )
			{
				vibra[vibraIndex].setPressed( true );
			}
		}
		else if ( mode == MODE_ABOUT )
		{

		}
		else if ( mode == MODE_FREE_GAMES )
		{
			for ( int i = 0; i < freeGames.length; i++ )
			{
				// Links open on touch down rather than on release; overlapping rects would each
				// open.
				if ( freeGames[i].rect().contains( pX, pY ) )
				{
					goToBonus( i );
				}
			}
		}
		// The back button is shared by all modes other than the main menu.
		if ( ( mode == MODE_FREE_GAMES ) || ( mode == MODE_ABOUT ) || ( mode == MODE_OPTIONS ) )
		{
			if ( back.rect().contains( pX, pY ) )
			{
				back.setPressed( true );
			}
		}
	}

	@Override
	protected void touchUp( int pX, int pY )
	{
		if ( mode == MODE_MENU )
		{
			// Options and about switch screens here, and exit ends the process.
			for ( int i = 0; i < buttons.length; i++ )
			{
				StateImageButton b = buttons[i];
				if ( b.isPressed() )
				{
					// Options and about open a new MAIN_MENU in that mode. Exit ends the
					// process.
					if ( i == 0 )
					{
						MainMenu menu = (MainMenu) manager.getScreen( GameManager.MAIN_MENU );
						menu.setMode( MODE_OPTIONS );
						manager.view.setNextScreen( menu );
					}
					else if ( i == 1 )
					{
						MainMenu menu = (MainMenu) manager.getScreen( GameManager.MAIN_MENU );
						menu.setMode( MODE_ABOUT );
						manager.view.setNextScreen( menu );
					}
					else if ( i == 2 )
					{
						Log.i( getClass().getSimpleName(), "EXIT" );
						System.exit( 0 );
					}
				}
			}
			// Play clears its pressed flag before switching to SELECTION.
			if ( play.isPressed() )
			{
				manager.view.setNextScreen( manager.getScreen( GameManager.SELECTION ) );
				play.setPressed( false );
				return;
			}
		}
		else if ( mode == MODE_OPTIONS )
		{
			// A toggle clears the press, flips the index and the manager flag together, saves the
			// new value to the settings store, then starts or pauses music to match.
			if ( music[musicIndex].isPressed() )
			{
				music[musicIndex].setPressed( false );
				if ( musicIndex == 0 )
				{
					musicIndex = 1;
					manager.musicEnabled = false;
				}
				else if ( musicIndex == 1 )
				{
					manager.musicEnabled = true;
					musicIndex = 0;
				}
				// Clears the newly shown button as well, so it starts unpressed.
				music[musicIndex].setPressed( false );
				Log.i( getClass().getSimpleName(), "manager.musicEnabled -> " + manager.musicEnabled );
				/* update settings */
				Map<String, Object> params = new HashMap<String, Object>();
				params.put( "musicEnabled", manager.musicEnabled );
				// Each toggle passes only its own changed key to saveParams.
				PersistManager.saveParams( manager.activity, "settings", params );
				if ( manager.musicEnabled )
				{
					manager.playMusic();
				}
				else
				{
					manager.pauseMusic();
				}
			}
			// The vibra toggle follows the music one; enabling it gives a short vibration as
			// feedback, and disabling does nothing further.
			if ( vibra[vibraIndex].isPressed() )
			{
				vibra[vibraIndex].setPressed( false );
				if ( vibraIndex == 0 )
				{
					vibraIndex = 1;
					manager.vibraEnabled = false;
				}
				else if ( vibraIndex == 1 )
				{
					vibraIndex = 0;
					manager.vibraEnabled = true;
				}
				vibra[vibraIndex].setPressed( false );
				Log
						.i( getClass().getSimpleName(), "manager.vibraEnabled -> "
								+ manager.vibraEnabled );
				/* update settings */
				Map<String, Object> params = new HashMap<String, Object>();
				params.put( "vibraEnabled", manager.vibraEnabled );
				PersistManager.saveParams( manager.activity, "settings", params );
				if ( manager.vibraEnabled )
				{
					manager.vibra( 500L );
				}
			}
		}
		else if ( mode == MODE_ABOUT )
		{
		}
		if ( ( mode == MODE_FREE_GAMES ) || ( mode == MODE_ABOUT ) || ( mode == MODE_OPTIONS ) )
		{
			// Back returns to the main menu the same way onBackPressed does.
			if ( back.isPressed() )
			{
				MainMenu menu = (MainMenu) manager.getScreen( GameManager.MAIN_MENU );
				menu.setMode( MODE_MENU );
				manager.view.setNextScreen( menu );
			}
		}
	}

	@Override
	protected void touchMove( int pX, int pY )
	{

	}

	/**
	 * Maps a grid slot 0..7 to a package name and asks the system to open its store listing; an id
	 * outside that range leaves the name empty.
	 */
	private void goToBonus( int id )
	{
		String pname = "";
		if ( id == 0 )
		{
			pname = "com.dorvaria.gs";
		}
		else if ( id == 1 )
		{
			// Displays 240 pixels wide or narrower get the same title in slot 1 as in slot 5.
			if ( PeepingTommyActivity.DISP_WIDTH <= 240 )
			{
				pname = "com.dorvaria.smack3";
			}
			else
			{
				pname = "com.synapsis.blackjack";
			}
		}
		else if ( id == 2 )
		{
			pname = "com.dorvaria.touchmeads";
		}
		else if ( id == 3 )
		{
			pname = "com.dorvaria.vampsfr1";
		}
		else if ( id == 4 )
		{
			pname = "com.dorvaria.smack2";
		}
		else if ( id == 5 )
		{
			pname = "com.dorvaria.smack3";
		}
		else if ( id == 6 )
		{
			pname = "com.dorvaria.halloweentot";
		}
		else if ( id == 7 )
		{
			pname = "com.dorvaria.halloweencandy";
		}
		try
		{
			// If no installed app handles the market scheme, startActivity throws
			// ActivityNotFoundException, which the catch below logs.
			Uri marketUri = Uri.parse( "market://details?id=" + pname );
			Intent marketIntent = new Intent( Intent.ACTION_VIEW ).setData( marketUri );
			manager.activity.startActivity( marketIntent );
		}
		catch ( Throwable e )
		{
			Log.e( getClass().getSimpleName(), "Failed to load ads", e );
		}
	}

}
