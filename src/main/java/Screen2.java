import java.io.IOException;

import javax.microedition.media.MediaException;
import javax.microedition.midlet.MIDlet;

/**
 * The sound base that SoundPlayer fills. Its static side is what the canvas calls: the volume,
 * the set of sounds that the current screen may play, and pausing while the game is hidden.
 */
public abstract class Screen2 {

    /**
     * Indexed by typeIndex, 0 for wave and 1 for MIDI, like playable.
     */
    public static final String[] EXTENSIONS = { ".wav", ".mid" };
    public static final String[] MIME_TYPES = { "audio/x-wav", "audio/midi" };

    private static final int MAX_VOLUME = 100;

    private static Screen2 player;
    private static int volume = 0;
    /** Sounds below this index may play. */
    private static int soundCount = 0;
    private static boolean paused = false;
    /** The sound that plays on when the current one ends, and the looping one to resume. */
    private static int next = -1;
    private static int music = -1;

    protected int currentIndex = -1;

    private final int wavCount;
    private final boolean[] playable;

    protected Screen2(MIDlet midlet, int wavCount, int midiCount, boolean playsWav, boolean playsMidi) {
        this.wavCount = wavCount;
        this.playable = new boolean[] { playsWav, playsMidi };
    }

    public abstract void play(int audioId, int loop);

    public abstract void stop();

    public abstract void loadSound(int id) throws IOException, MediaException;

    public abstract void setVolume(int level);

    /** 0 for a wave sound, 1 for a MIDI one. */
    public final int typeIndex(int id) {
        // With wavCount 3, ids 0..2 are wave sounds and the rest MIDI.
        return id < wavCount ? 0 : 1;
    }

    /** Starts the sound that waits for this one to end. */
    public final void onSoundEnded(int id) {
        // Runs only a sound queued by transition. One that ends while paused starts nothing.
        if (next >= 0 && !paused) {
            // playSound clears next, so the queued sound plays once.
            playSound(next, true);
        }
    }

    public static void init(MIDlet midlet, int wavCount, int midiCount) {
        player = new SoundPlayer(midlet, wavCount, midiCount);
    }

    /** Stops the sound while paused; on going on, the looping sound plays again. */
    public static void setPaused(boolean pause) {
        paused = pause;
        if (pause) {
            player.stop();
        } else if (music >= 0) {
            playSound(music, true);
        }
    }

    /** Stops the sound that plays. */
    public static void release() {
        player.stop();
    }

    /** Stops the sound and forgets the ones that were to follow. */
    public static void clear() {
        next = -1;
        music = -1;
        player.stop();
    }

    /** Silence while a popup shows. */
    public static void setVisible(boolean popupShown) {
        setPaused(popupShown);
    }

    public static void setSoundVolume(int level) {
        volume = level;
        player.setVolume(level);
    }

    public static int getSoundVolume() {
        return volume;
    }

    public static int getMaxSoundVolume() {
        return MAX_VOLUME;
    }

    /** Lets the first count sounds play, and loads them. */
    public static void useSounds(int count) {
        soundCount = count;
        for (int i = 0; i < count; i++) {
            // Only sounds of a type this player can play are loaded.
            if (player.playable[player.typeIndex(i)]) {
                try {
                    player.loadSound(i);
                } catch (Exception e) {
                    // The device cannot play it: the game goes on without it.
                }
            }
        }
    }

    /** Plays the sound once or looping, unless the sound is off, paused or not in the set. */
    public static void playSound(int id, boolean loop) {
        // Any queued follower is dropped, which is why transition sets next after this call.
        next = -1;
        // The looping sound is remembered even when muted or paused, so setPaused(false) can start
        // it.
        music = loop ? id : -1;
        if (!paused && volume > 0 && id < soundCount) {
            // A loop of -1 asks the player to repeat without end.
            player.play(id, loop ? -1 : 1);
        }
    }

    /** Plays first once, then second looping. */
    public static void transition(int first, int second) {
        playSound(first, false);
        // Set after playSound, which would clear it.
        next = second;
    }
}
