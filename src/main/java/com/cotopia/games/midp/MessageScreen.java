package com.cotopia.games.midp;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A picture above a text, with one command that goes to the given listener.
 */
public final class MessageScreen extends Canvas {
    private Image image;
    private String text;

    public MessageScreen(CommandListener listener, String imagePath, String text, Command command) {
        try {
            this.image = Image.createImage(imagePath);
        } catch (IOException e) {
        }
        this.text = text;
        this.addCommand(command);
        this.setCommandListener(listener);
    }

    protected void paint(Graphics g) {
        int top = 4;
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        if (this.image != null) {
            g.drawImage(this.image, this.getWidth() / 2, top, Graphics.TOP | Graphics.HCENTER);
            top += this.image.getHeight();
        }
        g.setColor(0);
        drawText(g, this.text, 0, top, this.getWidth(), this.getHeight() - top, 4, 4);
    }

    /**
     * Draws the text word-wrapped inside the box, xOffset and yOffset in from its left and top
     * edges; lines that do not fit in the box are left out.
     */
    public static void drawText(Graphics g, String text, int x, int y, int width, int height, int xOffset, int yOffset) {
        Font font = g.getFont();
        int lineWidth = width - 2 * xOffset;
        int lineY = y + yOffset;
        int start = 0;
        while (start < text.length() && lineY + font.getHeight() <= y + height) {
            int end = start;
            // take whole words while they fit, but at least one word
            while (end < text.length()) {
                int space = text.indexOf(' ', end + 1);
                int wordEnd = space < 0 ? text.length() : space;
                if (end > start && font.substringWidth(text, start, wordEnd - start) > lineWidth) {
                    break;
                }
                end = wordEnd;
            }
            g.drawSubstring(text, start, end - start, x + xOffset, lineY, Graphics.TOP | Graphics.LEFT);
            lineY += font.getHeight();
            start = end;
            while (start < text.length() && text.charAt(start) == ' ') {
                start++;
            }
        }
    }
}
