/*
 * Holds one level's gear and end-gear definitions as two public lists.
 */
package com.tellavia.spinthosegears;

import java.util.ArrayList;

class LevelDefinition
{
	public ArrayList<GearDefinition> gears = new ArrayList<GearDefinition>();
	public ArrayList<EndGearDefinition> endGears = new ArrayList<EndGearDefinition>();
}
