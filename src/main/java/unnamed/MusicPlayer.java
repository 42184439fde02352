/*
 * Plays looping MIDI tracks from bundled resources through one Mobile Media API player, and logs
 * the events that player reports back. loadSong closes any current player, builds and prefetches a
 * new one from songPaths[index], and looks up its volume control. start and stop then drive that
 * player, and the volume methods step the shared volume field and push it to that control. Callers
 * set enabled, call loadSong, then call start, since nothing loads, plays or changes volume while
 * enabled is false.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer implements PlayerListener  {
    
    public Player player;
    /**
     * loadSong uses its argument as an index into this array, so valid indices are 0 to 2; each
     * entry is a classpath resource path.
     */
    public String songPaths[] = new String[] {"/menu.mid", "/game1.mid", "/game2.mid"};
    public InputStream songStream;
    public VolumeControl volumeControl; 
    /**
     * Off by default. While false, loadSong and start do nothing and the volume methods return 0,
     * but stop and release still act on an existing player.
     */
    public boolean enabled = false;
    /**
     * Kept on VolumeControl's 0 to 100 scale. It reaches the control only through volumeUp and
     * volumeDown, not when a song loads.
     */
    public int volume = 50;
        
    public void loadSong(int index) {
        if (enabled){
            if (player != null) {
                player.close();
                player = null;
            }
            try {
                // read music
                songStream = this.getClass().getResourceAsStream(songPaths[index]);

            } catch (Exception e) {
            }

            // realize must come before getControl, because a player exposes its controls only once
            // it is realized. prefetch follows so a later start has less to do, and the stream is
            // closed only after both have run.
            try {
                // create player with midi type
                player = Manager.createPlayer(songStream, "audio/midi");
                // add listener to the player
                player.addPlayerListener(this);
                // realize the player
                player.realize();
                // prefetch
                player.prefetch();
                // loop indefinitely
                player.setLoopCount(-1);
                // set volume control
                volumeControl = (VolumeControl) player.getControl("VolumeControl");
                // close the stream
                songStream.close();
                GameConfig.log("Realized Player: " + songPaths[index]);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                dropPlayer();
            } catch (MediaException me) {
                me.printStackTrace();
                dropPlayer();
            }
            
            System.gc();
        }
    }
    
    // A song that failed to load leaves neither its stream nor a half-built player behind.
    private void dropPlayer() {
        // release closes the player but keeps the reference; clearing it here makes start() return
        // early and stop() skip it.
        release();
        player = null;
        try {
            songStream.close();
        } catch (IOException ioe) {
        }
    }

    public void release() {
        if (player != null) {
            player.close();
            System.gc();
        }
    }
    
    public void start() {
        if (!enabled || player == null) {
            return;
        }
        
        try {
            player.start();
        } catch (MediaException me) {
            me.printStackTrace();
        }
    }
    
    public void stop() {
        // Only a STARTED player is stopped, so calling this on a prefetched player does nothing.
        // getMediaTime reports the position in microseconds.
        if (player == null || player.getState() != Player.STARTED) {
            return;
        }
        
        try {
            player.stop();
            GameConfig.log("The Player stoped here:"+player.getMediaTime());
        } catch (MediaException me) {
            me.printStackTrace();
        }
    }
    
    public int volumeUp() {
        if (enabled) {
            // Steps by 10 and clamps at 100, so from the default 50 five calls reach 100 and
            // further calls stay there. Returns the level the control reports having set.
            volume += 10;
            if (volume > 100) {
                volume = 100;
            }
            
            return volumeControl.setLevel(volume);
        }

        return 0;
    }
    
    public int volumeDown() {
        
        if (enabled) {
            // Mirrors volumeUp with a floor of 0; for example, a volume of 5 drops to -5 and is
            // clamped to 0.
            volume -= 10;
            if (volume < 0) {
                volume = 0;
            }
            
            return volumeControl.setLevel(volume);
        }

        return 0;
    }

    public void playerUpdate(Player source, String event, Object eventData) {
        String msg = null;
        
        // Events are matched by reference against the PlayerListener constants. Any other event,
        // such as STOPPED, returns without logging.
        if (event == PlayerListener.STARTED) {
            msg = "MySound Player STARTED";
        } else if (event == PlayerListener.CLOSED) {
            msg = "MySound Player CLOSED";
        } else if (event == PlayerListener.END_OF_MEDIA) {
            msg = "MySound Player END_OF_MEDIA";
        } else if (event == PlayerListener.ERROR) {
            msg = "MySound Player ERROR";
        } else if (event == PlayerListener.VOLUME_CHANGED) {
            msg = "MySound Player VOLUME_CHANGED";
        } else if (event == PlayerListener.DURATION_UPDATED) {
            msg = "MySound Player DURATION_UPDATED";
        } else {
            return;
        }
        
        GameConfig.log(msg);
    }
}
