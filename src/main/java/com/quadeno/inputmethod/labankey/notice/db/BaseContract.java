/*
 * Base column set of _ID plus version code, version name and time names; subclasses inherit _ID
 * from BaseColumns.
 */
package com.quadeno.inputmethod.labankey.notice.db;

import android.provider.BaseColumns;

class BaseContract implements BaseColumns {
    /**
     * _ID --0
     * _VERSION_CODE
     * _VERSION_NAME
     * _TIME
     */
    static final String[] columns = {_ID, "_versionCode", "_versionName", "_time"};
}
