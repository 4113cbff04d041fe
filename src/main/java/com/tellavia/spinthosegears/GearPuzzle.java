/*
 * Runs one gear-puzzle game session. It builds the gears of a level, lets the player drag free
 * gears, checks whether every end gear is driven from the start gear at its required ratio, and
 * draws the scene with the status bar, hint and level-change fade. The host must call
 * createVisuals before update, render or onTouchEvent, because those use the textures, hint and
 * gear lists it creates. update advances the clock, the score counter and the fade states, and
 * starts the next level once the hint of a completed level is tapped. render draws from the same
 * gears list while holding a lock on it. Progress, per-level best scores and the purchase flag
 * live in a private SharedPreferences file, while saveState and resumeState write a level snapshot
 * to a file the caller chooses, which the next generateLevel applies.
 */
package com.tellavia.spinthosegears;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.opengl.GLU;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;

public class GearPuzzle {
	
	//return values of onTouchEvent
	public static final int RESULT_MENU = 1;
	
	//controls states
	enum ControlsState {
		NOTHING,
		DRAG_DROP,    //when we move first layer of gear
		MOVE_GEAR,    //when we move whole gear (including bottom)
		CHANGE_TOP,	  //when we drag top layer, but bottom would be moved also, and set again ~ swap states
		CHANGE_BOTTOM,
		MULTITOUCH_ROTATE,
	}
	
	/**
	 * GAME_LEVEL_CHANGE_OUT fades to black and then loads the next level; GAME_LEVEL_CHANGE_IN
	 * fades back at twice that speed and then returns to GAME_IN_LEVEL.
	 */
	enum GameState {
		GAME_IN_LEVEL,
		GAME_LEVEL_CHANGE_OUT,
		GAME_LEVEL_CHANGE_IN,
	}
	
	//data
	public Renderer renderer;
	public TextureManager textureManager;
	public int soundAmbient; 
	public int soundStreamForSoundAmbient;
	public SoundPool soundPool;
	public UIElement playArea;
	public Texture backgroundTexture;
	
	public Tile statusBackground;
	public LevelIndicator levelIndicator;
	public ScoreIndicator scoreIndicator;
	
	/**
	 * Index into areaBackgroundTexture; it advances modulo the array length on each level change,
	 * so the two backgrounds alternate.
	 */
	public int areaBackgroundTextureIndex = 0;
	public Texture areaBackgroundTexture[] = new Texture[2];
	public Texture areaBackgroundGlassTexture;
	public Texture areaForegroundTexture;

	
	public FontDefinition fontDefinition;
	public Texture fontTexture;
	
	public Texture gearTopTexture;
	public Texture gearBottomTexture;
	
	public Texture blackTexture;
	
	/**
	 * Copied from UIElement.m_scaleForHeightAdaption in createVisuals; it sizes the gears and
	 * labels and maps level coordinates into the play area.
	 */
	public float scale;
	
	private int width;
	private int height;
	public Tile backgroundFull;
	LevelsDefinition levelsDefinition = new LevelsDefinition();
	private Hint hint;
	
	private Label state[] = new Label[3];
	private ArrayList<Label> labels;
	
	private ArrayList<Gear> gears;
	
	private Tile help;
	private Texture helpTexture;
	private Tile exit;
	private Texture exitTexture;
	
	private Tile fullScreenQuad;
	
	/**
	 * Filled by resumeState with gear positions and attachments; the next generateLevel applies
	 * them only when their count matches the level's gear count, then clears them.
	 */
	private ArrayList<GearSaveState> gearSaveState = new ArrayList<GearSaveState>();
	
	/**
	 * These are defaults only; createVisuals replaces all three with values multiplied by
	 * scale*0.9. For example, scale 1 gives 7.65 per tooth, so a 24-tooth gear gets a size
	 * argument of 183.6.
	 */
	float sizePerTeeth = 4.0f; //real size
	float axisRadius =   6.0f; //real size
	float teethHeight =  8.0f; //that's height of the lowest axis
	/**
	 * Index in gears of the dragged gear; it is set on touch-down and read while controlsState is
	 * MOVE_GEAR.
	 */
	private int selectedGear = -1;

	//state.
	private int state_level = 1;
	private boolean state_levelCompleted = false;
	private boolean state_switchToNextLevel = false;
	private float state_time = 0.0f;
	private int state_score = 0;
	private float state_displayedScore = 0;
	/**
	 * update raises state_displayedScore by the gap between state_score and this value for each
	 * second of delta; once it reaches the score, both values are set equal.
	 */
	private int state_prevScore = 0; //when new points from level start adding from, they must wait
	
	//controls state
	private float tapX, tapY;
	/**
	 * Gear position at touch-down; the finger's offset from tapX/tapY is added to it while
	 * dragging.
	 */
	private float gearOriginXPos;
	private float gearOriginYPos;
	/**
	 * Last drag position that passed the bounds and checkIfStablePosition tests; the gear is put
	 * back here when a move fails.
	 */
	private float gearLastStableOriginXPos;
	private float gearLastStableOriginYPos;
	private ControlsState controlsState = ControlsState.NOTHING;
	
	//game state (between levels, etc)
	private GameState gameState = GameState.GAME_IN_LEVEL;
	/**
	 * Rises from 0 to past 1 during the fade out and falls back to 0 during the fade in; render
	 * turns it into the alpha of the black overlay.
	 */
	float gameStateFadeFactor = 0.0f;
	
	public Context context;
	
	//start gear and end gears of the current level
	Gear gear_start = null; 
	/**
	 * One entry per end gear of the level, holding the gear, its RPM meter and the expected ratio
	 * pair.
	 */
	ArrayList<GearPuzzleEnd> ends = null;

	/**
	 * Cached purchase flag; while it is false, state_doSwitchToNextLevel caps play at level 15.
	 */
	private boolean mLevelsPurchased = false;
	
	public GearPuzzle(Context _context){
		context = _context;
		
	}
	
	/**
	 * Must run once the surface size is known. It loads textures and fonts, lays out the status
	 * bar, play area, help and exit icons, scales the gear dimensions, loads the level list and
	 * the ambient sound, and then builds the current level.
	 */
	public void createVisuals(TextureManager _textureManager, Renderer _renderer, int _w, int _h){
		renderer = _renderer;
		textureManager = _textureManager;
		width  = _w;
		height = _h;
		
		scale = UIElement.m_scaleForHeightAdaption;
		
		labels = new ArrayList<Label>();
		
		sizePerTeeth = 8.5f*scale*0.9f; //real size
		axisRadius =   10.0f*scale*0.9f; //real size
		teethHeight =  32.0f*scale*0.9f; //that's height of the lowest axis
		
		fontDefinition = FontDefinition.getFromResource(context, Globals.fontDefinitionID);
		fontTexture = textureManager.getTexture(Globals.fontTextureID);
		
		gearTopTexture = textureManager.getTexture(R.drawable.gear_top);
		gearBottomTexture = textureManager.getTexture(R.drawable.gear_bottom);
		
		blackTexture = textureManager.getTexture(R.drawable.black);
		hint = new Hint();
		hint.createVisuals(textureManager, fontDefinition, fontTexture);
		
		levelIndicator = new LevelIndicator();
		levelIndicator.createVisuals(context, textureManager);
		
		scoreIndicator = new ScoreIndicator();
		scoreIndicator.createVisuals(context, textureManager);
		
		//texts labels
		state[0] = new Label(fontTexture,  fontDefinition);
		state[0].setAlignment(LabelGenerator.FontHAlign.HAlignRight, LabelGenerator.FontVAlign.VAlignCenter);
		state[0].setFontSize(100.f*scale*Globals.fontScale);
		state[0].setRectangle(0   *scale, 0*scale, _w, 50*scale);
		state[0].setText("Level: ");
		
		state[1] = new Label(fontTexture,  fontDefinition);
		state[1].setAlignment(LabelGenerator.FontHAlign.HAlignLeft, LabelGenerator.FontVAlign.VAlignCenter);
		state[1].setFontSize(100.f*scale*Globals.fontScale);
		state[1].setRectangle(0   *scale, 0*scale, _w, 50*scale);
		state[1].setText("Time: ");
		
		statusBackground = new Tile();
		statusBackground.setRectangle(0, 0, _w, 50*scale);
		
		//all between status bar bottom and nav bar top
		playArea = new UIElement();
		playArea.fitToScreenHeightFixedAspectRatio(1.333f, 10, 10, 50, 10, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);
		
		backgroundTexture = textureManager.getTexture(R.drawable.background);
		
		helpTexture = textureManager.getTexture(R.drawable.hint_icon);
		help = new Tile();
		help.setSize(helpTexture.w, helpTexture.h, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);
		help.setPositionToTopLeft();
		
		exitTexture = textureManager.getTexture(R.drawable.exit_icon);
		exit = new Tile();
		exit.setSize(exitTexture.w*.6f, exitTexture.h*.6f, UIElement.ScreenAdaptionMethod.ADAPT_BY_HEIGHT);
		exit.setPositionToTopRight();
		
		backgroundFull = new Tile();
		backgroundFull.fitToScreenHeightFixedAspectRatio(16/9f);
		
		areaBackgroundTexture[0] = textureManager.getTexture(R.drawable.area_bkg_1);
		areaBackgroundTexture[1] = textureManager.getTexture(R.drawable.area_bkg_2);
		areaBackgroundGlassTexture = textureManager.getTexture(R.drawable.area_glass2);
		areaForegroundTexture = textureManager.getTexture(R.drawable.area_mask2);
		
		fullScreenQuad = new Tile();
		fullScreenQuad.fitToScreen();
		
		levelsDefinition.loadInPlace();
		
		// Allows up to two streams on the music stream; the ambient loop is only loaded here and
		// starts playing when focused is called.
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		soundAmbient = soundPool.load(context, R.raw.gears, 1);
		
		// generateLevel applies any snapshot that resumeState left in gearSaveState, so
		// resumeState must run before this to restore a session.
		generateLevel(state_level);
		
		updateStatusBar();
		
		update(0.1f); //fill in gear matrices by even short update()
	}
	
	public void focused(){
		// A loop count of -1 repeats the sound until unfocused stops the stream id kept here.
		soundStreamForSoundAmbient = soundPool.play(soundAmbient, 0.5f, 0.5f, 1, -1, 1.0f);
	}
	
	public void unfocused(){
		if (soundPool != null)
			soundPool.stop(soundStreamForSoundAmbient);
	}
	
	/**
	 * Records the old score as the start point of update's counting animation, so 120 plus 30
	 * makes the counter run from 120 to 150.
	 */
	public void incrementScore(int _inc){
		state_prevScore = state_score; 
		state_score += _inc;
	}
	
	public void updateStatusBar(){
		// The elapsed time is shown as hours, minutes and seconds; for example, 3725 seconds gives
		// 1, 2 and 5.
		int hms   = (int)state_time;
		state[0].setText(String.format(context.getString(R.string.stat_1), state_level));
		state[1].setText(String.format(context.getString(R.string.stat_2), 
				(hms)/(3600), (hms/60)%60, hms%60));
		
		scoreIndicator.setScore((int)state_displayedScore);
	}
	
	//called from update()
	public void state_doSwitchToNextLevel(){
		final int numLevels = levelsDefinition.getNumLevels();
		// Without the purchase, only the first 15 levels can be reached.
		final int maxLevel = (mLevelsPurchased ? numLevels : 15);

		if (state_level < maxLevel){

			gameState = GameState.GAME_LEVEL_CHANGE_OUT;
		}
		else{
			//GAME COMPLETED

			if (mLevelsPurchased)
				hint.setText(String.format(context.getString(R.string.game_completed), state_score));
			else
				hint.setText(String.format(context.getString(R.string.game_upgradeNeeded), state_score));
			hint.show();
		}
		state_switchToNextLevel = false;
	}
	
	/**
	 * Takes a 1-based level number and rebuilds gears and ends from scratch. The start gear is
	 * created first, so it sits at gears index 0, which is why gears.get(0) is the gear set
	 * rotating. End gears come next, then the level's movable gears. A level number beyond the
	 * definition list leaves both lists empty.
	 */
	public void generateLevel(int level_index){
		level_index -= 1;
		
		gears = new ArrayList<Gear>();
		ends = new ArrayList<GearPuzzleEnd>();
		synchronized (gears){
			
			//generate new gears:
			if (level_index < levelsDefinition.getNumLevels()) {

				LevelDefinition levelDef = levelsDefinition.levels.get(level_index);
				
				// The start gear is a single fixed 24-tooth gear, placed 50 scaled units from the
				// play area's left edge and centred vertically.
				gear_start = createNewGear(24,  24,  playArea.m_x + 50.0f*scale,  playArea.m_y + playArea.m_height*0.5f, true);
				
				
				for (EndGearDefinition egd: levelDef.endGears){
					GearPuzzleEnd gpEnd = new GearPuzzleEnd();
					gpEnd.endGear = createNewGear(egd.numTeeth, egd.numTeeth, playArea.m_x + egd.x*scale,  playArea.m_y + egd.y*scale, true);
					gpEnd.meter = new RPMMeter();
					gpEnd.meter.createVisuals(context, textureManager, scale);
					gpEnd.meter.setPosition(gpEnd.endGear.m_x, gpEnd.endGear.m_y);
					gpEnd.meter.signalizeStop();
					
					// The meter shows ratio2:ratio1; checkLevelCompletedness compares ratio1 with
					// the chain's numerator and ratio2 with its denominator.
					gpEnd.expectedRatio1 = egd.ratio1;
					gpEnd.expectedRatio2 = egd.ratio2;
					
					gpEnd.meter.setText(gpEnd.expectedRatio2+":"+gpEnd.expectedRatio1);
					
					ends.add(gpEnd);
				}
				
				for (GearDefinition gd: levelDef.gears){					
					createNewGear(gd.numTeeth1, gd.numTeeth2, playArea.m_x + gd.x*scale,  playArea.m_y + gd.y*scale, false);
				}
				
				gears.get(0).startRotate(0.4f);
				
				//update status bar
				updateStatusBar();
				
				// level_index 0 is level 1, which gets its own introductory hint.
				if (level_index == 0) hint.setText(context.getString(R.string.hint_0));
				else hint.setText(context.getString(R.string.hint_2));
			} 
			
			//set saved state (if any)
			//if should use some gears that are not here
			try{
				// Without a snapshot the level hint is shown. A snapshot is used only when it has
				// exactly one entry per gear, because entries are matched to gears by list index.
				if (gearSaveState.size() == 0){
					hint.show();
				}
				else
				if (gearSaveState.size() == gears.size()){
					// Each entry's x, y and attachment index are applied to the gear at the same
					// index; an attachedTo of -1 means that gear was free.
					for (GearSaveState gss: gearSaveState){
						int index = gearSaveState.indexOf(gss);
						Gear g = gears.get(index);
						if(g != null){
							g.m_x = gss.x;
							g.m_y = gss.y;
							if (gss.attachedTo != -1){
								Gear otherGear = gears.get(gss.attachedTo);
								if (otherGear != null){
									g.m_attachedTo = otherGear;
									g.m_stackedAttachment = gss.stackedAttachment;
								}
							}
						}
					}
					// Passing true marks the level completed if the restored layout already solves
					// it, without awarding score again.
					checkLevelCompletedness(true);
					gearSaveState.clear();
				}
			} 
			catch (IndexOutOfBoundsException e){
				gearSaveState.clear();
				generateLevel(level_index + 1);
			}
		}
		levelIndicator.setLevel(level_index+1);
	}
	
	/**
	 * Equal tooth counts make one gear of layer type 3. Different counts make a type-2 gear with
	 * numTeeth1 and a type-1 gear with numTeeth2, stacked on it at the same spot. Both are
	 * appended to gears and the first is returned, so (24, 24) gives one gear and (12, 20) gives
	 * two. A numTeeth1 of -1 skips that gear, and the second gear is returned instead.
	 */
	public Gear createNewGear(int numTeeth1, int numTeeth2, float x, float y, boolean fixed){
		
		//when stack gears with different colours ... it fixes gear layers mask
		int type = 3;
		if (numTeeth1 == numTeeth2) numTeeth2 = -1;
		else type = 2;
		
		
		Gear g = null, h = null;
		if (numTeeth1 != -1){
			g = new Gear(numTeeth1, sizePerTeeth*numTeeth1, teethHeight, axisRadius, Gear.GearType.LIGHTWEIGHT, fixed,
					type);
			g.setPosition(x, y);
			gears.add(g);
		}
		
		if (numTeeth2 != -1){
			h = new Gear(numTeeth2, sizePerTeeth*numTeeth2, teethHeight, axisRadius, Gear.GearType.LIGHTWEIGHT, fixed,
					1);
			h.setPosition(x, y);
			gears.add(h);
		}
		
		if (g!=null && h!=null) 
			h.attachToStacked(g);
		
		return g!= null ? g : h;
	}
	
	//gcd for simpliying ratios
	public int GCD(int a, int b) { return b==0 ? a : GCD(b, a%b); }
	
	/**
	 * For each end, walks the m_attachedTo chain from the end gear toward the start gear,
	 * multiplying in the tooth ratio of every non-stacked link; stacked links leave the ratio
	 * unchanged. The meter shows OK, slow or fast when the chain reaches gear_start, and stop when
	 * it never does or runs past 20 steps. Only if every end reaches gear_start at its expected
	 * ratio is the level marked completed and the hint shown, and a time-based score saved unless
	 * levelLoaded is set. With no gears at all it also counts as completed.
	 */
	public boolean checkLevelCompletedness(boolean levelLoaded) {
		
		//require gears maintened
		if (gears == null) return false;
		synchronized (gears){
			
			boolean completed = true;
			
			if (gears.size() > 0){			
				
				//test ends
				for (Iterator<GearPuzzleEnd> it = ends.iterator(); it.hasNext();){
					GearPuzzleEnd pend = it.next();
					boolean endFound = false;

					Gear g = pend.endGear;
					RPMMeter m = pend.meter;
					int counter = 20;
					
					
					// Both values start at -1, so the first link gives positive values: a 12-tooth
					// end gear meshed with a 24-tooth gear gives -12 and -24, which GCD -12
					// reduces to 1 and 2. A -1 left in either means no mesh link was seen.
					int num = -1, den = -1;
					while (g != null){ 

						Gear next = g.m_attachedTo;

						if (next != null && g.m_stackedAttachment == false) {
							int num2 = num * g.m_numTeeths;
							int den2 = den * next.m_numTeeths;
							
							//simplify
							int simple = GCD(num2, den2);
							num = num2/simple;
							den = den2/simple;
						}
						if (next == gear_start){
							endFound = true;

							// An exact match, with ratio1 as numerator and ratio2 as denominator,
							// lights OK and ends this end's walk.
							if (num != -1 && den != -1 && pend.expectedRatio1 == num && pend.expectedRatio2 == den){
								m.signalizeOK();
								break;
							}
							// Otherwise the expected ratio2/ratio1 is compared with the actual
							// den/num: a larger expected value shows slow, anything else shows
							// fast.
							if ((float)pend.expectedRatio2/(float)pend.expectedRatio1 > (float)den/(float)num)
								m.signalizeSlow();
							else
								m.signalizeFast();
							completed = false;
						}

						//guard against too long or cyclic attachment chains
						if (--counter < 0) {
							m.signalizeStop();
							return false;
						}

						g = next;
					}
					
					if (!endFound){
						//end not found ... error
						m.signalizeStop();
						completed = false;
					}

				}
			}
			
			//all ends found by this line
			if (completed) {
				//level end

				hint.setText(context.getString(R.string.level_completed)); hint.show();
				if (!levelLoaded){
					// For example, 0 seconds scores 100, 100 seconds scores 50 and 300 seconds
					// scores 25.
					int levelScore = (int)(100.0f / (state_time*0.01f+1.0f)); //faster solutions score more
					// saveLevelAccomplishment returns the total of the stored best scores; only a
					// rise above the current score is added, so replaying a level more slowly adds
					// nothing.
					int diff = saveLevelAccomplishment(levelScore) - state_score;
					if (diff > 0)
						incrementScore(diff);
				}

				state_levelCompleted = true;
				updateStatusBar();
				return true;
			}
			else
				return false;
		}
	}

	/**
	 * Turns a screen point into a world-space ray. The y coordinate is flipped to GL's bottom-up
	 * convention, and the point is unprojected at window depths 0 and 1 to get the near and far
	 * points, each then divided by w. The normalized difference becomes rayDir, and rayPos is the
	 * near point. Returns false if either gluUnProject call fails.
	 */
	public boolean unprojectTo3D(UnprojectStruct pd){
		
		boolean success = true;
		
		int[] viewport = new int[]{0, 0, (int)renderer.mWidth, (int)renderer.mHeight};
		success &= GLU.gluUnProject(pd.x2D, renderer.mHeight - pd.y2D, 0, pd.viewMatrix, 0, pd.projMatrix, 0, viewport, 0, pd.nearPos, 0) == 1;
		success &= GLU.gluUnProject(pd.x2D, renderer.mHeight - pd.y2D, 1, pd.viewMatrix, 0, pd.projMatrix, 0, viewport, 0, pd.farPos,  0) == 1;

		if (success == false) return false;
		
		pd.nearPos[0] /= pd.nearPos[3];
		pd.nearPos[1] /= pd.nearPos[3];
		pd.nearPos[2] /= pd.nearPos[3];
		pd.nearPos[3] = 1;
		
		pd.farPos[0] /= pd.farPos[3];
		pd.farPos[1] /= pd.farPos[3];
		pd.farPos[2] /= pd.farPos[3];
		pd.farPos[3] = 1;
		
		//ray direction:
		pd.rayDir[0] = pd.farPos[0] - pd.nearPos[0];
		pd.rayDir[1] = pd.farPos[1] - pd.nearPos[1];
		pd.rayDir[2] = pd.farPos[2] - pd.nearPos[2];
		// Index 3 briefly holds the vector length before it is reset to 1.
		pd.rayDir[3] = (float) Math.sqrt(pd.rayDir[0]*pd.rayDir[0] + pd.rayDir[1]*pd.rayDir[1] + pd.rayDir[2]*pd.rayDir[2]);
		pd.rayDir[0] /= pd.rayDir[3];
		pd.rayDir[1] /= pd.rayDir[3];
		pd.rayDir[2] /= pd.rayDir[3];
		pd.rayDir[3] = 1;

		//ray origin (equal to near position here)
		pd.rayPos[0] = pd.nearPos[0];
		pd.rayPos[1] = pd.nearPos[1];
		pd.rayPos[2] = pd.nearPos[2];
		pd.rayPos[3] = 1;
		
		return true;
	}
	
	/**
	 * Returns RESULT_MENU when the exit icon is tapped, otherwise 0. Touch-down first dismisses or
	 * opens the hint, then picks the first non-fixed gear under the finger in list order. Move and
	 * up events only act while that gear is in MOVE_GEAR.
	 */
	public int onTouchEvent(MotionEvent event){

		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			tapX = event.getX();
			tapY = event.getY();
			
			controlsState = ControlsState.NOTHING;
			
			
			//press hint
			if (hint.isVisible()){ 
				// Dismissing the hint of a completed level requests the switch, which update then
				// performs.
				if (state_levelCompleted)
					state_switchToNextLevel = true;
				hint.hide();              
			}
			else 
			if (!hint.isVisible() && help.contains(tapX, tapY)){  
				if (state_level == 1)
					hint.setText(context.getString(R.string.hint_1));
				hint.show();
			}
			
			if (exit.contains(tapX, tapY)){ return RESULT_MENU; }
			
			//prevent moving/rotating gears WHILE showing hint or bettween levels
			if (!hint.isVisible() && state_levelCompleted == false && controlsState == ControlsState.NOTHING){
				synchronized (gears){
					for(Gear g: gears){
						
						if (g.m_fixed == false && g.contains(tapX, tapY) ){
							
							selectedGear = gears.indexOf(g);
							gearOriginXPos = g.m_x;
							gearOriginYPos = g.m_y;
							gearLastStableOriginXPos = gearOriginXPos;
							gearLastStableOriginYPos = gearOriginYPos;
							
							g.m_hilight = true;
							
							controlsState = ControlsState.MOVE_GEAR;
							break;
						}
					}
				}
			}
		}

		if (action == MotionEvent.ACTION_UP) {
			if (controlsState == ControlsState.MOVE_GEAR){
				synchronized (gears){
					// Ends the drag and re-checks the puzzle, which awards score if the new layout
					// solves it.
					Gear gLastPointer = gears.get(selectedGear);
					gLastPointer.m_hilight = false;
				}
				checkLevelCompletedness(false);
				controlsState = ControlsState.NOTHING;
			}
		}
		
		if (action == MotionEvent.ACTION_MOVE){
			
			// The finger's offset from the touch-down point is applied to the gear's start
			// position. For example, a tap at (100, 200) on a gear at (150, 240) that moves to
			// (130, 190) targets (180, 230).
			float x = event.getX() - tapX,
			      y = event.getY() - tapY;
			x = gearOriginXPos + x;
			y = gearOriginYPos + y;
			
			if (controlsState == ControlsState.MOVE_GEAR){
				// The target is clamped to the play area before snapping and collision adjust it.
				if (x < playArea.m_x) x = playArea.m_x;
				if (x > playArea.m_x + playArea.m_width) x = playArea.m_x + playArea.m_width;
				if (y < playArea.m_y) y = playArea.m_y;
				if (y > playArea.m_y + playArea.m_height) y = playArea.m_y + playArea.m_height;

				synchronized (gears){
					Gear gLastPointer = gears.get(selectedGear);

					gLastPointer.setPositionWithSnapAndCollision(x, y, gears); 

					
					// Snapping can push the gear out again, so the bounds are tested once more. A
					// failed test or an unstable spot moves the gear back to the last good
					// position.
					boolean moveAllowed = true;
					
					if (gLastPointer.m_x < playArea.m_x) 
						moveAllowed = false;
					if (gLastPointer.m_x > playArea.m_x + playArea.m_width) 
						moveAllowed = false;
					if (gLastPointer.m_y < playArea.m_y) 
						moveAllowed = false;
					if (gLastPointer.m_y > playArea.m_y + playArea.m_height) 
						moveAllowed = false;
					
					if (moveAllowed && gLastPointer.checkIfStablePosition(gears)){
						gearLastStableOriginXPos = gLastPointer.m_x;
						gearLastStableOriginYPos = gLastPointer.m_y;
					}
					else{
						gLastPointer.setPositionWithSnapAndCollision(gearLastStableOriginXPos, gearLastStableOriginYPos, gears);
					}
				}
			}
		}
		
		return 0;
	}
	
	public void onAccelerometer(float[] values) {
	}
	
	public void resize(int w, int h) {
	}
	
	/**
	 * Starts the given level afresh. The score is rebuilt from the stored best scores and counts
	 * up from 0, time and flags are cleared, and any resumed snapshot is dropped so generateLevel
	 * builds the level's own layout.
	 */
	public void reset(int new_level){
		state_level = new_level;
		
		//single level reset
		state_score = getScoreAccordingToPreferences();
		state_prevScore = 0; //when new points from level start adding from, they must wait
		state_displayedScore = 0;
		state_time = 0;
		state_levelCompleted = false;
		state_switchToNextLevel = false;
		gearSaveState.clear();
		generateLevel(state_level);
		hint.show();
	}
			
	/**
	 * Advances time, the score counter, the level-change fade, the meters, the gears and the hint
	 * by delta seconds. A pending switch request is handled last, so its fade starts moving on the
	 * next call.
	 */
	public void update(float delta){
		
	
		// Java evaluates the left side before the addition, so the old and new whole seconds are
		// compared and the status bar refreshes once per second boundary.
		if ((int)state_time != (int)(state_time += delta)){
			updateStatusBar();
		}
		
		if (state_prevScore != state_score){
			// The counter rises by the score gap per second of delta; for example, going from 100
			// to 150 at delta 0.1 it gains 5 per call and reaches 150 after 10 calls.
			if ( (state_displayedScore += (state_score - state_prevScore)*delta) >= state_score){
				state_prevScore = state_score;
				state_displayedScore = state_score;
			}
			updateStatusBar();
		}
		
		if (gameState == GameState.GAME_LEVEL_CHANGE_OUT){
			if ((gameStateFadeFactor += delta) > 1.0f){
				gameState = GameState.GAME_LEVEL_CHANGE_IN;

				// The next level is built at the peak of the fade, while the screen is dark.
				generateLevel(state_level+1); state_level+=1;
				
				areaBackgroundTextureIndex = (areaBackgroundTextureIndex + 1) % (areaBackgroundTexture.length);
				
				state_time=0;
				state_levelCompleted = false;
				hint.show();
				
				gameStateFadeFactor = 1.0f;
				
				updateStatusBar();
			}
		}
		
		levelIndicator.update(delta);
				
		if (gameState == GameState.GAME_LEVEL_CHANGE_IN){
			// The fade in runs at twice the rate, so starting from 1 it ends after half a second
			// of delta.
			if ((gameStateFadeFactor -= 2.0f*delta) < 0.0f){
				gameState = GameState.GAME_IN_LEVEL; 
				gameStateFadeFactor = 0.0f;
			}
		}
		
		for (GearPuzzleEnd ge: ends){
			ge.meter.update(delta);
		}
		
		synchronized (gears) {
			for (Gear g: gears)
				g.update(delta);
		}

		hint.update(delta);
		
		if (state_switchToNextLevel){
			state_doSwitchToNextLevel();
		}
		
		
	}
	
	/**
	 * Draws from back to front: background and glass, gears by layer, the foreground mask, meters,
	 * the level and score indicators, a half-transparent status bar, labels, the hint, the icons
	 * and the fade overlay. Colors are reset to neutral at the end so later drawing is not tinted.
	 */
	public void render(){
		
		renderer.depthTest(false);
		renderer.depthWrite(false);
				
		renderer.setScissor(0, 0, (int)width, (int)height);
		
		renderer.setMultColor(1, 1, 1, 1);
		renderer.setAddColor(0, 0, 0, 0);
		
		renderer.useTexture(areaBackgroundTexture[areaBackgroundTextureIndex], 0);
		backgroundFull.render(renderer);
		
		renderer.useTexture(areaBackgroundGlassTexture, 0);
		backgroundFull.render(renderer);
		
		synchronized (gears) {			
			// Gears are grouped by m_layerMask 1 to 3 so each layer overlaps all gears below it.
			// Start and end gears get no tint, a highlighted gear gets a stronger additive
			// brightening than the others, and layer 3 gets none.
			for (int layer = 1; layer < 4; layer++){
				renderer.useTexture(blackTexture, 0);
				for (Gear g: gears) {
					if (g.m_layerMask == layer){
						//special case
						
						boolean isEndGear = false;
						for (GearPuzzleEnd gpe : ends){
							if (gpe.endGear == g) isEndGear = true;
						}
						
						if (g == gear_start){
							renderer.setMultColor(1, 1, 1, 1);
							renderer.setAddColor(0, 0, 0, 0);
						}
						else if (isEndGear){
							renderer.setMultColor(1, 1, 1, 1);
							renderer.setAddColor(0, 0, 0, 0);
						}
						else if (g.m_hilight == true){
							float fac = 0.0f;
							if (layer == 1){
								fac = 0.30f;
							}
							else if (layer == 2){
								fac = 0.17f;
							}
							
							renderer.setMultColor(1, 1, 1, 1);
							renderer.setAddColor(fac, fac, fac, 0);
						}
						else{
							float fac = 0.0f;
							if (layer == 1){
								fac = 0.25f;
							}
							else if (layer == 2){
								fac = 0.12f;
							}
							renderer.setMultColor(1, 1, 1, 1);
							renderer.setAddColor(fac, fac, fac, 0);
						}
						
						g.render(renderer);
					}
				}
			}
		}
		
		renderer.setScissor(0, 0, (int)width, (int)height);
		
		renderer.setMultColor(1, 1, 1, 1);
		renderer.setAddColor(0, 0, 0, 0);
		renderer.useTexture(areaForegroundTexture, 0);
		backgroundFull.render(renderer);
		
		for (GearPuzzleEnd ge: ends){
			ge.meter.render(renderer);
		}
		
		levelIndicator.renderLabel(renderer);
		scoreIndicator.render(renderer);
		
		//status bar
		renderer.setMultColor(1, 1, 1, 0.5f);
		renderer.useTexture(blackTexture, 0);
		renderer.setTransform(statusBackground.m_x, statusBackground.m_y);
		renderer.useVertexBuffer(statusBackground.m_vb);
		renderer.render(statusBackground.m_vb.numVertices);
		
		renderer.setMultColor(1, 1, 1, 1);
		renderer.useTexture(fontTexture, 0);
		
		for (Label l: labels){
			l.regenerate();
			renderer.setTransform(l.m_x, l.m_y);
			renderer.useVertexBuffer(l.m_vb);
			renderer.render(l.m_vb.numVertices);
		}
		
		hint.render(renderer);
		
		renderer.setMultColor(1, 1, 1, 1);
		renderer.useTexture(helpTexture, 0);
		help.render(renderer);
		
		renderer.useTexture(exitTexture, 0);
		exit.render(renderer);
		
		//animation between levels
		if (gameState == GameState.GAME_LEVEL_CHANGE_IN || gameState == GameState.GAME_LEVEL_CHANGE_OUT){
			// During the fade out the overlay stays clear for the first half, so a factor of 0.75
			// gives alpha 0.5; during the fade in the alpha equals the factor.
			float alpha = gameStateFadeFactor;
			if (gameState == GameState.GAME_LEVEL_CHANGE_OUT) {
				//darken only during the second half of the fade out
				alpha = gameStateFadeFactor*2.0f - 1.0f;
				if (alpha < 0.0f) alpha = 0.0f;
			}
			
			renderer.setAddColor(0, 0, 0, 0);
			renderer.setMultColor(1, 1, 1, alpha);
			
			renderer.useTexture(blackTexture, 0);
			renderer.useVertexBuffer(fullScreenQuad.m_vb);
			renderer.setTransform(fullScreenQuad.m_x, fullScreenQuad.m_y);
			renderer.render(fullScreenQuad.m_vb.numVertices);
		}

		renderer.setMultColor(1, 1, 1, 1);
		renderer.setAddColor(0, 0, 0, 0);
	}
	
	/**
	 * Stores the highest level reached and the best score of the current level in the
	 * GearPuzzlePrefs file, writing each only when it improves, and returns the sum over all
	 * levels.
	 */
	public int saveLevelAccomplishment(int levelscore){
		SharedPreferences prefs = context.getSharedPreferences("GearPuzzlePrefs", Activity.MODE_PRIVATE);
				
		// Save progress
		int level = state_level;
		int max = prefs.getInt("max_level", 0);
		int prevLevelScore = prefs.getInt("level_score"+level, 0);
		Editor edit = prefs.edit();
		if (level > max) {
			edit.putInt("max_level", level);
		}
		if (levelscore > prevLevelScore){
			edit.putInt("level_score"+level,  levelscore);
		}
		edit.commit();
		
		return getScoreAccordingToPreferences(prefs);
	}
	
	public int getScoreAccordingToPreferences(){
		SharedPreferences prefs = context.getSharedPreferences("GearPuzzlePrefs", Activity.MODE_PRIVATE);

		return getScoreAccordingToPreferences(prefs);
	}
	
	/**
	 * Sums level_score1 through level_scoreN over Globals.NUM_LEVELS levels; missing keys count as
	 * 0.
	 */
	public int getScoreAccordingToPreferences(SharedPreferences prefs){
		int sum = 0;
		for (int i = 0; i < Globals.NUM_LEVELS; i++){
			sum += prefs.getInt("level_score"+(i+1), 0);
		}
		return sum;
	}
	
	//level index starting at 0
	public int getLevelScoreAccordingToPreferences(int level){
		SharedPreferences prefs = context.getSharedPreferences("GearPuzzlePrefs", Activity.MODE_PRIVATE);
		
		return prefs.getInt("level_score"+(level+1), 0);
	}
	
	public int getLevelAccomplishment(){
		SharedPreferences prefs = context.getSharedPreferences("GearPuzzlePrefs", Activity.MODE_PRIVATE);
		return prefs.getInt("max_level", 0);
	}
	
	public void setLevelsPurchased(boolean hasPurchases){
		SharedPreferences prefs = context.getSharedPreferences("GearPuzzlePrefs", Activity.MODE_PRIVATE);
		Editor edit = prefs.edit();
		edit.putBoolean("premium_levels", hasPurchases);
		edit.commit();

		mLevelsPurchased = hasPurchases;
	}
	
	public boolean getLevelsPurchased(){
		SharedPreferences prefs = context.getSharedPreferences("GearPuzzlePrefs", Activity.MODE_PRIVATE);
		// Reads the stored flag and also refreshes the cached field that state_doSwitchToNextLevel
		// uses.
		return mLevelsPurchased = prefs.getBoolean("premium_levels", false);
	}
	
	/**
	 * Key layout: level, score, time in whole seconds and gearCount, then for each gear N the keys
	 * gNx, gNy, gNat (the attached gear's index, or -1) and gNas, which is written only when the
	 * gear is attached.
	 */
	public void saveState(SharedPreferences prefs){
		//saved in form both for restored in generateLevel()
		//save also state_level, state_score, state_time
		
		Editor edit = prefs.edit();

		edit.putInt("level", state_level);
		edit.putInt("score", state_score);
		edit.putInt("time", (int)state_time);
		edit.putInt("gearCount", gears.size());
		
		for (Gear g: gears){
			String gId = "g"+gears.indexOf(g);
			
			edit.putFloat(gId+"x", g.m_x);
			edit.putFloat(gId+"y", g.m_y);
			if(g.m_attachedTo != null){
				edit.putInt(gId+"at", gears.indexOf(g.m_attachedTo));
				edit.putBoolean(gId+"as", g.m_stackedAttachment);
			}
			else 
				edit.putInt(gId+"at", -1);
		}
		
		edit.commit();
	}
	
	/**
	 * The stored score is replaced by the sum of best level scores, with the counter already
	 * caught up. Gear entries go into gearSaveState and take effect only in the next
	 * generateLevel, which uses them if the gear count still matches.
	 */
	public void resumeState(SharedPreferences prefs){
		state_level = prefs.getInt("level", 1);
		state_score = prefs.getInt("score", 0);
		state_displayedScore = state_score = state_prevScore = getScoreAccordingToPreferences(prefs);
		state_time  = prefs.getInt("time", 0);
		int gearCount = prefs.getInt("gearCount", 0);
		gearSaveState.clear();
		
		for (int i = 0; i < gearCount; i++){
			GearSaveState gss = new GearSaveState();
			String gId = "g"+i;
			gss.x = prefs.getFloat(gId+"x", 0.0f);
			gss.y = prefs.getFloat(gId+"y", 0.0f);
			gss.attachedTo = prefs.getInt(gId+"at", -1);
			// Free gears have no as key, so they read back as false.
			gss.stackedAttachment = prefs.getBoolean(gId+"as", false);
			gearSaveState.add(gss);
		}
		//saving the data in separate structure
	}
	
	
}
