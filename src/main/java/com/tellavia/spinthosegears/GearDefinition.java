/*
 * Holds two tooth counts and a position; the four-argument constructor stores x and y doubled, so
 * 3 becomes 6.
 */
package com.tellavia.spinthosegears;

class GearDefinition {
	public int numTeeth1 = -1;
	public int numTeeth2 = -1;
	public float x = 0.0f;
	public float y = 0.0f;

	GearDefinition() {
	}

	GearDefinition(int numTeeth1, int numTeeth2, float x, float y) {
		this.numTeeth1 = numTeeth1;
		this.numTeeth2 = numTeeth2;
		this.x = x*2.0f;
		this.y = y*2.0f;
	}
}
