package com.tellavia.spinthosegears;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The README's start: launches the game under Robolectric, which stands in for the phone, plays the
// GL thread's part through the splash and prints what the screen then shows. Not one of the tests.
@RunWith(RobolectricTestRunner.class)
public class StartGame
{
	/**
	 * Indexed by gameState, so the order must match the values of the GAME_STATE_ constants.
	 */
	static final String[] STATES = { "splash", "main menu", "level", "upgrade", "level selection", "about" };

	@Test
	public void start()
	{
		Player player = new Player();
		RenderThread game = player.game;
		System.out.println("Spin Those Gears " + BuildConfig.VERSION_NAME + " on a 1920x1080 surface");
		System.out.println("splash: " + game.splash.subHeading.m_text);

		// The splash line is read before the 2.2 s that lead to the menu.
		player.toMenu();
		MainMenu menu = game.menu;
		System.out.println("screen: " + STATES[game.gameState]);
		System.out.println("  [" + menu.newGame.m_text + "]");
		System.out.println("  [" + menu.resumeGame.m_text + "]");
		System.out.println("  [" + menu.upgradeGame.m_text + "]" + (menu.levelsPurchased ? " (purchased)" : ""));
		System.out.println("  [" + menu.aboutGame.m_text + "]");
	}
}
