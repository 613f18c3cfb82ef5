package common.util;

import org.json.JSONObject;
import org.json.JSONArray;
import java.util.Map;
import java.util.Locale;
import java.util.Date;
import java.util.Collection;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import app.model2.Option;
import app.model2.AppLog;
import android.widget.ImageView;
import android.net.Uri;
import android.net.NetworkInfo;
import android.net.ConnectivityManager;
import android.content.Intent;
import android.content.Context;
import android.app.Activity;
/**
 * Shared helpers: text and JSON checks, network state, files, formatting.
 */
public class AppUtils {

    /**
     * True when value holds something: a non-blank text, a non-empty JSON object/array, collection or
     * map, a non-zero number, or any other non-null object.
     */
    public static boolean isNotEmpty(Object value) {
        if (value == null) return false;
        // A String-typed argument resolves to isNotEmpty(String), which also rejects the text
        // "null". This branch is reached only for values typed as Object or another CharSequence,
        // and here "null" counts as non-empty.
        if (value instanceof CharSequence) return value.toString().trim().length() > 0;
        if (value instanceof JSONObject) return ((JSONObject) value).length() > 0;
        if (value instanceof JSONArray) return ((JSONArray) value).length() > 0;
        if (value instanceof Collection) return !((Collection<?>) value).isEmpty();
        if (value instanceof Map) return !((Map<?, ?>) value).isEmpty();
        // 0.0 and -0.0 count as empty. NaN counts as non-empty because NaN != 0.
        if (value instanceof Number) return ((Number) value).doubleValue() != 0;
        return true;
    }

    /** The text under key, or "" when the object or the key is missing or JSON null. */
    public static String getString(JSONObject json, String key) {
        // optString alone would turn a JSON null into the text "null". The isNull check returns ""
        // instead. Numbers come back as text, so 5 gives "5".
        if (json == null || key == null || json.isNull(key)) return "";
        return json.optString(key, "");
    }

    /** The texts of a JSON array, in order (empty list for null). */
    public static ArrayList<String> toStringList(JSONArray array) {
        ArrayList<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // JSON nulls are skipped, so the list can be shorter than the array.
                if (!array.isNull(i)) list.add(array.optString(i));
            }
        }
        return list;
    }

    /**
     * One Option per object of array: name from nameKey, code from codeKey, extra as given. When
     * skipEmpty is set, objects without a name are left out; missing values become defaultValue.
     */
    public static ArrayList<Option> parseOptions(JSONArray array, String nameKey, String codeKey, String extra,
                                                 boolean skipEmpty, String defaultValue) {
        ArrayList<Option> options = new ArrayList<>();
        if (array == null) return options;
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) continue;
            // A JSON null is treated like a missing key. Both give defaultValue and never the text
            // "null".
            String name = item.isNull(nameKey) ? defaultValue : item.optString(nameKey, defaultValue);
            String code = item.isNull(codeKey) ? defaultValue : item.optString(codeKey, defaultValue);
            // name is a String, so the String overload runs here and blank names and the text
            // "null" are both skipped. A non-empty defaultValue keeps nameless objects.
            if (skipEmpty && !isNotEmpty(name)) continue;
            options.add(new Option(name, code, extra));
        }
        return options;
    }

    /** The whole text of an asset file, or null when it can't be read. */
    public static String readAssetFile(String fileName, Context context) {
        if (context == null) return null;
        // try-with-resources closes the asset stream on every path, including failures.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            // All bytes are decoded at once, so a UTF-8 character split across two 4096-byte reads
            // stays intact.
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /** Opens url in a browser (or whatever app handles it). */
    public static void openUrl(Context context, String url) {
        if (context == null || !isNotEmpty(url)) return;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // When no app handles the url, startActivity throws, and the exception is logged here.
            AppLog.logException(e);
        }
    }

    /** True when the device has a connected network. */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        // This reports a connected network only. It does not check that a server is reachable.
        return info != null && info.isConnected();
    }

    /**
     * Loads url into imageView with Glide: placeholder and error drawables and the size are used
     * when non-zero.
     */
    public static void loadImage(Context context, String url, ImageView imageView, int placeholder, int error,
                                 int width, int height) {
        if (context == null || imageView == null) return;
        RequestOptions options = new RequestOptions();
        // 0 means "no resource", so that option is left unset.
        if (placeholder != 0) options = options.placeholder(placeholder);
        if (error != 0) options = options.error(error);
        // The size is overridden only when both sides are positive. A 0 or negative value in
        // either keeps Glide's own sizing.
        if (width > 0 && height > 0) options = options.override(width, height);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /** A date given in epoch seconds as "dd MMM yyyy"; "" when the text is not a number. */
    public static String formatDate(String epochSeconds) {
        try {
            // Seconds become milliseconds, so 1700000000 becomes 1700000000000. Null or
            // non-numeric text throws and gives "". The device time zone decides the printed day.
            long seconds = Long.parseLong(epochSeconds.trim());
            return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date(seconds * 1000L));
        } catch (Exception e) {
            return "";
        }
    }
    /** True when the text holds something other than blanks or the JSON word null. */
    public static boolean isNotEmpty(String value) {
        // The text "null" in any case, padded or not, counts as empty. For example, " NULL " is
        // empty.
        return value != null && value.trim().length() > 0 && !value.trim().equalsIgnoreCase("null");
    }

    /**
     * Java picks this overload for Collection-typed arguments. The result matches the Object
     * overload.
     */
    public static boolean isNotEmpty(java.util.Collection<?> values) {
        return values != null && !values.isEmpty();
    }

    public static boolean isNotEmpty(org.json.JSONArray values) {
        return values != null && values.length() > 0;
    }

    public static boolean isNotEmpty(org.json.JSONObject value) {
        return value != null && value.length() > 0;
    }

    public static boolean isNotNull(Object value) {
        return value != null;
    }

    public static boolean isNotEmpty(String first, String second) {
        return isNotEmpty(first) && isNotEmpty(second);
    }
    public static org.json.JSONArray getJsonArray(org.json.JSONObject object, String key) {
        return object == null || key == null ? null : object.optJSONArray(key);
    }

    /** The int under key (0 when missing or not a number). */
    public static int getIntField(org.json.JSONObject object, String key) {
        // optInt also reads numeric strings and truncates, so "12" gives 12 and 3.9 gives 3.
        return object == null || key == null ? 0 : object.optInt(key, 0);
    }

    /**
     * JSON that fails to parse also gives 0, which callers cannot tell apart from a missing key or
     * a real 0.
     */
    public static int getIntField(String json, String key) {
        try {
            return getIntField(new org.json.JSONObject(json), key);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Options from array entries: id and order = int under idKey, name and label, code and value, extra from the other keys. */
    public static java.util.ArrayList<app.model2.Option> parseOptions(org.json.JSONArray array, String idKey, String nameKey, String codeKey) {
        return parseOptions(array, idKey, nameKey, codeKey, null);
    }

    public static java.util.ArrayList<app.model2.Option> parseOptions(org.json.JSONArray array, String idKey, String nameKey, String codeKey, String extraKey) {
        java.util.ArrayList<app.model2.Option> options = new java.util.ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            org.json.JSONObject item = array.optJSONObject(i);
            if (item == null) continue;
            // Entries that are not objects are skipped, and a missing or non-numeric id gives 0.
            // order copies id, label copies name, and code and value both hold the codeKey text.
            app.model2.Option option = new app.model2.Option(item.optInt(idKey, 0), getString(item, nameKey));
            option.order = option.id;
            option.label = option.name;
            option.code = option.value = getString(item, codeKey);
            if (extraKey != null) option.extra = getString(item, extraKey);
            options.add(option);
        }
        return options;
    }

    public static boolean isActivityAlive(android.app.Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** A progress dialog with message, not yet shown (callers show it). */
    public static android.app.ProgressDialog createProgressDialog(android.app.Activity activity, String message, boolean cancelable) {
        android.app.ProgressDialog dialog = new android.app.ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public static void dismissDialog(android.app.Activity activity, android.app.Dialog dialog) {
        // Dismissing once the activity is finishing or destroyed can throw because the window is
        // gone, so those cases are skipped.
        if (dialog != null && dialog.isShowing() && isActivityAlive(activity)) dialog.dismiss();
    }

    public static void openPlayStore(android.app.Activity activity) {
        if (activity != null) openUrl(activity, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
    }

    public static void shareText(android.content.Context context, String text) {
        if (context == null || !isNotEmpty(text)) return;
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        android.content.Intent chooser = android.content.Intent.createChooser(intent, "Share via");
        // Same rule as openUrl: a non-Activity context needs a new task.
        if (!(context instanceof android.app.Activity)) chooser.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /** Text of a stored data file: the app's own copy, else the bundled asset of that name. */
    public static String readFileText(String fileName, android.content.Context context) {
        String text = context == null ? null : com.jaltanix.jobs.database_manager.DataStoreOperations.readFileContent(fileName, context);
        // The app's copy wins only if isNotEmpty(String) passes it. Blank text or the text "null"
        // falls back to the asset, and the result is null when both fail.
        return isNotEmpty(text) ? text : readAssetFile(fileName, context);
    }

    /** One row per value: column = value. */
    public static java.util.ArrayList<android.content.ContentValues> buildRows(String column, java.util.ArrayList<String> values) {
        java.util.ArrayList<android.content.ContentValues> rows = new java.util.ArrayList<>();
        for (int i = 0; values != null && i < values.size(); i++) {
            android.content.ContentValues row = new android.content.ContentValues();
            row.put(column, values.get(i));
            rows.add(row);
        }
        return rows;
    }

    public static void saveRowsAsync(java.util.ArrayList<android.content.ContentValues> rows, String tableName, android.content.Context context) {
        com.jaltanix.jobs.database_manager.DataStoreOperations.insertRowsAsync(context, tableName, rows);
    }

    /** The "premiumSrc" extra for the pricing page: where the upgrade starts, and the item id if any. */
    public static String buildPremiumSource(app.model.NavigationSource source, String id) {
        // The result is "<name>_<id>", or just "<name>" when id is blank or "null", and "" when
        // source is null.
        return source == null ? "" : isNotEmpty(id) ? source.name() + "_" + id : source.name();
    }

    /** The ad request every banner loads with. */
    public static com.google.android.gms.ads.AdRequest buildAdRequest(Context context) {
        return new com.google.android.gms.ads.AdRequest();
    }

    /** A whole amount with thousands separators ("25000" gives "25,000"); other text as given. */
    public static String formatSalary(String amount) {
        try {
            // Only whole numbers parse. "25000.50" and other text come back unchanged, and null
            // comes back as null. With Android's ICU data, en-IN groups in lakhs, so "2500000"
            // gives "25,00,000".
            return java.text.NumberFormat.getIntegerInstance(new Locale("en", "IN")).format(Long.parseLong(amount.trim()));
        } catch (Exception e) {
            return amount;
        }
    }

    /**
     * Options from the array arrayKey of json (top level, else under "data"): name from nameKey,
     * code from idKey, extra from extraKey, qualification = type. isJob also keeps the id as the
     * Option id. Added to into when given, else to a new list; null when no such array.
     */
    public static ArrayList<Option> extractJobs(String json, String arrayKey, String idKey, String nameKey, String extraKey,
                                                boolean isJob, app.nav.NavItem type, ArrayList<Option> into) {
        try {
            JSONObject root = new JSONObject(json);
            JSONArray array = root.optJSONArray(arrayKey);
            // When the top level has no such array, the array under "data" is used.
            if (array == null && root.optJSONObject("data") != null) array = root.optJSONObject("data").optJSONArray(arrayKey);
            // null means bad JSON or no array at all. A list with no entries means the array held
            // no named objects.
            if (array == null) return null;
            ArrayList<Option> options = into != null ? into : new ArrayList<Option>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Objects whose name is blank or the text "null" are skipped.
                if (item == null || !isNotEmpty(getString(item, nameKey))) continue;
                Option option = new Option(getString(item, nameKey), getString(item, idKey), isNotEmpty(extraKey) ? getString(item, extraKey) : null);
                // The code keeps the id text. option.id is 0 when that text is not a number.
                if (isJob) option.id = item.optInt(idKey, 0);
                option.qualification = type;
                options.add(option);
            }
            return options;
        } catch (Exception e) {
            return null;
        }
    }

    private static java.util.HashSet<String> jobIds(android.database.Cursor cursor) {
        java.util.HashSet<String> ids = new java.util.HashSet<>();
        // A null or closed cursor yields no ids.
        if (cursor == null || cursor.isClosed()) return ids;
        int column = cursor.getColumnIndex("job_id");
        if (column < 0) return ids;
        // This rewinds, so a cursor read before still gives every row. The cursor is left open,
        // and the caller closes it.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) ids.add(cursor.getString(column));
        return ids;
    }

    /**
     * Marks each job applied, saved, viewed or skipped from the job_id rows of the four tables;
     * dropApplied / dropSkipped leave those jobs out of the result.
     */
    public static ArrayList<com.jaltanix.jobs.indexing.ModelJob> mergeJobStatuses(ArrayList<com.jaltanix.jobs.indexing.ModelJob> jobs,
            android.database.Cursor applied, android.database.Cursor saved, android.database.Cursor viewed, android.database.Cursor skipped,
            boolean dropApplied, boolean dropSkipped) {
        java.util.HashSet<String> appliedIds = jobIds(applied), savedIds = jobIds(saved), viewedIds = jobIds(viewed), skippedIds = jobIds(skipped);
        ArrayList<com.jaltanix.jobs.indexing.ModelJob> merged = new ArrayList<>();
        for (com.jaltanix.jobs.indexing.ModelJob job : jobs) {
            // APPLIED is only ever set here, never cleared, so an existing status survives. The
            // other three flags are overwritten on each call.
            if (appliedIds.contains(job.jobId)) job.jobApplyStatus = app.jobs.ui.JobStatus.APPLIED;
            job.isItSavedJob = savedIds.contains(job.jobId);
            job.isJobViewed = viewedIds.contains(job.jobId);
            job.isJobSkipped = skippedIds.contains(job.jobId);
            // Dropped jobs still have their flags updated, because the list entries are the
            // caller's objects.
            if ((dropApplied && job.jobApplyStatus == app.jobs.ui.JobStatus.APPLIED) || (dropSkipped && job.isJobSkipped)) continue;
            merged.add(job);
        }
        return merged;
    }

    /** The recommended-jobs address for the user, ending in "offset=" (the caller adds the rest). */
    public static String getWebBase(app.model2.CandidateProfile profile) {
        String role = profile != null && isNotEmpty(profile.preferredJobId) ? "&job_role=" + profile.preferredJobId : "";
        String uid = profile != null && isNotEmpty(profile.userId) ? "&uid=" + profile.userId : "";
        // For example, userId "7" and preferredJobId "3" give
        // "...?app=1&uid=7&job_role=3&offset=".
        return "https://api.v2.jobportal.example/app/v0/recommended-jobs/?app=1" + uid + role + "&offset=";
    }

    /** Re-syncs the stored user (api-endpoint request 9805); the answer comes to listener as 1881. */
    public static void refreshHomeData(app.net.response.ResponseListener listener, Context context, app.model2.CandidateProfile profile) {
        // The request is sent with no payload and is skipped when it cannot be built.
        app.net.response.LegacyApiRequest request = app.api.ApiUtils.buildPostRequest(listener, context, null, app.net.response.ResponseMode.Response, 1881, 9805, profile);
        if (request != null) request.execute2();
    }

    /** value encoded for a URL query (UTF-8); "" for null. */
    public static String encodeValue(String value) {
        if (value == null) return "";
        try {
            // Spaces become "+", so "a b&c" gives "a+b%26c".
            return java.net.URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // Java requires UTF-8 support, so this fallback is not reached on a normal platform.
            return value;
        }
    }

    public static void showView(android.view.View view) {
        if (view != null) view.setVisibility(android.view.View.VISIBLE);
    }

    public static void hideView(android.view.View view) {
        if (view != null) view.setVisibility(android.view.View.GONE);
    }
    /** A time in epoch milliseconds as "dd MMM yyyy" (the form ApiUtils.toApiDate reads back). */
    public static String formatDate(long millis) {
        // The day shown depends on the device time zone.
        return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date(millis));
    }

    /** The whole number in text, or 0 when it is not one. */
    public static int parseInt(String text) {
        try {
            // The result is 0 on failure, which includes overflow: "3000000000" gives 0. toInt
            // returns -1 instead for when 0 is a real value.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** True when a date (as formatDate writes it, epoch seconds or "yyyy-MM-dd") is today or later. */
    public static boolean isFutureDate(String date) {
        try {
            Date day = parseAnyDate(date);
            // Dates parse to 00:00. Adding a day keeps a date true until 00:00 of the next day.
            // Epoch seconds count as future for 24 hours after that moment. Unreadable text throws
            // here and gives false.
            return day.getTime() + 24L * 60 * 60 * 1000 > System.currentTimeMillis();
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * The performance-trace name of a request address: its path with every run of other characters
     * than letters and digits turned into "_" (at most 100 characters); "" when there is no path.
     */
    public static String toTraceName(String url) {
        try {
            String path = android.net.Uri.parse(url).getPath();
            // The query is excluded. "/app/v0/recommended-jobs/" gives "app_v0_recommended_jobs",
            // with leading and trailing "_" trimmed.
            String name = path == null ? "" : path.replaceAll("[^A-Za-z0-9]+", "_").replaceAll("^_+|_+$", "");
            return name.length() > 100 ? name.substring(0, 100) : name;
        } catch (Exception e) {
            return "";
        }
    }

    /** The Basic credentials of the API scope handed over (the server stand-in ignores them). */
    public static String encodeCredentials(int scope) {
        // NO_WRAP avoids a trailing newline, which would break a header value. For example, scope
        // 12 encodes "12" to "MTI=".
        return android.util.Base64.encodeToString(String.valueOf(scope).getBytes(), android.util.Base64.NO_WRAP);
    }

    /** True for an index or position found in a list (not -1). */
    public static boolean isValidIndex(int index) {
        // Every negative value counts as invalid, not only -1.
        return index >= 0;
    }

    /** True when the request completed with a body. */
    public static boolean isValidResponse(app.net.response.ApiResponse response) {
        return response != null && isNotEmpty(response.body);
    }

    /** Index of the option named name (case ignored), or -1. */
    public static int findOptionIndex(java.util.ArrayList<app.model2.Option> options, String name) {
        for (int i = 0; options != null && name != null && i < options.size(); i++) {
            // The first match wins. A null name finds nothing, and options with a null name never
            // match.
            if (name.equalsIgnoreCase(options.get(i).name)) return i;
        }
        return -1;
    }

    /** Id of the city named name (case ignored), or 0 when none matches. */
    public static int getCityId(java.util.ArrayList<app.model2.Option> cities, String name) {
        // Only the looked-up name is trimmed, not the option names.
        int index = findOptionIndex(cities, name == null ? null : name.trim());
        return index < 0 ? 0 : cities.get(index).id;
    }

    /** Options of id (int under idKey) and name. */
    public static java.util.ArrayList<app.model2.Option> parseOptions(org.json.JSONArray array, String idKey, String nameKey) {
        java.util.ArrayList<app.model2.Option> options = new java.util.ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            org.json.JSONObject item = array.optJSONObject(i);
            // A missing or non-numeric id gives 0.
            if (item != null) options.add(new app.model2.Option(item.optInt(idKey, 0), getString(item, nameKey)));
        }
        return options;
    }

    /** The text under key of each object of array. */
    public static java.util.ArrayList<String> extractField(org.json.JSONArray array, String key) {
        java.util.ArrayList<String> values = new java.util.ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            org.json.JSONObject item = array.optJSONObject(i);
            // Blank values and the text "null" are dropped, so the result can be shorter than the
            // array.
            if (item != null && isNotEmpty(getString(item, key))) values.add(getString(item, key));
        }
        return values;
    }

    /** The "name" values of array, joined by ", ". */
    public static String joinArrayNames(org.json.JSONArray array) {
        // For example, [{"name":"A"},{"name":"B"}] gives "A, B", and a null array gives "".
        return android.text.TextUtils.join(", ", extractField(array, "name"));
    }

    /** The names of the objects in object's array arrayKey (id idKey, name nameKey), joined by ", ". */
    public static String joinNames(org.json.JSONObject object, String arrayKey, String idKey, String nameKey) {
        return joinNames(parseOptions(getJsonArray(object, arrayKey), idKey, nameKey));
    }

    /** The option names, joined by ", ". */
    public static String joinNames(java.util.ArrayList<app.model2.Option> options) {
        java.util.ArrayList<String> names = new java.util.ArrayList<>();
        for (int i = 0; options != null && i < options.size(); i++) {
            // Blank names and "null" names are skipped, so no empty ", ," pieces appear.
            if (isNotEmpty(options.get(i).name)) names.add(options.get(i).name);
        }
        return android.text.TextUtils.join(", ", names);
    }

    /** "from - to", or the one given; "" when neither. */
    public static String formatYearRange(String from, String to) {
        // Equal values print once, so from and to both "X" give "X".
        if (isNotEmpty(from) && isNotEmpty(to) && !from.equals(to)) return from + " - " + to;
        return isNotEmpty(from) ? from : isNotEmpty(to) ? to : "";
    }

    /** An experience range given in months, in years: "1 - 3 Years"; "" when not given. */
    public static String formatExperience(double fromMonths, double toMonths) {
        String years = experienceYears(fromMonths, toMonths);
        return isNotEmpty(years) ? years + " Years" : "";
    }

    /** The same range without the word, "1 - 3" (job rows add " Years"); "" when not given. */
    public static String experienceYears(double fromMonths, double toMonths) {
        // optDouble gives NaN for a missing key, so a range that is absent or ends at zero shows
        // nothing.
        if (Double.isNaN(fromMonths) || Double.isNaN(toMonths) || toMonths <= 0) return "";
        java.text.DecimalFormat format = new java.text.DecimalFormat("0.#");
        // A negative start is clamped to 0. Months 12 and 36 give "1 - 3", 18 and 30 give "1.5 -
        // 2.5", and 10 months gives "0.8".
        return format.format(Math.max(0, fromMonths) / 12) + " - " + format.format(toMonths / 12);
    }

    /** Scrolls scrollView so that view is at its top. */
    public static void scrollToView(final android.view.View view, final android.widget.ScrollView scrollView) {
        // post defers the read until after layout, so getTop has its final value. getTop is
        // relative to view's parent.
        if (view != null && scrollView != null) scrollView.post(() -> scrollView.smoothScrollTo(0, view.getTop()));
    }

    /** The date in text: epoch seconds, "dd MMM yyyy" or "yyyy-MM-dd"; null when none fits. */
    private static Date parseAnyDate(String text) {
        if (!isNotEmpty(text)) return null;
        try {
            // Text made only of digits is always read as epoch seconds, before any pattern is
            // tried.
            return new Date(Long.parseLong(text.trim()) * 1000L);
        } catch (NumberFormatException ignored) {
        }
        for (String pattern : new String[]{"dd MMM yyyy", "yyyy-MM-dd"}) {
            try {
                // Patterns are tried in order, and the parsed date is 00:00 in the device time
                // zone.
                return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text.trim());
            } catch (Exception ignored) {
            }
        }
        return null;
    }


    /** "less than a day", "1 day", "n days" (callers add "ago"); "" when the date can't be read. */
    public static String getTimeAgo(String date) {
        Date parsed = parseAnyDate(date);
        if (parsed == null) return "";
        // Division floors, so 47 hours is 1 day. A future date gives a negative count and reads
        // "less than a day".
        long days = (System.currentTimeMillis() - parsed.getTime()) / (24L * 60 * 60 * 1000);
        return days <= 0 ? "less than a day" : days == 1 ? "1 day" : days + " days";
    }

    /** Sets text on view, or fallback when text is empty. */
    public static void setTextOrDefault(android.widget.TextView view, String text, String fallback) {
        if (view != null) view.setText(isNotEmpty(text) ? text : fallback);
    }

    /** A url slug as a title: "it-software" gives "It Software". */
    public static String formatTitle(String slug) {
        if (!isNotEmpty(slug)) return "";
        StringBuilder title = new StringBuilder();
        // Only the first letter of each word changes, so "IT-jobs" gives "IT Jobs".
        for (String word : slug.replaceAll("[^A-Za-z0-9]", " ").trim().split("\\s+")) {
            if (title.length() > 0) title.append(' ');
            title.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return title.toString();
    }

    /** A deep link's last segment: digits name a predefined url, other text the job list. */
    public static app.api.SearchSource getSearchSource(String slug) {
        if (!isNotEmpty(slug)) return app.api.SearchSource.None;
        // "123" gives PredefinedUrl, while "12a" or "java" gives V0Jobs.
        return slug.matches("[0-9]+") ? app.api.SearchSource.PredefinedUrl : app.api.SearchSource.V0Jobs;
    }

    /** The job categories offered by the category pickers (labels CategorySlugMapper maps to slugs). */
    public static ArrayList<String> getCategoryList() {
        // Each call returns a new, modifiable list.
        return new ArrayList<>(java.util.Arrays.asList("IT-Software", "Dream Jobs", "BSC-BCA-BBM", "Tech-Support",
                "Health-care", "Hospitality", "Quality-Control", "Sports", "Finance", "Journalism"));
    }

    /** The value under key of the course with course_id courseId in the courses file ("data" array); "" when none. */
    public static String extractJsonValue(String coursesJson, String key, int courseId) {
        try {
            JSONArray courses = new JSONObject(coursesJson).optJSONArray("data");
            for (int i = 0; courses != null && i < courses.length(); i++) {
                JSONObject course = courses.optJSONObject(i);
                // "id" is read first and "course_id" only when it is absent. The first matching
                // course wins.
                if (course != null && course.optInt("id", course.optInt("course_id", -1)) == courseId) return getString(course, key);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return "";
    }



    /** Deletes the rows of table whose column equals value, off the main thread. */
    public static void deleteRow(String table, String value, android.content.Context context, String column) {
        if (context == null) return;
        android.database.sqlite.SQLiteDatabase database =
                new app.storage.DatabaseHelper(context, 15).getWritableDatabase();
        // The value is bound to the ? placeholder and is not part of the SQL text.
        com.jaltanix.jobs.database_manager.DataStoreOperations.deleteRowsAsync(database, table, column + "=?",
                new String[]{value});
    }

    /**
     * Courses of one section of the courses file ("data" array of id, name, popular_rating,
     * qualification_type): popular ones for POPULAR, else those of the level's qualification_type;
     * the option's code holds the qualification_type.
     */
    public static ArrayList<Option> getOptionsByLevel(String coursesJson, app.model.QualificationLevel level) {
        ArrayList<Option> options = new ArrayList<>();
        // Every level other than GRADUATION and POST_GRADUATION maps to "others_category". POPULAR
        // ignores the type.
        String type = level == app.model.QualificationLevel.GRADUATION ? "graduation"
                : level == app.model.QualificationLevel.POST_GRADUATION ? "pg" : "others_category";
        try {
            JSONArray courses = new JSONObject(coursesJson).optJSONArray("data");
            for (int i = 0; courses != null && i < courses.length(); i++) {
                JSONObject course = courses.optJSONObject(i);
                if (course == null) continue;
                String courseType = getString(course, "qualification_type");
                // POPULAR keeps courses whose popular_rating is 1, from any qualification_type.
                if (level == app.model.QualificationLevel.POPULAR ? course.optInt("popular_rating", 0) == 1 : type.equals(courseType)) {
                    Option option = new Option(course.optInt("id", 0), getString(course, "name"));
                    option.code = courseType;
                    options.add(option);
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return options;
    }

    /** True for an id the server hands out (greater than 0); 0 and -1 mean "none picked". */
    public static boolean isValidId(int id) {
        return id > 0;
    }

    /** jobs marked with the applied, saved, viewed and skipped state of the local tables. */
    public static ArrayList<com.jaltanix.jobs.indexing.ModelJob> markJobStatuses(ArrayList<com.jaltanix.jobs.indexing.ModelJob> jobs, Context context) {
        android.database.Cursor applied = com.jaltanix.jobs.database_manager.DataStoreOperations.queryTable(context, "applied_jobs");
        android.database.Cursor saved = com.jaltanix.jobs.database_manager.DataStoreOperations.queryTable(context, "saved_jobs");
        android.database.Cursor viewed = com.jaltanix.jobs.database_manager.DataStoreOperations.queryTable(context, "viewed_jobs");
        android.database.Cursor skipped = com.jaltanix.jobs.database_manager.DataStoreOperations.queryTable(context, "skipped_jobs");
        try {
            return mergeJobStatuses(jobs, applied, saved, viewed, skipped, false, false);
        } finally {
            for (android.database.Cursor cursor : new android.database.Cursor[]{applied, saved, viewed, skipped}) {
                if (cursor != null && !cursor.isClosed()) cursor.close();
            }
        }
    }

    /** The whole number in text, or -1 when it is not one. */
    public static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /** True when the text holds only letters, digits, blanks and . , - ' ( ) & / characters. */
    public static boolean hasNoSpecialChars(String text) {
        // Empty text passes. \p{L} and \p{N} accept letters and digits of any script, and "-" is
        // last so it stays literal.
        return text != null && text.matches("[\\p{L}\\p{N} .,'()&/-]*");
    }

    /** The values of column in the rows of cursor, in order, then closes it (empty list for null). */
    public static ArrayList<String> extractColumn(android.database.Cursor cursor, String column) {
        ArrayList<String> values = new ArrayList<>();
        if (cursor == null) return values;
        try {
            // Reading starts at the cursor's current position. A missing column gives an empty
            // list, and the cursor is always closed.
            int index = cursor.getColumnIndex(column);
            while (index >= 0 && cursor.moveToNext()) values.add(cursor.getString(index));
        } finally {
            cursor.close();
        }
        return values;
    }


    /** A time in epoch milliseconds in the given SimpleDateFormat pattern. */
    public static String formatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(millis));
    }

    /**
     * School records that the highest course asks for: 2 none (courses 40 and 42, which have no
     * pass-out year either), 1 class X only (courses 38 and 41, which have no class XII), 0 class X
     * and XII.
     */
    public static int getProfileStage(app.model2.CandidateProfile profile) {
        String course = profile == null || profile.hqCourseId == null ? "" : profile.hqCourseId.trim();
        // Course ids are compared as trimmed text, so " 40" counts as 40.
        if (course.equals("40") || course.equals("42")) return 2;
        return course.equals("38") || course.equals("41") ? 1 : 0;
    }

    /** The device maker, e.g. "Samsung". */
    public static String getDeviceManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    /** The Android version of the device, e.g. "Android 14 (API 34)". */
    public static String getDeviceOs() {
        return "Android " + android.os.Build.VERSION.RELEASE + " (API " + android.os.Build.VERSION.SDK_INT + ")";
    }

    /** Hides the soft keyboard that the view's window shows. */
    public static void hideKeyboard(android.view.View view) {
        if (view == null) return;
        android.view.inputmethod.InputMethodManager manager = (android.view.inputmethod.InputMethodManager)
                view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The applied jobs of a members dashboard reply ({"data":[{job_id, reference_id, company_name,
     * job_designation, applied_on (epoch s), result_status, is_pending, job_status, shortlisted,
     * job_premium_status}]}); an empty list when there are none or the text is not such a reply.
     */
    public static ArrayList<app.jobs.adapters.AppliedJobItem> parseJobs(String json, Context context) {
        ArrayList<app.jobs.adapters.AppliedJobItem> jobs = new ArrayList<>();
        try {
            JSONArray data = new JSONObject(json).optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject object = data.optJSONObject(i);
                if (object == null) continue;
                app.jobs.adapters.AppliedJobItem job = new app.jobs.adapters.AppliedJobItem();
                job.jobId = getString(object, "job_id");
                job.referenceId = getString(object, "reference_id");
                job.companyName = getString(object, "company_name");
                job.role = getString(object, "job_designation");
                // applied_on is epoch seconds, and a non-number gives "". Missing ints below read
                // as 0.
                job.appliedOn = formatDate(getString(object, "applied_on"));
                job.resultStatus = getString(object, "result_status");
                job.isPending = object.optInt("is_pending");
                job.jobStatus = getString(object, "job_status");
                job.shortlisted = object.optInt("shortlisted");
                job.premiumStatus = object.optInt("job_premium_status");
                jobs.add(job);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return jobs;
    }

    /** jobs with an ad row (the applied-jobs ad unit, kept in companyName) after every third job. */
    public static ArrayList<app.jobs.adapters.AppliedJobItem> processJobs(ArrayList<app.jobs.adapters.AppliedJobItem> jobs,
                                                                          Context context) {
        ArrayList<app.jobs.adapters.AppliedJobItem> rows = new ArrayList<>();
        for (int i = 0; i < jobs.size(); i++) {
            rows.add(jobs.get(i));
            // An ad follows every 3rd job, so 7 jobs give 9 rows and 2 jobs give none. Ad rows
            // keep defaults in every other field.
            if (i % 3 == 2) {
                app.jobs.adapters.AppliedJobItem ad = new app.jobs.adapters.AppliedJobItem();
                ad.applyStatus = app.model.ListItemType.Adview;
                ad.companyName = context.getString(com.jaltanix.jobs.R.string.ad_unit_applied_jobs);
                rows.add(ad);
            }
        }
        return rows;
    }
    /** Sets the input type of an edit text; with keepCursorAtEnd the cursor goes back to the end of its text. */
    public static void setInputType(android.widget.EditText view, int inputType, boolean keepCursorAtEnd) {
        view.setInputType(inputType);
        // Setting the input type can move the cursor, so the selection is put back at the end.
        if (keepCursorAtEnd) view.setSelection(view.getText().length());
    }

    /** The e-mail addresses among the names of the accounts the device holds, each once. */
    public static java.util.List<String> getAccountEmails(Context context) {
        // The set drops repeated names and keeps first-seen order.
        java.util.LinkedHashSet<String> emails = new java.util.LinkedHashSet<>();
        for (android.accounts.Account account : android.accounts.AccountManager.get(context).getAccounts()) {
            if (android.util.Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) emails.add(account.name);
        }
        return new ArrayList<>(emails);
    }

    /** The text under key in the JSON object text, or "" when either is missing or unreadable. */
    public static String getJsonString(String json, String key) {
        try {
            return getString(new JSONObject(json), key);
        } catch (Exception e) {
            return "";
        }
    }

    /** name -> value of each object in the array arrayKey of the JSON text, in order; empty when absent. */
    public static java.util.LinkedHashMap<String, String> parseNameValueMap(String json, String arrayKey, String nameKey, String valueKey) {
        java.util.LinkedHashMap<String, String> map = new java.util.LinkedHashMap<>();
        try {
            JSONArray array = new JSONObject(json).optJSONArray(arrayKey);
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // A repeated name keeps its first position and takes the later value.
                if (item != null && isNotEmpty(getString(item, nameKey))) map.put(getString(item, nameKey), getString(item, valueKey));
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return map;
    }

    /**
     * The jobs of a job-list reply (its "data" array, "data.recommended_jobs.jobs", or "jobs") with
     * the user's state: applied ones dropped when skipApplied, saved marks for the ids
     * in saved (all of them when checkSaved on the plain form: the saved-jobs list), viewed marks from viewed.
     */
    public static ArrayList<com.jaltanix.jobs.indexing.ModelJob> parseJobs(String json, boolean skipApplied, boolean checkSaved,
            ArrayList<String> saved, ArrayList<String> applied, ArrayList<String> viewed, Context context) {
        return parseJobs(json, skipApplied, checkSaved, saved, applied, viewed, context, false, null, false);
    }

    /** As above; with skipSkipped, jobs whose ids are in skipped are dropped too. */
    public static ArrayList<com.jaltanix.jobs.indexing.ModelJob> parseJobs(String json, boolean skipApplied, boolean checkSaved,
            ArrayList<String> saved, ArrayList<String> applied, ArrayList<String> viewed, Context context,
            boolean recommended, ArrayList<String> skipped, boolean skipSkipped) {
        ArrayList<com.jaltanix.jobs.indexing.ModelJob> jobs = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(json);
            JSONObject data = root.optJSONObject("data");
            // Lookup order: a "data" array, then "data.recommended_jobs.jobs", then "jobs" under
            // "data" or at the top.
            JSONArray array = root.optJSONArray("data");
            if (array == null && data != null && data.optJSONObject("recommended_jobs") != null) {
                array = data.optJSONObject("recommended_jobs").optJSONArray("jobs");
            }
            if (array == null) array = data != null ? data.optJSONArray("jobs") : root.optJSONArray("jobs");
            for (int i = 0; array != null && i < array.length(); i++) {
                com.jaltanix.jobs.indexing.ModelJob job = parseJob(array.getJSONObject(i));
                if (applied != null && applied.contains(job.jobId)) {
                    if (skipApplied) continue;
                    job.jobApplyStatus = app.jobs.ui.JobStatus.APPLIED;
                }
                if (skipSkipped && skipped != null && skipped.contains(job.jobId)) continue;
                // Skipped jobs that are kept are still marked.
                job.isJobSkipped = skipped != null && skipped.contains(job.jobId);
                // && binds tighter, so this is (checkSaved && !recommended) || the id is in saved.
                job.isItSavedJob = checkSaved && !recommended || saved != null && saved.contains(job.jobId);
                job.isJobViewed = viewed != null && viewed.contains(job.jobId);
                jobs.add(job);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return jobs;
    }

    /** The stored Code Manthan block as a list row; null when there is none. */
    public static com.jaltanix.jobs.indexing.ModelJob parseJob(String data, int userStatus) {
        try {
            // Blank text and the text "null" give null.
            if (!isNotEmpty(data)) return null;
            com.jaltanix.jobs.indexing.ModelJob job = parseJob(new JSONObject(data));
            job.viewType = app.model.ListItemType.CodeManthanView;
            return job;
        } catch (Exception e) {
            AppLog.logException(e);
            return null;
        }
    }

    /** One job of a job-list reply. */
    public static com.jaltanix.jobs.indexing.ModelJob parseJob(JSONObject item) {
        com.jaltanix.jobs.indexing.ModelJob job = new com.jaltanix.jobs.indexing.ModelJob();
        JSONObject details = item.optJSONObject("job_details");
        // An empty object lets the details lookups below fall back to their defaults.
        if (details == null) details = new JSONObject();
        JSONObject company = item.optJSONObject("company");
        JSONObject grey = item.optJSONObject("grey_collar_details");
        JSONObject response = details.optJSONObject("response");
        // "id" wins over "job_id". A job with neither has "" as its id.
        job.jobId = item.optString("id", item.optString("job_id"));
        job.jobPosition = item.optString("job_position");
        job.companyName = company != null ? company.optString("name") : item.optString("company_name");
        String logo = item.optString("logo_image_url");
        // A logo of "0" means no image.
        job.imageUrl = "0".equals(logo) ? "" : logo;
        job.jobUrl = item.optString("job_url");
        job.QuestionnaireStatus = item.optString("questionnaire_status");
        job.premiumStatus = details.optString("is_premium");
        job.eligibleCourses = joinArrayNames(details.optJSONArray("eligible_courses"));
        job.location = joinArrayNames(details.optJSONArray("location"));
        job.skills = joinArrayNames(details.optJSONArray("skill"));
        job.hiringProcess = joinArrayNames(details.optJSONArray("hiring_process"));
        // This needs the exact text "Walk - In", with spaces, inside the joined names.
        job.isWalkIn = job.hiringProcess.contains("Walk - In");
        job.jobType = item.optString("hotjobs_paid_status");
        job.postedDate = details.optString("posting_date");
        job.lastDate = details.optString("last_date");
        job.jobAge = getTimeAgo(job.postedDate);
        // This depends on getTimeAgo's exact wording. Changing that text turns this off.
        job.newJobStatus = "less than a day".equals(job.jobAge);
        if (response != null) {
            job.responseType = response.optInt("response_type");
            job.responseDetails = response.optString("response_details");
        }
        if (grey != null) {
            job.salaryRangeFrom = grey.optString("salary_range_from");
            job.salaryRangeTo = grey.optString("salary_range_to");
            job.salaryType = grey.optString("salary_type");
            // Missing values give NaN, so the range is "" and not "0 - 0".
            job.expRange = experienceYears(grey.optDouble("experience_from"), grey.optDouble("experience_to"));
        }
        return job;
    }

    /** When the profile (with its resume) was last updated, as a date; "" when not known. */
    public static String getResumeLastUpdated(app.model2.CandidateProfile profile) {
        return isNotEmpty(profile.lastUpdate) ? formatDate(profile.lastUpdate) : "";
    }

    /** Folds view away (CollapseAnimation). */
    public static void collapse(android.view.View view) {
        // The animation starts from the current height.
        view.startAnimation(new app.api.CollapseAnimation(view, view.getHeight()));
    }

    /** Unfolds view to its full height (ExpandAnimation). */
    public static void expand(android.view.View view) {
        // This measures at the parent's exact width with unbounded height to get the full content
        // height before unfolding. The view must have a parent.
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(((android.view.View) view.getParent()).getWidth(), android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED));
        view.setVisibility(android.view.View.VISIBLE);
        view.startAnimation(new app.api.ExpandAnimation(view, view.getMeasuredHeight()));
    }

    // -- new members go above this line --
}
