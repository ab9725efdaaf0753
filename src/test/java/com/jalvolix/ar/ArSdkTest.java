package com.jalvolix.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class ArSdkTest {
    /**
     * Ten characters long; shortSecretSendsNothing... uses a nine-character id, which must cause
     * no request at all.
     */
    private static final String SECRET_ID = "0123456789";
    private static final String SECRET_KEY = "abcdefghijkl";

    private ArServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new ArServer();
        // Both controllers read their endpoint from static fields, so each test points them at its
        // own fresh server.
        IndexController.SERVERIP = server.url();
        CloudRecognitionAPIController.SERVERIP = server.url();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // The tracker is stopped and, 300 ms later, the SDK is deinitialized before the server
        // goes down, so static tracker and JNI state does not carry into the next test.
        TrackerManager.getInstance().stopTracker();
        Thread.sleep(300);
        MaxstARInitializer.deinit();
        server.stop();
    }

    // waits for the condition, running what the main looper was handed meanwhile
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 s. Each round idles the main looper so callbacks
        // posted there can run. The assert after the loop fails the test if the condition never
        // became true.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static void showCamera(String view) {
        MaxstARJNI.setCameraFrame(bytes(view), 4, 2);
    }

    private static CloudState cloudState() {
        return CloudRecognitionController.getInstance().getCloudStatus();
    }

    private static int trackingCount() {
        // Each call runs a tracker update, which counts the loaded targets whose bytes equal the
        // current frame, e.g. 1 once the recognised poster is loaded while "poster view" is shown.
        return TrackerManager.getInstance().updateTrackingState().getTrackingResult().getCount();
    }

    private void startCloud(String secretId) {
        // The SDK is initialised first, then the cloud credentials are set, and only then is the
        // cloud recognizer started.
        MaxstAR.init(context, "license");
        TrackerManager.getInstance().setCloudRecognitionSecretIdAndKey(secretId, SECRET_KEY);
        TrackerManager.getInstance().startTracker(TrackerManager.TRACKER_TYPE_CLOUD_RECOGNIZER);
    }

    @Test
    public void startUpKeepsTheAppAndTheCameraApi() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaxstARInitializer.init(activity, "license");
        assertSame(activity.getApplicationContext(), MaxstAR.getApplicationContext());

        // Passing 2 selects Api2 and passing 1 selects Api1.
        MaxstARInitializer.setCameraApi(2);
        assertEquals(CameraDevice.CameraApi.Api2, CameraDevice.getInstance().cameraApi);
        MaxstARInitializer.setCameraApi(1);
        assertEquals(CameraDevice.CameraApi.Api1, CameraDevice.getInstance().cameraApi);
    }

    @Test
    public void usageLogIsSentToTheServer() throws Exception {
        MaxstAR.init(context, "license");
        // Initialisation sends exactly one usage log in the background, which the server records.
        waitFor(() -> server.logs().size() == 1);
        JSONObject log = server.logs().get(0);
        assertEquals("Jalvolix AR", log.getString("AppName"));
        assertEquals("com.jalvolix.ar", log.getString("AppIdentifier"));
        assertEquals("Free", log.getString("LicenseType"));
        assertEquals(MaxstARJNI.getVersion(), log.getString("SDKVersion"));
        // Once sending succeeds, the pending entries kept in the "Log" preferences are cleared.
        waitFor(() -> context.getSharedPreferences("Log", Context.MODE_PRIVATE).getStringSet("Log", null).isEmpty());
    }

    @Test
    public void checkLogAsksForANewLogOnlyWhenSomethingChanged() {
        MaxstAR.init(context, "license");
        // Right after init nothing has changed, so no new log is asked for. A different
        // manufacturer then makes checkLog true, so device data is part of what it compares.
        assertFalse(IndexController.checkLog());
        ShadowBuild.setManufacturer("Another maker");
        assertTrue(IndexController.checkLog());
    }

    @Test
    public void cloudRecognitionTracksTheRecognisedTarget() throws Exception {
        showCamera("poster view");
        server.addTarget("Poster", "poster.png", bytes("poster view"), 0.3f, "meta");
        startCloud(SECRET_ID);

        // Both conditions are needed: the state reaches TRACKING before the learned target is
        // matched against the frame.
        waitFor(() -> cloudState() == CloudState.CLOUDSTATE_TRACKING && trackingCount() == 1);
        assertEquals("Poster", server.recognized().get(0));
        // Learning the recognised image leaves a map file next to the app's files.
        assertTrue(new File(context.getFilesDir(), "poster.2dmap").exists());
    }

    @Test
    public void guideInfoIsReadFromTheTracker() {
        TrackerManager.getInstance().startTracker(2);
        MaxstARJNI.setGuideInfo(0.5f, 3, new float[] {1, 2, 3, 4, 5, 6}, new float[] {7, 8},
                "{\"Anchors\":[{\"name\":\"door\",\"positionX\":1.5,\"positionY\":2,\"positionZ\":-3}]}");

        GuideInfo guideInfo = TrackerManager.getInstance().getGuideInfo();
        assertEquals(0.5f, guideInfo.getInitialProgress(), 0);
        assertEquals(3, guideInfo.getKeyframeCount());
        // Six floats at three per point give 2 feature points.
        assertEquals(2, guideInfo.getGuideFeatureCount());
        // Index 5 of the buffer is the sixth float, 6.
        assertEquals(6, guideInfo.getGuideFeatureBuffer()[5], 0);
        assertEquals(8, guideInfo.getBoundingBox()[1], 0);
        assertEquals(1, guideInfo.getTagAnchorCount());
        TagAnchor anchor = guideInfo.getTagAnchors()[0];
        assertEquals("door", anchor.name);
        assertEquals(1.5f, anchor.positionX, 0);
        assertEquals(-3f, anchor.positionZ, 0);
    }

    @Test
    public void shortSecretSendsNothingAndAnUnknownViewLeavesItReady() throws Exception {
        showCamera("short secret view");
        server.addTarget("Sign", "sign.png", bytes("sign view"), 0.2f, "");
        // The id has only nine characters, so within the second of waiting no recognition request
        // reaches the server.
        startCloud("012345678");
        Thread.sleep(1000);
        assertTrue(server.recognized().isEmpty());

        // With a ten-character id the next frame is sent. "unknown view" matches no target, so the
        // server records an empty name and the state falls back to ready.
        TrackerManager.getInstance().setCloudRecognitionSecretIdAndKey(SECRET_ID, SECRET_KEY);
        showCamera("unknown view");
        waitFor(() -> server.recognized().size() == 1 && cloudState() == CloudState.CLOUDSTATE_FEATURE_COLLECT_READY);
        assertEquals("", server.recognized().get(0));

        // A known view then leads to tracking, which shows that the ready state goes on sending
        // frames.
        showCamera("sign view");
        waitFor(() -> cloudState() == CloudState.CLOUDSTATE_TRACKING);
    }

    @Test
    public void failedRequestLeavesItReadyToAskAgain() throws Exception {
        server.addTarget("Door", "door.png", bytes("door view"), 0.8f, "");
        // This socket accepts the connection and closes it at once, so the recognition request
        // fails. The 10 s timeout bounds the wait for the connection.
        try (ServerSocket failing = new ServerSocket(0)) {
            failing.setSoTimeout(10000);
            CloudRecognitionAPIController.SERVERIP = "http://127.0.0.1:" + failing.getLocalPort();
            showCamera("failing view");
            startCloud(SECRET_ID);
            failing.accept().close();
        }
        waitFor(() -> cloudState() == CloudState.CLOUDSTATE_FEATURE_COLLECT_READY);

        // Once the real server is back and the frame matches, the same session goes on to track.
        CloudRecognitionAPIController.SERVERIP = server.url();
        showCamera("door view");
        waitFor(() -> cloudState() == CloudState.CLOUDSTATE_TRACKING);
    }

    @Test
    public void learnedTargetIsLoadedFromItsMap() throws Exception {
        // The map on disk holds "album map", which differs from the image bytes "album view", so
        // the test can tell which one was loaded.
        Files.write(new File(context.getFilesDir(), "album.2dmap").toPath(), bytes("album map"));
        showCamera("album view");
        server.addTarget("Album", "album.png", bytes("album view"), 0.1f, "");
        startCloud(SECRET_ID);

        waitFor(() -> new File(context.getFilesDir(), "album.png").exists());
        // Tracking shows up only for the map's bytes, so the target was loaded from the existing
        // map and not learned from the downloaded image.
        showCamera("album map");
        waitFor(() -> trackingCount() == 1);
    }

    @Test
    public void cacheKeepsFiveTargetsAtMost() throws Exception {
        // Six entries are added, each backed by a map file holding "cached view i".
        for (int i = 1; i <= 6; i++) {
            File map = new File(context.getFilesDir(), "cached-" + i + ".2dmap");
            Files.write(map.toPath(), bytes("cached view " + i));
            CloudRecognizerCache.getInstance().add("cached-" + i, "{\"cloud\":\"add_image\",\"cloud_2dmap_path\":\""
                    + map.getAbsolutePath() + "\",\"image_width\":0.5,\"cloud_name\":\"cached\",\"cloud_meta\":\"\"}");
        }
        CloudRecognizerCache.getInstance().load();
        TrackerManager.getInstance().startTracker(2);

        // After loading, view 1 gives no tracking but view 2 does, so the first of the six added
        // was dropped.
        showCamera("cached view 1");
        assertEquals(0, trackingCount());
        showCamera("cached view 2");
        assertEquals(1, trackingCount());
    }
}
