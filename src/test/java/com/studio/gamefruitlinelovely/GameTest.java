/*
 * Drives the game's MainActivity under Robolectric as a player would and checks which scenes run,
 * what the board holds and what is saved. launch registers a listener that records every analytics
 * event by name, builds the activity and lets it run briefly; close tears both down again, so each
 * test starts from a fresh launch. Taps, drags and the back key are sent to the engine view in
 * 480x800 design coordinates with y up, and running() turns the nesting of visible scenes into a
 * string the tests compare. Time passes only inside idle, which advances the main looper's clock
 * and with it the engine's frames, timers and animations. Board state comes from MainScene's
 * private tileTypes and tileSpritePointers, read through reflection.
 */
package com.studio.gamefruitlinelovely;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.gamelib.analytics.GameEventListener;
import com.gamelib.analytics.GameEventReporter;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.utils.PrefUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The game played as a player does: taps and drags on the engine view, the back key, and the
 * engine's clock. The board is read (not changed) from MainScene's fields, which nothing shows
 * otherwise; the rule tests at the end set a round's score to reach each outcome.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * Each listener callback appends its own name in the order it fires; tests compare either the
	 * whole list or only its last entry.
	 */
	private final List<String> events = new ArrayList<String>();
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void launch() {
		// Registered before the activity is built, so the onLaunchCore fired during setup is
		// caught.
		GameEventReporter.register(new GameEventListener() {
			public void onRefreshAds() { events.add("onRefreshAds"); }
			public void onLaunchCore() { events.add("onLaunchCore"); }
			public void onShowAds() { events.add("onShowAds"); }
			public void onMaybeShowAds() { events.add("onMaybeShowAds"); }
			public void onShowAdsAgain() { events.add("onShowAdsAgain"); }
		});
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Lets the engine's first frames run before any test looks at the scenes.
		idle(0.1);
	}

	@After
	public void close() {
		controller.pause().stop().destroy();
		// Unregistering keeps this test's listener and list from hearing a later test's events.
		GameEventReporter.register(null);
	}

	@Test
	public void theMenuLeadsThroughTheLevelSelectToLevelOne() {
		assertEquals("Scene > MainMenu", running());
		assertEquals(Arrays.asList("onLaunchCore"), events);
		// Back on the menu keeps the menu running but fires onRefreshAds.
		back();
		assertEquals("Scene > MainMenu", running());
		assertEquals(Arrays.asList("onLaunchCore", "onRefreshAds"), events);

		tap(240, 400);
		assertEquals("Scene > XuanGuan", running());
		tap(240, 700); // level 2 is locked
		assertEquals("Scene > XuanGuan", running());
		back();
		assertEquals("Scene > MainMenu", running());

		tap(240, 400);
		// The level select's first cell: column 1, row 1, the same point playLevel(1, 1) computes
		// (x 120, y 10 + 800 - 110 = 700).
		tap(120, 700);
		assertEquals("Scene > MainScene", running());
		assertEquals(1, MainScene.level);
		assertFalse(MainScene.paused);
	}

	@Test
	public void chainsOfThreeScoreTwoLosePointsAndTheBoardRefills() {
		MainScene game = playLevel(1, 1);
		List<Point> three = chain(game, 3);
		drag(three);
		// Three tiles score 10 each, and each cleared cell reads -1 until the board refills.
		assertEquals(30, field(game, "score"));
		for (Point cell : three) {
			assertEquals(-1, types(game)[cell.x][cell.y]);
		}
		settle(game);

		drag(chain(game, 2));
		// The two-tile chain takes the score from 30 down to 20.
		assertEquals(20, field(game, "score"));
		settle(game);
	}

	@Test
	public void everyKindOfBombInAChainClearsItsRowColumnOrNeighbours() {
		List<String> fired = new ArrayList<String>();
		MainScene game = playLevel(16, 6);
		// Tries up to 40 boards and stops once three bomb kinds have gone off; each fired kind is
		// skipped afterwards.
		next: for (int move = 0; move < 40 && fired.size() < 3; move++) {
			for (Point bomb : namedCells(game, "ZADAN")) {
				List<Point> chain = chainThrough(game, bomb);
				String kind = Sprite.from(pointers(game)[bomb.x][bomb.y]).getName();
				if (chain == null || fired.contains(kind)) continue;
				List<Point> blast = new ArrayList<Point>();
				for (int x = 0; x < 7; x++) {
					for (int y = 0; y < 7; y++) {
						// ZADANHENG clears its row, ZADANSHU its column, and any other bomb its
						// 3x3 neighbourhood. Only plain cells are expected to clear, and the blast
						// is worked out before the drag changes the board.
						boolean hit = kind.equals("ZADANHENG") ? y == bomb.y : kind.equals("ZADANSHU") ? x == bomb.x
								: Math.abs(x - bomb.x) <= 1 && Math.abs(y - bomb.y) <= 1;
						if (hit && name(game, x, y).isEmpty()) blast.add(new Point(x, y));
					}
				}
				int score = (Integer) field(game, "score");
				drag(chain);
				for (Point cell : chain) {
					if (!blast.contains(cell)) blast.add(cell);
				}
				for (Point cell : blast) {
					assertEquals(kind + " at " + bomb + " clears " + cell, -1, types(game)[cell.x][cell.y]);
				}
				// Each distinct cell counts once: a horizontal bomb in a full plain row plus one
				// chain cell off that row gives 7 + 1 = 8 cells, so 80 points.
				assertEquals(kind + " scores 10 for each cleared cell, once", score + 10 * blast.size(), field(game, "score"));
				settle(game);
				fired.add(kind);
				continue next;
			}
			tap(447, 685); // no bomb of a kind not yet fired can be chained here: pause, menu, a new board
			tap(240, 495);
			// Level 16 sits at column 1, row 6 of its page: x = 120 * (15 % 3 + 1) = 120, y = 10 +
			// 800 - 660 = 150.
			game = playLevel(16, 6);
		}
		assertEquals(3, fired.size());
	}

	@Test
	public void pauseSoundOffAndResume() {
		MainScene game = playLevel(1, 1);
		int timeLeft = (Integer) field(game, "timeLeft");
		tap(447, 685);
		assertEquals("Scene > MainScene > ZanTing", running());
		assertTrue(MainScene.paused);
		assertEquals("onShowAds", events.get(events.size() - 1));
		idle(3);
		// While paused, three seconds pass without the round's timer moving.
		assertEquals(timeLeft, field(game, "timeLeft"));

		// The sound switch on the pause layer stores 1 under GuoDongLinkSound and mutes both
		// effect and background volume.
		tap(40, 760);
		assertEquals(1, PrefUtil.getIntPref("GuoDongLinkSound", 0));
		assertEquals(0f, AudioManager.getEffectVolume(), 0);
		assertEquals(0f, AudioManager.getBackgroundVolume(), 0);

		tap(240, 378);
		assertEquals("Scene > MainScene", running());
		assertFalse(MainScene.paused);
		idle(2);
		assertTrue((Integer) field(game, "timeLeft") < timeLeft);

		controller.pause(); // the activity in the background stops the engine's clock
		int atPause = (Integer) field(game, "timeLeft");
		idle(3);
		assertEquals(atPause, field(game, "timeLeft"));
		controller.resume();
		idle(2);
		assertTrue((Integer) field(game, "timeLeft") < atPause);

		// Back during play opens the pause layer, and back again closes it and unpauses.
		back();
		assertEquals("Scene > MainScene > ZanTing", running());
		back();
		assertEquals("Scene > MainScene", running());
		assertFalse(MainScene.paused);
	}

	@Test
	public void aRoundAboveTheTargetWinsSavesTheStarsAndUnlocksTheNextLevel() {
		MainScene game = playLevel(1, 1);
		int target = (Integer) field(game, "targetScore");
		// Plays the longest chain each move until the score passes the target, giving up after 45
		// moves.
		for (int move = 0; move < 45 && (Integer) field(game, "score") <= target; move++) {
			drag(chain(game, 0));
			settle(game);
		}
		int score = (Integer) field(game, "score");
		assertTrue(score > target);
		// 120 seconds runs the round's timer out (freshRound sees 117 left after 3 s).
		idle(120);
		assertEquals("Scene > MainScene > Win", running());
		assertEquals("onMaybeShowAds", events.get(events.size() - 1));
		// The star thresholds lie above the target: more than 1000 gives 3, more than 500 gives 2,
		// more than 200 gives 1.
		int stars = score > target + 1000 ? 3 : score > target + 500 ? 2 : score > target + 200 ? 1 : 0;
		// The default of 12 only shows if the key was never written. The next line's 0 for level 2
		// is the value playLevel itself writes to open a level.
		assertEquals(stars, PrefUtil.getIntPref("GuoDongLinkXing1", 12));
		assertEquals(0, PrefUtil.getIntPref("GuoDongLinkXing2", 12));

		tap(240, 420);
		assertEquals("Scene > MainMenu", running());
		assertFalse(MainScene.paused);
		tap(240, 400);
		// Level 2 is column 2, row 1 of the level select: x 240, y 700.
		tap(240, 700);
		assertEquals("Scene > MainScene", running());
		assertEquals(2, MainScene.level);
	}

	@Test
	public void aRoundBelowTheTargetEndsInGameOverWhoseButtonsRetryAndGoToTheMenu() {
		MainScene lost = playLevel(1, 1);
		// With no moves the score stays at 0, below the target, so the timer's end brings GameOver
		// and onShowAdsAgain.
		idle(120);
		assertEquals("Scene > MainScene > GameOver", running());
		assertEquals("onShowAdsAgain", events.get(events.size() - 1));

		tap(240, 495);
		MainScene retried = freshRound(lost, 1);
		idle(120);
		assertEquals("Scene > MainScene > GameOver", running());
		assertEquals(1, field(retried, "timeLeft"));
		// The same point that resumes from the pause layer leads from GameOver to the menu.
		tap(240, 378);
		assertEquals("Scene > MainMenu", running());
		assertFalse(MainScene.paused);
	}

	// The rules the rounds rest on.

	@Test
	public void starsFollowTheScoreAndTheBestScoreIsKeptOnlyWhenBeaten() {
		MainScene game = playLevel(1, 1);
		// Round by round: 1600 wins with 0 stars, 2000 with 1, 2200 with 2 and 2600 with 3. The
		// last 2000 is below the kept 2600, so both the best score and the 3 stars stay.
		int[] scores = { 1600, 2000, 2200, 2600, 2000 };
		int[] stars = { 0, 1, 2, 3, 3 };
		int[] best = { 1600, 2000, 2200, 2600, 2600 };
		for (int round = 0; round < scores.length; round++) {
			setScore(game, scores[round]);
			idle(120);
			assertEquals("Scene > MainScene > Win", running());
			assertEquals(stars[round], PrefUtil.getIntPref("GuoDongLinkXing1", 12));
			assertEquals(best[round], PrefUtil.getIntPref("GuoDongLink1", 0));
			// Replays the same level from the Win layer; freshRound checks that it is a new round
			// of level 1.
			tap(240, 320);
			game = freshRound(game, 1);
		}
	}

	@Test
	public void nextOpensTheFollowingLevelAndIsAbsentAtTheLastLevel() {
		MainScene game = playLevel(1, 1);
		setScore(game, 1600);
		idle(120);
		// Next on the Win layer opens level 2.
		tap(240, 220);
		freshRound(game, 2);

		// Jumps straight to level 59; at that level, Next leaves the Win layer up and the level
		// unchanged.
		Win.startLevel(59);
		game = findScene(MainScene.class);
		setScore(game, (Integer) field(game, "targetScore") + 300);
		idle(120);
		assertEquals("Scene > MainScene > Win", running());
		tap(240, 220);
		assertEquals("Scene > MainScene > Win", running());
		assertEquals(59, MainScene.level);
	}

	// Playing.

	/** From the menu through the level select (whose page shows the level at x, y) into a round. */
	private MainScene playLevel(int level, int row) {
		if (level > 1) PrefUtil.setIntPref("GuoDongLinkXing" + level, 0);
		tap(240, 400);
		// Three levels to a row, 120 units apart, with rows 110 units apart from the top.
		tap(120 * ((level - 1) % 3 + 1), 10 + 800 - 110 * row);
		MainScene game = findScene(MainScene.class);
		assertEquals(level, MainScene.level);
		// Returns only once the board is at rest, so cells and names read straight after are
		// final.
		settle(game);
		return game;
	}

	/** A new round of the level runs, unpaused, with only its own timer counting. */
	private MainScene freshRound(MainScene old, int level) {
		MainScene game = findScene(MainScene.class);
		assertNotSame(old, game);
		assertEquals(level, MainScene.level);
		assertFalse(MainScene.paused);
		// The old round's timer must stay frozen while the new one counts down from 120 to 117 in
		// 3 s.
		Object oldTimeLeft = field(old, "timeLeft");
		idle(3);
		assertEquals(117, field(game, "timeLeft"));
		assertEquals(oldTimeLeft, field(old, "timeLeft"));
		return game;
	}

	/**
	 * Writes the private score directly, so a round can end on any chosen score; a missing field
	 * fails the test.
	 */
	private void setScore(MainScene game, int score) {
		try {
			Field f = MainScene.class.getDeclaredField("score");
			f.setAccessible(true);
			f.setInt(game, score);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the clock until every cell holds a tile at rest (at most 5 s), and the specials' marks follow. */
	private void settle(MainScene game) {
		// Fifty checks, 0.1 s apart, give the 5 s limit.
		for (int i = 0; i < 50; i++) {
			idle(0.1);
			boolean still = true;
			for (int x = 0; x < 7; x++) {
				for (int y = 0; y < 7; y++) {
					Sprite tile = Sprite.from(pointers(game)[x][y]);
					// A cell is at rest once it holds a tile (type 0 or more) whose sprite sits on
					// its grid spot. Cell (2, 3), for example, rests at x 136, y 289.
					still &= types(game)[x][y] >= 0 && tile.getPositionY() == 69 * y + 82 && tile.getPositionX() == 68 * x;
				}
			}
			if (still) {
				idle(0.1); // updateSprite moves each mark onto its tile a frame after the tile landed
				return;
			}
		}
		throw new AssertionError("the board did not refill");
	}

	/** A chain of plain tiles of one kind, each touching the last: of the given length, or the longest (0). */
	private List<Point> chain(MainScene game, int length) {
		// best is shared by every starting cell, so with length 0 it ends as the longest chain
		// found anywhere.
		List<Point> best = new ArrayList<Point>();
		for (int x = 0; x < 7; x++) {
			for (int y = 0; y < 7; y++) {
				List<Point> path = new ArrayList<Point>();
				path.add(new Point(x, y));
				// Only plain cells start a chain, and each start gets its own budget of 5000
				// search steps.
				if (name(game, x, y).isEmpty()) longest(game, path, best, length == 0 ? 49 : length, new int[] { 5000 });
				if (length > 0 && best.size() == length) return best;
			}
		}
		// With length 0, any chain of two or more is accepted as the longest.
		if (length == 0 && best.size() >= 2) return best;
		throw new AssertionError("no chain of " + length);
	}

	/**
	 * A depth-first search over the eight neighbours, diagonals included, through plain cells of
	 * the last cell's type. best holds the longest path seen; the search stops growing once best
	 * reaches length or the shared budget runs out.
	 */
	private void longest(MainScene game, List<Point> path, List<Point> best, int length, int[] budget) {
		if (path.size() > best.size()) {
			best.clear();
			best.addAll(path);
		}
		Point last = path.get(path.size() - 1);
		// budget is a one-element array so that every level of the recursion counts down the same
		// number.
		for (int dx = -1; dx <= 1 && best.size() < length && budget[0]-- > 0; dx++) {
			for (int dy = -1; dy <= 1; dy++) {
				Point next = new Point(last.x + dx, last.y + dy);
				if (next.x < 0 || next.y < 0 || next.x > 6 || next.y > 6 || path.contains(next)) continue;
				if (types(game)[next.x][next.y] != types(game)[last.x][last.y] || !name(game, next.x, next.y).isEmpty()) continue;
				path.add(next);
				longest(game, path, best, length, budget);
				// Taking the step back off the path lets the other neighbours be tried from the
				// same prefix.
				path.remove(path.size() - 1);
			}
		}
	}

	/** Three tiles of one kind through the given cell (plain tiles besides it), or null. */
	private List<Point> chainThrough(MainScene game, Point cell) {
		// The given cell may be a bomb; only the other two cells must be plain tiles of its type.
		int kind = types(game)[cell.x][cell.y];
		List<Point> mates = new ArrayList<Point>();
		for (int x = 0; x < 7; x++) {
			for (int y = 0; y < 7; y++) {
				if (types(game)[x][y] == kind && name(game, x, y).isEmpty()) mates.add(new Point(x, y));
			}
		}
		for (Point a : mates) {
			for (Point b : mates) {
				// Two shapes are tried: the cell in the middle (a, cell, b), then the cell at the
				// start (cell, a, b).
				if (!a.equals(b) && touch(a, cell) && touch(b, cell)) return Arrays.asList(a, cell, b);
				if (!a.equals(b) && touch(a, cell) && touch(a, b)) return Arrays.asList(cell, a, b);
			}
		}
		return null;
	}

	/**
	 * Eight-neighbourhood: diagonals count, and a point touches itself.
	 */
	private static boolean touch(Point a, Point b) {
		return Math.abs(a.x - b.x) <= 1 && Math.abs(a.y - b.y) <= 1;
	}

	private List<Point> namedCells(MainScene game, String prefix) {
		List<Point> cells = new ArrayList<Point>();
		for (int x = 0; x < 7; x++) {
			for (int y = 0; y < 7; y++) {
				if (name(game, x, y).startsWith(prefix)) cells.add(new Point(x, y));
			}
		}
		return cells;
	}

	private String name(MainScene game, int x, int y) {
		return Sprite.from(pointers(game)[x][y]).getName();
	}

	private int[][] types(MainScene game) {
		return (int[][]) field(game, "tileTypes");
	}

	private int[][] pointers(MainScene game) {
		return (int[][]) field(game, "tileSpritePointers");
	}

	/**
	 * getDeclaredField looks only at the target's own runtime class, so inherited fields are not
	 * found; int fields come back boxed.
	 */
	private static Object field(Object target, String name) {
		try {
			Field f = target.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(target);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	// The device.

	private static void idle(double seconds) {
		// Advances the paused main looper's clock and runs whatever falls due. The duration is cut
		// to whole milliseconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		idle(0.1);
	}

	/** Drags a finger over the cells' centres and lifts it. */
	private void drag(List<Point> cells) {
		int action = MotionEvent.ACTION_DOWN;
		for (Point cell : cells) {
			// Each cell is 68 wide and 69 high, and the board starts 82 up, so cell (1, 2) is
			// touched at 102, 255. The moves follow each other with no idle in between.
			touch(action, 68 * cell.x + 34, 69 * cell.y + 82 + 35);
			action = MotionEvent.ACTION_MOVE;
		}
		Point last = cells.get(cells.size() - 1);
		touch(MotionEvent.ACTION_UP, 68 * last.x + 34, 69 * last.y + 82 + 35);
	}

	/** A touch on the engine view at the pixel that shows the design point x, y (y up). */
	private void touch(int action, float x, float y) {
		View view = activity.glSurfaceView;
		long now = SystemClock.uptimeMillis();
		// Maps the design point to pixels with y flipped: on a 480x800 view, design y 700 becomes
		// pixel row 100.
		MotionEvent event = MotionEvent.obtain(now, now, action, x * view.getWidth() / 480f,
				(800 - y) * view.getHeight() / 800f, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private void back() {
		// Only the key-down is sent, with an idle after it so the engine can react.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(0.1);
	}

	/** The running scene's class and its visible scenes, e.g. "Scene > MainScene > ZanTing". */
	private static String running() {
		return scenes(Director.getInstance().getRunningScene());
	}

	private static String scenes(Node node) {
		String names = node.getClass().getSimpleName();
		for (Node child : node.getChildren()) {
			// Only visible Scene children are followed; other nodes are skipped.
			if (child instanceof Scene && child.isVisible()) names += " > " + scenes(child);
		}
		return names;
	}

	private static <T extends Node> T findScene(Class<T> type) {
		// Looks only at the running scene's direct children and returns the first match.
		for (Node child : Director.getInstance().getRunningScene().getChildren()) {
			if (type.isInstance(child)) return type.cast(child);
		}
		throw new AssertionError("no " + type.getSimpleName() + " in " + running());
	}
}
