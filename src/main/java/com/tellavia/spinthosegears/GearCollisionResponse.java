/*
 * Groups collision and attachment flags with an x,y position, all cleared at construction.
 */
package com.tellavia.spinthosegears;

class GearCollisionResponse {
	boolean collision;
	float x;
	float y;
	boolean attachment;

	GearCollisionResponse() {
		collision = false;
		x = 0.0f;
		y = 0.0f;
		attachment = false;
	}
}
