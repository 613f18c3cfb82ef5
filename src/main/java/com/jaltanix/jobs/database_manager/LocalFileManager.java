/*
 * Reads one internal file's text in the background through DataStoreOperations and hands the file
 * name and content to a DataLoadListener on the main thread. The content is null when the file is
 * missing, empty or unreadable, or when the context has been collected before the read.
 */
package com.jaltanix.jobs.database_manager;

import android.content.Context;
import android.os.AsyncTask;

import app.storage.DataLoadListener;

import java.lang.ref.WeakReference;

public class LocalFileManager extends AsyncTask<Void,Void,String>{

    public DataLoadListener dataCommunicator;
    public String fileName;
    public WeakReference<Context> contextWeakReference;

    public LocalFileManager(String fileName, DataLoadListener dataCommunicator, Context context){
        this.fileName = fileName;
        this.dataCommunicator = dataCommunicator;
        contextWeakReference = new WeakReference<>(context);
    }

    @Override
    public String doInBackground(Void... voids) {
        return DataStoreOperations.readFileContent(fileName, contextWeakReference.get());
    }

    @Override
    public void onPostExecute(String data) {
        dataCommunicator.onDataLoaded(fileName, data);
    }
}
