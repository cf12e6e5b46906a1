/*
 * Draws an item shop or inventory panel on a MIDP Canvas and applies the effects of the items
 * chosen in it. Items are numbered 0..27. Items 0-7 are consumed and add to stats[1], stats[2] or
 * stats[3]. Items 8-27 form five groups of four, and each group owns one cooldowns entry that
 * holds the equipped item index or -1. handleItemSelect and applyItemEffect change the shared
 * stats, counts, slots and cooldowns arrays, while drawItemIcon, drawItemPrice and drawShop read
 * them to paint icons, counts and prices through the shared graphics field, which must be set,
 * along with the fonts and images, before any drawing method runs.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
	public X_Inline engine;
	public boolean running = false;
	public String appVersion;
	public Graphics graphics;
	public Image backgroundImage;
	public GameState engine2;
	public int panelHeight = 204;
	public int offsetX;
	public int offsetY2;
	/**
	 * Divided by 10 in drawItemIcon, so the default 20 shifts icons 2 pixels right (4 for items
	 * 16-19) and trims 2 rows off item 7's sprite.
	 */
	public int frameOffset = 20;
	/**
	 * Set to 1 when an equip is refused because stats[0] is too low, and to 2 when the chosen item
	 * is already equipped; frameTick is reset to -1 in both cases.
	 */
	public byte listMode;
	public byte frameTick;
	/**
	 * Index into slots that receives the previously equipped item when handleItemSelect swaps one
	 * item for another.
	 */
	public int selectedIndex;
	/**
	 * Five entries, one per equip group: [0] holds an item from 8-11, [1] from 12-15, [2] from
	 * 16-19, [3] from 20-23, [4] from 24-27, or -1 when that group has nothing equipped.
	 */
	public int[] cooldowns;
	/**
	 * After each applyItemEffect, stats[2] is capped at stats[4] and stats[3] at stats[5];
	 * equipping raises stats[4] and stats[5], and stats[0] gates equipping from the 8-11 group.
	 */
	public int[] stats;
	public int[] slots;
	public int[] baseXs;
	/**
	 * Per-item counts indexed by item number 0..27. Consumed items decrement, equipped or used
	 * items drop to 0, and an item swapped out is set back to 1.
	 */
	public int[] counts;
	/**
	 * Per-item horizontal adjustment added to the icon's x in drawItemIcon.
	 */
	public int[] slotOffsets;
	/**
	 * Indexed by itemIndex - 8, so entries 0..19 cover items 8..27; the value is added to stats[1]
	 * when an item is taken with an action other than 2.
	 */
	public int[] ammoCost;
	/**
	 * Every item icon is cut from iconImages[1], from one row at y 0 and one row at y 21, mostly
	 * 21 pixels square.
	 */
	public Image[] iconImages;
	/**
	 * buttonImages[0] supplies the small 5-pixel-high markers drawn beside prices, cut at x 54 or
	 * x 73.
	 */
	public Image[] buttonImages;

	/**
	 * Used only for the two stacked figures of items 8-11 in drawShop.
	 */
	public Font largeFont;
	public Font normalFont;

	/**
	 * Draws on whichever Graphics is passed, not necessarily this.graphics. Fills with dark blue,
	 * then adds height/2 one-pixel black lines on the odd rows. With height 5, lines land at y0+1
	 * and y0+3, and the last row stays blue. The color is left set to black.
	 */
	private void drawStripedBox(Graphics engine, int x0, int y0, int width, int height) {
		setScreenClip(engine);
		engine.setColor(0x2A3F56);
		engine.fillRect(x0, y0, width, height);
		engine.setColor(0x000000);

		for (int i = 0; i < height / 2; i++) {
			engine.fillRect(x0, y0 + 1 + i * 2, width, 1);
		}

	}

	/**
	 * Uses the same striped fill as drawStripedBox but always on this.graphics, then adds
	 * two-pixel green bars over the top and bottom rows; the bars are drawn last so they cover the
	 * stripes there.
	 */
	private void drawSelectedBox(int x0, int y0, int width, int height) {
		setScreenClip(this.graphics);
		this.graphics.setColor(0x2A3F56);
		this.graphics.fillRect(x0, y0, width, height);
		this.graphics.setColor(0x000000);

		for (int i = 0; i < height / 2; i++) {
			this.graphics.fillRect(x0, y0 + 1 + i * 2, width, 1);
		}

		this.graphics.setColor(0x00FF00);
		this.graphics.fillRect(x0, y0, width, 2);
		this.graphics.fillRect(x0, y0 + height - 2, width, 2);
	}

	/**
	 * Resets the clip and the normal font first, so state left by an earlier call, such as the
	 * large font in drawShop, does not carry into this text.
	 */
	private void drawColoredText(String text, int color, int x, int y, int anchor) {
		setScreenClip(this.graphics);
		this.graphics.setFont(normalFont);
		this.graphics.setColor(color);
		drawText(this.graphics, text, x, y, anchor);
	}

	/**
	 * Consumes one of items 0-7. Mode 2 adds 10/20/30/40 to stats[2] for items 0-3, or to stats[3]
	 * for items 4-7. Any other mode adds 1/2/3/5 to stats[1] instead.
	 */
	private void applyItemEffect(int itemIndex, byte mode) {
		switch (itemIndex) {
		case 0:
			if (mode == 2) {
				this.stats[2] += 10;
			} else {
				this.stats[1]++;
			}
			break;
		case 1:
			if (mode == 2) {
				this.stats[2] += 20;
			} else {
				this.stats[1] += 2;
			}
			break;
		case 2:
			if (mode == 2) {
				this.stats[2] += 30;
			} else {
				this.stats[1] += 3;
			}
			break;
		case 3:
			if (mode == 2) {
				this.stats[2] += 40;
			} else {
				this.stats[1] += 5;
			}
			break;
		case 4:
			if (mode == 2) {
				this.stats[3] += 10;
			} else {
				this.stats[1]++;
			}
			break;
		case 5:
			if (mode == 2) {
				this.stats[3] += 20;
			} else {
				this.stats[1] += 2;
			}
			break;
		case 6:
			if (mode == 2) {
				this.stats[3] += 30;
			} else {
				this.stats[1] += 3;
			}
			break;
		case 7:
			if (mode == 2) {
				this.stats[3] += 40;
			} else {
				this.stats[1] += 5;
			}
			break;
		}

		// Runs for any index, including ones no case matches, so the count always drops by one; it
		// is not checked against zero first.
		this.counts[itemIndex]--;
		// The caps apply after the addition. With stats[2] at 95, stats[4] at 100 and item 1 in
		// mode 2, 95+20=115 is cut back to 100. Only upper bounds are enforced, and stats[1] has
		// no cap.
		if (this.stats[2] >= this.stats[4]) {
			this.stats[2] = this.stats[4];
		}

		if (this.stats[3] >= this.stats[5]) {
			this.stats[3] = this.stats[5];
		}

	}

	/**
	 * x works out to column*32 + slotOffsets[itemIndex] + offsetX - 17, since 3+4-24 is -17; for
	 * column 2 with zero offsets that is 47. The icon's top is at offsetY2+145, and its count is
	 * drawn 30 pixels right and 24 pixels below.
	 */
	private void drawItemIcon(int itemIndex, int column) {
		int x = column * 32 + this.slotOffsets[itemIndex] + 3 + this.offsetX + 4 - 24;
		// Items 12-15, 16-19, 20-23 and 24-27 each share one image per group. An index above 27
		// draws no icon but still draws a count.
		switch (itemIndex) {
		case 0:
			drawScaledSprite(this.graphics, x + this.frameOffset / 10, 103 + this.offsetY2 + 42, this.iconImages[1], 105, 21, 14, 21);
			break;
		case 1:
			drawScaledSprite(this.graphics, x + this.frameOffset / 10, 103 + this.offsetY2 + 42, this.iconImages[1], 63, 21, 21, 21);
			break;
		case 2:
			drawScaledSprite(this.graphics, x + this.frameOffset / 10, 103 + this.offsetY2 + 42, this.iconImages[1], 84, 21, 21, 21);
			break;
		case 3:
			drawScaledSprite(this.graphics, x + this.frameOffset / 10, 103 + this.offsetY2 + 42, this.iconImages[1], 42, 21, 21, 21);
			break;
		case 4:
			drawScaledSprite(this.graphics, x + this.frameOffset / 10, 103 + this.offsetY2 + 42, this.iconImages[1], 122, 21, 9, 21);
			break;
		case 5:
			drawScaledSprite(this.graphics, x + this.frameOffset / 10, 103 + this.offsetY2 + 42, this.iconImages[1], 134, 21, 8, 21);
			break;
		case 6:
			drawScaledSprite(this.graphics, x + this.frameOffset / 10, 103 + this.offsetY2 + 42, this.iconImages[1], 145, 21, 15, 21);
			break;
		case 7:
			// Height shrinks by frameOffset/10, so the default 20 trims item 7's sprite to 19
			// rows.
			drawScaledSprite(this.graphics, x + this.frameOffset / 10, 103 + this.offsetY2 + 42, this.iconImages[1], 21, 21, 21, 21 - this.frameOffset / 10);
			break;
		case 8:
			drawScaledSprite(this.graphics, x + this.frameOffset / 10, 103 + this.offsetY2 + 42, this.iconImages[1], 0, 0, 21, 21);
			break;
		case 9:
			drawScaledSprite(this.graphics, x + this.frameOffset / 10, 103 + this.offsetY2 + 42, this.iconImages[1], 21, 0, 21, 21);
			break;
		case 10:
			drawScaledSprite(this.graphics, x + this.frameOffset / 10, 103 + this.offsetY2 + 42, this.iconImages[1], 42, 0, 21, 21);
			break;
		case 11:
			drawScaledSprite(this.graphics, x + this.frameOffset / 10, 103 + this.offsetY2 + 42, this.iconImages[1], 63, 0, 21, 21);
			break;
		case 12:
		case 13:
		case 14:
		case 15:
			drawScaledSprite(this.graphics, x + this.frameOffset / 10, 103 + this.offsetY2 + 42, this.iconImages[1], 0, 21, 21, 21);
			break;
		case 16:
		case 17:
		case 18:
		case 19:
			// frameOffset/10 is added twice here, so this group sits one step further right than
			// the others.
			drawScaledSprite(this.graphics, x + this.frameOffset / 10 + this.frameOffset / 10, 103 + this.offsetY2 + 42, this.iconImages[1], 127, 0, 21, 21);
			break;
		case 20:
		case 21:
		case 22:
		case 23:
			drawScaledSprite(this.graphics, x + this.frameOffset / 10, 103 + this.offsetY2 + 42, this.iconImages[1], 84, 0, 21, 21);
			break;
		case 24:
		case 25:
		case 26:
		case 27:
			drawScaledSprite(this.graphics, x + this.frameOffset / 10, 103 + this.offsetY2 + 42, this.iconImages[1], 105, 0, 21, 21);
			break;
		}

		drawNumber(this.graphics, this.counts[itemIndex], x + 30, 103 + this.offsetY2 + 42 + 24, false, 0);
	}

	/**
	 * offsetX is raised by 4 for the whole method and lowered again at the end; any new early
	 * return must undo this, or later drawing would drift right. Each price line is text at x
	 * 100+offsetX with a marker at 79+offsetX: the marker cut at x 54 accompanies amounts applied
	 * to stats[2] or stats[4], and the one cut at x 73 accompanies stats[3] or stats[5].
	 */
	private void drawItemPrice(int itemIndex) {
		setScreenClip(this.graphics);
		this.graphics.setColor(0xFFFFFF);
		this.offsetX += 4;
		switch (itemIndex) {
		case 0:
			// Items 0-3 show 10..40, and items 4-7 the same, which are the amounts applyItemEffect
			// adds in mode 2.
			drawText(this.graphics, "10", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 54, 0, 19, 5);
			break;
		case 1:
			drawText(this.graphics, "20", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 54, 0, 19, 5);
			break;
		case 2:
			drawText(this.graphics, "30", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 54, 0, 19, 5);
			break;
		case 3:
			drawText(this.graphics, "40", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 54, 0, 19, 5);
			break;
		case 4:
			drawText(this.graphics, "10", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 5:
			drawText(this.graphics, "20", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 6:
			drawText(this.graphics, "30", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 7:
			drawText(this.graphics, "40", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 8:
			// Items 8-11 show two lines, at y 188 and 197: the cost 10*(i-7) and the bonus
			// 5*(i-7), the amounts handleItemSelect adds to stats[4] and stats[5]; item 8 gives 10
			// and 5.
			drawText(this.graphics, "10", 100 + this.offsetX, 188, 20);
			drawText(this.graphics, "5", 100 + this.offsetX, 197, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 194, this.buttonImages[0], 54, 0, 19, 5);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 203, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 9:
			drawText(this.graphics, "20", 100 + this.offsetX, 188, 20);
			drawText(this.graphics, "10", 100 + this.offsetX, 197, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 194, this.buttonImages[0], 54, 0, 19, 5);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 203, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 10:
			drawText(this.graphics, "30", 100 + this.offsetX, 188, 20);
			drawText(this.graphics, "15", 100 + this.offsetX, 197, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 194, this.buttonImages[0], 54, 0, 19, 5);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 203, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 11:
			drawText(this.graphics, "40", 100 + this.offsetX, 188, 20);
			drawText(this.graphics, "20", 100 + this.offsetX, 197, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 194, this.buttonImages[0], 54, 0, 19, 5);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 203, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 12:
			// Items 12-15 show 5*(i-11), the stats[5] bonus handleItemSelect adds when one of them
			// is equipped.
			drawText(this.graphics, "5", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 13:
			drawText(this.graphics, "10", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 14:
			drawText(this.graphics, "15", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 15:
			drawText(this.graphics, "20", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 16:
			drawText(this.graphics, "10", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 17:
			drawText(this.graphics, "15", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 18:
			drawText(this.graphics, "20", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 19:
			drawText(this.graphics, "25", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 20:
			// Items 20-23 likewise show 5*(i-19), their stats[5] bonus.
			drawText(this.graphics, "5", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 21:
			drawText(this.graphics, "10", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 22:
			drawText(this.graphics, "15", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 23:
			drawText(this.graphics, "20", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 24:
			drawText(this.graphics, "20", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 25:
			drawText(this.graphics, "25", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 26:
			drawText(this.graphics, "30", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 27:
			drawText(this.graphics, "35", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 73, 0, 19, 5);
		}

		this.offsetX -= 4;
	}

	/**
	 * Repaints five 64x34 panels from backgroundImage to cover earlier figures, then draws the
	 * equipped item of each cooldowns entry in that group's fixed panel.
	 */
	private void drawShop() {
		drawScaledSprite(this.graphics, 139, 77, this.backgroundImage, 140, 78, 64, 34);
		drawScaledSprite(this.graphics, 139, 110, this.backgroundImage, 140, 110, 64, 34);
		drawScaledSprite(this.graphics, 139, 143, this.backgroundImage, 139, 143, 64, 34);
		drawScaledSprite(this.graphics, 34, 110, this.backgroundImage, 34, 110, 64, 34);
		drawScaledSprite(this.graphics, 34, 143, this.backgroundImage, 34, 143, 64, 34);
		setScreenClip(this.graphics);
		this.graphics.setColor(0xFFFFFF);
		// When nothing from items 8-11 is equipped, that panel shows a dash and item 8's icon.
		if (this.cooldowns[0] == -1) {
			this.graphics.setFont(this.normalFont);
			drawText(this.graphics, "-", 174, 148, 20);
			drawScaledSprite(this.graphics, 141, 145, this.iconImages[1], 0, 0, 21, 21);
		}

		for (int i = 0; i < 5; i++) {
			// Clip, font and color are reset on every pass because cases 8-11 switch to largeFont,
			// which would otherwise carry over. A value of -1, or any value outside 8-27, matches
			// no case and draws nothing.
			setScreenClip(this.graphics);
			this.graphics.setFont(this.normalFont);
			this.graphics.setColor(0xFFFFFF);
			switch (this.cooldowns[i]) {
			// Items 8-11 share the lower right panel: cost above bonus, each with a 6-pixel-wide
			// marker.
			case 8:
				this.graphics.setFont(this.largeFont);
				drawText(this.graphics, "10", 179, 140, 20);
				drawText(this.graphics, "5", 182, 152, 20);
				this.graphics.setFont(this.normalFont);
				drawScaledSprite(this.graphics, 172, 146, this.buttonImages[0], 54, 0, 6, 5);
				drawScaledSprite(this.graphics, 172, 158, this.buttonImages[0], 73, 0, 6, 5);
				drawScaledSprite(this.graphics, 140, 144, this.iconImages[1], 0, 0, 21, 21);
				break;
			case 9:
				this.graphics.setFont(this.largeFont);
				drawText(this.graphics, "20", 179, 140, 20);
				drawText(this.graphics, "10", 179, 152, 20);
				this.graphics.setFont(this.normalFont);
				drawScaledSprite(this.graphics, 172, 146, this.buttonImages[0], 54, 0, 6, 5);
				drawScaledSprite(this.graphics, 172, 158, this.buttonImages[0], 73, 0, 6, 5);
				drawScaledSprite(this.graphics, 140, 145, this.iconImages[1], 21, 0, 21, 21);
				break;
			case 10:
				this.graphics.setFont(this.largeFont);
				drawText(this.graphics, "30", 179, 140, 20);
				drawText(this.graphics, "15", 179, 152, 20);
				this.graphics.setFont(this.normalFont);
				drawScaledSprite(this.graphics, 172, 146, this.buttonImages[0], 54, 0, 6, 5);
				drawScaledSprite(this.graphics, 172, 158, this.buttonImages[0], 73, 0, 6, 5);
				drawScaledSprite(this.graphics, 139, 144, this.iconImages[1], 42, 0, 21, 21);
				break;
			case 11:
				this.graphics.setFont(this.largeFont);
				drawText(this.graphics, "40", 179, 140, 20);
				drawText(this.graphics, "20", 179, 152, 20);
				this.graphics.setFont(this.normalFont);
				drawScaledSprite(this.graphics, 172, 146, this.buttonImages[0], 54, 0, 6, 5);
				drawScaledSprite(this.graphics, 172, 158, this.buttonImages[0], 73, 0, 6, 5);
				drawScaledSprite(this.graphics, 139, 144, this.iconImages[1], 63, 0, 21, 21);
				break;
			case 12:
			case 13:
			case 14:
			case 15:
				// The figures match those in drawItemPrice; for example, 13 shows 10.
				if (this.cooldowns[i] == 12) {
					drawText(this.graphics, "5", 45, 151, 20);
				} else if (this.cooldowns[i] == 13) {
					drawText(this.graphics, "10", 45, 151, 20);
				} else if (this.cooldowns[i] == 14) {
					drawText(this.graphics, "15", 45, 151, 20);
				} else if (this.cooldowns[i] == 15) {
					drawText(this.graphics, "20", 45, 151, 20);
				}

				drawScaledSprite(this.graphics, 46, 146, this.buttonImages[0], 73, 0, 19, 5);
				drawScaledSprite(this.graphics, 67, 145, this.iconImages[1], 0, 21, 21, 21);
				break;
			case 16:
			case 17:
			case 18:
			case 19:
				if (this.cooldowns[i] == 16) {
					drawText(this.graphics, "10", 171, 86, 20);
				} else if (this.cooldowns[i] == 17) {
					drawText(this.graphics, "15", 171, 86, 20);
				} else if (this.cooldowns[i] == 18) {
					drawText(this.graphics, "20", 171, 86, 20);
				} else if (this.cooldowns[i] == 19) {
					drawText(this.graphics, "25", 171, 86, 20);
				}

				drawScaledSprite(this.graphics, 172, 81, this.buttonImages[0], 73, 0, 19, 5);
				drawScaledSprite(this.graphics, 140, 79, this.iconImages[1], 127, 0, 21, 21);
				break;
			case 20:
			case 21:
			case 22:
			case 23:
				if (this.cooldowns[i] == 20) {
					drawText(this.graphics, "5", 45, 118, 20);
				} else if (this.cooldowns[i] == 21) {
					drawText(this.graphics, "10", 45, 118, 20);
				} else if (this.cooldowns[i] == 22) {
					drawText(this.graphics, "15", 45, 118, 20);
				} else if (this.cooldowns[i] == 23) {
					drawText(this.graphics, "20", 45, 118, 20);
				}

				drawScaledSprite(this.graphics, 46, 113, this.buttonImages[0], 73, 0, 19, 5);
				drawScaledSprite(this.graphics, 67, 112, this.iconImages[1], 84, 0, 21, 21);
				break;
			case 24:
			case 25:
			case 26:
			case 27:
				if (this.cooldowns[i] == 24) {
					drawText(this.graphics, "20", 171, 118, 20);
				} else if (this.cooldowns[i] == 25) {
					drawText(this.graphics, "25", 171, 118, 20);
				} else if (this.cooldowns[i] == 26) {
					drawText(this.graphics, "30", 171, 118, 20);
				} else if (this.cooldowns[i] == 27) {
					drawText(this.graphics, "35", 171, 118, 20);
				}

				drawScaledSprite(this.graphics, 172, 113, this.buttonImages[0], 73, 0, 19, 5);
				drawScaledSprite(this.graphics, 140, 112, this.iconImages[1], 105, 0, 21, 21);
			}
		}

	}

	/**
	 * Handles items 8-27 in five groups of four, each tied to one cooldowns entry, with rank r =
	 * itemIndex minus the group base, running 1..4. Action 2 equips the item. Any other action
	 * adds ammoCost[itemIndex-8] to stats[1] and zeroes the item's count without equipping it.
	 * Indices outside 8-27 change nothing.
	 */
	private void handleItemSelect(int itemIndex, int action) {
		switch (itemIndex) {
		case 8:
		case 9:
		case 10:
		case 11:
			// The cost runs 10, 20, 30, 40 for items 8-11, and the matching stats[5] bonus runs 5,
			// 10, 15, 20.
			int cost = 10 * (itemIndex - 7);
			if (action == 2) {
				// An empty group equips the item directly if stats[0] is at least the cost;
				// otherwise listMode 1 records the refusal.
				if (this.cooldowns[0] == -1) {
					if (this.stats[0] >= cost) {
						this.cooldowns[0] = itemIndex;
						this.stats[4] += cost;
						this.stats[5] += 5 * (itemIndex - 7);
						this.counts[itemIndex] = 0;
					} else {
						this.listMode = 1;
						this.frameTick = -1;
					}
				} else if (this.cooldowns[0] == itemIndex) {
					this.listMode = 2;
					this.frameTick = -1;
				} else if (this.stats[0] >= cost) {
					// Swap, which also requires stats[0] to cover the new cost. The old item goes
					// back to slots[selectedIndex] with a count of 1, and its bonuses are removed
					// before cooldowns[0] is overwritten, because the old amounts are derived from
					// that value. Example: with 9 equipped, picking 11 gives stats[4] -20 +40 and
					// stats[5] -10 +20.
					this.slots[this.selectedIndex] = this.cooldowns[0];
					this.counts[this.cooldowns[0]] = 1;
					int oldCost = 10 * (this.cooldowns[0] - 7);
					int oldBonus = 5 * (this.cooldowns[0] - 7);
					this.stats[4] -= oldCost;
					this.stats[5] -= oldBonus;
					this.cooldowns[0] = itemIndex;
					this.stats[4] += cost;
					this.stats[5] += 5 * (itemIndex - 7);
					this.counts[itemIndex] = 0;
				} else {
					this.listMode = 1;
					this.frameTick = -1;
				}
			} else {
				this.stats[1] += this.ammoCost[itemIndex - 8];
				this.counts[itemIndex] = 0;
			}
			break;
		case 12:
		case 13:
		case 14:
		case 15:
			// Groups 12-27 follow the same empty, same-item and swap steps, but with no stats[0]
			// check and only a stats[5] bonus of 5*r.
			if (action == 2) {
				if (this.cooldowns[1] == -1) {
					this.cooldowns[1] = itemIndex;
					this.stats[5] += 5 * (itemIndex - 11);
					this.counts[itemIndex] = 0;
				} else if (this.cooldowns[1] == itemIndex) {
					this.listMode = 2;
					this.frameTick = -1;
				} else {
					// The returned item's bonus is taken from cooldowns[1] before it is replaced;
					// for 13 swapped for 15, stats[5] changes by -10 then +20.
					this.slots[this.selectedIndex] = this.cooldowns[1];
					this.counts[this.cooldowns[1]] = 1;
					int oldBonus = 5 * (this.cooldowns[1] - 11);
					this.stats[5] -= oldBonus;
					this.cooldowns[1] = itemIndex;
					this.stats[5] += 5 * (itemIndex - 11);
					this.counts[itemIndex] = 0;
				}
			} else {
				this.stats[1] += this.ammoCost[itemIndex - 8];
				this.counts[itemIndex] = 0;
			}
			break;
		case 16:
		case 17:
		case 18:
		case 19:
			if (action == 2) {
				if (this.cooldowns[2] == -1) {
					this.cooldowns[2] = itemIndex;
					this.stats[5] += 5 * (itemIndex - 15);
					this.counts[itemIndex] = 0;
				} else if (this.cooldowns[2] == itemIndex) {
					this.listMode = 2;
					this.frameTick = -1;
				} else {
					this.slots[this.selectedIndex] = this.cooldowns[2];
					this.counts[this.cooldowns[2]] = 1;
					int oldBonus = 5 * (this.cooldowns[2] - 15);
					this.stats[5] -= oldBonus;
					this.cooldowns[2] = itemIndex;
					this.stats[5] += 5 * (itemIndex - 15);
					this.counts[itemIndex] = 0;
				}
			} else {
				this.stats[1] += this.ammoCost[itemIndex - 8];
				this.counts[itemIndex] = 0;
			}
			break;
		case 20:
		case 21:
		case 22:
		case 23:
			if (action == 2) {
				if (this.cooldowns[3] == -1) {
					this.cooldowns[3] = itemIndex;
					this.stats[5] += 5 * (itemIndex - 19);
					this.counts[itemIndex] = 0;
				} else if (this.cooldowns[3] == itemIndex) {
					this.listMode = 2;
					this.frameTick = -1;
				} else {
					this.slots[this.selectedIndex] = this.cooldowns[3];
					this.counts[this.cooldowns[3]] = 1;
					int oldBonus = 5 * (this.cooldowns[3] - 19);
					this.stats[5] -= oldBonus;
					this.cooldowns[3] = itemIndex;
					this.stats[5] += 5 * (itemIndex - 19);
					this.counts[itemIndex] = 0;
				}
			} else {
				this.stats[1] += this.ammoCost[itemIndex - 8];
				this.counts[itemIndex] = 0;
			}
			break;
		case 24:
		case 25:
		case 26:
		case 27:
			if (action == 2) {
				if (this.cooldowns[4] == -1) {
					this.cooldowns[4] = itemIndex;
					this.stats[5] += 5 * (itemIndex - 23);
					this.counts[itemIndex] = 0;
				} else if (this.cooldowns[4] == itemIndex) {
					this.listMode = 2;
					this.frameTick = -1;
				} else {
					this.slots[this.selectedIndex] = this.cooldowns[4];
					this.counts[this.cooldowns[4]] = 1;
					int oldBonus = 5 * (this.cooldowns[4] - 23);
					this.stats[5] -= oldBonus;
					this.cooldowns[4] = itemIndex;
					this.stats[5] += 5 * (itemIndex - 23);
					this.counts[itemIndex] = 0;
				}
			} else {
				this.stats[1] += this.ammoCost[itemIndex - 8];
				this.counts[itemIndex] = 0;
			}
		}

	}
}
