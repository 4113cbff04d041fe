/*
 * Plays the game under Robolectric through Player: each test reaches the menu, taps UI elements
 * and drags gears by their centres. It then checks the game's state, read by reflection and from
 * the saved preferences. Gear targets come from meet and are worked out from positions read back
 * after each drag, since the game may move a dropped gear. Preferences are written before the
 * Player is built. StoppedSounds.streams and BillingClient.ownedProducts are static and outlive a
 * test, so a test that reads or fills them clears them itself.
 */
package com.tellavia.spinthosegears;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.SoundPool;

import com.android.billingclient.api.BillingClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Puts StoppedSounds in place of Robolectric's SoundPool shadow for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameplayTest.StoppedSounds.class)
public class GameplayTest
{
	// Robolectric's SoundPool keeps no record of stopped streams: this one does.
	@Implements(SoundPool.class)
	public static class StoppedSounds extends ShadowSoundPool
	{
		static final List<Integer> streams = new ArrayList<>();

		@Implementation
		protected void stop(int streamID)
		{
			// Kept in call order with duplicates, so a test can check both which streams stopped
			// and how many stops there were.
			streams.add(streamID);
		}
	}

	// The point at distance da from a and db from b, to the left of a to b for side 1, to the right for -1.
	static float[] meet(float ax, float ay, float da, float bx, float by, float db, float side)
	{
		// along is how far from a, on the line a to b, the foot of the point lies, found from the
		// two distances by the law of cosines; h is the height off that line, and side picks the
		// half-plane. Example: a (0,0), b (6,0) and da = db = 5 give len 6, along 3, h 4 and, for
		// side 1, the point (3, 4). If da + db is less than len, h is NaN.
		float dx = bx - ax, dy = by - ay, len = (float) Math.sqrt(dx * dx + dy * dy);
		float along = (da * da - db * db + len * len) / (2 * len), h = (float) Math.sqrt(da * da - along * along);
		return new float[] { ax + (dx * along - side * dy * h) / len, ay + (dy * along + side * dx * h) / len };
	}

	/**
	 * Gives the dialog text only while the hint is visible and null otherwise, so a test can
	 * assert a hidden hint as null.
	 */
	static String hintShown(GearPuzzle puzzle)
	{
		Hint hint = Player.field(puzzle, "hint");
		Label text = Player.field(hint, "dialogText");
		return hint.isVisible() ? text.m_text : null;
	}

	// From the menu into a level through the level selection, the start hint tapped away.
	static GearPuzzle playLevel(Player player, int level)
	{
		player.tap(player.game.menu.newGame);
		player.tap(player.game.levelSelector.levelNumbers[level - 1]);
		// The tap at (100, 500) takes the start hint away, as
		// chainingLevelOneCompletesItAndMovesOn checks.
		player.tap(100, 500);
		return player.game.puzzle;
	}

	@Test
	public void chainingLevelOneCompletesItAndMovesOn()
	{
		Player player = new Player().toMenu();
		player.tap(player.game.menu.newGame);
		player.tap(player.game.levelSelector.levelNumbers[0]);
		GearPuzzle puzzle = player.game.puzzle;
		assertEquals("Drag the free gears into a chain from the turning gear to the end gear.", hintShown(puzzle));
		player.tap(100, 500);
		assertEquals(null, hintShown(puzzle));
		player.tap((Tile) Player.field(puzzle, "help"));
		assertEquals("Gears mesh when their teeth touch. A gear on the same shaft turns at the same speed.", hintShown(puzzle));
		player.tap(100, 500);

		ArrayList<Gear> gears = Player.field(puzzle, "gears");
		Gear start = gears.get(0), end = gears.get(1);
		// Centre distance at which two gears the size of the start gear mesh: two radii plus half
		// a tooth height, so radius 100 and teeth 20 give 210.
		float mesh = start.m_radius * 2 + start.m_teethHeight * 0.5f;
		float midX = (start.m_x + end.m_x) / 2, midY = (start.m_y + end.m_y) / 2;

		// Builds the chain start, 3, 2, 4, end: gear 4 goes mesh from both the midpoint and the
		// end, gear 2 onto the midpoint, and gear 3 mesh from start and from gear 2 on the other
		// side.
		float[] nextToEnd = meet(midX, midY, mesh, end.m_x, end.m_y, mesh, 1);
		player.drag(gears.get(4), nextToEnd[0], nextToEnd[1]);
		player.drag(gears.get(2), midX, midY);
		// Worked out from where gear 2 actually ended up, not from midX and midY.
		float[] nextToStart = meet(start.m_x, start.m_y, mesh, gears.get(2).m_x, gears.get(2).m_y, mesh, -1);
		// The chain is still open, so the end meter reads STOP until gear 3 closes it.
		assertEquals(RPMMeter.RPMState.STOP, puzzle.ends.get(0).meter.state);
		player.drag(gears.get(3), nextToStart[0], nextToStart[1]);

		assertEquals(RPMMeter.RPMState.OK, puzzle.ends.get(0).meter.state);
		assertEquals("Level completed! Tap to go on.", hintShown(puzzle));
		int levelScore = Player.prefs().getInt("level_score1", 0);
		assertTrue(levelScore > 90);
		assertEquals(1, Player.prefs().getInt("max_level", 0));
		// Six digits, zero-padded: a score of 95 reads 000095; the counter has not reached it
		// right after completion.
		String counted = String.format("%06d", levelScore);
		assertNotEquals(counted, puzzle.scoreIndicator.scoreText.m_text);
		// Here 1.2 s at 16 ms makes 75 frames.
		player.play(1.2f, 16);	// the score counts up in a second at 60 frames a second too
		assertEquals(counted, puzzle.scoreIndicator.scoreText.m_text);

		player.tap(100, 500);
		// Half a second after the tap the old level number still shows; by 1.5 s the next level,
		// with its two end gears, is in.
		player.play(0.5f);
		assertEquals("001", puzzle.levelIndicator.levelNumberText.m_text);
		player.play(1.0f);
		assertEquals("002", puzzle.levelIndicator.levelNumberText.m_text);
		assertEquals(2, puzzle.ends.size());
	}

	@Test
	public void wrongRatioShowsSlowAndGearsKeepOffOthersAndInsideThePlayArea()
	{
		// A max_level of 3 opens level 4, which playLevel picks as levelNumbers[3].
		Player.prefs().edit().putInt("max_level", 3).commit();
		Player player = new Player().toMenu();
		GearPuzzle puzzle = playLevel(player, 4);	// the end gear must turn twice as fast as the start gear
		ArrayList<Gear> gears = Player.field(puzzle, "gears");
		Gear start = gears.get(0), end = gears.get(1), first = gears.get(2), second = gears.get(3), pair = gears.get(4);
		float mesh = start.m_radius * 2 + start.m_teethHeight * 0.5f;

		// Dropped 20 and 10 px from the second gear's centre, the first is kept at least the sum
		// of the radii away, give or take a pixel.
		player.drag(first, second.m_x + 20, second.m_y + 10);
		float dx = first.m_x - second.m_x, dy = first.m_y - second.m_y;
		assertTrue(Math.sqrt(dx * dx + dy * dy) >= first.m_radius + second.m_radius - 1);

		// start -> big gear of the pair, small gear of the pair -> first -> second -> end: half speed.
		dx = end.m_x - start.m_x;
		dy = end.m_y - start.m_y;
		float len = (float) Math.sqrt(dx * dx + dy * dy);
		float pairX = start.m_x + dx / len * mesh, pairY = start.m_y + dy / len * mesh;
		float firstX = pairX + 220, firstY = pairY - 185;
		float[] nextToEnd = meet(firstX, firstY, mesh, end.m_x, end.m_y, mesh, 1);
		// The bottom-right corner of the 1920 x 1080 surface that Player sets up; the gear is held
		// inside the play area.
		player.drag(first, 1919, 1079);
		assertTrue(first.m_x <= puzzle.playArea.m_x + puzzle.playArea.m_width && first.m_y <= puzzle.playArea.m_y + puzzle.playArea.m_height);
		float rightMargin = 1920 - first.m_x;
		// Dragged to the left edge, the gear stops as far from it as it stayed from the right
		// edge.
		player.drag(first, 0, 1079);
		assertEquals(rightMargin, first.m_x, 0.5f);	// the play area is centred
		player.drag(first, firstX, firstY);
		player.drag(second, nextToEnd[0], nextToEnd[1]);
		player.drag(pair, pairX, pairY);

		// The chain turns the end gear at the wrong ratio: the meter reads SLOW with the label
		// 2:1, and no completion hint appears.
		assertEquals(RPMMeter.RPMState.SLOW, puzzle.ends.get(0).meter.state);
		assertEquals("2:1", puzzle.ends.get(0).meter.label.m_text);
		assertEquals(null, hintShown(puzzle));
	}

	// Level 15 solved, as pause leaves it: gears 0 start, 1-3 end gears, 4-9 the free gears.
	static Player resumeSolvedLevel15()
	{
		// Each row is x, y and the index of the gear it is attached to, -1 for none, stored under
		// g<i>x, g<i>y and g<i>at.
		float[][] solved = {
			{ 300.2f, 560, -1 }, { 1510.2f, 210, 5 }, { 1510.2f, 530, 6 }, { 1510.2f, 850, 9 },
			{ 628, 726, 0 }, { 1423.9f, 317.3f, 2 }, { 1196, 462, 7 }, { 940, 600, 4 }, { 850, 120, -1 }, { 1397, 747.1f, 2 } };
		SharedPreferences.Editor edit = Player.prefs().edit().putInt("max_level", 14).putInt("level", 15).putInt("gearCount", solved.length);
		for (int i = 0; i < solved.length; i++)
			edit.putFloat("g" + i + "x", solved[i][0]).putFloat("g" + i + "y", solved[i][1]).putInt("g" + i + "at", (int) solved[i][2]);
		edit.commit();

		Player player = new Player().toMenu();
		player.tap(player.game.menu.resumeGame);
		// The saved layout is already solved, so resume opens on the completion hint, and the tap
		// then moves on.
		assertEquals("Level completed! Tap to go on.", hintShown(player.game.puzzle));
		player.tap(100, 500);
		return player;
	}

	@Test
	public void completingLevel15WithoutThePurchaseAsksForTheUpgrade()
	{
		Player player = resumeSolvedLevel15();
		GearPuzzle puzzle = player.game.puzzle;
		// Without the purchase, moving on from level 15 asks for the upgrade instead, and 2 s
		// later the game is still on level 15.
		assertEquals("Upgrade to play all 40 levels. Your score: 0", hintShown(puzzle));
		player.play(2.0f);
		assertEquals("015", puzzle.levelIndicator.levelNumberText.m_text);
		assertEquals(player.game.GAME_STATE_GAME, player.game.gameState);
	}

	@Test
	public void withThePurchaseLevel15LeadsOnToLevel16()
	{
		// ownedProducts is static in the billing stub, so it is emptied in finally even when an
		// assertion fails.
		BillingClient.ownedProducts.add(MainActivity.PREMIUM_LEVELS_ID);
		try
		{
			Player player = resumeSolvedLevel15();
			player.play(2.0f);
			assertEquals("016", player.game.puzzle.levelIndicator.levelNumberText.m_text);
		}
		finally
		{
			BillingClient.ownedProducts.clear();
		}
	}

	@Test
	public void exitIconAndBackKeyLeaveTheLevelAndResumeReturnsToIt()
	{
		// Emptied first because the list is static and keeps the stops of earlier tests.
		StoppedSounds.streams.clear();
		Player player = new Player().toMenu();
		RenderThread game = player.game;
		GearPuzzle puzzle = playLevel(player, 1);
		ArrayList<Gear> gears = Player.field(puzzle, "gears");
		player.drag(gears.get(2), 700, 300);
		float x = gears.get(2).m_x, y = gears.get(2).m_y;

		player.tap((Tile) Player.field(puzzle, "exit"));
		assertEquals(game.GAME_STATE_MENU, game.gameState);
		// Leaving through the exit icon stops exactly one stream, the ambient sound.
		assertEquals(List.of(puzzle.soundStreamForSoundAmbient), StoppedSounds.streams);

		player.tap(game.menu.resumeGame);
		assertEquals(game.GAME_STATE_GAME, game.gameState);
		assertEquals("001", puzzle.levelIndicator.levelNumberText.m_text);
		assertEquals(x, gears.get(2).m_x, 0.01f);
		assertEquals(y, gears.get(2).m_y, 0.01f);

		// The back key in a level also leaves for the menu and stops a second stream, without
		// finishing the activity.
		player.back();
		assertEquals(game.GAME_STATE_MENU, game.gameState);
		assertEquals(2, StoppedSounds.streams.size());
		assertFalse(player.activity.isFinishing());
	}

	@Test
	public void aboutRatesOnTheStoreOrItsWebPageAndGoesBack()
	{
		Player player = new Player().toMenu();
		RenderThread game = player.game;
		player.tap(game.menu.aboutGame);
		assertEquals(game.GAME_STATE_ABOUT, game.gameState);

		player.tap(game.about.rateGame);
		Intent rate = shadowOf(player.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.tellavia.spinthosegears", rate.getDataString());

		// No store app: only a browser answers.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ShadowPackageManager packages = shadowOf(player.activity.getPackageManager());
		// A made-up browser whose filter answers only VIEW intents for https.
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
		packages.addActivityIfNotPresent(browser);
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("https");
		packages.addIntentFilterForActivity(browser, web);
		player.tap(game.about.rateGame);
		assertEquals("https://play.google.com/store/apps/details?id=com.tellavia.spinthosegears",
				shadowOf(player.activity).getNextStartedActivity().getDataString());

		player.tap(game.about.backGame);
		assertEquals(game.GAME_STATE_MENU, game.gameState);
		player.tap(game.menu.aboutGame);
		player.back();
		assertEquals(game.GAME_STATE_MENU, game.gameState);
	}

	@Test
	public void pauseSavesTheLevelAndResumeBringsItBack()
	{
		// max_level 1 opens level 2, and the score of 57 stored for level 1 comes back as
		// state_score after resume.
		Player.prefs().edit().putInt("max_level", 1).putInt("level_score1", 57).commit();
		Player player = new Player().toMenu();
		GearPuzzle puzzle = playLevel(player, 2);
		ArrayList<Gear> gears = Player.field(puzzle, "gears");
		Gear start = gears.get(0);
		player.drag(gears.get(3), start.m_x + 264, start.m_y - 198);	// meshes with the start gear
		player.play(3.0f);
		assertEquals(start, gears.get(3).m_attachedTo);
		float x = gears.get(3).m_x, y = gears.get(3).m_y;
		// state_time is a float and is saved as a whole number, so it is compared truncated.
		int time = (int) (float) Player.field(puzzle, "state_time");

		// pause saves the level; resume and then surface repeat what the activity and the GL
		// thread do when the app comes back.
		player.controller.pause();
		assertEquals(2, Player.prefs().getInt("level", 0));
		assertEquals(time, Player.prefs().getInt("time", -1));
		player.controller.resume();
		player.surface();

		// Read anew and compared with resumed.get(0), since the gear list may be rebuilt on
		// resume.
		ArrayList<Gear> resumed = Player.field(puzzle, "gears");
		assertEquals(2, (int) Player.field(puzzle, "state_level"));
		assertEquals(57, (int) Player.field(puzzle, "state_score"));
		assertEquals(time, (int) (float) Player.field(puzzle, "state_time"));
		assertEquals(x, resumed.get(3).m_x, 0.01f);
		assertEquals(y, resumed.get(3).m_y, 0.01f);
		assertEquals(resumed.get(0), resumed.get(3).m_attachedTo);
		assertEquals("002", puzzle.levelIndicator.levelNumberText.m_text);
	}
}
