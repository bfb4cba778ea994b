/*
 * Checks the name box's commands end to end: OK with an empty name keeps the box, OK with a name
 * stores the score and returns to the main menu, and Cancel returns without storing, as the
 * high-score table shows.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J9: OK with no name keeps the box, OK with a name saves the score, Cancel saves nothing. */
public class NameEntryTest {

    @Test
    public void okSavesANamedScoreAndCancelSavesNothing() {
        GameCanvas canvas = Phone.toPlay();
        canvas.player.score = 700;
        // State 8 is the game-over image, where the left soft key opens the name box.
        GameCanvas.state = 8;
        Phone.press(-6);
        Phone.waitFor("the name box", () -> Phone.current() instanceof TextBox);
        Phone.choose(Command.OK);
        assertTrue(Phone.current() instanceof TextBox);
        canvas.nameBox.setString("ANNA");
        Phone.choose(Command.OK);
        assertTrue(Phone.current() == canvas);
        assertEquals(2, GameCanvas.state);

        GameCanvas.state = 8;
        Phone.press(-6);
        Phone.waitFor("the name box", () -> Phone.current() instanceof TextBox);
        // The score is raised to 900 while the box is open, so the table would show it if Cancel
        // stored anything.
        canvas.player.score = 900;
        canvas.nameBox.setString("BOB");
        Phone.choose(Command.CANCEL);
        assertEquals(2, GameCanvas.state);

        // Item 3 of the main menu is the high-score table, which fills canvas.scores for the
        // asserts.
        canvas.menuIndex = 3;
        Phone.press(-6);
        assertEquals("ANNA", canvas.scores[0].name);
        assertEquals(700, canvas.scores[0].score);
        assertEquals("ACME", canvas.scores[1].name);
    }
}
