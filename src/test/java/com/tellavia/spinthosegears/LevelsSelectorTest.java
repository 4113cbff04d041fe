/*
 * Opens level selection with max_level 2 and a stored score of 57 for level 1. The scores read 57
 * and 0, and the locked level 4 leaves the screen as it is. The back button and the back key both
 * return to the menu, and level 3, one past max_level, starts.
 */
package com.tellavia.spinthosegears;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelsSelectorTest
{
	@Test
	public void opensTheSolvedLevelsAndTheNextWithTheirBestScores()
	{
		Player.prefs().edit().putInt("max_level", 2).putInt("level_score1", 57).commit();
		Player player = new Player().toMenu();
		RenderThread game = player.game;
		LevelsSelector selector = game.levelSelector;

		player.tap(game.menu.newGame);
		assertEquals(game.GAME_STATE_SELECT_LEVEL, game.gameState);
		assertEquals("57", selector.levelScores[0].m_text);
		assertEquals("0", selector.levelScores[1].m_text);

		player.tap(selector.levelNumbers[3]);	// locked
		assertEquals(game.GAME_STATE_SELECT_LEVEL, game.gameState);
		player.tap(selector.backMenu);
		assertEquals(game.GAME_STATE_MENU, game.gameState);
		player.tap(game.menu.newGame);
		player.back();
		assertEquals(game.GAME_STATE_MENU, game.gameState);

		player.tap(game.menu.newGame);
		// Index 2 is level 3.
		player.tap(selector.levelNumbers[2]);
		assertEquals(game.GAME_STATE_GAME, game.gameState);
		assertEquals("003", game.puzzle.levelIndicator.levelNumberText.m_text);
	}
}
