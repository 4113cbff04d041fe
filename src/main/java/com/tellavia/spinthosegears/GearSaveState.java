/*
 * Holds a saved position, an attachment index that defaults to -1, and a stacking flag.
 */
package com.tellavia.spinthosegears;

class GearSaveState {
	float x = 0.0f;
	float y = 0.0f;
	int attachedTo = -1;
	boolean stackedAttachment = false;
}
