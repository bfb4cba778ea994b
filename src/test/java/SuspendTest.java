import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** J12: the right soft key suspends and resumes play; hiding the canvas suspends and showing it resumes. */
public class SuspendTest {

    @Test
    public void rightSoftKeyAndHidingSuspendPlay() {
        GameCanvas canvas = Phone.toPlay();
        Phone.press(-7);
        assertEquals(13, GameCanvas.state);
        Phone.press(-7);
        assertEquals(7, GameCanvas.state);

        Display display = Display.getDisplay(NinjaMIDlet.instance);
        display.setCurrent(new Form("call"));
        Phone.waitFor("suspended by hiding", () -> GameCanvas.state == 13);
        display.setCurrent(canvas);
        Phone.waitFor("resumed by showing", () -> GameCanvas.state == 7);
    }
}
