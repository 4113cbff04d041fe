/*
 * Shows a timed splash: createVisuals loads the font and a heading image, scales the image to 80%
 * of the screen width and centres it on screen, then lays out a sub-heading label beneath it. show
 * starts a countdown and update subtracts frame time from it. While time remains, render draws
 * both elements with an alpha that fades in over the first quarter of the time and out over the
 * last, and isFinished reports when the countdown reaches zero. createVisuals must run before
 * render, because it stores the renderer that render uses.
 */
package com.tellavia.spinthosegears;

import android.content.Context;

public class SplashScreen
{
	public SplashScreen(Context c)
	{
		context = c;
	}
	
	public void createVisuals(TextureManager textureManager, Renderer renderer, int screenWidth, int screenHeight)
	{
		this.renderer = renderer;
		
		fontDefinition = FontDefinition.getFromResource(context, Globals.fontDefinitionID);
		fontTexture = textureManager.getTexture(Globals.fontTextureID);
		
		backgroundTexture = textureManager.getTexture(R.drawable.heading_big);
		
		background = new Tile();
		
		// Example: a screen 1000 wide and an image 500 wide give 1.6, so the image is drawn 800
		// wide starting at x = 100.
		float scaleFactor = 0.8f * screenWidth / backgroundTexture.w;
		
		background.setRectangle(	0.5f * (screenWidth - scaleFactor * backgroundTexture.w),
									0.5f * (screenHeight - scaleFactor * backgroundTexture.h),
									scaleFactor * backgroundTexture.w,
									scaleFactor * backgroundTexture.h);
		
		// Create sub heading label
		subHeading = new Label(fontTexture, fontDefinition);
		subHeading.setAlignment(LabelGenerator.FontHAlign.HAlignCenter,  LabelGenerator.FontVAlign.VAlignCenter);
		subHeading.setFontSize(40f * scaleFactor);
		subHeading.setAdvanceMultiplier(2.8f);
		// The label starts at the image's bottom edge, 0.5*(H + scaled h), and spans the full
		// screen width with the image's scaled height.
		subHeading.setRectangle(0f, 0.5f * (screenHeight + scaleFactor * backgroundTexture.h), screenWidth, scaleFactor * backgroundTexture.h);
		subHeading.setText(context.getString(R.string.sub_heading));
		subHeading.regenerate();
	}

	public void show(float seconds)
	{
		this.showTimeout = seconds;
		this.showTimeoutRef = this.showTimeout;
	}
	
	public void render()
	{
		if(showTimeout > 0f)
		{
			float alpha;
			// Example: show(4) with 3.5 s left gives progress 0.125 and alpha 0.5; with 0.5 s
			// left, progress is 0.875 and alpha is 0.5 on the way out.
			float progress = 1f - showTimeout/showTimeoutRef;
			
			if(progress > 0.75f)
			{
				alpha = 1f - (progress - 0.75f) * 4f;
			}
			else if(progress > 0.25f && progress <= 0.75f)
			{
				alpha = 1f;
			}
			else if(progress <= 0.25f)
			{
				alpha = progress * 4f;
			}
			else
				alpha = 1f;

			renderer.setMultColor(1f, 1f, 1f, alpha);
			renderer.useTexture(backgroundTexture, 0);
			background.render(renderer);

			renderer.useTexture(fontTexture, 0);
			subHeading.render(renderer);
		}
	}

	public boolean isFinished()
	{
		return this.showTimeout <= 0f;
	}
	
	public void update(float dt)
	{
		if(this.showTimeout > 0f)
			this.showTimeout -= dt;
	}
	
	public void resize(float newWidth, float newHeight) {}
	
	public Context context;
	public Renderer renderer;

	public FontDefinition fontDefinition;
	public Texture fontTexture;
	public Label subHeading;
	
	public Texture backgroundTexture;
	public Tile background;
	
	public float showTimeout = 0f;
	public float showTimeoutRef = 0f;
}
