/*
 * Builds and draws a level badge: a background tile at the screen's bottom-left with two labels
 * over it, a heading read from resources and a three-digit level number. createVisuals must run
 * before renderLabel or setLevel, since it creates every object they use.
 */
package com.tellavia.spinthosegears;

import android.content.Context;

public class LevelIndicator
{
	public Tile background;
	public Texture backgroundTexture;
	public Texture fontTexture;
	public FontDefinition fontDefinition;
	public Label levelText;
	public Label levelNumberText;
	
	public void createVisuals(Context context, TextureManager texManager)
	{
		final float scale = UIElement.m_scaleForHeightAdaption;

		backgroundTexture = texManager.getTexture(R.drawable.level_bkg4);
		fontTexture = texManager.getTexture(Globals.fontTextureID);
		fontDefinition = FontDefinition.getFromResource(context, Globals.fontDefinitionID);
		
		background = new Tile();
		// Both labels take this tile's size and are offset from its position, so it must be sized
		// and placed first.
		background.setSize(backgroundTexture.w * 0.85f, backgroundTexture.h * 0.85f, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);
		background.setPositionToBottomLeft();

		levelText = new Label(fontTexture, fontDefinition);
		levelText.setAlignment(LabelGenerator.FontHAlign.HAlignLeft, LabelGenerator.FontVAlign.VAlignCenter);
		levelText.setAdvanceMultiplier(1.33f);
		levelText.setFontSize(80.0f * scale * Globals.fontScale * 0.85f);
		levelText.setSizeFrom(background);
		levelText.setPositionRelativeTo(background, 25.5f, -6.8f, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);
		// setText only marks the label dirty; regenerate builds its vertices now.
		levelText.setText(context.getString(R.string.level_heading));
		levelText.regenerate();
		
		levelNumberText = new Label(fontTexture, fontDefinition);
		levelNumberText.setAdvanceMultiplier(1.33f);
		levelNumberText.setAlignment(LabelGenerator.FontHAlign.HAlignLeft, LabelGenerator.FontVAlign.VAlignCenter);
		levelNumberText.setFontSize(80.0f * scale * Globals.fontScale * 0.85f);
		levelNumberText.setSizeFrom(background);
		levelNumberText.setPositionRelativeTo(background, 357.0f, -6.8f, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);
		// Placeholder until setLevel supplies the number.
		levelNumberText.setText("000");
		levelNumberText.regenerate();
	}

	public void update(float deltaTime)
	{

	}

	public void renderLabel(Renderer renderer)
	{
		renderer.setMultColor(1.0f, 1.0f, 1.0f, 1.0f);
		renderer.setAddColor(0.0f, 0.0f, 0.0f, 0.0f);
		renderer.useTexture(backgroundTexture, 0);
		background.render(renderer);

		// Both labels share the font texture bound once; only the multiply colour changes between
		// them, and it is reset to white at the end.
		renderer.setMultColor(0.8f, 0.8f, 0.8f, 1.0f);
		renderer.useTexture(fontTexture, 0);
		levelText.render(renderer);
		renderer.setMultColor(0.0f, 0.0f, 0.0f, 1.0f);
		levelNumberText.render(renderer);
		renderer.setMultColor(1.0f, 1.0f, 1.0f, 1.0f);
	}
	
	public void setLevel(int levelNum)
	{
		// Zero-pads to at least three digits: 7 becomes "007", while 1234 keeps four.
		levelNumberText.setText(String.format("%1$03d", levelNum));
		levelNumberText.regenerate();
	}
}
