/*
 * Keeps a key-value store in two copies, the app's private SharedPreferences and a FilePreferences
 * file in a directory under the external storage root, and applies every put, remove and commit to
 * both. The constructor reconciles the copies by timestamp keys and copies the winning side over
 * the other. It uses "t" normally and "t2" in reversed mode. Writes are staged in lazily created
 * editors until commit, which also opens the external copy if storage became mounted later. Reads
 * prefer the local copy.
 */
package com.ta.utdid2.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.base.utils.StringUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

public class DualPreferences {

	private Context mContext;
	private String prefName;
	private String externalDirName;
	private SharedPreferences localPrefs;
	private FilePreferences externalPrefs;
	private SharedPreferences.Editor localEditor;
	private FilePreferences.FilePreferencesEditor externalEditor;
	private PreferenceDirectory externalDirectory;
	/**
	 * Derived from the storage state: "mounted" sets both flags, "mounted_ro" only the readable
	 * one, and any other or empty state neither.
	 */
	private boolean externalWritable = false;
	private boolean externalReadable = false;
	private boolean legacyFlag;
	private boolean mergeReversed;

	public DualPreferences(Context context, String externalDir, String prefName, boolean preserveFlag, boolean reversed) {
		localPrefs = null;
		externalPrefs = null;
		localEditor = null;
		externalEditor = null;
		externalDirectory = null;
		this.legacyFlag = preserveFlag;
		this.mergeReversed = reversed;
		this.prefName = prefName;
		externalDirName = externalDir;
		long localTime = 0L;
		mContext = context;
		if(context != null) {
			localPrefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			localTime = localPrefs.getLong("t", 0L);
		}
		String state = null;
		try {
			state = Environment.getExternalStorageState();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		if (StringUtils.isEmpty(state)) {
			externalWritable = false;
			externalReadable = false;
		}
		else if (state.equals("mounted")) {
			externalWritable = true;
			externalReadable = true;
		}
		else if (state.equals("mounted_ro")) {
			externalReadable = true;
			externalWritable = false;
		}
		else {
			externalWritable = false;
			externalReadable = false;
		}
		long extTime = 0L;
		// Sync the local and external copies, the newer (or, when reversed, the older) one wins
		if ((externalReadable || externalWritable) && context != null && !StringUtils.isEmpty(externalDir)) {
			PreferenceDirectory directory = openExternalStore(externalDir);
			externalDirectory = directory;
			if(directory != null) {
				try {
					externalPrefs = directory.getPreferences(prefName, 0);
					extTime = externalPrefs.getLong("t", 0L);
					try {
						// In non-reversed mode the copy with the larger "t" wins. On a tie the
						// local copy overwrites the external one; for example, local t=0 and
						// external t=0 copies local out.
						if (!reversed) {
							if (localTime > extTime) {
								copyToExternal(localPrefs, externalPrefs);
								externalPrefs = externalDirectory.getPreferences(prefName, 0);
							}
							else if (localTime < extTime) {
								copyToLocal(externalPrefs, localPrefs);
								localPrefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
							}
							else if (localTime == extTime) {
								copyToExternal(localPrefs, externalPrefs);
								externalPrefs = externalDirectory.getPreferences(prefName, 0);
							}
						}
						else {
							// Reversed mode compares "t2" instead, reusing localTime and extTime.
							// The smaller positive value wins, a zero side loses to a positive
							// one, and a tie copies local to external. For example, local 100 and
							// external 200 copies local out.
							localTime = localPrefs.getLong("t2", 0L);
							try {
								extTime = externalPrefs.getLong("t2", 0L);

								if (localTime < extTime && localTime > 0L) {
									copyToExternal(localPrefs, externalPrefs);
									externalPrefs = externalDirectory.getPreferences(prefName, 0);
								}
								else if (localTime > extTime && extTime > 0L) {
									copyToLocal(externalPrefs, localPrefs);
									localPrefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
								}
								else if (localTime == 0L && extTime > 0L) {
									copyToLocal(externalPrefs, localPrefs);
									localPrefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
								}
								else if (extTime == 0L && localTime > 0L) {
									copyToExternal(localPrefs, externalPrefs);
									externalPrefs = externalDirectory.getPreferences(prefName, 0);
								}
								else if (localTime == extTime) {
									copyToExternal(localPrefs, externalPrefs);
									externalPrefs = externalDirectory.getPreferences(prefName, 0);
								}
							} catch (Exception e) {}
						}
					} catch (Exception e) {}
				} catch (Exception e) {
					extTime = 0L;
				}
			}
		}
		// In non-reversed mode, a mismatch or a double zero stamps "t2" on both copies with the
		// current time; reversed mode stamps only when both are zero. For example, local t=5000
		// with no external copy (extTime 0) refreshes t2 on every construction in non-reversed
		// mode, but writes nothing in reversed mode.
		if(localTime != extTime || (localTime == 0L && extTime == 0L)) {
			long newTime = System.currentTimeMillis();

			if(!mergeReversed || (mergeReversed && localTime == 0 && extTime == 0)) {
				if(localPrefs != null) {
					SharedPreferences.Editor localEd = localPrefs.edit();
					localEd.putLong("t2", newTime);
					localEd.commit();
				}
				try {
					if(externalPrefs != null) {
						FilePreferences.FilePreferencesEditor extEd = externalPrefs.edit();
						extEd.putLong("t2", newTime);
						extEd.commit();
					}
				} catch (Exception e) {}
			}
		}
	}

	/**
	 * Also stores the directory in externalDirectory as a side effect. It returns null only when
	 * getStoreDir does.
	 */
	private PreferenceDirectory openExternalStore(String externalDir) {
		File dir = getStoreDir(externalDir);
		if(dir != null) {
			externalDirectory = new PreferenceDirectory(dir.getAbsolutePath());
			return externalDirectory;
		}
		return null;
	}

	private File getStoreDir(String externalDir) {
		File dir = null;
		File root = Environment.getExternalStorageDirectory();
		if (root != null) {
			// The result of mkdirs is not checked, so the returned File may not exist. The method
			// returns null only when the storage root is null.
			dir = new File(String.format("%s%s%s", root.getAbsolutePath(), File.separator, externalDir));
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
		return dir;
	}

	/**
	 * Replaces the external contents with the local ones, including the "t" and "t2" stamps.
	 * Values of types other than String, Integer, Long, Float and Boolean are dropped. It does
	 * nothing if either side or the editor is null, and an exception from commit is swallowed.
	 */
	private void copyToExternal(SharedPreferences localPreferences, FilePreferences externalPreferences) {
		if(localPreferences != null && externalPreferences != null) {
			FilePreferences.FilePreferencesEditor editor = externalPreferences.edit();
			if(editor != null) {
				editor.clear();
				Map<String, ?> values = localPreferences.getAll();
				Iterator<? extends Map.Entry<String, ?>> iterator = values.entrySet().iterator();
				while(iterator.hasNext()) {
					Map.Entry<String, ?> entry = iterator.next();
					String key = entry.getKey();
					Object value = entry.getValue();
					if(value instanceof String) {
						editor.putString(key, (String) value);
					}
					else if(value instanceof Integer) {
						editor.putInt(key, (Integer) value);
					}
					else if(value instanceof Long) {
						editor.putLong(key, (Long) value);
					}
					else if(value instanceof Float) {
						editor.putFloat(key, (Float) value);
					}
					else if(value instanceof Boolean) {
						editor.putBoolean(key, (Boolean) value);
					}
				}
				try {
					editor.commit();
				}catch (Exception e) {}
			}
		}
	}

	/**
	 * Works like copyToExternal in the other direction, but here commit is called outside a try
	 * block.
	 */
	private void copyToLocal(FilePreferences externalPreferences, SharedPreferences localPreferences) {
		if(externalPreferences != null && localPreferences != null) {
			SharedPreferences.Editor editor = localPreferences.edit();
			if(editor != null) {
				editor.clear();
				Map<String, Object> values = externalPreferences.getAll();
				Iterator<Map.Entry<String, Object>> iterator = values.entrySet().iterator();
				while(iterator.hasNext()) {
					Map.Entry<String, Object> entry = iterator.next();
					String key = entry.getKey();
					Object value = entry.getValue();
					if(value instanceof String) {
						editor.putString(key, (String) value);
					}
					else if(value instanceof Integer) {
						editor.putInt(key, (Integer) value);
					}
					else if(value instanceof Long) {
						editor.putLong(key, (Long) value);
					}
					else if(value instanceof Float) {
						editor.putFloat(key, (Float) value);
					}
					else if(value instanceof Boolean) {
						editor.putBoolean(key, (Boolean) value);
					}
				}
				editor.commit();
			}
		}
	}

	/**
	 * Returns false when there is no external copy. Otherwise it returns isSynced, and calls
	 * commit() to flush staged edits when that is false.
	 */
	private boolean ensureSynced() {
		boolean synced = true;
		if(externalPrefs != null) {
			synced = externalPrefs.isSynced();
			if(!synced) {
				commit();
			}
		}else {
			synced = false;
		}
		return synced;
	}

	/**
	 * Editors are created once and kept across commits. The external editor is created only if
	 * external storage was writable at construction. The final ensureSynced may itself commit.
	 */
	private void prepareEditors() {
		if(localEditor == null) {
			if(localPrefs != null) {
				localEditor = localPrefs.edit();
			}
		}
		if(externalWritable && externalEditor == null) {
			if(externalPrefs != null) {
				externalEditor = externalPrefs.edit();
			}
		}
		ensureSynced();
	}

	public void putString(String key, String value) {
		// "t" is refused because commit writes it; "t2" is not guarded. The value is only staged
		// until commit.
		if(!StringUtils.isEmpty(key) && !key.equals("t")) {
			prepareEditors();
			if(localEditor != null) {
				localEditor.putString(key, value);
			}
			if(externalEditor != null) {
				externalEditor.putString(key, value);
			}
		}
	}

	public void remove(String key) {
		if(!StringUtils.isEmpty(key) && !key.equals("t")) {
			prepareEditors();
			if(localEditor != null) {
				localEditor.remove(key);
			}
			if(externalEditor != null) {
				externalEditor.remove(key);
			}
		}
	}

	public boolean commit() {
		long timeMillis = System.currentTimeMillis();
		boolean committed = true;
		if(localEditor != null) {
			// Only non-reversed mode stamps "t", so in reversed mode the constructor's "t2"
			// comparison decides the winner.
			if(!mergeReversed && localPrefs != null) {
				localEditor.putLong("t", timeMillis);
			}
			if(!localEditor.commit()) {
				committed = false;
			}
		}
		if(localPrefs != null && mContext != null) {
			localPrefs = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		}
		String state = null;
		try {
			state = Environment.getExternalStorageState();
		}catch (Exception e) {
			e.printStackTrace();
		}
		if(!StringUtils.isEmpty(state)) {
			if(state.equals("mounted")) {
				// The external copy was not opened at construction, for example because storage
				// was unmounted then. It is opened and merged here before a new editor is created.
				if(externalPrefs == null) {
					PreferenceDirectory directory = openExternalStore(externalDirName);
					if(directory != null) {
						externalPrefs = directory.getPreferences(prefName, 0);
						long localT2 = localPrefs != null ? localPrefs.getLong("t2", 0L) : 0L;
						long extT2 = externalPrefs.getLong("t2", 0L);
						// Non-reversed mode always pushes local out. Reversed mode pushes local
						// out when external t2 is zero, or when local t2 is positive and not
						// larger than external t2; otherwise it pulls the external copy in. For
						// example, local 0 and external 200 pulls.
						if(!mergeReversed || extT2 == 0L || (localT2 > 0L && localT2 <= extT2)) {
							copyToExternal(localPrefs, externalPrefs);
						}else {
							copyToLocal(externalPrefs, localPrefs);
						}
						externalEditor = externalPrefs.edit();
					}

				}else {
					try {
						if(externalEditor != null && !externalEditor.commit()) {
							committed= false;
						}
					}catch (Exception e) {
						committed = false;
					}
				}
			}
			// && binds tighter than ||, so this means "mounted", or "mounted_ro" with an existing
			// external copy. The copy is then fetched again from externalDirectory.
			if(state.equals("mounted") || state.equals("mounted_ro") && externalPrefs != null) {
				try {
					if(externalDirectory != null) {
						externalPrefs = externalDirectory.getPreferences(prefName, 0);
					}
				}catch (Exception e) {}
			}
		}
		return committed;
	}

	public String getString(String key) {
		String value = "";
		ensureSynced();
		if(localPrefs != null) {
			value = localPrefs.getString(key, "");
			// An empty local value counts as missing, so the external copy is checked next. "" is
			// returned when neither copy has a value.
			if(!StringUtils.isEmpty(value))
				return value;
		}
		if(externalPrefs != null) {
			value = externalPrefs.getString(key, "");
		}
		return value;
	}
}
