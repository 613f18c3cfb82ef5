/*
 * Loads a named reference file's text and hands it to a DataLoadListener. It chooses among an
 * in-memory cache, a stored file, a bundled asset and the server, based on an age stamp kept in
 * shared preferences under the file name. A stored-file read is handed this loader as its
 * callback, and a server request reports back through onResponse, which can fall back to the
 * stored file. Each fresh copy from the asset or the server is written to storage, stamped with
 * the current time and put in MyApplication.cache if absent. A constructor must run first, because
 * it opens the preferences that load reads.
 */
package app.storage;

import android.content.Context;

import com.jaltanix.jobs.application.MyApplication;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.database_manager.LocalFileManager;

import app.model2.AppLog;
import app.net.response.ApiResponse;
import app.net.response.LegacyApiRequest;
import app.net.response.ResponseListener;
import app.net.response.ResponseMode;

import common.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import static common.util.AppUtils.isNotEmpty;

public class CachedDataLoader implements ResponseListener, DataLoadListener {
    public String fileName;
    public PreferenceStore preferenceStore;
    public DataLoadListener listener;
    public Context context;

    public CachedDataLoader(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
        if (preferenceStore == null)
            preferenceStore = PreferenceStore.open(context, "com.jaltanix.jobs.SHARED_PREFERENCES_KEY");

        // The context itself becomes the listener, so it must implement DataLoadListener or this
        // cast throws ClassCastException.
        listener = (DataLoadListener) context;

    }

    public CachedDataLoader(Context context, String fileName, DataLoadListener dataLoadListener) {
        this.context = context;
        this.fileName = fileName;
        if (preferenceStore == null)
            preferenceStore = PreferenceStore.open(context, "com.jaltanix.jobs.SHARED_PREFERENCES_KEY");

        listener = dataLoadListener;
    }

    public void load() {

        try {
            // PreferenceStore.prefs is static and points at whichever preferences file was opened
            // last; the constructor's open call makes it this one. -1 means the file has never
            // been stamped.
            long lastModifiedTime = PreferenceStore.prefs.getLong(fileName, -1);
            AppLog.logTrace("time Duration: from prefs", "" + lastModifiedTime);

            long d = -1;
            try {
                // Gives whole days since the stamp, by integer division of milliseconds: a stamp
                // 8.5 days old gives 8 and refetches, while one 7.9 days old gives 7 and does not.
                d = (System.currentTimeMillis() - lastModifiedTime) / 86400000;
            } catch (Exception e) {
                AppLog.logException(e);
            }
            AppLog.logTrace("time Duration():", "" + d);

            // A missing stamp never triggers a refetch in load; only an existing stamp at least
            // eight full days old sends the request.
            if (lastModifiedTime != -1 && d > 7) {
                fetchRemote();
            } else {

                String dataFromMemory = MyApplication.cache.get(fileName);
                if (isNotEmpty(dataFromMemory)) {
                    listener.onDataLoaded(fileName, dataFromMemory);
                } else {
                    // On a cache miss the stored file is read, and LocalFileManager is handed this
                    // loader as its callback.
                    new LocalFileManager(fileName, this, context).execute();
                }
            }

        } catch (Exception e) {
            AppLog.logException(e);
        }

    }


    private void fetchRemote() {
        String url = null;
        if (isNotEmpty(fileName)) {
            // Only these file names have a server address. The response comes back to onResponse
            // because this loader is passed as the ResponseListener.
            switch (fileName) {
                case "Cities.txt":
                    url = "https://api.jobsportal.example/v0/cities";
                    break;
                case "Designations.txt":
                    url = "https://api.jobsportal.example/v0/jobdesignation";
                    break;
                case "Job_Roles.txt":
                    url = "https://api.jobsportal.example/v0/jobrole/";
                    break;
                case "CandidateServices.txt":
                    url = "https://api.jobsportal.example/v0/candidate-services/";
                    break;
                case "Mediums.txt":
                    url = "https://api.jobsportal.example/v0/static-medium-channel";
                    break;
                case "Courses.txt":
                    url = "https://api.jobsportal.example/v0/courses";
                    break;

                case "Branch.txt":
                    url = "https://api.jobsportal.example/v0/branches/";
                    break;
                case "Skills.txt":
                    url = "https://api.jobsportal.example/v0/skills";
                    break;
            }
        }

        new LegacyApiRequest(
                this,
                url,
                "",
                "GET",
                ResponseMode.Response
        ).execute2();
    }

    @Override
    public void onDataLoaded(String fileName, String content) {
        // Empty content falls back to the bundled asset of that name. That text is written to storage and
        // stamped with the current time; with no asset the server is asked.
        if (!isNotEmpty(content)) {
            content = AppUtils.readAssetFile(fileName, context);
            if (!isNotEmpty(content)) {
                // No bundled asset either: the server has it.
                fetchRemote();
                return;
            }
            DataStoreOperations.writeFileAsync(fileName, content, context);
            preferenceStore.putLong(fileName, System.currentTimeMillis());
        }


        String dataFromMemory = MyApplication.cache.get(fileName);
        // An existing cache entry is kept rather than replaced, so the listener gets this content
        // while later cache hits return whatever was stored first.
        boolean isValid = dataFromMemory != null;

        if (!isValid) {
            MyApplication.cache.put(fileName, content);
        }
        listener.onDataLoaded(fileName, content);
    }

    @Override
    public void onResponse(ApiResponse response) {
        try {
            String data = parseResponse(response);


            if (isNotEmpty(data)) {
                preferenceStore.putLong(fileName, System.currentTimeMillis());
                DataStoreOperations.writeFileAsync(fileName, data, context);

                // now lets cache inside RAM for faster access
                String dataFromMemory = MyApplication.cache.get(fileName);
                boolean isValid = dataFromMemory != null;

                if (!isValid) {
                    MyApplication.cache.put(fileName, data);
                }
                listener.onDataLoaded(fileName, data);
            } else {
                // With no usable server data, the loader falls back to the stored file; if reading
                // fails, the listener receives null.
                String localContent = null;
                try {
                    localContent = DataStoreOperations.readFileContent(fileName, context);
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                listener.onDataLoaded(fileName, localContent);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private String parseResponse(ApiResponse response) {
        try {

            if (!isNotEmpty(response))
                return null;
            String body = response.body;
            if (!isNotEmpty(body)) {
                return null;
            }

            // A body that is not a JSON object makes this constructor throw, which is caught below
            // and yields null.
            JSONObject jsonObject = new JSONObject(body);

            if (!isNotEmpty(jsonObject))
                return null;


            // The array key depends on the file: medium for Mediums.txt, candidate_services for
            // CandidateServices.txt, and data otherwise. optJSONArray returns null when the key is
            // missing or not an array.
            String node = "data";
            if (fileName.equals("Mediums.txt")) {
                node = "medium";
            } else if (fileName.equals("CandidateServices.txt")) {
                node = "candidate_services";
            }

            JSONArray data = jsonObject.optJSONArray(node);
            if (isNotEmpty(data)) {
                // The whole body is returned, not just the array, so stored files keep the full
                // server JSON.
                return body;
            }


        } catch (Exception e) {
            AppLog.logException(e);
        }

        return null;
    }
}
