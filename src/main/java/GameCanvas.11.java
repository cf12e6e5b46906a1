/*
 * Draws two MIDP game screens through the Graphics stored in the graphics field, using a
 * dirty-region scheme: parts of backgroundImage are copied back over changed areas before new
 * sprites and text are drawn on top. paintMenu shows a paged list of text lines, the price and
 * iron cost of the item at selectedIndex, and navigation labels whose x position depends on
 * difficulty. paintScene2 erases and redraws a figure that swings between a left and a right side,
 * runs a five-symbol matching round and a timed scoring round, and advances several small state
 * machines by one step per call. All state lives in public fields, so flags such as pendingAction,
 * actionPending and actionFlags are set elsewhere and consumed and cleared by these painters.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

	public X_Inline engine;
	public boolean running = false;
	public int frameOffset = 20;
	/**
	 * Default screen size is 240x320; baseY in paintScene2 and several centred text positions are
	 * derived from these two values.
	 */
	public int screenWidth = 240;
	public int screenHeight = 320;
	public int panelHeight = 204;
	public int panelWidth = 176;
	
	/**
	 * Source image whose regions are copied back onto the screen at the same coordinates to erase
	 * whatever was drawn there last frame.
	 */
	public Image backgroundImage;
	/**
	 * Target of every draw call in both painters, so it must be set before either one runs.
	 */
	public Graphics graphics;
	public Random random = new Random();
	public int advanceTick;
	/**
	 * Frame counter used two ways here: values below 5 keep listMode messages in red, and
	 * multiples of 5 pace bonusTimer and countdown; paintScene2 resets it to 0 when a new symbol
	 * sequence is rolled.
	 */
	public byte frameTick;
	/**
	 * The value 15 switches paintScene2 to a layout with a raised top bar and value boxes; any
	 * other value uses the bottom-left label and the simpler top-right box.
	 */
	public int timer2;
	/**
	 * Horizontal offset of the 30x6 strip restored when pendingAction is 5.
	 */
	public int drawProgressBars;
	/**
	 * offsetX and offsetY2 shift the panel contents; erase and draw coordinates must use the same
	 * offsets or stale pixels remain.
	 */
	public int offsetX;
	public int offsetY2;
	
	/**
	 * Index of the shown item, kept within 0 to 6 by the navigation labels; also selects
	 * priceTable, requiredIron, text 200 plus index and achieved index plus 3.
	 */
	public int selectedIndex;
	public int[] laneY;
	
	public int[] laneTimer; 
	public int[] spriteX; 
	public int[] spriteY; 
	public int[] entityTypes; 
	public int[] stats; 
	/**
	 * One-shot restore request: 1, 2, 3, 5 and 6 each copy a different background region in
	 * paintScene2 and are then reset to 0.
	 */
	public byte pendingAction; 
	/**
	 * 0 draws the page in white; 1, 2 and 3 show a red message while frameTick is below 5, after
	 * which the page is rebuilt from text 211 and this returns to 0.
	 */
	public byte listMode; 
	

	/**
	 * priceTable and requiredIron are indexed by selectedIndex and must hold an entry for every
	 * reachable index.
	 */
	public int[] priceTable; 
	public int[] requiredIron; 
	/**
	 * Number of lines per page; together with pageIndex it picks which entries of lines are drawn.
	 */
	public int linesPerPage; 

	public static String currentLine = null;
	/**
	 * Lines of the current page text; lineCount must not exceed its size, because elements are
	 * fetched by index up to lineCount minus 1.
	 */
	public static Vector lines;
	public int lineCount;
	public int pageIndex;
	/**
	 * Set to request a single buildPage call for a red message; paintMenu clears it after that
	 * call.
	 */
	public boolean needsRedraw;
	/**
	 * X shift for the bottom navigation labels, chosen from difficulty in both painters.
	 */
	public int arrowOffset;
	public int difficulty;
	/**
	 * Entry 0 is the left-side pose, entry 1 the right-side pose (both 0 to 13), and entry 3
	 * chooses which message the completion box shows.
	 */
	public byte[] cellKinds;
	
	/**
	 * 0 draws the left-side figure, 1 the right-side figure; any other value, such as the -1 set
	 * when the scoring round ends, draws neither.
	 */
	public byte cellMode;
	/**
	 * Only entry 0 of anchorX and anchorY is used: the top-left of the last drawn pose, which the
	 * next call erases around.
	 */
	public int[] anchorX;
	public int[] anchorY;
	/**
	 * Step state of the figure: 0 stops it, 1 to 6 are one-time swings, 7 and 8 alternate forever;
	 * values above 6 also show selection arrows outside timer2 mode 15.
	 */
	public byte alignment;
	public byte fade;
	/**
	 * Ticks left to enter the symbol sequence; reset to 5 whenever a round ends.
	 */
	public int countdown;
	/**
	 * Used as an item index: it picks the name text 200 plus this value and the achieved slot this
	 * value plus 3, and the value 6 triggers an extra 9x9 restore.
	 */
	public int bossHp;
	public int bossDamage;
	/**
	 * Symbols entered so far, 1 to 4 per slot; 0 means not yet entered, so a nonzero entry 4 marks
	 * the sequence as complete.
	 */
	public int[] bossY;
	/**
	 * Entries 0 to 4 hold the rolled symbols 1 to 4; entry 5 is the round state: 1 roll, 2 show
	 * and accept input, 3 matched, 4 failed or timed out.
	 */
	public int[] diceFaces;
	
	/**
	 * Counts matching actions up to 3; reaching 3 marks the item achieved, shows the completion
	 * box and stops the scrolling list outside timer2 mode 15.
	 */
	public int enemyCount;
	/**
	 * In timer2 mode 15, 1 means the scoring round is running; when time runs out it becomes a
	 * grade from 2 to 6.
	 */
	public int enemyHp;
	/**
	 * Entries 0 to 2 are thresholds checked in that order with strict greater-than; entry 3 is the
	 * current score shown and graded.
	 */
	public int[] scores;
	public int bonusTimer;
	public byte actionPhase;
	public int[] rewards;
	/**
	 * Entry 0 routes each frame to playAnimation instead of figure stepping; entry 1 is a one-shot
	 * request to check bossDamage against the current item.
	 */
	public boolean[] actionFlags;
	/**
	 * A single press request consumed by paintMenu; it is cleared whether or not a purchase is
	 * attempted, so one press acts at most once.
	 */
	public boolean actionPending;
	/**
	 * Indexed with an offset of 3, so the item at index i uses slot i plus 3 in both painters.
	 */
	public boolean[] achieved;
	
	/**
	 * Sprite sheets: 0 and 1 hold the figure poses, 3 holds the symbol frame and the four 9x9
	 * symbols at y 33.
	 */
	public Image[] buttonImagesA;
	/**
	 * Entry 1 is drawn at the top and entry 0 is aligned to the bottom edge whenever
	 * backgroundDirty2 is set.
	 */
	public Image[] tileImages;
	public Image[] buttonImages;
	public Font normalFont;
	public Font boldFont;
	public boolean backgroundDirty2;
	public boolean flipY;
	/**
	 * While true, bonusTimer stops counting down.
	 */
	public boolean confirmed;

	/**
	 * Repaints the whole screen from backgroundImage, then draws the heading, stats[1], one page
	 * of lines, the cost or achieved notice for the item at selectedIndex, and the navigation
	 * labels.
	 */
	private void paintMenu() {
	drawImageRegion(this.graphics, 0, 0, this.backgroundImage, 0, 0, this.screenWidth, this.screenHeight);
	drawImageRegion(this.graphics, 10 + this.offsetX, 70 + this.offsetY2, this.backgroundImage, 10 + this.offsetX, 70 + this.offsetY2, 90, 30);
	setScreenClip(this.graphics);

	this.graphics.setFont(this.boldFont);
	this.graphics.setColor(16777215);
	// Anchor 20 equals Graphics.TOP|LEFT and 17 equals TOP|HCENTER, so the 17 calls below centre
	// text on x = 60 + offsetX.
	drawText(this.graphics, readString(207), 115, 76, 20);

	this.graphics.setFont(this.normalFont);
	drawNumber(this.graphics, this.stats[1], 182, 104, false, 1);

	setScreenClip(this.graphics);
	if (this.listMode == 1) {
		if (this.frameTick < 5) {
			this.graphics.setColor(16711680);

			// buildPage runs only once per message; later frames in the red window only redraw the
			// lines it produced.
			if (this.needsRedraw) {
				// Every difficulty passes the same arguments here; a difficulty outside 1 to 6
				// skips buildPage but still clears needsRedraw.
				if (this.difficulty == 1) {
					buildPage(208, 208, 50, this.screenHeight - 36, 15);
				} else if (this.difficulty == 2) {
					buildPage(208, 208, 50, this.screenHeight - 36, 15);
				} else if (this.difficulty == 3) {
					buildPage(208, 208, 50, this.screenHeight - 36, 15);
				} else if (this.difficulty == 4) {
					buildPage(208, 208, 50, this.screenHeight - 36, 15);
				} else if (this.difficulty == 5) {
					buildPage(208, 208, 50, this.screenHeight - 36, 15);
				} else if (this.difficulty == 6) {
					buildPage(208, 208, 50, this.screenHeight - 36, 15);
				}
				this.needsRedraw = false;
			}

			for (int line = 1; line < this.linesPerPage + 1; line++) {
				if (line + this.linesPerPage * this.pageIndex >= this.lineCount + 1) {
					continue;
				}

				this.currentLine = (String)this.lines.elementAt(line + this.linesPerPage * this.pageIndex - 1);

				drawText(this.graphics, this.currentLine, 10 + this.offsetX + 50, 190 + line * 12 + 58 - 138, 17);
			}
		} else {
			// After the red window the page is rebuilt from text 211; difficulty 4 passes 20
			// instead of 50 as the third argument.
			if (this.difficulty == 1) {
				buildPage(211, 211, 50, this.screenHeight - 36, 15);
			} else if (this.difficulty == 2) {
				buildPage(211, 211, 50, this.screenHeight - 36, 15);
			} else if (this.difficulty == 3) {
				buildPage(211, 211, 50, this.screenHeight - 36, 15);
			} else if (this.difficulty == 4) {
				buildPage(211, 211, 20, this.screenHeight - 36, 15);
			} else if (this.difficulty == 5) {
				buildPage(211, 211, 50, this.screenHeight - 36, 15);
			} else if (this.difficulty == 6) {
				buildPage(211, 211, 50, this.screenHeight - 36, 15);
			}
			this.listMode = 0;
		}
	} else if (this.listMode == 2) {
		if (this.frameTick < 5) {
			this.graphics.setColor(16711680);

			if (this.needsRedraw) {
				if (this.difficulty == 1) {
					buildPage(209, 209, 50, this.screenHeight - 36, 15);
				} else if (this.difficulty == 2) {
					buildPage(209, 209, 50, this.screenHeight - 36, 15);
				} else if (this.difficulty == 3) {
					buildPage(209, 209, 50, this.screenHeight - 36, 15);
				} else if (this.difficulty == 4) {
					buildPage(209, 209, 50, this.screenHeight - 36, 15);
				} else if (this.difficulty == 5) {
					buildPage(209, 209, 50, this.screenHeight - 36, 15);
				} else if (this.difficulty == 6) {
					buildPage(209, 209, 50, this.screenHeight - 36, 15);
				}
				this.needsRedraw = false;
			}

			for (int line = 1; line < this.linesPerPage + 1; line++) {
				if (line + this.linesPerPage * this.pageIndex >= this.lineCount + 1) {
					continue;
				}

				this.currentLine = (String)this.lines.elementAt(line + this.linesPerPage * this.pageIndex - 1);

				drawText(this.graphics, this.currentLine, 10 + this.offsetX + 50, 190 + line * 12 + 58 - 138, 17);
			}
		} else {
			if (this.difficulty == 1) {
				buildPage(211, 211, 50, this.screenHeight - 36, 15);
			} else if (this.difficulty == 2) {
				buildPage(211, 211, 50, this.screenHeight - 36, 15);
			} else if (this.difficulty == 3) {
				buildPage(211, 211, 50, this.screenHeight - 36, 15);
			} else if (this.difficulty == 4) {
				buildPage(211, 211, 20, this.screenHeight - 36, 15);
			} else if (this.difficulty == 5) {
				buildPage(211, 211, 50, this.screenHeight - 36, 15);
			} else if (this.difficulty == 6) {
				buildPage(211, 211, 50, this.screenHeight - 36, 15);
			}
			this.listMode = 0;
		}
	} else if (this.listMode == 3) {
		if (this.frameTick < 5) {
			this.graphics.setColor(16711680);

			// Both branches draw identically, and mode 3 never calls buildPage during the red
			// window, so it shows whatever lines was built last.
			if ((this.difficulty == 2) || (this.difficulty == 3) || (this.difficulty == 4)) {
				for (int line = 1; line < this.linesPerPage + 1; line++) {
					if (line + this.linesPerPage * this.pageIndex >= this.lineCount + 1) {
						continue;
					}

					this.currentLine = (String)this.lines.elementAt(line + this.linesPerPage * this.pageIndex - 1);

					drawText(this.graphics, this.currentLine, 10 + this.offsetX + 50, 190 + line * 12 + 58 - 138, 17);
				}
			} else {
				for (int line = 1; line < this.linesPerPage + 1; line++) {
					if (line + this.linesPerPage * this.pageIndex >= this.lineCount + 1) {
						continue;
					}

					this.currentLine = (String)this.lines.elementAt(line + this.linesPerPage * this.pageIndex - 1);

					drawText(this.graphics, this.currentLine, 10 + this.offsetX + 50, 190 + line * 12 + 58 - 138, 17);
				}
			}
		} else {
			if (this.difficulty == 1) {
				buildPage(211, 211, 50, this.screenHeight - 36, 15);
			} else if (this.difficulty == 2) {
				buildPage(211, 211, 50, this.screenHeight - 36, 15);
			} else if (this.difficulty == 3) {
				// In mode 3, difficulty 3 passes 30 and difficulty 4 passes 20 as the third
				// argument; the others pass 50.
				buildPage(211, 211, 30, this.screenHeight - 36, 15);
			} else if (this.difficulty == 4) {
				buildPage(211, 211, 20, this.screenHeight - 36, 15);
			} else if (this.difficulty == 5) {
				buildPage(211, 211, 50, this.screenHeight - 36, 15);
			} else if (this.difficulty == 6) {
				buildPage(211, 211, 50, this.screenHeight - 36, 15);
			}
			this.listMode = 0;
		}
	} else {
		// listMode 0 draws the current page in white every frame without rebuilding it.
		this.graphics.setColor(16777215);
		for (int line = 1; line < this.linesPerPage + 1; line++) {
			if (line + this.linesPerPage * this.pageIndex >= this.lineCount + 1) {
				continue;
			}

			this.currentLine = (String)this.lines.elementAt(line + this.linesPerPage * this.pageIndex - 1);

			drawText(this.graphics, this.currentLine, 10 + this.offsetX + 50, 190 + line * 12 + 58 - 138, 17);
		}
	}

	this.graphics.setColor(16777215);
	// Only unachieved items show the two cost labels and values and can be bought; achieved items
	// show texts 214 and 215 in red.
	if (!this.achieved[(this.selectedIndex + 3)]) {
		drawText(this.graphics, readString(212), 10 + this.offsetX, 160, 20);
		drawText(this.graphics, readString(213), 10 + this.offsetX, 175, 20);

		drawText(this.graphics, Integer.toString(this.priceTable[this.selectedIndex]), 85 + this.offsetX, 160, 20);
		drawText(this.graphics, Integer.toString(this.requiredIron[this.selectedIndex]), 85 + this.offsetX, 175, 20);

		drawText(this.graphics, readString(200 + this.selectedIndex), 10 + this.offsetX + 50, 200, 17);

		if (this.actionPending) {
			// tryPurchase runs inside the paint pass, on the frame after actionPending is set.
			tryPurchase(this.selectedIndex);
			this.actionPending = false;
		}
	} else {
		this.graphics.setColor(16711680);
		drawText(this.graphics, readString(214), 10 + this.offsetX + 50, 162, 17);
		drawText(this.graphics, readString(215), 10 + this.offsetX + 50, 177, 17);

		this.graphics.setColor(16777215);
		drawText(this.graphics, readString(200 + this.selectedIndex), 10 + this.offsetX + 50, 200, 17);

		if (this.actionPending) {
			this.actionPending = false;
		}
	}

	// Difficulty 1 gives 0, 2 gives -18, 3 and 5 give -14, 4 and 6 give -30; any other value
	// leaves the previous offset unchanged.
	if (this.difficulty == 1) {
		this.arrowOffset = 0;
	} else if (this.difficulty == 2) {
		this.arrowOffset = -18;
	} else if ((this.difficulty == 3) || (this.difficulty == 5)) {
		this.arrowOffset = -14;
	} else if ((this.difficulty == 4) || (this.difficulty == 6)) {
		this.arrowOffset = -30;
	} else if (this.difficulty == 6) {
		this.arrowOffset = 4;
	}

	// Text 250 with its button is shown for indexes 0 to 5, so index 6 is the last item that has
	// it.
	if (this.selectedIndex < 6) {
		drawImageRegion(this.graphics, this.screenWidth - 24, this.screenHeight - 7, this.buttonImages[0], 65, 5, 24, 7);
		drawText(this.graphics, readString(250), this.screenWidth - 32 + this.arrowOffset, this.screenHeight - 12, 20);
	}

	// At index 6 the 251 label moves into the corner that 250 no longer uses; index 0 shows only
	// 250.
	if (this.selectedIndex > 0)
		if (this.selectedIndex == 6) {
			drawImageRegion(this.graphics, this.screenWidth - 24, this.screenHeight - 7, this.buttonImages[0], 0, 27, 20, 7);
			drawText(this.graphics, readString(251), this.screenWidth - 17, this.screenHeight - 12, 20);
		} else {
			drawImageRegion(this.graphics, this.screenWidth - 67 + this.arrowOffset, this.screenHeight - 7, this.buttonImages[0], 0, 27, 20, 7);
			drawText(this.graphics, readString(251), this.screenWidth - 60 + this.arrowOffset, this.screenHeight - 12, 20);
		}
	}


	/**
	 * Runs one frame of the scene: restores dirty regions, draws the figure and both rounds, then
	 * advances the figure, symbol round and scoring state so each call moves the scene on by one
	 * tick.
	 */
	private void paintScene2()
		{
		// 185 pixels above the bottom edge; with the default height of 320 this is 135, and all
		// figure y positions add it.
		int baseY = this.screenHeight - 185;
		if(this.backgroundDirty2)
		{
			this.graphics.drawImage(this.tileImages[1], 0, 0, 20);
			this.graphics.drawImage(this.tileImages[0], 0, this.screenHeight - this.tileImages[0].getHeight(), 20);
			// Mode 15 draws a gray strip 20 pixels high with lighter top and left edges and darker
			// bottom and right edges, plus black boxes at x 3 and 62 that receive the top-bar
			// values.
			if(this.timer2 == 15)
			{
				setScreenClip(this.graphics);
				this.graphics.setColor(8947848);
				this.graphics.fillRect(0, 0, this.screenWidth, 20);
				this.graphics.setColor(10865398);
				this.graphics.drawLine(0, 0, this.screenWidth, 0);
				this.graphics.drawLine(0, 0, 0, 19);
				this.graphics.setColor(4473924);
				this.graphics.drawLine(0, 19, this.screenWidth, 19);
				this.graphics.drawLine(this.screenWidth - 1, 1, this.screenWidth - 1, 19);
				this.graphics.setColor(0);
				this.graphics.fillRect(3, 3, 56, 13);
				this.graphics.fillRect(62, 3, 100, 13);
			}

			this.backgroundDirty2 = false;
		}

		// Restore the background behind the previously drawn figure
		drawImageRegion(this.graphics, this.anchorX[0] - 10, this.anchorY[0] - 10, this.backgroundImage, this.anchorX[0] - 10, this.anchorY[0] - 10, 50, 44);
		// These two 29x29 copies extend the erased area 20 pixels left and 14 pixels right of the
		// anchor beyond the main 50x44 box.
		drawImageRegion(this.graphics, this.anchorX[0] - 20, this.anchorY[0] - 10, this.backgroundImage, this.anchorX[0] - 20, this.anchorY[0] - 10, 29, 29);
		drawImageRegion(this.graphics, this.anchorX[0] + 14, this.anchorY[0] - 10, this.backgroundImage, this.anchorX[0] + 14, this.anchorY[0] - 10, 29, 29);
		if(this.timer2 == 15)
		{
			// The value boxes are restored every frame so the numbers drawn later never overprint
			// older ones; outside mode 15 the 249 label is redrawn at the bottom left instead.
			drawImageRegion(this.graphics, 3, 3, this.backgroundImage, 3, 3, 53, 13);
			drawImageRegion(this.graphics, 52, 3, this.backgroundImage, 52, 3, 70, 13);
			drawImageRegion(this.graphics, 127, 3, this.backgroundImage, 127, 3, 46, 13);
		} else
		{
			drawImageRegion(this.graphics, 0, this.screenHeight - 7, this.buttonImages[0], 65, 19, 21, 7);
			drawText(this.graphics, readString(249), 7, this.screenHeight - 12 - 3, 20);
		}

		// While the symbol round is active, the symbol row and the top-right countdown box are
		// restored every frame before being redrawn below.
		if(this.diceFaces[5] == 2)
		{
			drawImageRegion(this.graphics, 16 + this.offsetX, 15 + this.offsetY2, this.backgroundImage, 16 + this.offsetX, 15 + this.offsetY2, 89, 13);
			drawImageRegion(this.graphics, 20 + this.offsetX, 30 + this.offsetY2, this.backgroundImage, 20 + this.offsetX, 30 + this.offsetY2, 81, 9);
			drawImageRegion(this.graphics, 124, 0, this.backgroundImage, 124, 0, 52, 20);
		}

		// Each pendingAction value restores its own region once and resets to 0, so only one
		// restore happens per call.
		if(this.pendingAction == 1)
		{
			drawImageRegion(this.graphics, 16 + this.offsetX, 15 + this.offsetY2, this.backgroundImage, 16 + this.offsetX, 15 + this.offsetY2, 89, 13);
			drawImageRegion(this.graphics, 20 + this.offsetX, 30 + this.offsetY2, this.backgroundImage, 20 + this.offsetX, 30 + this.offsetY2, 81, 9);
			drawImageRegion(this.graphics, 124, 0, this.backgroundImage, 124, 0, 52, 20);
			this.pendingAction = 0;
		} else
		{
			if(this.pendingAction == 2)
			{
				drawImageRegion(this.graphics, 10, 10, this.backgroundImage, 10, 10, this.screenWidth - 20, this.screenHeight - 20);
				this.pendingAction = 0;
			} else
			{
				if(this.pendingAction == 3)
				{
					drawImageRegion(this.graphics, 0, 0, this.backgroundImage, 0, 0, this.screenWidth, 68);
					this.pendingAction = 0;
				} else
				{
					if(this.pendingAction == 5)
					{
						// This strip lies 127 pixels below baseY, at 262 with the default height,
						// shifted right by drawProgressBars.
						drawImageRegion(this.graphics, 90 + this.drawProgressBars, 127 + baseY, this.backgroundImage, 90 + this.drawProgressBars, 127 + baseY, 30, 6);
						this.pendingAction = 0;
					} else
					{
						if(this.pendingAction == 6)
						{
							drawImageRegion(this.graphics, 0, 0, this.backgroundImage, 0, 0, this.screenWidth, 43);
							this.pendingAction = 0;
						}
					}
				}
			}
		}

		// The item with bossHp 6 gets an extra 9x9 area restored beside the figure path.
		if(this.bossHp == 6)
		{
			drawImageRegion(this.graphics, 55 + this.offsetX, 75 + baseY, this.backgroundImage, 55 + this.offsetX, 75 + baseY, 9, 9);
		}

		// Draw the figure at its current step and remember where it was drawn
		if(this.cellMode == 0)
		{
			// Poses 0 to 13 move from x 9 to 93 plus offsetX, each drawn pose storing its position
			// in anchorX and anchorY; a value outside 0 to 13 draws nothing and leaves the anchor
			// unchanged.
			switch(this.cellKinds[0])
			{
			case 0:
				drawImageRegion(this.graphics, 9 + this.offsetX, 65 + baseY, this.buttonImagesA[0], 68, 0, 20, 17);
				this.anchorX[0] = 9 + this.offsetX;
				this.anchorY[0] = 65 + baseY;
				break;
			case 1:
				drawImageRegion(this.graphics, 9 + this.offsetX, 79 + baseY, this.buttonImagesA[0], 68, 0, 20, 17);
				this.anchorX[0] = 9 + this.offsetX;
				this.anchorY[0] = 79 + baseY;
				break;
			case 2:
				drawImageRegion(this.graphics, 12 + this.offsetX, 89 + baseY, this.buttonImagesA[0], 94, 19, 18, 18);
				this.anchorX[0] = 12 + this.offsetX;
				this.anchorY[0] = 89 + baseY;
				break;
			case 3:
				drawImageRegion(this.graphics, 20 + this.offsetX, 96 + baseY, this.buttonImagesA[0], 94, 19, 18, 18);
				this.anchorX[0] = 20 + this.offsetX;
				this.anchorY[0] = 96 + baseY;
				break;
			case 4:
				drawImageRegion(this.graphics, 31 + this.offsetX, 93 + baseY, this.buttonImagesA[1], 17, 0, 15, 24);
				this.anchorX[0] = 31 + this.offsetX;
				this.anchorY[0] = 93 + baseY;
				break;
			case 5:
				drawImageRegion(this.graphics, 42 + this.offsetX, 93 + baseY, this.buttonImagesA[1], 17, 0, 15, 24);
				this.anchorX[0] = 42 + this.offsetX;
				this.anchorY[0] = 93 + baseY;
				break;
			case 6:
				drawImageRegion(this.graphics, 54 + this.offsetX, 94 + baseY, this.buttonImagesA[1], 32, 0, 14, 24);
				this.anchorX[0] = 54 + this.offsetX;
				this.anchorY[0] = 94 + baseY;
				break;
			case 7:
				drawImageRegion(this.graphics, 63 + this.offsetX, 94 + baseY, this.buttonImagesA[1], 32, 0, 14, 24);
				this.anchorX[0] = 63 + this.offsetX;
				this.anchorY[0] = 94 + baseY;
				break;
			case 8:
				drawImageRegion(this.graphics, 74 + this.offsetX, 94 + baseY, this.buttonImagesA[1], 0, 0, 17, 24);
				this.anchorX[0] = 74 + this.offsetX;
				this.anchorY[0] = 94 + baseY;
				break;
			case 9:
				drawImageRegion(this.graphics, 84 + this.offsetX, 93 + baseY, this.buttonImagesA[1], 0, 0, 17, 24);
				this.anchorX[0] = 84 + this.offsetX;
				this.anchorY[0] = 93 + baseY;
				break;
			case 10:
				drawImageRegion(this.graphics, 88 + this.offsetX, 94 + baseY, this.buttonImagesA[0], 59, 17, 17, 20);
				this.anchorX[0] = 88 + this.offsetX;
				this.anchorY[0] = 94 + baseY;
				break;
			case 11:
				drawImageRegion(this.graphics, 93 + this.offsetX, 86 + baseY, this.buttonImagesA[0], 59, 17, 17, 20);
				this.anchorX[0] = 93 + this.offsetX;
				this.anchorY[0] = 86 + baseY;
				break;
			case 12:
				drawImageRegion(this.graphics, 87 + this.offsetX, 80 + baseY, this.buttonImagesA[0], 0, 2, 24, 15);
				this.anchorX[0] = 87 + this.offsetX;
				this.anchorY[0] = 80 + baseY;
				break;
			case 13:
				drawImageRegion(this.graphics, 87 + this.offsetX, 70 + baseY, this.buttonImagesA[0], 0, 2, 24, 15);
				this.anchorX[0] = 87 + this.offsetX;
				this.anchorY[0] = 70 + baseY;
				// Called while pose 13 is drawn, so it runs on every frame the left figure rests
				// on that pose.
				handleLeftSelection();
				break;
			}

		} else
		{
			if(this.cellMode == 1)
			{
				// Mirror of the left path using cellKinds[1]: x runs from 91 back to 9 plus
				// offsetX with the right-facing sprite regions.
				switch(this.cellKinds[1])
				{
				case 0:
					drawImageRegion(this.graphics, 91 + this.offsetX, 65 + baseY, this.buttonImagesA[0], 48, 0, 20, 17);
					this.anchorX[0] = 91 + this.offsetX;
					this.anchorY[0] = 65 + baseY;
					break;
				case 1:
					drawImageRegion(this.graphics, 91 + this.offsetX, 79 + baseY, this.buttonImagesA[0], 48, 0, 20, 17);
					this.anchorX[0] = 91 + this.offsetX;
					this.anchorY[0] = 79 + baseY;
					break;
				case 2:
					drawImageRegion(this.graphics, 90 + this.offsetX, 89 + baseY, this.buttonImagesA[0], 76, 19, 18, 18);
					this.anchorX[0] = 90 + this.offsetX;
					this.anchorY[0] = 89 + baseY;
					break;
				case 3:
					drawImageRegion(this.graphics, 82 + this.offsetX, 96 + baseY, this.buttonImagesA[0], 76, 19, 18, 18);
					this.anchorX[0] = 82 + this.offsetX;
					this.anchorY[0] = 96 + baseY;
					break;
				case 4:
					drawImageRegion(this.graphics, 74 + this.offsetX, 93 + baseY, this.buttonImagesA[1], 60, 0, 15, 24);
					this.anchorX[0] = 74 + this.offsetX;
					this.anchorY[0] = 93 + baseY;
					break;
				case 5:
					drawImageRegion(this.graphics, 63 + this.offsetX, 93 + baseY, this.buttonImagesA[1], 60, 0, 15, 24);
					this.anchorX[0] = 63 + this.offsetX;
					this.anchorY[0] = 93 + baseY;
					break;
				case 6:
					drawImageRegion(this.graphics, 52 + this.offsetX, 94 + baseY, this.buttonImagesA[1], 46, 0, 14, 24);
					this.anchorX[0] = 52 + this.offsetX;
					this.anchorY[0] = 94 + baseY;
					break;
				case 7:
					drawImageRegion(this.graphics, 43 + this.offsetX, 94 + baseY, this.buttonImagesA[1], 46, 0, 14, 24);
					this.anchorX[0] = 43 + this.offsetX;
					this.anchorY[0] = 94 + baseY;
					break;
				case 8:
					drawImageRegion(this.graphics, 29 + this.offsetX, 94 + baseY, this.buttonImagesA[1], 75, 0, 17, 24);
					this.anchorX[0] = 29 + this.offsetX;
					this.anchorY[0] = 94 + baseY;
					break;
				case 9:
					drawImageRegion(this.graphics, 19 + this.offsetX, 93 + baseY, this.buttonImagesA[1], 75, 0, 17, 24);
					this.anchorX[0] = 19 + this.offsetX;
					this.anchorY[0] = 93 + baseY;
					break;
				case 10:
					drawImageRegion(this.graphics, 15 + this.offsetX, 94 + baseY, this.buttonImagesA[0], 42, 17, 17, 20);
					this.anchorX[0] = 15 + this.offsetX;
					this.anchorY[0] = 94 + baseY;
					break;
				case 11:
					drawImageRegion(this.graphics, 10 + this.offsetX, 86 + baseY, this.buttonImagesA[0], 42, 17, 17, 20);
					this.anchorX[0] = 10 + this.offsetX;
					this.anchorY[0] = 86 + baseY;
					break;
				case 12:
					drawImageRegion(this.graphics, 9 + this.offsetX, 80 + baseY, this.buttonImagesA[0], 24, 2, 24, 15);
					this.anchorX[0] = 9 + this.offsetX;
					this.anchorY[0] = 80 + baseY;
					break;
				case 13:
					drawImageRegion(this.graphics, 9 + this.offsetX, 70 + baseY, this.buttonImagesA[0], 24, 2, 24, 15);
					this.anchorX[0] = 9 + this.offsetX;
					this.anchorY[0] = 70 + baseY;
					// Called on every frame the right figure rests on pose 13.
					handleRightSelection();
					break;
				}

			}
		}
		setScreenClip(this.graphics);
		if(this.timer2 == 15)
		{
			// The two labels land at x 4 and 63 with a width of 240, inside the black boxes drawn
			// at x 3 and 62.
			if(this.enemyHp == 1)
			{
				this.graphics.setColor(16777215);

				drawText(this.graphics, (new StringBuffer(String.valueOf(readString(216)))).append(this.bonusTimer).toString(), (this.screenWidth >> 1) - 83 - 33, 0, 20)
					;
				drawText(this.graphics, (new StringBuffer(String.valueOf(readString(217)))).append(this.scores[3]).toString(), (this.screenWidth >> 1) - 32 - 25, 0, 20)
					;
				if(this.alignment == 0)
				{
					if(!this.flipY)
					{
						// Subtraction binds before the shift, so x is (screenWidth - 100) >> 1,
						// which is 70 at width 240, and y is 160.
						drawScrollingList(this.graphics, this.screenWidth - 100 >> 1, this.screenHeight >> 1, 20, 10);
					}

				} else
				{
					if(this.bonusTimer > 0)
					{
						// Decreases by one on each frame where frameTick is a multiple of 5, and
						// pauses while confirmed is true.
						if(this.frameTick % 5 == 0 && !this.confirmed)
						{
							this.bonusTimer--;
						}

					} else
					{
						// Time is up: rate the score against the thresholds
						if(this.scores[3] > this.scores[0])
						{
							// Both top grades add rewards[actionPhase - 3] to stats[1], so
							// actionPhase must be at least 3; grade 6 additionally needs stats[0]
							// above 42 and actionPhase 8.
							if(this.stats[0] > 42 && this.actionPhase == 8)
							{
								this.enemyHp = 6;
								this.stats[1] += this.rewards[this.actionPhase - 3];
							} else
							{
								this.enemyHp = 3;
								this.stats[1] += this.rewards[this.actionPhase - 3];
							}
						} else
						{
							// Thresholds are tested in order with strict greater-than; with scores
							// 30, 20, 10 and a score of 25 the grade is 4, and a score of exactly
							// 10 gives 2.
							if(this.scores[3] > this.scores[1])
							{
								this.enemyHp = 4;
							} else
							{
								if(this.scores[3] > this.scores[2])
								{
									this.enemyHp = 5;
								} else
								{
									this.enemyHp = 2;
								}
							}
						}
						// alignment 0 stops the figure stepping, and cellMode -1 makes neither
						// pose branch draw.
						this.selectedIndex = 0;
						this.alignment = 0;
						this.cellMode = -1;
					}
				}
			}
		} else
		{
			// Outside mode 15 the list appears only while the figure is stopped, flipY is false
			// and fewer than three matches have been counted.
			if(this.alignment == 0 && !this.flipY && this.enemyCount < 3)
			{
				drawScrollingList(this.graphics, this.screenWidth - 100 >> 1, this.screenHeight >> 1, 20, 10);
			}
		}
		if(this.diceFaces[5] == 1)
		{
			// Roll a new sequence of five symbols
			for(int index = 0; index < 5; index++)
			{
				// The unsigned shift makes the value non-negative, so the modulo gives 0 to 3 and
				// each symbol is 1 to 4.
				this.diceFaces[index] = (this.random.nextInt() >>> 1) % 4 + 1;
			}

			// Resetting frameTick restarts the multiple-of-5 cadence used for the countdown.
			this.diceFaces[5] = 2;
			this.frameTick = 0;
		} else
		{
			if(this.diceFaces[5] == 2)
			{
				setScreenClip(this.graphics);
				if(this.timer2 == 15)
				{
					this.graphics.setColor(0);
					this.graphics.fillRect(127, 3, 46, 13);
					this.graphics.setColor(16711680);
					drawText(this.graphics, (new StringBuffer(String.valueOf(readString(218)))).append(this.countdown).toString(), this.screenWidth - 47, 0, 20);
				} else
				{
					this.graphics.setColor(8947848);
					this.graphics.fillRect(124, 0, 52, 20);
					this.graphics.setColor(10865398);
					this.graphics.drawLine(124, 0, this.screenWidth, 0);
					this.graphics.drawLine(124, 0, 124, 19);
					this.graphics.setColor(4473924);
					this.graphics.drawLine(124, 19, this.screenWidth, 19);
					this.graphics.drawLine(this.screenWidth - 1, 1, this.screenWidth - 1, 19);
					this.graphics.setColor(0);
					this.graphics.fillRect(127, 3, 46, 13);
					this.graphics.setColor(16711680);
					drawText(this.graphics, (new StringBuffer(String.valueOf(readString(218)))).append(this.countdown).toString(), 128, 4, 20);
				}
				this.graphics.setFont(this.normalFont);
				// Each time the countdown reaches 0 the round ends as failed (state 4), entries
				// are cleared, countdown returns to 5, and pendingAction 1 erases the row on the
				// next call.
				if(this.frameTick % 5 == 0)
				{
					if(this.countdown <= 0)
					{
						for(int index = 0; index < 5; index++)
						{
							this.bossY[index] = 0;
						}

						this.diceFaces[5] = 4;
						this.countdown = 5;
						this.fade = 0;
						this.pendingAction = 1;
					} else
					{
						this.countdown--;
					}
				}
				for(int slot = 0; slot < 5; slot++)
				{
					// Slots sit 18 pixels apart, so slot 4 starts at 88 + offsetX and ends at 105,
					// matching the 89 pixel wide restore at x 16.
					int slotX = 16 + this.offsetX + slot * 18;
					drawImageRegion(this.graphics, slotX, 15 + this.offsetY2, this.buttonImagesA[3], 45, 33, 17, 13);
					// Symbol n is cut from x (n - 1) * 9, so symbols 1 to 4 come from x 0, 9, 18
					// and 27.
					drawImageRegion(this.graphics, slotX + 4, 17 + this.offsetY2, this.buttonImagesA[3], (this.diceFaces[slot] - 1) * 9, 33, 9, 9);
					if(this.bossY[slot] > 0)
					{
						drawImageRegion(this.graphics, slotX + 4, 30 + this.offsetY2, this.buttonImagesA[3], (this.bossY[slot] - 1) * 9, 33, 9, 9);
					}
				}

				// All five entered: compare with the rolled sequence
				if(this.bossY[4] > 0)
				{
					// Every slot must match for state 3; any difference gives state 4, and in both
					// cases entries are cleared and the row is restored next call.
					if(this.diceFaces[0] == this.bossY[0] && this.diceFaces[1] == this.bossY[1] && this.diceFaces[2] == this.bossY[2] && this.diceFaces[3] == this.bossY[3] && this.diceFaces[4] == this.bossY[4])
					{
						this.diceFaces[5] = 3;
					} else
					{
						this.diceFaces[5] = 4;
					}
					for(int index = 0; index < 5; index++)
					{
						this.bossY[index] = 0;
					}

					this.countdown = 5;
					this.fade = 0;
					this.pendingAction = 1;
				}
			}
		}
		// While entry 0 is set, the figure does not step; in mode 15 the animation plays only
		// while the scoring round is running.
		if(this.actionFlags[0])
		{
			if(this.timer2 == 15)
			{
				if(this.enemyHp == 1)
				{
					playAnimation(this.bossDamage);
				}

			} else
			{
				playAnimation(this.bossDamage);
			}
		} else
		{
			if(this.alignment > 6 && this.timer2 != 15)
			{
				drawSelectionArrows();
			}

			// Step the figure through its sequence of poses
			if(this.alignment == 1)
			{
				// Each state advances one pose per call until its limit, then hands over to the
				// other side at a set start pose: state 1 stops at 10, 2 at 11, 3 at 11, 4 at 12,
				// and 5 and 6 at 13.
				if(this.cellKinds[0] < 10)
				{
					this.cellKinds[0]++;
				} else
				{
					this.alignment = 2;
					this.cellMode = 1;
					this.cellKinds[1] = 3;
				}
			} else
			{
				if(this.alignment == 2)
				{
					if(this.cellKinds[1] < 11)
					{
						this.cellKinds[1]++;
					} else
					{
						this.alignment = 3;
						this.cellMode = 0;
						this.cellKinds[0] = 2;
					}
				} else
				{
					if(this.alignment == 3)
					{
						if(this.cellKinds[0] < 11)
						{
							this.cellKinds[0]++;
						} else
						{
							this.alignment = 4;
							this.cellMode = 1;
							this.cellKinds[1] = 2;
						}
					} else
					{
						if(this.alignment == 4)
						{
							if(this.cellKinds[1] < 12)
							{
								this.cellKinds[1]++;
							} else
							{
								this.alignment = 5;
								this.cellMode = 0;
								this.cellKinds[0] = 1;
							}
						} else
						{
							if(this.alignment == 5)
							{
								if(this.cellKinds[0] < 13)
								{
									this.cellKinds[0]++;
								} else
								{
									this.alignment = 6;
									this.cellMode = 1;
									this.cellKinds[1] = 0;
								}
							} else
							{
								if(this.alignment == 6)
								{
									if(this.cellKinds[1] < 13)
									{
										this.cellKinds[1]++;
									} else
									{
										this.alignment = 7;
										this.cellMode = 0;
										this.cellKinds[0] = 1;
									}
								} else
								{
									if(this.alignment == 7)
									{
										// Stepping by 2 from pose 1 visits only odd poses 1, 3, 5
										// up to 13, so pose 13 is reached and triggers its
										// selection handler.
										if(this.cellKinds[0] < 13)
										{
											this.cellKinds[0] += 2;
										} else
										{
											this.alignment = 8;
											this.cellMode = 1;
											this.cellKinds[1] = 1;
										}
									} else
									{
										if(this.alignment == 8)
										{
											if(this.cellKinds[1] < 13)
											{
												this.cellKinds[1] += 2;
											} else
											{
												// States 7 and 8 hand over to each other, so the
												// figure swings until something else sets alignment.
												this.alignment = 7;
												this.cellMode = 0;
												this.cellKinds[0] = 1;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		if(this.actionFlags[1])
		{
			// Each item owns two consecutive bossDamage values; with bossHp 2, values 4 and 5
			// count as matches.
			int firstTarget = this.bossHp * 2;
			int secondTarget = this.bossHp * 2 + 1;
			if((this.bossDamage == firstTarget || this.bossDamage == secondTarget) && !this.achieved[(this.bossHp + 3)])
			{
				if(this.enemyCount < 3)
				{
					this.enemyCount++;
				}

				// The achieved slot is set only when the third match is counted, and further
				// matches are ignored because achieved is checked first.
				if(this.enemyCount == 3)
				{
					this.achieved[(this.bossHp + 3)] = true;
				}
			}
			// Cleared even when nothing matched, so each request is checked exactly once.
			this.actionFlags[1] = false;
		}
		// Same difficulty table as in paintMenu, recomputed because arrowOffset is shared between
		// the two screens.
		if(this.difficulty == 1)
		{
			this.arrowOffset = 0;
		} else
		{
			if(this.difficulty == 2)
			{
				this.arrowOffset = -18;
			} else
			{
				if((this.difficulty == 3) || (this.difficulty == 5))
				{
					this.arrowOffset = -14;
				} else
				{
					if((this.difficulty == 4) || (this.difficulty == 6))
					{
						this.arrowOffset = -30;
					} else
					{
						if(this.difficulty == 6)
						{
							this.arrowOffset = 4;
						}
					}
				}
			}
		}
		if(this.enemyCount == 3)
		{
			// Covers the top 43 rows, the same area that pendingAction 6 restores.
			drawSelectedBox(0, 0, this.screenWidth, 43);
			this.graphics.setColor(16777215);
			if(this.cellKinds[3] == 0)
			{
				drawText(this.graphics, readString(219), 40 + this.offsetX, 5, 17);
				drawText(this.graphics, readString(200 + this.bossHp), 60 + this.offsetX, 15, 20);
				drawImageRegion(this.graphics, this.screenWidth - 24, 34, this.buttonImages[0], 65, 5, 24, 7);
				drawText(this.graphics, readString(250), this.screenWidth - 31 + this.arrowOffset, 29, 20);
			} else
			{
				drawText(this.graphics, readString(220), 60 + this.offsetX, 7, 17);
				drawText(this.graphics, readString(221), 60 + this.offsetX, 22, 17);
			}
			// When the current side's pose reaches 5, the figure stops and pendingAction 5 is left
			// for a later restore.
			if(this.cellKinds[this.cellMode] == 5)
			{
				this.alignment = 0;
				this.pendingAction = 5;
			}
		}
		// processPendingAction runs after every state change in this call, so it sees values such
		// as the pendingAction set just above.
		this.advanceTick = 2;
		processPendingAction();
	
	}
}
