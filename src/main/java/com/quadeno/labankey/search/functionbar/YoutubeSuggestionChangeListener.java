/*
 * Empty interface used as the type of the suggestion content's change listener.
 */
package com.quadeno.labankey.search.functionbar;

public interface YoutubeSuggestionChangeListener {

}
