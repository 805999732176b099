/*
 * Loads the board and cursor pictures once and cuts five small time-bar segment images from the
 * board picture. It hands images out by numeric ID: 900 gives the board, 901 the cursor and 1001
 * to 1005 the segments, while any other ID gives null. The second getImage argument is not used.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class ImageBank {
    private int cellWidth;
    private int cellHeight;
    private Image boardImage;
    private Image cursorImage;
    private Image timeBarLevel1;
    private Image timeBarLevel2;
    private Image timeBarLevel3;
    private Image timeBarLevel4;
    private Image timeBarLevel5;

    public ImageBank() {
        try {
            // Running loadImages from the constructor means a subclass override runs before that
            // subclass's field initialisers; a failed board load is swallowed and leaves the
            // images null.
            loadImages();
        } catch (IOException e) {
        }
    }

    public Object getImage(int imageID, int challengeID) {
        switch (imageID) {
            case 900:
                return boardImage;
            case 901:
                return cursorImage;
            case 1001:
                return timeBarLevel1;
            case 1002:
                return timeBarLevel2;
            case 1003:
                return timeBarLevel3;
            case 1004:
                return timeBarLevel4;
            case 1005:
                return timeBarLevel5;
            default:
                return null;
        }
    }

    public void releaseImages() {
        boardImage = null;
        cursorImage = null;
        timeBarLevel1 = null;
        timeBarLevel2 = null;
        timeBarLevel3 = null;
        timeBarLevel4 = null;
        timeBarLevel5 = null;
    }

    protected void loadImages() throws IOException {
        cellWidth = 8;
        cellHeight = 6;
        boardImage = Image.createImage("/res/128x128.png");

        try {
            // The cursor picture is optional: if it fails, cursorImage stays null and the rest
            // still loads.
            cursorImage = Image.createImage("/res/128x128_curs.png");
        } catch (IOException e) {
        }

        // the time-bar segments are cut out of the board image
        timeBarLevel1 = Image.createImage(9, 4);
        Graphics g = timeBarLevel1.getGraphics();
        // Each 9x4 segment is taken 26 pixels down, at x = 28, 37, 46, 55 and 64 in turn, so the
        // sources are adjacent 9-pixel cells; levels 3 and 4 come before level 2 along that row.
        g.drawImage(boardImage, -28, -26, Graphics.TOP | Graphics.LEFT);
        timeBarLevel3 = Image.createImage(9, 4);
        g = timeBarLevel3.getGraphics();
        g.drawImage(boardImage, -37, -26, Graphics.TOP | Graphics.LEFT);
        timeBarLevel4 = Image.createImage(9, 4);
        g = timeBarLevel4.getGraphics();
        g.drawImage(boardImage, -46, -26, Graphics.TOP | Graphics.LEFT);
        timeBarLevel2 = Image.createImage(9, 4);
        g = timeBarLevel2.getGraphics();
        g.drawImage(boardImage, -55, -26, Graphics.TOP | Graphics.LEFT);
        timeBarLevel5 = Image.createImage(9, 4);
        g = timeBarLevel5.getGraphics();
        g.drawImage(boardImage, -64, -26, Graphics.TOP | Graphics.LEFT);
    }

    public final int getCellWidth() {
        return cellWidth;
    }

    public final int getCellHeight() {
        return cellHeight;
    }

    public abstract int getVariant();
}
