/*
 * Holds the state and drawing code for one MIDP game screen, where a day is played out on a clock
 * shown in a bottom panel. setState resets and allocates the fields a state needs, and
 * releaseArrays drops the per-day arrays again. Each frame, drawBoard2 paints the tiled floor and
 * drawHud paints the panel; drawHud then advances the clock through drawClock and applies its
 * effects through checkEndConditions. updateStage raises alerts when either of two gauges in stats
 * runs low. All drawing shares the graphics field, and every translate by camX/camY is undone
 * before the method returns.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

	public X_Inline engine;
	public boolean running = false;

	public int screenWidth = 240;
	public int screenHeight = 320;
	public int panelHeight = 204;

	public Graphics graphics;
	public Graphics bufferGraphics;
	public Random random = new Random();

	public int advanceTick;
	public byte frameTick;
	public byte subState;
	public int timer2;
	public int drawProgressBars;
	/**
	 * offsetX and offsetY2 seed bonusY and comboCount when setState enters state 12.
	 */
	public int offsetY;
	public int offsetX;
	public int offsetY2;
	public int score;
	public int selectedIndex;
	public int bonusY;
	public int comboCount;
	public int columnWidth[];
	public int glyphWidth[];
	public int speed;
	public int baseXs[];
	public int baseYs[];
	public int[] laneX;
	public int laneY[];
	public int laneTimer[];
	public int spriteX[];
	public int spriteY[];
	public int entityTypes[];
	public int pickedIds[];
	public int cardIds[];
	public int cardCounts[];
	/**
	 * stats: [0] and [1] are drawn as numbers in the panel, [2]/[3] are the current values of two
	 * gauges and [4]/[5] their maxima, and once [6] reaches [7] advanceTimers runs.
	 */
	public int[] stats;
	public int slots[];
	public int[] counts;
	public int cooldowns[];
	public int cellRow;
	public int cellCol;
	public int state;
	public int animTick;
	/**
	 * Minutes of the in-game clock, moved in steps of 5 and reset at 60; it is a byte but stays
	 * within 0..60.
	 */
	public byte lives;
	/**
	 * Hour of the in-game clock; it is drawn as 12-hour time, and reaching 24 sets craftState to
	 * 2.
	 */
	public int timer;
	/**
	 * Divisor for the minutes: each time lives is a multiple of it, showMenu is set and both
	 * gauges drop by one. Setting it to 10 instead of 20 doubles that drain.
	 */
	public int delay;
	public int slotIds[];
	public int facing[];
	public int bonusTotal;
	public int activeIndex;
	public byte flag;
	public int flashes[];
	public byte pendingAction;
	public byte activeFlags[];
	public byte effectType[];
	public int[] effectX2;
	public int[] effectY2;
	public byte bonusStateA;
	public byte bonusStateB;
	public byte craftState;
	public int bonusValues[];
	public byte cellKinds[];
	public byte cellMode;
	public int[] anchorX;
	public int[] anchorY;
	public byte alignment;
	public byte fade;
	public int countdown;
	public byte bossPhase;
	public int bossX[];
	public int bossY[];
	public int diceFaces[];
	public int enemyCount;
	public int enemyHp;
	public int scores[];
	public int bonusTimer;
	public byte actionPhase;
	public int holdCounter;
	public int[][] levelTable;
	public int animTick2;
	public boolean[] actionFlags;
	public boolean darkMode;
	public boolean[] flags;
	public boolean[] actionFlags2;
	public boolean exitRequested;
	public boolean showMenu;
	public boolean canContinue;
	public boolean achieved[];
	public boolean gameOver;
	public boolean flashActive;
	public int bulletSpeeds[];
	/**
	 * Indexed by speed, this gives the x and y shift that drawBoard2 applies to the floor on
	 * frames when flip is 1.
	 */
	public int offsets2[][];
	public int fadeStep;
	/**
	 * Toggled on every drawBoard2 call, so the shifted and unshifted floor alternate frame by
	 * frame.
	 */
	public byte flip;
	public int camX;
	public int camY;

	public Image iconImages[];
	public Image icons[];
	public Image tileImages[];
	public Image endImages[];
	public Image buttonImages[];
	public Image backdrop;

	/**
	 * The running flag picks the starting values: 40 and 5000 when true, 1 and 10 otherwise. Both
	 * gauges start full at 80/80, and [7] starts at 20 as the first threshold for [6]. The value
	 * -1 marks an empty entry in slots and cooldowns.
	 */
	private void initTables() {
		stats = running ? new int[] { 40, 5000, 80, 80, 80, 80, 0, 20 }
				: new int[] { 1, 10, 80, 80, 80, 80, 0, 20 };
		slots = new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
		cooldowns = new int[] { -1, -1, -1, -1, -1 };
		counts = new int[28];
		flashes = new int[5];
		achieved = new boolean[10];
		canContinue = false;
	}

	/**
	 * Nulls the per-day arrays allocated by setState(4) so the gc call can reclaim them.
	 * updateStage and drawBoard2's callers index spriteX and bonusValues, so those must not run
	 * again until setState(4) reallocates them.
	 */
	private void releaseArrays() {
		bonusValues = null;
		facing = null;
		laneX = (laneY = laneTimer = columnWidth = glyphWidth = spriteX = spriteY = effectX2 = effectY2 = entityTypes = pickedIds = cardIds = cardCounts = null);
		activeFlags = null;
		effectType = null;
		flags = (actionFlags2 = null);
		System.gc();
	}

	/**
	 * The parameter shadows the state field, so only this.state writes the field. Each branch
	 * resets just the fields its state reads, and the final gc collects whatever the reset
	 * dropped.
	 */
	private void setState(int state) {
		if (state == 1) {
			selectedIndex = 0;
			animTick2 = 0;
		} else if (state == 2) {
			// State 2 always reloads the backdrop, while state 3 reuses one that is already
			// loaded.
			loadBackgroundImage("half_3");

			selectedIndex = 0;
			subState = 0;
		} else if (state == 3) {
			if (backdrop == null)
				loadBackgroundImage("half_3");
			selectedIndex = 0;
			subState = 0;
		} else if (state == 4) {
			fadeStep = 0;
			animTick = 0;
			darkMode = true;
			speed = 1;
			bonusY = baseXs[3];
			comboCount = baseYs[3];
			cellRow = 0;
			cellCol = 2;
			subState = 0;
			bonusTotal = 0;
			activeIndex = -1;
			lives = 0;
			// A new day starts at hour slotIds[1], minute 0, with the slow drain delay of 20.
			// bonusStateA, bonusStateB and craftState are cleared so each alert can fire once
			// again.
			timer = slotIds[1];
			delay = 20;
			selectedIndex = 0;
			this.state = 0;
			bonusStateA = (bonusStateB = craftState = flag = fade = 0);
			bonusValues = new int[2];
			facing = new int[] { -1, -1, -1, -1, -1 };
			laneX = new int[5];
			laneY = new int[5];
			laneTimer = new int[5];
			columnWidth = new int[8];
			glyphWidth = new int[8];
			spriteX = new int[8];
			spriteY = new int[8];
			effectX2 = new int[5];
			effectY2 = new int[5];
			gameOver = false;
			// Entries of -1 mark empty slots in these five-entry tables.
			entityTypes = new int[] { -1, -1, -1, -1, -1 };
			pickedIds = new int[] { -1, -1, -1, -1, -1 };
			cardIds = new int[] { -1, -1, -1, -1, -1 };
			cardCounts = new int[] { -1, -1, -1, -1, -1 };
			activeFlags = new byte[5];
			effectType = new byte[] { -1, -1, -1, -1, -1 };
			actionFlags2 = new boolean[11];
			flags = new boolean[] { true, true, true, true, true, true, false,
					false, false };
		} else if ((state == 10) || (state == 13) || (state == 15)) {
			cellMode = 0;
			cellKinds = new byte[4];
			cellKinds[0] = 5;
			anchorX = new int[5];
			anchorY = new int[5];
			alignment = 0;
			bossX = new int[3];
			bossY = new int[5];
			fade = 0;
			actionFlags = new boolean[2];
			diceFaces = new int[] { -1, -1, -1, -1, -1, 0 };
			countdown = 5;
			enemyCount = 0;
			pendingAction = 4;
			bossPhase = 0;

			if (state == 15) {
				selectedIndex = 0;
				enemyHp = 0;
				bonusTimer = 70;
				scores = new int[4];
				// The >>>1 clears the sign bit, so the modulus is 0..2 and never negative. Adding
				// 3 and 6 then picks one column from each third of a nine-column row of
				// levelTable. For example, draws of 1, 0 and 2 give columns 1, 3 and 8. The row is
				// actionPhase - 3, so actionPhase must be at least 3 here.
				scores[0] = (random.nextInt() >>> 1) % 3;
				scores[1] = ((random.nextInt() >>> 1) % 3 + 3);
				scores[2] = ((random.nextInt() >>> 1) % 3 + 6);
				scores[0] = levelTable[(actionPhase - 3)][scores[0]];
				scores[1] = levelTable[(actionPhase - 3)][scores[1]];
				scores[2] = levelTable[(actionPhase - 3)][scores[2]];
				scores[3] = 0;

				holdCounter = 0;
			}
		} else if (state == 12) {
			selectedIndex = 0;
			bonusY = 6 + offsetX;
			comboCount = 23 + offsetY2;
			animTick2 = 0;
		}
		System.gc();
	}

	/**
	 * Raises the next threshold by ten times the new stats[0]. For example, with stats[0]=1 and
	 * stats[7]=20, it becomes stats[0]=2 and stats[7]=40. Each gauge maximum also grows by 2.
	 */
	private void advanceTimers() {
		score += 50;
		stats[0]++;
		stats[4] += 2;
		stats[5] += 2;
		stats[7] += 10 * stats[0];
	}

	private void drawHud() {
		setScreenClip(graphics);
		// Subtraction binds tighter than >>, so this is (screenWidth - panelWidth) / 2, the x that
		// centres the panel image.
		int left = screenWidth - iconImages[0].getWidth() >> 1;
		graphics.drawImage(iconImages[0], left, screenHeight
				- iconImages[0].getHeight(), 0);

		// drawNumber is called with leftAligned false, so each x given here is where the number's
		// right edge ends.
		drawNumber(graphics, stats[0], left + 39 + 17 - 1, screenHeight - 23
				+ 6 + 7, false, 0);

		drawNumber(graphics, stats[6], left + 148 + 38, screenHeight - 23
				+ 5 + 3, false, 0);

		drawNumber(graphics, stats[7], left + 172 + 40, screenHeight - 23
				+ 5 + 3, false, 0);

		drawNumber(graphics, stats[1], left + 169 + 63, screenHeight - 43 - 5,
				false, 0);

		// The clock moves before checkEndConditions, so a menu tick from this frame drains the
		// gauges in the same frame.
		drawClock();

		checkEndConditions();
	}

	private void drawClock() {
		// animTick runs 0..100 and wraps, so the minutes advance on ticks 0, 5, ..., 100. That is
		// 21 steps of 5 minutes per 101 frames, and only while speed is above 0.
		if (animTick < 100) {
			animTick++;
		} else
			animTick = 0;
		int left = screenWidth - iconImages[0].getWidth() >> 1;
		// every fifth tick the in-game clock advances five minutes
		if ((animTick % 5 == 0) && (speed > 0)) {
			lives += 5;
			// This is tested before the reset at 60, so with delay 20 the drain fires at 20, 40
			// and 60 minutes.
			if (lives % delay == 0) {
				showMenu = true;
			}

			if (lives >= 60) {
				timer++;
				lives = 0;

				if (timer >= 24) {
					craftState = 2;
				}
			}
		}

		// AM / PM marker
		if (timer < 12) {
			// The digits take 3-pixel cells at srcX 0..27 in buttonImages[0]; srcX 30 and 39
			// select the two 9-pixel markers that follow them.
			drawScaledSprite(graphics, left + 139 + 40,
					screenHeight - 42 + 12, buttonImages[0], 30, 0, 9, 5);
		} else {
			drawScaledSprite(graphics, left + 139 + 40,
					screenHeight - 42 + 12, buttonImages[0], 39, 0, 9, 5);
		}

		// Hours convert to 12-hour form, but 12 stays 12 and 0 stays 0. For example, timer 15
		// shows a single digit 3 at x=195, while timer 12 shows the two cells 1 and 2.
		int hour = timer;
		if (hour > 12)
			hour -= 12;
		if ((hour < 10) || (hour > 12)) {
			int ones = hour % 10;
			drawScaledSprite(graphics, 195,
					screenHeight - 42 + 12, buttonImages[0], ones * 3, 0, 3,
					5);
		} else {
			int tens = hour / 10;
			int ones = hour % 10;
			drawScaledSprite(graphics, left + 151 + 40,
					screenHeight - 42 + 12, buttonImages[0], tens * 3, 0, 3,
					5);

			drawScaledSprite(graphics, left + 155 + 40,
					screenHeight - 42 + 12, buttonImages[0], ones * 3, 0, 3,
					5);
		}
		int tens = lives / 10;
		int ones = lives % 10;
		drawScaledSprite(graphics, left + 163 + 40,
				screenHeight - 42 + 12, buttonImages[0], tens * 3, 0, 3, 5);
		drawScaledSprite(graphics, left + 167 + 40,
				screenHeight - 42 + 12, buttonImages[0], ones * 3, 0, 3, 5);

		// These checks hold for every frame of the exact hour while lives is 0, so the assignments
		// repeat until the minutes move on.
		if ((timer == 18) && (lives == 0)) {
			exitRequested = true;
			darkMode = false;
		}
		if ((timer == 11) && (lives == 0)) {
			flag = 1;
		} else if ((timer == 16) && (lives == 0)) {
			flag = 3;
		}
	}

	/**
	 * Alert A fires once, at 12:00, at 18:00 or when gauge [2] falls below 20. It records the
	 * gauge value and speeds up the drain with delay 10. Once the gauge rises above the recorded
	 * value, the alert moves to state 2, which never re-fires until setState(4). Alert B does the
	 * same for gauge [3].
	 */
	private void updateStage() {
		if ((((timer == 12) && (lives == 0)) || ((timer == 18) && (lives == 0)))
				&& (bonusStateA == 0)) {
			delay = 10;
			bonusStateA = 1;
			bonusValues[0] = stats[2];
		} else if ((stats[2] < 20) && (bonusStateA == 0)) {
			delay = 10;
			bonusStateA = 1;
			bonusValues[0] = stats[2];
		}

		if ((stats[3] < 20) && (bonusStateB == 0)) {
			delay = 10;
			bonusStateB = 1;
			bonusValues[1] = stats[3];
		}

		if (bonusStateA == 1) {
			drawAlert(bonusStateA, bonusStateB);
			if (stats[2] > bonusValues[0]) {
				bonusStateA = 2;
				bonusValues[0] = 0;
				delay = 20;
			}
		}
		if (bonusStateB == 1) {
			drawAlert(bonusStateA, bonusStateB);
			if (stats[3] > bonusValues[1]) {
				bonusStateB = 2;
				bonusValues[1] = 0;
				delay = 20;
			}
		}
		// From hour 22 onward the fast drain is forced every frame and an extra icon is drawn
		// above sprite 5.
		if (timer >= 22) {
			delay = 10;
			craftState = 1;
			graphics.translate(camX, camY);
			drawScaledSprite(graphics, spriteX[5], spriteY[5] - 15 - 5,
					iconImages[3], 107, 28, 14, 15);
			graphics.translate(-camX, -camY);
		}
	}

	/**
	 * The icon is anchored 20 pixels above sprite 5 in board coordinates, which is why the camera
	 * translation is applied. It sets delay to 10 only when one alert is active; when both are
	 * active, delay keeps whatever updateStage set.
	 */
	private void drawAlert(int stateA, int stateB) {
		graphics.translate(camX, camY);
		if ((stateA == 1) && (stateB == 1)) {
			// both alerts active: alternate the two icons every frame
			if (frameTick % 2 == 0)
				drawScaledSprite(graphics, spriteX[5], spriteY[5] - 15 - 5,
						iconImages[3], 121, 15, 14, 15);
			else
				drawScaledSprite(graphics, spriteX[5], spriteY[5] - 15 - 5,
						iconImages[3], 121, 0, 14, 15);
		} else if (stateA == 1) {
			delay = 10;
			drawScaledSprite(graphics, spriteX[5], spriteY[5] - 15 - 5,
					iconImages[3], 121, 15, 14, 15);
		} else if (stateB == 1) {
			delay = 10;
			drawScaledSprite(graphics, spriteX[5], spriteY[5] - 15 - 5,
					iconImages[3], 121, 0, 14, 15);
		}
		graphics.translate(-camX, -camY);
	}

	private void checkEndConditions() {
		// The showMenu request from drawClock is consumed here, one point off each gauge per
		// request.
		if (showMenu) {
			stats[2]--;
			stats[3]--;
			showMenu = false;
		}
		// Setting speed to 0 stops drawClock from advancing the minutes, which freezes the day at
		// the moment of game over.
		if ((stats[2] <= 0) || (stats[3] <= 0)) {
			speed = 0;
			state = 9;
			gameOver = true;
		}
		if (stats[6] >= stats[7]) {
			advanceTimers();
			flashActive = true;

			frameTick = -1;
		}
		setScreenClip(graphics);
		// two gradient bars, one line per colour, scaled by current / maximum value
		for (int i = 0; i < 6; i++) {
			graphics.setColor(bulletSpeeds[(i * 3)], bulletSpeeds[(i * 3 + 1)],
					bulletSpeeds[(i * 3 + 2)]);
			graphics.fillRect(84, screenHeight - 31 + i - 1, 38 * stats[2] / stats[4], 1);
			graphics.setColor(bulletSpeeds[(i * 3 + 18)],
					bulletSpeeds[(i * 3 + 19)], bulletSpeeds[(i * 3 + 20)]);
			graphics.fillRect(84, screenHeight - 18 + i + 3, 38 * stats[3] / stats[5], 1);
		}
	}

	/**
	 * Each decimal digit of value picks a cell from the buttonImages[0] strip. Style 0 uses 3x5
	 * cells at srcX 3*d spaced 4 apart, and any other style uses 6x5 cells at row 15 spaced 7
	 * apart. When right-aligned, 125 in style 0 draws at x-12, x-8 and x-4.
	 */
	private void drawNumber(Graphics graphics, int value, int x, int y,
			boolean leftAligned, int style) {
		String tmpValue = new Integer(value).toString();
		for (int i = 0; i < tmpValue.length(); i++)
			if (style == 0) {
				if (leftAligned)
					drawScaledSprite(graphics, x + i * 4, y, buttonImages[0], 3 * Integer.parseInt(tmpValue.substring(i, i + 1)), 0, 3, 5);
				else
					drawScaledSprite(
									graphics,
									x - (tmpValue.length() - i) * 4,
									y,
									buttonImages[0],
									3 * Integer.parseInt(tmpValue.substring(i, i + 1)), 0, 3, 5);
			} else if (leftAligned)
				drawScaledSprite(graphics, x + i * 7, y, buttonImages[0], 6 * Integer.parseInt(tmpValue.substring(i, i + 1)), 15, 6, 5);
			else
				drawScaledSprite(
								graphics,
								x - (tmpValue.length() - i) * 7,
								y,
								buttonImages[0],
								6 * Integer.parseInt(tmpValue.substring(i, i + 1)), 15, 6, 5);
	}

	/**
	 * The old references are dropped and gc runs before loading, so two image sets are not held at
	 * once. A failed createImage is swallowed, which can leave nulls in the new array. Set 2 loads
	 * nothing, and set 1 replaces icons without touching what was cleared above.
	 */
	private void loadImages(int set) {
		if (tileImages != null) {
			tileImages = null;
		}
		if (endImages != null) {
			endImages = null;
		}
		System.gc();
		try {
			switch (set) {

			case 0:
				if (tileImages == null) {
					tileImages = new Image[2];
					tileImages[0] = Image.createImage("/halfback.png");
					tileImages[1] = Image.createImage("/half_2.png");
				}
				break;
			case 1:
				icons = new Image[3];
				for (int i = 0; i < 3; i++) {
					icons[i] = Image.createImage("/menu_" + i + ".png");
				}
				break;
			case 2:

				break;
			case 3:
				tileImages = new Image[1];
				tileImages[0] = Image.createImage("/invenShop.png");
				break;
			case 4:
				tileImages = new Image[1];
				tileImages[0] = Image.createImage("/itemShop.png");
				break;
			case 20:
				endImages = new Image[2];
				endImages[0] = Image.createImage("/end_01.png");
				endImages[1] = Image.createImage("/end_02.png");
				break;
			case 21:
				endImages = new Image[2];
				endImages[0] = Image.createImage("/end_01.png");
				endImages[1] = Image.createImage("/end_02.png");
				break;
			}
		} catch (Exception e) {
		}
	}

	private void drawBoard2() {
		try {
			// If no tile set is loaded, the plain floor image is loaded here on demand. A failed
			// load is ignored.
			if (tileImages == null) {
				tileImages = new Image[1];
				tileImages[0] = Image.createImage("/back.png");
			}
		} catch (Exception e) {
		}
		setScreenClip(graphics);
		if (darkMode)
			graphics.setColor(6183263);
		else
			graphics.setColor(2825824);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.translate(camX, camY);

		// floor tiles; on alternate frames (flip == 1) the board is shifted by the current speed's offset
		if (darkMode) {
			if (flip == 1)
				drawScaledSprite(graphics, 154, 77 + flip * offsets2[speed][1], tileImages[0], 22, 70, 22, 22);
			for (int i = 0; i < 12 + flip; i++) {
				drawScaledSprite(graphics, 264 + i * 22 - flip * offsets2[speed][0],
						33 + flip * offsets2[speed][1], tileImages[0], 22, 70, 22, 22);
			}
			for (int i = 0; i < 12 + flip; i++) {
				drawScaledSprite(graphics, 220 + i * 22 - flip * offsets2[speed][0],
						55 + flip * offsets2[speed][1], tileImages[0], 22, 70, 22, 22);
			}
			for (int i = 0; i < 12 + flip; i++) {
				drawScaledSprite(graphics, 176 + i * 22 - flip * offsets2[speed][0],
						77 + flip * offsets2[speed][1], tileImages[0], 22, 70, 22, 22);
			}
			for (int i = 0; i < 12 + flip; i++) {
				drawScaledSprite(graphics, 132 + i * 22 - flip * offsets2[speed][0],
						99 + flip * offsets2[speed][1], tileImages[0], 22, 70, 22, 22);
			}
			for (int i = 0; i < 14 + flip; i++) {
				drawScaledSprite(graphics, 88 + i * 22 - flip * offsets2[speed][0],
						121 + flip * offsets2[speed][1], tileImages[0], 22, 70, 22, 22);
			}
			for (int i = 0; i < 16 + flip; i++) {
				drawScaledSprite(graphics, 44 + i * 22 - flip * offsets2[speed][0],
						143 + flip * offsets2[speed][1], tileImages[0], 22, 70, 22, 22);
			}
			for (int i = 0; i < 16 + flip; i++) {
				drawScaledSprite(graphics, 0 + i * 22 - flip * offsets2[speed][0],
						165 + flip * offsets2[speed][1], tileImages[0], 22, 70, 22, 22);
			}
			for (int i = 0; i < 16 + flip; i++) {
				drawScaledSprite(graphics, 0 + i * 22 - flip * offsets2[speed][0],
						187 + flip * offsets2[speed][1], tileImages[0], 22, 70, 22, 22);
			}
			for (int i = 0; i < 16 + flip; i++) {
				drawScaledSprite(graphics, 0 + i * 22 - flip * offsets2[speed][0],
						209 + flip * offsets2[speed][1], tileImages[0], 22, 70, 22, 22);
			}
		} else {
			if (flip == 1)
				drawScaledSprite(graphics, 154, 77 + flip * offsets2[speed][1], tileImages[0], 66, 70, 22, 22);
			for (int i = 0; i < 12 + flip; i++) {
				drawScaledSprite(graphics, 264 + i * 22 - flip * offsets2[speed][0],
						33 + flip * offsets2[speed][1], tileImages[0], 66, 70, 22, 22);
			}
			for (int i = 0; i < 12 + flip; i++) {
				drawScaledSprite(graphics, 220 + i * 22 - flip * offsets2[speed][0],
						55 + flip * offsets2[speed][1], tileImages[0], 66, 70, 22, 22);
			}
			for (int i = 0; i < 12 + flip; i++) {
				drawScaledSprite(graphics, 176 + i * 22 - flip * offsets2[speed][0],
						77 + flip * offsets2[speed][1], tileImages[0], 66, 70, 22, 22);
			}
			for (int i = 0; i < 12 + flip; i++) {
				drawScaledSprite(graphics, 132 + i * 22 - flip * offsets2[speed][0],
						99 + flip * offsets2[speed][1], tileImages[0], 66, 70, 22, 22);
			}
			for (int i = 0; i < 14 + flip; i++) {
				drawScaledSprite(graphics, 88 + i * 22 - flip * offsets2[speed][0],
						121 + flip * offsets2[speed][1], tileImages[0], 66, 70, 22, 22);
			}
			for (int i = 0; i < 16 + flip; i++) {
				drawScaledSprite(graphics, 44 + i * 22 - flip * offsets2[speed][0],
						143 + flip * offsets2[speed][1], tileImages[0], 66, 70, 22, 22);
			}
			for (int i = 0; i < 16 + flip; i++) {
				drawScaledSprite(graphics, 0 + i * 22 - flip * offsets2[speed][0],
						165 + flip * offsets2[speed][1], tileImages[0], 66, 70, 22, 22);
			}
			for (int i = 0; i < 16 + flip; i++) {
				drawScaledSprite(graphics, 0 + i * 22 - flip * offsets2[speed][0],
						187 + flip * offsets2[speed][1], tileImages[0], 66, 70, 22, 22);
			}
			for (int i = 0; i < 16 + flip; i++) {
				drawScaledSprite(graphics, 0 + i * 22 - flip * offsets2[speed][0],
						209 + flip * offsets2[speed][1], tileImages[0], 66, 70, 22, 22);
			}
		}
		// wall segments along the two diagonal edges
		for (int i = 0; i < 12 + flip; i++) {
			int x = i * 44;
			int y = 5 - i * 22;
			if (darkMode)
				drawScaledSprite(graphics, x - flip * offsets2[speed][0],
						y + flip * offsets2[speed][1], tileImages[0], 0, 0, 44, 41);
			else
				drawScaledSprite(graphics, x - flip * offsets2[speed][0],
						y + flip * offsets2[speed][1], tileImages[0], 44, 0, 44, 41);
		}
		for (int i = 0; i < 14 + flip; i++) {
			int x = i * 44;
			int y = 114 - i * 22;
			if (darkMode)
				drawScaledSprite(graphics, x - flip * offsets2[speed][0],
						y + flip * offsets2[speed][1], tileImages[0], 0, 41, 44, 51);
			else
				drawScaledSprite(graphics, x - flip * offsets2[speed][0],
						y + flip * offsets2[speed][1], tileImages[0], 44, 41, 44, 51);
		}
		flip ^= 1;

		// This undoes the camera translation so the HUD drawing that follows uses screen
		// coordinates.
		graphics.translate(-camX, -camY);
	}

}
