package com.tellavia.spinthosegears;

/**
 * 
 * Centralized storage of global values (reference dimensions, fonts, and other globally available data/state)
 *
 */
public class Globals
{
	enum Orientation
	{
		ORIENTATION_LANDSCAPE,
		ORIENTATION_PORTRAIT
	};
	
	/**
	 * Layout numbers are in these reference units. Dialog scales by screenHeight/1080, so a 720 px
	 * height gives about 0.667.
	 */
	static final float referenceWidth = 1920.0f;
	static final float referenceHeight = 1080.0f;
	static final int NUM_LEVELS = 40;
	
	static Orientation orientation = Orientation.ORIENTATION_LANDSCAPE;
	static float fontScale = 1.0f;
	
	/**
	 * The definition and the texture must describe the same font, because labels pair them.
	 */
	static int fontDefinitionID = R.raw.verdana_60_bin;
	static int fontTextureID = R.drawable.verdana_60;
}
