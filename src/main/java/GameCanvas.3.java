/*
 * Draws the game's screens for an MIDP Canvas. renderState picks a layout from a numeric state and
 * paints it through graphics2 into an off-screen image that it creates on first use. It then
 * copies that image onto the canvas Graphics held in graphics. The two dialog helpers paint
 * straight onto graphics, centred from the screen size fields. All drawing shares state through
 * public fields: camera position, dark mode, flip and speed for the tile rows, panel offsets,
 * image arrays and fonts. graphics must be set before any call, and offsets2, achieved and
 * buttonImages before the states that read them.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
  public X_Inline engine;
  public boolean isRunning = false;
  public String title;
  /**
   * Divided by 10 and by 20 to get small pixel nudges in renderState; the default 20 gives 2 and
   * 1.
   */
  public int frameOffset = 20;
  /**
   * Screen size used for the off-screen buffer, full-screen fills and centring; `screenWidth - 100
   * >> 1` parses as (screenWidth - 100) >> 1 because shift binds looser than subtraction.
   */
  public int screenWidth = 240;
  public int screenHeight = 320;
  public int panelHeight = 204;
  /**
   * Created on the first render of a drawn state with the screen size at that moment, and never
   * resized afterwards.
   */
  public Image backgroundImage;
  public Graphics graphics;
  public Graphics graphics2;
  public int offsetX;
  public int offsetY2;
  public int baseX2;
  public int speed;
  public boolean darkMode;
  public boolean[] achieved;
  /**
   * Indexed by speed; when flip is 1, entry [0] is subtracted from every tile x and entry [1]
   * added to every tile y in state 4.
   */
  public int[][] offsets2;
  /**
   * Acts both as the number of extra tiles per row and as the multiplier on the offsets2 shift, so
   * 0 draws the base rows unshifted.
   */
  public byte flip;
  public int camX;
  public int camY;
  public Image[] iconImages;
  public Image[] icons;
  public Image[] tileImages;
  public Image[] buttonImages;
  public Font normalFont;
  public Font boldFont;
  /**
   * In the code shown it only gates loading /back.png for state 4 and is cleared once that load
   * succeeds.
   */
  public boolean musicOn;

  /**
   * With the default 240x320 screen the box is 120x60 at x ((240-100)>>1)-10 = 60, y (320-60)>>1 =
   * 130. That is ten pixels further left and twenty wider than drawNarrowDialog, while the two
   * strings sit at the same positions.
   */
  private void drawWideDialog() {
    drawSelectedBox((screenWidth - 100 >> 1) - 10, screenHeight - 60 >> 1, 120, 60);
    drawText(this.graphics, readString(14), (screenWidth - 100 >> 1) + 6, (screenHeight - 60 >> 1) + 10, 17);
    drawText(this.graphics, readString(15), (screenWidth - 100 >> 1) + 5, (screenHeight - 60 >> 1) + 30, 17);
  }

  // Renders the given state into the off-screen buffer, then copies it to the screen.
  private void renderState(int state) {
    // States 0, 1 and 30 draw nothing here and leave the screen untouched; every other state ends
    // by copying the buffer to the canvas.
    if (state != 0
        && state != 1
        && state != 30) {
      if (backgroundImage == null) {
        backgroundImage = Image.createImage(screenWidth, screenHeight);
        graphics2 = backgroundImage.getGraphics();
      }
      setScreenClip(graphics2);
      int city;

      if (state == 4) {
        // The camera offset shifts every tile drawn in this branch and is undone before the branch
        // ends.
        graphics2.translate(camX, camY);
        try {
          // /back.png goes into a one-element tileImages only when no images are loaded and
          // musicOn is set; an exception skips clearing musicOn, so the load is tried again on the
          // next render.
          if (tileImages == null && musicOn) {
            tileImages = new Image[1];
            tileImages[0] = Image.createImage("/back.png");
            musicOn = false;
          }
        } catch (Exception ex) {
        }
        if (darkMode) {
          graphics2.setColor(6183263);
        } else {
          graphics2.setColor(2825824);
        } 
        graphics2.fillRect(0, 0, screenWidth, screenHeight);
        if (darkMode) {
          // Staircase rows of 22x22 tiles use source (22,70) in dark mode. Each row starts 44 px
          // left of and 22 px below the one above, so with flip 0 the rows of 2, 4 and 6 tiles all
          // end at x 176 (132+2*22, 88+4*22, 44+6*22). flip 1 adds one tile per row, a single tile
          // at (154,77) on top, and the offsets2 shift.
          if (flip == 1) {
            drawScaledSprite(
                graphics2, 154, 77 + (flip * offsets2[speed][1]), tileImages[0], 22, 70, 22, 22);
          }
          for (city = 0; city < 2 + flip; city++) {
            drawScaledSprite(
                graphics2,
                132 + (city * 22) - (flip * offsets2[speed][0]),
                99 + (flip * offsets2[speed][1]),
                tileImages[0],
                22,
                70,
                22,
                22);
          }
          for (city = 0; city < 4 + flip; city++) {
            drawScaledSprite(
                graphics2,
                88 + (city * 22) - (flip * offsets2[speed][0]),
                121 + (flip * offsets2[speed][1]),
                tileImages[0],
                22,
                70,
                22,
                22);
          }
          for (city = 0; city < 6 + flip; city++) {
            drawScaledSprite(
                graphics2,
                44 + (city * 22) - (flip * offsets2[speed][0]),
                143 + (flip * offsets2[speed][1]),
                tileImages[0],
                22,
                70,
                22,
                22);
          }
        } else {
          // Same layout as the dark branch; only the source column (66 instead of 22) differs.
          if (flip == 1) {
            drawScaledSprite(
                graphics2, 154, 77 + (flip * offsets2[speed][1]), tileImages[0], 22, 70, 22, 22);
          }
          for (city = 0; city < 2 + flip; city++) {
            drawScaledSprite(
                graphics2,
                132 + (city * 22) - (flip * offsets2[speed][0]),
                99 + (flip * offsets2[speed][1]),
                tileImages[0],
                66,
                70,
                22,
                22);
          }
          for (city = 0; city < 4 + flip; city++) {
            drawScaledSprite(
                graphics2,
                88 + (city * 22) - (flip * offsets2[speed][0]),
                121 + (flip * offsets2[speed][1]),
                tileImages[0],
                66,
                70,
                22,
                22);
          }
          for (city = 0; city < 6 + flip; city++) {
            drawScaledSprite(
                graphics2,
                44 + (city * 22) - (flip * offsets2[speed][0]),
                143 + (flip * offsets2[speed][1]),
                tileImages[0],
                66,
                70,
                22,
                22);
          }
        } 
        // Larger 44x41 tiles climb to the right: tile i sits at x 44i, y 5-22i, so the second
        // lands at (44,-17), partly above the buffer unless camY moves it down.
        for (city = 0; city < 2 + flip; city++) {
          int city0 = city * 44;
          int city1 = 5 - (city * 22);
          if (darkMode) {
            drawScaledSprite(
                graphics2,
                city0 - (flip * offsets2[speed][0]),
                city1 + (flip * offsets2[speed][1]),
                tileImages[0],
                0,
                0,
                44,
                41);
          } else {
            drawScaledSprite(
                graphics2,
                city0 - (flip * offsets2[speed][0]),
                city1 + (flip * offsets2[speed][1]),
                tileImages[0],
                44,
                0,
                44,
                41);
          }
        }
        // Second band of 44x51 tiles from source row 41, starting at y 114 and likewise rising 22
        // px per 44 px step.
        for (city = 0; city < 4 + flip; city++) {
          int city2 = city * 44;
          int city3 = 114 - (city * 22);
          if (darkMode) {
            drawScaledSprite(
                graphics2,
                city2 - (flip * offsets2[speed][0]),
                city3 + (flip * offsets2[speed][1]),
                tileImages[0],
                0,
                41,
                44,
                51);
          } else {
            drawScaledSprite(
                graphics2,
                city2 - (flip * offsets2[speed][0]),
                city3 + (flip * offsets2[speed][1]),
                tileImages[0],
                44,
                41,
                44,
                51);
          }
        }
        // translate accumulates on a Graphics, so without undoing it the next frame's translate
        // would add to this one.
        graphics2.translate(-camX, -camY);
      } else if (state == 20
          || state == 21
          || state == 2
          || state == 3
          || state == 10
          || state == 11
          || state == 13
          || state == 15
          || state == 12) {
        // Shared backdrop for menu-like states: black fill, tileImages[1] at the top-left and
        // tileImages[0] flush with the bottom edge. State 12 also falls into the panel drawing in
        // the second chain below.
        loadImages(0);
        graphics2.setColor(0);
        graphics2.fillRect(0, 0, screenWidth, screenHeight);
        setScreenClip(graphics2);
        graphics2.drawImage(tileImages[1], 0, 0, 20);
        graphics2.drawImage(tileImages[0], 0, screenHeight - tileImages[0].getHeight(), 20);
        setScreenClip(graphics2);
        if (state == 0 || state == 1) {
          graphics2.drawImage(icons[1], 55, 20 + baseX2, 20);
        }
        // State 15 adds a 20 px bar with light top/left and dark bottom/right edges for a raised
        // look, plus two black fields 56 and 100 px wide.
        if (state == 15) {
          setScreenClip(graphics2);
          graphics2.setColor(8947848);
          graphics2.fillRect(0, 0, screenWidth, 20);
          graphics2.setColor(10865398);
          graphics2.drawLine(0, 0, screenWidth, 0);
          graphics2.drawLine(0, 0, 0, 19);
          graphics2.setColor(4473924);
          graphics2.drawLine(0, 19, screenWidth, 19);
          graphics2.drawLine(screenWidth - 1, 1, screenWidth - 1, 19);
          graphics2.setColor(0);
          graphics2.fillRect(3, 3, 56, 13);
          graphics2.fillRect(62, 3, 100, 13);
          loadHalfImages();
        } else if (state == 20) {
          loadImages(20);
        } else if (state == 21) {
          loadImages(20);
        }
      }
      // Separate chain from the one above, so a state can get a backdrop there and more drawing
      // here. States 5 to 8 share a striped background with tileImages[0] centred at y 44 and a
      // bottom-left softkey; only the sprite row at y 210 differs.
      if (state == 5 || state == 6 || state == 7 || state == 8) {
        loadImages(4);
        drawStripedBox(graphics2, 0, 0, screenWidth, screenHeight);
        graphics2.drawImage(tileImages[0], screenWidth - tileImages[0].getWidth() >> 1, 44, 0);
        setScreenClip(graphics2);
        graphics2.setFont(boldFont);
        graphics2.setColor(16777215);
        if (state != 5) {
          if (state == 6) {
            setScreenClip(graphics2);
            // In state 6 the last sprite loses frameOffset/10 rows, drawing 19 high with the
            // default 20.
            drawScaledSprite(graphics2, 52, 210, iconImages[1], 122, 21, 9, 21);
            drawScaledSprite(graphics2, 84, 210, iconImages[1], 134, 21, 8, 21);
            drawScaledSprite(graphics2, 109, 210, iconImages[1], 145, 21, 15, 21);
            drawScaledSprite(graphics2, 141, 210, iconImages[1], 21, 21, 21, 21 - (frameOffset / 10));
          } else if (state == 7) {
            // In state 7 the first sprite moves right by frameOffset/10, to x 47 by default.
            drawScaledSprite(graphics2, 45 + (frameOffset / 10), 210, iconImages[1], 105, 21, 14, 21);
            drawScaledSprite(graphics2, 77, 210, iconImages[1], 63, 21, 21, 21);
            drawScaledSprite(graphics2, 109, 210, iconImages[1], 84, 21, 20, 21);
            drawScaledSprite(graphics2, 141, 210, iconImages[1], 42, 21, 21, 21);
          } else if (state == 8) {
            drawScaledSprite(graphics2, 77, 210, iconImages[1], 0, 21, 21, 21);
            drawScaledSprite(graphics2, 109, 210, iconImages[1], 127, 0, 21, 21);
            drawScaledSprite(graphics2, 141, 210, iconImages[1], 84, 0, 21, 21);
            drawScaledSprite(graphics2, 173, 210, iconImages[1], 105, 0, 21, 21);
          }
        }
        graphics.setFont(normalFont);
        setScreenClip(graphics2);
        // Softkey sprite 21x7 in the bottom-left corner (y 313 on a 320 screen), with string 249
        // above it at y 320-12-20/20 = 307.
        drawScaledSprite(graphics2, 0, screenHeight - 7, buttonImages[0], 65, 19, 21, 7);
        drawText(graphics2, readString(249), 7, screenHeight - 12 - (frameOffset / 20), 20);
      } else if (state == 9) {
        // State 9 uses the same backdrop and softkey with image set 3 and no sprite row.
        loadImages(3);
        drawStripedBox(graphics2, 0, 0, screenWidth, screenHeight);
        graphics2.drawImage(tileImages[0], screenWidth - tileImages[0].getWidth() >> 1, 44, 0);
        drawScaledSprite(graphics2, 0, screenHeight - 7, buttonImages[0], 65, 19, 21, 7);
        drawText(graphics2, readString(249), 7, screenHeight - 12 - (frameOffset / 20), 20);
      } else if (state == 12) {
        // The clip confines the panel to its 120x126 rectangle at (offsetX, offsetY2).
        graphics2.setClip(offsetX, offsetY2, 120, 126);
        graphics2.setColor(8487297);
        graphics2.fillRect(offsetX, offsetY2, 120, 126);
        graphics2.setColor(16494429);
        graphics2.fillRect(6 + offsetX, 25 + offsetY2, 108, 96);
        graphics2.setColor(0);
        drawText(graphics2, readString(198), 60 + offsetX, 5 + offsetY2, 17);
        graphics2.drawLine(offsetX, offsetY2, 120 + offsetX, offsetY2);
        graphics2.drawLine(offsetX, offsetY2, offsetX, 126 + offsetY2);
        // Seven 14 px rows are drawn with black outlines, then white outlines one pixel up and
        // left, which gives each row a bevelled edge. The last row ends at 24+7*14 = 122, inside
        // the 126 px panel.
        for (city = 0; city < 7; city++) {
          int city4 = (city * 14) + 24;
          graphics2.setColor(0);
          graphics2.drawRect(5 + offsetX, city4 + offsetY2, 110, 14);
        }
        for (city = 0; city < 7; city++) {
          int city5 = (city * 14) + 23;
          graphics2.setColor(16777215);
          graphics2.drawRect(4 + offsetX, city5 + offsetY2, 110, 14);
        }
        // The clip goes back to the full screen before the bottom strip; otherwise the strip would
        // be cut to the panel.
        setScreenClip(graphics2);
        graphics2.setColor(0);
        graphics2.fillRect(0, screenHeight - 10, screenWidth, 10);
        drawScaledSprite(graphics2, 0, screenHeight - 7, buttonImages[0], 65, 19, 21, 7);
        drawText(graphics2, readString(249), 7, screenHeight - 12 - (frameOffset / 20), 20);
        // The right softkey with string 252 appears only once achieved[3] is set.
        if (achieved[3]) {
          drawScaledSprite(graphics2, screenWidth - 7, screenHeight - 7, buttonImages[0], 44, 5, 15, 7);
          drawText(graphics2, readString(252), screenWidth - 18, screenHeight - 12, 20);
        }
        loadHalfImages();
      }
      // The finished buffer is copied to the canvas at the origin with anchor 20, top-left.
      setScreenClip(graphics);
      graphics.drawImage(backgroundImage, 0, 0, 20);
    }
  }

  private void drawNarrowDialog() {
    // Same centring as drawWideDialog: a 100x60 box at (70,130) for a 240x320 screen, drawn
    // directly on graphics.
    drawSelectedBox(screenWidth - 100 >> 1, screenHeight - 60 >> 1, 100, 60);
    drawText(this.graphics, readString(238), (screenWidth - 100 >> 1) + 6, (screenHeight - 60 >> 1) + 10, 17);
    drawText(this.graphics, readString(239), (screenWidth - 100 >> 1) + 5, (screenHeight - 60 >> 1) + 30, 17);
  }
}
