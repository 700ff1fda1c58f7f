package com.fazzidice.game;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Saves and loads named groups of values in the shared preferences.
 */
public class PersistManager
{
    /**
     * Stores each entry under the given name; keys already saved there and not in params stay.
     */
    @SuppressWarnings("unchecked")
    public static void saveParams(Context context, String name, Map<String, Object> params)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        for(Map.Entry<String, Object> entry : params.entrySet())
        {
            String key = entry.getKey();
            Object value = entry.getValue();
            if(value instanceof Integer)
                editor.putInt(key, (Integer) value);
            else if(value instanceof Boolean)
                editor.putBoolean(key, (Boolean) value);
            else if(value instanceof Long)
                editor.putLong(key, (Long) value);
            else if(value instanceof Float)
                editor.putFloat(key, (Float) value);
            else if(value instanceof String)
                editor.putString(key, (String) value);
            else if(value instanceof Set)
                editor.putStringSet(key, (Set<String>) value);
        }
        editor.commit();
    }

    /**
     * @return a new map of all that is saved under the name, or null where nothing is
     */
    public static Map<String, Object> loadParams(Context context, String name)
    {
        Map<String, ?> saved = context.getSharedPreferences(name, Context.MODE_PRIVATE).getAll();
        if(saved.isEmpty())
            return null;
        return new HashMap<String, Object>(saved);
    }
}
