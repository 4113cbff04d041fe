/*
 * Keeps an element's position and size and offers layout helpers that derive them from the screen
 * or from another element. Screen size and two scale factors are static and shared by all
 * elements; setScreenDimensions sets them, and until it runs, layout uses an 800 by 600 screen
 * with factor 1. The y axis grows downward, so bottom anchors use the screen height minus the
 * element's height. Helpers that take an adaption method multiply their margins and offsets by the
 * factor from getScaleByAdaptionMethod, so margins can be given in reference-screen units.
 */
package com.tellavia.spinthosegears;

public class UIElement implements IUIElement
{
	public float getX() { return m_x; }
	public float getY() { return m_y; }
	public float getWidth() { return m_width; }
	public float getHeight() { return m_height; }
	
	/**
	 * Subclasses such as Tile override this to rebuild derived data, and the layout helpers resize
	 * through it.
	 */
	public void setSize(float width, float height)
	{
		m_width = width;
		m_height = height;
	}

	public void setPosition(float x, float y)
	{
		m_x = x;
		m_y = y;
	}
	
	/**
	 * Assigns the fields directly instead of calling setPosition and setSize, so a subclass that
	 * overrides setSize must also override this to see the change.
	 */
	public void setRectangle(float x, float y, float width, float height)
	{
		m_x = x;
		m_y = y;
		m_width = width;
		m_height = height;
	}
	
	/**
	 * Edges count as inside; with a negative width or height no point is inside.
	 */
	boolean contains(float x, float y)
	{
		if(x < m_x || x > m_x + m_width)
			return false;
		
		if(y < m_y || y > m_y + m_height)
			return false;
		
		return true;
	}
	
	public enum ScreenAdaptionMethod
	{
		ADAPT_NONE,
		ADAPT_BY_WIDTH,
		ADAPT_BY_HEIGHT
	};
	
	public void setPositionAfter(IUIElement element) 
	{ 
		this.setPosition(element.getX() + element.getWidth(), element.getY()); 
	}
	
	/**
	 * Uses this element's own width, so its size must be set before placing it.
	 */
	public void setPositionBefore(IUIElement element) 
	{ 
		this.setPosition(element.getX() - this.getWidth(), element.getY()); 
	}
	
	public void setPositionBelow(IUIElement element) 
	{ 
		this.setPosition(element.getX(), element.getY() + element.getHeight()); 
	}
	
	/**
	 * Likewise needs this element's height set first.
	 */
	public void setPositionAbove(IUIElement element) 
	{ 
		this.setPosition(element.getX(), element.getY() - this.getHeight()); 
	}
	
	/**
	 * Example: aspect 4/3 on a 1280 by 720 screen gives a 960 by 720 element at x = 160, y = 0.
	 */
	public void fitToScreenHeightFixedAspectRatio(float aspectRatio)
	{
		this.setSize(aspectRatio * UIElement.m_screenHeight, UIElement.m_screenHeight);
		this.setPosition(0.5f * (UIElement.m_screenWidth - this.getWidth()), 0f);
	}
	
	/**
	 * The box is first centred at full screen height, then inset: left and top margins move it,
	 * while right and bottom margins only shrink it.
	 */
	public void fitToScreenHeightFixedAspectRatio(float aspectRatio, float xFromLeft, float xFromRight, float yFromTop, float yFromBottom, ScreenAdaptionMethod adaptionMethod)
	{
		float factor = UIElement.getScaleByAdaptionMethod(adaptionMethod);
		this.setSize(aspectRatio * UIElement.m_screenHeight - (xFromRight + xFromLeft) * factor, UIElement.m_screenHeight - (yFromBottom + yFromTop) * factor);
		this.setPosition(0.5f * (UIElement.m_screenWidth - aspectRatio * UIElement.m_screenHeight) + xFromLeft * factor, yFromTop * factor);
	}

	public void fitToScreen()
	{
		this.setSize(UIElement.m_screenWidth, UIElement.m_screenHeight);
		this.setPosition(0f, 0f);
	}
	
	public void fitToScreen(float xFromLeft, float xFromRight, float yFromTop, float yFromBottom, ScreenAdaptionMethod adaptionMethod)
	{
		float factor = UIElement.getScaleByAdaptionMethod(adaptionMethod);
		// Example with ADAPT_NONE: margins 10, 20, 5, 5 on an 800 by 600 screen give a 770 by 590
		// element at (10, 5).
		this.setSize(UIElement.m_screenWidth - (xFromRight + xFromLeft) * factor, UIElement.m_screenHeight - (yFromBottom + yFromTop) * factor);
		this.setPosition(xFromLeft * factor, yFromTop * factor);
	}
	
	/**
	 * Insets this element inside the given one, like fitToScreen but using that element's
	 * rectangle.
	 */
	public void fitToElement(IUIElement element, float xFromLeft, float xFromRight, float yFromTop, float yFromBottom, ScreenAdaptionMethod adaptionMethod)
	{
		float factor = UIElement.getScaleByAdaptionMethod(adaptionMethod);
		this.setSize(element.getWidth() - (xFromRight + xFromLeft) * factor, element.getHeight() - (yFromBottom + yFromTop) * factor);
		this.setPosition(element.getX() + xFromLeft * factor, element.getY() + yFromTop * factor);
	}

	public void setSizeFrom(IUIElement source) { this.setSize(source.getWidth(), source.getHeight()); }
	
	public void setPositionRelativeTo(IUIElement element, float xOffset, float yOffset, ScreenAdaptionMethod adaptionMethod)
	{
		float factor = UIElement.getScaleByAdaptionMethod(adaptionMethod);
		// Offsets are measured from the other element's top-left corner.
		this.setPosition(element.getX() + xOffset * factor, element.getY() + yOffset * factor);
	}
	
	/**
	 * Places this element so its centre lands at the other element's origin plus the scaled
	 * offset; its size must be set first.
	 */
	public void setPositionCenterRelativeTo(IUIElement element, float xOffset, float yOffset, ScreenAdaptionMethod adaptionMethod)
	{
		float factor = UIElement.getScaleByAdaptionMethod(adaptionMethod);
		this.setPosition(element.getX() + xOffset * factor - 0.5f * this.getWidth(), element.getY() + yOffset * factor - 0.5f * this.getHeight());
	}
	
	/** Sets the position to the bottom right, so its lower right tip coincides with the bottom right of the screen */
	public void setPositionToBottomRight()
	{
		this.setPosition(UIElement.m_screenWidth - this.getWidth(), UIElement.m_screenHeight - this.getHeight());
	}
	
	/**
	 * Offsets move the element inward from the anchored edges: they are subtracted from right and
	 * bottom positions and added for left and top.
	 */
	public void setPositionToBottomRight(float xOffset, float yOffset, ScreenAdaptionMethod adaptionMethod)
	{
		float factor = UIElement.getScaleByAdaptionMethod(adaptionMethod);
		this.setPosition(UIElement.m_screenWidth - this.getWidth() - xOffset * factor, UIElement.m_screenHeight - this.getHeight() - yOffset * factor);
	}
	
	public void setPositionToBottomLeft()
	{
		this.setPosition(0f, UIElement.m_screenHeight - this.getHeight());
	}
	
	public void setPositionToBottomLeft(float xOffset, float yOffset, ScreenAdaptionMethod adaptionMethod)
	{
		float factor = UIElement.getScaleByAdaptionMethod(adaptionMethod);
		this.setPosition(0f + xOffset * factor, UIElement.m_screenHeight - this.getHeight() - yOffset * factor);
	}

	public void setPositionToBottomCenter()
	{
		this.setPosition((UIElement.m_screenWidth - this.getWidth()) * 0.5f, UIElement.m_screenHeight - this.getHeight());
	}
	
	public void setPositionToBottomCenter(float xOffset, float yOffset, ScreenAdaptionMethod adaptionMethod)
	{
		float factor = UIElement.getScaleByAdaptionMethod(adaptionMethod);
		// The x offset is added, so a positive value shifts the element right of centre.
		this.setPosition((UIElement.m_screenWidth - this.getWidth()) * 0.5f + xOffset * factor, UIElement.m_screenHeight - this.getHeight() - yOffset * factor);
	}
	
	public void setPositionToTopRight()
	{
		this.setPosition(UIElement.m_screenWidth - this.getWidth(), 0f);
	}
	
	public void setPositionToTopRight(float xOffset, float yOffset, ScreenAdaptionMethod adaptionMethod)
	{
		float factor = UIElement.getScaleByAdaptionMethod(adaptionMethod);
		this.setPosition(UIElement.m_screenWidth - this.getWidth() - xOffset * factor, 0f + yOffset * factor);
	}
	
	public void setPositionToTopLeft()
	{
		this.setPosition(0f, 0f);
	}
	
	public void setPositionToTopLeft(float xOffset, float yOffset, ScreenAdaptionMethod adaptionMethod)
	{
        float factor = UIElement.getScaleByAdaptionMethod(adaptionMethod);
		this.setPosition(0f + xOffset * factor, 0f + yOffset * factor);
	}
	
	public void setPositionToTopCenter()
	{
		this.setPosition((UIElement.m_screenWidth - this.getWidth()) * 0.5f, 0f);
	}
	
	public void setPositionToTopCenter(float xOffset, float yOffset, ScreenAdaptionMethod adaptionMethod)
	{
        float factor = UIElement.getScaleByAdaptionMethod(adaptionMethod);
		this.setPosition((UIElement.m_screenWidth - this.getWidth()) * 0.5f + xOffset * factor, 0f + yOffset * factor);
	}

	/** Retrieves the desired factor by which the passed value needs to be multiplied. It depends on the adaption method specified; if none is specified, it will multiply it by 1.*/
	public static float getScaleByAdaptionMethod(ScreenAdaptionMethod adaptionMethod)
	{
		// Any value other than the two adaptive ones, including null, gives 1.
		if(adaptionMethod == ScreenAdaptionMethod.ADAPT_BY_HEIGHT)
			return UIElement.m_scaleForHeightAdaption;
		else if(adaptionMethod == ScreenAdaptionMethod.ADAPT_BY_WIDTH)
			return UIElement.m_scaleForWidthAdaption;
		else
			return 1f;
	}
	
	/** Sets the size of the element, scaled by the factor belonging to the specified adaption method. ADAPT_NONE leaves the size as is.*/
	public void setSize(float width, float height, ScreenAdaptionMethod adaptionMethod)
	{
		if(adaptionMethod == ScreenAdaptionMethod.ADAPT_NONE)
			this.setSize(width, height);
		else if(adaptionMethod == ScreenAdaptionMethod.ADAPT_BY_WIDTH)
			this.setSize(width * UIElement.m_scaleForWidthAdaption, height * UIElement.m_scaleForWidthAdaption);
		else if(adaptionMethod == ScreenAdaptionMethod.ADAPT_BY_HEIGHT)
			this.setSize(width * UIElement.m_scaleForHeightAdaption, height * UIElement.m_scaleForHeightAdaption);
	}
	/** The width defaults to 64f.*/
	protected float m_width = 64f;
	/** The height defaults to 64f.*/
	protected float m_height = 64f;
	
	/**
	 * Shared by every element; only setScreenDimensions changes them.
	 */
	protected static float m_screenWidth = 800f;
	protected static float m_screenHeight = 600f;
	
	protected static float m_referenceWidth = 1920f;
	protected static float m_referenceHeight = 1080f;
	
	/**
	 * These stay 1 until setScreenDimensions runs, so adaptive layouts are unscaled by default.
	 */
	protected static float m_scaleForHeightAdaption = 1f;
	protected static float m_scaleForWidthAdaption = 1f;
	
	/**By default, the widget's position will be set to (0,0)*/
	protected float m_x = 0f;
	/**By default, the widget's position will be set to (0,0)*/
	protected float m_y = 0f;

	/**
	 * Example: a 1280 by 720 screen with a 1920 by 1080 reference gives both factors 2/3. A zero
	 * reference dimension makes the matching factor non-finite.
	 */
	public static void setScreenDimensions(float screenWidth, float screenHeight, float referenceWidth, float referenceHeight)
	{
		UIElement.m_screenWidth = screenWidth;
		UIElement.m_screenHeight = screenHeight;
		
		UIElement.m_referenceWidth = referenceWidth;
		UIElement.m_referenceHeight = referenceHeight;
		
		UIElement.m_scaleForHeightAdaption = UIElement.m_screenHeight / UIElement.m_referenceHeight;
		UIElement.m_scaleForWidthAdaption = UIElement.m_screenWidth / UIElement.m_referenceWidth;
	}
}
