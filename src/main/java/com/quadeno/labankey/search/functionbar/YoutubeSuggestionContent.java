/*
 * Holds the state of a search suggestion session: the enabled search types, the current query and
 * toolbar type, and an optional change listener. One lazily created instance, built from the
 * application context, loads the type set from default SharedPreferences in its constructor.
 * loadTypes can be called again later to refresh that set.
 */
package com.quadeno.labankey.search.functionbar;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.quadeno.labankey.toolbar.ToolbarType;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Content of searching component
 *
 */
public class YoutubeSuggestionContent {
	public static final String SEARCH_TYPES_URL = "https://api.host.example/lbk/" + "search-types/get";

	private static YoutubeSuggestionContent instance;

	private Context context;
	private YoutubeSuggestionChangeListener changeListener;

	private HashSet<String> types = new HashSet<String>();
	private String query;
	private ToolbarType toolbarType;

	/**
	 * Sets of character codes, filled once in the constructor. Newline is a member of both sets.
	 */
	private Set<Integer> sentenceEndCodes;
	private Set<Integer> spaceCodes;

	/**
     *
     * @param context Context
     */
	private YoutubeSuggestionContent(Context context) {
		this.context = context;

		loadTypes();

		sentenceEndCodes = new HashSet<Integer>();
		sentenceEndCodes.add(-7);
		sentenceEndCodes.add((int) '\n');
		sentenceEndCodes.add((int) '.');
		sentenceEndCodes.add((int) '?');
		sentenceEndCodes.add((int) '!');

		spaceCodes = new HashSet<Integer>();
		spaceCodes.add(-7);
		spaceCodes.add((int) '\n');
		spaceCodes.add((int) ' ');
		spaceCodes.add((int) '\u00a0');
	}

	/**
     * Static method to initialize a YoutubeSuggestionContent instance
     *
     * @param context Application context
     * @return YoutubeSuggestionContent instance
     */
	public static YoutubeSuggestionContent getInstance(Context context) {
		if (instance == null) {
			// The second null check, made inside the class lock, stops two threads that both saw
			// null from each building an instance.
			synchronized (YoutubeSuggestionContent.class) {
				if (instance == null) {
					instance = new YoutubeSuggestionContent(context.getApplicationContext());
				}
			}
		}

		return instance;
	}

	/**
	 * Returns the live set itself, so a later loadTypes changes what earlier callers hold.
	 */
	public final HashSet<String> getTypes() {
		return types;
	}

    /**
     * Load types value from a string SharedPreferences
     */
	public final void loadTypes() {
		// The stored value is a JSON object whose types array holds entries with type and disable
		// fields. Only entries whose disable is false are kept.
		String jsonStr = PreferenceManager.getDefaultSharedPreferences(context).getString("key_toolbar_data_type", null);
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONObject object = new JSONObject(jsonStr);
				JSONArray arr = object.getJSONArray("types");
				// The set is cleared only after the text parses and has a types array, so
				// unreadable JSON leaves the earlier types in place. An error while reading items
				// keeps the types added up to that point.
				types.clear();
				for (int i = 0; i < arr.length(); i++) {
					JSONObject item = arr.getJSONObject(i);
					if (!item.getBoolean("disable")) {
						String type = item.getString("type");
						types.add(type);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// When nothing is stored, the two defaults are added without clearing the set first.
			types.add("youtube");
			types.add("mp3");
		}
	}

	public final String getQuery() {
		return query;
	}

    /**
     * Checks whether a non-empty query is set.
     * @return true if the query is not empty
     */
	public final boolean hasQuery() {
        return !TextUtils.isEmpty(query);
	}

    /**
     * Set default or empty for query and toolbarType
     */
	public final void reset() {
		// An empty query makes hasQuery return false, since TextUtils.isEmpty("") is true.
		query = "";
		toolbarType = null;
	}

	public final void setChangeListener(YoutubeSuggestionChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	public final void clearChangeListener() {
		this.changeListener = null;
	}
}
