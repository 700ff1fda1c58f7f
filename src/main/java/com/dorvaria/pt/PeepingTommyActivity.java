/*
 * Hosts the game in a title-less window: it records the display size in static fields, builds a
 * GameManager around the layout's GameView, shows a ProgressScreen and hands the view the splash
 * screen as the next one. Back presses go to the manager's view when there is one. Resume turns
 * sound on and may restart music, and pause stops music and turns sound off.
 */
package com.dorvaria.pt;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.fazzidice.game.GameView;

public class PeepingTommyActivity extends Activity {

	private GameManager manager;
	public static float DISP_WIDTH;
	public static float DISP_HEIGHT;
	
	@Override
	public void onCreate(final Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Must run before setContentView below, since Android rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		
		//read screen size
		Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DISP_WIDTH = display.getWidth();
		DISP_HEIGHT = display.getHeight();
    	
		setContentView(R.layout.main);    	
		final GameView view = findViewById(R.id.gameview);
		
		//init game manager
		manager = new GameManager(getResources(), this, view, DISP_WIDTH, DISP_HEIGHT);
			
		//show progress screen
		ProgressScreen pr = new ProgressScreen(getResources(), DISP_WIDTH, DISP_HEIGHT);
		pr.init();
		view.setProgressScreen(pr);

		 view.setNextScreen(manager.getScreen(GameManager.SPLASH));
		
	}
	
	
	@Override
	public void onBackPressed() {
		// Falls back to the default back behaviour whenever the manager or its view is missing.
		if(manager!=null){
			if(manager.view!=null)
				manager.view.onBackPressed();
			else
				super.onBackPressed();
		}
		else
			super.onBackPressed();
	    
	}
	
	@Override
	protected void onPostResume() {
		super.onPostResume();
		
		// Sound is turned back on at every resume, but music restarts only if enabled and the
		// current screen is none of the splash, progress or sound screens.
		manager.soundEnabled = true;
		try{
		if(manager.view.getCurrentScreen()!=null && !(manager.view.getCurrentScreen() instanceof SplashScreen) && !(manager.view.getCurrentScreen() instanceof ProgressScreen) && !(manager.view.getCurrentScreen() instanceof SoundScreen) ){
			if(manager.musicEnabled)
				manager.playMusic();
		}

		}catch(Throwable e){
			
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Music is paused before sound is turned off.
		if(manager.musicEnabled)
			manager.pauseMusic();
		manager.soundEnabled = false;
	}
}
