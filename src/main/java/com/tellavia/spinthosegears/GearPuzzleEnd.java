/*
 * Groups an RPM meter, an end gear and an expected ratio pair.
 */
package com.tellavia.spinthosegears;

class GearPuzzleEnd {
	RPMMeter meter;
	Gear endGear;
	int expectedRatio1;
	int expectedRatio2;
}
