/*
 * Reads and writes small pieces of app data. It handles a language list parsed from a bundled
 * asset, the user's CandidateProfile stored as Gson JSON in private SharedPreferences, and text
 * files in the app's internal files directory. File reads check that the file exists first, and a
 * missing, empty or unreadable file all come back as null. Writes run in a background AsyncTask.
 * DataStoreOperations forwards its file and user calls here.
 */
package com.jaltanix.jobs.database_manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import common.util.AppUtils;

import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.Option;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileManager {

    public static ArrayList<Option> loadLanguages(Context context){
        ArrayList<Option> languages = new ArrayList<>();
        // Expects a JSON array of objects with "id" and "name" fields. For example,
        // [{"id":"3","name":"French"}] yields one Option with id 3.
        String json = AppUtils.readAssetFile("Languages.txt",context);
        if(AppUtils.isNotEmpty(json)){
            try{
                JSONArray jsonArray = new JSONArray(json);
                for(int i=0; i<jsonArray.length(); i++){
                    JSONObject objSkillsJson = jsonArray.optJSONObject(i);
                    String id = AppUtils.getString(objSkillsJson,"id");
                    String name = AppUtils.getString(objSkillsJson,"name");
                    Option option = new Option();
                    // A non-numeric id throws NumberFormatException, and the catch below turns
                    // that into a null return for the whole list.
                    option.id = Integer.parseInt(id);
                    option.name = name;
                    languages.add(option);
                }

                // An empty array also returns null, so callers receive either a non-empty list or
                // null, never an empty list.
                if(languages.size()>0)
                    return languages;
            }catch(Exception e){
                AppLog.logMessage("" + e.getMessage(), false);
                return null;
            }
        }
        return null;
    }

    public static void saveUser(CandidateProfile profile, Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("hire22Preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("user", new Gson().toJson(profile));
        // apply writes to disk asynchronously, but later reads in the same process see the new
        // value immediately.
        editor.apply();
    }

    public static CandidateProfile loadUser(Context context){
        CandidateProfile user;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("hire22Preference", Context.MODE_PRIVATE);
            // A missing key yields an empty string, which Gson parses to null rather than
            // throwing, so a user that was never saved loads as null.
            String json = sharedPreferences.getString("user", "");
            user = new Gson().fromJson(json, CandidateProfile.class);
        } catch (Exception e) {
            AppLog.logMessage(e.getMessage()+"",false);
            user = null;
        }
        return user;
    }

    public static boolean writeFileAsync(final String fileName, final String content, final Context ctx){
        new AsyncTask<Void,Void,Void>(){
            @Override
            public Void doInBackground(Void... voids) {
                try {
                    // MODE_PRIVATE replaces any existing file with the new content instead of
                    // appending to it.
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(ctx.openFileOutput(fileName, Context.MODE_PRIVATE));
                    outputStreamWriter.write(content);
                    outputStreamWriter.close();
                }
                catch (Exception e) {
                    AppLog.logException(e);
                }
                return null;
            }
        }
        .execute();
        // Returns true as soon as the task is queued, before the write has run, so the value says
        // nothing about whether the write succeeded.
        return true;
    }

    public static boolean fileExists(String fileName, Context context){
        try{
            if(AppUtils.isNotEmpty(fileName)==false)
                return false;
            // Builds the path inside the same internal files directory that openFileInput and
            // openFileOutput use.
            String path = context.getFilesDir().getAbsolutePath()+"/"+fileName;
            File fileToCheck = new File(path);
            if(fileToCheck.exists())
                return true;
            else return false;
        }catch(Exception e){
            AppLog.logMessage("" + e.getMessage(), false);
            return false;
        }
    }

    public static String readFileContent(String fileName, Context context){
        try{
            if(fileExists(fileName,context)==false)
                return null;
            InputStream inputStream = context.openFileInput(fileName);

            if ( inputStream != null ) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                // readLine drops line terminators, so multi-line content comes back joined: "a\nb"
                // is returned as "ab".
                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    stringBuilder.append(receiveString);
                }

                inputStream.close();

                String ret = stringBuilder.toString();

                boolean isNotEmpty = AppUtils.isNotEmpty(ret);
                // A file that exists but is empty is reported as null, the same as a missing file.
                if(!isNotEmpty)
                    return null;
                return ret;
            }
        }catch(Exception e){
            AppLog.logException(e);
        }
        return null;
    }
}
