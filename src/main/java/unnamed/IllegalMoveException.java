/*
 * Checked exception without a message, thrown by the board's getPiece and makeMove; callers here
 * swallow it.
 */
package unnamed;

public final class IllegalMoveException extends Exception {
    public IllegalMoveException() {
    }
}
