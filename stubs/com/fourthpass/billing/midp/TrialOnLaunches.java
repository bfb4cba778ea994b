/*
 * Stand-in for the publisher's billing library, which is not rebuilt. It answers as for a player
 * who has not paid: each launch is counted in a RecordStore of its own, the first TRIAL_LAUNCHES
 * launches are the free trial, and every later launch puts a screen on the display saying that the
 * trial is over and reports the trial as expired. Nothing lifts the limit.
 */
package com.fourthpass.billing.midp;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class TrialOnLaunches {

    static final int TRIAL_LAUNCHES = 5;
    private static final String STORE = "TrialOnLaunches";
    private static boolean checked = false;

    /** Counts this launch; true once the launches counted are past the trial. */
    public static boolean expirationOnLaunches(MIDlet midlet) {
        int launches = countLaunch();
        if (launches <= TRIAL_LAUNCHES) {
            return false;
        }
        Form over = new Form("");
        over.append("The trial is over.");
        Display.getDisplay(midlet).setCurrent(over);
        return true;
    }

    public static void setIsCheckedExpiration() {
        checked = true;
    }

    private static int countLaunch() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            int launches = 1;
            if (store.getNumRecords() == 0) {
                store.addRecord(new byte[]{1}, 0, 1);
            } else {
                launches = (store.getRecord(1)[0] & 0xFF) + 1;
                byte[] count = {(byte) Math.min(launches, 255)};
                store.setRecord(1, count, 0, 1);
            }
            store.closeRecordStore();
            return launches;
        } catch (Exception e) {
            // A store that cannot be read or written counts as past the trial.
            return TRIAL_LAUNCHES + 1;
        }
    }
}
