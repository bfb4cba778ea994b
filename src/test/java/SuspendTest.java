import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;

/** J12: the right soft key suspends and resumes play; hiding the canvas suspends and showing it resumes; the phone pauses and resumes the MIDlet. */
public class SuspendTest {

    @Test
    public void rightSoftKeyAndHidingSuspendPlay() throws Exception {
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

        MIDletAccess host = MIDletBridge.getMIDletAccess(NinjaMIDlet.instance);
        host.pauseApp();
        host.startApp();
        assertEquals("the phone resumes the MIDlet", canvas, Phone.current());
    }
}
