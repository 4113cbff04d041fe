/*
 * Maps x linearly from intervalStart..intervalEnd onto 0..1 and clamps values outside that range;
 * equal bounds return 0 or 1 without dividing.
 */
package com.tellavia.spinthosegears;

public class AnimationUtil {
	static float fadeIntervalToAmount(float x, float intervalStart, float intervalEnd)
	{
		if(x <= intervalStart)
			return 0.0f;
		else if(x >= intervalEnd)
			return 1.0f;
		// For example, x 5 with bounds 0 and 10 gives 0.5.
		return (x-intervalStart)/(intervalEnd-intervalStart);
	}
}
