/*
 * Runs the game's screen flow from the GL render callbacks, using one integer, gameState, to
 * choose which screen is updated, drawn and given touches. onSurfaceCreated builds the renderer
 * and texture manager. onSurfaceChanged then creates every screen's visuals once, in the expected
 * orientation, and onDrawFrame only clears until that is done. Touch, back-press and purchase
 * callbacks move gameState between screens. saveState forces the menu state and stores puzzle
 * progress, and resumeState reloads it and clears visualsCreated so the visuals are rebuilt.
 */
package com.tellavia.spinthosegears;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RenderThread implements GLSurfaceView.Renderer
{
	private Context			context;
	private TextureManager	textureManager;
	private Renderer		renderer;
	
	// Game sections.
	public SplashScreen		splash;
	public MainMenu			menu;
	public LevelsSelector	levelSelector;
	public GearPuzzle		puzzle;
	public AboutGame		about;
	
	/**
	 * Values for gameState. They are instance fields, not static, so other code reaches them
	 * through a RenderThread object.
	 */
	public final int		GAME_STATE_SPLASH		= 0;
	public final int		GAME_STATE_MENU			= 1;
	public final int		GAME_STATE_GAME			= 2; 
	public final int		GAME_STATE_UPGRADE		= 3;
	public final int		GAME_STATE_SELECT_LEVEL	= 4;
	public final int		GAME_STATE_ABOUT		= 5;
	/**
	 * Set by onSurfaceChanged after all screens have visuals, and cleared by resumeState. While
	 * false, onDrawFrame only clears the screen.
	 */
	public boolean			visualsCreated			= false;
	public int				gameState				= GAME_STATE_SPLASH;
	
	// Timing
	private long			lastTime;
	
	// Constructor
 	public RenderThread(Context c)
	{
		context = c;
 		splash = new SplashScreen(c);
 		menu = new MainMenu(c);
		levelSelector = new LevelsSelector(c);
 		puzzle = new GearPuzzle(c);
 		about = new AboutGame(c);
 		
 		// Timing.
 		lastTime = SystemClock.uptimeMillis();
	}

 	// Renderer implementation
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		// A new renderer and texture manager are made on each surface creation; createVisuals in
		// onSurfaceChanged needs both, so this must run first.
		renderer = new Renderer();
		textureManager = new TextureManager(context, renderer);
	}
	
	/**
	 * Returns true when the press was used to go back to the menu. It returns false on the splash,
	 * menu and upgrade states, leaving the press to the caller.
	 */
	public boolean onBackPressed()
	{
		// See if some pop-up is shown & wanna dismiss one.
		if (gameState == GAME_STATE_SELECT_LEVEL)
		{
			gameState = GAME_STATE_MENU;
			return true;
		}
		
		// See if a level is being played and wanna go back.
		if (gameState == GAME_STATE_GAME)
		{
			gameState = GAME_STATE_MENU;
			puzzle.unfocused();
			return true;
		}
		
		if (gameState == GAME_STATE_ABOUT)
		{
			gameState = GAME_STATE_MENU;
			return true;
		}
		
		return false;
	}
	
	@Override
	public void onDrawFrame(GL10 gl)
	{
		if (visualsCreated == false)
		{
			renderer.clear();
			return;
		}

		// Measure in seconds since last frame. With some limits.
		long currentTime = SystemClock.uptimeMillis();
		// Converts milliseconds to seconds, so a 16 ms gap gives 0.016. The result is clamped to
		// 0.005–0.1, so a 2 s stall counts as 0.1 and a zero gap as 0.005.
		float deltaTime = (currentTime - lastTime) * 0.001f;
		lastTime = currentTime;

		if (deltaTime <= 0.005f)
			deltaTime = 0.005f;
		if (deltaTime > 0.1f)
			deltaTime = 0.1f;
		
		// Prepare rendering.
		renderer.clear();
		renderer.useShader(null);
		renderer.set2DProjection();

		// Render every game screen/service.
		if (gameState == GAME_STATE_SPLASH)
		{
			splash.update(deltaTime);
			splash.render();
			
			// The splash moves to the menu on its own once isFinished is true, and it takes no
			// touches.
			if (splash.isFinished())
				gameState = GAME_STATE_MENU;
		}
		else if (gameState == GAME_STATE_MENU)
		{
			puzzle.render();			// Keep puzzle render for sake of background rendering.
			
			menu.update(deltaTime);
			menu.render();
		}
		else if (gameState == GAME_STATE_SELECT_LEVEL)
		{
			puzzle.render();			// Keep puzzle render for sake of background rendering.
			
			// The menu keeps updating but is not rendered here; only the level selector is drawn
			// over the puzzle background.
			menu.update(deltaTime);
			levelSelector.update(deltaTime);
			levelSelector.render();
		}
		else if (gameState == GAME_STATE_UPGRADE)
		{
			puzzle.render();			// Keep puzzle render for sake of background rendering.

			menu.update(deltaTime);
			menu.render();
		}
		else if (gameState == GAME_STATE_GAME)
		{
			menu.update(deltaTime);
			puzzle.update(deltaTime);
			puzzle.render();
		}
		else if (gameState == GAME_STATE_ABOUT)
		{
			menu.update(deltaTime);
			puzzle.render();
			
			about.render();
		}
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		renderer.setViewport(0, 0, width, height);
	
		// Visuals are built only when the surface shape matches Globals.orientation, and a square
		// surface matches both. For example, 1080x1920 under landscape is skipped until a wider
		// surface arrives.
		boolean correctOrientation = (width >= height && Globals.orientation == Globals.Orientation.ORIENTATION_LANDSCAPE)
			|| (width <= height && Globals.orientation == Globals.Orientation.ORIENTATION_PORTRAIT);
		
		// Once visuals exist, later size changes only update the viewport.
		if (visualsCreated == true || correctOrientation == false)
			return;

		// Layout is designed for a 1920x1080 reference resolution.
		UIElement.setScreenDimensions(width, height, Globals.referenceWidth, Globals.referenceHeight);
		puzzle.createVisuals(textureManager, renderer, width, height);
		splash.createVisuals(textureManager, renderer, width, height);
		menu.createVisuals(textureManager, renderer, width, height);
		about.createVisuals(textureManager, renderer, width, height);
		levelSelector.createVisuals(textureManager, renderer, width, height);
		
		// After this the state machine starts in the splash state, which ends when the splash
		// reports it is finished.
		splash.show(2.0f);	// Show splash screen for some time.
		
		visualsCreated = true;
	}
	
	public void onPurchaseFinished(PurchaseRequestResult result)
	{
		// A result is shown only if the upgrade option started the purchase. Any result, even one
		// not matched below, returns to the menu.
		if (gameState != GAME_STATE_UPGRADE)
			return;
		
		if (result == PurchaseRequestResult.PURCHASE_ALREADY_DONE)
			menu.showPurchaseStatus("Already purchased");
		else if (result == PurchaseRequestResult.PURCHASE_PROBLEM)
			menu.showPurchaseStatus("Check network connectivity");
		else if (result == PurchaseRequestResult.PURCHASE_SUCCESS)
			menu.showPurchaseStatus("Purchase success");
		else if (result == PurchaseRequestResult.PURCHASE_TRY_LATER)
			menu.showPurchaseStatus("Try later");

		gameState = GAME_STATE_MENU;
	}
	
	public void onTouchEvent(MotionEvent event)
	{
		if (gameState == GAME_STATE_SPLASH)
		{
			// Splash screen doesn't care at this time.
		}
		else if (gameState == GAME_STATE_MENU)
		{
			int op = menu.onTouchEvent(event);
			if (op == MainMenu.RESULT_NEW_GAME)
			{
				// See how many levels are available.
				int levelAvailable = puzzle.getLevelAccomplishment() + 1;
				
				if (levelAvailable > 15)
				{
					if (puzzle.getLevelsPurchased() == false)
						levelAvailable = 15;
				}
				if (levelAvailable > 40)
					levelAvailable = 40;
				
				levelSelector.setAvailableLevels(levelAvailable);
				levelSelector.updateScoreTable(puzzle);
				gameState = GAME_STATE_SELECT_LEVEL;
			}
			else if (op == MainMenu.RESULT_RESUME_GAME)
			{
				switchToGame();
			}
			else if (op == MainMenu.RESULT_UPGRADE_GAME)
			{
				// The state is set before the purchase call so that onPurchaseFinished accepts the
				// result, and touches are ignored meanwhile.
				gameState = GAME_STATE_UPGRADE;
				
				((MainActivity)context).invokeLevelsPurchase();
			}
			else if (op == MainMenu.RESULT_ABOUT_GAME)
			{
				gameState = GAME_STATE_ABOUT;
			}
		}
		else if (gameState == GAME_STATE_SELECT_LEVEL)
		{
			int levelSelect = levelSelector.onTouchEvent(event);
			if (levelSelect == LevelsSelector.RESULT_LEVEL_SELECTED)
			{
				// The puzzle is reset to the chosen level before it is focused.
				puzzle.reset(levelSelector.getSelectedLevel());
				switchToGame();
			}
			else if (levelSelect == LevelsSelector.RESULT_BACK)
				gameState = GAME_STATE_MENU;
		}
		else if (gameState == GAME_STATE_UPGRADE)
		{
			// Touches are ignored while a purchase is pending.
		}
		else if (gameState == GAME_STATE_GAME)
		{
			int puzzleOp = puzzle.onTouchEvent(event);
			if (puzzleOp == GearPuzzle.RESULT_MENU)
			{
				gameState = GAME_STATE_MENU;
				puzzle.unfocused();
			}
		}
		else if (gameState == GAME_STATE_ABOUT)
		{
			if (about.onTouchEvent(event) == AboutGame.RESULT_BACK)
				gameState = GAME_STATE_MENU;
		}
	}
	
	/**
	 * Focuses the puzzle on entry; the back and menu paths call unfocused when leaving it.
	 */
	public void switchToGame()
	{
		puzzle.focused();
		gameState = GAME_STATE_GAME;
	}
	
	// States.
	public void saveState()
	{
		// The app always resumes on the menu, never mid-level or mid-purchase. The puzzle is
		// unfocused before its state is written.
		gameState = GAME_STATE_MENU; // Always on menu.
		if (puzzle != null)
		{
			puzzle.unfocused();

			// resumeState reads the same preferences file name, so the two must stay in step.
			SharedPreferences preferences = context.getSharedPreferences("GearPuzzlePrefs", Context.MODE_PRIVATE);
			puzzle.saveState(preferences);
		}
	}
	
	public void resumeState()
	{
		if (puzzle != null)
		{
			SharedPreferences preferences = context.getSharedPreferences("GearPuzzlePrefs", Context.MODE_PRIVATE);
			puzzle.resumeState(preferences);
		}
		
		// Forces visuals to be created again on the next onSurfaceChanged of matching orientation.
		visualsCreated = false;
	}

}
