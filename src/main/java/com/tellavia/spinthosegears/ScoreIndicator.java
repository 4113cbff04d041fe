/*
 * Shows the score in a bar fixed to the bottom right of the screen: a background tile, a heading
 * label and a six-digit score label laid out from the background's size and position.
 * createVisuals must run before render or setScore, as it creates all three visuals and loads the
 * textures. render draws the background with its own texture, then both labels with the font
 * texture in different colors.
 */
package com.tellavia.spinthosegears;

import android.content.Context;

public class ScoreIndicator {
    public Tile background;
    public Texture fontTexture;
    public Texture backgroundTexture;
    public FontDefinition fontDefinition;

    public Label scoreText;
    public Label scoreHeadingText;

    public void createVisuals(Context context, TextureManager textureManager) {
        final float scale = UIElement.m_scaleForHeightAdaption;
        backgroundTexture = textureManager.getTexture(R.drawable.score_bkg4);
        fontTexture = textureManager.getTexture(Globals.fontTextureID);
        fontDefinition = FontDefinition.getFromResource(context, Globals.fontDefinitionID );

        background = new Tile();
        // The tile takes 85% of the texture's pixel size, scaled to fit the screen height.
        background.setSize(backgroundTexture.w * 0.85f, backgroundTexture.h * 0.85f, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);
        background.setPositionToBottomRight();

        scoreHeadingText = new Label(fontTexture, fontDefinition);
        scoreHeadingText.setAdvanceMultiplier(1.33f);
        scoreHeadingText.setAlignment(LabelGenerator.FontHAlign.HAlignLeft, LabelGenerator.FontVAlign.VAlignCenter);
        // Both labels use the same size: a base of 80 scaled by screen height, the global font
        // scale and the same 0.85 as the tile.
        scoreHeadingText.setFontSize((80.0f * scale)  * (Globals.fontScale) * (0.85f));
        scoreHeadingText.setSizeFrom(background);
        // Offsets are measured from the background and scaled by screen height, so the heading
        // sits left and the score further right in the same bar.
        scoreHeadingText.setPositionRelativeTo(background,25.5f,-6.8f, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);
        scoreHeadingText.setText(context.getString(R.string.score_heading));
        scoreHeadingText.regenerate();

        scoreText = new Label(fontTexture, fontDefinition);
        scoreText.setAdvanceMultiplier(1.33f);
        scoreText.setAlignment(LabelGenerator.FontHAlign.HAlignLeft, LabelGenerator.FontVAlign.VAlignCenter);
        scoreText.setFontSize((80.0f * scale)  * (Globals.fontScale) * (0.85f));
        scoreText.setSizeFrom(background);
        scoreText.setPositionRelativeTo(background,357.0f,-6.8f, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);
        scoreText.setText("000000");
        scoreText.regenerate();

    }

    public void render(Renderer renderer) {
        // Clears the additive color so no tint left by an earlier draw shows on the bar.
        renderer.setMultColor(1.0f,1.0f,1.0f,1.0f);
        renderer.setAddColor(0.0f,0.0f,0.0f,0.0f);
        renderer.useTexture(backgroundTexture, 0);
        background.render(renderer);

        renderer.useTexture(fontTexture, 0);
        // Score text is drawn black and the heading light gray; the gray multiply color stays set
        // after render returns.
        renderer.setMultColor(0.0f,0.0f,0.0f,1.0f);
        scoreText.render(renderer);
        renderer.setMultColor(0.8f,0.8f,0.8f,1.0f);
        scoreHeadingText.render(renderer);

    }


    /**
     * Pads to at least six digits with zeros, so 42 shows as 000042; values above 999999 are shown
     * in full with more digits.
     */
    public void setScore(int score) {
        scoreText.setText(String.format("%1$06d", score));
        scoreText.regenerate();
    }


}
