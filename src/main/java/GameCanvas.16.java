/*
 * Runs an MIDP game canvas that handles screen show/hide events, plays a piece-by-piece logo
 * animation, and lays out and draws bitmap-font text from a packed resource. Text flows from
 * loadTextFile into textData, then getText decodes single entries, wrapText splits them into
 * textLines, and prepareText or prepareAboutText compute paging values from that list. drawString
 * renders a line glyph by glyph from fontImage, using the same row/column layout that
 * getGlyphIndex produces. The logo uses initLogo, then loadLogoImages, then repeated updateLogo
 * and drawLogo calls, and finally freeLogo. showNotify and hideNotify branch on gameState and
 * share the pause and key fields, so the two must stay consistent.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas
extends Canvas
implements Runnable {
    public X_Inline midlet;
    public boolean started = false;
    public String appName;
    public String appVersion;
    public SoundPlayer sound;
    public int screenWidth = 240;
    public int screenHeight = 320;
    public int textAreaHeight = 204;
    public int textAreaWidth = 176;
    /**
     * Computed once from the initial field values (320 - 204 = 116); later changes to screenHeight
     * or textAreaHeight do not update it.
     */
    public int textAreaOffset = screenHeight - textAreaHeight;
    public Graphics canvasGraphics;
    public byte subState;
    public int gameState;
    public int heldKeys;
    public int pressedKeys;
    public int[][] dataTable;
    public int[] tableX;
    public int[] tableY;
    public int[] tableZ;
    public byte menuStep;
    public int menuId;
    public int savedPressedKeys;
    public byte pauseState;
    public int scrollPages;
    public int linesPerPage;
    public static String currentLine = null;
    /**
     * Shared by all instances; wrapText appends to it, so it must already exist before any prepare
     * method runs.
     */
    public static Vector textLines;
    public int lineCount;
    /**
     * Holds the whole text resource; getText reads both its offset table and its string bytes from
     * this array.
     */
    private byte[] textData;
    public int textTop;
    public Image fontImage;
    public byte[] slotTypes;
    public byte slotIndex;
    public byte selectedItem;
    public byte lastKey;
    public int dialogType;
    public int resumeMode;
    public int[] values;
    public int soundVolume;
    public int keyRepeatCount;
    public boolean needsFullRepaint;
    public boolean cancelPressed;
    public boolean confirmPressed;
    public boolean suspended;
    public boolean visible;
    public InputStream resourceStream;
    public Image[] images;
    public boolean hiddenInGame;
    public boolean pauseRequested;
    public int savedHeldKeys;
    public boolean pauseShown;
    public Image[] logoImages;
    /**
     * Parallel to logoImages: entry i is the top-left position of piece i.
     */
    public int[] logoX;
    public int[] logoY;
    public int logoCenterX;
    public int logoCenterY;

    /**
     * Restores state when the canvas becomes visible again, with a different resume action for
     * each gameState.
     */
    public final void showNotify() {
        if (gameState == 0) {
            gameState = 0;
            subState = 0;
            needsFullRepaint = true;
        } else if (gameState == 4) {
            if (menuId == 18 && menuStep == 0) {
                menuId = 18;
                menuStep = 5;
                confirmPressed = false;
                cancelPressed = false;
            }
        } else if (gameState != 10 && gameState != 13) {
            if (gameState == 15) {
                resetScreen(0);
                // With resumeMode 1 a pending pause is kept; any other mode drops the selection
                // and both pause flags.
                if (resumeMode != 1) {
                    selectedItem = -1;
                    pauseRequested = false;
                    pauseShown = false;
                } else {
                    pauseRequested = true;
                }
            } else if (soundVolume > 0 && sound.currentTrack != -1 && !suspended) {
                sound.play(sound.currentTrack, true);
            }
        } else {
            // A pause request from hideNotify is dropped only for dialog type 3, and the selection
            // is cleared only when the current slot has type 5.
            if (pauseRequested && dialogType == 3) {
                pauseRequested = false;
                pauseShown = false;
                if (slotTypes[slotIndex] == 5) {
                    selectedItem = -1;
                }
            }
            resetScreen(0);
        }
        visible = true;
    }

    /**
     * Freezes input and requests a pause when the canvas is hidden; sound is stopped in every
     * state.
     */
    public final void hideNotify() {
        if (gameState == 4) {
            // Keys are saved only on the first hide, so a second hide while suspended cannot
            // overwrite them with the zeros set below.
            if (!suspended) {
                savedHeldKeys = heldKeys;
                savedPressedKeys = pressedKeys;
            }
            suspended = true;
            heldKeys = 0;
            keyRepeatCount = 0;
            pressedKeys = 0;
            lastKey = 0;
            pauseState = 12;
            pauseRequested = true;
            hiddenInGame = true;
        } else if (gameState == 10 || gameState == 13 || gameState == 15) {
            pauseRequested = true;
            selectedItem = -1;
            pauseShown = true;
        }
        sound.stop(false);
    }

    /**
     * The 13 slots match the pieces placed by updateLogo; each starts at (-20, -20) until its
     * frame places it.
     */
    private void initLogo() {
        logoImages = new Image[13];
        logoX = new int[13];
        logoY = new int[13];
        for (int index = 0; index < 13; index++) {
            logoX[index] = -20;
            logoY[index] = -20;
        }
    }

    /**
     * Slots 0 to 7 load /logo0.png through /logo7.png by index; slots 8 to 12 use fixed names, and
     * slots 9 and 10 share one file. Any load failure is swallowed, and the slots after it stay
     * null.
     */
    private void loadLogoImages() {
        try {
            for (int index = 0; index < 8; index++) {
                logoImages[index] = Image.createImage(new StringBuffer("/logo").append(Integer.toString(index)).append(".png")
                        .toString());
            }
            logoImages[8] = Image.createImage("/logo11.png");
            logoImages[9] = Image.createImage("/logo9.png");
            logoImages[10] = Image.createImage("/logo9.png");
            logoImages[11] = Image.createImage("/logo8.png");
            logoImages[12] = Image.createImage("/logo10.png");
        } catch (Exception e) {
        }
    }

    /**
     * Drops the references so the images can be collected; updateLogo and drawLogo must not run
     * after this.
     */
    private void freeLogo() {
        logoImages = null;
        logoX = null;
        logoY = null;
    }

    // Moves the logo pieces into place for the given animation frame.
    private void updateLogo(int frame) {
        // Positions persist between calls, so frames must be stepped in order. Frames 0, 1, 6, 7
        // and anything above 23 change nothing. Every coordinate is relative to logoCenterX and
        // logoCenterY, which must be set first.
        switch (frame) {
            case 2:
                logoX[0] = logoCenterX - 6;
                logoY[0] = logoCenterY - 14;
                return;
            case 3:
                logoX[1] = logoCenterX - 16;
                logoY[1] = logoCenterY - 6;
                return;
            case 4:
                logoX[2] = logoCenterX - 27;
                logoY[2] = logoCenterY + 3;
                return;
            case 5:
                logoX[3] = logoCenterX - 39;
                logoY[3] = logoCenterY + 14;
                return;
            // Frames 2 to 5 and 8 to 11 each drop one of pieces 0 to 7 straight into its final
            // spot.
            case 8:
                logoX[4] = logoCenterX - 20;
                logoY[4] = logoCenterY - 15;
                return;
            case 9:
                logoX[5] = logoCenterX - 19;
                logoY[5] = logoCenterY - 9;
                return;
            case 10:
                logoX[6] = logoCenterX - 15;
                logoY[6] = logoCenterY - 2;
                return;
            case 11:
                logoX[7] = logoCenterX - 7;
                logoY[7] = logoCenterY + 5;
                return;
            // Pieces 8 to 11 slide over several frames. Piece 8 starts at y+98 and climbs to y-7
            // by frame 16, while piece 9 descends from y-108 to y-7 by frame 17.
            case 12:
                logoX[8] = logoCenterX - 75;
                logoY[8] = logoCenterY + 98;
                return;
            case 13:
                logoX[8] = logoCenterX - 66;
                logoY[8] = logoCenterY + 64;
                logoX[9] = logoCenterX - 6;
                logoY[9] = logoCenterY - 108;
                return;
            case 14:
                logoX[8] = logoCenterX - 58;
                logoY[8] = logoCenterY + 30;
                logoX[9] = logoCenterX - 14;
                logoY[9] = logoCenterY - 75;
                logoX[10] = logoCenterX - 24;
                logoY[10] = logoCenterY + 98;
                return;
            case 15:
                logoX[8] = logoCenterX - 53;
                logoY[8] = logoCenterY + 9;
                logoX[9] = logoCenterX - 22;
                logoY[9] = logoCenterY - 41;
                logoX[10] = logoCenterX - 16;
                logoY[10] = logoCenterY + 64;
                logoX[11] = logoCenterX + 35;
                logoY[11] = logoCenterY - 108;
                return;
            case 16:
                logoX[8] = logoCenterX - 49;
                logoY[8] = logoCenterY - 7;
                logoX[9] = logoCenterX - 27;
                logoY[9] = logoCenterY - 23;
                logoX[10] = logoCenterX - 7;
                logoY[10] = logoCenterY + 30;
                logoX[11] = logoCenterX + 27;
                logoY[11] = logoCenterY - 75;
                return;
            case 17:
                logoX[9] = logoCenterX - 31;
                logoY[9] = logoCenterY - 7;
                logoX[10] = logoCenterX - 2;
                logoY[10] = logoCenterY + 9;
                logoX[11] = logoCenterX + 19;
                logoY[11] = logoCenterY - 41;
                return;
            case 18:
                logoX[10] = logoCenterX + 2;
                logoY[10] = logoCenterY - 7;
                logoX[11] = logoCenterX + 14;
                logoY[11] = logoCenterY - 23;
                return;
            case 19:
                logoX[11] = logoCenterX + 10;
                logoY[11] = logoCenterY - 7;
                return;
            // Piece 12 enters at x+79 and jumps to x+32 on the next frame, keeping y-7.
            case 20:
                logoX[12] = logoCenterX + 79;
                logoY[12] = logoCenterY - 7;
                return;
            case 21:
                logoX[12] = logoCenterX + 32;
                return;
            // Frame 22 moves every piece 3 px left of its settled x, for example piece 0 from -6
            // to -9. Y values are untouched.
            case 22:
                logoX[0] = logoCenterX - 9;
                logoX[1] = logoCenterX - 19;
                logoX[2] = logoCenterX - 30;
                logoX[3] = logoCenterX - 42;
                logoX[4] = logoCenterX - 23;
                logoX[5] = logoCenterX - 22;
                logoX[6] = logoCenterX - 18;
                logoX[7] = logoCenterX - 10;
                logoX[8] = logoCenterX - 52;
                logoX[9] = logoCenterX - 34;
                logoX[10] = logoCenterX - 1;
                logoX[11] = logoCenterX + 7;
                logoX[12] = logoCenterX + 24;
                return;
            // Frame 23 moves every piece 2 px back right, so most end 1 px left of where they
            // settled. Piece 12 ends at +26, 6 px left of its +32.
            case 23:
                logoX[0] = logoCenterX - 7;
                logoX[1] = logoCenterX - 17;
                logoX[2] = logoCenterX - 28;
                logoX[3] = logoCenterX - 40;
                logoX[4] = logoCenterX - 21;
                logoX[5] = logoCenterX - 20;
                logoX[6] = logoCenterX - 16;
                logoX[7] = logoCenterX - 8;
                logoX[8] = logoCenterX - 50;
                logoX[9] = logoCenterX - 32;
                logoX[10] = logoCenterX + 1;
                logoX[11] = logoCenterX + 9;
                logoX[12] = logoCenterX + 26;
                break;
            default:
                break;
        }
    }

    /**
     * Clears the whole canvas to white and resets the clip, then draws all 13 pieces with anchor
     * 20 (TOP|LEFT). Every slot must hold an image.
     */
    private void drawLogo() {
        canvasGraphics.setColor(255, 255, 255);
        canvasGraphics.fillRect(0, 0, getWidth(), getHeight());
        canvasGraphics.setClip(0, 0, getWidth(), getHeight());
        for (int index = 0; index < 13; index++) {
            canvasGraphics.drawImage(logoImages[index], logoX[index], logoY[index], 20);
        }
    }

    /**
     * Wraps text entries first to last into textLines, clearing the list only for the first entry,
     * then derives paging values.
     */
    private void prepareText(int first, int last, int margin, int areaHeight, int lineHeight) {
        for (int index = first; index <= last; index++) {
            if (index == first) {
                wrapText(textLines, getText(index), textAreaWidth - margin, true);
            } else {
                wrapText(textLines, getText(index), textAreaWidth - margin, false);
            }
        }
        lineCount = textLines.size();
        // Integer division, for example 25 lines at height 12 in a 180 px area gives 300 / 180 = 1
        // page and 15 lines per page.
        scrollPages = lineCount * lineHeight / areaHeight;
        linesPerPage = areaHeight / lineHeight;
        // Centres the page inside textAreaHeight: with the numbers above, (204 - 12 - 180) / 2 - 2
        // = 4.
        textTop = (textAreaHeight - lineHeight - linesPerPage * lineHeight) / 2 - 2;
        if (first >= 126 && first <= 141 || first >= 166 && first <= 174 || first >= 208 && first <= 211) {
            textTop += textAreaOffset;
        }
        // Entries 208 to 211 also match the check above, so they get both shifts: 116 + 130.
        if (first >= 208 && first <= 215) {
            textTop += 130;
        }
        // Applied last, so this fixed top overrides any earlier value for entries 240 to 248.
        if (first >= 240 && first <= 248) {
            textTop = 20;
        }
    }

    /**
     * Puts two header lines (appName, then "ver " plus appVersion) before the entries. The headers
     * are wrapped to the full screen width minus 10 and centred on screenHeight rather than the
     * text area.
     */
    private void prepareAboutText(int first, int last, int margin, int areaHeight, int lineHeight) {
        wrapText(textLines, appName, screenWidth - 10, true);
        wrapText(textLines, new StringBuffer("ver ").append(appVersion).toString(), screenWidth - 10, false);
        for (int index = first; index <= last; index++) {
            currentLine = getText(index);
            wrapText(textLines, currentLine, screenWidth - margin, false);
        }
        lineCount = textLines.size();
        scrollPages = lineCount * lineHeight / areaHeight;
        linesPerPage = areaHeight / lineHeight;
        textTop = (screenHeight - lineHeight - linesPerPage * lineHeight) / 2 - 2;
    }

    /**
     * The resource is opened twice: the first pass only counts bytes to size textData, and the
     * second fills it.
     */
    private void loadTextFile(String name) {
        try {
            resourceStream = getClass()
                    .getResourceAsStream(new StringBuffer(String.valueOf(name)).append(".ptf").toString());
            int size = 0;
            while (resourceStream.read() != -1) {
                size++;
            }
            resourceStream = getClass()
                    .getResourceAsStream(new StringBuffer(String.valueOf(name)).append(".ptf").toString());
            textData = new byte[size];
            resourceStream.read(textData);
            resourceStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            textData = new byte[1];
            textData[0] = 10;
        }
    }

    // The text file starts with a table of little-endian offsets; each entry is UTF-8 text.
    private String getText(int index) {
        // Entry i's start is at table position 2 + 2i and its end is the next entry's start. For
        // example, index 3 reads bytes 8 to 9 and 10 to 11.
        int tablePos = 2 + index * 2;
        int start = textData[tablePos] & 0xff | (textData[tablePos + 1] & 0xff) << 8;
        int end = textData[tablePos + 2] & 0xff | (textData[tablePos + 3] & 0xff) << 8;
        String text = null;
        try {
            int length = end - start;
            // readUTF expects a 2-byte big-endian length before the bytes, so one is built in
            // front of a copy. A 10-byte entry gets the prefix 0x00, 0x0A.
            byte[] buffer = new byte[length + 2];
            buffer[0] = (byte) (length >> 8 & 0xff);
            buffer[1] = (byte) (length & 0xff);
            System.arraycopy(textData, start, buffer, 2, length);
            ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer, 0, buffer.length);
            DataInputStream dataStream = new DataInputStream(byteStream);
            text = dataStream.readUTF();
        } catch (Exception e) {}
        return text;
    }

    // Returns the glyph position in the font image: row in the high byte, column in the low byte.
    private static int getGlyphIndex(char c) {
        // Each mapped range covers 32 characters. For example, 'A' (65) gives row 1, column 1,
        // which returns 257, and U+20AC gives row 6, column 12.
        int column = 0;
        int row = 0;
        int offset = 0;
        if (c >= ' ' && c <= '?') {
            column = c - 32;
            row = 0;
        } else if (c >= '@' && c <= '_') {
            column = c - 64;
            row = 1;
        } else if (c >= '`' && c <= '\u007f') {
            column = c - 96;
            row = 2;
        } else if (c >= '\u00a0' && c <= '\u00bf') {
            column = c - 160;
            row = 3;
        } else if (c >= '\u00c0' && c <= '\u00df') {
            column = c - 192;
            row = 4;
        } else if (c >= '\u00e0' && c <= '\u00ff') {
            column = c - 224;
            row = 5;
        } else if (c >= '\u20a0' && c <= '\u20bf') {
            column = c - 8352;
            row = 6;
        }
        // Characters outside every range fall through with row 0 and column 0, the same cell as a
        // space.
        return (row << 8) + column;
    }

    /**
     * Measures in fixed steps rather than image widths, for example "A@b" is 6 + 3 + 6 = 15.
     */
    private int getTextWidth(String text) {
        int length = text.length();
        char[] chars = new char[length];
        text.getChars(0, length, chars, 0);
        int width = 0;
        int unusedColumn = 0;
        int unusedRow = 0;
        for (int index = 0; index < length; index++) {
            int column = getGlyphIndex(chars[index]) & 0xff;
            int row = getGlyphIndex(chars[index]) >> 8;
            if (column == 0 && row == 1) {
                width += 3;
            } else {
                width += 6;
            }
        }
        return width;
    }

    /**
     * Greedy word wrap: lineEnd tracks the last space at which the text still fits, and each
     * emitted line runs from lineStart to there. Text must not be null, and an empty string adds
     * one empty line.
     */
    private void wrapText(Vector lines, String text, int maxWidth, boolean clear) {
        if (clear) {
            lines.removeAllElements();
        }
        int lineStart = 0;
        int lineEnd = 0;
        // Trace for "ab cd ef" at width 30: "ab" fits, but "ab cd" is 30 and not under the limit,
        // so "ab" is emitted. Then " cd" and " ef" follow, and later lines keep their leading
        // space.
        while (lineStart <= text.length()) {
            int spaceIndex = text.indexOf(" ", lineEnd + 1);
            String candidate;
            if (spaceIndex < 0) {
                spaceIndex = text.length() + 1;
                candidate = text.substring(lineStart);
            } else {
                candidate = text.substring(lineStart, spaceIndex);
            }
            // A found space that still fits only extends the line, and the loop looks for the next
            // space.
            if (getTextWidth(candidate) < maxWidth && spaceIndex <= text.length()) {
                lineEnd = spaceIndex;
                continue;
            }
            // With no further space the remainder fits, so lineEnd moves past the end. The next
            // branch then emits the remainder, and the loop ends.
            if (getTextWidth(candidate) < maxWidth) {
                lineEnd = spaceIndex;
            }
            if (lineEnd > text.length()) {
                lines.addElement(text.substring(lineStart));
            } else {
                lines.addElement(text.substring(lineStart, lineEnd));
            }
            // The next line begins at the breaking space, which is why continuation lines start
            // with one.
            lineStart = lineEnd;
        }
    }

    /**
     * Draws with 5x7 glyph cells from fontImage at a 6 px pitch. Anchor 17 (HCENTER|TOP) centres
     * on screenWidth and ignores x, for example "Hi" gives (240 - 12) >> 1 = 114.
     */
    private void drawString(Graphics graphics, String text, int x, int y, int anchor) {
        int index = 0;
        if (text == null) {
            return;
        }
        int length = text.length();
        int unusedWidth = 0;
        int unusedHeight = 0;
        int drawX;
        int drawY;
        if (anchor == 17) {
            drawX = screenWidth - length * 6 >> 1;
            drawY = y;
        } else if (anchor == 20) {
            drawX = x;
            drawY = y;
        } else {
            drawX = x;
            drawY = y;
        }
        // Together with the +4 below, each glyph is drawn 5 px under the requested y.
        drawY++;
        int unusedCount = 0;
        for (; index < length; index++) {
            char ch = text.charAt(index);
            int glyph = getGlyphIndex(ch);
            // The source cell sits at column * 5 and row * 7, so 'H' (row 1, column 8) is read
            // from (40, 7).
            drawRegion(graphics, drawX + index * 6, drawY + 4, fontImage, (glyph & 0xff) * 5, (glyph >> 8) * 7, 5, 7);
        }
        restoreClip(graphics);
    }
}
