/*
 * Shared column names. Columns extends BaseColumns to supply _ID, the only one of these names the
 * notice table uses.
 */
package com.quadeno.labankey.notice.db;

import android.provider.BaseColumns;

class BaseContract {

	static final String[] BASE_COLUMNS = new String[]{
			Columns._ID, 					// 0
			Columns.VERSION_CODE,           // 1
			Columns.VERSION_NAME,           // 2
			Columns.TIME					// 3
	};

	interface Columns extends BaseColumns {
		String VERSION_CODE = "_versionCode";
		String VERSION_NAME = "_versionName";
		String TIME = "_time";
	}
}
