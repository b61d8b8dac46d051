/*
 * Base for small stores that keep values in one named SharedPreferences file. A subclass supplies
 * the file name, then uses keep and the typed getters with its own keys.
 */
package com.norbemex.app.ui.common;

import com.norbemex.library.utils.SharedPreferencesUtils;

public abstract class BaseKeeper {
    protected abstract String getSharedPreferencesName();

    /**
     * Writes according to the runtime type. Any other type, null included, is ignored without
     * error.
     */
    protected final void keep(String key, Object object) {
        if (object instanceof Integer) {
            SharedPreferencesUtils.setSharedPreferences(getSharedPreferencesName(), key, (Integer) object);
        } else if (object instanceof String) {
            SharedPreferencesUtils.setSharedPreferences(getSharedPreferencesName(), key, (String) object);
        } else if (object instanceof Boolean) {
            SharedPreferencesUtils.setSharedPreferences(getSharedPreferencesName(), key, (Boolean) object);
        } else if (object instanceof Long) {
            SharedPreferencesUtils.setSharedPreferences(getSharedPreferencesName(), key, (Long) object);
        } else if (object instanceof Float) {
            SharedPreferencesUtils.setSharedPreferences(getSharedPreferencesName(), key, (Float) object);
        }
    }

    /**
     * Returns null when the key is absent, unlike the other getters, which take a default.
     */
    protected final String getString(String key) {
        return SharedPreferencesUtils.getSharedPreferencesString(getSharedPreferencesName(), key, null);
    }

    protected final int getInt(String key, int defaultValue) {
        return SharedPreferencesUtils.getSharedPreferencesInt(getSharedPreferencesName(), key, defaultValue);
    }

    protected final boolean getBoolean(String key, boolean defaultValue) {
        return SharedPreferencesUtils.getSharedPreferencesBoolean(getSharedPreferencesName(), key, defaultValue);
    }

    protected final float getFloat(String key, float defaultValue) {
        return SharedPreferencesUtils.getSharedPreferencesFloat(getSharedPreferencesName(), key, defaultValue);
    }

    protected final long getLong(String key, long defaultValue) {
        return SharedPreferencesUtils.getSharedPreferencesLong(getSharedPreferencesName(), key, defaultValue);
    }
}
