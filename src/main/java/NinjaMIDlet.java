/*
 * Shows a single GameCanvas after a one-time launch-count trial check, and repaints it from a
 * dedicated thread at no more than ten frames per second; the constructor publishes the MIDlet in
 * a static instance that quit uses to shut down.
 */
import com.fourthpass.billing.midp.TrialOnLaunches;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class NinjaMIDlet extends MIDlet implements Runnable {

    /**
     * Static, so the trial check runs only once, and later startApp calls go straight to the
     * display.
     */
    private static boolean isMasTrialStarted = false;
    private GameCanvas canvas;
    public static NinjaMIDlet instance;
    Thread gameThread;

    protected void startApp() throws MIDletStateChangeException {
        if (!isMasTrialStarted) {
            // A true result ends startApp without showing the canvas or starting the thread.
            if (TrialOnLaunches.expirationOnLaunches(this)) {
                return;
            }
            isMasTrialStarted = true;
            TrialOnLaunches.setIsCheckedExpiration();
        }
        this.startMainDisplay();
    }

    public void showDisplayable(Displayable displayable) {
        Display.getDisplay(this).setCurrent(displayable);
    }

    public NinjaMIDlet() {
        this.canvas = new GameCanvas();
        this.gameThread = new Thread(this);
        NinjaMIDlet.instance = this;
    }

    // Main loop: repaints the canvas and caps the frame rate at one frame per 100 ms
    public void run() {
        long lastFrameMillis;
        long curFrameMillis;
        while (true) {
            if (this.canvas.needRepaint) {
                lastFrameMillis = System.currentTimeMillis();
                // startTime grows by one per painted frame while state is 7, so it counts frames,
                // not milliseconds.
                if (GameCanvas.state == GameCanvas.STATE_PLAY) {
                    ++GameLevel.startTime;
                }
                this.canvas.repaint();
                this.canvas.serviceRepaints();

                if (Runtime.getRuntime().freeMemory() < 11024) {
                    System.gc();
                }
                curFrameMillis = System.currentTimeMillis() - lastFrameMillis;
                // A frame that took 30 ms sleeps 70 ms; a frame taking 100 ms or more does not
                // sleep.
                if (curFrameMillis < 100) {
                    try {
                        Thread.sleep(100 - curFrameMillis);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public void destroyApp(boolean unconditional) {
    }

    public static void quit() {
        NinjaMIDlet.instance.destroyApp(true);
        NinjaMIDlet.instance.notifyDestroyed();
        instance = null;
    }

    public void pauseApp() {
    }

    public void startMainDisplay() {
        Display.getDisplay(this).setCurrent(this.canvas);
        if (!this.gameThread.isAlive()) {
            this.gameThread.start();
        }
    }
}
