/*
 * Wraps one private preferences file: reads go straight to it, while every put and remove goes to
 * a single shared editor and is written only when some call commits.
 */
package com.zensarel.game.roa.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences with one pending editor: a put stays pending until a put with commit set, or
 * commit(). Reads see committed values only.
 */
public class PreferenceStore {
    protected final SharedPreferences prefs;
    /**
     * Made once and reused, so changes pile up here across calls; a put with commit false followed
     * by any committing put or commit() saves both.
     */
    protected final SharedPreferences.Editor editor;

    public PreferenceStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putInt(String key, int value, boolean commit) {
        editor.putInt(key, value);
        if (commit) {
            commit();
        }
    }

    public void putString(String key, String value, boolean commit) {
        editor.putString(key, value);
        if (commit) {
            commit();
        }
    }

    public void putBoolean(String key, boolean value, boolean commit) {
        editor.putBoolean(key, value);
        if (commit) {
            commit();
        }
    }

    public void remove(String key, boolean commit) {
        editor.remove(key);
        if (commit) {
            commit();
        }
    }

    /**
     * Writes everything pending in the shared editor at once, including uncommitted changes made
     * through other keys or by subclasses.
     */
    public void commit() {
        editor.commit();
    }

    /**
     * Removes every saved value at once.
     */
    public void clear() {
        // On commit the editor applies its clear before any puts, so a put made earlier but not
        // yet committed survives the clear.
        editor.clear();
        commit();
    }
}
