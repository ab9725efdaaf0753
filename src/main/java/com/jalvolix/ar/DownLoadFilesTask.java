/*
 * Downloads one URL into the app's private files directory on a background thread. It then reports
 * either the saved absolute path or a failure to the listener after the work ends.
 */
package com.jalvolix.ar;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

class DownLoadFilesTask extends AsyncTask<String, Void, String> {
    private Context context;
    private DownLoadFileTaskListener listener;

    DownLoadFilesTask(Context context, DownLoadFileTaskListener listener) {
        this.context = context;
        this.listener = listener;
    }

    // params: url, file name
    protected String doInBackground(String... params) {
        // params[0] is the URL and params[1] the file name; an existing file with that name is
        // overwritten, because FileOutputStream truncates by default.
        File file = new File(context.getFilesDir(), params[1]);
        try {
            InputStream inputStream = new URL(params[0]).openStream();
            FileOutputStream outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.close();
            inputStream.close();
        } catch (Exception e) {
            Log.e("MaxstAR", "fail to download " + params[0] + " : " + e);
            // A null result is the failure signal that onPostExecute checks.
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * AsyncTask runs this on the main thread after doInBackground, and it picks success or fail
     * only by whether a path came back.
     */
    protected void onPostExecute(String filePath) {
        if (filePath == null) {
            listener.fail();
        } else {
            listener.success(filePath);
        }
    }
}
