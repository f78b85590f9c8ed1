package com.ta.utdid2.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.base.utils.StringUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps one preference set in two copies: the app's SharedPreferences and a FilePreferences store
 * in a directory under external storage. Writes go to both copies, and reads prefer the local one.
 */
public class DualPreferences {

	private Context mContext;
	private String prefName;
	private String externalDirName;
	private SharedPreferences localPrefs;
	private FilePreferences externalPrefs;
	private SharedPreferences.Editor localEditor;
	private FilePreferences.FilePreferencesEditor externalEditor;
	private PreferenceDirectory externalDirectory;
	private boolean externalWritable = false;
	private boolean externalReadable = false;
	private boolean legacyFlag;
	private boolean mergeReversed;

	/**
	 * The local "t" is read first so the sync below can compare it. A null context leaves
	 * localPrefs null and counts its "t" as 0.
	 */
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
		long localblock = 0L;
		mContext = context;
		if(context != null) {
			localPrefs = context.getSharedPreferences(prefName, 0);
			localblock = localPrefs.getLong("t", 0L);
		}
		String state = null;
		try {
			state = Environment.getExternalStorageState();
		}
		catch (Exception localException) {
			localException.printStackTrace();
		}
		// Only "mounted" allows writing and "mounted_ro" allows reading. An empty state, or a
		// failed state query, disables the external copy.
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
		long extBlock = 0L;
		// Sync the local and external copies, the newer (or, when reversed, the older) one wins
		if ((externalReadable || externalWritable) && context != null && !StringUtils.isEmpty(externalDir)) {
			PreferenceDirectory localPreferenceDirectory = openExternalStore(externalDir);
			externalDirectory = localPreferenceDirectory;
			if(localPreferenceDirectory != null) {
				try {
					externalPrefs = localPreferenceDirectory.getPreferences(prefName, 0);
					extBlock = externalPrefs.getLong("t", 0L);
					try {
						// Normal mode compares "t": the larger value overwrites the other copy,
						// and on a tie local overwrites external. Example: local 500 and external
						// 300 means local is copied out. The target is reopened after each copy so
						// later reads see the new content.
						if (!reversed) {
							if (localblock > extBlock) {
								copyToExternal(localPrefs, externalPrefs);
								externalPrefs = externalDirectory.getPreferences(prefName, 0);
							}
							else if (localblock < extBlock) {
								copyToLocal(externalPrefs, localPrefs);
								localPrefs = context.getSharedPreferences(prefName, 0);
							}
							else if (localblock == extBlock) {
								copyToExternal(localPrefs, externalPrefs);
								externalPrefs = externalDirectory.getPreferences(prefName, 0);
							}
						}
						else {
							// Reversed mode compares "t2" instead, and the smaller nonzero value
							// wins. A side holding 0 counts as missing and receives the other
							// copy. Example: local 200 and external 900 means local is copied out.
							localblock = localPrefs.getLong("t2", 0L);
							try {
								extBlock = externalPrefs.getLong("t2", 0L);

								if (localblock < extBlock && localblock > 0L) {
									copyToExternal(localPrefs, externalPrefs);
									externalPrefs = externalDirectory.getPreferences(prefName, 0);
								}
								else if (localblock > extBlock && extBlock > 0L) {
									copyToLocal(externalPrefs, localPrefs);
									localPrefs = context.getSharedPreferences(prefName, 0);
								}
								else if (localblock == 0L && extBlock > 0L) {
									copyToLocal(externalPrefs, localPrefs);
									localPrefs = context.getSharedPreferences(prefName, 0);
								}
								else if (extBlock == 0L && localblock > 0L) {
									copyToExternal(localPrefs, externalPrefs);
									externalPrefs = externalDirectory.getPreferences(prefName, 0);
								}
								else if (localblock == extBlock) {
									copyToExternal(localPrefs, externalPrefs);
									externalPrefs = externalDirectory.getPreferences(prefName, 0);
								}
							} catch (Exception e) {}
						}
					} catch (Exception e) {}
				} catch (Exception localException1) {
					// Any failure while opening or reading the external store counts as an
					// external value of 0.
					extBlock = 0L;
				}
			}
		}
		// These values were read before any copy. Both copies get a fresh "t2" when the values
		// differ or both are 0. In reversed mode only the both-0 case writes it, so an existing
		// earliest "t2" survives.
		if(localblock != extBlock || (localblock == 0L && extBlock == 0L)) {
			long newBlock = System.currentTimeMillis();

			if(!mergeReversed || (mergeReversed && localblock == 0 && extBlock == 0)) {
				if(localPrefs != null) {
					SharedPreferences.Editor localEd = localPrefs.edit();
					localEd.putLong("t2", newBlock);
					localEd.commit();
				}
				try {
					if(externalPrefs != null) {
						FilePreferences.FilePreferencesEditor extEd = externalPrefs.edit();
						extEd.putLong("t2", newBlock);
						extEd.commit();
					}
				} catch (Exception e) {}
			}
		}
	}

	/**
	 * As a side effect, this also stores the directory in externalDirectory. It returns null when
	 * the external storage root is null.
	 */
	private PreferenceDirectory openExternalStore(String externalDir) {
		File localFile = getStoreDir(externalDir);
		if(localFile != null) {
			externalDirectory = new PreferenceDirectory(localFile.getAbsolutePath());
			return externalDirectory;
		}
		return null;
	}

	/**
	 * Builds the path as the external root plus externalDir and creates it if absent. The mkdirs
	 * result is not checked.
	 */
	private File getStoreDir(String externalDir) {
		File localFile1 = null;
		File localFile2 = Environment.getExternalStorageDirectory();
		if (localFile2 != null) {
			localFile1 = new File(String.format("%s%s%s", new Object[] { localFile2.getAbsolutePath(), File.separator, externalDir }));
			if (!localFile1.exists()) {
				localFile1.mkdirs();
			}
		}
		return localFile1;
	}

	/**
	 * Replaces the whole external copy with the local one, and it clears first, so keys absent
	 * locally are dropped. Only String, Integer, Long, Float and Boolean values are carried over.
	 * A failed commit is swallowed.
	 */
	private void copyToExternal(SharedPreferences localPreferences, FilePreferences externalPreferences) {
		if(localPreferences != null && externalPreferences != null) {
			FilePreferences.FilePreferencesEditor localFilePreferencesEditor = externalPreferences.edit();
			if(localFilePreferencesEditor != null) {
				localFilePreferencesEditor.clear();
				Map localMap = localPreferences.getAll();
				Iterator localIterator = localMap.entrySet().iterator();
				while(localIterator.hasNext()) {
					Map.Entry localEntry = (Map.Entry)localIterator.next();
					String str = (String)localEntry.getKey();
					Object obj = localEntry.getValue();
					if((obj instanceof String)) {
						localFilePreferencesEditor.putString(str, (String)obj);
					}
					else if((obj instanceof Integer)) {
						localFilePreferencesEditor.putInt(str, ((Integer)obj).intValue());
					}
					else if((obj instanceof Long)) {
						localFilePreferencesEditor.putLong(str, ((Long)obj).longValue());
					}
					else if((obj instanceof Float)) {
						localFilePreferencesEditor.putFloat(str, ((Float)obj).floatValue());
					}
					else if((obj instanceof Boolean)) {
						localFilePreferencesEditor.putBoolean(str, ((Boolean)obj).booleanValue());
					}
				}
				try {
					localFilePreferencesEditor.commit();
				}catch (Exception e) {}
			}
		}
	}

	/**
	 * The first argument is the source file store and the second is the SharedPreferences target,
	 * which is cleared before the values are copied.
	 */
	private void copyToLocal(FilePreferences localPreferences, SharedPreferences externalPreferences) {
		if(localPreferences != null && externalPreferences != null) {
			SharedPreferences.Editor localEditor = externalPreferences.edit();
			if(localEditor != null) {
				localEditor.clear();
				Object obj = localPreferences.getAll();
				Iterator localIterator = ((Map)obj).entrySet().iterator();
				while(localIterator.hasNext()) {
					Map.Entry localEntry = (Map.Entry)localIterator.next();
					String str = (String)localEntry.getKey();
					obj = localEntry.getValue();
					if((obj instanceof String)) {
						localEditor.putString(str, (String)obj);
					}
					else if((obj instanceof Integer)) {
						localEditor.putInt(str, ((Integer)obj).intValue());
					}
					else if((obj instanceof Long)) {
						localEditor.putLong(str, ((Long)obj).longValue());
					}
					else if((obj instanceof Float)) {
						localEditor.putFloat(str, ((Float)obj).floatValue());
					}
					else if((obj instanceof Boolean)) {
						localEditor.putBoolean(str, ((Boolean)obj).booleanValue());
					}
				}
				localEditor.commit();
			}
		}
	}

	/**
	 * Returns false when no external store is open. If the external store reports it is not
	 * synced, this runs commit(), which flushes pending edits in both editors.
	 */
	private boolean ensureSynced() {
		boolean bool = true;
		if(externalPrefs != null) {
			bool = externalPrefs.isSynced();
			if(!bool) {
				commit();
			}
		}else {
			bool = false;
		}
		return bool;
	}

	/**
	 * Editors are created once and reused across puts until commit. The external editor is made
	 * only if storage was writable at construction.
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

	/**
	 * Key "t" is kept for the sync timestamp, and empty keys are ignored. Changes stay staged
	 * until commit().
	 */
	public void putString(String String, String value) {
		if(!StringUtils.isEmpty(String) && !String.equals("t")) {
			prepareEditors();
			if(localEditor != null) {
				localEditor.putString(String, value);
			}
			if(externalEditor != null) {
				externalEditor.putString(String, value);
			}
		}
	}

	public void remove(String String) {
		if(!StringUtils.isEmpty(String) && !String.equals("t")) {
			prepareEditors();
			if(localEditor != null) {
				localEditor.remove(String);
			}
			if(externalEditor != null) {
				externalEditor.remove(String);
			}
		}
	}

	/**
	 * In normal mode every commit stamps "t" with the current time, so this copy wins the next
	 * sync. Returns false if either copy fails to commit.
	 */
	public boolean commit() {
		long timeMillis = System.currentTimeMillis();
		boolean flag = true;
		if(localEditor != null) {
			if(!mergeReversed && localPrefs != null) {
				localEditor.putLong("t", timeMillis);
			}
			if(!localEditor.commit()) {
				flag = false;
			}
		}
		if(localPrefs != null && mContext != null) {
			localPrefs = mContext.getSharedPreferences(prefName, 0);
		}
		String str = null;
		try {
			str = Environment.getExternalStorageState();
		}catch (Exception e) {
			e.printStackTrace();
		}
		if(!StringUtils.isEmpty(str)) {
			if(str.equals("mounted")) {
				// The external store may have been unavailable at construction. If it is now
				// mounted, it is opened and aligned using the constructor's direction rule, and it
				// gets a new editor.
				if(externalPrefs == null) {
					PreferenceDirectory localPreferenceDirectory = openExternalStore(externalDirName);
					if(localPreferenceDirectory != null) {
						externalPrefs = localPreferenceDirectory.getPreferences(prefName, 0);
						long localT2 = localPrefs != null ? localPrefs.getLong("t2", 0L) : 0L;
						long extT2 = externalPrefs.getLong("t2", 0L);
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
							flag= false;
						}
					}catch (Exception localException1) {
						flag = false;
					}
				}
			}
			// Because && binds tighter than ||, "mounted" always reloads here, while "mounted_ro"
			// reloads only when externalPrefs exists.
			if(str.equals("mounted") || str.equals("mounted_ro") && externalPrefs != null) {
				try {
					if(externalDirectory != null) {
						externalPrefs = externalDirectory.getPreferences(prefName, 0);
					}
				}catch (Exception localException2) {}
			}
		}
		return flag;
	}

	/**
	 * A non-empty local value wins; otherwise the external value is used, and a missing key gives
	 * "". The ensureSynced call may commit staged edits.
	 */
	public String getString(String key) {
		String localString1 = "";
		ensureSynced();
		if(localPrefs != null) {
			localString1 = localPrefs.getString(key, "");
			if(!StringUtils.isEmpty(localString1))
				return localString1;
		}
		if(externalPrefs != null) {
			localString1 = externalPrefs.getString(key, "");
		}
		return localString1;
	}
}
