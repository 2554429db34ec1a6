/*
 * Runs one timed level of a tile-chaining puzzle on a 7 × 7 grid. It builds the board, lets a drag
 * chain neighbouring tiles of one fruit type, scores and clears the chain, refills the grid, and
 * ends the round with a win or game-over dialog. Board state lives in two parallel arrays:
 * tileTypes holds a fruit type, or -1 for a cleared cell, and tileSpritePointers holds an engine
 * sprite pointer. A sprite's name marks it plain ("") or special, and specialTiles pairs each
 * special tile with the overlay drawn on it. Touch handlers append cells to selectedTiles and end
 * a chain by calling processSelection, setting needsReset and calling drawSelectionLines, in that
 * order; explosion ends in onAnimationEnded then drop tiles into the holes. A one-second timer
 * drives updateLabel, which drains the time bar and stores stars and best score, while the static
 * paused flag freezes the clock and all touch input.
 */
package com.studio.gamefruitlinelovely;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.gamelib.analytics.GameEventReporter;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.actions.MoveTo;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.actions.RotateTo;
import com.wiyun.engine.actions.ScaleTo;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.actions.Shake;
import com.wiyun.engine.actions.ease.EaseBounceIn;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.CharMap;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.ProgressTimer;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Scheduler;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.nodes.Timer;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.PrefUtil;
import com.wiyun.engine.utils.ResolutionIndependent;
import com.wiyun.engine.utils.TargetSelector;
import com.aldevik.flien.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Random;

import unnamed.CounterCycleTask;
import unnamed.CounterCycleTaskAlt;
import unnamed.PointYComparator;
import unnamed.SpriteHolder;
import unnamed.MainSceneIdleTask;

/**
 * Acts as the engine callback target for both actions and animations. MoveTo actions given
 * setCallback(this) report to onStart, onStop and onUpdate, and explosion Animations report to
 * onAnimationEnded and onAnimationFrameChanged. Only onStop and onAnimationEnded do any work.
 */
public class MainScene extends Scene implements
		com.wiyun.engine.actions.Action.Callback,
		com.wiyun.engine.nodes.Animation.IAnimationCallback {
	
	/**
	 * Size of one frame in the baoza1.png strip that cellRect cuts for showExplosion; frame n
	 * starts at x = 96 * n.
	 */
	private static float frameWidth = 96;
	private static float frameHeight = 96;
	/**
	 * Frame size for the three-frame bingdongbaopo.png strip cut by explosionFrameRect when a BING
	 * tile is used in a chain; frame n starts at x = 150 * n.
	 */
	private static float explosionFrameWidth = 150;
	private static float explosionFrameHeight = 141;

	/**
	 * Static and public, set from the constructor argument. The tables are read with two offsets:
	 * levelScores, levelTileCounts, levelHengShuCounts and levelZhouweiCounts at index level, but
	 * levelTypeCounts and levelTileTypes at index level - 1.
	 */
	public static int level = 1;
	/**
	 * Grid geometry shared by layout, refill, connector drawing and touch mapping. Cell (x, y)
	 * rests with its bottom-left corner at (68x + originX, 69y + 82), so cell (2, 3) rests at
	 * (136, 289).
	 */
	private int originX = 0;
	private int gridOffsetY = 82;
	private int cellSpacingX = 68;
	private int cellSpacingY = 69;
	/**
	 * Holds the fruit type of each cell, an index into fruitImages, selectedImages and lineImages.
	 * A cell holds -1 from the moment it is cleared until onAnimationEnded refills it, and the
	 * touch handlers read any -1 at or below the touch as an unsettled board.
	 */
	private int[][] tileTypes = null;
	/**
	 * Engine pointers of the sprite in each cell, turned back into Sprite objects with
	 * Sprite.from. A cleared cell keeps the pointer of its removed sprite until the refill, which
	 * is why the special placers also check tileTypes.
	 */
	private int[][] tileSpritePointers = null;
	private int columns = 7;
	private int rows = 7;
	/**
	 * Number of leading entries of the level's levelTileTypes row that can be drawn; a random
	 * index below this count picks the entry.
	 */
	private int randomTypeCount = 5;
	/**
	 * Minimum final score for a win in updateLabel, and the base of the star thresholds there.
	 */
	private int targetScore = 4000;
	
	public int bonusCount = 0;
	/**
	 * Static, so it is shared across scenes. While it is true, updateLabel and the three touch
	 * handlers return at once, which stops the clock and makes the board ignore input. onPause,
	 * wyKeyDown and updateLabel set it.
	 */
	public static Boolean paused = false;
	
	/**
	 * Cells of the current chain, stored as android.graphics.Point in drag order; the contains
	 * checks depend on Point comparing by coordinates. Index i pairs with index i of
	 * selectionSprites, and the undo step in wyTouchesMoved depends on that pairing.
	 */
	private ArrayList selectedTiles = new ArrayList();
	/**
	 * Cells that row, column and area bombs queue during processSelection. A cell of the current
	 * selection is never added, and no cell is added twice.
	 */
	private ArrayList pendingClears = new ArrayList();
	/**
	 * Pulsing highlight sprites, one per selected tile. They are removed when the chain ends or a
	 * step is undone.
	 */
	private ArrayList selectionSprites = new ArrayList();
	/**
	 * Connector sprites between consecutive selected cells; drawSelectionLines deletes and
	 * rebuilds all of them on every call.
	 */
	private ArrayList lineSprites = new ArrayList();
	/**
	 * SpriteHolder pairs in which backSprite is the grid tile carrying a special name and
	 * frontSprite is the overlay drawn on it. updateSprite recentres each overlay on its tile
	 * every frame, and the processing code finds a holder by comparing the overlay position with
	 * the tile centre.
	 */
	private ArrayList specialTiles = new ArrayList();
	private Random random = new Random();
	
	/**
	 * Indexed by fruit type 0 to 7; the three arrays give one type its tile, highlight and
	 * connector images.
	 */
	private String[] fruitImages = { "fruit1.png", "fruit2.png", "fruit3.png",
			"fruit4.png", "fruit5.png", "fruit6.png", "fruit7.png",
			"fruit8.png" };
	private String[] selectedImages = { "sel01.png", "sel02.png", "sel03.png",
			"sel04.png", "sel05.png", "sel06.png", "sel07.png", "sel08.png" };
	private String[] lineImages = { "xian01.png", "xian02.png", "xian03.png",
			"xian04.png", "xian05.png", "xian06.png", "xian07.png",
			"xian08.png" };
	
	/**
	 * Per-level tables filled in the constructor; see the level field for the offset each one is
	 * read with.
	 */
	private int[] levelScores = null;
	private int[][] levelTileTypes = null;
	private int[] levelTileCounts = null;
	private int[] levelHengShuCounts = null;
	private int[] levelZhouweiCounts = null;
	private int[] levelTypeCounts = null;
	
	/**
	 * Static so that the static stopTimer can unschedule it; each new scene replaces it with its
	 * own timer.
	 */
	private static Timer updateTimer;
	
	private AtlasLabel scoreLabel = null;
	private AtlasLabel targetLabel = null;
	private int score = 0;
	/**
	 * Seconds remaining out of totalTime. updateLabel subtracts from it on every tick and turns
	 * the ratio into the bar percentage.
	 */
	private int timeLeft = 120;
	private int totalTime = 120;
	private ProgressTimer timeBar = null;
	/**
	 * Every caller sets this just before calling drawSelectionLines when a chain ends, so that
	 * call empties selectedTiles instead of redrawing connectors. drawSelectionLines resets it.
	 */
	private Boolean needsReset = false;
	private Win winDialog = null;
	private GameOver gameOverDialog = null;
	private ZanTing pauseMenu = null;
	/**
	 * Written in wyTouchesMoved and read only there, to decide whether the touched cell may extend
	 * the chain.
	 */
	private Boolean lastMoveValid = true;
	/**
	 * Number of explosion animations still running. showExplosion and the BING break each add one,
	 * and onAnimationEnded removes one and refills the grid when the count is below two.
	 */
	private int activeAnimations = 0;
	private TargetSelector timerSelector;

	/**
	 * Builds the whole level: the tables, dialogs, background, sounds, HUD, the falling first
	 * board, the level's specials and the two schedules. levelNumber must be at least 1, because
	 * several tables are read at level - 1.
	 */
	public MainScene(int levelNumber) {
		
		// Initialize level data arrays
		levelScores = new int[] { 1000, 1500, 1600, 1700, 1800, 2000, 2200, 2300,
								  2600, 2900, 3000, 3200, 3300, 3600, 3800, 4000,
								  4200, 4300, 4400, 4500, 4600, 4700, 4800, 4900,
								  5000, 5100, 5200, 5300, 5400, 5500, 5600, 5700,
								  5800, 5900, 6000, 6100, 6200, 6300, 6400, 6500,
								  7000, 7200, 7300, 7600, 7800, 8000, 8300, 8500,
								  8700, 8900, 9000, 9100, 9300, 9500, 9800, 11000,
								  13000, 13500, 14000, 14500};
		// Each row lists the fruit types a level may use; only the first randomTypeCount entries
		// of a row can ever be drawn.
		levelTileTypes = new int[][] { {0,1,2,3,4}, {1,2,3,4,5}, {2,3,4,5,6}, {3,4,5,6,2},
									   {4,5,6,3,0}, {5,6,2,0,1}, {6,3,0,1,2}, {5,0,1,2,3},
									   {0,1,2,3,4}, {1,2,3,4,5}, {2,3,4,5,6,1}, {3,4,5,6,1,2},
									   {4,5,6,1,0,3}, {5,6,3,0,1,2}, {6,3,0,1,2,4}, {4,0,1,2,3,5},
									   {0,1,2,3,4,6}, {1,2,3,4,5,6}, {2,3,4,5,6,0}, {3,4,5,6,2,1},
									   {4,5,6,1,0,2,3}, {5,6,2,0,1,4,3}, {6,3,0,1,2,4,5}, {5,0,1,2,3,4,6},
									   {0,1,2,3,4,5,6}, {1,2,3,4,5,0,6}, {1,2,3,4,5,0,6}, {1,2,3,4,5,0,6},
									   {1,2,3,4,5,0,6}, {1,2,3,4,5,0,6}, {1,2,3,4,5,0,6}, {1,2,3,4,5,0,6},
									   {1,2,3,4,5,0,6}, {1,2,3,4,5,0,6}, {1,2,3,4,5,0,6}, {1,2,3,4,5,0,6},
									   {1,2,3,4,5,0,6}, {1,2,3,4,5,0,6}, {1,2,3,4,5,0,6}, {1,2,3,4,5,0,6},
									   {1,2,3,4,5,0,6}, {1,2,3,4,5,0,6}, {1,2,3,4,5,0,6}, {1,2,3,4,5,0,6},
									   {1,2,3,4,5,0,6}, {1,2,3,4,5,0,6}, {1,2,3,4,5,0,6}, {1,2,3,4,5,0,6},
									   {0,1,2,3,4,5,6,7}, {0,1,2,3,4,5,6,7}, {0,1,2,3,4,5,6,7}, {0,1,2,3,4,5,6,7},
									   {0,1,2,3,4,5,6,7}, {0,1,2,3,4,5,6,7}, {0,1,2,3,4,5,6,7}, {0,1,2,3,4,5,6,7},
									   {0,1,2,3,4,5,6,7}, {0,1,2,3,4,5,6,7}, {0,1,2,3,4,5,6,7}, {0,1,2,3,4,5,6,7},
									   {0,1,2,3,4,5,6,7}, {0,1,2,3,4,5,6,7}, {0,1,2,3,4,5,6,7}, {0,1,2,3,4,5,6,7},
									   {0,1,2,3,4,5,6,7}, {0,1,2,3,4,5,6,7}, {0,1,2,3,4,5,6,7}, {0,1,2,3,4,5,6,7},
									   {0,1,2,3,4,5,6,7}, {0,1,2,3,4,5,6,7}, {0,1,2,3,4,5,6,7}, {0,1,2,3,4,5,6,7},
									   {0,1,2,3,4,5,6,7}};
		// Number of random cells tried for BING tiles, read at index level.
		levelTileCounts = new int[] { 1, 1, 1, 1, 2, 2, 2, 2,
									  2, 3, 3, 3, 3, 3, 3, 4,
									  4, 4, 4, 4, 4, 4, 4, 4,
									  4, 4, 4, 4, 4, 5, 5, 5,
									  5, 5, 5, 5, 5, 5, 4, 4,
									  4, 4, 4, 4, 4, 4, 4, 4,
									  4, 4, 4, 4, 4, 4, 4, 4,
									  4, 4, 4, 4, 4, 4, 4, 4};
		// Number of addHengShuSpecial attempts made when the level starts, read at index level.
		levelHengShuCounts = new int[] { 0, 0, 0, 0, 0, 0, 0, 0,
										 0, 0, 0, 0, 0, 0, 0, 3,
										 3, 3, 3, 3, 3, 3, 3, 3,
										 3, 4, 4, 4, 4, 5, 5, 5,
										 5, 5, 5, 5, 5, 5, 5, 4,
										 4, 4, 4, 4, 4, 4, 4, 4,
										 4, 4, 4, 4, 4, 4, 4, 4,
										 4, 4, 4, 4, 4, 4};
		// Number of addZhouweiSpecial attempts made when the level starts, read at index level.
		levelZhouweiCounts = new int[] { 0, 0, 0, 0, 0, 0, 0, 0,
										 0, 0, 0, 0, 0, 0, 0, 1,
										 1, 1, 1, 1, 1, 1, 1, 1,
										 1, 4, 4, 4, 4, 5, 5, 5,
										 5, 5, 5, 5, 5, 5, 4, 4,
										 4, 4, 4, 4, 4, 4, 4, 4,
										 4, 4, 4, 4, 4, 4, 4, 4,
										 4, 4, 4, 4, 4};
		// Source of randomTypeCount, read at index level - 1.
		levelTypeCounts = new int[] { 5, 5, 5, 5, 5, 5, 5, 5,
									  5, 5, 5, 5, 5, 5, 5, 5,
									  5, 5, 5, 5, 6, 6, 6, 6,
									  6, 6, 6, 6, 6, 6, 6, 6,
									  6, 6, 6, 6, 6, 6, 6, 6,
									  6, 6, 6, 7, 7, 5, 7, 7,
									  6, 6, 6, 6, 5, 6, 6, 5,
									  6, 6, 6, 6, 6, 6, 6, 6,
									  7, 7};
		
		level = levelNumber;
		// Both arrays are indexed [column][row], matching the x then y of every Point used below.
		this.tileTypes = new int[columns][rows];
		this.tileSpritePointers = new int[columns][rows];
		this.setTouchEnabled(true);
		
		// The dialogs and the pause menu are each created once at z 25, above the board, and
		// hidden. Later code only toggles their visibility, and updateLabel calls setResult again
		// with the round's figures before it shows winDialog.
		winDialog = new Win();
		winDialog.setResult(2, 456, 789);
		this.addChild(winDialog, 25);
		winDialog.setVisible(false);
		
		gameOverDialog = new GameOver();
		this.addChild(gameOverDialog, 25);
		gameOverDialog.setVisible(false);
		
		pauseMenu = new ZanTing();
		this.addChild(pauseMenu, 25);
		pauseMenu.setVisible(false);
		
		// For level 1, targetScore = levelScores[1] = 1500 and randomTypeCount =
		// levelTypeCounts[0] = 5. A level that draws from seven types has its target lowered by
		// 1000.
		targetScore = levelScores[level]; randomTypeCount = levelTypeCounts[level-1];
		if(randomTypeCount == 7) { targetScore = targetScore - 1000; }
		WYSize winSz = Director.getInstance().getWindowSize();
		Sprite bkSprite = Sprite.make(Texture2D.make("gamebk.jpg"));
		bkSprite.setPosition(winSz.width / 2, winSz.height / 2);
		bkSprite.autoRelease();
		bkSprite.setContentSize(winSz.width, winSz.height);
		bkSprite.setAutoFit(true);
		// z -10 keeps the background behind every other child.
		this.addChild(bkSprite, -10);
		
		AudioManager.preloadEffect(R.raw.down, 3);
		AudioManager.preloadEffect(R.raw.selected, 3);
		AudioManager.preloadEffect(R.raw.hangxiao, 2);
		AudioManager.preloadEffect(R.raw.clearmusic, 1);
		AudioManager.preloadEffect(R.raw.goodmusic, 1);
		AudioManager.preloadEffect(R.raw.overmusic, 1);
		AudioManager.preloadEffect(R.raw.props1music, 1);
		AudioManager.preloadEffect(R.raw.props2music, 1);
		AudioManager.preloadEffect(R.raw.props3music, 1);
		AudioManager.preloadEffect(R.raw.winmusic, 1);
		AudioManager.preloadEffect(R.raw.music, 3);
		
		Sprite titleSprite = Sprite.make(Texture2D.make("gameding.png"));
		titleSprite.setPosition(winSz.width / 2, winSz.height - 45);
		titleSprite.autoRelease();
		this.addChild(titleSprite);
		
		Sprite frameSprite = Sprite.make(Texture2D.make("kuang.png"));
		frameSprite.setPosition(winSz.width / 2, 615);
		this.addChild(frameSprite);
		frameSprite.autoRelease();
		
		Sprite divSprite = Sprite.make(Texture2D.make("kuangxian.png"));
		divSprite.setPosition(winSz.width / 2, 320);
		this.addChild(divSprite);
		divSprite.autoRelease();
		
		Sprite timerBarSprite = Sprite.make(Texture2D.make("jinduheng.png"));
		timerBarSprite.autoRelease();
		// The bar's fill follows setPercentage, which updateLabel lowers from 100 once a second.
		// Anchor (0, 0) pins its bottom-left corner at (12, 593).
		timeBar = ProgressTimer.make(timerBarSprite);
		timeBar.setStyle(3);
		timeBar.setPercentage(100);
		timeBar.setAnchor(0, 0);
		timeBar.setPosition(12, 593);
		this.addChild(timeBar, 3);
		
		// The button calls the public method named "onPause" on this scene through a selector
		// string, so renaming onPause breaks the button.
		Button pauseBtn = Button.make(Sprite.make(Texture2D.make("zanting.png")), Sprite.make(Texture2D.make("zanting.png")), Sprite.make(Texture2D.make("zanting.png")), Sprite.make(Texture2D.make("zanting.png")), this, "onPause");
		pauseBtn.setClickScale(1.2f);
		pauseBtn.setPosition(447, 685);
		this.addChild(pauseBtn);
		
		// layoutTiles has to run first, because the loops below read the tileSpritePointers and
		// tileTypes that it fills.
		this.layoutTiles();
		int i = 0;
		
		// Each pass picks one random cell. A cell that already has a name, including one picked a
		// second time, is skipped, so fewer BING tiles than the count can appear.
		for (i = 0; i < levelTileCounts[level]; i++) {
			int randX = random.nextInt(columns);
			int randY = random.nextInt(rows);
			Sprite tileSprite = Sprite.from(this.tileSpritePointers[randX][randY]);
			
			// Only a plain tile (empty name) with a recorded sprite becomes a BING tile. Its
			// overlay goes at z 13, above the fruit layer at z 10.
			if (tileSprite.getName().length() <= 0) {
				if (this.tileSpritePointers[randX][randY] > 0) {
					tileSprite.setName("BING");
					Sprite bingSprite = Sprite.make(Texture2D.make("bingdong.png"));
					tileSprite = Sprite.from(this.tileSpritePointers[randX][randY]);
					bingSprite.setAnchor(0.5f, 0.5f);
					// Places the overlay at the tile centre, 3 pixels low, because the tile is
					// anchored at its bottom-left corner; updateSprite later recentres it exactly.
					bingSprite.setPosition((tileSprite.getPositionX() + tileSprite.getWidth() / 2), ((tileSprite.getPositionY() - 3) + tileSprite.getHeight() / 2));
					this.addChild(bingSprite, 13);
					SpriteHolder holder = new SpriteHolder();
					holder.backSprite = tileSprite;
					holder.frontSprite = bingSprite;
					this.specialTiles.add(holder);
				}
			}
		}
		
		// A call can place nothing when it lands on an unsuitable cell, so these counts are upper
		// bounds.
		for (i = 0; i < levelHengShuCounts[level]; i++) {
			this.addHengShuSpecial();
		}
		
		for (i = 0; i < levelZhouweiCounts[level]; i++) {
			this.addZhouweiSpecial();
		}
		
		// The three labels use identical glyph maps cut from numbertime.png: one rectangle per
		// digit along the top row, with sizes scaled by resolveDp.
		CharMap scoreMap = CharMap.make();
		scoreMap.autoRelease();
		scoreMap.mapChar(WYRect.make(1, 0, ResolutionIndependent.resolveDp(14), ResolutionIndependent.resolveDp(19)), '0');
		scoreMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(16), 0, ResolutionIndependent.resolveDp(11), ResolutionIndependent.resolveDp(19)), '1');
		scoreMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(28), 0, ResolutionIndependent.resolveDp(14), ResolutionIndependent.resolveDp(19)), '2');
		scoreMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(43), 0, ResolutionIndependent.resolveDp(13), ResolutionIndependent.resolveDp(19)), '3');
		scoreMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(56), 0, ResolutionIndependent.resolveDp(13), ResolutionIndependent.resolveDp(19)), '4');
		scoreMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(70), 0, ResolutionIndependent.resolveDp(14), ResolutionIndependent.resolveDp(19)), '5');
		scoreMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(84), 0, ResolutionIndependent.resolveDp(13), ResolutionIndependent.resolveDp(19)), '6');
		scoreMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(98), 0, ResolutionIndependent.resolveDp(13), ResolutionIndependent.resolveDp(19)), '7');
		scoreMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(112), 0, ResolutionIndependent.resolveDp(14), ResolutionIndependent.resolveDp(19)), '8');
		scoreMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(127), 0, ResolutionIndependent.resolveDp(13), ResolutionIndependent.resolveDp(19)), '9');
		Texture2D scoreTexture = Texture2D.make("numbertime.png");
		scoreLabel = AtlasLabel.make(String.valueOf(0), scoreTexture, scoreMap);
		scoreLabel.setPosition(winSz.width - 60, 742);
		this.addChild(scoreLabel);
		
		CharMap targetMap = CharMap.make();
		targetMap.autoRelease();
		targetMap.mapChar(WYRect.make(1, 0, ResolutionIndependent.resolveDp(14), ResolutionIndependent.resolveDp(19)), '0');
		targetMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(16), 0, ResolutionIndependent.resolveDp(11), ResolutionIndependent.resolveDp(19)), '1');
		targetMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(28), 0, ResolutionIndependent.resolveDp(14), ResolutionIndependent.resolveDp(19)), '2');
		targetMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(43), 0, ResolutionIndependent.resolveDp(13), ResolutionIndependent.resolveDp(19)), '3');
		targetMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(56), 0, ResolutionIndependent.resolveDp(13), ResolutionIndependent.resolveDp(19)), '4');
		targetMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(70), 0, ResolutionIndependent.resolveDp(14), ResolutionIndependent.resolveDp(19)), '5');
		targetMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(84), 0, ResolutionIndependent.resolveDp(13), ResolutionIndependent.resolveDp(19)), '6');
		targetMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(98), 0, ResolutionIndependent.resolveDp(13), ResolutionIndependent.resolveDp(19)), '7');
		targetMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(112), 0, ResolutionIndependent.resolveDp(14), ResolutionIndependent.resolveDp(19)), '8');
		targetMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(127), 0, ResolutionIndependent.resolveDp(13), ResolutionIndependent.resolveDp(19)), '9');
		Texture2D targetTexture = Texture2D.make("numbertime.png");
		// The target label shows the value already lowered for seven-type levels.
		targetLabel = AtlasLabel.make(String.valueOf(targetScore), targetTexture, targetMap);
		targetLabel.setPosition(8 + winSz.width / 2, 736);
		targetLabel.setScale(1.2f);
		this.addChild(targetLabel);

		CharMap levelMap = CharMap.make();
		levelMap.autoRelease();
		levelMap.mapChar(WYRect.make(1, 0, ResolutionIndependent.resolveDp(14), ResolutionIndependent.resolveDp(19)), '0');
		levelMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(16), 0, ResolutionIndependent.resolveDp(11), ResolutionIndependent.resolveDp(19)), '1');
		levelMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(28), 0, ResolutionIndependent.resolveDp(14), ResolutionIndependent.resolveDp(19)), '2');
		levelMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(43), 0, ResolutionIndependent.resolveDp(13), ResolutionIndependent.resolveDp(19)), '3');
		levelMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(56), 0, ResolutionIndependent.resolveDp(13), ResolutionIndependent.resolveDp(19)), '4');
		levelMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(70), 0, ResolutionIndependent.resolveDp(14), ResolutionIndependent.resolveDp(19)), '5');
		levelMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(84), 0, ResolutionIndependent.resolveDp(13), ResolutionIndependent.resolveDp(19)), '6');
		levelMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(98), 0, ResolutionIndependent.resolveDp(13), ResolutionIndependent.resolveDp(19)), '7');
		levelMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(112), 0, ResolutionIndependent.resolveDp(14), ResolutionIndependent.resolveDp(19)), '8');
		levelMap.mapChar(WYRect.make(ResolutionIndependent.resolveDp(127), 0, ResolutionIndependent.resolveDp(13), ResolutionIndependent.resolveDp(19)), '9');
		Texture2D levelTexture = Texture2D.make("numbertime.png");
		AtlasLabel levelLabel = AtlasLabel.make(String.valueOf(level), levelTexture, levelMap);
		levelLabel.setPosition(95, 755);
		this.addChild(levelLabel);

		// The selector names updateLabel(float,int) as a string, so that signature must stay as it
		// is; args become the call's arguments.
		Object[] args = { Float.valueOf(0), 1};
		timerSelector = new TargetSelector(this, "updateLabel(float,int)", args);
		updateTimer = new Timer(timerSelector, 1);
		updateTimer.autoRelease();
		// Scheduled on the global Scheduler rather than on the node, so the static stopTimer can
		// halt it from outside the scene.
		Scheduler.getInstance().unschedule(updateTimer);
		Scheduler.getInstance().schedule(updateTimer);
		
		Object[] sargs = { Float.valueOf(0) };
		// Runs updateSprite on the node's own schedule, so the special overlays follow their tiles
		// while the tiles fall.
		TargetSelector updateSpriteSelector = new TargetSelector(this, "updateSprite(float)", sargs);
		this.schedule(updateSpriteSelector);
	}
	
	/**
	 * Returns the rect of frame x in the 96-pixel strip. Every rect lies at y 0 whatever y is
	 * passed; for example, cellRect(3, 0) gives (288, 0, 96, 96).
	 */
	private static WYRect cellRect(int x, int y) {
		return WYRect.make(x * frameWidth, 0 * frameHeight, frameWidth, frameHeight);
	}
	
	/**
	 * Unschedules whichever timer the most recent MainScene stored in updateTimer.
	 */
	public static void stopTimer() {
		Scheduler.getInstance().unschedule(updateTimer);
	}
	
	/**
	 * Plays the 12-frame explosion centred on a point, at 0.04 s per frame (about 0.48 s). The
	 * sprite's pointer is stored as the animation's name so onAnimationEnded can find and remove
	 * the sprite, and the count raised here drives the refill there.
	 */
	private void showExplosion(float xPos, float yPos) {
		this.activeAnimations++;
		Sprite explosionSprite = Sprite.make(Texture2D.make("baoza1.png"), WYRect.make(0, 0, 113, 113));
		explosionSprite.setPosition(xPos, yPos);
		explosionSprite.autoRelease();
		this.addChild(explosionSprite, 20);
		
		Animation explosionAnim = new Animation(0, 0);
		explosionAnim.a(0.04f, new WYRect[] {
			cellRect(0, 0), cellRect(1, 0), cellRect(2, 0), cellRect(3, 0),
			cellRect(4, 0), cellRect(5, 0), cellRect(6, 0), cellRect(7, 0),
			cellRect(8, 0), cellRect(9, 0), cellRect(10, 0), cellRect(11, 0)
		});
		
		explosionAnim.setName(String.valueOf(explosionSprite.getPointer()));
		explosionAnim.setCallback(this);
		explosionSprite.runAction((Animate) Animate.make(explosionAnim).autoRelease());
	}
	
	/**
	 * Starts an endless scale pulse, 1.0 to 1.3 and back, on the BING overlay that sits on the
	 * touched tile. A holder matches only when its overlay is exactly at the tile centre, which
	 * holds once updateSprite has run. wyTouchesEnded stops these pulses.
	 */
	private void pulseBingTile(Sprite fruitSprite) {
		SpriteHolder holder;
		
		for (Iterator iterator = this.specialTiles.iterator(); iterator.hasNext(); ) {
			holder = (SpriteHolder)iterator.next();
			Sprite bingSprite = holder.frontSprite;
			Sprite bgSprite = holder.backSprite;
			if (bgSprite.getName().contains("BING") && fruitSprite.getPositionX() + fruitSprite.getWidth() / 2 == bingSprite.getPositionX() && fruitSprite.getPositionY() + fruitSprite.getHeight() / 2 == bingSprite.getPositionY()) {
				IntervalAction pulseUp = (IntervalAction) ScaleTo.make(0.6f, 1.0f, 1.3f).autoRelease();
				IntervalAction pulseDown = (IntervalAction) pulseUp.reverse().autoRelease();
				IntervalAction seq = (IntervalAction) Sequence.make(pulseUp, pulseDown).autoRelease();
				bingSprite.runAction((RepeatForever)RepeatForever.make(seq).autoRelease());
			}
		}
	}
	
	/**
	 * Returns the rect of frame x in the 150 × 141 strip; as in cellRect, only x picks the frame.
	 * For example, explosionFrameRect(2, 0) gives (300, 0, 150, 141).
	 */
	private static WYRect explosionFrameRect(int x, int y) {
		return WYRect.make(x * explosionFrameWidth, 0 * explosionFrameHeight, explosionFrameWidth, explosionFrameHeight);
	}
	
	/**
	 * Fills every cell with a random fruit of the level and drops it into place. Each tile starts
	 * 600 pixels above its resting spot, so the tile for cell (2, 3) falls from y 889 to y 289.
	 */
	private void layoutTiles() {
		int targetX = 0;
		int targetY = 0;
		int typeIdx = 0;
		
		for (int x = 0; x < columns; x++) {
			for (int y = 0; y < rows; y++) {
				targetX = cellSpacingX * x + originX;
				targetY = cellSpacingY * y + gridOffsetY;
				
				// The type is picked in two steps: first a random index below randomTypeCount,
				// then the type stored at that index in the level's row. On level 4 the row is
				// {3,4,5,6,2}, so index 4 gives type 2.
				typeIdx = Math.abs(random.nextInt(randomTypeCount));
				typeIdx = levelTileTypes[level - 1][typeIdx];
				Sprite fruitSprite = Sprite.make(Texture2D.make(this.fruitImages[typeIdx]));
				fruitSprite.setAnchor(0, 0);
				// An empty name marks a plain tile; every special-tile check in this class reads
				// the name.
				fruitSprite.setName("");
				fruitSprite.setPosition(cellSpacingX * x + this.originX, cellSpacingY * y + this.gridOffsetY + 600);
				fruitSprite.autoRelease();
				this.addChild(fruitSprite, 10);
				
				// The type and sprite are recorded at once, so the arrays hold the final layout
				// while the sprites are still falling. The touch handlers compare each sprite's y
				// with its resting y to refuse input until it lands.
				tileTypes[x][y] = typeIdx;
				tileSpritePointers[x][y] = fruitSprite.getPointer();
				
				// The tile falls for one second with a bounce ease, then holds still for one
				// second. The "DanB" name and the callback send the end of the fall to onStop,
				// which ignores it.
				IntervalAction fallTiles = (MoveTo) MoveTo.make(1, fruitSprite.getPositionX(), fruitSprite.getPositionY(), targetX, targetY).autoRelease();
				IntervalAction stopTiles = (MoveTo) MoveTo.make(1, targetX, targetY, targetX, targetY).autoRelease();
				IntervalAction seq = (IntervalAction) Sequence.make(EaseBounceIn.make(fallTiles), EaseBounceIn.make(stopTiles)).autoRelease();
				fallTiles.setName("DanB");
				fruitSprite.runAction(seq);
				fallTiles.setCallback(this);
			}
		}
	}
	
	/**
	 * Resolves the current chain. A mixed-type or one-tile chain is cancelled and its tiles are
	 * shown again; otherwise each tile is cleared and scored, specials fire, and the cells queued
	 * by bombs are cleared. Cleared cells get type -1, and the refill waits for onAnimationEnded.
	 * Callers then set needsReset and call drawSelectionLines, which empties selectedTiles when
	 * this method did not.
	 */
	private void processSelection() {
		int tileType = -1;
		
		// Each pass handles the current selection, then clears the cells that bombs queued in
		// pendingClears. The loop repeats only while a pass ended with queued cells, and
		// pendingClears and the used selection are emptied before the next pass starts.
		for (;;) {
			int tileCount = this.selectedTiles.size();
			Boolean sameType = true;
	        Point p;
	        
			// Every selected tile is compared with the first one. An empty selection leaves
			// sameType true, but its tileCount of 0 still takes the cancel branch.
			if (tileCount > 0) {
				p = (Point)this.selectedTiles.get(0);
				tileType = this.tileTypes[p.x][p.y];
			}
			
			int i = 1;
			
			for (; i < tileCount; i++) {
				p = (Point)this.selectedTiles.get(i);
				
				if (tileType != this.tileTypes[p.x][p.y]) {
					sameType = false;
				}
			}
			
			// Cancel path: tiles are hidden while they are selected, so they are made visible
			// again, and nothing is scored.
			if (!sameType || tileCount <= 1) {
				for (Iterator<Sprite> iterator = this.selectionSprites.iterator(); iterator.hasNext(); ) {
					Sprite overSprite = iterator.next();
					removeChild(overSprite, true);
				}
				
				this.selectionSprites.clear();
				
				for (Iterator<Point> iterator = this.selectedTiles.iterator(); iterator.hasNext(); ) {
					p = iterator.next();
					Sprite tileSprite = Sprite.from(tileSpritePointers[p.x][p.y]);
					tileSprite.setVisible(true);
				}
			} else {
				// allPlain becomes false if any tile in the chain has a name; it only decides
				// whether plain tiles play clearmusic.
				Boolean allPlain = true;
				
				for (Iterator iterator = this.selectedTiles.iterator(); iterator.hasNext(); ) {
					p = (Point)iterator.next();
					Sprite tileSprite = Sprite.from(this.tileSpritePointers[p.x][p.y]);
					
					if (tileSprite.getName().length() > 0) {
						allPlain = false;
					}
				}
				
				for (Iterator iterator = this.selectedTiles.iterator(); iterator.hasNext(); ) {
					p = (Point)iterator.next();
					Sprite tileSprite = Sprite.from(tileSpritePointers[p.x][p.y]);
					
					// Every special name is longer than one character, so this test separates
					// special tiles from plain ones. Specials act only in chains of three or more;
					// in a two-tile chain they are simply shown again.
					if (tileSprite.getName().length() > 1) {
						SpriteHolder holder;
						Iterator holderIterator;
						Iterator indexIterator;
						Sprite fenSprite;
						MoveTo moveTo;
						
						if (tileSprite.getName().contains("BING")) {
							if (tileCount > 2) {
								AudioManager.playEffect(R.raw.props1music);
								ArrayList indexArr = new ArrayList();
								int holderIndex = -1;
								
								// Finds the holder whose overlay sits on this tile. The tile's
								// name is reset and the tile stays on the board with its type, so
								// a BING tile in a long chain loses its special state instead of
								// being cleared.
								for (holderIterator = this.specialTiles.iterator(); holderIterator.hasNext(); ) {
									holderIndex++;
									holder = (SpriteHolder)holderIterator.next();
									Sprite bingSprite = holder.frontSprite;
									Sprite bgSprite = holder.backSprite;
									
									if (tileSprite.getPositionX() + tileSprite.getWidth() / 2 == bingSprite.getPositionX() && tileSprite.getPositionY() + tileSprite.getHeight() / 2 == bingSprite.getPositionY()) {
										bgSprite.setName("");
										bgSprite.setVisible(true);

										// Shakes the tile and plays the three-frame
										// bingdongbaopo.png strip over the tile centre at 0.07 s
										// per frame. This animation is counted in
										// activeAnimations, like showExplosion.
										if (tileTypes[p.x][p.y] >= 0) {
											Sprite tileFruit = Sprite.from(this.tileSpritePointers[p.x][p.y]);
											tileFruit.runAction((Shake)Shake.make(0.5f, 9).autoRelease());
											tileFruit.autoRelease();
											float explosionPosX = tileFruit.getPositionX() + tileFruit.getWidth() / 2;
											float explosionPosY = tileFruit.getPositionY() + tileFruit.getHeight() / 2;
									        Sprite explosionSprite = Sprite.make(Texture2D.make("bingdongbaopo.png"), WYRect.make(0, 0, 113, 113));
							                explosionSprite.setPosition(explosionPosX, explosionPosY);
							                explosionSprite.autoRelease();
							                this.addChild(explosionSprite, 20);
							                this.activeAnimations++;
							                Animation explosionAnim = new Animation(0, 0);
							                explosionAnim.a(0.07f, new WYRect[] { explosionFrameRect(0, 0), explosionFrameRect(1, 0), explosionFrameRect(2, 0),  });
							                explosionAnim.setName(String.valueOf(explosionSprite.getPointer()));
							                explosionAnim.setCallback(this);
							                explosionSprite.runAction((Animate) Animate.make(explosionAnim).autoRelease());
									        }
										
										// Matching indexes are collected here and removed after
										// the loop, because removing from specialTiles while its
										// iterator is live would throw
										// ConcurrentModificationException.
										removeChild(bingSprite, true);
										indexArr.add(Integer.valueOf(holderIndex));
									}
								}
								
								int idx;
								
								// idx is a primitive int, so remove(idx) removes by position, not
								// by value.
								for (indexIterator = indexArr.iterator(); indexIterator.hasNext(); ) {
									idx = ((Integer)indexIterator.next()).intValue();
									this.specialTiles.remove(idx);
								}
								
								indexArr.clear();
							} else {
								// In a two-tile chain the BING tile stays in place and becomes
								// visible again.
								tileSprite.setVisible(true);
							}
						}
						
						// BING handling empties the name, so each tile takes at most one of the
						// special branches.
						if (tileSprite.getName().contains("ZADANHENG")) {
							if (tileCount > 2) {
								AudioManager.playEffect(R.raw.props2music);

								ArrayList arrayOfIndexes = new ArrayList();
								int holderIndex = -1;
								
								for (holderIterator = this.specialTiles.iterator(); holderIterator.hasNext(); ) {
									holderIndex++;
									holder = (SpriteHolder)holderIterator.next();
                                    Sprite zadanSprite = holder.frontSprite;
                                    Sprite bgSprite = holder.backSprite;

                                    if ((tileSprite.getPositionX() + tileSprite.getWidth() / 2 == zadanSprite.getPositionX()) && (tileSprite.getPositionY() + tileSprite.getHeight() / 2 == zadanSprite.getPositionY())){
									    // Queue the whole row of this tile for clearing
									    for (int patternX = 0; patternX < columns; patternX++) {
									        Point localPoint = new Point(patternX, p.y);
									        Sprite.from(this.tileSpritePointers[localPoint.x][localPoint.y]);
									        // Cells already in the chain are skipped because the
									        // chain itself clears them. Cells that another bomb
									        // already queued are skipped too.
									        if ((!this.selectedTiles.contains(localPoint)) && (!this.pendingClears.contains(localPoint)))
									        {
									          this.pendingClears.add(localPoint);
									        }
									    }
									    // Clearing the name makes the tile plain; the tile sprite
									    // itself is removed after the holder loop.
									    bgSprite.setName("");

									    removeChild(zadanSprite, true);
									    arrayOfIndexes.add(Integer.valueOf(holderIndex));
									    
									    Sprite bombTile = Sprite.from(this.tileSpritePointers[p.x][p.y]);
									    bombTile.autoRelease();
									    float explosionPosX = bombTile.getPositionX() + bombTile.getWidth() / 2;
										float explosionPosY = bombTile.getPositionY() + bombTile.getHeight() / 2;
									    this.showExplosion(explosionPosX, explosionPosY);
									}
								}

								int idx;
								
								for (indexIterator = arrayOfIndexes.iterator(); indexIterator.hasNext(); ) {
									idx = ((Integer)indexIterator.next()).intValue();
									this.specialTiles.remove(idx);
								}
								
								arrayOfIndexes.clear();
								// The bomb tile itself is cleared and scores a flat 10 whatever
								// the chain length, even when no overlay matched.
								tileTypes[p.x][p.y] = -1;
								
								//Increase score
								WYPoint tileLocation = WYPoint.make(tileSprite.getPositionX(), tileSprite.getPositionY());
								fenSprite = Sprite.make(Texture2D.make("fen10.png"));
								fenSprite.setPosition(tileLocation);
								this.addChild(fenSprite, 999);
								moveTo = (MoveTo)MoveTo.make(0.6f, tileLocation.x, tileLocation.y, tileLocation.x, 100 + tileLocation.y).autoRelease();
								moveTo.setTag(fenSprite.getPointer());
								moveTo.setName("FenDongHua");
								fenSprite.runAction(moveTo); moveTo.setCallback(this);
								removeChild(tileSprite, true);
								score = score + 10;
								scoreLabel.setText(String.valueOf(score));
							} else {
								tileSprite.setVisible(true);
							}
						}
						
						// Works like the row bomb, but queues column p.x instead, which is at most
						// six other cells with seven rows.
						if (tileSprite.getName().contains("ZADANSHU")) {
							if (tileCount > 2) {
								AudioManager.playEffect(R.raw.props2music);

								ArrayList arrayOfIndexes = new ArrayList();
								int holderIndex = -1;
								
								for (holderIterator = this.specialTiles.iterator(); holderIterator.hasNext(); ) {
									holderIndex++;
									holder = (SpriteHolder)holderIterator.next();
                                    Sprite zadanSprite = holder.frontSprite;
                                    Sprite bgSprite = holder.backSprite;

                                    if ((tileSprite.getPositionX() + tileSprite.getWidth() / 2 == zadanSprite.getPositionX()) && (tileSprite.getPositionY() + tileSprite.getHeight() / 2 == zadanSprite.getPositionY())){
									    // Queue the whole column of this tile for clearing
									    for (int patternY = 0; patternY < rows; patternY++) {
									        Point localPoint = new Point(p.x, patternY);
									        Sprite.from(this.tileSpritePointers[localPoint.x][localPoint.y]);
									        if ((!this.selectedTiles.contains(localPoint)) && (!this.pendingClears.contains(localPoint)))
									        {
									          this.pendingClears.add(localPoint);
									        }
									    }
									    bgSprite.setName("");

									    removeChild(zadanSprite, true);
									    arrayOfIndexes.add(Integer.valueOf(holderIndex));
									    
									    Sprite bombTile = Sprite.from(this.tileSpritePointers[p.x][p.y]);
									    bombTile.autoRelease();
									    float explosionPosX = bombTile.getPositionX() + bombTile.getWidth() / 2;
										float explosionPosY = bombTile.getPositionY() + bombTile.getHeight() / 2;
									    this.showExplosion(explosionPosX, explosionPosY);
									}
								}

								int idx;
								
								for (indexIterator = arrayOfIndexes.iterator(); indexIterator.hasNext(); ) {
									idx = ((Integer)indexIterator.next()).intValue();
									this.specialTiles.remove(idx);
								}
								
								arrayOfIndexes.clear();
								tileTypes[p.x][p.y] = -1;
								
								//Increase score
								WYPoint tileLocation = WYPoint.make(tileSprite.getPositionX(), tileSprite.getPositionY());
								fenSprite = Sprite.make(Texture2D.make("fen10.png"));
								fenSprite.setPosition(tileLocation);
								this.addChild(fenSprite, 999);
								moveTo = (MoveTo)MoveTo.make(0.6f, tileLocation.x, tileLocation.y, tileLocation.x, 100 + tileLocation.y).autoRelease();
								moveTo.setTag(fenSprite.getPointer());
								moveTo.setName("FenDongHua");
								fenSprite.runAction(moveTo); moveTo.setCallback(this);
								
								score = score + 10;
								scoreLabel.setText(String.valueOf(score));
								removeChild(tileSprite, true);
							} else {
								tileSprite.setVisible(true);
							}
						}
						
						// Area bomb: it queues the up to eight cells around the tile. Neighbours
						// outside the grid fail the bounds check, so a tile at corner (0, 0)
						// queues only three.
						if (tileSprite.getName().contains("ZADANZHOUWEI")) {
							if (tileCount > 2) {
								AudioManager.playEffect(R.raw.props3music);
								
								ArrayList indexArr = new ArrayList();
								int holderIndex = -1;
								
								for (holderIterator = this.specialTiles.iterator(); holderIterator.hasNext(); ) {
									holderIndex++;
									holder = (SpriteHolder)holderIterator.next();
									Sprite zhouSprite = holder.frontSprite;
									Sprite bgSprite = holder.backSprite;
									
									if (tileSprite.getPositionX() + tileSprite.getWidth() / 2 == zhouSprite.getPositionX() && tileSprite.getPositionY() + tileSprite.getHeight() / 2 == zhouSprite.getPositionY()) {
										ArrayList neighbours = new ArrayList();
										neighbours.add(new Point(p.x - 1, p.y));
										neighbours.add(new Point(p.x + 1, p.y));
										neighbours.add(new Point(p.x, p.y - 1));
										neighbours.add(new Point(p.x, p.y + 1));
										neighbours.add(new Point(p.x + 1, p.y + 1));
										neighbours.add(new Point(p.x - 1, p.y + 1));
										neighbours.add(new Point(p.x + 1, p.y - 1));
										neighbours.add(new Point(p.x - 1, p.y - 1));
										
										Iterator neighbourIterator = neighbours.iterator();
										
										for (; neighbourIterator.hasNext();) {
											Point neighbour = (Point)neighbourIterator.next();
											
											if (neighbour.x >= 0 && neighbour.y >= 0 && neighbour.x < columns && neighbour.y < rows) {
												Point cell = new Point(neighbour.x, neighbour.y);
												
												if (!this.selectedTiles.contains(cell) && !this.pendingClears.contains(cell)) {
													this.pendingClears.add(cell);
												}
											}
										}
										
										bgSprite.setName("");
										
										removeChild(zhouSprite, true);
										indexArr.add(Integer.valueOf(holderIndex));
										
										Sprite targetSprite = Sprite.from(tileSpritePointers[p.x][p.y]);
										targetSprite.autoRelease();
										float explosionPosX = targetSprite.getPositionX() + targetSprite.getWidth() / 2;
										float explosionPosY = targetSprite.getPositionY() + targetSprite.getHeight() / 2;
										this.showExplosion(explosionPosX, explosionPosY);
										// The tile sprite is removed inside the loop, once for
										// each matching holder; its type is set to -1 after the
										// loop.
										removeChild(tileSprite, true);
									}
								}
								
								int idx;
								for (indexIterator = indexArr.iterator(); indexIterator.hasNext(); ) {
									idx = ((Integer)indexIterator.next()).intValue();
									this.specialTiles.remove(idx);
								}
								
								indexArr.clear();
								tileTypes[p.x][p.y] = -1;
								
								WYPoint tileLocation = WYPoint.make(tileSprite.getPositionX(), tileSprite.getPositionY());
								fenSprite = Sprite.make(Texture2D.make("fen10.png"));
								fenSprite.setPosition(tileLocation);
								this.addChild(fenSprite, 999);
								moveTo = (MoveTo)MoveTo.make(0.6f, tileLocation.x, tileLocation.y, tileLocation.x, tileLocation.y + 100).autoRelease();
								moveTo.setTag(fenSprite.getPointer());
								moveTo.setName("FenDongHua");
								fenSprite.runAction(moveTo); 
								moveTo.setCallback(this);
								score = score + 10;
								scoreLabel.setText(String.valueOf(score));
							} else {
								tileSprite.setVisible(true);
							}
						}
					} else {
						// A plain tile has its sprite removed, shows an explosion, gets type -1
						// and scores by chain length. For an all-plain chain: two tiles cost 5
						// each, 10 in all; three tiles earn 30; six tiles earn 6 × 20 plus the 100
						// bonus below, 220.
						removeChild(tileSprite, true);
						Sprite tileFruit;
						Sprite fenSprite;
						MoveTo moveTo;
						
						// The explosion is centred on the tile, at its bottom-left position plus
						// half its size.
						if (tileTypes[p.x][p.y] >= 0) {
							tileFruit = Sprite.from(this.tileSpritePointers[p.x][p.y]);
							tileFruit.autoRelease();
							float explosionPosX = tileFruit.getPositionX() + tileFruit.getWidth() / 2;
							float explosionPosY = tileFruit.getPositionY() + tileFruit.getHeight() / 2;
							this.showExplosion(explosionPosX, explosionPosY);
						}
						
						tileTypes[p.x][p.y] = -1;
						// A chain shorter than two never reaches this block. So tileScore is -5
						// for two tiles, 10 for three to five, and 20 for six or more.
						int tileScore = 0;
						if (tileCount < 3) {
							tileScore = -5;
						}
						
						if (tileCount > 2 && tileCount < 4) {
							tileScore = 10;
						}
						
						if (tileCount > 3 && tileCount < 6) {
							tileScore = 10;
						}
						
						if (tileCount > 5) {
							tileScore = 20;
						}
						
						//Increase score
						if (tileScore == 5) {
							WYPoint tileLocation = WYPoint.make(tileSprite.getPositionX(), tileSprite.getPositionY());
							fenSprite = Sprite.make(Texture2D.make("fen5.png"));
							fenSprite.setPosition(tileLocation);
							this.addChild(fenSprite, 999);
							moveTo = (MoveTo)MoveTo.make(0.6f, tileLocation.x, tileLocation.y, tileLocation.x, tileLocation.y + 100).autoRelease();
							moveTo.setTag(fenSprite.getPointer());
							moveTo.setName("FenDongHua");
							fenSprite.runAction(moveTo); moveTo.setCallback(this);
						}
						
						if (tileScore == 10) {
							WYPoint tileLocation = WYPoint.make(tileSprite.getPositionX(), tileSprite.getPositionY());
							fenSprite = Sprite.make(Texture2D.make("fen10.png"));
							fenSprite.setPosition(tileLocation);
							this.addChild(fenSprite, 999);
							moveTo = (MoveTo)MoveTo.make(0.6f, tileLocation.x, tileLocation.y, tileLocation.x, tileLocation.y + 100).autoRelease();
							moveTo.setTag(fenSprite.getPointer());
							moveTo.setName("FenDongHua");
							fenSprite.runAction(moveTo); moveTo.setCallback(this);
						}
						
						if (tileScore == 20) {
							WYPoint tileLocation = WYPoint.make(tileSprite.getPositionX(), tileSprite.getPositionY());
							fenSprite = Sprite.make(Texture2D.make("fen20.png"));
							fenSprite.setPosition(tileLocation);
							this.addChild(fenSprite, 999);
							moveTo = (MoveTo)MoveTo.make(0.6f, tileLocation.x, tileLocation.y, tileLocation.x, tileLocation.y + 100).autoRelease();
							moveTo.setTag(fenSprite.getPointer());
							moveTo.setName("FenDongHua");
							fenSprite.runAction(moveTo); moveTo.setCallback(this);
						}
						
						//Reduce score
						if (tileScore == -5) {
							WYPoint tileLocation = WYPoint.make(tileSprite.getPositionX(), tileSprite.getPositionY());
							fenSprite = Sprite.make(Texture2D.make("jianfen5.png"));
							fenSprite.setPosition(tileLocation);
							this.addChild(fenSprite, 999);
							moveTo = (MoveTo)MoveTo.make(0.6f, tileLocation.x, tileLocation.y, tileLocation.x, tileLocation.y + 100).autoRelease();
							moveTo.setTag(fenSprite.getPointer());
							moveTo.setName("FenDongHua");
							fenSprite.runAction(moveTo); moveTo.setCallback(this);
						}
						
						// The score is clamped at zero, so a two-tile chain made at score 3 leaves
						// 0.
						score = score + tileScore;
						
						if (score < 0) {
							score = 0;
						}
						
						scoreLabel.setText(String.valueOf(score));
						
						// clearmusic plays once per plain tile, and only when the chain contains
						// no specials.
						if (allPlain) {
							AudioManager.playEffect(R.raw.clearmusic);
						}
					}
				}
				
				// Chains of 6 to 9 tiles add a flat 100 and place one random special (area, or
				// row/column). Chains of 10 or more add 200 and place a row/column bomb. These bonuses
				// come on top of the per-tile points.
				if (tileCount > 5 && tileCount < 10) {
					// The bonus sprite floats from (280, 600) to (380, 800), and onStop removes it
					// through its tag.
					Sprite fenSprite = Sprite.make(Texture2D.make("fen100.png"));
					fenSprite.setPosition(280, 600);
					this.addChild(fenSprite, 999);
					MoveTo moveTo = (MoveTo)MoveTo.make(0.6f, 280, 600, 380, 800).autoRelease();
					moveTo.setTag(fenSprite.getPointer());
					moveTo.setName("FenDongHua");
					fenSprite.runAction(moveTo); moveTo.setCallback(this);
					score = score + 100;
					scoreLabel.setText(String.valueOf(score));
					// nextInt(2) returns 0 or 1, so one of the two placers always runs, although
					// it can still place nothing.
					int bonusType = random.nextInt(2);
					
					if (bonusType == 0) {
						this.addZhouweiSpecial();
					}

					if (bonusType == 1) {
						this.addHengShuSpecial();
					}
				}
				
				if (tileCount > 9) {
					Sprite fenSprite = Sprite.make(Texture2D.make("fen200.png"));
					fenSprite.setPosition(280, 600);
					this.addChild(fenSprite, 999);
					MoveTo moveTo = (MoveTo)MoveTo.make(0.6f, 280, 600, 380, 800).autoRelease();
					moveTo.setTag(fenSprite.getPointer());
					moveTo.setName("FenDongHua");
					fenSprite.runAction(moveTo); moveTo.setCallback(this);
					score = score + 200;
					scoreLabel.setText(String.valueOf(score));
					this.addHengShuSpecial();
				}
				
				for (Iterator spriteIterator = this.selectionSprites.iterator(); spriteIterator.hasNext(); ) {
					Sprite overSprite = (Sprite)spriteIterator.next();
					removeChild(overSprite, true);
				}
				
				this.selectionSprites.clear();
			}
			
			// Queued cells are cleared at 10 points each, but only plain ones. A special tile
			// caught in a blast fails the empty-name test and keeps its overlay.
			for (Iterator clearIterator = pendingClears.iterator(); clearIterator.hasNext(); ) {
				Point cell = (Point)clearIterator.next();
				Sprite tileSprite = Sprite.from(this.tileSpritePointers[cell.x][cell.y]);
				
				if (tileSprite.getName().length() <= 0) {
					if (this.tileTypes[cell.x][cell.y] >= 0) {
						Sprite targetSprite = Sprite.from(this.tileSpritePointers[cell.x][cell.y]);
						targetSprite.autoRelease();
						float explosionPosX = targetSprite.getPositionX() + targetSprite.getWidth() / 2;
						float explosionPosY = targetSprite.getPositionY() + targetSprite.getHeight() / 2;
						this.showExplosion(explosionPosX, explosionPosY);
					}
					
					tileTypes[cell.x][cell.y] = -1;
					WYPoint tileLocation = WYPoint.make(tileSprite.getPositionX(), tileSprite.getPositionY());
					Sprite fenSprite = Sprite.make(Texture2D.make("fen10.png"));
					fenSprite.setPosition(tileLocation);
					this.addChild(fenSprite, 999);
					MoveTo moveTo = (MoveTo)MoveTo.make(0.6f, tileLocation.x, tileLocation.y, tileLocation.x, tileLocation.y + 100).autoRelease();
					moveTo.setTag(fenSprite.getPointer());
					moveTo.setName("FenDongHua");
					fenSprite.runAction(moveTo); moveTo.setCallback(this);
					score = score + 10;
					scoreLabel.setText(String.valueOf(score));
					removeChild(tileSprite, true);
				}
			}
			
			// Without queued cells the pass ends here. Otherwise both lists are emptied, so the
			// next pass sees an empty selection, takes the cancel branch with nothing to restore,
			// finds no queue and stops the loop.
			if (this.pendingClears.size() <= 0) {
				break;
			}
			
			this.selectedTiles.clear();
			pendingClears.clear();
		}
		
		return;
	}
	
	/**
	 * Rebuilds the connector sprites for the chain; when needsReset is set, it removes them and
	 * empties selectedTiles instead. Each connector uses the lineImages entry for the earlier
	 * tile's type and is offset according to the step direction.
	 */
	private void drawSelectionLines() {
		int lineCount = this.selectedTiles.size();
		Sprite selectionSprite;
		
		for (Iterator<Sprite> iterator = this.lineSprites.iterator(); iterator.hasNext(); ) {
			selectionSprite = iterator.next();
			removeChild(selectionSprite, true);
		}
		
		this.lineSprites.clear();
		
		// Reset path: the chain has already been processed, so the selection is dropped and the
		// flag cleared for the next chain.
		if (this.needsReset) {
			this.selectedTiles.clear();
			this.needsReset = false;
		} else {
			Collections.sort(this.lineSprites, new PointYComparator());
			
			// One connector per consecutive pair, so a chain of n tiles gets n - 1 connectors and
			// a single tile gets none.
			for (int i = 1; i < lineCount; i++) {
				Point prevTile = (Point)this.selectedTiles.get(i - 1);
				Point nextTile = (Point)this.selectedTiles.get(i);
				int typeIdx = this.tileTypes[prevTile.x][prevTile.y];
				selectionSprite = Sprite.make(Texture2D.make(this.lineImages[typeIdx]));
				// The base point sits near the earlier cell, at x = 68 * prev.x + 30 and y = 69 *
				// prev.y + 79. For a step from (1, 2) to (2, 2), the connector starts at (98,
				// 217), is turned 90 degrees and moves to (131, 250).
				selectionSprite.setPosition(prevTile.x * this.cellSpacingX + 33 + this.originX - 3, prevTile.y * this.cellSpacingY + this.gridOffsetY - 3);
				
				// A horizontal step turns the connector 90 degrees and shifts it 33 pixels toward
				// the next cell and 33 up. A diagonal step turns it by plus or minus 45 degrees
				// with its own offsets. A vertical step keeps it upright and adds 66 only when the
				// chain moves up.
				if (prevTile.y == nextTile.y && prevTile.x != nextTile.x) {
					if (prevTile.x < nextTile.x)
					{
						selectionSprite.setRotation(90);
						selectionSprite.setPosition(selectionSprite.getPositionX() + 33, selectionSprite.getPositionY() + 33);
					} else {
						selectionSprite.setRotation(90);
						selectionSprite.setPosition(selectionSprite.getPositionX() - 33, selectionSprite.getPositionY() + 33);
					}
				} else if (prevTile.y != nextTile.y && prevTile.x != nextTile.x) {
					if (prevTile.x < nextTile.x && prevTile.y < nextTile.y)
					{
						selectionSprite.setRotation(45);
						selectionSprite.setPosition(selectionSprite.getPositionX() + 36, selectionSprite.getPositionY() + 70);
					} else if (prevTile.x < nextTile.x && prevTile.y > nextTile.y)
					{
						selectionSprite.setRotation(-45);
						selectionSprite.setPosition(selectionSprite.getPositionX() + 36, selectionSprite.getPositionY() - 3);
					} else if (prevTile.x > nextTile.x && prevTile.y < nextTile.y)
					{
						selectionSprite.setRotation(-45);
						selectionSprite.setPosition(selectionSprite.getPositionX() - 36, selectionSprite.getPositionY() + 70);
					} else if (prevTile.x > nextTile.x && prevTile.y > nextTile.y)
					{
						selectionSprite.setRotation(45);
						selectionSprite.setPosition(selectionSprite.getPositionX() - 33, selectionSprite.getPositionY());
					}
				} else if (prevTile.x == nextTile.x && prevTile.y != nextTile.y) {
					if (prevTile.y > nextTile.y) {
						selectionSprite.setPosition(selectionSprite.getPositionX(), selectionSprite.getPositionY());
					} else {
						selectionSprite.setPosition(selectionSprite.getPositionX(), selectionSprite.getPositionY() + 66);
					}
				}
				
				this.addChild(selectionSprite);
				selectionSprite.autoRelease();
				this.lineSprites.add(selectionSprite);
			}
		}
	}
	
	/**
	 * Tries once to turn a random cell into a row or column bomb. It does not retry, so it can
	 * place nothing.
	 */
	private void addHengShuSpecial() {
		int randX = this.random.nextInt(this.columns);
		int randY = this.random.nextInt(this.rows);
		Sprite targetSprite = Sprite.from(this.tileSpritePointers[randX][randY]);
		
		// Rejects a cell that is already special or has no recorded sprite.
		if (targetSprite.getName().length() > 0 || this.tileSpritePointers[randX][randY] <= 0)
			return;
		
		// Rejects a cleared cell, whose pointer still refers to its removed sprite.
		if (this.tileTypes[randX][randY] < 0)
			return;
		
		int rotAngle = 360;
		// nextInt(10) yields five even and five odd values, so row and column bombs are equally
		// likely. Both use zadanheng.png; only the spin direction, 360 or -360, tells them apart.
		int randType = this.random.nextInt(10);
		
		if (randType % 2 == 0) {
			targetSprite.setName("ZADANHENG");
		} else {
			targetSprite.setName("ZADANSHU");
			rotAngle = -360;
		}
		
		// The overlay sits at z 7, below the fruit layer at z 10, centred 3 pixels low until
		// updateSprite recentres it.
		Sprite zadanSprite = Sprite.make(Texture2D.make("zadanheng.png"));
		targetSprite = Sprite.from(tileSpritePointers[randX][randY]);
		zadanSprite.setAnchor(0.5f, 0.5f);
		zadanSprite.setPosition(targetSprite.getPositionX() + targetSprite.getWidth() / 2,
								targetSprite.getPositionY() - 3 + targetSprite.getHeight() / 2);
		this.addChild(zadanSprite, 7);

		RotateTo spin = (RotateTo) RotateTo.make(2, 0, rotAngle).autoRelease();
		zadanSprite.runAction((RepeatForever) RepeatForever.make(spin).autoRelease());
		
		SpriteHolder holder = new SpriteHolder();
		holder.frontSprite = zadanSprite;
		holder.backSprite = targetSprite;
		this.specialTiles.add(holder);
	}
	
	/**
	 * Tries once to turn a random cell into an area bomb, with the same rejections as
	 * addHengShuSpecial.
	 */
	private void addZhouweiSpecial() {
		int randX = random.nextInt(columns);
		int randY = random.nextInt(rows);
		Sprite targetSprite = Sprite.from(this.tileSpritePointers[randX][randY]);
		
		if (targetSprite.getName().length() > 0 || this.tileSpritePointers[randX][randY] <= 0)
			return;
		
			if (this.tileTypes[randX][randY] < 0)
			return;
		
            // Logs the chosen sprite's pointer at error level under the tag "Touch".
            Log.e("Touch","DaoSp:"+targetSprite.getPointer());
			targetSprite.setName("ZADANZHOUWEI");
			Sprite zadanSprite = Sprite.make(Texture2D.make("zadanzouwei.png"));
			targetSprite = Sprite.from(this.tileSpritePointers[randX][randY]);
			zadanSprite.setAnchor(0.5f, 0.5f);
			zadanSprite.setPosition(targetSprite.getPositionX() + targetSprite.getWidth() / 2,
									targetSprite.getPositionY() - 3 + targetSprite.getHeight() / 2);
			this.addChild(zadanSprite, 7);
			RotateTo spin = (RotateTo)RotateTo.make(2, 0, 360).autoRelease();
			zadanSprite.runAction((RepeatForever)RepeatForever.make(spin).autoRelease());

			SpriteHolder holder = new SpriteHolder();
			holder.frontSprite = zadanSprite;
			holder.backSprite = targetSprite;
			this.specialTiles.add(holder);
	}

	/**
	 * Nothing needs doing when an action starts.
	 */
	@Override
	public void onStart(int actionPointer) {
	}

	/**
	 * Every MoveTo given this callback ends here. Only "FenDongHua" moves, the floating score
	 * sprites, lead to a removal: their tag holds the pointer of the sprite to remove. "DanB"
	 * falls are ignored.
	 */
	@Override
	public void onStop(int actionPointer) {
		MoveTo moveTo = MoveTo.from(actionPointer);
		if (moveTo.getName().contains("FenDongHua")) {
			Sprite fen = Sprite.from(moveTo.getTag());
			removeChild(fen, true);
		}
	}

	/**
	 * Called when an explosion or BING break animation ends. The animation's name holds its
	 * sprite's pointer, so the sprite is stopped and removed here.
	 */
	@Override
	public void onAnimationEnded(int animationPointer) {
		Animation animation = Animation.from(animationPointer);
		Sprite targetSprite = Sprite.from(Integer.valueOf(animation.getName()));
		targetSprite.stopAllActions();
		removeChild(targetSprite, true);
		// Take a three-tile chain started from a count of zero: it launches three explosions. The
		// first end leaves 2 and skips the refill, the second leaves 1 and refills every hole, and
		// the third finds no -1 cells unless more have been cleared since.
		this.activeAnimations--;
		
		// showExplosion and the ice break raise activeAnimations and this callback lowers it. The
		// refill runs whenever fewer than two explosions remain.
		if (this.activeAnimations < 2) {
			// Let tiles above each cleared cell fall down and refill the top
			for (int column = columns - 1; column >= 0; column--) {
				// Rows are scanned from the top down, so when a hole is reached every cell above
				// it is already filled, and one shift per hole is enough.
				for (int row = rows - 1; row >= 0; row--) {
					if (this.tileTypes[column][row] < 0) {
						int tr = row + 1;
						
						// For a hole at row r, each tile from row r + 1 up moves down one cell,
						// both in the arrays and on screen. When tr reaches rows, a new fruit
						// fills the top cell; a hole at row 2 moves rows 3 to 6 down to 2 to 5 and
						// drops a new fruit into row 6 at y 496.
						while (tr < rows + 1) {
							int targetX = this.cellSpacingX * column + this.originX;
							int targetY = this.cellSpacingY * (tr - 1) + this.gridOffsetY;
							
							if (tr < rows) {
								targetSprite = Sprite.from(this.tileSpritePointers[column][tr]);
								IntervalAction fallTiles = (MoveTo) MoveTo.make(1, targetSprite.getPositionX(), targetSprite.getPositionY(), targetX, targetY).autoRelease();
								IntervalAction stopTiles = (MoveTo) MoveTo.make(1, targetX, targetY, targetX, targetY).autoRelease();
								IntervalAction seq = (IntervalAction) Sequence.make(EaseBounceIn.make(fallTiles), EaseBounceIn.make(stopTiles)).autoRelease();
								fallTiles.setName("DanB");
								targetSprite.runAction(seq);
								fallTiles.setCallback(this);
								// The arrays change before the fall animation ends. The touch
								// handlers' resting-y test refuses input in a column whose tiles
								// at or below the touch are still moving.
								this.tileTypes[column][tr - 1] = this.tileTypes[column][tr];
								this.tileTypes[column][tr] = -1;
								this.tileSpritePointers[column][tr - 1] = this.tileSpritePointers[column][tr];
								this.tileSpritePointers[column][tr] = 0;
								tr++;
								continue;
							}

							int typeIdx = Math.abs(random.nextInt(this.randomTypeCount));
							typeIdx = levelTileTypes[level - 1][typeIdx];
							Sprite fruitSprite = Sprite.make(Texture2D.make(this.fruitImages[typeIdx]));
							fruitSprite.setAnchor(0, 0);
							fruitSprite.setName("");
							// The new fruit starts at y 850, above the grid, and falls for one
							// second to its cell.
							fruitSprite.setPosition(targetX, 850);
							fruitSprite.autoRelease();
							this.addChild(fruitSprite, 10);
							
							IntervalAction moveTiles = (MoveTo)MoveTo.make(1.0f, fruitSprite.getPositionX(),fruitSprite.getPositionY(), targetX, targetY).autoRelease();
							IntervalAction stopTiles = (MoveTo)MoveTo.make(1.0f, targetX, targetY, targetX, targetY).autoRelease();
							IntervalAction seq = (Sequence) Sequence.make(EaseBounceIn.make(moveTiles),EaseBounceIn.make(stopTiles)).autoRelease();
							moveTiles.setName("DanB");
							fruitSprite.runAction(seq);
							moveTiles.setCallback(this);
							this.tileTypes[column][tr - 1] = typeIdx;
							this.tileSpritePointers[column][tr - 1] = fruitSprite.getPointer();
							tr++;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Called by the pause button through its selector. It posts a CounterCycleTask with this scene
	 * to the Android UI thread, sets the shared paused flag and shows pauseMenu. A second press
	 * while paused does nothing.
	 */
	public void onPause(){
		if(paused) return;
		
		((Activity) Director.getInstance().getContext()).runOnUiThread(new CounterCycleTask(MainScene.this));
		paused = true;
		this.pauseMenu.setVisible(true);
        GameEventReporter.reportPause();
	}

	@Override
	public void onAnimationFrameChanged(int animationPointer, int frameIndex) {
	}

	@Override
	public void onUpdate(int actionPointer, float t) {

	}
	
	/**
	 * updateTimer calls this once a second with passedSeconds 1, so the 120-second bar drops by
	 * about 0.83% per call.
	 */
	public void updateLabel(float dt, final int passedSeconds) {
		// The timer keeps firing while the game is paused; returning here is what freezes the
		// clock.
		if (paused) return;

		timeLeft = timeLeft - passedSeconds;
		float percentages = 100 * ((float)timeLeft / (float)totalTime);
		timeBar.setPercentage(percentages);
		// With passedSeconds 1, the ratio first drops below one percent when timeLeft reaches 1
		// (0.83%), which is the 119th tick. The timer is then unscheduled and input is locked by
		// setting paused.
		if (percentages < 1) {
			Scheduler.getInstance().unschedule(updateTimer);
			MainScene.paused = true;

			// Determine star count
			int oneStarScore = targetScore + 200;
			int twoStarScore = targetScore + 500;
			int threeStarScore = targetScore + 1000;
			// Stars come from the score measured against the target. With a target of 1500: 1600
			// gives 0 (a win with no stars), 1800 gives 1, 2200 gives 2, 2600 gives 3, and 1499 or
			// less gives -1, a loss. Scoring exactly the target counts as a win.
			int stars;
			if (score > oneStarScore && score <= twoStarScore) {
				stars = 1;
			} else {
				stars = 0;
			}
			if (score > twoStarScore && score <= threeStarScore) {
				stars = 2;
			}
			if (score > threeStarScore) {
				stars = 3;
			}
			if (score < targetScore) {
				stars = -1;
			}

			// Each key joins a prefix with a level number. 12 is passed as the default and treated
			// as a key that was never written.
			if (stars >= 0) {
				String nextStarsKey = "GuoDongLinkXing"+String.valueOf(MainScene.level+1);
				String scoreKey = "GuoDongLink"+String.valueOf(MainScene.level);
				String starsKey = "GuoDongLinkXing"+String.valueOf(MainScene.level);

				// Creates the next level's star entry with 0 when it was never written, and leaves
				// any stored value alone.
				if (PrefUtil.getIntPref(nextStarsKey, 12) == 12) {
					PrefUtil.setIntPref(nextStarsKey, 0);
				}

				// Stored stars only ever rise; a worse result never overwrites a better one.
				if (PrefUtil.getIntPref(starsKey, 12) < stars || PrefUtil.getIntPref(starsKey, 12) == 12) {
					PrefUtil.setIntPref(starsKey, stars);
				}

				// The best score stored before this round goes to the dialog; a higher score replaces
				// it.
				int highscore = PrefUtil.getIntPref(scoreKey, 0);
				if (score > highscore) {
					PrefUtil.setIntPref(scoreKey, score);
				}
				AudioManager.playEffect(R.raw.winmusic);
				this.winDialog.setResult(stars, score, highscore);
				this.winDialog.setVisible(true);
                GameEventReporter.reportWin();
			} else {
				// A loss writes no preferences. Both paths then post a MainSceneIdleTask with this
				// scene to the UI thread.
				AudioManager.playEffect(R.raw.overmusic);
				this.gameOverDialog.setVisible(true);
                GameEventReporter.reportGameOver();
			}

			((Activity)Director.getInstance().getContext()).runOnUiThread(new MainSceneIdleTask(this));
		}
	}

	/**
	 * Scheduled every frame by the constructor. It places each overlay exactly at its tile's
	 * centre (bottom-left position plus half size), which keeps overlays on falling tiles and
	 * makes the exact position matches in processSelection and pulseBingTile hold.
	 */
	public void updateSprite(float dt) {
		for (Iterator iterator = specialTiles.iterator(); iterator.hasNext();) {
			SpriteHolder holder = (SpriteHolder) iterator.next();
			Sprite baseSprite = holder.backSprite;
			Sprite specialSprite = holder.frontSprite;
			float xPos = baseSprite.getPositionX() + baseSprite.getWidth() / 2;
			float yPos = baseSprite.getPositionY() + baseSprite.getHeight() / 2;
			specialSprite.setPosition(xPos, yPos);
		}
	}

	/**
	 * Consumes every key by returning true. Back toggles pause: leaving pause only clears the flag
	 * and hides the menu, while entering it first posts a CounterCycleTaskAlt with this scene to
	 * the UI thread.
	 */
	@Override
	public boolean wyKeyDown(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
        if(paused)
        {
        paused=false;
										this.pauseMenu.setVisible(false);
        }
        else
        {
        ((Activity)Director.getInstance().getContext()).runOnUiThread(new CounterCycleTaskAlt(MainScene.this));
		            paused = true;
		          this.pauseMenu.setVisible(true);
                  GameEventReporter.reportPause();
        }
		}
		return true;
	}
	
	/**
	 * Starts a chain at the touched cell. A touch outside the grid, or in a column that is still
	 * settling, ends any current chain instead.
	 */
	@Override
	public boolean wyTouchesBegan(final MotionEvent event) {
		if(paused) return true;
		
		WYPoint touchPoint = Director.getInstance().convertToGL(event.getX(), event.getY());
		// GL coordinates map to cells by division, truncated toward zero, so a touch at (150, 300)
		// gives (150 / 68, 218 / 69) = (2, 3). A touch less than one cell left of or below the
		// grid truncates to index 0 and counts as in range.
		int touchIndexX = (int)((touchPoint.x - this.originX) / this.cellSpacingX);
		int touchIndexY = (int)((touchPoint.y - this.gridOffsetY) / this.cellSpacingY);
		
		if (touchIndexX >= 0 && touchIndexX < columns && touchIndexY >= 0
				&& touchIndexY < rows) {
			// A cleared cell at or below the touch in this column means the refill has not run
			// yet, so the chain is ended rather than started.
			for (int ry = touchIndexY; ry >= 0; ry--) {
				if (this.tileTypes[touchIndexX][ry] < 0) {
					this.processSelection();
					this.needsReset = true;
					this.drawSelectionLines();
					return true;
				}
			}
		}
		
		if (touchIndexX >= 0 && touchIndexX < columns && touchIndexY >= 0
				&& touchIndexY < rows) {
			for (int ry = touchIndexY; ry >= 0; ry--) {
				Sprite testSprite = Sprite.from(this.tileSpritePointers[touchIndexX][ry]);
				
				// A tile that is not at its resting y (69 * ry + 82) is still falling, so the
				// chain ends in the same way. The comparison is exact, so a tile one pixel off
				// counts as moving.
				if (testSprite.getPositionY() != this.cellSpacingY * ry + this.gridOffsetY) {
					this.processSelection();
					this.needsReset = true;
					this.drawSelectionLines();
					return true;
				}
			}

			// The tile is hidden, and its highlight takes its place on screen. The selection is
			// not cleared first; it was emptied when the previous touch ended.
			Sprite targetSprite = Sprite.from(this.tileSpritePointers[touchIndexX][touchIndexY]);
			targetSprite.setVisible(false);
			this.selectedTiles.add(new Point(touchIndexX, touchIndexY));
			int typeIdx = this.tileTypes[touchIndexX][touchIndexY];
			
			// Highlights exist only for types 0 to 7, the range of selectedImages.
			if (typeIdx >= 0 && typeIdx < 8) {
				Sprite selectionSprite = Sprite.make(Texture2D.make(this.selectedImages[typeIdx]));
				selectionSprite.setAnchor(0, 0);
				selectionSprite.setPosition(this.cellSpacingX * touchIndexX + this.originX - 3, touchIndexY * this.cellSpacingY + this.gridOffsetY - 3);
				this.addChild(selectionSprite, 10);
                this.selectionSprites.add(selectionSprite);
				AudioManager.playEffect(R.raw.selected);
				// After the highlight is placed by its bottom-left corner, its anchor moves to the
				// centre and its position shifts by half its size. The pulse then scales about the
				// centre without moving the image.
				selectionSprite.setAnchor(0.5f, 0.5f);
				selectionSprite.setPosition((selectionSprite.getPositionX() + selectionSprite.getWidth() / 2), (selectionSprite.getPositionY() + selectionSprite.getHeight() / 2));
				IntervalAction pulseUp = (IntervalAction) ScaleTo.make(0.6f, 0.8f, 1.1f).autoRelease();
				IntervalAction pulseDown = (IntervalAction) pulseUp.reverse().autoRelease();
				IntervalAction seq = (IntervalAction) Sequence.make(pulseUp, pulseDown).autoRelease();
				selectionSprite.runAction((RepeatForever)RepeatForever.make(seq).autoRelease());
				// Also pulses the overlay if this tile carries one whose base is named BING.
				pulseBingTile(targetSprite);
			}
			
			return true;
		}
		
		// A touch outside the grid ends the current chain.
		this.processSelection();
		this.needsReset = true;
		this.drawSelectionLines();
		return true;
	}
	
	/**
	 * Lifting the finger always ends the chain. It then stops the pulse on every overlay whose
	 * base is named BING and resets its scale to 1.
	 */
	@Override
	public boolean wyTouchesEnded(final MotionEvent event) {
		if(paused) return true;
		
		this.processSelection();
		this.needsReset = true;
		this.drawSelectionLines();
		SpriteHolder holder;
		
		for (Iterator iterator = specialTiles.iterator(); iterator.hasNext(); ) {
			holder = (SpriteHolder)iterator.next();
			Sprite specialSprite = holder.frontSprite;
			Sprite baseSprite = holder.backSprite;
			
			if (baseSprite.getName().contains("BING")) {
				specialSprite.stopAllActions();
				specialSprite.setScale(1.0f);
			}
		}
		
		return true;
	}
	
	/**
	 * Extends or trims the chain as the finger moves. The chain ends when the finger leaves the
	 * grid, reaches an unsettled column or jumps past the neighbouring cells.
	 */
	@Override
	public boolean wyTouchesMoved(final MotionEvent event) {
		if(paused) return true;
		
		WYPoint touchPoint = Director.getInstance().convertToGL(event.getX(), event.getY());
		// Subtracting 5 moves each cell border 5 pixels right and up. At x 70 the index is (70 -
		// 5) / 68 = 0, so the finger must be 5 pixels inside a cell before it counts.
		int touchIndexX = (int)(((touchPoint.x - this.originX) - 5) / this.cellSpacingX);
		int touchIndexY = (int)(((touchPoint.y - this.gridOffsetY) - 5) / this.cellSpacingY);
		
		if (touchIndexX >= 0 && touchIndexX < columns && touchIndexY >= 0
				&& touchIndexY < rows) {
			for (int ry = touchIndexY; ry >= 0; ry--) {
				if (this.tileTypes[touchIndexX][ry] < 0) {
					this.processSelection();
					this.needsReset = true;
					this.drawSelectionLines();
					return true;
				}
			}
		}
		
		if (touchIndexX >= 0 && touchIndexX < columns && touchIndexY >= 0
				&& touchIndexY < rows) {
			for (int ry = touchIndexY; ry >= 0; ry--) {
				Sprite testSprite = Sprite.from(this.tileSpritePointers[touchIndexX][ry]);
				
				if (testSprite.getPositionY() != this.cellSpacingY * ry + this.gridOffsetY) {
					this.processSelection();
					this.needsReset = true;
					this.drawSelectionLines();
					return true;
				}
			}
			
			Point touchedTile = new Point(touchIndexX, touchIndexY);
			
			// An already selected cell is never added again; only moving back onto the
			// second-to-last cell undoes a step.
			if (this.selectedTiles.contains(touchedTile)) {
				if (this.selectedTiles.size() > 1) {
					int selectedCount = this.selectedTiles.size();
					Point lastTouchedTile = (Point)this.selectedTiles.get(this.selectedTiles.size() - 2);

					// Moving back onto the previous tile undoes the last selection step
					if (touchedTile.x == lastTouchedTile.x && touchedTile.y == lastTouchedTile.y && this.selectionSprites.size() > 1) {
					        this.lastMoveValid = true;
					        Sprite backSprite = Sprite.from(this.tileSpritePointers[((Point)this.selectedTiles.get(selectedCount - 1)).x][((Point)this.selectedTiles.get(selectedCount - 1)).y]);
				            backSprite.setVisible(true);
							removeChild((Sprite)this.selectionSprites.get(selectedCount - 1), true);
							this.selectedTiles.remove(selectedCount - 1);
							this.selectionSprites.remove(selectedCount - 1);
							drawSelectionLines();
							return true;
					}
				}
				
				return true;
			}
			
			// With no chain started, for example after a touch that began outside the grid, moving
			// over the grid does nothing.
			if (this.selectedTiles.size() <= 0) {
				return true;
			}
			
			Point lastTouchedTile = (Point)this.selectedTiles.get(this.selectedTiles.size() - 1);
				// lastMoveValid becomes true when the cell is one of the eight neighbours of the
				// last selected cell or holds a different type. Combined with the type test below,
				// a cell joins the chain only when it has the same type and is a neighbour.
				if (((lastTouchedTile.x <= touchIndexX + 1)
						&& (lastTouchedTile.x >= touchIndexX - 1)
							&& (lastTouchedTile.y <= touchIndexY + 1)
								&& (lastTouchedTile.y >= touchIndexY - 1))
						|| this.tileTypes[lastTouchedTile.x][lastTouchedTile.y] != this.tileTypes[touchIndexX][touchIndexY]) {
									this.lastMoveValid = true;
								} else {
									this.lastMoveValid = false;
					}
			
			// Adds the cell with its highlight and redraws the connectors; the highlight set-up
			// matches wyTouchesBegan.
			if (this.tileTypes[lastTouchedTile.x][lastTouchedTile.y] == this.tileTypes[touchIndexX][touchIndexY] && this.lastMoveValid) {
				Sprite targetSprite = Sprite.from(this.tileSpritePointers[touchIndexX][touchIndexY]);
				targetSprite.setVisible(false);
				this.selectedTiles.add(touchedTile);
				int typeIdx = this.tileTypes[touchIndexX][touchIndexY];
				
				if (typeIdx >= 0 && typeIdx < 8) {
					Sprite selectionSprite = Sprite.make(Texture2D.make(this.selectedImages[typeIdx]));
					selectionSprite.setAnchor(0, 0);
					selectionSprite.setPosition(this.cellSpacingX * touchIndexX + this.originX - 3, touchIndexY * this.cellSpacingY + this.gridOffsetY - 3);
					this.addChild(selectionSprite, 10);
					this.selectionSprites.add(selectionSprite);
					AudioManager.playEffect(R.raw.selected);
					this.drawSelectionLines();
					selectionSprite.setAnchor(0.5f, 0.5f);
					selectionSprite.setPosition((selectionSprite.getPositionX() + selectionSprite.getWidth() / 2), (selectionSprite.getPositionY() + selectionSprite.getHeight() / 2));
					IntervalAction pulseUp = (IntervalAction) ScaleTo.make(0.6f, 0.8f, 1.1f).autoRelease();
					IntervalAction pulseDown = (IntervalAction) pulseUp.reverse().autoRelease();
					IntervalAction seq = (IntervalAction) Sequence.make(pulseUp, pulseDown).autoRelease();
					selectionSprite.runAction((RepeatForever)RepeatForever.make(seq).autoRelease());
					pulseBingTile(targetSprite);
				}
				
				return true;
			}
				// The cell was not added. A neighbour of a different type is ignored and the chain
				// stays open, while a cell more than one step away falls through and ends the
				// chain.
				this.lastMoveValid = false;
				if ((lastTouchedTile.x <= touchIndexX + 1)
						&& (lastTouchedTile.x >= touchIndexX - 1)
							&& (lastTouchedTile.y <= touchIndexY + 1)
								&& (lastTouchedTile.y >= touchIndexY - 1)) {
									return true;
				} else {
					this.lastMoveValid = true;
			}
		}
		
			// Reached when the finger moves outside the grid or jumps past the neighbours; the
			// chain is resolved as it stands.
			this.processSelection();
			this.needsReset = true;
			this.drawSelectionLines();
		
		return true;
	}
}
