/*
 * Launches the game and plays 100 ms frames: after 1.5 s the splash still shows, at 2.2 s the main
 * menu does, and the back key on the menu finishes the activity.
 */
package com.tellavia.spinthosegears;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
	@Test
	public void splashLeadsToMenuAndBackKeyLeavesTheApp()
	{
		Player player = new Player();
		RenderThread game = player.game;

		player.play(1.5f);
		assertEquals(game.GAME_STATE_SPLASH, game.gameState);
		assertEquals("A puzzle of turning gears", game.splash.subHeading.m_text);

		// The 0.7 s more makes 2.2 s in all, as Player.toMenu plays.
		player.play(0.7f);
		assertEquals(game.GAME_STATE_MENU, game.gameState);
		assertEquals("New game", game.menu.newGame.m_text);
		assertEquals("About", game.menu.aboutGame.m_text);

		assertFalse(player.activity.isFinishing());
		player.back();
		assertTrue(player.activity.isFinishing());
	}
}
