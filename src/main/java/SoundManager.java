/*
 * Builds four Nokia tone-format sounds from fixed byte sequences, and plays or silences them
 * depending on a shared static mode flag. initSounds must run first, since stopAll dereferences
 * all four fields, which stay null until then.
 */
import com.nokia.mid.sound.Sound;

public class SoundManager {

    static int mode = 0;//0 on 1 off

    public static Sound titleSound;
    public static Sound gameSound;
    public static Sound hitSound;
    public static Sound overSound;

    private static final byte[] titleData = { 2, 0x4a, 0x3a,
            0x40, 4, 0x0, 7, 0x18, -126, -80, 0 };
            private static final byte[] gameData = {
            2, 0x4a, 0x3a, 0x40, 4, 0x0, 0xd, 0x18,
            -125, 0x10, 0x35, 3, 0x10, 0x35, 0x0, 0x0};
            private static final byte[] hitData = {
            0x2, 0x4a, 0x3a, 0x40, 0x4, 0x0, 0x25, 0x18, -125, 0x55, 0x35, 0x42, 0x14, 0x35,
            82, 0x10, 0x21, 0x44, -109, -127, 8, 0x17, -119, -122, 0x1a, -119, 0xa, 0x18, -119,
            118, -107, 104, 0x0 };
            private static final byte[] overData = {
            0x2, 0x4a,0x3a,0x40,0x4,0x0,0x9,0x18,0x46,0x28,0x23,0x50,0x0};
    
    public static void initSounds( )
    {
        titleSound = new Sound( titleData, Sound.FORMAT_TONE );
        gameSound = new Sound( gameData, Sound.FORMAT_TONE );
        overSound = new Sound( overData, Sound.FORMAT_TONE );
        hitSound = new Sound( hitData, Sound.FORMAT_TONE );
    }

    public static void stopAll()
    {
        titleSound.stop();
        gameSound.stop();
        overSound.stop();
        hitSound.stop();
    }

    /**
     * In mode 0 a sound plays once, and a call made while it is already playing is ignored rather
     * than restarting it; in mode 1 every sound is stopped, and any other mode value does nothing.
     */
    public static void playSound( Sound sound )//0 on 1 off
    {
        if( mode == 0 && sound.getState() != Sound.SOUND_PLAYING )
            sound.play( 1 );
        else if( mode == 1 )
            stopAll();
    }
}
