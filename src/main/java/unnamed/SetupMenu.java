/*
 * Custom game setup that asks for a game type unless the session already names an opponent, then
 * tells the midlet setup is finished. "Play anyone" keeps the opponent as it is, "Play robot"
 * names it robot, and "Play friend" opens a name form. That form's OK stores the name and
 * finishes, while any other command returns to the type list.
 */
package unnamed;

import com.cotopia.games.midp.GameSession;
import com.cotopia.games.midp.Games;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

public final class SetupMenu implements CommandListener {
    private Games game;
    private Display display;
    private GameSession session;
    private List gameTypeMenu;
    private TextField opponentNameField;

    public SetupMenu(Games game) {
        this.game = game;
        this.display = game.getDisplay();
    }

    public final void start(GameSession session) {
        this.session = session;
        this.session.setCustomGame(true);

        // an opponent that is already known needs no game type selection
        if (this.session.getOpponentName() == null || this.session.getOpponentName().equals("")) {
        	this.showGameTypeMenu();
        }
        else {
        	this.game.customGameSetupFinished();
        }
    }

    private void showGameTypeMenu() {
        this.gameTypeMenu = new List("Select game type:", List.IMPLICIT,
                new String[]{"Play anyone", "Play robot", "Play friend"}, null);
        this.gameTypeMenu.setCommandListener(this);
        this.display.setCurrent(this.gameTypeMenu);
    }

    public final void commandAction(Command c, Displayable d) {
        // Only the type list is matched by identity; any other displayable here is treated as the
        // friend form.
        if (d == this.gameTypeMenu) {
            int gameType = this.gameTypeMenu.getSelectedIndex();
            if (gameType == 1) {
                this.session.setOpponentName("robot");
            } else if (gameType == 2) {
                Form f = new Form("Private game setup");
                // Accepts at most 16 characters under the email-address constraint.
                this.opponentNameField = new TextField("Opponent name:", "", 16, TextField.EMAILADDR);
                f.append(this.opponentNameField);
                Command okCommand = new Command("OK", "OK", Command.OK, 1);
                Command cancelCommand = new Command("Cancel", "Cancel", Command.CANCEL, 1);
                f.addCommand(okCommand);
                f.addCommand(cancelCommand);
                f.setCommandListener(this);
                this.display.setCurrent(f);
                return;
            }

            this.game.customGameSetupFinished();
        } else {
            // Matches by label text, so only a command labelled OK confirms the name.
            if (c.getLabel().equals("OK")) {
                this.session.setOpponentName(this.opponentNameField.getString());
                this.game.customGameSetupFinished();
                return;
            }

            this.showGameTypeMenu();
        }

    }
}
