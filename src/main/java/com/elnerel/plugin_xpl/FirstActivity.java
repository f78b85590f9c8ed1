/*
 * Names MainActivity as the activity the base launcher activity opens next.
 */
package com.elnerel.plugin_xpl;

import braletro.activity.FirstActivityBase;

public class FirstActivity extends FirstActivityBase {

	@Override
	public Class<?> gotoActivity() {
		return MainActivity.class;
	}

}
