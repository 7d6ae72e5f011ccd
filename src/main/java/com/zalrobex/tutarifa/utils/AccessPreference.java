/*
 * Typed read and write helper over one SharedPreferences file, cached in a static field that every
 * instance shares. Whichever runs first fixes the file name for the rest of the process: the mode
 * constructor uses the name it is given, and a persist or retrieve call uses "weplan". persist
 * picks a setter from the value's runtime type and commits synchronously. retrieve picks a getter
 * from the default's type, or, when the default is null, infers the type from the stored value.
 */
package com.zalrobex.tutarifa.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class AccessPreference {

    /**
     * The supported stored types, tried in this order by retrieve when the default is null.
     */
    private static final List<Class<?>> CLASSES = new ArrayList<>();

    static {
        CLASSES.add(String.class);
        CLASSES.add(Boolean.class);
        CLASSES.add(Integer.class);
        CLASSES.add(Long.class);
        CLASSES.add(Float.class);
        CLASSES.add(Set.class);
    }

    /**
     * Set lazily and never replaced. Both getPrefs variants lock on the class object, so two
     * threads cannot initialize it twice.
     */
    private static SharedPreferences prefs;

    public AccessPreference() {
    }

    public AccessPreference(String mode) {
        // Takes effect only while prefs is still null; otherwise the name passed here is ignored
        // and the file already open is kept.
        getPrefs(mode);
    }

    private static synchronized SharedPreferences getPrefs() {
        Context ctx = AppWePlan.getInstance().getApplicationContext();
        if (prefs == null) {
            prefs = ctx.getSharedPreferences("weplan", 0);
        }
        return prefs;
    }

    public SharedPreferences getPrefs(String mode) {
        synchronized (AccessPreference.class) {
            Context ctx = AppWePlan.getInstance().getApplicationContext();
            if (prefs == null) {
                prefs = ctx.getSharedPreferences(mode, 0);
            }
            return prefs;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public <T> void persist(String key, T value) {
        SharedPreferences.Editor ed = getPrefs().edit();

        if (value == null) {
            ed.putString(key, null);
        } else if (value instanceof String) {
            ed.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            ed.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            ed.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            ed.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            ed.putFloat(key, (Float) value);
        } else if (value instanceof Set) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ed.putStringSet(key, (Set<String>) value);
            } else {
                throw new IllegalStateException("You can add sets in the preferences only after API 11");
            }
        } else {
            throw new IllegalArgumentException("The given value : " + value + " cannot be persisted");
        }

        // commit writes on the calling thread, and its boolean result is discarded.
        ed.commit();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public <T> T retrieve(String key, T defaultValue) {

        T out = null;
        // If no default value is given, then just return the value associated with the key
        if (defaultValue == null) {
            // An absent key or a stored null leaves out as null, so the final return yields null.
            if (getPrefs().contains(key)) {
                Object value = getPrefs().getAll().get(key);
                if (value != null) {
                    Class<?> clazz = value.getClass();
                    for (Class<?> typeClazz : CLASSES) {
                        // Example: a stored Integer 5 fails the String and Boolean checks, matches
                        // Integer and is returned as 5. T is not checked, so a caller expecting
                        // another type gets a ClassCastException at its own assignment.
                        if (typeClazz.isAssignableFrom(clazz)) {
                            try {
                                out = (T) clazz.cast(value);
                            } catch (ClassCastException exception) {
                                // Should not happen, as clazz is the stored value's own class
                                String msg = "Value : " + value + " stored for key : " + key +
                                        " is not assignable to variable of given type.";
                                throw new IllegalStateException(msg, exception);
                            }
                            break;
                        }
                    }
                    if (out != null) {
                        return out;
                    } else {
                        // Reached only when the stored value's class matches none of CLASSES.
                        throw new IllegalStateException(
                                "Unknown class for value :" + "\n\t" + value + "\nstored in preferences");
                    }
                }
            }
        } else {
            // If the key holds a different type, the SharedPreferences getter throws
            // ClassCastException; for example, a default of 0L against a stored Integer fails this
            // way.
            if (defaultValue instanceof String) {
                out = (T) getPrefs().getString(key, (String) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                out = (T) (Boolean) getPrefs().getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Integer) {
                out = (T) (Integer) getPrefs().getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Long) {
                out = (T) (Long) getPrefs().getLong(key, (Long) defaultValue);
            } else if (defaultValue instanceof Float) {
                out = (T) (Float) getPrefs().getFloat(key, (Float) defaultValue);
            }
            else if (defaultValue instanceof Set) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    out = (T) (Set<String>) getPrefs().getStringSet(key, (Set<String>) defaultValue);
                } else {
                    throw new IllegalStateException("You can add sets in the preferences only after API 11");
                }
            } else {
                // A default of an unsupported type fails even when the key is absent.
                throw new IllegalArgumentException(defaultValue + " cannot be persisted in SharedPreferences");
            }
            return out;
        }

        return out;
    }
}
