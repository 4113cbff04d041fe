/*
 * Holds a 2D point, four homogeneous 4-float vectors for near, far and ray data, and 16-float view
 * and projection matrices.
 */
package com.tellavia.spinthosegears;

/**
 * Data structure to conduct unprojections
 */
class UnprojectStruct
{
	float x2D, y2D;
	float []	nearPos = {0f, 0f, 0f, 1f},
				farPos = {0f, 0f, 0f, 1f},
				rayPos = {0f, 0f, 0f, 1f},
				rayDir = {0f, 0f, 0f, 1f},
				viewMatrix = new float[16],
				projMatrix = new float[16];
}
