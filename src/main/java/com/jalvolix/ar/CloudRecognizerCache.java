/*
 * Keeps up to five cloud-recognized targets as name and JSON pairs and pushes them into the
 * tracker. add replaces an entry with the same name, drops the oldest when five are held, and
 * appends the new entry at the end. load turns image-based entries whose .2dmap file now exists
 * into map-based JSON. It then calls removeTrackerData, adds every entry's JSON and calls
 * loadTrackerData.
 */
package com.jalvolix.ar;

import android.util.Pair;

import java.io.File;
import java.util.ArrayList;

class CloudRecognizerCache {
    private static CloudRecognizerCache instance = new CloudRecognizerCache();
    /**
     * Order is age: index 0 is the oldest entry.
     */
    private ArrayList<Pair<String, String>> cloudList = new ArrayList<Pair<String, String>>();

    public static CloudRecognizerCache getInstance() {
        return instance;
    }

    public void add(String file_name, String json){
        Pair<String, String> recognizer = new Pair<String, String>("", "");
        for (Pair<String, String> data :  cloudList){
            // Names match by reference or by equals, so two null names count as the same entry.
            if (file_name == data.first || (file_name != null && file_name.equals(data.first)))
                recognizer = data;
        }
        if (recognizer.first != "")
            cloudList.remove(recognizer);

        // With five distinct names held, adding a sixth drops index 0; re-adding a held name
        // removes it first, leaving four, so nothing else is evicted.
        if (cloudList.size() == 5){
            cloudList.remove(0);
        }

        cloudList.add(new Pair<String, String>(file_name, json));
    }

    public void load(){
        ArrayList<Pair<String, String>> removeList = new ArrayList<Pair<String, String>>();
        ArrayList<Pair<String, String>> addList = new ArrayList<Pair<String, String>>();

        for (Pair<String, String> data :  cloudList){
            CloudRecognitionLocalData localData = new CloudRecognitionLocalData(data.second);

            // Entries without an image path are already map-based and stay unchanged.
            if (localData.cloud_image_path == "")
                continue;

            String path = "";
            if (localData.cloud_image_path != "") {
                File file = new File(localData.cloud_image_path);
                String input_path = file.getAbsolutePath();
                // The .2dmap path replaces the image's extension, so /dir/abc.jpg checks
                // /dir/abc.2dmap.
                input_path = input_path.substring(0, input_path.lastIndexOf("."));
                path = input_path + ".2dmap";
            }else if (localData.cloud_2dmap_path != "") {
                path = localData.cloud_2dmap_path;
            }

            File file = new File(path);
            if (!file.exists())
                continue;

            // Rewritten entries are removed and appended again, so they become the newest in
            // order.
            removeList.add(data);

            String json = "{\"cloud\":\"add_image\",\"cloud_2dmap_path\":\""
                    + path +
                    "\",\"image_width\":"
                    + localData.image_width +
                    ",\"cloud_name\":\"" + localData.cloud_name + "\",\"cloud_meta\":\"" + localData.cloud_meta + "\"}";

            addList.add(new Pair<String, String>(data.first, json));
        }

        for (Pair<String, String> data : removeList){
            cloudList.remove(data);
        }
        for (Pair<String, String> data : addList){
            cloudList.add(data);
        }

        // Runs before every cached JSON, including entries still naming an image, is added again
        // and loadTrackerData runs.
        TrackerManager.getInstance().removeTrackerData("");

        for (Pair<String, String> data : cloudList){
            TrackerManager.getInstance().addTrackerData(data.second, false);
        }

        TrackerManager.getInstance().loadTrackerData();
    }

}
