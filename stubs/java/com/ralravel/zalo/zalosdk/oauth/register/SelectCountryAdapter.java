/* Stand-in, written for the build, for SelectCountryAdapter of the Zalo SDK (com.ralravel.zalo: sign-in,
 * device tracking): the project holds only part of this library's sources and no registry here serves it. */
package com.ralravel.zalo.zalosdk.oauth.register;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The country codes ("Việt Nam (+84)" ...) in a plain list, in the given order.
 */
public class SelectCountryAdapter extends ArrayAdapter<String> {
    public SelectCountryAdapter(Context context, List<String> countries) {
        super(context, android.R.layout.simple_list_item_1, countries);
    }
}
