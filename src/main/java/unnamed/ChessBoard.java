package unnamed;

import java.util.Vector;

/**
 * Board of piece codes indexed [row][column]. Low three bits give the kind (1 pawn, 2 rook, 3
 * bishop, 4 knight, 5 queen, 6 king) and bit 8 gives the colour: 0 is white, starting on rows 0
 * and 1, and 8 is black, starting on rows 6 and 7. An empty square is 0, so a black pawn is 9 and
 * a black king is 14.
 */
public final class ChessBoard {

    private MoveMessage moveRecorder = new MoveMessage();

    private byte[][] lastMove = new byte[1][2];

    private int turn = 127;

    private boolean recordHistory = true;

    private boolean promotionPending = false;

    public boolean drawOfferPending = false;

    private byte[] promotionPieces = {5, 4, 2, 3};

    private int promotionIndex = 0;

    byte[][] board = new byte[8][];

    private byte[][] savedBoard = new byte[8][];

    private Vector positionHistory;

    private int whiteEnPassantFile = -1;

    private int blackEnPassantFile = -1;

    private boolean blackQueenSideCastle = true,
            blackKingSideCastle = true,
            whiteKingSideCastle = true,
            whiteQueenSideCastle = true;

    private byte sideToMove = 0;

    private int gameState = 100;

    private int savedWhiteEnPassantFile = -1,
            savedBlackEnPassantFile = -1;

    private boolean savedWhiteKingSideCastle = true,
            savedWhiteQueenSideCastle = true,
            savedBlackKingSideCastle = true,
            savedBlackQueenSideCastle = true;


    private byte savedSideToMove = 0;

    private int savedGameState = 100;


    public ChessBoard() {


        this(true);
    }


    public ChessBoard(boolean record) {
        recordHistory = record;
        for (int row = 0; row < 8; ++row) {
            board[row] = new byte[8];
        }


        resetBoard();

        for (int r = 0; r < 8; ++r) {
            savedBoard[r] = new byte[8];
            for (int c = 0; c < 8; ++c) {
                savedBoard[r][c] = board[r][c];
            }
        }

        if (recordHistory) {
            positionHistory = new Vector();
        }
    }


    public final byte makeMove(byte fromRow, byte fromColumn, byte toRow, byte toColumn) throws
            IllegalMoveException {
        // A toColumn of -9 applies a promotion in place: the piece at (fromRow, fromColumn)
        // becomes the code in toRow. Because applyMove leaves the side to move alone when
        // promotion is non-zero, the pawn's move has already changed sides and this step only
        // re-evaluates the position.
        if (toColumn == -9) {
            promotionPending = false;

            promotionIndex = 0;
            applyMove(fromRow, fromColumn, fromRow, fromColumn, toRow);

            moveRecorder.record(fromRow, fromColumn, toRow, toColumn);

            updateGameState();
            return resultCode();
        }
        // Codes -10 and -11 are control values rather than board columns, so they are handled
        // before the bounds check rejects them.
        if (toColumn == -10) {
            return -10;
        } else if (toColumn == -11) {
            moveRecorder.record(fromRow, fromColumn, toRow, toColumn);

            return 5;
        }

        if (!isOnBoard(toRow, toColumn)) {
            throw new IllegalMoveException();
        }
        // Bit 8 of the moving piece must match sideToMove, so an empty from-square counts as
        // white. The from-square itself is never bounds-checked; an out-of-range fromRow or
        // fromColumn throws ArrayIndexOutOfBoundsException instead of IllegalMoveException.
        boolean correctSide = (board[fromRow][fromColumn] & 8) == sideToMove;

        if (correctSide && isLegalMove(fromRow, fromColumn, toRow, toColumn)) {
            lastMove[0][0] = toRow;
            lastMove[0][1] = toColumn;
            moveRecorder.record(fromRow, fromColumn, toRow, toColumn);

            // A pawn reaching the far rank (row 7 for white, row 0 for black) leaves a promotion
            // pending. updateGameState is skipped, so turn is not toggled and no history entry is
            // stored for this move.
            if (toRow == ((board[fromRow][fromColumn] & 8) == 0 ? 7 : 0) && (board[fromRow][fromColumn] & 7) == 1) {
                promotionPending = true;
                applyMove(fromRow, fromColumn, toRow, toColumn, (byte) (0));

                return 0;
            }

            applyMove(fromRow, fromColumn, toRow, toColumn, (byte) (0));

            updateGameState();
            return resultCode();
        }

        return 2;
    }


    /**
     * Result codes: 1 means play continues, 5 means stalemate or repetition (gameState 103 or
     * 105), and 101 means check. Checkmate (102) gives 4 or 3 depending on turn and sideToMove,
     * and gameState 104 gives 4.
     */
    private byte resultCode() {
        byte code = 1;
        if (gameState == 105 || gameState == 103) {
            code = 5;
        } else if (gameState == 102) {
            // updateGameState has already toggled turn by this point, so this compares the new
            // turn value with the side now to move.
            code = (turn == 127 && sideToMove == 8) ? (byte) (4) : (byte) (3);
        } else if (gameState == 104) {
            code = 4;
        } else if (gameState == 101) {
            code = 101;
        }
        return code;
    }


    public final byte[][] getLastMove() {
        return lastMove;
    }


    public final Persistable getMoveLog() {
        return moveRecorder;
    }


    public final byte getPiece(byte row, byte column) throws IllegalMoveException {
        return ((column >= 0 && column <= 7) && (row >= 0 && row <= 7)) ?
                board[row][column] : 0;
    }


    public final boolean isOnBoard(byte row, byte column) {
        return (column >= 0 && column <= 7) && (row >= 0 && row <= 7);
    }

    public final byte[][] getBoard() {
        return board;
    }


    public final void setTurn(int t) {
        turn = t;
        sideToMove = (turn == 127) ? (byte) 0 : (byte) 8;
    }


    public final int getTurn() {
        return turn;
    }


    public final void setRecordHistory(boolean flag) {
        recordHistory = flag;
    }


    private boolean isLegalMove(byte fromRow, byte fromColumn, byte toRow, byte toColumn) {
        boolean legalMove = false;

        switch (board[fromRow][fromColumn] & 7) {
            case 1: {
								/* Pawn move.  There must be special case code for
								(1) moving one square forward
								(2) moving two squares forward from initial position
								    (must check that no piece is captured)
								(3) capturing a piece diagonally one square forward
								(4) capturing a piece en passant
								There's no need to account for (5) promoting a pawn.
								*/
                byte piece = this.board[fromRow][fromColumn];
                int direction = (((piece & 8) == 0) ? 1 : -1);
                boolean pawnCondition = false;

                // direction is the direction of movement:
                // 1 for white pawns (moving forward is UP the board)
                // -1 for black pawns (moving forward is DOWN the board)

                // Case 1, move forward one square
                if (fromRow + direction >= 0 && fromRow + direction <= 7 && board[fromRow + direction][fromColumn] == 0) {
                    if (fromRow + direction == toRow && fromColumn == toColumn) {
                        pawnCondition = true;
                        // Case 2, move forward two square from initial position.
                    } else if (fromRow == (((piece & 8) == 0) ? 1 : 6) && fromRow + direction * 2 >= 0 && fromRow + direction * 2 <= 7 &&
                            board[fromRow + direction * 2][fromColumn] == 0 && fromRow + direction * 2 == toRow && fromColumn == toColumn) {
                        pawnCondition = true;
                    }
                }

                // Case 3, capture one piece diagonally.
                for (int i = -1; i <= 1; i += 2) {
                    if (fromRow + direction >= 0 && fromRow + direction <= 7 && fromColumn + i >= 0 && fromColumn + i <= 7 && board[fromRow + direction][fromColumn + i] != 0 &&
                            (piece & 8) != (board[fromRow + direction][fromColumn + i] & 8) &&
                            fromRow + direction == toRow && fromColumn + i == toColumn) {
                        pawnCondition = true;
                        break;
                    }
                }

                // Case 4, capture en passant
                // white en passant
                for (int i = -1; i <= 1; i += 2) {
                    // whiteEnPassantFile holds the file of a black pawn that has just made a
                    // double step. Only a white pawn on row 4 may take it, landing on row 5 of
                    // that file. The black case below mirrors this with rows 3 and 2.
                    if ((piece & 8) == 0 && fromRow == 4 && toRow == 5 && fromColumn + i == toColumn && whiteEnPassantFile == toColumn) {
                        pawnCondition = true;
                        break;
                    }
                }

                // black en passant
                for (int i = -1; i <= 1; i += 2) {
                    if ((piece & 8) == 8 && fromRow == 3 && toRow == 2 && fromColumn + i == toColumn && blackEnPassantFile == toColumn) {
                        pawnCondition = true;
                        break;
                    }
                }

                // Pawn move is legal only if one of the above cases is true.
                legalMove = pawnCondition;
                break;
            }
            case 2: {
            /* Rook move is legal only if it can directly capture
            opposing piece----that is, the rook must be able
            to "attack" the square.
            */
                legalMove = isAttackedStraight(fromRow, fromColumn, toRow, toColumn, 7);
                break;
            }
            case 3: {
            /* Bishop move is legal only if it can directly capture
            opposing piece----that is, the bishop must be
            able to "attack" the square.
            */
                legalMove = isAttackedDiagonally(fromRow, fromColumn, toRow, toColumn, 7);
                break;
            }
            case 4: {
            /* Knight moves are referred to as 2-1 moves:
            two squares in one direction, and then
            One square at right angles.
            */

                boolean caseMove = false;

                for (int directionA = -1; directionA <= 1; directionA += 2) {

                    for (int directionB = -1; directionB <= 1; directionB += 2) {

                        for (int vectorA = 0; vectorA <= 1; ++vectorA) {

                            int vectorB = ((vectorA == 0) ? 1 : 0);
                            // With vectorA 0 the column moves 2 and the row 1, and with vectorA 1
                            // the reverse. Together with the two sign loops this covers all eight
                            // knight jumps, for example (0,1) to (2,2) or (1,3).
                            int jumpColumn = fromColumn + (vectorA + (vectorB << 1)) * directionA;
                            int jumpRow = fromRow + (vectorB + (vectorA << 1)) * directionB;

                            if (((jumpRow >= 0 && jumpRow <= 7) && (jumpColumn >= 0 && jumpColumn <= 7)) && (board[jumpRow][jumpColumn] == 0 || (board[fromRow][fromColumn] & 8) != (board[jumpRow][jumpColumn] & 8)) &&
                                    jumpRow == toRow && jumpColumn == toColumn) {
                                caseMove = true;
                                break;
                            }
                        }   // end vector for loop

                        if (caseMove) {
                            break;
                        }
                    }
                }   // end for loop

                legalMove = caseMove;
                break;
            }
            case 5: {
                boolean caseMove = false;

                if (isAttackedStraight(fromRow, fromColumn, toRow, toColumn, 7)) {
                    caseMove = true;
                } else if (isAttackedDiagonally(fromRow, fromColumn, toRow, toColumn, 7)) {
                    caseMove = true;
                }

                legalMove = caseMove;

                break;
            }
            case 6: {
            /* One step in any direction.  Castling is considered here.
            However, castling is only possible if the space
            between the king and the rook is empty and if
            the king does not stand on or pass through an attacked square.
            */
                boolean caseMove = false;

                if (isAttackedStraight(fromRow, fromColumn, toRow, toColumn, 1)) {
                    legalMove = true;
                    break;
                } else if (isAttackedDiagonally(fromRow, fromColumn, toRow, toColumn, 1)) {
                    legalMove = true;
                    break;
                }

                // castle requires that (1) king has not moved,
                // (2) rook on appropriate side has not moved,
                // (3) intervening squares are empty.
                // (4) the king is not in check
                // (5) the king does not pass through check

                byte piece = board[fromRow][fromColumn];

                // white king side castle
                if ((piece & 8) == 0 && fromRow == 0 && fromColumn == 4 && toRow == 0 && toColumn == 6 && whiteKingSideCastle && board[0][5] == 0 && board[0][6] == 0) {
                    caseMove = true;
                    if (isInCheck(piece & 8)) {
                        caseMove = false;
                    } else {
                        for (int i = 1; caseMove && (i <= 2); ++i) {
                            board[fromRow][fromColumn + i] = piece;
                            board[fromRow][fromColumn] = 0;
                            if (isInCheck(piece & 8)) {
                                caseMove = false;
                            }
                            board[fromRow][fromColumn + i] = 0;
                            board[fromRow][fromColumn] = piece;
                        }
                    }
                }
                // white queen side castle
                if ((piece & 8) == 0 && fromRow == 0 && fromColumn == 4 && toRow == 0 && toColumn == 2 && whiteQueenSideCastle && board[0][3] == 0 && board[0][2] == 0 && board[0][1] == 0) {
                    caseMove = true;
                    if (isInCheck(piece & 8)) {
                        caseMove = false;
                    } else {
                        for (int i = 1; caseMove && (i <= 2); ++i) {
                            board[fromRow][fromColumn - i] = piece;
                            board[fromRow][fromColumn] = 0;
                            if (isInCheck(piece & 8)) {
                                caseMove = false;
                            }
                            board[fromRow][fromColumn - i] = 0;
                            board[fromRow][fromColumn] = piece;
                        }
                    }
                }

                // black king side castle
                if ((piece & 8) == 8 && fromRow == 7 && fromColumn == 4 && toRow == 7 && toColumn == 6 && blackKingSideCastle && board[7][5] == 0 && board[7][6] == 0) {
                    caseMove = true;
                    if (isInCheck(piece & 8)) {
                        caseMove = false;
                    } else {
                        for (int i = 1; caseMove && (i <= 2); ++i) {
                            board[fromRow][fromColumn + i] = piece;
                            board[fromRow][fromColumn] = 0;
                            if (isInCheck(piece & 8)) {
                                caseMove = false;
                            }
                            board[fromRow][fromColumn + i] = 0;
                            board[fromRow][fromColumn] = piece;
                        }
                    }
                }

                // black queen side castle
                if ((piece & 8) == 8 && fromRow == 7 && fromColumn == 4 && toRow == 7 && toColumn == 2 && blackQueenSideCastle && board[7][3] == 0 && board[7][2] == 0 && board[7][1] == 0) {
                    caseMove = true;
                    if (isInCheck(piece & 8)) {
                        caseMove = false;
                    } else {
                        for (int i = 1; caseMove && (i <= 2); ++i) {
                            board[fromRow][fromColumn - i] = piece;
                            board[fromRow][fromColumn] = 0;
                            if (isInCheck(piece & 8)) {
                                caseMove = false;
                            }
                            board[fromRow][fromColumn - i] = 0;
                            board[fromRow][fromColumn] = piece;
                        }
                    }
                }

                legalMove = caseMove;
                break;
            }
        }

        /* At this point, the move is legal in the sense that
        the correct color is moving and the logic of the move is correct.

        We must simulate the board position resulting from the move to ensure
        that the King of the moving side is not left in check.
        */

        if (legalMove && (board[toRow][toColumn] & 7) != 6) {
            // now move the piece and test for King check

            int sideMoving = board[fromRow][fromColumn] & 8;
            // This call overwrites savedBoard and every saved flag. That is why the restore below
            // reads them back, and why no caller may rely on the saved state surviving a legality
            // test.
            applyMove(fromRow, fromColumn, toRow, toColumn, (byte) (0));  // last arg 0 means not a promotion

            if (isInCheck(sideMoving)) {
                legalMove = false;
            }

            // restore the position saved by applyMove

            for (int r = 0; r <= 7; ++r) {
                for (int c = 0; c <= 7; ++c) {
                    board[r][c] = savedBoard[r][c];
                }
            }
            sideToMove = savedSideToMove;
            gameState = savedGameState;
            whiteQueenSideCastle = savedWhiteQueenSideCastle;
            whiteKingSideCastle = savedWhiteKingSideCastle;
            blackQueenSideCastle = savedBlackQueenSideCastle;
            blackKingSideCastle = savedBlackKingSideCastle;
            whiteEnPassantFile = savedWhiteEnPassantFile;
            blackEnPassantFile = savedBlackEnPassantFile;
        } // if move legal
        return legalMove;
    }


    /**
     * The snapshot is taken first so that isLegalMove can undo exactly one applied move. A second
     * applyMove overwrites the snapshot, so only the last move can be restored.
     */
    private void applyMove(int fromRow, int fromColumn, int toRow, int toColumn, byte promotion) {
        int r, c, i;
        // First, save current position in case move is taken back.

        for (r = 0; r <= 7; ++r) {
            for (c = 0; c <= 7; ++c) {
                savedBoard[r][c] = board[r][c];
            }
        }
        savedSideToMove = sideToMove;
        savedGameState = gameState;
        savedWhiteQueenSideCastle = whiteQueenSideCastle;
        savedWhiteKingSideCastle = whiteKingSideCastle;
        savedBlackQueenSideCastle = blackQueenSideCastle;
        savedBlackKingSideCastle = blackKingSideCastle;
        savedBlackEnPassantFile = blackEnPassantFile;
        savedWhiteEnPassantFile = whiteEnPassantFile;

        // Almost all moves change side to move;
        // the exception is a promotion applied in place
        byte piece;
        String label = "";

        // A non-zero promotion code replaces the piece in place without changing the side to move.
        if (promotion == 0) {
            sideToMove = (sideToMove == 0) ? (byte) (8) : (byte) (0);
        }
        piece = board[fromRow][fromColumn];
        board[fromRow][fromColumn] = 0;

        board[toRow][toColumn] = piece;

        // Pawn promotion

        if (promotion != 0) {
            board[toRow][toColumn] = promotion;
            piece = promotion;
        }
        // Special case: castling
        if ((piece & 7) == 6) {   // moving King
            for (i = 0; i <= 1; ++i) {   // loop twice--can't be in two places
                // The king's 4-to-6 move brings the rook from column 7 to 5, and 4-to-2 brings it
                // from 0 to 3. This fires for any king leaving column 4 for those columns on the
                // same row, not only from the home rank.
                if (fromColumn == 4 && toColumn == (i != 0 ? 2 : 6)) {
                    board[fromRow][i != 0 ? 3 : 5] = board[fromRow][i != 0 ? 0 : 7];
                    board[fromRow][i != 0 ? 0 : 7] = 0;
                    label = (i != 0 ? "O-O" : "O-O-O");
                }
            }
        }
        if ((piece & 7) == 4) {     // knight move
            label = "N";
        } else if ((piece & 7) == 3) { // bishop move
            label = "B";
        } else if ((piece & 7) == 5) {  // queen move
            label = "Q";
        }
        // en passant capture
        if ((piece & 7) == 1) {
            // white taking black en passant
            if ((piece & 8) == 0 && fromRow == 4 && toRow == 5 && Math.abs(fromColumn - toColumn) == 1 && whiteEnPassantFile == toColumn) {
                // The captured pawn sits behind the landing square, one row nearer the capturer's
                // side: row 4 for a white capture and row 3 for a black one.
                board[toRow - 1][toColumn] = 0;
            }

            // black taking white en passant
            if ((piece & 8) == 8 && fromRow == 3 && toRow == 2 && Math.abs(fromColumn - toColumn) == 1 && blackEnPassantFile == toColumn) {
                board[toRow + 1][toColumn] = 0;
            }
        }

        if ((piece & 7) == 2) {
            label = "R";
        }
        // a move from a rook's home corner moves that rook, and a move onto it takes the rook
        endCastlingAt(fromRow, fromColumn);
        endCastlingAt(toRow, toColumn);
        if ((piece & 7) == 6) { // king move ends both castles

            if ((piece & 8) == 0) {
                whiteQueenSideCastle = false;
                whiteKingSideCastle = false;
            } else {
                blackQueenSideCastle = false;
                blackKingSideCastle = false;
            }
        }
        // if pawn move two squares, any en passant that was previously
        // possible is now off.  Otherwise, en passant is also off.

        blackEnPassantFile = whiteEnPassantFile = -1;
        if ((piece & 7) == 1) {
            // white move two
            if ((piece & 8) == 0 && fromRow == 1 && toRow == 3) {
                blackEnPassantFile = toColumn;
            }
            // black move two
            else if ((piece & 8) == 8 && fromRow == 6 && toRow == 4) {
                whiteEnPassantFile = toColumn;
            }
        }
    }


    /**
     * Ends castling on the wing whose rook starts on the given square, if it is a corner.
     */
    private void endCastlingAt(int row, int column) {
        if (row == 0 && column == 0) {
            whiteQueenSideCastle = false;
        } else if (row == 0 && column == 7) {
            whiteKingSideCastle = false;
        } else if (row == 7 && column == 0) {
            blackQueenSideCastle = false;
        } else if (row == 7 && column == 7) {
            blackKingSideCastle = false;
        }
    }


    /**
     * Only rows 2 to 5 are cleared explicitly, because the other four rows are fully written
     * below.
     */
    private void resetBoard() {
        whiteQueenSideCastle = whiteKingSideCastle = blackQueenSideCastle = blackKingSideCastle = true;

        for (int r = 2; r <= 5; ++r) {
            for (int c = 0; c < 8; ++c) {
                board[r][c] = 0;
            }
        }
        // Pawns
        for (int c = 0; c < 8; ++c) {
            board[1][c] = 1;
        }
        board[0][0] = board[0][7] = 2;
        board[0][1] = board[0][6] = 4;
        board[0][2] = board[0][5] = 3;
        board[0][3] = 5;
        board[0][4] = 6;

        // Pawns
        for (int c = 0; c < 8; ++c) {
            board[6][c] = 9;
        }
        // Major pieces
        board[7][0] = board[7][7] = 10;
        board[7][1] = board[7][6] = 12;
        board[7][2] = board[7][5] = 11;
        board[7][3] = 13;
        board[7][4] = 14;

        blackEnPassantFile = whiteEnPassantFile = -1;
        sideToMove = 0;
        gameState = 100;
    }


    /**
     * Walks the four diagonals up to the given number of squares. It stops at the first occupied
     * square and counts that square only when it holds the other colour. squares = 1 gives king
     * steps and 7 gives full slides.
     */
    private boolean isAttackedDiagonally(int fromRow, int fromColumn, int toRow, int toColumn, int squares) {
        boolean caseMove = false;  // initialize

        for (int a = -1; a <= 1; a += 2) {
            for (int b = -1; b <= 1; b += 2) {
                for (int i = 1; (i <= squares) &&
                        (fromRow + b * i >= 0) && (fromColumn + a * i >= 0) &&
                        (fromRow + b * i <= 7) && (fromColumn + a * i <= 7); ++i) {
                    if (board[fromRow + b * i][fromColumn + a * i] == 0) {  // piece moving past open square
                        if (fromRow + b * i == toRow && fromColumn + a * i == toColumn) {
                            caseMove = true;
                            break;
                        } else {
                            continue;
                        }
                    } else if ((board[fromRow][fromColumn] & 8) !=
                            (board[fromRow + b * i][fromColumn + a * i] & 8)) {
                        if (fromRow + b * i == toRow && fromColumn + a * i == toColumn) {
                            caseMove = true;
                        }
                    }
                    // blocked by a piece in this direction
                    break;
                }
            }
        }


        return caseMove;
    }


    /**
     * Same as the diagonal walk but along rows and columns: y = 1 moves the row, y = 0 moves the
     * column, and k gives the sign.
     */
    private boolean isAttackedStraight(int fromRow, int fromColumn, int toRow, int toColumn, int squares) {
        boolean caseMove = false;

        for (int k = -1; k <= 1; k += 2) {
            for (int y = 0; y <= 1; y++) {
                for (int i = 1; (i <= squares) &&
                        ((((fromRow + k * y * i) >= 0) && (fromColumn + k * ((y != 0) ? 0 : 1) * i >= 0)) && (fromRow + k * y * i <= 7) && (fromColumn + k * ((y != 0) ? 0 : 1) * i <= 7)); ++i) {
                    // Case piece moving straight to an open square.

                    if (board[fromRow + k * y * i][fromColumn + k * ((y != 0) ? 0 : 1) * i] == 0) {
                        if (fromRow + k * y * i == toRow && fromColumn + k * ((y != 0) ? 0 : 1) * i == toColumn) {
                            caseMove = true;
                            break;
                        } else {   // Not the right square, continue through the loop.
                            continue;
                        }
                    } else if ((board[fromRow][fromColumn] & 8) != (board[fromRow + k * y * i][fromColumn + k * ((y != 0) ? 0 : 1) * i] & 8)) {
                        // if this piece could move to this square, and the color is not the same,

                        if (fromRow + k * y * i == toRow && fromColumn + k * ((y != 0) ? 0 : 1) * i == toColumn) {
                            caseMove = true;
                        }
                    }

                    break; // out of case of blocked piece
                }
            }
        }
        return caseMove;
    }


    private boolean isInCheck(int sideInQuestion) {
        boolean incheck = false;

        byte attackedRow = 0, attackedColumn = 0, row, column;
        byte king = (byte) (6 | sideInQuestion);  // a white or black king is acceptable
        int oppSide = (sideInQuestion == 8 ? 0 : 8);  // value is opponent's side

        for (attackedRow = 0; attackedRow <= 7; ++attackedRow) {
            for (attackedColumn = 0; attackedColumn <= 7; ++attackedColumn) {
                if (board[attackedRow][attackedColumn] == king) {
                    break;
                }
            }
            // If the king is missing, attackedColumn ends at 8 on each row and the outer loop
            // leaves attackedRow at 8. The check loop would then index past the board, so every
            // position tested here must contain a king of that colour.
            if (attackedColumn <= 7) {
                break;  // found king
            }
        }
        for (row = 0; row <= 7; ++row) {
            for (column = 0; column <= 7; ++column) {
                if ((board[row][column] != 0) && ((board[row][column] & 8) == (oppSide & 8))) {
                    // This recursion is bounded because the target square holds the king, so the
                    // nested isLegalMove skips the simulate-and-test step that would call
                    // isInCheck again.
                    if (isLegalMove(row, column, attackedRow, attackedColumn)) {
                        incheck = true;
                        return incheck;

                    }
                }
            }
        }
        return incheck;
    }


    /**
     * Tries every square as a target for every piece of the side, so up to 64 × 64 isLegalMove
     * calls, each of which may simulate the move.
     */
    private boolean hasNoLegalMoves(int sideInQuestion) {
        for (byte row = 0; row <= 7; ++row) {
            for (byte column = 0; column <= 7; ++column) {
                if (board[row][column] == 0 || (board[row][column] & 8) != sideInQuestion) {
                    continue;
                }
                for (byte moverow = 0; moverow <= 7; ++moverow) {
                    for (byte movecolumn = 0; movecolumn <= 7; ++movecolumn) {
                        if (isLegalMove(row, column, moverow, movecolumn)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }


    public final int getPromotionIndex() {
        return promotionIndex;
    }


    /**
     * Returns each promotion piece with colorBit(color) added. For example, color 1 adds 8 and gives
     * {13, 12, 10, 11}, the black queen, knight, rook and bishop codes.
     */
    public final byte[] getPromotionPieces(int color) {
        byte[] pieces = new byte[promotionPieces.length];
        byte bit = colorBit(color);

        for (int i = 0; i < promotionPieces.length; ++i) {
            pieces[i] = (byte) (promotionPieces[i] + bit);
        }
        return pieces;
    }


    public final byte currentPromotionPiece(int color) {
        return (byte) (promotionPieces[promotionIndex] + colorBit(color));
    }


    /**
     * promotionIndex wraps between 0 and 3, so stepping forward from the last piece returns to the
     * first.
     */
    public final byte nextPromotionPiece(int color) {
        ++promotionIndex;
        if (promotionIndex >= promotionPieces.length) {
            promotionIndex = 0;
        }
        return currentPromotionPiece(color);
    }


    public final byte previousPromotionPiece(int color) {
        --promotionIndex;
        if (promotionIndex < 0) {
            promotionIndex = promotionPieces.length - 1;
        }
        return currentPromotionPiece(color);
    }


    /**
     * Colour 1 selects the black colour bit 8 and 127 selects white 0. Any other value gives -1.
     */
    private static byte colorBit(int color) {
        return (color == 1) ? (byte) (8) : ((color == 127) ?
                (byte) (0) : (byte) (-1));
    }


    private void updateGameState() {
        boolean repetition = false;

        // Checks are made for the side that is now to move, since applyMove has already switched
        // sideToMove.
        if (isInCheck(sideToMove)) {
            if (hasNoLegalMoves(sideToMove)) {
                gameState = 102;
            } else {
                gameState = 101;
            }
        } else if (hasNoLegalMoves(sideToMove)) {
            gameState = 103;
        } else {
            gameState = 100;
        }

        /* Check for 3-times repetition of the position.
        Look for identical squares only, not properties of the squares.
        */

        if (recordHistory) {
            // The current position is not yet in history, so two earlier matches make three
            // occurrences. Only square contents are compared: castling rights, en passant and side
            // to move are ignored.
            int repetitions = 0;
            for (int index = 0; index < positionHistory.size() && repetitions < 2; ++index) {
                boolean samePosition = true;
                for (int r = 0; samePosition && r <= 7; ++r) {
                    for (int c = 0; samePosition && c <= 7; ++c) {
                        byte square = ((byte[][]) positionHistory.elementAt(index))[r][c];
                        if (square != board[r][c]) {
                            samePosition = false;
                        }
                    }
                }
                // If we have a match, increment repetition count
                if (samePosition) {
                    ++repetitions;
                }

            }
            repetition = (repetitions >= 2);
        }
        if (repetition) {
            gameState = 105;
        }

        if (turn == 127) {    // toggle turn
            turn = 1;
        } else {
            turn = 127;
        }

        if (drawOfferPending) {
            moveRecorder.record((byte) (0), (byte) (0),
                    (byte) (0), (byte) (-10));
            drawOfferPending = false;
        }

        // Positions are stored as deep copies, because board is changed in place by later moves.
        if (recordHistory)  // Save only if history records have been requested
        {
            byte[][] copy = new byte[board.length][];
            for (int i = 0; i < board.length; ++i) {
                copy[i] = new byte[board[i].length];
                for (int j = 0; j < board[i].length; ++j) {
                    copy[i][j] = board[i][j];
                }
            }
            positionHistory.addElement(copy);
        }
    }


    /**
     * Copies into the existing rows, so position may be no larger than 8 by 8. Flags, side to move
     * and history are not reset.
     */
    protected final void setBoard(byte[][] position) {
        for (int i = 0; i < position.length; ++i) {
            for (int j = 0; j < position[i].length; ++j) {
                board[i][j] = position[i][j];
            }
        }
    }


    public final boolean isPromotionPending() {
        return promotionPending;
    }

    /**
     * After this call every board method fails with NullPointerException.
     */
    public final void release() {
        moveRecorder = null;
        lastMove = null;
        promotionPieces = null;
        board = null;
        savedBoard = null;
        positionHistory = null;
    }
}
