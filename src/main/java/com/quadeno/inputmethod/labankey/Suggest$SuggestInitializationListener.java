/*
 * Callbacks that Suggest gives about resets of the main dictionary and changes in its readiness.
 */
package com.quadeno.inputmethod.labankey;

public interface Suggest$SuggestInitializationListener {
   void onMainDictionaryReset();

   void onMainDictionaryAvailabilityChanged(boolean isAvailable);
}
