/*
 * Plays black through Phone, with the steps run in name order and sharing the static phone. The
 * first step swaps chat messages; the second plays the fool's mate and expects CHECKMATE on
 * black's own message screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A game as black against anyone: chat both ways, then black mates with the fool's mate.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BlackGameTest {
    static Phone phone;

    @Test
    public void a_chatGoesBothWays() throws Exception {
        // Game type 0, no opponent named, colour 1 (black) and 60 seconds a turn.
        phone = Phone.paired(0, "", 1, 60);
        phone.send(new ChatMessage("White", "", "hello", new Date()));
        phone.send(new ChatMessage("White", "", "good luck", new Date()));
        Form chat = (Form) phone.waitFor("Show chat");
        for (int i = 0; i < 100 && chat.size() < 2; i++) {
            Thread.sleep(50);
        }
        // The newer message is listed first.
        assertEquals("[White] : ", ((StringItem) chat.get(0)).getLabel());
        assertEquals("good luck", ((StringItem) chat.get(0)).getText());
        assertEquals("hello", ((StringItem) chat.get(1)).getText());
        phone.command("OK");
        phone.keys(Phone.SOFT);
        // Send message is opened and cancelled once; the later receives show that only the message
        // confirmed with OK leaves the phone.
        phone.choose("Choose option:", 1);
        phone.command("Cancel");
        phone.keys(Phone.SOFT);
        phone.choose("Choose option:", 1);
        ((TextBox) phone.waitFor("Send message")).setString("thanks");
        phone.command("OK");
        ChatMessage reply = (ChatMessage) phone.receive();
        assertEquals("Black", reply.sender);
        assertEquals("thanks", reply.text);
        phone.board();
    }

    @Test
    public void b_theMatingMoveEndsTheGameOnTheMoversScreen() throws Exception {
        // f2-f3, then e7-e5 by black, g2-g4, and Qd8-h4 mate.
        phone.send(1, 5, 2, 5);
        phone.waitForTurn();
        phone.move(6, 4, 4, 4);
        assertEquals("the cancelled message was not sent", "6,4,4,4", phone.receiveMove());
        phone.send(1, 6, 3, 6);
        phone.waitForTurn();
        phone.move(7, 3, 3, 7);
        assertEquals("7,3,3,7", phone.receiveMove());
        assertEquals("CHECKMATE", phone.messageScreenText());
    }
}
