import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Starts the real MIDlet in headless MicroEmulator, once per test JVM, as the host does, and plays
 * it through the host's key path: each key is queued on the display's event thread, as a keypad
 * press is, and the MIDlet's own thread paints.
 */
public class Phone {

    static GameCanvas canvas;
    static NinjaMIDlet midlet;
    static DisplayAccess keypad;
    static Display screen;

    static GameCanvas start() {
        if (canvas == null) {
            Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "NinjaMIDlet"});
            waitFor("the canvas on the display", () -> current() instanceof GameCanvas);
            canvas = (GameCanvas) current();
            midlet = NinjaMIDlet.instance;
            keypad = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
            screen = Display.getDisplay(midlet);
        }
        return canvas;
    }

    /** Starts the game, if not in the main menu, and skips the splash screens with the left soft key. */
    static GameCanvas toMenu() {
        start();
        if (GameCanvas.state != 2) {
            waitFor("the first splash", () -> GameCanvas.state == 0);
            press(-6);
            press(-6);
            press(-6);
            waitFor("the main menu", () -> GameCanvas.state == 2);
        }
        return canvas;
    }

    /** From the main menu: a new game, its opening text and cutscene skipped, to play. */
    static GameCanvas toPlay() {
        toMenu();
        press(-6);
        waitFor("the opening text", () -> GameCanvas.state == 11);
        press(-6);
        waitFor("the cutscene", () -> GameCanvas.state == 10);
        press(-6);
        waitFor("play", () -> GameCanvas.state == 7);
        return canvas;
    }

    static Displayable current() {
        return NinjaMIDlet.instance == null ? null : Display.getDisplay(NinjaMIDlet.instance).getCurrent();
    }

    /** Chooses the command of that type on the screen shown, as the phone's soft key does. */
    static void choose(int commandType) {
        Displayable shown = current();
        try {
            Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
            getCommands.setAccessible(true);
            for (Object command : (Vector) getCommands.invoke(shown)) {
                if (((Command) command).getCommandType() == commandType) {
                    keypad.commandAction((Command) command, shown);
                    settle();
                    return;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        throw new AssertionError("no command of type " + commandType + " on " + shown);
    }

    static void press(int key) {
        keypad.keyPressed(key);
        keypad.keyReleased(key);
        settle();
    }

    /** Holds a key down for a number of frames, then lets it go. */
    static void hold(int key, int frames) {
        keypad.keyPressed(key);
        frames(frames);
        keypad.keyReleased(key);
        settle();
        frames(1);
    }

    /** Waits until the display's event thread has handled every event queued so far (or the MIDlet ended). */
    static void settle() {
        CountDownLatch handled = new CountDownLatch(1);
        screen.callSerially(handled::countDown);
        waitFor("the display's event thread", () -> handled.getCount() == 0 || NinjaMIDlet.instance == null);
    }

    /** Sleeps about as long as the MIDlet's thread takes to paint that many frames. */
    static void frames(int n) {
        sleep(110L * n);
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what + " (state " + GameCanvas.state + ")",
                    System.currentTimeMillis() < end);
            sleep(10);
        }
    }
}
