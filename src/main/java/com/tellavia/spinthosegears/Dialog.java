/*
 * Draws a text banner from three tiles cut from one texture: a left cap, a stretchable middle and
 * a right cap. createVisuals must run first. show and hide set a flag, update moves fadeState
 * toward 1 or 0, and render picks a phase from fadeState. The caps fade in first, then the middle
 * widens, then the text fades in.
 */
package com.tellavia.spinthosegears;

public class Dialog {

	public Tile dialogLeft;
	public Tile dialogMiddle;
	public Tile dialogRight;
	
	private Label dialogText;
	
	public Texture dialogTexture;
	public Texture fontTexture;
	
	private int dialogState = 0;
	private boolean visible = false;
	/**
	 * update keeps this within 0 to 1, changing it by 3 per unit of deltaTime, so a full sweep
	 * takes a third of a unit.
	 */
	private float fadeState = 0;
	
	float scale = 1.0f;
	
	void createVisuals(TextureManager textureManager, FontDefinition fontDefinition, Texture fontTexture, float screenWidth, float screenHeight)
	{
		// A 720-high screen against the 1080 reference gives a scale of about 0.667.
		scale = screenHeight/Globals.referenceHeight;
		this.fontTexture = fontTexture;
		
		dialogTexture = textureManager.getTexture(R.drawable.hint_bkg);
		
		float dialogHeight = dialogTexture.h * scale;
		float dialogCornerWidth = dialogHeight * 0.5f;
		
		float dialogX = 0.0f * scale;
		float dialogY = 0.0f * scale;
	
		// u is the fraction of texture width equal to half its height, so a 512 by 128 texture
		// gives 0.125; the caps sample 0..u and 1-u..1.
		float u = dialogTexture.h * 0.5f / dialogTexture.w;
		dialogLeft = new Tile();
		dialogLeft.setRectangle(dialogX, dialogY, dialogCornerWidth, dialogHeight);
		dialogLeft.setMapping(0.0f, u, 0.0f, 1.0f);
		
		dialogRight = new Tile();
		dialogRight.setRectangle(dialogX+dialogCornerWidth, dialogY, dialogCornerWidth, dialogHeight);
		dialogRight.setMapping(1.0f-u, 1.0f, 0.0f, 1.0f);
		
		dialogMiddle = new Tile();
		// The middle starts at zero width, and render resizes it and moves the right cap every
		// frame.
		dialogMiddle.setRectangle(dialogX+dialogCornerWidth, dialogY, 0.0f, dialogHeight);
		// The middle samples a narrow central strip, so stretching it does not distort the caps.
		dialogMiddle.setMapping(0.45f, 0.45f+0.15f, 0.0f, 1.0f);
		
		dialogText = new Label(fontTexture, fontDefinition);
		dialogText.setAlignment(LabelGenerator.FontHAlign.HAlignCenter,LabelGenerator.FontVAlign.VAlignCenter);
		dialogText.setFontSize(50.0f*scale*Globals.fontScale);
		
		// The text starts 120*scale into the middle and is 1130*scale wide, which fits the
		// middle's full 1250*scale width.
		dialogText.setRectangle(dialogMiddle.m_x+120*scale, dialogMiddle.m_y, 1250*scale-(120*scale), dialogHeight);
		dialogText.setText("Repair the machine!");	
		dialogText.regenerate();
		
		visible = false;
		fadeState = 0;
	}
	
	void setText(String text)
	{
		dialogText.setText(text);	
		dialogText.regenerate();
	}
	
	boolean contains(float x, float y)
	{
		// Only the middle tile is hit-tested, and it has zero width while fadeState is below 0.1.
		return dialogMiddle.contains(x, y);
	}
	
	void show()
	{
		this.visible = true;
	}
	
	void hide()
	{
		this.visible = false;
	}
	
	boolean isVisible()
	{
		return this.visible;
	}
	
	void update(float deltaTime)
	{
		// With deltaTime 0.05, fadeState rises by 0.15 per call and is clamped at 1.
		if(visible && fadeState < 1.0f)
		{
			fadeState += deltaTime*3.0f;
			
			if(fadeState > 1.0f)
			{
				fadeState = 1.0f;
			}
		}
		if(!visible && fadeState > 0.0f)
		{
			fadeState -= deltaTime*3.0f;
			
			if(fadeState < 0.0f)
			{
				fadeState = 0.0f;
			}
		}
	}
	
	void render(Renderer renderer)
	{	
		// Caps-only phase: alpha is fadeState times 10, so 0.05 draws at half opacity.
		if(fadeState < 0.1f)
		{			
			dialogMiddle.setSize(0.0f, dialogMiddle.m_height);
			dialogRight.setPosition(dialogMiddle.m_x+dialogMiddle.m_width, dialogRight.m_y);
			
			renderer.setMultColor(1.0f,1.0f,1.0f,fadeState*10.0f);
			renderer.setAddColor(0.0f,0.0f,0.0f,0.0f);
						
			renderer.useTexture(dialogTexture, 0);
			dialogLeft.render(renderer);
			dialogMiddle.render(renderer);
			dialogRight.render(renderer);
		}
		else if(fadeState >= 0.1f &&fadeState < 0.6f)
		{	
			// The width grows as (fadeState-0.1)*2500*scale, so 0.3 gives 500*scale and 0.6
			// reaches the full 1250*scale.
			dialogMiddle.setSize((fadeState-0.1f)*2500*scale, dialogMiddle.m_height);
			dialogRight.setPosition(dialogMiddle.m_x+dialogMiddle.m_width, dialogRight.m_y);
			
			renderer.setMultColor(1.0f,1.0f,1.0f,1.0f);
			renderer.setAddColor(0.0f,0.0f,0.0f,0.0f);
			
			renderer.useTexture(dialogTexture, 0);
			dialogLeft.render(renderer);
			dialogMiddle.render(renderer);
			dialogRight.render(renderer);
		}
		else
		{
			// Text alpha runs from 0 at fadeState 0.6 to 1 at 1.0; for example, 0.8 gives 0.5.
			float textAlpha = (fadeState-0.6f)*2.5f;
			
			renderer.setMultColor(1.0f,1.0f,1.0f,1.0f);
			renderer.setAddColor(0.0f,0.0f,0.0f,0.0f);
			
			dialogMiddle.setSize(1250*scale, dialogMiddle.m_height);
			dialogRight.setPosition(dialogMiddle.m_x+dialogMiddle.m_width, dialogRight.m_y);
			
			renderer.useTexture(dialogTexture, 0);
			dialogLeft.render(renderer);
			dialogMiddle.render(renderer);
			dialogRight.render(renderer);
			
			renderer.setMultColor(1.0f,1.0f,1.0f,textAlpha);
			renderer.setAddColor(0.0f,0.0f,0.0f,0.0f);
			
			// The text is drawn last so it sits on top of the tiles.
			renderer.useTexture(fontTexture, 0);
			dialogText.render(renderer);
		}
	}
}
