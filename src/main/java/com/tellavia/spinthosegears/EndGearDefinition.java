/*
 * Holds an end gear's tooth count, a ratio pair and a position; the five-argument constructor
 * stores x and y doubled.
 */
package com.tellavia.spinthosegears;

class EndGearDefinition {
	public int numTeeth = -1;
	public float x = 0.0f;
	public float y = 0.0f;
	
	public int ratio1 = 1;
	public int ratio2 = 1;
	
	EndGearDefinition()
	{}
	EndGearDefinition(int numTeeth, int ratio1, int ratio2, float x, float y)
	{
		this.numTeeth = numTeeth;
		this.ratio1 = ratio1;
		this.ratio2 = ratio2;
		this.x = x*2.0f;
		this.y = y*2.0f;
	}
}
