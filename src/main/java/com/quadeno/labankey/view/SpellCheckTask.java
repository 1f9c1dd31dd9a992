/*
 * Background request behind SpellCheckPopup: it posts the popup's text as a form and parses the
 * JSON reply into SpellingCheckerResult entries on popup.results. It rebuilds popup.originalText
 * from the returned lines and returns that text with mistakes coloured, and onPostExecute then
 * fills the popup's views. onPreExecute shows the progress view first, and any exception becomes a
 * null result and the error state.
 */
package com.quadeno.labankey.view;

import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.utils.HttpConnectionUtils;
import com.quadeno.labankey.report.FirebaseAnalytics;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class SpellCheckTask extends AsyncTask<Void, Void, SpannableString> {
	final SpellCheckPopup popup;
	/**
	 * Mistakes reported, minus those dropped for having no suggestions; it chooses the status
	 * message.
	 */
	int mistakeCount = 0;

	SpellCheckTask(SpellCheckPopup popup) {
		this.popup = popup;
	}

	@Override
	protected final SpannableString doInBackground(Void... params) {
		try {
			HashMap<String, String> myPostMap = new HashMap<>();
			myPostMap.put("text", popup.originalText);
			myPostMap.put("app_type", "app_lbk");
			String resultString = HttpConnectionUtils.getInstance(popup.originalTextView.getContext()).postForm(popup.spellingCheckerUrl, myPostMap);

			JSONObject resultsObject = new JSONObject(resultString);

			JSONArray resultArray = resultsObject.getJSONArray("result");

			// We need to build new this string in order to handle that spell checking process may return results with multi lines
			StringBuilder lineBuilder = new StringBuilder();

			// There may have multi results for one text
			int numOfResults = resultArray.length();
			// Only entries containing "mistakes" are appended to the rebuilt text, each followed
			// by a newline unless it is the last entry of the array.
			for (int i = 0; i < numOfResults; i++) {
				JSONObject resultObject = resultArray.getJSONObject(i);

				// Only results with mistakes are kept
				if (resultObject.has("mistakes")) {
					// Get array mistakes
					JSONArray mistakesArray = resultObject.getJSONArray("mistakes");

					// Get start offset to a corrected line (old line may have new line that will make a different offset)
					int startIndex = lineBuilder.length();

					// Start to append this new line
					lineBuilder.append(resultObject.getString("text"));

					// Add a new line if necessary
					if (i < numOfResults - 1) {
						lineBuilder.append("\n");
					}

					// Process each mistake to create setSpan result data
					int numOfMistakes = mistakesArray.length();
					mistakeCount += numOfMistakes;
					for (int j = 0; j < numOfMistakes; j++) {
						JSONObject mistakeObject = mistakesArray.getJSONObject(j);

						String originalText = mistakeObject.getString("text");
						// Reply offsets are relative to their line, so the line's start in the
						// rebuilt text is added; after "abc\n" (length 4), a mistake at
						// start_offset 2 lands at 6.
						int startOffset = mistakeObject.getInt("start_offset") + startIndex;

						// Get the suggested array
						JSONArray suggestArray = mistakeObject.getJSONArray("suggest");
						String[] options = new String[suggestArray.length()];
						for (int k = 0; k < suggestArray.length(); k++) {
							JSONArray suggestOption = suggestArray.getJSONArray(k);

							// The 1st element is suggested string
							options[k] = suggestOption.getString(0);
						}

						// Ignore this invalid result
						if (suggestArray.length() == 0) {
							// A mistake with an empty suggest array is dropped and not counted, so
							// each stored result has at least one suggestion, which
							// SpellingCheckerResult's choice logic relies on.
							mistakeCount--;
						} else {
							popup.results
									.add(new SpellingCheckerResult(startOffset, originalText, options));
						}
					}
				}
			}

			// From here on, result offsets index into this rebuilt text, which updateCorrectedText
			// starts from.
			popup.originalText = lineBuilder.toString();
			SpannableString spannableString = new SpannableString(lineBuilder.toString());
			for (SpellingCheckerResult checkerResult : popup.results) {
				spannableString.setSpan(
						new ForegroundColorSpan(0xFFDB4337),
						checkerResult.startOffset,
						checkerResult.startOffset + checkerResult.getOriginalWord().length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			return spannableString;
		} catch (Exception e) {
			// Any failure in the request or the parsing ends here; the message is logged, and null
			// selects the error branch in onPostExecute.
			FirebaseAnalytics.logEventWithParam(popup.context, "lbk_spelling_error", "error", e.getMessage());
			return null;
		}
	}

	@Override
	protected final void onPreExecute() {
		// Runs on the main thread before the request: shows progress and hides the action buttons
		// until a result arrives.
		popup.progressView.setVisibility(View.VISIBLE);
		popup.applyView.setBackgroundResource(R.drawable.half_transparent_square_white_rounded);
		popup.actionsView.setVisibility(View.GONE);
	}

	@Override
	protected final void onPostExecute(SpannableString spannableString) {
		popup.progressView.setVisibility(View.GONE);
		popup.resultsView.setVisibility(View.VISIBLE);
		popup.actionsView.setVisibility(View.VISIBLE);
		// On failure the plain originalText is shown with an error status.
		if (spannableString == null) {
			popup.originalTextView.setText(popup.originalText);
			popup.statusText.setText(popup.context.getString(R.string.spell_check_error));
			popup.statusText
					.setTextColor(0xFFDB4337);
		} else {
			popup.originalTextView.setText(spannableString);
			SpellCheckPopup.updateCorrectedText(popup);
			// With no counted mistakes, the apply button is hidden and the close button reads as
			// done.
			if (mistakeCount == 0) {
				popup.statusText.setText(popup.context.getText(R.string.spell_check_no_mistake));
				popup.statusText
						.setTextColor(SpellingClickableSpan.USING_SUGGEST_COLOR);
				popup.applyView.setVisibility(View.GONE);
				popup.closeButton.setText(R.string.done);
			} else {
				popup.statusText
						.setText(popup.context.getString(R.string.spell_correction_result, mistakeCount));
				popup.statusText
						.setTextColor(0xFFDB4337);
			}
			FirebaseAnalytics.logEventWithParam(popup.context, "lbk_spelling_get_result",
					"count", String.valueOf(mistakeCount));
		}
	}
}
