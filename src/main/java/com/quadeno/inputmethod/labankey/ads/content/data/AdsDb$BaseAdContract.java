/*
 * Shared parent of the table contracts; it adds only the BaseColumns constants.
 */
package com.quadeno.inputmethod.labankey.ads.content.data;

import android.provider.BaseColumns;

class AdsDb$BaseAdContract implements BaseColumns {
}
