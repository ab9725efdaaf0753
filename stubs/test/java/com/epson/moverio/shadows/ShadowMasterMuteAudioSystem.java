/*
 * Stand-in for the device's master mute in android.media.AudioSystem, which Robolectric's native
 * stub forgets: setMasterMute keeps the state and getMasterMute reads it. Listed in robolectric.properties.
 */
package com.epson.moverio.shadows;

import android.media.AudioSystem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioSystem;

@Implements(value = AudioSystem.class, isInAndroidSdk = false)
public class ShadowMasterMuteAudioSystem extends ShadowAudioSystem {
    private static boolean masterMute;

    @Implementation
    protected static int setMasterMute(boolean mute) {
        masterMute = mute;
        // Always OK, though the device can report an error.
        return AudioSystem.AUDIO_STATUS_OK;
    }

    @Implementation
    protected static boolean getMasterMute() {
        return masterMute;
    }
}
