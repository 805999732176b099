/*
 * Full-screen game canvas that centres a 128x128 board image on the screen, with a time bar along
 * its bottom. It switches the display between itself and the option lists, message screen, chat
 * form and send-message box. A screenState code set by each show method tells the single
 * commandAction how to read the next command: list choices go to the engine, a sent text goes to
 * engine.sendChatMessage, and closing a dialog comes back here through returnToGame. Subclasses
 * supply the move repaint region and the painting, and setEngine and setImages must be called
 * before painting or showing options.
 */
package unnamed;

import com.cotopia.games.midp.MessageScreen;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.GameCanvas;

public abstract class BoardCanvas extends GameCanvas implements CommandListener {
    private int canvasWidth;
    private int canvasHeight;
    protected int boardX = 0;
    protected int boardY = 0;
    protected int barX;
    protected int barY;
    protected int barWidth;
    protected int barHeight;
    private int barGap;
    private int timeBarUnits = 0;
    private int cellSpan;
    protected String message;
    protected boolean highlighted = false;
    protected boolean inputEnabled = true;
    protected ImageBank images;
    protected GameEngine engine;
    /**
     * Records which screen is on show: 100 the board, 101 the options list, 102 the replay list,
     * 103 the send box, 104 the chat form and 105 the message screen.
     */
    private byte screenState;
    /**
     * One chat form serves the whole game, so earlier messages stay in it between visits.
     */
    private Form chatForm = new Form("");
    private Display display;
    private Command okCommand = new Command("OK", Command.OK, 1);
    private Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);

    public BoardCanvas(Display display, boolean highlighted) {
        super(false);
        // Full-screen mode is switched on before getWidth and getHeight are read, so the cached
        // size and the centred board use the whole screen.
        this.setFullScreenMode(true);
        this.display = display;
        this.highlighted = highlighted;
        this.canvasWidth = this.getWidth();
        this.canvasHeight = this.getHeight();
        // Centres the 128-pixel board; on a 176x208 screen boardX is 24 and boardY is 40.
        this.boardX = (this.canvasWidth - 128) / 2;
        this.boardY = (this.canvasHeight - 128) / 2;
        this.barWidth = 110;
        this.barHeight = 4;
        this.barGap = 1;
        this.cellSpan = 9;
        // The bar starts one 9-pixel cell in from the board's left edge and 121 pixels down, so in
        // the 176x208 example it sits at (33, 161), 110 wide and 4 high.
        this.barX = this.cellSpan + this.boardX;
        this.barY = 121 + this.boardY;
        this.chatForm.setCommandListener(this);
        this.chatForm.addCommand(new Command("OK", Command.BACK, 1));
        this.chatForm.addCommand(new Command("Send message", Command.OK, 1));
        this.chatForm.setTitle("Show chat");
    }

    public final void setEngine(GameEngine engine) {
        this.engine = engine;
        this.repaint();
    }

    /**
     * Frees the image bank's pictures and drops the references; images must still be set when this
     * runs, and painting afterwards would read the cleared images field.
     */
    public void dispose() {
        this.engine = null;
        this.images.releaseImages();
        this.images = null;
        this.message = null;
        this.okCommand = null;
        this.cancelCommand = null;
        System.gc();
    }

    public void setImages(ImageBank images) {
        this.images = images;
    }

    /**
     * Fills the bar strip with the background colour only, giving an empty bar.
     */
    protected final void paintBar(Graphics g) {
        g.setColor(143715);
        g.fillRect(this.barX, this.barY, this.barWidth, this.barHeight);
    }

    /**
     * Draws timeBarUnits 9-pixel segments over the background strip, starting at the right, each
     * choosing one of five images by its position.
     */
    protected final void paintTimeBar(Graphics g) {
        g.setColor(143715);
        g.fillRect(this.barX, this.barY, this.barWidth, this.barHeight);

        // segments are drawn from the right end of the bar towards the left
        int x = this.barX + (this.cellSpan + this.barGap) * 11;

        for (int i = 0; i < this.timeBarUnits; ++i) {
            Image segment = null;
            // Position 0 at the right end uses image 1005, 1-2 use 1004, 3-7 use 1003, 8-9 use
            // 1002 and 10 at the left end uses 1001; timeBarUnits is expected to stay within 0 to
            // 11.
            switch (i) {
                case 0:
                    segment = (Image) this.images.getImage(1005, -1);
                    break;
                case 1:
                case 2:
                    segment = (Image) this.images.getImage(1004, -1);
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    segment = (Image) this.images.getImage(1003, -1);
                    break;
                case 8:
                case 9:
                    segment = (Image) this.images.getImage(1002, -1);
                    break;
                case 10:
                    segment = (Image) this.images.getImage(1001, -1);
            }

            // Stepping left before drawing puts each segment in the cell just left of x; with 3
            // units they land at barX+100, barX+90 and barX+80.
            x -= this.cellSpan + this.barGap;
            g.drawImage(segment, x, this.barY, Graphics.TOP | Graphics.LEFT);
        }

    }

    /**
     * Disabling input through a LocalPlayer engine also cancels its countdown timer before the
     * notice appears.
     */
    public final void handleTimeOut() {
        this.engine.setInputEnabled(false);
        this.showMessage("Time out..");
    }

    /**
     * Repaints only the bar strip rather than the whole screen for each countdown update.
     */
    public final void setTimeBarUnits(byte units) {
        this.timeBarUnits = units;
        this.highlighted = true;
        this.repaint(this.barX, this.barY, this.barWidth, this.barHeight);
    }

    public final void paintBoard(Graphics g) {
        g.drawImage((Image) this.images.getImage(900, -1), this.boardX, this.boardY, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * An interrupt during the 20 ms wait is ignored and the full repaint still happens.
     */
    public final void refresh() {
        this.highlighted = true;

        try {
            Thread.sleep(20L);
        } catch (InterruptedException e) {
        }

        this.repaint();
    }

    public final void clearHighlight() {
        this.highlighted = false;
        this.repaint(this.barX, this.barY, this.barWidth, this.barHeight);
    }

    /**
     * Unknown status codes give a null message from getStatusText; the whole canvas is then
     * repainted.
     */
    public final void setStatus(byte status, boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
        this.message = this.getStatusText(status);
        this.repaintAll();
    }

    public abstract int[] getMoveRegion(byte x1, byte y1, byte x2, byte y2, boolean flipped);

    public final void refreshMove(byte x1, byte y1, byte x2, byte y2) {
        // Treats the board as flipped when the player colour is 127, so the engine must be a
        // LocalPlayer or the cast fails; r holds x, y, width and height.
        int[] r = this.getMoveRegion(x1, y1, x2, y2, ((LocalPlayer) this.engine).getPlayerColor() == 127);
        this.repaint(r[0], r[1], r[2], r[3]);
    }

    public final void repaintAll() {
        this.repaint(0, 0, this.canvasWidth, this.canvasHeight);
    }

    public final void showMessage(String text) {
        // In state 105 the next command that reaches commandAction opens the replay options.
        this.screenState = 105;
        MessageScreen screen = new MessageScreen(this, "/res/g.png", text, new Command("OK", Command.OK, 1));
        this.display.setCurrent(screen);
    }

    protected final void paintMessage(Graphics g, int x, int y, int width, int height, int xOffset, int yOffset) {
        MessageScreen.drawText(g, this.message, x, y, width, height, xOffset, 8);
    }

    public final void showSendMessage() {
        this.screenState = 103;
        TextBox tb = new TextBox("Send message", null, 100, TextField.ANY);
        // Fresh commands are stored in the fields because commandAction tells OK from Cancel by
        // identity against okCommand; the box takes at most 100 characters.
        this.okCommand = new Command("OK", Command.OK, 1);
        this.cancelCommand = new Command("Cancel", Command.CANCEL, 1);
        tb.addCommand(this.okCommand);
        tb.addCommand(this.cancelCommand);
        tb.setCommandListener(this);
        this.display.setCurrent(tb);
    }

    public final void showChatMessage(ChatMessage msg) {
        this.screenState = 104;
        // The newest message goes on top; a null or empty one adds nothing, but the form is still
        // shown.
        if (msg != null && msg.text.length() > 0) {
            this.chatForm.insert(0, new StringItem("[" + msg.sender + "] : ", msg.text));
        }

        this.display.setCurrent(this.chatForm);
    }

    public final void showOptions() {
        // The state is set before the empty check, so with no options the display stays the same
        // while screenState already reads 101.
        this.screenState = 101;
        String[] options = this.engine.getOptions();
        if (options == null || options.length == 0) {
            return;
        }

        // The IMPLICIT list reports a pick as a command, which commandAction passes to
        // engine.selectOption as an index; the image array must be null or match options in
        // length, or List throws IllegalArgumentException.
        List l = new List("Choose option:", List.IMPLICIT, options, (Image[]) this.engine.getOptionImages());
        l.setCommandListener(this);
        this.display.setCurrent(l);
    }

    public final void showReplayOptions() {
        this.screenState = 102;
        String[] options = this.engine.getReplayOptions();
        if (options.length == 0) {
            return;
        }

        List l = new List("Choose option:", List.IMPLICIT, options, (Image[]) this.engine.getReplayOptionImages());
        l.setCommandListener(this);
        this.display.setCurrent(l);
    }

    public void commandAction(Command c, Displayable d) {
        // Each branch casts the displayable to the screen type opened for that state, so
        // screenState must match what is on show.
        if (this.screenState == 101) {
            List list = (List) d;
            int selection = list.getSelectedIndex();
            this.engine.selectOption(selection);
        } else if (this.screenState == 102) {
            List list = (List) d;
            int selection = list.getSelectedIndex();
            this.engine.selectReplayOption(selection);
        } else if (this.screenState == 105) {
            this.showReplayOptions();
        } else if (this.screenState == 103) {
            // Cancel skips sending, and either way the board returns.
            if (c == this.okCommand) {
                TextBox tb = (TextBox) d;
                this.engine.sendChatMessage(tb.getString());
            }

            this.returnToGame();
        } else if (this.screenState == 104) {
            // The chat form's OK is its BACK command; any other command there opens the send box.
            if (c.getCommandType() == Command.BACK) {
                this.returnToGame();
            } else {
                this.showSendMessage();
            }
        }

        System.gc();
    }

    public final int getCanvasWidth() {
        return this.canvasWidth;
    }

    public final ImageBank getImages() {
        return this.images;
    }

    public final GameEngine getEngine() {
        return this.engine;
    }

    /**
     * Only codes 0 and 2 have text here, and any other gives null; subclasses can override this to
     * name more codes.
     */
    protected String getStatusText(byte status) {
        switch (status) {
            case 0:
                return "UNFINISHED";
            case 2:
                return "INVALID";
            default:
                return null;
        }
    }

    public final void returnToGame() {
        // State 100 matches no branch in commandAction, so stray commands are ignored while the
        // board is shown.
        this.screenState = 100;
        this.display.setCurrent(this);
    }
}
