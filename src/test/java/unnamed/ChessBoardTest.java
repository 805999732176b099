/*
 * Checks ChessBoard's move rules one position at a time. play feeds four-number entries to
 * makeMove and keeps the last status, position builds a board holding only the two kings and the
 * listed pieces, and log prints the board's move log with Phone.describe. Piece codes follow
 * BoardView's letters: 1 to 6 for P, R, B, N, Q and K, plus 8 for black.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules as ChessBoard.makeMove applies them: 1 play on, 2 illegal, 0 promotion pending, 3
 * checkmate, 5 draw, 101 check, -10 draw offered. Rows and columns count from white's a1.
 */
public class ChessBoardTest {

    /** Plays moves, each four numbers, and returns the status of the last. */
    static byte play(ChessBoard board, int... moves) throws IllegalMoveException {
        byte status = 0;
        for (int i = 0; i < moves.length; i += 4) {
            status = board.makeMove((byte) moves[i], (byte) moves[i + 1], (byte) moves[i + 2], (byte) moves[i + 3]);
        }
        return status;
    }

    /** A board with the kings on e1 and h8 and the given pieces, each a row, a column and a code. */
    static ChessBoard position(int... pieces) {
        byte[][] squares = new byte[8][8];
        // The white king on e1 (code 6) and the black king on h8 (6 + 8 = 14).
        squares[0][4] = 6;
        squares[7][7] = 14;
        for (int i = 0; i < pieces.length; i += 3) {
            squares[pieces[i]][pieces[i + 1]] = (byte) pieces[i + 2];
        }
        ChessBoard board = new ChessBoard(false);
        board.setBoard(squares);
        return board;
    }

    static String log(ChessBoard board) {
        return Phone.describe((MoveMessage) board.getMoveLog());
    }

    @Test
    public void pawnsStepCaptureDiagonallyAndNeverBack() throws Exception {
        assertEquals(1, play(new ChessBoard(false), 1, 4, 3, 4));
        assertEquals(2, play(new ChessBoard(false), 1, 4, 4, 4));
        assertEquals(2, play(new ChessBoard(false), 1, 4, 2, 5));
        // A white pawn on e2 facing a black pawn (9) on e3 cannot step; with the black pawn on f3
        // instead, it may take it.
        assertEquals(2, play(position(1, 4, 1, 2, 4, 9), 1, 4, 2, 4));
        assertEquals(1, play(position(1, 4, 1, 2, 5, 9), 1, 4, 2, 5));
        assertEquals(2, play(position(2, 4, 1), 2, 4, 1, 4));
        assertEquals("the wrong side may not move", 2, play(new ChessBoard(false), 6, 4, 5, 4));
    }

    @Test
    public void piecesMoveTheirOwnWayAndStopAtPieces() throws Exception {
        assertEquals(1, play(new ChessBoard(false), 0, 1, 2, 2));
        assertEquals(2, play(new ChessBoard(false), 0, 1, 2, 1));
        assertEquals("blocked by its pawn", 2, play(new ChessBoard(false), 0, 0, 2, 0));
        // A lone white rook (2) on d4 goes up its file to d7 but not diagonally, and a white pawn
        // on d6 stops it.
        assertEquals(1, play(position(3, 3, 2), 3, 3, 6, 3));
        assertEquals(2, play(position(3, 3, 2), 3, 3, 4, 4));
        assertEquals(2, play(position(3, 3, 2, 5, 3, 1), 3, 3, 6, 3));
        // Bishop (3) and queen (5) from d4; d4-e6 is a knight's jump, which the queen cannot make.
        assertEquals(1, play(position(3, 3, 3), 3, 3, 6, 0));
        assertEquals(2, play(position(3, 3, 3), 3, 3, 5, 3));
        assertEquals(1, play(position(3, 3, 5), 3, 3, 3, 0));
        assertEquals(1, play(position(3, 3, 5), 3, 3, 0, 6));
        assertEquals(2, play(position(3, 3, 5), 3, 3, 5, 4));
        assertEquals(1, play(position(), 0, 4, 1, 3));
        assertEquals(2, play(position(), 0, 4, 2, 4));
        assertEquals("no capture of its own side", 2, play(position(3, 3, 5, 3, 5, 1), 3, 3, 3, 5));
    }

    @Test
    public void castlingMovesTheRookUnlessTheKingCrossesCheck() throws Exception {
        ChessBoard board = new ChessBoard(false);
        // e4 e5, Nf3 Nc6, Bc4 Bc5 clears f1 and g1; castling then leaves the king on g1 and the
        // rook on f1.
        play(board, 1, 4, 3, 4, 6, 4, 4, 4, 0, 6, 2, 5, 7, 1, 5, 2, 0, 5, 3, 2, 7, 5, 4, 2);
        assertEquals(1, play(board, 0, 4, 0, 6));
        assertEquals(6, board.getBoard()[0][6]);
        assertEquals(2, board.getBoard()[0][5]);
        assertEquals(0, board.getBoard()[0][7]);
        // A black rook (10) on f6 covers f1, the square the king crosses.
        assertEquals(2, play(position(0, 7, 2, 5, 5, 10), 0, 4, 0, 6));
        assertEquals("not after the king moved", 2, play(position(0, 7, 2), 0, 4, 1, 4, 7, 7, 7, 6, 1, 4, 0, 4, 7, 6, 6, 6, 0, 4, 0, 6));
        assertEquals("not after the rook was taken", 2, play(position(0, 7, 2, 1, 0, 1, 2, 5, 11), 1, 0, 2, 0, 2, 5, 0, 7, 0, 4, 0, 6));
        assertEquals("the other rook's moves keep it", 1, play(position(0, 0, 2, 0, 7, 2, 6, 7, 9), 0, 0, 0, 3, 6, 7, 5, 7, 0, 3, 4, 3, 5, 7, 4, 7, 0, 4, 0, 6));
        // The a1 rook travels to a3, h3 and h4 while the h1 rook stays put, and kingside castling
        // is still allowed.
        assertEquals("a rook off its corner keeps it", 1, play(position(0, 0, 2, 0, 7, 2, 6, 7, 9), 0, 0, 2, 0, 6, 7, 5, 7, 2, 0, 2, 7, 5, 7, 4, 7, 2, 7, 3, 7, 7, 7, 7, 6, 0, 4, 0, 6));
    }

    @Test
    public void enPassantOnlyRightAfterTheDoubleStep() throws Exception {
        ChessBoard board = new ChessBoard(false);
        // e4 a6 e5 d5, then exd6 empties d5 and puts the pawn on d6.
        assertEquals(1, play(board, 1, 4, 3, 4, 6, 0, 5, 0, 3, 4, 4, 4, 6, 3, 4, 3, 4, 4, 5, 3));
        assertEquals(0, board.getBoard()[4][3]);
        assertEquals(1, board.getBoard()[5][3]);
        board = new ChessBoard(false);
        // Here d7-d5 came before a6, so the capture comes one move late.
        play(board, 1, 4, 3, 4, 6, 3, 4, 3, 3, 4, 4, 4, 6, 0, 5, 0);
        assertEquals(2, play(board, 4, 4, 5, 3));
    }

    @Test
    public void checkIsShownAndNoMoveMayLeaveTheKingInIt() throws Exception {
        ChessBoard board = new ChessBoard(false);
        // e4 f6 Qh5+ gives 101; a6 then leaves black in check, while g6 blocks.
        assertEquals(101, play(board, 1, 4, 3, 4, 6, 5, 5, 5, 0, 3, 4, 7));
        assertEquals(2, play(board, 6, 0, 5, 0));
        assertEquals(1, play(board, 6, 6, 5, 6));
        // A white rook on e2, pinned by the black rook on e7, may not leave the file.
        assertEquals("a pinned piece stays", 2, play(position(1, 4, 2, 6, 4, 10), 1, 4, 1, 0));
    }

    @Test
    public void checkmateAndStalemateEndTheGame() throws Exception {
        // The fool's mate ends in 3; Qg5-g6 beside a white king on f7 leaves the h8 king no move
        // and no check, which gives 5.
        assertEquals(3, play(new ChessBoard(false), 1, 5, 2, 5, 6, 4, 4, 4, 1, 6, 3, 6, 7, 3, 3, 7));
        assertEquals(5, play(position(6, 5, 6, 4, 6, 5), 4, 6, 5, 6));
    }

    @Test
    public void aPawnOnTheLastRankWaitsForItsPiece() throws Exception {
        ChessBoard board = position(6, 0, 1);
        // a7-a8 waits with 0; the next choice is 4, a knight, and the -9 entry carries that code
        // in its third number.
        assertEquals(0, play(board, 6, 0, 7, 0));
        assertTrue(board.isPromotionPending());
        assertEquals(4, board.nextPromotionPiece(127));
        assertEquals(1, play(board, 7, 0, board.currentPromotionPiece(127), -9));
        assertFalse(board.isPromotionPending());
        assertEquals(4, board.getBoard()[7][0]);
        assertEquals("6,0,7,0 7,0,4,-9", log(board));
    }

    @Test
    public void drawOfferLeavesAfterTheNextMoveAndAnAcceptDraws() throws Exception {
        ChessBoard board = new ChessBoard(false);
        // The pending offer is written into the log right after the next move; a -10 entry returns
        // the offer and a -11 entry accepts it as a draw.
        board.drawOfferPending = true;
        play(board, 1, 4, 3, 4);
        assertEquals("1,4,3,4 0,0,0,-10", log(board));
        assertEquals(-10, play(board, 0, 0, 0, -10));
        assertEquals(5, play(board, 0, 0, 0, -11));
        assertEquals("1,4,3,4 0,0,0,-10 0,0,0,-11", log(board));
    }
}
