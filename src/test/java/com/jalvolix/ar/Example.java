package com.jalvolix.ar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioSystem;
import android.os.Looper;
import android.view.KeyEvent;

import com.epson.moverio.btcontrol.AudioControl;
import com.epson.moverio.btcontrol.Bt3sCameraLedMode;
import com.epson.moverio.btcontrol.Bt3sCustomKey;
import com.epson.moverio.btcontrol.DisplayControl;
import com.epson.moverio.setting.SettingApplication;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the host's part, as an app on the headset would: `mvn -B test -Dtest=Example`.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registering the setting receiver lets the LED and custom-key broadcasts below be
        // handled.
        SettingApplication.register(activity);
        ArServer server = new ArServer();
        IndexController.SERVERIP = server.url();
        CloudRecognitionAPIController.SERVERIP = server.url();
        // The camera frame holds the same bytes as the target's view, so recognition can succeed
        // and the learned target then matches the frame. The 5 x 5 size plays no part in matching.
        byte[] poster = "poster seen by the camera".getBytes(StandardCharsets.UTF_8);
        server.addTarget("Poster", "poster.png", poster, 0.3f, "lobby");
        MaxstARJNI.setCameraFrame(poster, 5, 5);

        AudioControl audio = new AudioControl(activity);
        System.out.println("setALCPreset(PRESET_1) -> " + audio.setALCPreset(AudioControl.PRESET_1));
        System.out.println("getALCPreset() -> " + audio.getALCPreset());
        DisplayControl display = new DisplayControl(activity);
        System.out.println("setBacklight(12) -> " + display.setBacklight(12));
        System.out.println("getBacklight() -> " + display.getBacklight());
        Bt3sCameraLedMode cameraLed = new Bt3sCameraLedMode(activity);
        System.out.println("setCameraLedMode(CAMERA_LED_NORMAL) -> " + cameraLed.setCameraLedMode(Bt3sCameraLedMode.CAMERA_LED_NORMAL));
        Bt3sCustomKey keys = new Bt3sCustomKey(activity);
        System.out.println("setKeyAssign(FUNCTION, KEYCODE_F3) -> " + keys.setKeyAssign(Bt3sCustomKey.FUNCTION, KeyEvent.KEYCODE_F3));
        // One idle handles both broadcasts sent above, so the reads that follow see their results.
        idle();
        System.out.println("getCameraLedMode() -> " + cameraLed.getCameraLedMode());
        // Prints the key's name, such as KEYCODE_F3, rather than its number.
        System.out.println("getKeyAssign(FUNCTION) -> " + KeyEvent.keyCodeToString(keys.getKeyAssign(Bt3sCustomKey.FUNCTION)));
        // Written with its full name because AudioControl here already means the btcontrol class.
        System.out.println("bt200 setMute(true) -> " + new jp.calvanor.moverio.bt200.AudioControl(activity).setMute(true)
                + ", master mute " + AudioSystem.getMasterMute());

        MaxstARInitializer.init(activity, "example-licence-key");
        System.out.println("MaxstARInitializer.init(activity, key) -> licence type " + MaxstARJNI.getLicenseType() + " (Free)");
        MaxstARInitializer.setCameraApi(2);
        System.out.println("setCameraApi(2) -> " + CameraDevice.getInstance().cameraApi);
        TrackerManager.getInstance().setCloudRecognitionSecretIdAndKey("example-secret-id", "example-secret-key");
        TrackerManager.getInstance().startTracker(TrackerManager.TRACKER_TYPE_CLOUD_RECOGNIZER);
        // Polls up to 200 times at 50 ms with no assert, so if tracking never starts the next
        // lines print whatever state was reached.
        for (int i = 0; i < 200 && CloudRecognitionController.getInstance().getCloudStatus() != CloudState.CLOUDSTATE_TRACKING; i++) {
            idle();
            Thread.sleep(50);
        }
        System.out.println("cloud state -> " + CloudRecognitionController.getInstance().getCloudStatus());
        System.out.println("tracking count -> " + TrackerManager.getInstance().updateTrackingState().getTrackingResult().getCount());
        System.out.println("recognised target -> " + server.recognized());
        System.out.println("usage logs sent -> " + server.logs().size());

        // Three floats form one feature point, and the box has four values.
        MaxstARJNI.setGuideInfo(1.0f, 2, new float[] {0.1f, 0.2f, 0.3f}, new float[] {0, 0, 1, 1},
                "{\"Anchors\":[{\"name\":\"entrance\",\"positionX\":0.5,\"positionY\":0,\"positionZ\":1.2}]}");
        GuideInfo guideInfo = TrackerManager.getInstance().getGuideInfo();
        System.out.println("guide info -> progress " + guideInfo.getInitialProgress() + ", keyframes " + guideInfo.getKeyframeCount()
                + ", feature points " + guideInfo.getGuideFeatureCount() + ", tag anchor " + guideInfo.getTagAnchors()[0].name);

        // The tracker is stopped before deinit, and the server is stopped last.
        TrackerManager.getInstance().stopTracker();
        MaxstARInitializer.deinit();
        System.out.println("stopTracker(), deinit() -> done");
        server.stop();
    }
}
