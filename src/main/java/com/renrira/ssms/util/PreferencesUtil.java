/*
 * Thin static wrapper over one private SharedPreferences file named by PREF_NAME. Every write
 * opens a new editor and calls commit, so the change is written synchronously on the calling
 * thread and its success result is discarded. Reads use the same file with defaults supplied by
 * the caller. Objects are stored as JSON strings produced by Gson.
 */
package com.renrira.ssms.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class PreferencesUtil
{

    public static final String PREF_NAME = "ENUMERATOR_PREFERENCES";
    public static final String PREF_NAME_REMEMBER = "ENUMERATOR_REMEMBER";
    public static final int MODE = Context.MODE_PRIVATE;

    public static void writeBoolean(Context context, String key, boolean value)
    {
        PreferencesUtil.getEditor(context).putBoolean(key, value).commit();
    }

    public static boolean readBoolean(Context context, String key, boolean defValue)
    {
        return PreferencesUtil.getPreferences(context).getBoolean(key, defValue);
    }

    public static void writeInteger(Context context, String key, int value)
    {
        getEditor(context).putInt(key, value).commit();

    }

    public static int readInteger(Context context, String key, int defValue)
    {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void writeString(Context context, String key, String value)
    {
        getEditor(context).putString(key, value).commit();
    }

    public static void remove(Context context, String key)
    {
        getEditor(context).remove(key).commit();
    }

    public static void clear(Context context)
    {
        // Removes every key in the PREF_NAME file, not just one caller's entries.
        getEditor(context).clear().commit();
    }

    public static String readString(Context context, String key, String defValue)
    {
        return getPreferences(context).getString(key, defValue);
    }

    public static void writeLong(Context context, String key, long value)
    {
        getEditor(context).putLong(key, value).commit();
    }

    /**
     * Serialized with a fresh Gson instance; readObject must be given a matching class to read it
     * back.
     */
    public static void writeObject(Context context, String key, Object jsonObject)
    {
        Gson gson = new Gson();
        String json = gson.toJson(jsonObject);

        getEditor(context).putString(key, json).commit();
    }

    /**
     * pDefaultValue is a JSON string, not an object: it is parsed when the key is missing, and a
     * null default with a missing key returns null. Malformed stored JSON makes Gson throw rather
     * than return null.
     */
    public static <T> T readObject(final Class<T> pClazz, final Context pContext, String pKey, String pDefaultValue)
    {
        String json = getPreferences(pContext).getString(pKey, pDefaultValue);
        T t =null;
        Gson gson = new Gson();
        if(json != null)
        {
            t = gson.fromJson(json, pClazz);
        }

        return t;
    }

    public static long readLong(Context context, String key, long defValue)
    {
        return getPreferences(context).getLong(key, defValue);
    }

    /**
     * Same name and mode on every call, so all methods here share one file.
     */
    public static SharedPreferences getPreferences(Context context)
    {
        return context.getSharedPreferences(PreferencesUtil.PREF_NAME, PreferencesUtil.MODE);
    }

    public static SharedPreferences.Editor getEditor(Context context)
    {
        return getPreferences(context).edit();
    }

}
