/*
 * Holds a texture's handle, format and pixel size; getAspectRatio returns width over height.
 */
package com.tellavia.spinthosegears;

public class Texture
{
	public int id;
	public int format;
	public int w, h;
	
	public float getAspectRatio()
	{
		return ((float)w / (float)h);
	}
}
