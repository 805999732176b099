package com.cotopia.games.midp;

import java.io.DataInputStream;
import java.io.IOException;

import unnamed.ChatMessage;
import unnamed.GameEngine;
import unnamed.MoveMessage;
import unnamed.Persistable;

/**
 * One player's game: the chosen opponent, the colour and time limit the server gave, and the
 * engine that takes the opponent's messages.
 */
public final class GameSession {
    private String opponentName;
    private boolean customGame;
    private int playerColor;
    private int timeLimit;
    private GameEngine engine;

    public final String getOpponentName() {
        return this.opponentName;
    }

    public final void setOpponentName(String opponentName) {
        this.opponentName = opponentName;
    }

    public final void setCustomGame(boolean customGame) {
        this.customGame = customGame;
    }

    /**
     * 127 is white and moves first, 1 is black.
     */
    public final int getPlayerColor() {
        return this.playerColor;
    }

    final void setPlayerColor(int playerColor) {
        this.playerColor = playerColor;
    }

    /**
     * Seconds for each turn.
     */
    public final int getTimeLimit() {
        return this.timeLimit;
    }

    final void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    public final void setEngine(GameEngine engine) {
        this.engine = engine;
    }

    /**
     * Reads the opponent's messages, each a kind byte and its state, until the connection ends.
     */
    final void receive(DataInputStream in) {
        try {
            while (true) {
                Persistable message = in.readByte() == -1 ? new ChatMessage() : new MoveMessage();
                message.readState(in);
                this.engine.handleMessage(message);
            }
        } catch (IOException e) {
        }
    }
}
