/*
 * Stores and reads single typed values in one process-wide SharedPreferences instance, held in a
 * static field and created from the application context on first use. persist chooses the editor
 * setter from the runtime type of the value and commits at once. retrieve chooses the getter from
 * the type of the default. With a null default, it instead returns the raw stored object if that
 * object's class is one of the listed types.
 */
package com.zalrobex.tutarifa.classic.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.zalrobex.tutarifa.AppWePlan;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class AccessPreference {

	//region Constants
	private static final List<Class<?>> CLASSES;

	static {
		CLASSES = new ArrayList<>();
		CLASSES.add(String.class);
		CLASSES.add(Boolean.class);
		CLASSES.add(Integer.class);
		CLASSES.add(Long.class);
		CLASSES.add(Float.class);

		//noinspection unchecked
		CLASSES.add(Set.class);
	}
	//endregion

	private static SharedPreferences prefs;

	public AccessPreference() {
	}

	/**
	 * Opens the file named "weplan" unless an earlier call already set prefs. Both this method and
	 * getPrefs(String) lock on the class, so they never initialise the shared field twice.
	 */
	private static synchronized SharedPreferences getPrefs() {
		Context context = AppWePlan.getInstance().getApplicationContext();
		if (prefs == null) {
			prefs = context.getSharedPreferences("weplan", Context.MODE_PRIVATE);
		}
		return prefs;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressLint("CommitPrefEdits")
	public <T> void persist(String key, T value) {
		SharedPreferences.Editor editor = getPrefs().edit();

		// A null value goes through putString, which SharedPreferences treats as removing the key.
		if (value == null) {
			editor.putString(key, null);
		} else if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Set<?>) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				//noinspection unchecked
				editor.putStringSet(key, (Set<String>) value);
			} else {
				throw new IllegalStateException("You can add sets in the preferences only after API 11");
			}
		} else {
			// Any other type, for example Double, is rejected before anything is written, so the
			// editor is never committed.
			throw new IllegalArgumentException("The given value : " + value + " cannot be persisted");
		}
		// commit writes synchronously, so the value is stored when persist returns.
		editor.commit();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public <T> T retrieve(String key, T value) {

		// With no default the stored type is unknown, so the raw object is read from getAll
		// instead of through a typed getter. A missing key or a null entry gives null.
		if (value == null) {
			if (!getPrefs().contains(key)) {
				return null;
			}

			Object retrieved = getPrefs().getAll().get(key);
			if (retrieved == null) {
				return null;
			}

			Class<?> clazz = retrieved.getClass();
			for (Class<?> allowedClass : CLASSES) {
				if (allowedClass.isAssignableFrom(clazz)) {
					try {
						//noinspection unchecked
						return (T) clazz.cast(retrieved);
					} catch (ClassCastException e) {
						throw new IllegalStateException("Value : " + retrieved + " stored for " +
								"key : " + key + " is not assignable to variable of given type.",
								e);
					}
				}
			}

			throw new IllegalStateException("Unknown class for value :\n\t" + retrieved + "\nstored in preferences");
		} else {

			// With a default, its runtime type picks the getter. For example, retrieve("n", 0)
			// calls getInt and returns an Integer, and the default comes back when the key is
			// absent.
			if (value instanceof String) {
				//noinspection unchecked
				return (T) getPrefs().getString(key, (String) value);
			} else if (value instanceof Boolean) {
				//noinspection unchecked
				return (T) (Boolean) getPrefs().getBoolean(key, (Boolean) value);
			} else if (value instanceof Integer) {
				//noinspection unchecked
				return (T) (Integer) getPrefs().getInt(key, (Integer) value);
			} else if (value instanceof Long) {
				//noinspection unchecked
				return (T) (Long) getPrefs().getLong(key, (Long) value);
			} else if (value instanceof Float) {
				//noinspection unchecked
				return (T) (Float) getPrefs().getFloat(key, (Float) value);
			} else if (value instanceof Set<?>) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					//noinspection unchecked
					return (T) getPrefs().getStringSet(key, (Set<String>) value);
				} else {
					throw new IllegalStateException("You can add sets in the preferences " +
							"only after API 11");
				}
			} else {
				throw new IllegalArgumentException(value + " cannot be persisted in SharedPreferences");
			}
		}
	}

	/**
	 * Opens the given file name, but only if no earlier call has already set the shared
	 * preferences.
	 */
	public AccessPreference(String pref){
		getPrefs(pref);
	}

	public SharedPreferences getPrefs(String pref) {
		synchronized (AccessPreference.class) {
			Context context = AppWePlan.getInstance().getApplicationContext();
			if (prefs == null) {
				prefs = context.getSharedPreferences(pref, Context.MODE_PRIVATE);
			}
			return prefs;
		}
	}
}
