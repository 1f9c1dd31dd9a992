/*
 * Runs a remote spell check off the UI thread and writes the outcome into the shared
 * SpellCheckPopup. onPreExecute shows progress and disables apply. doInBackground posts the
 * popup's text to the checker URL, rebuilds the text from the response, stores each mistake that
 * has suggestions in popup.results, and returns that text with mistakes colored. onPostExecute
 * then builds the corrected text with clickable spans and sets the status, apply and close
 * buttons. State passes through the popup's fields and through mistakeCount, which
 * buildSpellingResult fills before onPostExecute reads it.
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

/***************************************************************
 * Spell correction helper
 * *************************************************************
 */
class SpellingCheckTask extends AsyncTask<Void, Void, SpannableString> {
    /**
     * Summed from each block's mistakes array, minus entries that have no suggestions; read only
     * after the background work finishes.
     */
    int mistakeCount = 0;
    /**
     * Both read and written by this task: its results list, originalText and views carry all state
     * between the phases.
     */
    final SpellCheckPopup popup;
    @Override
    protected void onPreExecute() {
        popup.progressView.setVisibility(View.VISIBLE);
        // Apply stays disabled until onPostExecute checks whether the corrected text differs from
        // the original.
        popup.applyView.setBackgroundResource(R.drawable.btn_corner_disable);
        popup.resultsView.setVisibility(View.GONE);
    }

    SpellingCheckTask(SpellCheckPopup v) {
        this.popup = v;
    }

    @Override
    protected SpannableString doInBackground(Void... v) {
        return buildSpellingResult();
    }

    @Override
    protected void onPostExecute(SpannableString spannableResult) {
        popup.progressView.setVisibility(View.GONE);
        popup.actionsView.setVisibility(View.VISIBLE);
        popup.resultsView.setVisibility(View.VISIBLE);
        // Null comes only from the catch in buildSpellingResult, so the unchanged text is shown
        // with a service error message.
        if (spannableResult == null) {
            popup.originalTextView.setText(popup.originalText);
            popup.statusText.setText(popup.context.getString(R.string.service_error));
            popup.statusText.setTextColor(0xFFDB4337);
            return;
        }
        popup.originalTextView.setText(spannableResult);
        // popup.originalText was replaced by the rebuilt response text in the background, so every
        // result offset indexes into this string.
        StringBuilder correctSentence = new StringBuilder(popup.originalText);

        //the result is ascending by index order, so we replace from end to start
        for (int i = popup.results.size() - 1; i >= 0; i--) {
            // Example: mistakes at 0 and 4; replacing at 4 first leaves offset 0 still valid,
            // whereas forward order would shift later offsets whenever a replacement changes
            // length.
            SpellingCheckerResult result = popup.results.get(i);
            // init correct text, no selection
            correctSentence.replace(result.startOffset, result.startOffset + result.originalWord.length(), result.getCurrentText());
        }
        SpannableString build = new SpannableString(correctSentence.toString());
        int offset = 0;
        for (int i = 0; i < popup.results.size(); i++) {
            SpellingCheckerResult result = popup.results.get(i);
            // offset is the running length change from earlier replacements; e.g. "helo" at 0
            // replaced by "hello" adds 1, so a mistake originally at 5 starts at 6 here.
            int spellingOffset = result.startOffset + offset;
            build.setSpan(new SpellingClickableSpan(popup, result, spellingOffset, i),
                    spellingOffset, spellingOffset + result.getCurrentText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            offset += result.getCurrentText().length() - result.originalWord.length();
        }
        popup.correctedTextView.setText(build);
        // If every current text equals its original word, applying would change nothing, so the
        // button is unbound and disabled.
        if (popup.correctedTextView.getText().toString().equals(popup.originalTextView.getText().toString())) {
            popup.applyView.setOnClickListener(null);
            popup.applyView.setBackgroundResource(R.drawable.btn_corner_disable);
        } else {
            popup.applyView.setOnClickListener(popup);
            popup.applyView.setBackgroundResource(R.drawable.btn_corner_style_normal);
        }
        /***************************************************************
         * Spell correct status
         * *************************************************************
         */
        if (mistakeCount == 0) {
            popup.statusText.setText(popup.context.getText(R.string.spell_no_mistake));
            popup.statusText.setTextColor(0xFF3466E8);
            // With no mistakes there is nothing to apply, so only the close button remains,
            // relabelled with the OK string.
            popup.applyView.setVisibility(View.GONE);
            popup.closeButton.setText(R.string.btn_ok);
        } else {
            popup.statusText.setText(popup.context.getString(R.string.spell_found_mistake, mistakeCount));
            popup.statusText.setTextColor(0xFFDB4337);
        }

        // Logged after every successful check, including a count of zero.
        FirebaseAnalytics.logEventWithParam(popup.context,"lbk_spelling_get_result","count",String.valueOf(mistakeCount));

    }

    private SpannableString buildSpellingResult() {
        try {
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("text", popup.originalText);
            paramMap.put("app_type", "app_lbk");
            String response = HttpConnectionUtils.getInstance(popup.originalTextView.getContext()).postForm(popup.spellingCheckerUrl, paramMap);
            // A missing key or malformed JSON throws, which the catch below turns into a null
            // result.
            JSONArray resultObj = new JSONObject(response).getJSONArray("result");
            StringBuilder expect = new StringBuilder();
            int resultClosestLen = resultObj.length();
            for (int c = 0; c < resultClosestLen; c++) {
                JSONObject resultClosest = resultObj.getJSONObject(c);
                // Blocks without a mistakes key are never appended, so they are absent from the
                // rebuilt text.
                if (resultClosest.has("mistakes")) {
                    JSONArray errors = resultClosest.getJSONArray("mistakes");
                    // Start of this block in the joined text; block-local start_offset values are
                    // shifted by it. Example: a first block "ab cd" plus newline puts the second
                    // block at 6, so its start_offset 2 becomes 8.
                    int beforeHTMLExpectString = expect.length();

                    //text only
                    expect.append(resultClosest.getString("text"));
                    // The separator is skipped only for the last array entry, not for the last
                    // appended block.
                    if (c < resultClosestLen - 1) {
                        expect.append("\n");
                    }
                    int errorLength = errors.length();
                    mistakeCount += errorLength;
                    //results ascending by start_offset so we keep that order in popup.results.
                    for (int i = 0; i < errorLength; i++) {
                        JSONObject error = errors.getJSONObject(i);
                        String original = error.getString("text");
                        int startOffset = beforeHTMLExpectString + error.getInt("start_offset");
                        JSONArray suggest = error.getJSONArray("suggest");
                        String[] suggestions = new String[suggest.length()];
                        for (int j = 0; j < suggest.length(); j++) {
                            JSONArray result = suggest.getJSONArray(j);
                            // Only the first element of each suggestion array is kept as its text.
                            suggestions[j] = result.getString(0);
                        }
                        if (suggest.length() == 0) {
                            //no suggestion, this is not a mistake! ignore it
                            mistakeCount--;
                        } else {
                            popup.results.add(new SpellingCheckerResult(startOffset, original, suggestions));
                        }
                    }
                }
            }
            // Later offset arithmetic and the apply comparison in onPostExecute rely on this
            // rebuilt text.
            popup.originalText = expect.toString();
            SpannableString build = new SpannableString(expect.toString());
            for (SpellingCheckerResult r : popup.results) {
                // Marks each mistake with the same color constant used for error status.
                build.setSpan(new ForegroundColorSpan(0xFFDB4337), r.startOffset, r.startOffset + r.getOriginalWord().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return build;
        } catch (Exception e) {
            // Any failure, network or parsing, is logged with its message and the method falls
            // through to return null.
            FirebaseAnalytics.logEventWithParam(popup.context,"lbk_spelling_error","error",e.getMessage());
        }
        return null;
    }
}
