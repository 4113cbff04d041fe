package com.tellavia.spinthosegears;

import android.content.Context;
import android.view.MotionEvent;

public class LevelsSelector {
	public static final int RESULT_LEVEL_SELECTED = 1;
	public static final int RESULT_BACK = 2;
	public Context context;
	public Renderer renderer;

	float scale = 1.0f;

	public Texture backgroundTexture;
	public Tile background;

	public Texture backgroundHeadingTexture;
	public Tile backgroundHeading;

	public FontDefinition fontDefinition;
	public Texture fontTexture;

	public Texture menuItemTexture;
	public Tile menuItemTile;
	public Tile levelTile;

	// One cell a level: its number, and its best score below it.
	public Label levelNumbers[] = new Label[Globals.NUM_LEVELS];
	public Label levelScores[] = new Label[Globals.NUM_LEVELS];
	public Label backMenu;

	public int availableLevels = 1;
	public int selectedLevel = 1;

	public LevelsSelector(Context context) {
		this.context = context;
	}

	public void createVisuals(TextureManager textureManager, Renderer renderer, int screenWidth, int screenHeight) {

		this.renderer = renderer;
		scale = UIElement.m_scaleForHeightAdaption;

		fontDefinition = FontDefinition.getFromResource(context, Globals.fontDefinitionID);
		fontTexture = textureManager.getTexture(Globals.fontTextureID);

		backgroundTexture = textureManager.getTexture(R.drawable.black);
		backgroundHeadingTexture = textureManager.getTexture(R.drawable.heading_big4);
		menuItemTexture = textureManager.getTexture(R.drawable.menu_item_bkg);

		background = new Tile();
		background.fitToScreen();

		backgroundHeading = new Tile();
		backgroundHeading.setSize(backgroundHeadingTexture.getAspectRatio()*280.0f, 280.0f, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);
		backgroundHeading.setPositionToTopCenter(0.0f, 0.0f, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);

		menuItemTile = new Tile();
		menuItemTile.setSize(menuItemTexture.w, menuItemTexture.h, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);
		menuItemTile.setPositionToTopCenter();

		levelTile = new Tile();
		levelTile.setSize(150.0f, 110.0f, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);

		// 8 columns by 5 rows below the heading.
		for (int i = 0; i < Globals.NUM_LEVELS; i++) {
			levelNumbers[i] = new Label(fontTexture, fontDefinition);
			levelNumbers[i].setAlignment(LabelGenerator.FontHAlign.HAlignCenter, LabelGenerator.FontVAlign.VAlignTop);
			levelNumbers[i].setFontSize(scale*60.0f*Globals.fontScale);
			levelNumbers[i].setSize(150.0f, 110.0f, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);
			levelNumbers[i].setPositionToTopCenter((i % 8 - 3.5f)*170.0f, 290.0f + (i / 8)*125.0f, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);
			levelNumbers[i].setText(String.valueOf(i + 1));
			levelNumbers[i].regenerate();

			levelScores[i] = new Label(fontTexture, fontDefinition);
			levelScores[i].setAlignment(LabelGenerator.FontHAlign.HAlignCenter, LabelGenerator.FontVAlign.VAlignCenter);
			levelScores[i].setFontSize(scale*35.0f*Globals.fontScale);
			levelScores[i].setSize(150.0f, 40.0f, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);
			levelScores[i].setPositionRelativeTo(levelNumbers[i], 0.0f, 65.0f, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);
			levelScores[i].setText("0");
			levelScores[i].regenerate();
		}

		backMenu = new Label(fontTexture, fontDefinition);
		backMenu.setAlignment(LabelGenerator.FontHAlign.HAlignCenter, LabelGenerator.FontVAlign.VAlignCenter);
		backMenu.setFontSize(scale*80.0f*Globals.fontScale);
		backMenu.setSize(800.0f, 70.0f, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);
		backMenu.setPositionToTopCenter(0, 960.0f, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);
		backMenu.setText(context.getString(R.string.back_menu));
		backMenu.regenerate();
	}

	public void setAvailableLevels(int levels) {
		availableLevels = levels;
	}

	public void updateScoreTable(GearPuzzle puzzle) {
		for (int i = 0; i < Globals.NUM_LEVELS; i++) {
			levelScores[i].setText(String.valueOf(puzzle.getLevelScoreAccordingToPreferences(i)));
			levelScores[i].regenerate();
		}
	}

	public int getSelectedLevel() {
		return selectedLevel;
	}

	public void update(float deltaTime) {	}

	public void render() {
		renderer.setMultColor(1.0f, 1.0f, 1.0f, 0.8f);
		renderer.useTexture(backgroundTexture, 0);
		background.render(renderer);

		renderer.setMultColor(1.0f, 1.0f, 1.0f, 1.0f);
		renderer.useTexture(backgroundHeadingTexture, 0);
		backgroundHeading.render(renderer);

		for (int i = 0; i < Globals.NUM_LEVELS; i++) {
			float shade = (i < availableLevels) ? 1.0f : 0.5f;	// Locked levels are greyed.
			renderer.setMultColor(shade, shade, shade, 1.0f);
			renderer.useTexture(menuItemTexture, 0);
			levelTile.setPosition(levelNumbers[i].m_x, levelNumbers[i].m_y);
			levelTile.render(renderer);

			renderer.useTexture(fontTexture, 0);
			levelNumbers[i].render(renderer);
			levelScores[i].render(renderer);
		}

		renderer.setMultColor(1.0f, 1.0f, 1.0f, 1.0f);
		renderer.useTexture(menuItemTexture, 0);
		menuItemTile.setPosition(menuItemTile.m_x, backMenu.m_y - 10.0f*scale);
		menuItemTile.render(renderer);

		renderer.useTexture(fontTexture, 0);
		backMenu.render(renderer);
	}

	// Returns one of the RESULT_ constants, or 0 when nothing was hit; a locked level is not hit.
	public int onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_UP) {
			float x = event.getX();
			float y = event.getY();

			if (backMenu.contains(x, y)) {
				return RESULT_BACK;
			}
			for (int i = 0; i < availableLevels; i++) {
				if (levelNumbers[i].contains(x, y)) {
					selectedLevel = i + 1;
					return RESULT_LEVEL_SELECTED;
				}
			}
		}

		return 0;
	}
}
