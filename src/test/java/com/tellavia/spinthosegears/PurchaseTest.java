/*
 * Drives the upgrade button against the billing stub, whose static ownedProducts set stands for
 * what the store account owns; each test fills it first and forgetPurchases empties it afterwards.
 * Without the product, levels stop at 15 whatever max_level says. Owned at launch, they open up to
 * max_level + 1, and a second upgrade only reports that. Bought during the flow, the game stays in
 * the UPGRADE state until the next frame brings the result, which is also saved as premium_levels.
 */
package com.tellavia.spinthosegears;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest
{
	@After
	public void forgetPurchases()
	{
		BillingClient.ownedProducts.clear();
	}

	static void assertStatus(Player player, String message)
	{
		// The outcome lands back on the menu, with the message set and a fade value above zero.
		assertEquals(player.game.GAME_STATE_MENU, player.game.gameState);
		assertEquals(message, player.game.menu.purchaseResult.m_text);
		assertTrue(player.game.menu.purchaseResultFadeState > 0.0f);
	}

	@Test
	public void unpaidUpgradeShowsItsMessageAndKeepsLevelsPast15Locked()
	{
		Player.prefs().edit().putInt("max_level", 20).commit();
		Player player = new Player().toMenu();
		RenderThread game = player.game;

		player.tap(game.menu.upgradeGame);
		assertStatus(player, "Check network connectivity");
		assertFalse(game.menu.levelsPurchased);

		player.tap(game.menu.newGame);
		assertEquals(15, game.levelSelector.availableLevels);
		// levelNumbers[15] is level 16, past the cap, so the tap leaves the selection open.
		player.tap(game.levelSelector.levelNumbers[15]);
		assertEquals(game.GAME_STATE_SELECT_LEVEL, game.gameState);
	}

	@Test
	public void aPurchaseOwnedAtStartUnlocksTheLevelsAndIsNotBoughtAgain()
	{
		BillingClient.ownedProducts.add(MainActivity.PREMIUM_LEVELS_ID);
		Player.prefs().edit().putInt("max_level", 20).commit();
		Player player = new Player().toMenu();
		RenderThread game = player.game;
		assertTrue(game.menu.levelsPurchased);

		player.tap(game.menu.upgradeGame);
		assertStatus(player, "Already purchased");

		player.tap(game.menu.newGame);
		assertEquals(21, game.levelSelector.availableLevels);
		player.tap(game.levelSelector.levelNumbers[20]);
		assertEquals("021", game.puzzle.levelIndicator.levelNumberText.m_text);
	}

	@Test
	public void aPurchaseMadeInTheFlowUnlocksTheLevels()
	{
		Player player = new Player().toMenu();
		assertFalse(player.game.menu.levelsPurchased);
		// Added after launch, so the product is found only when the flow runs.
		BillingClient.ownedProducts.add(MainActivity.PREMIUM_LEVELS_ID);	// the player pays in the store's flow

		player.press(player.game.menu.upgradeGame.m_x + 1, player.game.menu.upgradeGame.m_y + 1);
		assertEquals(player.game.GAME_STATE_UPGRADE, player.game.gameState);	// the flow is open, its outcome to come
		player.play(0.1f);
		assertStatus(player, "Purchase success");
		assertTrue(player.game.menu.levelsPurchased);
		assertTrue(Player.prefs().getBoolean("premium_levels", false));
	}
}
