/*
 * Draws the title screen with a dimmed backdrop, a heading, four menu entries on a shared backing
 * tile and a fading status line, and maps taps to a result code. createVisuals must run before
 * render, update, onTouchEvent or showPurchaseStatus, because it builds every tile and label they
 * use. showPurchaseStatus starts a fade that update advances each frame and render turns into
 * opacity. All three hold the purchaseResult lock while doing so.
 */
package com.tellavia.spinthosegears;

import android.content.Context;
import android.view.MotionEvent;

public class MainMenu {
    /**
     * Codes returned by onTouchEvent; 0 means no entry was hit.
     */
    public static final int RESULT_NEW_GAME = 1;
    public static final int RESULT_RESUME_GAME = 2;
    public static final int RESULT_UPGRADE_GAME = 3;
    public static final int RESULT_ABOUT_GAME = 4;
    public Context context;

    public Texture backgroundTexture;
    public Texture backgroundHeadingTexture;
    public Texture menuItemTexture;
    public Texture fontTexture;
    public FontDefinition fontDefinition;
    public Renderer renderer;

    public Tile background;
    public Tile backgroundHeading;
    public Tile menuItemTile;
    public Label newGame;
    public Label resumeGame;
    public Label upgradeGame;
    public Label aboutGame;
    public Label purchaseResult;
    /**
     * Set to 1 by showPurchaseStatus and counted down to 0 by update; render turns it into opacity
     * and draws nothing at 0.
     */
    public float purchaseResultFadeState = 0.0f;

    /**
     * Height-adaption factor copied in createVisuals; font sizes and the backing tile offset are
     * multiplied by it.
     */
    float scale = 1.0f;

    /**
     * When true, render draws the upgrade entry at half brightness; onTouchEvent still reports
     * taps on it.
     */
    public boolean levelsPurchased = false;

    public void setLevelsPurchased(boolean levelsPurchased) {
        this.levelsPurchased = levelsPurchased;
    }

    public MainMenu(Context context) {
        this.context = context;
    }

    public void createVisuals(TextureManager tm, Renderer renderer, int screenWidth, int screenHeight) {
        this.renderer = renderer;

        // Font sizes are multiplied by this factor directly, while boxes and positions are adapted
        // through ADAPT_BY_HEIGHT.
        scale = UIElement.m_scaleForHeightAdaption;

        // Load styling assets
        fontDefinition = FontDefinition.getFromResource(context, Globals.fontDefinitionID);
        fontTexture = tm.getTexture(Globals.fontTextureID);
        backgroundTexture = tm.getTexture(R.drawable.black);
        backgroundHeadingTexture = tm.getTexture(R.drawable.heading_big4);
        menuItemTexture = tm.getTexture(R.drawable.menu_item_bkg);

        background = new Tile();
        background.fitToScreen();

        backgroundHeading = new Tile();
        // The heading is 280 units tall, with its width taken from the texture aspect ratio. For
        // example, a 2:1 texture gives 560 by 280, pinned to the top centre.
        backgroundHeading.setSize(backgroundHeadingTexture.getAspectRatio() * 280, 280, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);
        backgroundHeading.setPositionToTopCenter(0, 0, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);

        menuItemTile = new Tile();
        // One tile sized to the backing texture serves all four entries; render moves it under
        // each label every frame.
        menuItemTile.setSize(menuItemTexture.w, menuItemTexture.h, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);
        menuItemTile.setPositionToTopCenter();

        // Create labels
        newGame = new Label(fontTexture, fontDefinition);
        newGame.setAlignment(LabelGenerator.FontHAlign.HAlignCenter, LabelGenerator.FontVAlign.VAlignCenter);
        newGame.setFontSize(scale * 80 * Globals.fontScale);
        newGame.setSize(800, 70, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);
        // Entries form a column. New game sits 350 units from the top, and each later entry is 150
        // below the one before via setPositionRelativeTo, so the creation order matters.
        newGame.setPositionToTopCenter(0, 350, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);
        newGame.setText(context.getString(R.string.new_game));
        newGame.regenerate();

        resumeGame = new Label(fontTexture, fontDefinition);
        resumeGame.setAlignment(LabelGenerator.FontHAlign.HAlignCenter, LabelGenerator.FontVAlign.VAlignCenter);
        resumeGame.setFontSize(scale * 80 * Globals.fontScale);
        // setSizeFrom copies the 800 by 70 box, so all entries share the same hit area.
        resumeGame.setSizeFrom(newGame);
        resumeGame.setPositionRelativeTo(newGame, 0, 150, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);
        resumeGame.setText(context.getString(R.string.resume_game));
        resumeGame.regenerate();

        upgradeGame = new Label(fontTexture, fontDefinition);
        upgradeGame.setAlignment(LabelGenerator.FontHAlign.HAlignCenter, LabelGenerator.FontVAlign.VAlignCenter);
        upgradeGame.setFontSize(scale * 80 * Globals.fontScale);
        upgradeGame.setSizeFrom(newGame);
        upgradeGame.setPositionRelativeTo(resumeGame, 0, 150, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);
        upgradeGame.setText(context.getString(R.string.upgrade_game));
        upgradeGame.regenerate();

        aboutGame = new Label(fontTexture, fontDefinition);
        aboutGame.setAlignment(LabelGenerator.FontHAlign.HAlignCenter, LabelGenerator.FontVAlign.VAlignCenter);
        aboutGame.setFontSize(scale * 80 * Globals.fontScale);
        aboutGame.setSizeFrom(newGame);
        aboutGame.setPositionRelativeTo(upgradeGame, 0, 150, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);
        aboutGame.setText(context.getString(R.string.about_game));
        aboutGame.regenerate();

        purchaseResult = new Label(fontTexture, fontDefinition);
        purchaseResult.setAlignment(LabelGenerator.FontHAlign.HAlignCenter, LabelGenerator.FontVAlign.VAlignCenter);
        // Half the entry font size. The label starts empty with fade 0, so nothing shows until
        // showPurchaseStatus.
        purchaseResult.setFontSize(scale * 40 * Globals.fontScale);
        purchaseResult.setSize(800, 40, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);
        // Placed 110 units below the last entry.
        purchaseResult.setPositionRelativeTo(aboutGame, 0, 110, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);
        purchaseResult.setText("");
        purchaseResult.regenerate();
        purchaseResultFadeState = 0;
    }

    public void showPurchaseStatus(String status) {
        // Uses the same lock as render and update, so text, glyph regeneration and fade state
        // change together.
        synchronized (purchaseResult) {
            purchaseResult.setText(status);
            purchaseResult.regenerate();
            purchaseResultFadeState = 1.0f;
        }
    }

    public void render() {
        // Shifts each backing tile by -10*scale on y from its label, e.g. -15 at scale 1.5.
        float menuItemOffsetY = -10 * scale;

        // The backdrop is drawn at 80 percent alpha; the multiply color goes back to opaque white
        // right after, for the heading.
        renderer.setMultColor(1, 1, 1, 0.8f);
        renderer.useTexture(backgroundTexture, 0);
        background.render(renderer);

        // Heading
        renderer.setMultColor(1, 1, 1, 1);
        renderer.useTexture(backgroundHeadingTexture, 0);
        backgroundHeading.render(renderer);

        // Menu items
        renderer.useTexture(menuItemTexture, 0);
        // m_x stays as set in createVisuals; only y follows each label.
        menuItemTile.setPosition(menuItemTile.m_x, newGame.m_y + menuItemOffsetY);
        menuItemTile.render(renderer);
        menuItemTile.setPosition(menuItemTile.m_x, resumeGame.m_y + menuItemOffsetY);
        menuItemTile.render(renderer);
        menuItemTile.setPosition(menuItemTile.m_x, upgradeGame.m_y + menuItemOffsetY);
        menuItemTile.render(renderer);
        menuItemTile.setPosition(menuItemTile.m_x, aboutGame.m_y + menuItemOffsetY);
        menuItemTile.render(renderer);

        // Labels
        renderer.useTexture(fontTexture, 0);
        newGame.render(renderer);
        resumeGame.render(renderer);
        // Dims only the upgrade entry; the reset below keeps aboutGame at full brightness.
        if (levelsPurchased) renderer.setMultColor(0.5f, 0.5f, 0.5f, 1.0f);
        upgradeGame.render(renderer);
        renderer.setMultColor(1, 1, 1, 1.0f);
        aboutGame.render(renderer);

        // Purchase result
        synchronized (purchaseResult) {
            if (purchaseResultFadeState > 0.0f) {

                float opacity;
                // The fade state runs from 1 down to 0. Above 0.75 the label fades in (s=0.9 gives
                // 1-0.15*4=0.4). From 0.25 to 0.75 it is fully visible. Below 0.25 it fades out
                // (s=0.1 gives 0.4).
                if (purchaseResultFadeState >= 0.0f && purchaseResultFadeState < 0.25f) {
                    opacity = purchaseResultFadeState * 4;
                } else if (purchaseResultFadeState >= 0.25f && purchaseResultFadeState < 0.75f) {
                    opacity = 1.0f;
                } else {
                    opacity = 1.0f - (purchaseResultFadeState - 0.75f) * 4;
                }

                renderer.setMultColor(1, 1, 1, opacity);
                purchaseResult.render(renderer);
            }
        }

        // Restore
        renderer.setMultColor(1, 1, 1, 1);
    }

    // Returns one of the RESULT_ constants, or 0 when nothing was hit
    public int onTouchEvent(MotionEvent e) {
        // Selection happens only on release; down and move events return 0.
        int action = e.getAction();
        if (action == MotionEvent.ACTION_UP) {
            float x = e.getX();
            float y = e.getY();

            // On menu item selected
            if (newGame.contains(x, y)) {
                return RESULT_NEW_GAME;
            } else if (resumeGame.contains(x, y)) {
                return RESULT_RESUME_GAME;
            } else if (upgradeGame.contains(x, y)) {
                return RESULT_UPGRADE_GAME;
            } else if (aboutGame.contains(x, y)) {
                return RESULT_ABOUT_GAME;
            }
        }
        return 0;
    }

    public void resize(float width, float height) {}

    public void show(float blendTime) {}

    public void update(float elapsedInSec) {
        synchronized (purchaseResult) {
            if (purchaseResultFadeState != 0.0f) {
                // The state drops 0.33 per second, so a full cycle from 1 takes about 3 s: roughly
                // 0.76 s fade-in, 1.5 s hold and 0.76 s fade-out.
                purchaseResultFadeState -= elapsedInSec * 0.33f;
            }
            // Clamps an overshoot such as 0.02 minus 0.033 to exactly 0, so the != test above
            // stops further decrements.
            if (purchaseResultFadeState < 0.0f) purchaseResultFadeState = 0.0f;
        }
    }
}
