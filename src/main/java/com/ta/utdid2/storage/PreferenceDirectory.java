/*
 * Maps a store name to a file inside one folder and opens a FilePreferences on it; two calls with
 * the same name give two independent stores.
 */
package com.ta.utdid2.storage;

import java.io.File;

/**
 * A folder holding FilePreferences stores, one file per store name.
 */
public class PreferenceDirectory {

	private File directory;

	public PreferenceDirectory(String path) {
		directory = new File(path);
	}

	/**
	 * Returns the store kept in the file named "name" in this folder, freshly read from that file
	 * on every call. The mode is not used.
	 */
	public FilePreferences getPreferences(String name, int mode) {
		return new FilePreferences(new File(directory, name));
	}
}
