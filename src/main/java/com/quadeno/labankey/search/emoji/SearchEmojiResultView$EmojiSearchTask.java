/*
 * Runs an emoji keyword search off the UI thread and puts the results into the owning
 * SearchEmojiResultView. doInBackground queries the owner's content provider with the first
 * parameter, then onPostExecute clears the owner's container and shows any results. A cancelled
 * task skips both steps.
 */
package com.quadeno.labankey.search.emoji;

import android.os.AsyncTask;

import com.quadeno.inputmethod.labankey.SuggestedWords;

class SearchEmojiResultView$EmojiSearchTask extends AsyncTask<String, Void, SuggestedWords> {
        private SearchEmojiResultView owner;

        SearchEmojiResultView$EmojiSearchTask(SearchEmojiResultView owner) {
            this.owner = owner;
        }

        @Override
        protected SuggestedWords doInBackground(String... params) {
            return searchWords(params);
        }

        private SuggestedWords searchWords(String[] params) {
            try {
                if (!isCancelled()) {
                    // Searches with the given keyword. Any exception yields null, which leaves the
                    // results cleared.
                    return owner.contentProvider.getSuggestions(params[0]);
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(SuggestedWords words) {
            try {
                // A cancelled task leaves the container as it is instead of clearing it.
                if (isCancelled()) {
                    return;
                }

                // The container is cleared even when words is null, so a failed search leaves it
                // empty.
                owner.container.removeAllViews();

                if (words != null) {
                    owner.showWords(words);
                }
            } catch (Exception e) {
            }
        }
    }
