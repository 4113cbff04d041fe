/*
 * Sizes and places UI elements on a screen whose layout was designed for a fixed height. Margins,
 * sizes and shifts given in design units are multiplied by scale, while screen sizes and sizes
 * copied from other elements are used as they are. Positions use a top-left origin, so y of zero
 * is the top edge and screenHeight minus the element height the bottom. The corner and centre
 * helpers read the element's current size, so it must be set first.
 */
package com.tellavia.spinthosegears;

public class LayoutHelper
{
	/**
	 * Screen pixels per design unit, taken from heights only; a 720-high design on a 1080-high
	 * screen gives 1.5.
	 */
	float scale;
	float screenWidth;
	float screenHeight;
	
	public LayoutHelper(float screenW, float screenH, float designedWidth, float designedHeight)
	{
		scale = screenH / designedHeight;
		screenWidth = screenW;
		screenHeight = screenH;
	}
	
	public float getScreenWidth() { return screenWidth; };
	public float getScreenHeight() { return screenHeight; };
	public float getScale() { return scale; };
	
	/**
	 * Full-height column of the given width-to-height ratio centred horizontally; 1920 by 1080
	 * with ratio 4/3 gives width 1440 at x 240, reading the width just set.
	 */
	public void fitElementToScreenFixedAspectRatio(IUIElement el, float aspectRatio)
	{
		el.setSize(screenHeight * aspectRatio, screenHeight);
		el.setPosition((screenWidth - el.getWidth()) * 0.5f,
				0.0f);
	}
	
	/**
	 * Same column shrunk by scaled margins; x is the unshrunk column's left edge plus the left
	 * margin.
	 */
	public void fitElementToScreenFixedAspectRatio(IUIElement el, float aspectRatio,
			float xmargin1, float xmargin2, float ymargin1, float ymargin2)
	{
		el.setSize(screenHeight * aspectRatio - (scale * (xmargin1 + xmargin2)),
				screenHeight - (scale * (ymargin1 + ymargin2)));
		
		el.setPosition(((screenWidth - screenHeight * aspectRatio) * 0.5f) + (scale * xmargin1),
				scale * ymargin1);
	}
	
	public void fitElementToScreen(IUIElement el)
	{
		el.setSize(screenWidth, screenHeight);
		el.setPosition(0, 0);
	}
	
	/**
	 * Margins are design units: at scale 1.5, a 10-unit margin on each side removes 30 pixels of
	 * width.
	 */
	public void fitElementToScreen(IUIElement el, float xmargin1, float xmargin2, float ymargin1, float ymargin2)
	{
		el.setSize(screenWidth - (scale * (xmargin1 + xmargin2)), screenHeight - (scale * (ymargin1 + ymargin2)));
		el.setPosition(scale * xmargin1, scale * ymargin1);
	}
	
	public void fitElementToElement(IUIElement el, IUIElement tel,
			float xmargin1, float xmargin2, float ymargin1, float ymargin2)
	{
		el.setSize(tel.getWidth() - (scale * (xmargin1 + xmargin2)),
				tel.getHeight() - (scale * (ymargin1 + ymargin2)));
		
		el.setPosition(tel.getX() + (scale * xmargin1),
				tel.getY() + (scale * ymargin1));
	}
	
	public void setElementSize(IUIElement el, float xsize, float ysize)
	{
		el.setSize(xsize * scale, ysize * scale);
	}
	
	/**
	 * Copies the size unscaled, since it is already in pixels.
	 */
	public void setElementSize(IUIElement el, IUIElement sourceEl)
	{
		el.setSize(sourceEl.getWidth(), sourceEl.getHeight());
	}
	
	/**
	 * Only the shift is scaled; the target's position is already in pixels.
	 */
	public void setElementPositionRelativeTo(IUIElement el, IUIElement tel, float xShift, float yShift)
	{
		el.setPosition(tel.getX() + (scale * xShift), tel.getY() + (scale * yShift));
	}
	
	public void setElementPositionToBottomRight(IUIElement el)
	{
		el.setPosition(screenWidth - el.getWidth(),
				screenHeight - el.getHeight());
	}
	
	/**
	 * Margins move the element inward from the bottom and right edges.
	 */
	public void setElementPositionToBottomRight(IUIElement el, float xmargin, float ymargin)
	{
		el.setPosition(screenWidth - el.getWidth() - (scale * xmargin),
				screenHeight - el.getHeight() - (scale * ymargin));
	}
	
	public void setElementPositionToBottomLeft(IUIElement el)
	{
		el.setPosition(0.0f,
				screenHeight - el.getHeight());
	}
	
	public void setElementPositionToBottomLeft(IUIElement el, float xmargin, float ymargin)
	{
		el.setPosition(0.0f + (scale * xmargin),
				screenHeight - el.getHeight() - (scale * ymargin));
	}
	
	public void setElementPositionToBottomCenter(IUIElement el)
	{
		el.setPosition((screenWidth - el.getWidth()) * 0.5f,
				screenHeight - el.getHeight());
	}
	
	public void setElementPositionToBottomCenter(IUIElement el, float xmargin, float ymargin)
	{
		el.setPosition(((screenWidth - el.getWidth()) * 0.5f) + (scale * xmargin),
				screenHeight - el.getHeight() - (scale * ymargin));
	}
	
	
	public void setElementPositionToTopRight(IUIElement el)
	{
		el.setPosition(screenWidth - el.getWidth(),
				0);
	}
	
	public void setElementPositionToTopRight(IUIElement el, float xmargin, float ymargin)
	{
		el.setPosition(screenWidth - el.getWidth() - (scale * xmargin),
				(scale * ymargin));
	}
	
	
	public void setElementPositionToTopLeft(IUIElement el)
	{
		el.setPosition(0.0f,
				0.0f);
	}
	
	public void setElementPositionToTopLeft(IUIElement el, float xmargin, float ymargin)
	{
		el.setPosition(0.0f + (scale * xmargin),
				(scale * ymargin));
	}
	
	
	public void setElementPositionToTopCenter(IUIElement el)
	{
		el.setPosition((screenWidth - el.getWidth()) * 0.5f,
				0);
	}
	
	public void setElementPositionToTopCenter(IUIElement el, float xmargin, float ymargin)
	{
		el.setPosition(((screenWidth - el.getWidth()) * 0.5f) + (scale * xmargin),
				(scale * ymargin));
	}
}
