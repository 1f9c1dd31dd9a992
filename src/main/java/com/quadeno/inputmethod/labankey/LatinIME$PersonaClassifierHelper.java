/*
 * Classifies the text of an editing session into personas and logs each match as a
 * "persona_detect" analytics event. pendingText is seeded from the full extracted text on a fresh
 * start and replaced by each non-empty extracted-text update; onFinishInput, and a restarting
 * onStartInput when personas exist, run detection on it and reset it. Failures during detection
 * are printed and reported instead of thrown.
 */
package com.quadeno.inputmethod.labankey;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;

import com.quadeno.labankey.generative.classifier.PersonaModel;
import com.quadeno.labankey.report.Crashlytics;
import com.quadeno.labankey.report.FirebaseAnalytics;

import java.util.List;

class LatinIME$PersonaClassifierHelper extends KeyboardLifeCycleObserver.KeyboardLifeCycleObserverImpl {
    final /* synthetic */ LatinIME ime;
    private CharSequence pendingText = null;

    LatinIME$PersonaClassifierHelper(LatinIME latinIME) {
        this.ime = latinIME;
    }

    /**
     * Null or empty text is skipped; matching uses the lowercased text, and each matched persona's
     * name is logged as its own event.
     */
    private void detectPersonas(CharSequence charSequence) {
        if (charSequence != null) {
            if (charSequence.length() != 0) {
                LatinIME latinIme = this.ime;
                List personas = latinIme.personaClassifier.findMatchingPersonas(charSequence.toString().toLowerCase());
                if (personas != null) {
                    String personaNames = "";
                    for (PersonaModel personaModel : (List<PersonaModel>) personas) {
                        if (!personaNames.isEmpty()) {
                            personaNames = personaNames + "|";
                        }
                        StringBuilder stringBuilder = new StringBuilder(personaNames);
                        stringBuilder.append(personaModel.getName());
                        personaNames = stringBuilder.toString();
                        FirebaseAnalytics.logEventWithContent(latinIme, "persona_detect", personaModel.getName());
                    }
                }
            }
        }
    }

    @Override
    public final void onUpdateExtractedText(ExtractedText extractedText) {
        // Empty updates are ignored, so the last non-empty text is what gets classified.
        if (extractedText.text.length() > 0) {
            this.pendingText = extractedText.text;
        }
    }

    @Override
    public final void onStartInput(EditorInfo editorInfo, boolean restarting) {
        // Without personas nothing is collected at start; onFinishInput still runs detection on
        // whatever pendingText holds.
        if (this.ime.personaClassifier.hasPersonas()) {
            if (restarting) {
                try {
                    detectPersonas(this.pendingText);
                    // Reset to an empty string, which detectPersonas skips like null.
                    this.pendingText = "";
                } catch (Throwable th) {
                    th.printStackTrace();
                    Crashlytics.recordNonNetworkException(th);
                }
            } else {
                // A fresh session starts from the field's full extracted text, replacing any
                // leftover text.
                ExtractedText extractedTextFull = this.ime.richInputConnection.getExtractedTextFull();
                if (extractedTextFull != null) {
                    this.pendingText = extractedTextFull.text;
                }
            }
        }
    }

    @Override
    public final void onFinishInput() {
        try {
            detectPersonas(this.pendingText);
            this.pendingText = "";
        } catch (Throwable th) {
            th.printStackTrace();
            Crashlytics.recordNonNetworkException(th);
        }
    }
}
