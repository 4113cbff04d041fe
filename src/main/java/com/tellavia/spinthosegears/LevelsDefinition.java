/*
 * Builds a fixed, in-code table of level layouts and reports how many it holds. loadInPlace
 * empties the levels list and appends forty LevelDefinition objects, one block at a time. Each
 * block fills the level's gears list with GearDefinition entries and its endGears list with
 * EndGearDefinition entries, and the order of appending sets each level's index. getNumLevels
 * reads the same list, so it returns 0 until loadInPlace has run and 40 afterwards. The levels
 * field is package-private, so code in the same package can read or change the list directly, and
 * should call loadInPlace before looking up any level by index.
 */
package com.tellavia.spinthosegears;

import java.util.ArrayList;

/**
 * Nothing here checks, copies or wraps the values: each literal goes straight to a constructor,
 * and the resulting objects are what anyone reading levels receives.
 */
public class LevelsDefinition {
	/**
	 * Leaves levels empty, so a new instance reports zero levels until loadInPlace fills it.
	 */
	public LevelsDefinition() {
	}
	
	/**
	 * Ordered list where index 0 is the first block built by loadInPlace and index 39 the last. It
	 * is created once with the object and only cleared and refilled, never replaced, so a
	 * reference to this list taken earlier also sees the reloaded contents.
	 */
	ArrayList<LevelDefinition> levels = new ArrayList<LevelDefinition>();
		
	/**
	 * Returns the list size directly: 0 before any load, and 40 after one or more calls to
	 * loadInPlace, because each call clears first.
	 */
	int getNumLevels() {
		return this.levels.size();
	}
							    
	/**
	 * Refills the existing list in place by repeating four steps per level: create a
	 * LevelDefinition, add its gears, add its end gears, and append it to levels. Objects from an
	 * earlier call are removed from the list but left as they were, so code still holding one
	 * keeps the old object. Both gears and endGears must be non-null right after a LevelDefinition
	 * is constructed, or the first add call throws.
	 */
	void loadInPlace() {
		// Clearing first means a second call gives 40 levels, not 80.
		this.levels.clear();
		// This one local is reused for every level. It must point at a new LevelDefinition before
		// each block starts; otherwise the same object would be appended twice and the next
		// block's entries would pile onto the previous level.
		LevelDefinition l;

		// Index 0 has three gears with identical int arguments (-1, 24), differing only in their
		// floats, and one end gear. Every EndGearDefinition in the table passes 630.0f as its
		// first float, which is larger than the first float of any GearDefinition (those run from
		// 50 to 580).
		l = new LevelDefinition();
		l.gears.add(new GearDefinition(-1,24,250.0f,200.0f));
		l.gears.add(new GearDefinition(-1,24,450.0f,100.0f));
		l.gears.add(new GearDefinition(-1,24,450.0f,350.0f));
		l.endGears.add(new EndGearDefinition(24,1,1, 630.0f,235.0f));
		this.levels.add(l);
		
		// Index 1 has four gears, all (-1, 18), and two end gears with equal ints that differ only
		// in their second float, 150 and 370. That 150/370 pair is used by most levels that have
		// two end gears.
		l = new LevelDefinition();
		l.gears.add(new GearDefinition(-1,18,250.0f,180.0f));
		l.gears.add(new GearDefinition(-1,18,450.0f,120.0f));
		l.gears.add(new GearDefinition(-1,18,250.0f,350.0f));
		l.gears.add(new GearDefinition(-1,18,450.0f,350.0f));
		l.endGears.add(new EndGearDefinition(24,1,1, 630.0f,150.0f));
		l.endGears.add(new EndGearDefinition(24,1,1, 630.0f,370.0f));
		this.levels.add(l);
		
		// Index 2 repeats index 0 except that the third gear passes 12 instead of 24 as its second
		// int.
		l = new LevelDefinition();
		l.gears.add(new GearDefinition(-1,24,250.0f,200.0f));
		l.gears.add(new GearDefinition(-1,24,450.0f,100.0f));
		l.gears.add(new GearDefinition(-1,12,450.0f,350.0f));
		l.endGears.add(new EndGearDefinition(24,1,1, 630.0f,235.0f));
		this.levels.add(l);
		
		// Index 3 is the first level with a gear that has non-negative values in both int slots
		// (24, 12). It is also the first whose end gear has a third int other than 1.
		l = new LevelDefinition();
		l.gears.add(new GearDefinition(-1,24,250.0f,200.0f));
		l.gears.add(new GearDefinition(-1,24,230.0f,400.0f));
		l.gears.add(new GearDefinition(24,12,430.0f,300.0f));
		l.endGears.add(new EndGearDefinition(24,1,2, 630.0f,235.0f));
		this.levels.add(l);
		
		// Index 4 moves the two-non-negative-int gear to the front as (24, 8), and its end gear's
		// second int is 3.
		l = new LevelDefinition();
		l.gears.add(new GearDefinition(24,8,250.0f,200.0f));
		l.gears.add(new GearDefinition(-1,24,230.0f,400.0f));
		l.gears.add(new GearDefinition(-1,24,430.0f,300.0f));
		l.endGears.add(new EndGearDefinition(24,3,1, 630.0f,235.0f));
		this.levels.add(l);
		
		// Index 5 has six gears, each with -1 as the first int and second ints 12, 6, 8, 24, 18
		// and 20. It reuses the end-gear pair from index 1.
		l = new LevelDefinition();
		l.gears.add(new GearDefinition(-1,12,160.0f,380.0f));
		l.gears.add(new GearDefinition(-1,6,280.0f,380.0f));
		l.gears.add(new GearDefinition(-1,8,200.0f,100.0f));
		l.gears.add(new GearDefinition(-1,24,420.0f,370.0f));
		l.gears.add(new GearDefinition(-1,18,300.0f,220.0f));
		l.gears.add(new GearDefinition(-1,20,440.0f,110.0f));
		l.endGears.add(new EndGearDefinition(24,1,1, 630.0f,150.0f));
		l.endGears.add(new EndGearDefinition(24,1,1, 630.0f,370.0f));
		this.levels.add(l);

		// The gears of index 6 reappear at index 14 with the same ints and only two first floats
		// changed (360 to 380, 480 to 500). Index 14 swaps this level's two end gears for three.
		l = new LevelDefinition();
		l.gears.add(new GearDefinition(-1,24,200.0f,370.0f));
		l.gears.add(new GearDefinition(-1,6,360.0f,380.0f));
		l.gears.add(new GearDefinition(-1,18,200.0f,100.0f));
		l.gears.add(new GearDefinition(-1,20,480.0f,370.0f));
		l.gears.add(new GearDefinition(-1,12,300.0f,220.0f));
		l.gears.add(new GearDefinition(-1,8,440.0f,100.0f));
		l.endGears.add(new EndGearDefinition(24,1,1, 630.0f,150.0f));
		l.endGears.add(new EndGearDefinition(12,1,2, 630.0f,370.0f));
		this.levels.add(l);

		// Index 7 is the first level with -1 in a gear's second int slot, (8, -1). No
		// GearDefinition anywhere in the table passes -1 in both int slots.
		l = new LevelDefinition();
		l.gears.add(new GearDefinition(-1,6,150.0f,130.0f));
		l.gears.add(new GearDefinition(-1,18,270.0f,220.0f));
		l.gears.add(new GearDefinition(-1,18,230.0f,400.0f));
		l.gears.add(new GearDefinition(8,-1,510.0f,140.0f));
		l.gears.add(new GearDefinition(18,6,430.0f,330.0f));
		l.endGears.add(new EndGearDefinition(24,3,1, 630.0f,235.0f));
		this.levels.add(l);

		// Index 8 lists three gears with -1 as the second int, then three with -1 as the first
		// int.
		l = new LevelDefinition();
		l.gears.add(new GearDefinition(20,-1,180.0f,380.0f));
		l.gears.add(new GearDefinition(18,-1,350.0f,380.0f));
		l.gears.add(new GearDefinition(20,-1,200.0f,100.0f));
		l.gears.add(new GearDefinition(-1,20,480.0f,270.0f));
		l.gears.add(new GearDefinition(-1,18,300.0f,220.0f));
		l.gears.add(new GearDefinition(-1,20,440.0f,110.0f));
		l.endGears.add(new EndGearDefinition(24,1,1, 630.0f,150.0f));
		l.endGears.add(new EndGearDefinition(24,1,1, 630.0f,370.0f));
		this.levels.add(l);

		// Index 9 has a single end gear with 4 as its third int. Its last two gears mirror each
		// other's int pair: (20, 10) and (10, 20).
		l = new LevelDefinition();
		l.gears.add(new GearDefinition(-1,20,250.0f,200.0f));
		l.gears.add(new GearDefinition(20,-1,450.0f,150.0f));
		l.gears.add(new GearDefinition(20,10,230.0f,400.0f));
		l.gears.add(new GearDefinition(10,20,430.0f,400.0f));
		l.endGears.add(new EndGearDefinition(24,1,4, 630.0f,235.0f));
		this.levels.add(l);

		// Index 10 and index 12 pass the same ints for all four gears. They differ in some floats
		// and in having one end gear versus two. Index 16 uses the same four int pairs and adds a
		// fifth gear, (-1, 9).
		l = new LevelDefinition();
		l.gears.add(new GearDefinition(18,-1,280.0f,100.0f));
		l.gears.add(new GearDefinition(12,18,260.0f,320.0f));
		l.gears.add(new GearDefinition(18,9,460.0f,330.0f));
		l.gears.add(new GearDefinition(-1,18,480.0f,110.0f));
		l.endGears.add(new EndGearDefinition(24,1,3, 630.0f,235.0f));
		this.levels.add(l);

		// Index 11 is the only one-end-gear level whose end gear has a second float of 370 instead
		// of 235. It is also the only one using 8 as the end gear's second int with six gears.
		l = new LevelDefinition();
		l.gears.add(new GearDefinition(-1,20,150.0f,100.0f));
		l.gears.add(new GearDefinition(-1,20,350.0f,140.0f));
		l.gears.add(new GearDefinition(20,-1,550.0f,110.0f));
		l.gears.add(new GearDefinition(20,10,120.0f,450.0f));
		l.gears.add(new GearDefinition(10,20,300.0f,390.0f));
		l.gears.add(new GearDefinition(20,10,450.0f,275.0f));
		l.endGears.add(new EndGearDefinition(24,8,1, 630.0f,370.0f));
		this.levels.add(l);

		// Index 12 keeps the gear ints of index 10 and doubles the end gear (24, 1, 3) at second
		// floats 150 and 370.
		l = new LevelDefinition();
		l.gears.add(new GearDefinition(18,-1,250.0f,100.0f));
		l.gears.add(new GearDefinition(12,18,230.0f,320.0f));
		l.gears.add(new GearDefinition(18,9,430.0f,300.0f));
		l.gears.add(new GearDefinition(-1,18,450.0f,110.0f));
		l.endGears.add(new EndGearDefinition(24,1,3, 630.0f,150.0f));
		l.endGears.add(new EndGearDefinition(24,1,3, 630.0f,370.0f));
		this.levels.add(l);

		// In index 13 the first end gear sits at second float 120, not 150, and the two end gears
		// have different first ints, 12 and 24.
		l = new LevelDefinition();
		l.gears.add(new GearDefinition(24,-1,250.0f,100.0f));
		l.gears.add(new GearDefinition(16,24,230.0f,320.0f));
		l.gears.add(new GearDefinition(24,12,430.0f,300.0f));
		l.gears.add(new GearDefinition(-1,24,450.0f,110.0f));
		l.endGears.add(new EndGearDefinition(12,3,2, 630.0f,120.0f));
		l.endGears.add(new EndGearDefinition(24,3,1, 630.0f,370.0f));
		this.levels.add(l);

		// Index 14 is the first level with three end gears. Every three-end-gear level in the
		// table uses second floats 80, 240 and 400 in that order.
		l = new LevelDefinition();
		l.gears.add(new GearDefinition(-1,24,200.0f,370.0f));
		l.gears.add(new GearDefinition(-1,6,380.0f,380.0f));
		l.gears.add(new GearDefinition(-1,18,200.0f,100.0f));
		l.gears.add(new GearDefinition(-1,20,500.0f,370.0f));
		l.gears.add(new GearDefinition(-1,12,300.0f,220.0f));
		l.gears.add(new GearDefinition(-1,8,440.0f,100.0f));
		l.endGears.add(new EndGearDefinition(12,1,2, 630.0f,80.0f));
		l.endGears.add(new EndGearDefinition(24,1,1, 630.0f,240.0f));
		l.endGears.add(new EndGearDefinition(12,1,2, 630.0f,400.0f));
		this.levels.add(l);

		// Index 15 has five gears, and its two end gears share the ints 1, 3 but differ in first
		// int (12 and 24).
		l = new LevelDefinition();
		l.gears.add(new GearDefinition(18,-1,220.0f,380.0f));
		l.gears.add(new GearDefinition(12,18,270.0f,100.0f));
		l.gears.add(new GearDefinition(18,9,450.0f,300.0f));
		l.gears.add(new GearDefinition(-1,18,320.0f,250.0f));
		l.gears.add(new GearDefinition(-1,18,470.0f,110.0f));
		l.endGears.add(new EndGearDefinition(12,1,3, 630.0f,120.0f));
		l.endGears.add(new EndGearDefinition(24,1,3, 630.0f,370.0f));
		this.levels.add(l);

		// Index 16 places two gears at the same floats as index 10. Its first end gear has third
		// int 6.
		l = new LevelDefinition();
		l.gears.add(new GearDefinition(18,-1,280.0f,100.0f));
		l.gears.add(new GearDefinition(12,18,260.0f,320.0f));
		l.gears.add(new GearDefinition(18,9,460.0f,300.0f));
		l.gears.add(new GearDefinition(-1,18,480.0f,110.0f));
		l.gears.add(new GearDefinition(-1,9,130.0f,400.0f));
		l.endGears.add(new EndGearDefinition(12,1,6, 630.0f,120.0f));
		l.endGears.add(new EndGearDefinition(24,1,3, 630.0f,370.0f));
		this.levels.add(l);

		// Index 17 has seven gears, three of them with no -1 in the first int slot.
		l = new LevelDefinition();
		l.gears.add(new GearDefinition(-1,18,180.0f,100.0f));
		l.gears.add(new GearDefinition(-1,12,470.0f,100.0f));
		l.gears.add(new GearDefinition(-1,12,330.0f,120.0f));
		l.gears.add(new GearDefinition(12,-1,430.0f,220.0f));
		l.gears.add(new GearDefinition(9,18,200.0f,350.0f));
		l.gears.add(new GearDefinition(18,-1,500.0f,370.0f));
		l.gears.add(new GearDefinition(-1,6,380.0f,380.0f));
		l.endGears.add(new EndGearDefinition(12,1,1, 630.0f,80.0f));
		l.endGears.add(new EndGearDefinition(24,1,1, 630.0f,240.0f));
		l.endGears.add(new EndGearDefinition(12,1,2, 630.0f,400.0f));
		this.levels.add(l);
		
		// Index 18 is the first to use 30 as a gear int, with a single end gear (24, 5, 6).
		l = new LevelDefinition();
		l.gears.add(new GearDefinition(30,6,450.0f,380.0f));
		l.gears.add(new GearDefinition(-1,30,220.0f,100.0f));
		l.gears.add(new GearDefinition(24,8,200.0f,370.0f));
		l.gears.add(new GearDefinition(12,24,460.0f,120.0f));
		l.endGears.add(new EndGearDefinition(24,5,6, 630.0f,235.0f));
		this.levels.add(l);


		// Index 19 has six gears, and its two end gears have different int triples, (24, 3, 4) and
		// (24, 1, 1).
		l = new LevelDefinition();
		l.gears.add(new GearDefinition(18,-1,180.0f,380.0f));
		l.gears.add(new GearDefinition(18,-1,350.0f,380.0f));
		l.gears.add(new GearDefinition(12,18,200.0f,100.0f));
		l.gears.add(new GearDefinition(9,18,480.0f,270.0f));
		l.gears.add(new GearDefinition(12,18,300.0f,220.0f));
		l.gears.add(new GearDefinition(-1,12,440.0f,110.0f));
		l.endGears.add(new EndGearDefinition(24,3,4, 630.0f,150.0f));
		l.endGears.add(new EndGearDefinition(24,1,1, 630.0f,370.0f));
		this.levels.add(l);


		// Index 20 has seven gears, three of which end in 9 as their second int.
		l = new LevelDefinition();
		l.gears.add(new GearDefinition(18,-1,180.0f,380.0f));
		l.gears.add(new GearDefinition(-1,18,350.0f,380.0f));
		l.gears.add(new GearDefinition(12,18,200.0f,100.0f));
		l.gears.add(new GearDefinition(9,18,480.0f,270.0f));
		l.gears.add(new GearDefinition(18,9,300.0f,220.0f));
		l.gears.add(new GearDefinition(-1,9,440.0f,110.0f));
		l.gears.add(new GearDefinition(-1,9,480.0f,390.0f));
		l.endGears.add(new EndGearDefinition(24,4,3, 630.0f,150.0f));
		l.endGears.add(new EndGearDefinition(24,4,1, 630.0f,370.0f));
		this.levels.add(l);


		// Index 21 keeps the floats of index 20 for its first six gears, with reordered int pairs
		// and no seventh gear.
		l = new LevelDefinition();
		l.gears.add(new GearDefinition(18,-1,180.0f,380.0f));
		l.gears.add(new GearDefinition(-1,18,200.0f,100.0f));
		l.gears.add(new GearDefinition(12,18,350.0f,380.0f));
		l.gears.add(new GearDefinition(9,18,480.0f,270.0f));
		l.gears.add(new GearDefinition(18,9,300.0f,220.0f));
		l.gears.add(new GearDefinition(18,-1,440.0f,110.0f));
		l.endGears.add(new EndGearDefinition(24,1,6, 630.0f,150.0f));
		l.endGears.add(new EndGearDefinition(24,1,4, 630.0f,370.0f));
		this.levels.add(l);


		// Index 22 has five gears, and its two end gears both have 9 as their second int.
		l = new LevelDefinition();
		l.gears.add(new GearDefinition(9,18,180.0f,380.0f));
		l.gears.add(new GearDefinition(18,-1,200.0f,100.0f));
		l.gears.add(new GearDefinition(6,18,350.0f,380.0f));
		l.gears.add(new GearDefinition(-1,18,480.0f,270.0f));
		l.gears.add(new GearDefinition(18,6,300.0f,220.0f));
		l.endGears.add(new EndGearDefinition(24,9,1, 630.0f,150.0f));
		l.endGears.add(new EndGearDefinition(24,9,2, 630.0f,370.0f));
		this.levels.add(l);


		// Index 23 pairs the 30-based gears from index 18 with four 12-based gears and a single
		// end gear.
		l = new LevelDefinition();
		l.gears.add(new GearDefinition(30,6,450.0f,380.0f));
		l.gears.add(new GearDefinition(-1,30,240.0f,100.0f));
		l.gears.add(new GearDefinition(6,12,150.0f,400.0f));
		l.gears.add(new GearDefinition(12,-1,200.0f,300.0f));
		l.gears.add(new GearDefinition(-1,12,400.0f,200.0f));
		l.gears.add(new GearDefinition(12,6,470.0f,100.0f));
		l.endGears.add(new EndGearDefinition(24,4,5, 630.0f,235.0f));
		this.levels.add(l);

		// Index 24 is the first level with ten gears. It has more gears than any earlier level,
		// together with two end gears.
		l = new LevelDefinition();
		l.gears.add(new GearDefinition(18,6,430.0f,400.0f));
		l.gears.add(new GearDefinition(-1,18,180.0f,100.0f));
		l.gears.add(new GearDefinition(6,18,120.0f,430.0f));
		l.gears.add(new GearDefinition(18,-1,220.0f,300.0f));
		l.gears.add(new GearDefinition(-1,12,350.0f,210.0f));
		l.gears.add(new GearDefinition(12,6,320.0f,90.0f));
		l.gears.add(new GearDefinition(6,12,280.0f,430.0f));
		l.gears.add(new GearDefinition(12,-1,450.0f,260.0f));
		l.gears.add(new GearDefinition(12,6,50.0f,90.0f));
		l.gears.add(new GearDefinition(-1,12,480.0f,150.0f));
		l.endGears.add(new EndGearDefinition(24,1,9, 630.0f,150.0f));
		l.endGears.add(new EndGearDefinition(24,8,3, 630.0f,370.0f));
		this.levels.add(l);

		// Index 25 and index 26 pass identical gear lists and differ only in the ints of their two
		// end gears.
		l = new LevelDefinition();
		l.gears.add(new GearDefinition(30,6,410.0f,400.0f));
		l.gears.add(new GearDefinition(-1,30,240.0f,100.0f));
		l.gears.add(new GearDefinition(8,12,150.0f,400.0f));
		l.gears.add(new GearDefinition(12,-1,200.0f,300.0f));
		l.gears.add(new GearDefinition(-1,12,400.0f,200.0f));
		l.gears.add(new GearDefinition(12,6,470.0f,100.0f));
		l.endGears.add(new EndGearDefinition(24,2,5, 630.0f,150.0f));
		l.endGears.add(new EndGearDefinition(24,3,5, 630.0f,370.0f));
		this.levels.add(l);

		l = new LevelDefinition();
		l.gears.add(new GearDefinition(30,6,410.0f,400.0f));
		l.gears.add(new GearDefinition(-1,30,240.0f,100.0f));
		l.gears.add(new GearDefinition(8,12,150.0f,400.0f));
		l.gears.add(new GearDefinition(12,-1,200.0f,300.0f));
		l.gears.add(new GearDefinition(-1,12,400.0f,200.0f));
		l.gears.add(new GearDefinition(12,6,470.0f,100.0f));
		l.endGears.add(new EndGearDefinition(24,5,1, 630.0f,150.0f));
		l.endGears.add(new EndGearDefinition(24,5,3, 630.0f,370.0f));
		this.levels.add(l);

		// Index 27 reuses the floats of index 24. The int pairs of its second and third gears are
		// changed, and so are the end gears.
		l = new LevelDefinition();
		l.gears.add(new GearDefinition(18,6,430.0f,400.0f));
		l.gears.add(new GearDefinition(6,18,180.0f,100.0f));
		l.gears.add(new GearDefinition(-1,18,120.0f,430.0f));
		l.gears.add(new GearDefinition(18,-1,220.0f,300.0f));
		l.gears.add(new GearDefinition(-1,12,350.0f,210.0f));
		l.gears.add(new GearDefinition(12,6,320.0f,90.0f));
		l.gears.add(new GearDefinition(6,12,280.0f,430.0f));
		l.gears.add(new GearDefinition(12,-1,450.0f,260.0f));
		l.gears.add(new GearDefinition(12,6,50.0f,90.0f));
		l.gears.add(new GearDefinition(-1,12,480.0f,150.0f));
		l.endGears.add(new EndGearDefinition(12,9,1, 630.0f,150.0f));
		l.endGears.add(new EndGearDefinition(24,1,4, 630.0f,370.0f));
		this.levels.add(l);

		// Index 28 and index 31 pass identical gear lists. Index 31 has three end gears instead of
		// two.
		l = new LevelDefinition();
		l.gears.add(new GearDefinition(24,6,430.0f,400.0f));
		l.gears.add(new GearDefinition(-1,24,230.0f,100.0f));
		l.gears.add(new GearDefinition(6,12,100.0f,430.0f));
		l.gears.add(new GearDefinition(12,-1,200.0f,300.0f));
		l.gears.add(new GearDefinition(-1,12,380.0f,180.0f));
		l.gears.add(new GearDefinition(12,6,400.0f,50.0f));
		l.gears.add(new GearDefinition(6,12,220.0f,420.0f));
		l.gears.add(new GearDefinition(12,-1,320.0f,270.0f));
		l.gears.add(new GearDefinition(12,6,530.0f,40.0f));
		l.gears.add(new GearDefinition(-1,12,480.0f,150.0f));
		l.endGears.add(new EndGearDefinition(24,8,1, 630.0f,150.0f));
		l.endGears.add(new EndGearDefinition(24,1,8, 630.0f,370.0f));
		this.levels.add(l);

		// In index 29, all three end gears have 12 as their first int.
		l = new LevelDefinition();
		l.gears.add(new GearDefinition(12,6,450.0f,400.0f));
		l.gears.add(new GearDefinition(-1,12,230.0f,100.0f));
		l.gears.add(new GearDefinition(8,12,100.0f,430.0f));
		l.gears.add(new GearDefinition(12,-1,200.0f,300.0f));
		l.gears.add(new GearDefinition(-1,12,400.0f,200.0f));
		l.gears.add(new GearDefinition(12,8,400.0f,50.0f));
		l.gears.add(new GearDefinition(-1,12,220.0f,420.0f));
		l.gears.add(new GearDefinition(12,-1,320.0f,270.0f));
		l.gears.add(new GearDefinition(12,6,530.0f,40.0f));
		l.gears.add(new GearDefinition(-1,12,500.0f,150.0f));
		l.endGears.add(new EndGearDefinition(12,9,4, 630.0f,80.0f));
		l.endGears.add(new EndGearDefinition(12,9,8, 630.0f,240.0f));
		l.endGears.add(new EndGearDefinition(12,3,8, 630.0f,400.0f));
		this.levels.add(l);

		// Index 30 combines ten gears with a single end gear, (24, 5, 9).
		l = new LevelDefinition();
		l.gears.add(new GearDefinition(30,6,460.0f,380.0f));
		l.gears.add(new GearDefinition(-1,30,240.0f,100.0f));
		l.gears.add(new GearDefinition(8,12,100.0f,430.0f));
		l.gears.add(new GearDefinition(12,-1,200.0f,300.0f));
		l.gears.add(new GearDefinition(-1,12,400.0f,200.0f));
		l.gears.add(new GearDefinition(12,8,450.0f,50.0f));
		l.gears.add(new GearDefinition(6,12,220.0f,420.0f));
		l.gears.add(new GearDefinition(12,-1,320.0f,270.0f));
		l.gears.add(new GearDefinition(12,6,580.0f,60.0f));
		l.gears.add(new GearDefinition(-1,12,500.0f,150.0f));
		l.endGears.add(new EndGearDefinition(24,5,9, 630.0f,235.0f));
		this.levels.add(l);
		
		l = new LevelDefinition();
		l.gears.add(new GearDefinition(24,6,430.0f,400.0f));
		l.gears.add(new GearDefinition(-1,24,230.0f,100.0f));
		l.gears.add(new GearDefinition(6,12,100.0f,430.0f));
		l.gears.add(new GearDefinition(12,-1,200.0f,300.0f));
		l.gears.add(new GearDefinition(-1,12,380.0f,180.0f));
		l.gears.add(new GearDefinition(12,6,400.0f,50.0f));
		l.gears.add(new GearDefinition(6,12,220.0f,420.0f));
		l.gears.add(new GearDefinition(12,-1,320.0f,270.0f));
		l.gears.add(new GearDefinition(12,6,530.0f,40.0f));
		l.gears.add(new GearDefinition(-1,12,480.0f,150.0f));
		l.endGears.add(new EndGearDefinition(12,1,2, 630.0f,80.0f));
		l.endGears.add(new EndGearDefinition(24,1,1, 630.0f,240.0f));
		l.endGears.add(new EndGearDefinition(12,8,1, 630.0f,400.0f));
		this.levels.add(l);

		// Index 32 and index 35 are the only levels that give an end gear 16 as its first int.
		l = new LevelDefinition();
		l.gears.add(new GearDefinition(30,6,430.0f,410.0f));
		l.gears.add(new GearDefinition(-1,30,220.0f,100.0f));
		l.gears.add(new GearDefinition(-1,12,400.0f,200.0f));
		l.gears.add(new GearDefinition(12,8,390.0f,50.0f));
		l.gears.add(new GearDefinition(6,12,220.0f,420.0f));
		l.gears.add(new GearDefinition(12,-1,310.0f,270.0f));
		l.gears.add(new GearDefinition(12,6,510.0f,50.0f));
		l.endGears.add(new EndGearDefinition(24,5,4, 630.0f,150.0f));
		l.endGears.add(new EndGearDefinition(16,5,9, 630.0f,370.0f));
		this.levels.add(l);

		// Index 33 has eight gears, and its end-gear int triples also appear in index 29.
		l = new LevelDefinition();
		l.gears.add(new GearDefinition(18,6,430.0f,400.0f));
		l.gears.add(new GearDefinition(6,18,180.0f,100.0f));
		l.gears.add(new GearDefinition(-1,18,120.0f,430.0f));
		l.gears.add(new GearDefinition(18,-1,220.0f,300.0f));
		l.gears.add(new GearDefinition(-1,12,320.0f,90.0f));
		l.gears.add(new GearDefinition(6,12,280.0f,430.0f));
		l.gears.add(new GearDefinition(6,12,50.0f,90.0f));
		l.gears.add(new GearDefinition(12,-1,480.0f,150.0f));
		l.endGears.add(new EndGearDefinition(12,9,4, 630.0f,150.0f));
		l.endGears.add(new EndGearDefinition(12,3,8, 630.0f,370.0f));
		this.levels.add(l);

		// Index 34 has ten gears with int 24 on its second and fourth gears, and three end gears.
		l = new LevelDefinition();
		l.gears.add(new GearDefinition(12,6,450.0f,400.0f));
		l.gears.add(new GearDefinition(-1,24,230.0f,100.0f));
		l.gears.add(new GearDefinition(8,12,100.0f,430.0f));
		l.gears.add(new GearDefinition(24,-1,230.0f,300.0f));
		l.gears.add(new GearDefinition(-1,12,400.0f,200.0f));
		l.gears.add(new GearDefinition(12,8,400.0f,50.0f));
		l.gears.add(new GearDefinition(-1,12,220.0f,430.0f));
		l.gears.add(new GearDefinition(12,-1,480.0f,270.0f));
		l.gears.add(new GearDefinition(12,6,530.0f,40.0f));
		l.gears.add(new GearDefinition(-1,12,500.0f,150.0f));
		l.endGears.add(new EndGearDefinition(12,1,1, 630.0f,80.0f));
		l.endGears.add(new EndGearDefinition(12,1,6, 630.0f,240.0f));
		l.endGears.add(new EndGearDefinition(12,2,9, 630.0f,400.0f));
		this.levels.add(l);

		// Index 35 has seven gears and repeats the (16, 5, 9) end gear from index 32, now as its
		// first end gear.
		l = new LevelDefinition();
		l.gears.add(new GearDefinition(15,6,460.0f,380.0f));
		l.gears.add(new GearDefinition(-1,30,240.0f,100.0f));
		l.gears.add(new GearDefinition(-1,12,400.0f,200.0f));
		l.gears.add(new GearDefinition(12,8,450.0f,50.0f));
		l.gears.add(new GearDefinition(6,12,220.0f,420.0f));
		l.gears.add(new GearDefinition(12,-1,320.0f,270.0f));
		l.gears.add(new GearDefinition(-1,12,500.0f,150.0f));
		l.endGears.add(new EndGearDefinition(16,5,9, 630.0f,150.0f));
		l.endGears.add(new EndGearDefinition(24,5,2, 630.0f,370.0f));
		this.levels.add(l);

		// Indices 36, 37 and 39 pass identical gear lists. Index 36 and index 39 differ only in
		// the last end gear, (12, 9, 8) versus (12, 2, 9).
		l = new LevelDefinition();
		l.gears.add(new GearDefinition(30,6,450.0f,400.0f));
		l.gears.add(new GearDefinition(-1,30,230.0f,100.0f));
		l.gears.add(new GearDefinition(8,12,100.0f,430.0f));
		l.gears.add(new GearDefinition(12,-1,200.0f,300.0f));
		l.gears.add(new GearDefinition(-1,12,400.0f,200.0f));
		l.gears.add(new GearDefinition(12,8,400.0f,50.0f));
		l.gears.add(new GearDefinition(6,12,220.0f,420.0f));
		l.gears.add(new GearDefinition(12,-1,320.0f,270.0f));
		l.gears.add(new GearDefinition(12,6,530.0f,40.0f));
		l.gears.add(new GearDefinition(-1,12,500.0f,150.0f));
		l.endGears.add(new EndGearDefinition(12,2,5, 630.0f,80.0f));
		l.endGears.add(new EndGearDefinition(24,1,5, 630.0f,240.0f));
		l.endGears.add(new EndGearDefinition(12,9,8, 630.0f,400.0f));
		this.levels.add(l);
		
		// In index 37, all three end gears have 5 as their second int, on the shared gear list of
		// index 36.
		l = new LevelDefinition();
		l.gears.add(new GearDefinition(30,6,450.0f,400.0f));
		l.gears.add(new GearDefinition(-1,30,230.0f,100.0f));
		l.gears.add(new GearDefinition(8,12,100.0f,430.0f));
		l.gears.add(new GearDefinition(12,-1,200.0f,300.0f));
		l.gears.add(new GearDefinition(-1,12,400.0f,200.0f));
		l.gears.add(new GearDefinition(12,8,400.0f,50.0f));
		l.gears.add(new GearDefinition(6,12,220.0f,420.0f));
		l.gears.add(new GearDefinition(12,-1,320.0f,270.0f));
		l.gears.add(new GearDefinition(12,6,530.0f,40.0f));
		l.gears.add(new GearDefinition(-1,12,500.0f,150.0f));
		l.endGears.add(new EndGearDefinition(12,5,8, 630.0f,80.0f));
		l.endGears.add(new EndGearDefinition(24,5,2, 630.0f,240.0f));
		l.endGears.add(new EndGearDefinition(12,5,9, 630.0f,400.0f));
		this.levels.add(l);
		
		// Index 38 changes the first gear of the shared list to (6, 12), the second to (-1, 24)
		// and the seventh to (-1, 12), and has three end gears.
		l = new LevelDefinition();
		l.gears.add(new GearDefinition(6,12,450.0f,400.0f));
		l.gears.add(new GearDefinition(-1,24,230.0f,100.0f));
		l.gears.add(new GearDefinition(8,12,100.0f,430.0f));
		l.gears.add(new GearDefinition(12,-1,200.0f,300.0f));
		l.gears.add(new GearDefinition(-1,12,400.0f,200.0f));
		l.gears.add(new GearDefinition(12,8,400.0f,50.0f));
		l.gears.add(new GearDefinition(-1,12,220.0f,420.0f));
		l.gears.add(new GearDefinition(12,-1,320.0f,270.0f));
		l.gears.add(new GearDefinition(12,6,530.0f,40.0f));
		l.gears.add(new GearDefinition(-1,12,500.0f,150.0f));
		l.endGears.add(new EndGearDefinition(12,1,8, 630.0f,80.0f));
		l.endGears.add(new EndGearDefinition(12,1,4, 630.0f,240.0f));
		l.endGears.add(new EndGearDefinition(12,9,8, 630.0f,400.0f));
		this.levels.add(l);

		// Index 39 is the last level, so after loading, getNumLevels returns 40 and valid indices
		// run from 0 to 39.
		l = new LevelDefinition();
		l.gears.add(new GearDefinition(30,6,450.0f,400.0f));
		l.gears.add(new GearDefinition(-1,30,230.0f,100.0f));
		l.gears.add(new GearDefinition(8,12,100.0f,430.0f));
		l.gears.add(new GearDefinition(12,-1,200.0f,300.0f));
		l.gears.add(new GearDefinition(-1,12,400.0f,200.0f));
		l.gears.add(new GearDefinition(12,8,400.0f,50.0f));
		l.gears.add(new GearDefinition(6,12,220.0f,420.0f));
		l.gears.add(new GearDefinition(12,-1,320.0f,270.0f));
		l.gears.add(new GearDefinition(12,6,530.0f,40.0f));
		l.gears.add(new GearDefinition(-1,12,500.0f,150.0f));
		l.endGears.add(new EndGearDefinition(12,2,5, 630.0f,80.0f));
		l.endGears.add(new EndGearDefinition(24,1,5, 630.0f,240.0f));
		l.endGears.add(new EndGearDefinition(12,2,9, 630.0f,400.0f));
		this.levels.add(l);
		
	}
}
