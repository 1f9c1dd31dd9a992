/*
 * Single-method callback interface that receives one int code.
 */
package com.quadeno.inputmethod.labankey.feedback;

public interface AudioAndHapticFeedbackManager$Feedbackable {
    void onFeedback(int afterActionCode);
}
