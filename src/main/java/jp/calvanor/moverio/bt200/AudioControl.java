package jp.calvanor.moverio.bt200;

import android.content.Context;
import android.media.AudioSystem;

/**
 *   Class for audio mute.
 *   Uses AudioSystem.setMasterMute() to implement the mute function.
 */
public class AudioControl {

    private String TAG = this.getClass().getName();

    public AudioControl(Context context) {
    }

    /**
     * Set to Mute output.
     * @param bMute boolean
     * @return  Always returns <tt>0</tt>.
     */
    public int setMute(boolean bMute) {
        // Master mute applies to the whole device output, not to one stream or app.
        AudioSystem.setMasterMute(bMute);
        return 0;
    }
}
