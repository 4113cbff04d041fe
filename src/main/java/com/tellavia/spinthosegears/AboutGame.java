/*
 * Builds and draws the about screen and handles taps on it. createVisuals must run first, because
 * render and onTouchEvent use the renderer, tiles and labels it creates. render draws a dimmed
 * background, a heading, the about text and two menu labels, each label over the same reused item
 * tile. onTouchEvent acts only on finger lift: the back label returns RESULT_BACK, the rate label
 * opens this package's store page and returns 0, and any other tap returns 0. show, update and
 * resize do nothing.
 */
package com.tellavia.spinthosegears;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;

public class AboutGame {
	public Context context = null;
	/**
	 * onTouchEvent returns this when the back label is tapped; every other outcome returns 0.
	 */
	public static final int RESULT_BACK = 1;
	public Renderer renderer;
	
	/**
	 * Stays 1.0 until createVisuals copies the shared height-adaption factor; it scales the font
	 * sizes and the tile offset in render.
	 */
	float scale = 1.0f;
	
	public Texture backgroundTexture;
	public Tile background;
	
	public Texture backgroundHeadingTexture;
	public Tile backgroundHeading;
	
	public FontDefinition fontDefinition;
	public Texture fontTexture;
	
	public Texture menuItemTexture;
	public Tile menuItemTile;
	
	public Label aboutText;
	public Label rateGame;
	public Label backGame;
	
	public AboutGame(Context context) {
		this.context = context;
	}

	public void createVisuals(TextureManager textureManager, Renderer renderer, int screenWidth, int screenHeight) {
		
		this.renderer = renderer;
		scale = UIElement.m_scaleForHeightAdaption;
		
		fontDefinition = FontDefinition.getFromResource(context,Globals.fontDefinitionID);
		fontTexture = textureManager.getTexture(Globals.fontTextureID);
		
		backgroundTexture = textureManager.getTexture(R.drawable.black);
		backgroundHeadingTexture = textureManager.getTexture(R.drawable.heading_big4);
		menuItemTexture = textureManager.getTexture(R.drawable.menu_item_bkg);
				
		background = new Tile();
		background.fitToScreen();
		
		backgroundHeading = new Tile();
		// The width is the texture's aspect ratio times the 280 height, so an aspect of 2.0 gives
		// 560 by 280 before height adaption.
		backgroundHeading.setSize(backgroundHeadingTexture.getAspectRatio()*280.0f, 280.0f, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);
		backgroundHeading.setPositionToTopCenter(0.0f, 0.0f, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);
		
		menuItemTile = new Tile();
		// Only the x set here lasts, because render moves the tile to each label's y before
		// drawing it.
		menuItemTile.setSize(menuItemTexture.w,menuItemTexture.h, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);
		menuItemTile.setPositionToTopCenter();
		
		aboutText = new Label(fontTexture, fontDefinition);
		aboutText.setAlignment(LabelGenerator.FontHAlign.HAlignCenter,LabelGenerator.FontVAlign.VAlignCenter);
		// Font size is scale times 50 times the global font scale, so a scale of 0.5 gives 25.
		aboutText.setFontSize(scale*50.0f*Globals.fontScale);
		aboutText.setSize(1400.0f, 400.0f, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);
		// The top offsets 350, 490 and 860 stack the about text, the rate label and the back label
		// down the screen in that order.
		aboutText.setPositionToTopCenter(0, 350.0f, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);
		aboutText.setText(context.getString(R.string.about_us));
		aboutText.regenerate();
		
		rateGame = new Label(fontTexture, fontDefinition);
		rateGame.setAlignment(LabelGenerator.FontHAlign.HAlignCenter,LabelGenerator.FontVAlign.VAlignCenter);
		rateGame.setFontSize(scale*80.0f*Globals.fontScale);
		rateGame.setSize(800.0f, 70.0f, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);
		rateGame.setPositionToTopCenter(0, 490.0f, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);
		rateGame.setText(context.getString(R.string.rate_menu));
		rateGame.regenerate();
		
		backGame = new Label(fontTexture, fontDefinition);
		backGame.setAlignment(LabelGenerator.FontHAlign.HAlignCenter,LabelGenerator.FontVAlign.VAlignCenter);
		backGame.setFontSize(scale*80.0f*Globals.fontScale);
		backGame.setSize(800.0f, 70.0f, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);
		backGame.setPositionToTopCenter(0, 860.0f, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);
		backGame.setText(context.getString(R.string.back_menu));
		backGame.regenerate();
	}

	public void show(float deltaTime) {}

	public void update(float deltaTime) {	}

	public void render() {
		// The black background is drawn at 0.8 alpha, and the next call resets alpha to 1 so the
		// later elements are not translucent.
		renderer.setMultColor(1.0f, 1.0f, 1.0f, 0.8f);
		renderer.useTexture(backgroundTexture, 0);
		background.render(renderer);
		
		renderer.setMultColor(1.0f, 1.0f, 1.0f, 1.0f);
		renderer.useTexture(backgroundHeadingTexture, 0);
		backgroundHeading.render(renderer);
		
		// The tile is drawn slightly above each label, for example 5 units higher when scale is
		// 0.5.
		float itemsAlign = -10.0f*scale;
		
		renderer.useTexture(menuItemTexture, 0);
		// One tile serves both buttons by moving it before each draw, so it keeps the back label's
		// position between frames.
		menuItemTile.setPosition(menuItemTile.m_x, rateGame.m_y+itemsAlign);
		menuItemTile.render(renderer);
		menuItemTile.setPosition(menuItemTile.m_x, backGame.m_y+itemsAlign);
		menuItemTile.render(renderer);
		
		// The font texture is bound once for all three labels.
		renderer.useTexture(fontTexture, 0);
		aboutText.render(renderer);
		rateGame.render(renderer);
		backGame.render(renderer);
	}

	public void resize(float width, float height) {	}
	
	public int onTouchEvent(MotionEvent event) {

		int action = event.getAction();

		if(action == MotionEvent.ACTION_UP){
			float x = event.getX();
			float y = event.getY();

			// Back is tested before rate, so back wins where the two overlap.
			if(backGame.contains(x, y)) {
				return RESULT_BACK;
			}
			if(rateGame.contains(x, y)) {
				String packageName = context.getPackageName();
				try {
					// If no app handles the market scheme, startActivity throws
					// ActivityNotFoundException and the web listing opens instead; either way the
					// method returns 0.
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
				} catch (ActivityNotFoundException ex) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
				}
				
			}
		}

		return 0;
	}
}
