/*
 * Rectangular UI element contract: read position and size, and set them separately or all at once.
 */
package com.tellavia.spinthosegears;

public interface IUIElement
{
    float getX();
    float getY();
    float getWidth();
    float getHeight();
    void setSize(float width, float height);
    void setRectangle(float x, float y, float width, float height);
    void setPosition(float x, float y);
}
