/*
 * Saves scores through the game-over name box and reads the table back from the high-score screen,
 * checking that the three rows stay sorted and that a score enters only above third place.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The score table: only a score above third place enters, and the three stay sorted. */
public class ScoreTableTest {

    /**
     * This initializer runs for each test instance, so every test starts from the main menu.
     */
    GameCanvas canvas = Phone.toMenu();

    void save(String name, int score) {
        canvas.player.score = score;
        GameCanvas.state = 8;
        Phone.press(-6);
        Phone.waitFor("the name box", () -> Phone.current() instanceof TextBox);
        canvas.nameBox.setString(name);
        Phone.choose(Command.OK);
    }

    String table() {
        // Item 3 opens the table; the right soft key afterwards returns to the main menu for the
        // next save.
        canvas.menuIndex = 3;
        Phone.press(-6);
        String shown = "";
        for (GameCanvas.ScoreRecord row : canvas.scores) {
            shown += row.name + " " + row.score + ", ";
        }
        Phone.press(-7);
        return shown;
    }

    @Test
    public void onlyAScoreAboveThirdEntersAndTheTableStaysSorted() {
        save("A", 100);
        save("B", 300);
        save("C", 200);
        assertEquals("B 300, C 200, A 100, ", table());
        // 100 only ties A's third place, so the table is unchanged.
        save("D", 100);
        assertEquals("a tie with third stays out", "B 300, C 200, A 100, ", table());
        save("E", 250);
        assertEquals("B 300, E 250, C 200, ", table());
    }
}
