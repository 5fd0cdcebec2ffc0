/*
 * Replacement for grandcentrix Tray (net.grandcentrix.tray), which no registry serves here.
 * A Tray module is kept in the Android SharedPreferences file named after the module. As in Tray,
 * every value is stored as text and parsed back by the typed getters; writes are synchronous.
 */
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

import net.grandcentrix.tray.core.ItemNotFoundException;

public class TrayPreferences {

    private final SharedPreferences mPreferences;
    private final String mModule;

    /**
     * @param version module version; kept by Tray for migrations, none exist here
     */
    public TrayPreferences(Context context, String module, int version) {
        mModule = module;
        mPreferences = context.getApplicationContext().getSharedPreferences(module, Context.MODE_PRIVATE);
    }

    /**
     * A null value leaves no item behind, so a later getString(key) throws and the defaulted
     * getters return their default.
     */
    public boolean put(String key, String value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        return editor.commit();
    }

    public boolean put(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public boolean put(String key, long value) {
        return put(key, String.valueOf(value));
    }

    public boolean put(String key, float value) {
        return put(key, String.valueOf(value));
    }

    public boolean put(String key, boolean value) {
        return put(key, String.valueOf(value));
    }

    public String getString(String key) throws ItemNotFoundException {
        if (!mPreferences.contains(key)) {
            throw new ItemNotFoundException("Value for key '" + key + "' not found in module " + mModule);
        }
        return mPreferences.getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        try {
            return getString(key);
        } catch (ItemNotFoundException e) {
            return defaultValue;
        }
    }

    public int getInt(String key, int defaultValue) {
        String value = getString(key, null);
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    public long getLong(String key, long defaultValue) {
        String value = getString(key, null);
        return value == null ? defaultValue : Long.parseLong(value);
    }

    public float getFloat(String key, float defaultValue) {
        String value = getString(key, null);
        return value == null ? defaultValue : Float.parseFloat(value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key, null);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    /**
     * 清空本模块的全部数据
     */
    public boolean clear() {
        return mPreferences.edit().clear().commit();
    }
}
