/*
 * Stand-in for the Nokia sound API's Sound, which no registry serves. There is no tone device
 * here, so nothing is heard: the sound keeps only the state that getState reports. play makes it
 * playing for a fixed time per loop, and stop ends that at once.
 */
package com.nokia.mid.sound;

public class Sound {

    public static final int FORMAT_TONE = 1;
    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;

    /** How long one loop of a tone sequence counts as playing, in milliseconds. */
    static final long LOOP_MILLIS = 1000;

    private long playingUntil = 0;

    public Sound(byte[] data, int type) {
    }

    public int getState() {
        return System.currentTimeMillis() < playingUntil ? SOUND_PLAYING : SOUND_STOPPED;
    }

    public void play(int loops) {
        playingUntil = System.currentTimeMillis() + LOOP_MILLIS * loops;
    }

    public void stop() {
        playingUntil = 0;
    }
}
