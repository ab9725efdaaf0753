/*
 * Sends a feature descriptor to the cloud recognition endpoint and reports the outcome through a
 * CloudRecognitionListener. Recognize signs a token from the key and secret, base64-encodes the
 * descriptor into a JSON-typed request body with a fixed ReqV value, and posts it through
 * HttpAPIController. The HTTP callback parses the reply into a CloudRecognitionData and calls
 * success only when an image id is present; every other path ends in fail.
 */
package com.jalvolix.ar;

import android.util.Base64;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

class CloudRecognitionAPIController {
    public static String SERVERIP = "https://developer.jalvolix.com";

    public static void Recognize(String key, String secret, byte[] recogArray, final CloudRecognitionListener listener) {
        // A new token is built on every call, so its issued-at time is the time of this request.
        String jwt = createJWT(key, secret);
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Token " + jwt);
        headers.put("Content-Type", "application/json");

        HashMap<String, String> body = new HashMap<String, String>();
        body.put("RecogArrayStr", Base64.encodeToString(recogArray, Base64.DEFAULT));
        body.put("ReqV", "4.0.x");
        HttpAPIController.Post(SERVERIP + "/api/Recognize", headers, body, 0, new HttpAPIControllerListener() {
            public void success(String response) {
                try {
                    JSONObject jObject = new JSONObject(response);
                    CloudRecognitionData recognition = new CloudRecognitionData(jObject);
                    // A reply whose ImgId is empty counts as no match and goes to fail; a parse
                    // error or missing field is caught below and also fails.
                    if (recognition.ImgId.equals("")) {
                        listener.fail();
                    } else {
                        listener.success(recognition);
                    }
                } catch (Exception e) {
                    listener.fail();
                }

            }

            public void fail() {
                Log.i("MaxstAR", "Fail");
                listener.fail();
            }
        });
    }

    private static String createJWT(String key, String secret) {
        long unixTime = System.currentTimeMillis() / 1000;
        // The payload carries iat as a quoted seconds-since-epoch string and secId as the key;
        // native code signs it with the secret.
        String json = "{ " + "\"iat\":" + "\"" + unixTime + "\"" + "," + "\"secId\":" + "\"" + key + "\"" + " }";
        return MaxstARJNI.JWT_encode(secret, json);
    }

}
