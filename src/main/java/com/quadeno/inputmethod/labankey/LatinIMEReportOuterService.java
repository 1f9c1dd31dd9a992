/*
 * Service whose message handler lets another process drive the running LatinIME instance: it feeds
 * simulated key taps and reads back suggestions and text. Message 1 or 11 must come first; it
 * builds an off-screen editor and binds the IME to it. Later messages tap keys found on the
 * keyboard layouts, commit picks, clear or read the text, and finish input with 10 or 15. Replies
 * go to msg.replyTo with result codes such as 1001, carrying suggestions that buildSuggestionText
 * formats into the shared suggestionBuffer. The handler writes editText, editorInfo,
 * suggestionBuffer and the static isActive flag directly on the service.
 */
package com.quadeno.inputmethod.labankey;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.annotation.Nullable;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardSwitcher;

public class LatinIMEReportOuterService extends Service {

    private Messenger mOuterMessenger;
    /**
     * Static, so it is shared by all instances. It becomes true once setUpInputConnection finishes
     * and false when message 10 or 15 finishes input.
     */
    public static boolean isActive = false;

    /**
     * Reused for every reply; buildSuggestionText empties it first, so each reply carries only the
     * latest suggestions.
     */
    StringBuilder suggestionBuffer = new StringBuilder();

    /**
     * Assigned only by setUpInputConnection; message 7 dereferences it, so a setup message (1 or
     * 11) must arrive before it.
     */
    MyEditText editText;
    EditorInfo editorInfo;

    public LatinIMEReportOuterService() {
        // The handler is built with Handler's no-argument constructor, so it runs on the looper of
        // the thread that constructs the service.
        mOuterMessenger = new Messenger(new OuterMessageHandler(this));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // the client talks to the handler through this messenger
        return mOuterMessenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {

        return super.onUnbind(intent);
    }

    /**
     * Holds a strong reference to its service and reaches the IME only through
     * LatinIME.getInstance, so every message assumes that instance already exists.
     */
    static class OuterMessageHandler extends Handler {
        final LatinIMEReportOuterService latinIMEReportOuterService;

        OuterMessageHandler(LatinIMEReportOuterService latinIMEReportOuterService) {
            this.latinIMEReportOuterService = latinIMEReportOuterService;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Setup handshake: rebuilds the editor and the IME binding, then acknowledges with
                // 1000. Message 11 does the same but answers 2000.
                case 1: {
                    try {

                        setUpInputConnection();
                        if (msg.replyTo != null) {
                            msg.replyTo.send(Message.obtain(null, 1000));
                        }
                    } catch (RemoteException e) {
                        Log.e("Toast", "Can't connect to client");
                        e.printStackTrace();
                    }
                }
                break;
                case 2: {
                }
                break;
                case 3: {
                }
                break;
                // Key tap. The code comes from key_code in the Bundle, and -1 (missing) sends
                // nothing. A key found on no tried layout gets a 1001 reply with an empty string.
                // Otherwise the tap lands at half of each size-pair value past the key's A() and
                // B() values, and the resulting suggestions are sent.
                case 4: {
                    LatinIMEReportOuterService service = latinIMEReportOuterService;
                    try {
                        Pair<Integer, Integer> keyDown = readKeyArgs(msg);
                        if (keyDown.first != -1) {
                            Pair<Key, Pair<Integer, Integer>> foundKey = findKeyPosition(keyDown.first);
                            if (foundKey.first == null) {
                                if (msg.replyTo != null) {
                                    msg.replyTo.send(MessageBuilder.create(1001).setData(BundleBuilder.newBuilder().putString("suggestion_char", "").toBundle()).build());
                                }
                            } else {

                                // Tap the middle of the key
                                LatinIME.getInstance().onCodeInput(keyDown.first,
                                        foundKey.first.getX() + foundKey.second.first / 2,
                                        foundKey.first.getY() + foundKey.second.second / 2);
                                // Suggestions are read right after the tap, so the reply reflects
                                // the state that this tap produced.
                                buildSuggestionText(LatinIME.getInstance().getSuggestedWords());
                                if (msg.replyTo != null) {
                                    msg.replyTo.send(MessageBuilder.create(1001).setData(BundleBuilder.newBuilder()
                                            .putString("suggestion_char", service.suggestionBuffer.toString()).toBundle()).build());
                                }
                            }
                        }
                    } catch (RemoteException e) {
                        Log.e("Toast", "Can't connect to client");
                        e.printStackTrace();
                    }
                }
                break;
                // Separator input: only an x position is passed to handleCodeInput, and the reply
                // uses code 1002 with the key "suggestion_separator".
                case 5: {
                    LatinIMEReportOuterService service = latinIMEReportOuterService;
                    try {
                        Pair<Integer, Integer> keyDown = readKeyArgs(msg);
                        if (keyDown.first != -1) {
                            Pair<Key, Pair<Integer, Integer>> foundKey = findKeyPosition(keyDown.first);
                            if (foundKey.first == null) {
                                break;
                            }
                            LatinIME.getInstance().handleCodeInput(keyDown.first, foundKey.first.getX() + foundKey.second.first / 2);
                            buildSuggestionText(LatinIME.getInstance().getSuggestedWords());
                            if (msg.replyTo != null) {
                                msg.replyTo.send(MessageBuilder.create(1002).setData(BundleBuilder.newBuilder()
                                        .putString("suggestion_separator", service.suggestionBuffer.toString()).toBundle()).build());
                            }
                        }
                    } catch (RemoteException e) {
                        Log.e("Toast", "Can't connect to client");
                        e.printStackTrace();
                    }

                }
                break;
                case 6: {

                    try {

                        if (msg.replyTo != null) {
                            msg.replyTo.send(MessageBuilder.create(1003)
                                    .setData(BundleBuilder.newBuilder().putString("all_text", "text").toBundle()).build());
                        }
                    } catch (RemoteException e) {
                        Log.e("Toast", "Can't connect to client");
                        e.printStackTrace();
                    }
                }
                break;
                // Clears the simulated editor, then the IME's stored text, the learner's typed
                // history and the cursor; it needs editText from an earlier setup message.
                case 7: {
                    latinIMEReportOuterService.editText.setText("");
                    {
                        // Reset the text storage
                        LatinIME.getInstance().getRichInputConnection().clearText();

                        // Reset the history
                        UserHistoryLearner learner = LatinIME.getInstance().getUserHistoryLearner();
                        if (learner != null) {
                            learner.discardPendingText();
                        }

                        // Reset the cursor
                        LatinIME.getInstance().getRichInputConnection().resetCursor(100000);
                        LatinIME.getInstance().getRichInputConnection().syncCursor();


                    }

                }
                break;
                // Re-reads the current suggestions without sending any input and replies 1004.
                case 8: {

                    buildSuggestionText(LatinIME.getInstance().getSuggestedWords());
                    if (msg.replyTo != null) {
                        try {
                            msg.replyTo.send(MessageBuilder.create(1004).setData(BundleBuilder.newBuilder().putString("suggestion_char", latinIMEReportOuterService.suggestionBuffer.toString()).toBundle()).build());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case 9: {
                    // Expects msg.obj to be a Bundle; an empty or missing suggestion_pick commits
                    // nothing.
                    Bundle bundle = (Bundle) msg.obj;

                    String autoPickSuggestion = bundle.getString("suggestion_pick", "");


                    // Common case: auto pick
                    if (!TextUtils.isEmpty(autoPickSuggestion)) {
                        LatinIME.getInstance().commitSuggestionText(autoPickSuggestion);
                    }

                }
                break;
                // Finishes the input view before the input itself, then clears isActive; message
                // 15 does exactly the same.
                case 10: {
                    LatinIME.getInstance().onFinishInputView(true);
                    LatinIME.getInstance().onFinishInput();
                    isActive = false;
                }
                break;
                case 11: {
                    try {
                        setUpInputConnection();
                        if (msg.replyTo != null) {
                            msg.replyTo.send(Message.obtain(null, 2000));
                        }

                    } catch (RemoteException e) {
                        Log.e("Toast", "Can't connect to client");
                        e.printStackTrace();
                    }
                }
                break;
                // Taps at a chosen point and sends no reply. key_x_coordinate and key_y_coordinate
                // are percentages of the size pair, so a width of 120 with x 25 adds 30 to A().
                // Letters go to onKeyCodeInputSecondary with both coordinates, and other codes go
                // to onCodeInput with x only.
                case 12: {
                    Pair<Integer, Integer> keyDown = readKeyArgs(msg);
                    if (keyDown.first != -1) {
                        Pair<Key, Pair<Integer, Integer>> foundKey = findKeyPosition(keyDown.first);
                        if (foundKey.first != null) {

                            {
                                // Touch position inside the key, in percent of the key size
                                Pair<Float, Float> percentOffset = null;
                                if (msg.obj instanceof Bundle) {
                                    Bundle bundle = ((Bundle) msg.obj);
                                    percentOffset = Pair.create(bundle.getFloat("key_x_coordinate", 50f), bundle.getFloat("key_y_coordinate", 50f));
                                } else {
                                    percentOffset = Pair.create(50f, 50f);
                                }

                                if (Character.isLetter(keyDown.first)) {
                                    LatinIME.getInstance().onCodeInput(keyDown.first,
                                            foundKey.first.getX() + (int) ((int) foundKey.second.first * percentOffset.first / 100),
                                            foundKey.first.getY() + (int) ((int) foundKey.second.second * percentOffset.second / 100));

                                } else {
                                    LatinIME.getInstance().onCodeInput(keyDown.first,
                                            foundKey.first.getX() + (int) ((int) foundKey.second.first * percentOffset.first / 100),
                                            foundKey.first.getY() + (int) ((int) foundKey.second.second * percentOffset.second / 100)
                                    );
                                }
                            }
                        }
                    }

                }
                break;
                // Replies 2001 with all stored text under all_text_auto_correct. It copies
                // num_entry and num_sentence unchanged from the request Bundle, so msg.obj must be
                // a Bundle.
                case 13: {
                    CharSequence allText = LatinIME.getInstance().getRichInputConnection().getAllText();
                    if (msg.replyTo != null) {
                        try {
                            Bundle bundle = (Bundle) msg.obj;
                            BundleBuilder builder = BundleBuilder.newBuilder()
                                    .putString("all_text_auto_correct", allText.toString());
                            builder.putInt("num_entry", bundle.getInt("num_entry"));
                            builder.putInt("num_sentence", bundle.getInt("num_sentence"));
                            msg.replyTo.send(MessageBuilder.create(2001).setData(builder.toBundle()).build());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                // Resets the composing word, then the cursor and the stored text, and syncs the
                // cursor last; unlike message 7, it leaves the editor and the learner history
                // alone.
                case 14: {
                    LatinIME latinIMEInstance = LatinIME.getInstance();
                    latinIMEInstance.getWordComposer().reset();
                    latinIMEInstance.getRichInputConnection().resetCursor(1000);
                    latinIMEInstance.getRichInputConnection().clearText();
                    latinIMEInstance.getRichInputConnection().syncCursor();
                }
                break;
                case 15: {
                    LatinIME.getInstance().onFinishInputView(true);
                    LatinIME.getInstance().onFinishInput();
                    isActive = false;
                }
                break;
                default: {
                    super.handleMessage(msg);
                }
                break;
            }
        }

        /**
         * Builds a fresh editor on every call, so a repeated setup drops the previous editor and
         * its text. The EditorInfo filled by onCreateInputConnection is the same object later
         * passed to startInput and onStartInputView.
         */
        private void setUpInputConnection() {
            // Start with bare editor
            latinIMEReportOuterService.editText = new MyEditText(latinIMEReportOuterService);

            latinIMEReportOuterService.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT
                    | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            latinIMEReportOuterService.editText.setEnabled(true);

            latinIMEReportOuterService.editorInfo = new EditorInfo();
            latinIMEReportOuterService.editorInfo.packageName = "com.quadeno.inputmethod.labankey.analysis";

            InputConnection editorInputConnection = latinIMEReportOuterService.editText.onCreateInputConnection(latinIMEReportOuterService.editorInfo);

            LatinIME latinIMEInstance = LatinIME.getInstance();

            // Simulate binding the input method to the editor
            latinIMEInstance.onCreateInputMethodInterface().
                    startInput(editorInputConnection, latinIMEReportOuterService.editorInfo);

            latinIMEInstance.onCreateInputView();
            latinIMEInstance.onStartInputView(latinIMEReportOuterService.editorInfo, false);

            isActive = true;
        }

        /**
         * Returns key_code and space_state from a Bundle obj, using -1 and 0 when those keys are
         * absent. Any non-Bundle obj gives (-1, 0), which callers treat as no key.
         */
        private static Pair<Integer, Integer> readKeyArgs(Message msg) {
            if (msg.obj instanceof Bundle) {
                Bundle bundle = ((Bundle) msg.obj);
                return Pair.create(bundle.getInt("key_code", -1), bundle.getInt("space_state", 0));
            } else {
                return Pair.create(-1, 0);
            }
        }

        /**
         * The key with its width and height, found on the current layout, else on the symbols or
         * number layout (the alphabet layout is set back afterwards). A null keyboard, or a code
         * found on no tried layout, yields (null, (-1, -1)).
         */
        private static Pair<Key, Pair<Integer, Integer>> findKeyPosition(int code) {
            KeyboardSwitcher keyboardSwitcher = LatinIME.getInstance().getKeyboardSwitcher();
            Keyboard keyboard = keyboardSwitcher.getKeyboard();
            if (keyboard != null) {
                Key key = keyboard.getKey(code);
                if (key == null) {
                    // The key is not on the current layout: search the other layouts, then switch back
                    keyboardSwitcher.setSymbolsKeyboard();
                    keyboard = keyboardSwitcher.getKeyboard();
                    key = keyboard.getKey(code);
                    if (key == null) {
                        keyboardSwitcher.setNumberKeyboard();
                        keyboard = keyboardSwitcher.getKeyboard();
                        key = keyboard.getKey(code);
                    }
                    keyboardSwitcher.setAlphabetKeyboard();


                }
                if (key != null) {
                    {
                        return Pair.create(key, Pair.create(key.width, key.height));
                    }

                }
            }
            return Pair.create(null, Pair.create(-1, -1));
        }

        /**
         * Writes the first suggestions into the buffer, separated by '_'.
         */
        private void buildSuggestionText(SuggestedWords sw) {
            LatinIMEReportOuterService service = latinIMEReportOuterService;
            service.suggestionBuffer.setLength(0);
            // For example, remainders a, b, c, d give "a_b_c", and two suggestions give "a_b_"
            // with a trailing separator. Null or empty suggestions leave the buffer empty.
            if (sw != null && sw.size() > 0) {
                int count = 0;
                for (SuggestedWords.SuggestedWordInfo suggestionInfo :
                        sw.getWords()) {
                    if (count < 2) {
                        service.suggestionBuffer.append(suggestionInfo.remainder).append("_");
                        count++;
                    } else {
                        service.suggestionBuffer.append(suggestionInfo.remainder);
                        return;
                    }
                }
            }
        }
    }
}
