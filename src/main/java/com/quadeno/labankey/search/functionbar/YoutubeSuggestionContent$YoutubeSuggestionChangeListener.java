/*
 * Callback interface that passes a suggestion word together with its toolbar data type.
 */
package com.quadeno.labankey.search.functionbar;

import com.quadeno.labankey.toolbar.ToolbarType;

public interface YoutubeSuggestionContent$YoutubeSuggestionChangeListener {
    void onSuggestionChanged(String word, ToolbarType dataType);
}
