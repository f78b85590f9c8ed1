/*
 * Loads the whole store into memory once, when it is created, and serves every read from that map.
 * Changes go through an editor that stages them; commit applies them and then rewrites the entire
 * file. The text last read or written is kept, so isSynced can tell whether something else has
 * changed the file since. Two stores on one file each write their own whole map, so the last
 * commit wins.
 */
package com.ta.utdid2.storage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A typed key/value store kept in one file. The file is a UTF-8 JSON object that maps each key
 * to a two-element array of its type ("string", "int", "long", "float" or "boolean") and its
 * value written as a string, e.g. {"t":["long","1700000000000"],"name":["string","a\tb"]}.
 * The values are read once, when the store is created; a missing or unreadable file gives an
 * empty store.
 */
public class FilePreferences {

	private File file;
	/**
	 * Holds only String, Integer, Long, Float or Boolean values, since parseValue and the editor's
	 * put methods produce nothing else.
	 */
	private Map<String, Object> values = new HashMap<String, Object>();
	// The file's text as last read or written, null when there was no file
	private String fileText;

	FilePreferences(File file) {
		this.file = file;
		fileText = readFile();
		// A null text means there is no file or it could not be read, and the store then starts
		// empty.
		if (fileText != null) {
			try {
				JSONObject json = new JSONObject(fileText);
				Iterator<String> keys = json.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					// A key whose value is not an array, or an array with fewer than two elements,
					// throws JSONException.
					JSONArray entry = json.getJSONArray(key);
					Object value = parseValue(entry.getString(0), entry.getString(1));
					// An unknown type name gives null, and that key alone is skipped.
					if (value != null) {
						values.put(key, value);
					}
				}
			} catch (JSONException e) {
				// One malformed entry leaves the whole store empty, yet fileText keeps the
				// unparsed text, so isSynced stays true until the file changes.
				values.clear();
			}
		}
	}

	/**
	 * Throws ClassCastException when the key holds a value of another type.
	 */
	public long getLong(String key, long defValue) {
		// Values are not widened: a value saved with putInt(k, 5) is an Integer, so getLong(k, 0)
		// throws instead of returning 5.
		Long value = (Long) values.get(key);
		return value != null ? value.longValue() : defValue;
	}

	/**
	 * Throws ClassCastException when the key holds a value of another type.
	 */
	public String getString(String key, String defValue) {
		String value = (String) values.get(key);
		return value != null ? value : defValue;
	}

	/**
	 * A copy of all entries, each value a String, Integer, Long, Float or Boolean.
	 */
	public Map<String, Object> getAll() {
		return new HashMap<String, Object>(values);
	}

	public FilePreferencesEditor edit() {
		return new FilePreferencesEditor();
	}

	/**
	 * True while the file still holds exactly what this store last read or wrote (a missing file
	 * matches a store that was loaded without one and never written).
	 */
	public boolean isSynced() {
		// Reads the file again on each call and compares the text exactly, so a rewrite holding
		// the same entries in another key order or spacing counts as changed.
		String current = readFile();
		return current == null ? fileText == null : current.equals(fileText);
	}

	private static Object parseValue(String type, String text) {
		if (type.equals("string")) {
			return text;
		}
		else if (type.equals("int")) {
			return Integer.valueOf(text);
		}
		else if (type.equals("long")) {
			return Long.valueOf(text);
		}
		else if (type.equals("float")) {
			return Float.valueOf(text);
		}
		else if (type.equals("boolean")) {
			// Gives true only for "true", ignoring case; any other text loads as false.
			return Boolean.valueOf(text);
		}
		return null;
	}

	private static String typeOf(Object value) {
		if (value instanceof Integer) {
			return "int";
		}
		else if (value instanceof Long) {
			return "long";
		}
		else if (value instanceof Float) {
			return "float";
		}
		else if (value instanceof Boolean) {
			return "boolean";
		}
		// String falls through to here; every value comes from parseValue or the put methods, so
		// no other class reaches this point.
		return "string";
	}

	/**
	 * The file's text, or null when it does not exist or cannot be read.
	 */
	private String readFile() {
		if (!file.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
				// Decoded as UTF-8 to match how writeFile encodes the text.
				return new String(out.toByteArray(), StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Writes all values to the file and remembers the text written. Returns false on failure.
	 */
	private boolean writeFile() {
		try {
			JSONObject json = new JSONObject();
			for (Map.Entry<String, Object> entry : values.entrySet()) {
				JSONArray pair = new JSONArray();
				pair.put(typeOf(entry.getValue()));
				// String.valueOf writes each value in a form its valueOf parser reads back: Long
				// 1700000000000 becomes "1700000000000" and Float 1.5 becomes "1.5".
				pair.put(String.valueOf(entry.getValue()));
				json.put(entry.getKey(), pair);
			}
			String text = json.toString();
			// Replaces the file's content in place; if the parent folder does not exist this
			// throws, and commit returns false.
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(text.getBytes(StandardCharsets.UTF_8));
			} finally {
				out.close();
			}
			// Updated only after a complete write, so after a failed commit isSynced still
			// compares against the previous text.
			fileText = text;
			return true;
		} catch (IOException e) {
			return false;
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * Stages changes until commit(). As with SharedPreferences, a staged clear() is applied before
	 * the staged puts and removes whatever order they were made in, and a null string removes
	 * the key.
	 */
	public class FilePreferencesEditor {

		/**
		 * Maps each key to its new value, or to the editor itself for a removal; a later put or
		 * remove on the same key replaces the earlier one.
		 */
		private Map<String, Object> changes = new HashMap<String, Object>();
		private boolean clearAll = false;

		FilePreferencesEditor() {
		}

		public FilePreferencesEditor putString(String key, String value) {
			changes.put(key, value != null ? value : this);
			return this;
		}

		public FilePreferencesEditor putInt(String key, int value) {
			changes.put(key, Integer.valueOf(value));
			return this;
		}

		public FilePreferencesEditor putLong(String key, long value) {
			changes.put(key, Long.valueOf(value));
			return this;
		}

		public FilePreferencesEditor putFloat(String key, float value) {
			changes.put(key, Float.valueOf(value));
			return this;
		}

		public FilePreferencesEditor putBoolean(String key, boolean value) {
			changes.put(key, Boolean.valueOf(value));
			return this;
		}

		// The editor itself marks a removed key
		public FilePreferencesEditor remove(String key) {
			changes.put(key, this);
			return this;
		}

		public FilePreferencesEditor clear() {
			clearAll = true;
			return this;
		}

		/**
		 * Applies the staged changes to the store, empties the editor and writes the whole store
		 * to its file, even when nothing was staged. Returns false if the file could not be written;
		 * the store keeps the new values either way.
		 */
		public boolean commit() {
			// The clear runs first, so both clear().putInt("a", 1) and putInt("a", 1).clear()
			// leave only "a" after commit.
			if (clearAll) {
				values.clear();
				clearAll = false;
			}
			for (Map.Entry<String, Object> entry : changes.entrySet()) {
				// Identity test against this editor, which the put methods never stage as a real
				// value.
				if (entry.getValue() == this) {
					values.remove(entry.getKey());
				}
				else {
					values.put(entry.getKey(), entry.getValue());
				}
			}
			// Emptied so the editor can be reused; a second commit with nothing staged still
			// rewrites the file.
			changes.clear();
			return writeFile();
		}
	}
}
