package com.tellavia.spinthosegears;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

// Plays the game as a player on the phone would: launches MainActivity, plays the GL thread's part
// (Robolectric has no EGL surface), touches the SurfaceView and presses the back key.
class Player
{
	/**
	 * A new Player launches a new activity, so tests do not share game state except through static
	 * fields and the preferences.
	 */
	final ActivityController<MainActivity> controller;
	final MainActivity activity;
	final SurfaceView view;
	final RenderThread game;

	Player()
	{
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// The first child of the content view is the game's SurfaceView.
		view = (SurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		game = view.renderer;
		surface();
	}

	// What the GL thread does when the surface is (re)made.
	void surface()
	{
		game.onSurfaceCreated(null, null);
		// All tap and drag coordinates in the tests assume this 1920x1080 size.
		game.onSurfaceChanged(null, 1920, 1080);
	}

	// Frames for the given seconds, the clock advanced 0.1 s before each.
	void play(float seconds)
	{
		play(seconds, 100);
	}

	// Frames for the given seconds, the clock advanced frameMillis before each.
	void play(float seconds, int frameMillis)
	{
		// Math.round(seconds * 1000 / frameMillis) frames: 0.1 s gives 1 and 2.2 s gives 22.
		for (int i = 0; i < Math.round(seconds * 1000 / frameMillis); i++)
		{
			// Runs the main looper's posted work and moves its clock before each frame.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(frameMillis));
			game.onDrawFrame(null);
		}
	}

	// From launch through the splash to the main menu.
	Player toMenu()
	{
		play(2.2f);
		return this;
	}

	void touch(int action, float x, float y)
	{
		// Down and event time are both 0, with no meta state.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.onTouchEvent(event);
		event.recycle();
	}

	// A finger down and up, with no frame after it.
	void press(float x, float y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void tap(float x, float y)
	{
		press(x, y);
		// One frame so the game acts on the tap; press leaves that to the caller.
		play(0.1f);
	}

	void tap(UIElement element)
	{
		tap(element.m_x + element.m_width * 0.5f, element.m_y + element.m_height * 0.5f);
	}

	// Drags a gear by its centre to (x, y) in steps, as a finger would.
	void drag(Gear gear, float x, float y)
	{
		float fromX = gear.m_x, fromY = gear.m_y;
		touch(MotionEvent.ACTION_DOWN, fromX, fromY);
		// Twenty moves, each a twentieth of the way; the last lands exactly on (x, y).
		for (int i = 1; i <= 20; i++)
			touch(MotionEvent.ACTION_MOVE, fromX + (x - fromX) * i / 20, fromY + (y - fromY) * i / 20);
		touch(MotionEvent.ACTION_UP, x, y);
		play(0.1f);
	}

	// The game's preferences, where it keeps progress and the saved level.
	static SharedPreferences prefs()
	{
		// This name must match the one the game uses, or tests read and seed other preferences.
		return RuntimeEnvironment.getApplication().getSharedPreferences("GearPuzzlePrefs", Context.MODE_PRIVATE);
	}

	// Reads a private field of the game's own state.
	@SuppressWarnings("unchecked")
	static <T> T field(Object object, String name)
	{
		try
		{
			// Only the object's own class is searched, not its superclasses. A missing field fails
			// the test.
			Field field = object.getClass().getDeclaredField(name);
			field.setAccessible(true);
			// Unchecked: a wrong T fails with ClassCastException at the caller.
			return (T) field.get(object);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	void back()
	{
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		play(0.1f);
	}
}
