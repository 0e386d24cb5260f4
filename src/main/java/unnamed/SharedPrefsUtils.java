package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class SharedPrefsUtils {
    public static boolean containsKey(Context context, String PREFS_NAME, String key) {
        // MODE_MULTI_PROCESS makes the file reload from disk on open, so values written by another
        // process are picked up. The name selects the same file as the MODE_PRIVATE methods.
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
        return sp.contains(key);
    }

    /**
     * save string to sharedReferences
     */
    public static void putString(Context context, String PREFS_NAME, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread and returns whether it succeeded; that
        // result is ignored here.
        editor.commit();
    }

    public static String getString(Context context, String PREFS_NAME, String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
        // Null when the key is absent.
        return settings.getString(key, null);
    }


    public static String getStringPrivate(Context context, String PREFS_NAME, String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(key, null);
    }


    /**
     * 通用 put Object
     *
     * @param context  context
     * @param PREFNAME prefName
     * @param key      key
     * @param obj      obj
     */
    public static void putObject(Context context, String PREFNAME, String key, Object obj) {
        SharedPreferences shared = context.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE);
        // Stored as Gson JSON text; getObject reads it back through Gson with the requested class.
        shared.edit().putString(key, new Gson().toJson(obj)).commit();
    }

    /**
     * 通用 get Object
     *
     * @param PREFNAME prefName
     * @param key      key
     * @param valueobj class to parse the stored value into
     */
    public static <T> T getObject(Context context, String PREFNAME, String key, Class<T> valueobj) {
        SharedPreferences shared = context.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE);
        // A missing key is passed to Gson as an empty string rather than null.
        String info = shared.getString(key, "");
        return new Gson().fromJson(info, valueobj);
    }

}
