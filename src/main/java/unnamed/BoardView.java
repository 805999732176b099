/*
 * Paints the engine's chess board in 14-pixel squares, turned over by the player's colour so that
 * the local side sits at the bottom. paint takes the board, proposed move, cursor and any pending
 * promotion from the LocalPlayer engine, then draws the squares and letters, the two outlines, the
 * bar and the message box, in that order. Key presses go straight to the InputController, so
 * setInputController must be called before the first key arrives.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the board in plain colours with letters for the pieces; the local player's side is at the
 * bottom, so white sees row 0 there and black row 7.
 */
public final class BoardView extends BoardCanvas {
    private static final int SQUARE = 14;
    /**
     * Indexed by piece & 7, so codes 1 to 6 give P, R, B, N, Q and K; bit 8 only picks the drawing
     * colour, so 14 is drawn as a black K.
     */
    private static final String LETTERS = " PRBNQK";
    private InputController controller;

    public BoardView(Display display, boolean highlighted, GameEngine engine) {
        super(display, highlighted);
        this.setImages(new ImageBank() {
            public int getVariant() {
                return 0;
            }
        });
        this.setEngine(engine);
    }

    public final void setInputController(InputController controller) {
        this.controller = controller;
    }

    protected void keyPressed(int keyCode) {
        this.controller.keyPressed(this, keyCode);
    }

    /**
     * Column 0 is at the left for white and at the right for black; with boardX 0, white's column
     * 7 starts at 8 + 7 * 14 = 106.
     */
    private int squareX(int column, boolean white) {
        return this.boardX + 8 + (white ? column : 7 - column) * SQUARE;
    }

    /**
     * Row 0 is at the bottom for white (offset 4 + 98 = 102) and at the top for black (offset 4).
     */
    private int squareY(int row, boolean white) {
        return this.boardY + 4 + (white ? 7 - row : row) * SQUARE;
    }

    /**
     * The rectangle covering the squares (x1, y1) and (x2, y2), given as row and column; white is
     * true when white is at the bottom.
     */
    public int[] getMoveRegion(byte x1, byte y1, byte x2, byte y2, boolean white) {
        // The column bytes give x and the row bytes give y; for white, (1,4) to (3,4) yields
        // {boardX + 64, boardY + 60, 14, 42}.
        int left = Math.min(this.squareX(y1, white), this.squareX(y2, white));
        int top = Math.min(this.squareY(x1, white), this.squareY(x2, white));
        int right = Math.max(this.squareX(y1, white), this.squareX(y2, white)) + SQUARE;
        int bottom = Math.max(this.squareY(x1, white), this.squareY(x2, white)) + SQUARE;
        return new int[]{left, top, right - left, bottom - top};
    }

    /**
     * Both 3 and 4 read CHECKMATE, and both 107 and -10 read DRAW OFFERED.
     */
    protected String getStatusText(byte status) {
        switch (status) {
            case 101:
                return "CHECK";
            case 107:
            case -10:
                return "DRAW OFFERED";
            case 3:
            case 4:
                return "CHECKMATE";
            case 5:
                return "DRAW";
            default:
                return super.getStatusText(status);
        }
    }

    public void paint(Graphics g) {
        LocalPlayer player = (LocalPlayer) this.engine;
        // a disposed canvas has nothing left to paint
        if (player == null) {
            return;
        }
        ChessBoard chessBoard = player.getChessBoard();
        boolean white = player.getPlayerColor() == 127;
        g.setColor(0);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        this.paintBoard(g);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        // While a promotion is pending, the proposed move names the promoting square, and the loop
        // draws the piece currently offered there instead of the board's content.
        byte[] promoted = chessBoard.isPromotionPending() ? player.getProposedMove() : null;
        for (int row = 0; row < 8; ++row) {
            for (int column = 0; column < 8; ++column) {
                int x = this.squareX(column, white);
                int y = this.squareY(row, white);
                g.setColor((row + column) % 2 == 0 ? 0x5F7F4F : 0x9FBF8F);
                g.fillRect(x, y, SQUARE, SQUARE);
                byte piece = chessBoard.getBoard()[row][column];
                if (promoted != null && promoted[0] == row && promoted[1] == column) {
                    piece = chessBoard.currentPromotionPiece(player.getPlayerColor());
                }
                if (piece != 0) {
                    g.setColor((piece & 8) == 0 ? 0xFFFFFF : 0);
                    g.drawChar(LETTERS.charAt(piece & 7), x + SQUARE / 2, y + 1, Graphics.TOP | Graphics.HCENTER);
                }
            }
        }
        // The cursor outline is drawn after the proposed move's, so it covers it when both are on
        // one square.
        this.outline(g, chessBoard, player.getProposedMove(), 0xFF0000, white);
        this.outline(g, chessBoard, player.getCursor(), 0xFFFF00, white);
        if (this.highlighted) {
            this.paintTimeBar(g);
        } else {
            this.paintBar(g);
        }
        if (this.message != null) {
            // The box starts 42 pixels below the board's top at boardY + 4, so its 28 pixels cover
            // the middle two screen rows.
            int y = this.boardY + 46;
            g.setColor(0xFFFFFF);
            g.fillRect(this.boardX + 8, y, 112, 28);
            g.setColor(0);
            g.drawRect(this.boardX + 8, y, 111, 27);
            this.paintMessage(g, this.boardX + 8, y, 112, 28, 4, 8);
        }
    }

    private void outline(Graphics g, ChessBoard chessBoard, byte[] square, int color, boolean white) {
        if (square != null && chessBoard.isOnBoard(square[0], square[1])) {
            g.setColor(color);
            int x = this.squareX(square[1], white);
            int y = this.squareY(square[0], white);
            // drawRect covers width + 1 pixels, so these two rectangles make a two-pixel frame
            // inside the 14-pixel square.
            g.drawRect(x, y, SQUARE - 1, SQUARE - 1);
            g.drawRect(x + 1, y + 1, SQUARE - 3, SQUARE - 3);
        }
    }
}
