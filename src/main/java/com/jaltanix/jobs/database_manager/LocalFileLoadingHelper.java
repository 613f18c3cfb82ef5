/*
 * Reads a list of internal files in the background. It delivers a map from each file name to that
 * file's content to a FilesLoadedListener on the main thread. A missing or empty file still gets
 * an entry, mapped to null, and a null or empty name list yields a null map.
 */
package com.jaltanix.jobs.database_manager;

import android.content.Context;
import android.os.AsyncTask;

import common.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class LocalFileLoadingHelper extends AsyncTask<Void,Void, HashMap<String,String>> {
    public ArrayList<String> fileNames;
    public WeakReference<Context> contextWeakReference;
    public FilesLoadedListener localFileInterface;

    public LocalFileLoadingHelper(ArrayList<String> fileName, Context context, FilesLoadedListener localFileInterface){
        this.fileNames = fileName;
        this.contextWeakReference = new WeakReference<>(context);
        this.localFileInterface = localFileInterface;
    }

    @Override
    public HashMap<String, String> doInBackground(Void... voids) {
        HashMap<String,String> dataMap;
        if(AppUtils.isNotEmpty(fileNames)){
            dataMap = new HashMap();
            for(String fileName:fileNames){
                String fileContent = DataStoreOperations.readFileContent(fileName, contextWeakReference.get());
                // Duplicate names collapse into a single entry, because they share the same key
                // and read the same content.
                dataMap.put(fileName,fileContent);
            }
        }else
            return null;
        return dataMap;
    }

    @Override
    public void onPostExecute(HashMap<String, String> stringStringHashMap) {
        // Called on the main thread, and the map it passes may be null.
        localFileInterface.onFilesLoaded(stringStringHashMap);
    }

    public interface FilesLoadedListener{

        void onFilesLoaded(HashMap<String,String> filesAndContents);
    }
}
