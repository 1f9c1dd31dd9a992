/*
 * Keyboard add-on panel that shows a greeting template, fills its {1} and {2} placeholders with a
 * first- and a second-person pronoun, and sends the result through an AddOnActionListener. The
 * constructor loads wishes into a traditional list and a fun list. The radio group picks which
 * list is used, and Random or a style change draws another wish from it. Each filled pronoun
 * becomes a clickable span. Clicking it posts a runnable that opens a ListView popup of pronoun
 * choices, and a row click there goes to selectPosition and then to the position listener.
 * Pronouns, style and wish index live in default SharedPreferences, read in the constructor and
 * written on change or detach.
 */
package com.quadeno.inputmethod.labankey.addon.bestwishes;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.KeyboardInputAddOn;
import com.quadeno.labankey.report.FirebaseAnalytics;
import com.quadeno.labankey.view.KeyboardSearchEditText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;

public class WishDialogView extends RelativeLayout implements View.OnClickListener {

    /**
     * Fallback for the stored wish index and for the stored pronoun positions read in showWish.
     */
    public static final int DEFAULT_INDEX = 0;
    /**
     * Index of the shown wish within the current style's list; shuffleWish saves it to
     * preferences.
     */
    private int wishIndex;
    /**
     * Hold the wishes typed TRADITIONAL and FUNNY respectively; a wish with both types sits in
     * both lists.
     */
    private ArrayList traditionalWishes = new ArrayList();
    private ArrayList funWishes = new ArrayList();
    /**
     * The template last passed to showWish; the pronoun spans and the send button read it again.
     */
    Wish currentWish = null;

    private TextView messageView;

    /**
     * While true, text typed into the input replaces firstPersonPronoun through WishTextWatcher,
     * and the first-person span whose ordinal equals selectedPosition is drawn highlighted.
     */
    boolean editingFirstPerson = false;
    String firstPersonPronoun;
    /**
     * Same as editingFirstPerson, for secondPersonPronoun and the second-person spans.
     */
    boolean editingSecondPerson = false;
    String secondPersonPronoun;
    /**
     * Ordinal of the highlighted pronoun span among the spans of its kind; -1 matches no span,
     * since ordinals start at 0.
     */
    int selectedPosition = -1;

    private KeyboardSearchEditText inputView;
    private EditorInfo editorInfo;
    private InputConnection inputConnection;
    private AddOnActionListener listener;
    SharedPreferences prefs;
    /**
     * The open pronoun picker, or null once a row has been picked.
     */
    private PopupWindow popupWindow;
    /**
     * True selects funWishes and false selects traditionalWishes; it mirrors the
     * TET_2021_WISH_STYLE_BUFFALO preference.
     */
    private boolean funStyle;

    public WishDialogView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // The wish lists are filled before the modulo and get at the end of this constructor; no
        // wish is shown when the current one is empty.
        loadWishes();

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        View view = LayoutInflater.from(context).inflate(R.layout.wish_dialog, this, true);
        messageView = view.findViewById(R.id.message);
        inputView = view.findViewById(R.id.input);
        editorInfo = KeyboardInputAddOn.createEditorInfo(inputView);

        view.findViewById(R.id.btCancel).setOnClickListener(this);
        view.findViewById(R.id.btRandom).setOnClickListener(this);
        view.findViewById(R.id.btSend).setOnClickListener(this);

        inputView.addTextChangedListener(new WishTextWatcher(this));

        messageView.setMovementMethod(LinkMovementMethod.getInstance());

        // The stored pronouns are read before any wish is shown; if a stored value is empty,
        // showWish falls back to the option at the stored position.
        firstPersonPronoun = prefs.getString("WOMEN_2021_1_PERSON", firstPersonOptions[0]);
        secondPersonPronoun = prefs.getString("WOMEN_2021_2_PERSON", secondPersonOptions[0]);

        funStyle = prefs.getBoolean("TET_2021_WISH_STYLE_BUFFALO", false);
        RadioGroup radioGroup = findViewById(R.id.radioGroup);
        radioGroup.check(funStyle ? R.id.rbFun : R.id.rbTraditional);
        // The listener is attached after check() so that restoring the saved style does not run
        // onStyleChanged, which would commit text and shuffle.
        radioGroup.setOnCheckedChangeListener(new StyleRadioListener(this));

        int index = prefs.getInt("TET_2021_WISH", DEFAULT_INDEX);
        ArrayList modelList = funStyle ? funWishes : traditionalWishes;
        if (!modelList.isEmpty()) {
            // The stored index is reduced into range; for example, 7 with five wishes shows wish
            // 2.
            wishIndex = index % modelList.size();
            showWish((Wish) modelList.get(wishIndex));
        }
    }

    /**
     * Draws random indices until one differs from the previous index, shows that wish from the
     * current style's list scrolled back to the top, and saves the index.
     */
    private void shuffleWish() {
        ArrayList list = funStyle ? funWishes : traditionalWishes;
        Random rand = new Random();
        int oldWishIndex = wishIndex;
        wishIndex = rand.nextInt(list.size());
        while (oldWishIndex == wishIndex) {
            wishIndex = rand.nextInt(list.size());
        }
        messageView.scrollTo(0, 0);
        showWish((Wish) list.get(wishIndex));
        prefs.edit().putInt("TET_2021_WISH", wishIndex).apply();
    }

    static final String[] firstPersonOptions = new String[] {"anh", "em", "con", "cháu", "tao", "mình"};
    static final String[] secondPersonOptions = new String[] {"em", "chị", "mẹ", "cô", "bác", "mày", "bạn"};

    /**
     * Renders a template: resolves both pronouns, replaces every placeholder, records where each
     * pronoun lands and wraps each one in a clickable span.
     */
    final void showWish(Wish wish) {
        currentWish = wish;
        String message = wish.text.trim();

        String firstPerson = firstPersonPronoun;
        // Outside editing, an empty pronoun is taken from the option list at the stored position,
        // with out-of-range positions falling back to 0, and is kept in the field. While editing,
        // two spaces stand in, so the span still has two characters to cover.
        if (TextUtils.isEmpty(firstPerson)) {
            if (!editingFirstPerson) {
                int position = prefs.getInt("WOMEN_2021_1_PERSON_POS", DEFAULT_INDEX);
                if (position >= firstPersonOptions.length) {
                    position = 0;
                }
                firstPerson = firstPersonPronoun = firstPersonOptions[position];
            } else {
                firstPerson = "  ";
            }
        }
        String secondPerson = secondPersonPronoun;
        if (TextUtils.isEmpty(secondPerson)) {
            if (!editingSecondPerson) {
                int position = prefs.getInt("WOMEN_2021_2_PERSON_POS", DEFAULT_INDEX);
                if (position >= secondPersonOptions.length) {
                    position = 0;
                }
                secondPerson = secondPersonPronoun = secondPersonOptions[position];
            } else {
                secondPerson = "  ";
            }
        }

        ArrayList<AtomicInteger> indices1 = new ArrayList<>();
        ArrayList<AtomicInteger> indices2 = new ArrayList<>();

        // Each {1} is found and replaced before the next search, so every recorded index is
        // already an offset in the text after earlier replacements. Capitalizing does not change
        // the length.
        int index1 = message.indexOf("{1}");
        while (index1 >= 0) {
            indices1.add(new AtomicInteger(index1));
            if (isSentenceStart(index1, message)) {
                message = message.replaceFirst("\\{1\\}", capitalize(firstPerson));
            } else {
                message = message.replaceFirst("\\{1\\}", firstPerson);
            }
            index1 = message.indexOf("{1}");
        }

        int index2 = message.indexOf("{2}");
        // Each {2} swaps three placeholder characters for the pronoun, so first-person offsets
        // after it move by this amount. For example, "{2} và {1}" with "anh" and "em" becomes "Em
        // và anh", and the {1} offset moves from 7 to 6.
        int lengthChange = secondPerson.length() - 3;

        while (index2 >= 0) {
            indices2.add(new AtomicInteger(index2));
            if (isSentenceStart(index2, message)) {
                message = message.replaceFirst("\\{2\\}", capitalize(secondPerson));
            } else {
                message = message.replaceFirst("\\{2\\}", secondPerson);
            }

            // First-person spans after this placeholder move by the length difference
            for (AtomicInteger index: indices1) {
                if (index.get() > index2) {
                    index.addAndGet(lengthChange);
                }
            }
            index2 = message.indexOf("{2}");
        }

        SpannableString span = new SpannableString(message);
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // The ordinal i counts occurrences of each kind separately, and it is the value compared
        // with selectedPosition when a span is drawn.
        for (int i = 0; i < indices1.size(); i++) {
            AtomicInteger index = indices1.get(i);
            WishFirstPersonSpan fps = new WishFirstPersonSpan(this, index, isPortrait, i, wish);
            span.setSpan(fps, index.get(), index.get() + firstPerson.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        for (int i = 0; i < indices2.size(); i++) {
            AtomicInteger index = indices2.get(i);
            WishSecondPersonSpan sps = new WishSecondPersonSpan(this, index, isPortrait, i, wish);
            span.setSpan(sps, index.get(), index.get() + secondPerson.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Traditional wishes are centred both ways; the others are centred only vertically.
        messageView.setGravity(wish.traditional ? Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL : Gravity.CENTER_VERTICAL);
        messageView.setText(span);
    }

    /**
     * Returns whether the placeholder at the given index starts a sentence, that is only
     * spaces or quotes lie between it and the previous '.' or line break (or the start).
     */
    private static boolean isSentenceStart(int index, String message) {
        // For example, in "Vui. {1}" the scan passes the space and reaches '.', giving true; in
        // "và {1}" it reaches 'à' and gives false.
        for (int i = index - 1; i >= 0; i--) {
            char c = message.charAt(i);
            if (c == '.' || c == '\n') {
                return true;
            }
            if (c != ' ' && c != '"') {
                return false;
            }
        }
        return true;
    }

    public final void clearListener() {
        setListener(null);
    }

    /**
     * The listener receives committed text and dismiss and close requests; commitWish also casts
     * it to LatinIME.
     */
    public final void setListener(AddOnActionListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btSend: {
                if (listener != null) {
                    Wish wish = currentWish;
                    String message = wish.text.trim();

                    String firstPerson = firstPersonPronoun;
                    String secondPerson = secondPersonPronoun;

                    ArrayList<AtomicInteger> indices1 = new ArrayList<>();
                    ArrayList<AtomicInteger> indices2 = new ArrayList<>();

                    int index1 = message.indexOf("{1}");
                    while (index1 >= 0) {
                        indices1.add(new AtomicInteger(index1));
                        if (isSentenceStart(index1, message)) {
                            message = message.replaceFirst("\\{1\\}", capitalize(firstPerson));
                        } else {
                            message = message.replaceFirst("\\{1\\}", firstPerson);
                        }
                        index1 = message.indexOf("{1}");
                    }

                    int i = message.indexOf("{2}");
                    int n = secondPerson.length() - 3;
                    while (i >= 0) {
                        indices2.add(new AtomicInteger(i));
                        if (isSentenceStart(i, message)) {
                            message = message.replaceFirst("\\{2\\}", capitalize(secondPerson));
                        } else {
                            message = message.replaceFirst("\\{2\\}", secondPerson);
                        }
                        for (AtomicInteger index: indices1) {
                            if (index.get() > i) {
                                index.addAndGet(n);
                            }
                        }
                        i = message.indexOf("{2}");
                    }

                    // Trimming the ends and collapsing runs of spaces means an empty pronoun
                    // leaves no double gap; for example, "Chúc  em" becomes "Chúc em".
                    message = message.trim();
                    while (message.contains("  ")) {
                        message = message.replace("  ", " ");
                    }

                    // The text reaches the listener before the dialog is dismissed, and the event
                    // that is logged depends on the style.
                    listener.commitText(2, message);
                    listener.dismiss();
                    if (funStyle) {
                        FirebaseAnalytics.logEvent(getContext(), "lbk_83_send_wish_fun");
                    } else {
                        FirebaseAnalytics.logEvent(getContext(), "lbk_83_send_wish_traditional");
                    }
                }
                break;
            }
            case R.id.btCancel: {
                if (listener != null) {
                    listener.dismiss();
                }
                break;
            }
            case R.id.btRandom: {
                // Editing flags are cleared so the new wish is drawn with the saved pronouns and
                // no highlighted span.
                editingFirstPerson = editingSecondPerson = false;
                shuffleWish();
                FirebaseAnalytics.logEvent(getContext(), "lbk_83_random_wish");
                break;
            }
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends any composing text on the cached connection; there is none unless
        // getInputConnection has been called.
        InputConnection inputConnection1 = inputConnection;
        if (inputConnection1 != null) {
            inputConnection1.finishComposingText();
        }

        // Dismissing an open picker also clears the darkening through PopupDismissListener.
        PopupWindow popupWindow = this.popupWindow;
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        // Only non-empty pronouns are saved, so leaving while an edit is blank keeps the
        // previously stored pronoun; the constructor reads these keys back.
        if (!TextUtils.isEmpty(firstPersonPronoun)) {
            prefs.edit().putString("WOMEN_2021_1_PERSON", firstPersonPronoun).apply();
        }

        if (!TextUtils.isEmpty(secondPersonPronoun)) {
            prefs.edit().putString("WOMEN_2021_2_PERSON", secondPersonPronoun).apply();
        }
    }

    public final KeyboardSearchEditText getSearchEditText() {
        return this.inputView;
    }

    public final EditorInfo getEditorInfo() {
        return this.editorInfo;
    }

    /**
     * The connection is created from the input field and its EditorInfo on the first call and
     * reused after that; onDetachedFromWindow finishes composing on this same instance.
     */
    public final InputConnection getInputConnection() {
        if (this.inputConnection == null) {
            this.inputConnection = this.inputView.onCreateInputConnection(this.editorInfo);
        }
        return this.inputConnection;
    }

    /**
     * Sorts the loaded wishes into the two lists by their types; a wish with both types lands in
     * both. If loading throws, the exception is printed and both lists keep their earlier
     * contents, which are empty during the constructor.
     */
    void loadWishes() {
        try {
            ArrayList<Wish> loadedWishes = API.loadWishes(getContext());
            traditionalWishes.clear();
            funWishes.clear();
            for (Wish loadedWish: loadedWishes) {
                for (Wish.TYPE type: loadedWish.types) {
                    switch (type) {
                        case TRADITIONAL: {
                            traditionalWishes.add(loadedWish);
                            break;
                        }
                        case FUNNY: {
                            funWishes.add(loadedWish);
                            break;
                        }
                    }
                }
            }

        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * This is where a picker row click arrives from PositionItemListener. It closes the picker,
     * which fires PopupDismissListener and removes the darkening, drops the reference, and then
     * hands the row index to the listener. It requires a picker opened by showPositionPopup.
     */
    public static void selectPosition(WishDialogView dialogView, OnPositionClick listener, int clickedPosition) {
        dialogView.popupWindow.dismiss();
        dialogView.popupWindow = null;
        listener.onPositionClick(clickedPosition);
    }

    /**
     * Upper-cases only the first character; for example, "cháu" gives "Cháu", and null or empty
     * gives "".
     */
    static String capitalize(String word) {
        return TextUtils.isEmpty(word) ? "" : Character.toUpperCase(word.charAt(0)) + word.substring(1);
    }

    /**
     * Builds and shows the pronoun picker at a screen offset. It is a ListView of options in a
     * popup sized 150 by 260 dp using the system display density, which comes to 450 by 780 pixels
     * at density 3.
     */
    static void showPositionPopup(WishDialogView dialogView, int offset[], boolean first, String selectedPronoun, int backgroundColor, WishPositionListener listener) {
        ListView listView = new ListView(dialogView.getContext());
        listView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setBackgroundDrawable(dialogView.getContext().getResources().getDrawable(R.drawable.wishes_pronoun_bg));
        listView.setDividerHeight(0);

        float density = Resources.getSystem().getDisplayMetrics().density;
        dialogView.popupWindow = new PopupWindow(listView, (int) (50 * 3 * density), (int) (65 * 4 * density));
        boolean isPortrait = dialogView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        String[] options = first ? firstPersonOptions : secondPersonOptions;
        ArrayList<String> optionList = new ArrayList<>(Arrays.asList(options));
        if (isPortrait) {
            // In portrait the list starts with an edit entry
            optionList.add(0, "Chỉnh sửa");
        }
        // The adapter marks selectedPronoun with the colour and a check icon, and in portrait
        // bolds the first row.
        WishPositionAdapter customAdapter = new WishPositionAdapter(dialogView, dialogView.getContext(), optionList, selectedPronoun, backgroundColor, isPortrait);

        listView.setAdapter(customAdapter);
        listView.setOnItemClickListener(new PositionItemListener(dialogView, listener));
        // The popup does not need the keyboard, and a set background together with outside touch
        // lets a tap outside dismiss it.
        dialogView.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        dialogView.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogView.popupWindow.setOutsideTouchable(true);

        // Display the popup
        dialogView.popupWindow.showAtLocation(dialogView.messageView, Gravity.NO_GRAVITY, offset[0], offset[1]);

        // The popup is placed with NO_GRAVITY at the given offset in messageView's window. The
        // dismiss listener set next undoes the darkening below whenever the popup closes.
        dialogView.popupWindow.setOnDismissListener(new PopupDismissListener(dialogView));
        // darken the background
        FrameLayout forEg = dialogView.findViewById(R.id.message2);
        forEg.setForeground(new ColorDrawable(0x33000000));
    }

    /**
     * Collapses runs of spaces into single spaces.
     */
    static String collapseSpaces(WishDialogView dialogView, String string) {
        String collapsed = string;
        while (collapsed.contains("  ")) {
            collapsed = collapsed.replace("  ", " ");
        }
        return collapsed;
    }

    /**
     * Commits the given text through the host keyboard; unless keepEditing is set,
     * the input is closed afterwards.
     */
    final void commitWish(String string, boolean keepEditing) {
        ((LatinIME) listener).resetComposingState();
        // Clearing the input fires WishTextWatcher with empty text, which empties any pronoun
        // still being edited; onStyleChanged clears the editing flags first, so there this changes
        // nothing.
        inputView.setText("");
        ((LatinIME) listener).commitWishText(string);

        // When keepEditing is false, the host also releases resources, refreshes auto-correction
        // and is asked to close; the casts require the listener to be a LatinIME.
        if (!keepEditing) {
            ((LatinIME) listener).releaseResources();
            ((LatinIME) listener).updateAutoCorrectionEnabled();
            listener.requestClose();
        }
    }

    /**
     * Handles a radio-group change: records and saves the style, ends any pronoun editing, commits
     * empty text and closes the input, then shows a random wish from the newly selected list.
     */
    public static void onStyleChanged(WishDialogView dialogView, int resId) {
        dialogView.funStyle = resId == R.id.rbFun;
        dialogView.prefs.edit().putBoolean("TET_2021_WISH_STYLE_BUFFALO", dialogView.funStyle).apply();
        dialogView.editingFirstPerson = false;
        dialogView.editingSecondPerson = false;
        dialogView.commitWish("", false);
        dialogView.shuffleWish();
    }
}
