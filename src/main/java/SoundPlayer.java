/*
 * Sound back end built on the MMAPI, with one Player slot per sound id in a single array sized
 * wavCount + midiCount. loadSound() creates and prefetches a player on first use from a resource
 * named by its id and applies the stored volume. play() stops the current sound, records the new
 * index and starts that player. setVolume() stores a level and pushes it to every loaded player.
 * As a PlayerListener, it maps an end-of-media event back to the index of the player that raised
 * it and reports that index through onSoundEnded().
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

/**
 * MMAPI sound player.
 */
public final class SoundPlayer extends Screen2 implements PlayerListener {

    /**
     * Static, so the array from the most recent construction is shared by every instance and by
     * applyVolume().
     */
    private static Player[] players = null;
    /**
     * Last level set; players loaded later also receive it.
     */
    private static int volume;


    /**
     * Allocates memory for players.
     */
    public SoundPlayer(MIDlet midlet, int wavCount, int midiCount) {
        super(midlet, wavCount, midiCount, true, true);

        players = new Player[wavCount + midiCount];
    }

    /**
     * Stops the current sound and plays the given one.
     */
    public final void play(int audioId, int loop /*times*/) {

        stop();

        try {
            // currentIndex is set before start(), so an id whose player is not loaded or fails
            // still becomes current; stop() ignores the resulting exception.
            currentIndex = audioId;

            players[audioId].setLoopCount(loop);
            players[audioId].start();
        } catch (Exception e) {
        }
    }

    /**
     * Stop a sound. If the sound is not playing, does not do anything.
     */
    public final void stop() {
        try {
            if (currentIndex != -1) {
                players[currentIndex].stop();
                // Rewinding to zero makes the next start() play from the beginning.
                players[currentIndex].setMediaTime(0L);
            }
        } catch (Exception e) {
        }
        // Cleared even when stopping failed, so a later stop() does nothing.
        currentIndex = -1;
    }

    /**
     * Loads a single sound if it is not loaded yet.
     */
    public final void loadSound(int wavId) throws IOException, MediaException {

        if (players[wavId] == null) {
            // The resource path is "/" + id + the extension for its type, e.g. id 3 becomes "/3"
            // plus that extension; the same type index picks the MIME type.
            InputStream s = getClass().getResourceAsStream("/" + wavId + EXTENSIONS[typeIndex(wavId)]);

            players[wavId] =
                    Manager.createPlayer(s,
                    MIME_TYPES[typeIndex(wavId)]);

            // Each player reports to this listener so that playerUpdate() can find its index.
            players[wavId].addPlayerListener(SoundPlayer.this);
            players[wavId].prefetch();
            applyVolume(wavId, volume);
        }
    }


    public final void setVolume(int level) {
        volume = level;

        for (int i = 0; i < players.length; i++) {
            // Also called for slots without a player, which applyVolume() skips.
            applyVolume(i, level);
        }
    }

    private static void applyVolume(int index, int level) {
        if (players[index] != null) {
            try {
                VolumeControl control =
                        (VolumeControl) (players[index]).getControl("VolumeControl");

                if (control != null) {
                    control.setLevel(level);
                }
            } catch (Exception ex) {
            }
        }
    }

    public final java.lang.String toString() {
        return "MMAPI_SoundLib";
    }

    public final void playerUpdate(Player player, String event, Object eventData) {
        if (event.equals(PlayerListener.END_OF_MEDIA)) {
            // Matches by identity and reports the first matching slot.
            for (int i = 0; i < players.length; i++) {
                if (player == players[i]) {
                    onSoundEnded(i);
                    break;
                }
            }
        }
    }
}
