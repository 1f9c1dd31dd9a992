/*
 * Full-screen popup that sends typed text to a remote spelling checker and shows the original,
 * with mistakes marked, above a corrected version. The constructor starts SpellCheckTask, which
 * fills results and originalText and then calls updateCorrectedText. Each span in the corrected
 * text opens showSuggestions, and the adapter writes the user's choice back into results and
 * rebuilds the text. Applying goes through a confirmation panel, commits through the add-on action
 * listener and closes via finishDismiss. createPolicyPopup is a separate static builder for a
 * policy-acceptance popup.
 */
package com.quadeno.labankey.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.InputView;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.quadeno.inputmethod.labankey.PopupClickListener;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.notice.NoticeUtils;
import com.quadeno.inputmethod.labankey.themestore.utils.DividerItemDecoration;
import com.quadeno.labankey.gamification.Gamification;
import com.quadeno.labankey.report.FirebaseAnalytics;

import java.util.ArrayList;

public class SpellCheckPopup extends PopupWindow implements View.OnClickListener {
	public final static int INITIAL_STATE = 0;
	Context context;
	private AddOnActionListener actionListener;
	private OnDismissCallback dismissCallback;
	View resultsView;
	TextView originalTextView, correctedTextView, statusText;
	View actionsView;
	View applyView;
	Button closeButton;
	View suggestionPanel;
	private RecyclerView suggestionList;
	View confirmPanel;
	/**
	 * Text sent to the checker; SpellCheckTask later replaces it with the text rebuilt from the
	 * response, and every result offset indexes into that rebuilt string.
	 */
	String originalText;
	View progressView;
	/**
	 * Picks which action code commitText receives when the correction is applied.
	 */
	private final boolean isInlineMode;

	String spellingCheckerUrl = "https://nlp.keyboard.example/wiki/spelling_checker_api/";
	/**
	 * Mistakes found by SpellCheckTask, in response order; a span's index and the suggestion
	 * adapter's position both refer to entries in this list.
	 */
	ArrayList<SpellingCheckerResult> results;

	public SpellCheckPopup(final InputView parentView, final AddOnActionListener actionListener, String text, boolean isInlineMode) {
		super();
		results = new ArrayList<>();
		context = parentView.getContext();
		SettingsValues.refreshLocale(context);
		this.actionListener = actionListener;

		View contentView = LayoutInflater.from(context).inflate(R.layout.spelling_check_results, parentView, false);

		contentView.findViewById(R.id.close_button).setOnClickListener(this);
		contentView.findViewById(R.id.cancel_apply_button).setOnClickListener(this);
		contentView.findViewById(R.id.confirm_apply_button).setOnClickListener(this);
		// Taps on the suggestion panel outside its list close it (see onClick).
		contentView.findViewById(R.id.suggestion_panel).setOnClickListener(this);
		// Setting a listener also makes the confirm panel clickable, so taps on it are consumed
		// instead of reaching the views beneath.
		contentView.findViewById(R.id.warning).setOnClickListener(this);

		resultsView = contentView.findViewById(R.id.results);
		originalTextView = contentView.findViewById(R.id.original_text);
		correctedTextView = contentView.findViewById(R.id.corrected_text);
		statusText = contentView.findViewById(R.id.status_text);
		actionsView = contentView.findViewById(R.id.action_buttons);
		applyView = contentView.findViewById(R.id.apply_view);
		closeButton = contentView.findViewById(R.id.close_button);
		suggestionPanel = contentView.findViewById(R.id.suggestion_panel);
		suggestionList = contentView.findViewById(R.id.suggestion_list);
		correctedTextView.setMovementMethod(LinkMovementMethod.getInstance());
		confirmPanel = contentView.findViewById(R.id.warning);
		progressView = contentView.findViewById(R.id.processing);

		resultsView.setVisibility(View.GONE);

		originalTextView.setMovementMethod(LinkMovementMethod.getInstance());

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		// A focusable PopupWindow receives the back key and answers it by calling dismiss(), which
		// here first closes an open confirm panel.
		setFocusable(true);
		setOutsideTouchable(false);

		setContentView(contentView);

		// Must be set before the task starts below, since doInBackground posts this text.
		originalText = text;

		// Send api request
		new SpellCheckTask(this).execute();

		this.isInlineMode = isInlineMode;
	}

	/**
	 * Rebuilds the corrected text from originalText and each result's current choice, then wraps
	 * every replacement in a SpellingClickableSpan; results must be in ascending, non-overlapping
	 * offset order.
	 */
	static void updateCorrectedText(SpellCheckPopup popup) {
		StringBuilder builder = new StringBuilder(popup.originalText);
		// Replacing from the last result backwards keeps earlier startOffsets valid, since a
		// replacement shifts everything after it.
		for (int i = popup.results.size(); --i >= 0; ) {
			SpellingCheckerResult result = popup.results.get(i);
			builder.replace(result.startOffset, result.startOffset + result.originalWord.length(),
					result.getCurrentText());
		}

		SpannableString spannableString = new SpannableString(builder.toString());

		int previousLength = 0;
		for (int i = 0; i < popup.results.size(); i++) {
			SpellingCheckerResult result = popup.results.get(i);
			int start = result.startOffset + previousLength;
			spannableString.setSpan(new SpellingClickableSpan(popup, result, start, i), start,
					start + result.getCurrentText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			previousLength += result.getCurrentText().length() - result.originalWord.length();
		}

		popup.correctedTextView.setText(spannableString);

		// Apply only gets a click listener when the corrected text differs from the displayed
		// original, and its background changes to match.
		if (popup.correctedTextView.getText().toString().equals(popup.originalTextView.getText().toString())) {
			popup.applyView.setOnClickListener(null);
			popup.applyView.setBackgroundResource(R.drawable.half_transparent_square_white_rounded);
		} else {
			popup.applyView.setOnClickListener(popup);
			popup.applyView.setBackgroundResource(R.drawable.transparent_square_white_rounded);
		}
	}

	/**
	 * Opens the suggestion list for one mistake; offset is the screen position of the mistake's
	 * first character and index is its position in results.
	 */
	static void showSuggestions(SpellCheckPopup popup, SpellingCheckerResult result, int[] offset, int index) {
		popup.suggestionPanel.setVisibility(View.VISIBLE);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) popup.suggestionList.getLayoutParams();
		// The list is placed by margins: top at the character's y, left at its x minus the
		// spelling_suggestion_margin_left dimension.
		layoutParams.topMargin = offset[1];
		layoutParams.leftMargin = offset[0] - popup.context.getResources()
				.getDimensionPixelSize(R.dimen.spelling_suggestion_margin_left);
		popup.suggestionList.setLayoutManager(new LinearLayoutManager(popup.context, RecyclerView.VERTICAL, false));

		// The RecyclerView is reused across opens, so the divider is added only once to avoid
		// stacking decorations.
		if (popup.suggestionList.getItemDecorationCount() == 0) {
			popup.suggestionList.addItemDecoration(new DividerItemDecoration(popup.context));
		}
		popup.suggestionList.setAdapter(new SuggestSpellingAdapter(popup, result, index));
	}

	/** Style of the popups built here; the keyboard reads it for its own empty-text popup. */
	public static final int DEFAULT_STYLE = 0;

	/** The keyboard toolbar's name for createPolicyPopup. */
	public static PopupWindow create(Context context, KeyboardActionListener actionListener) {
		return createPolicyPopup(context, actionListener);
	}

	/**
	 * Builds a full-screen policy popup: a backdrop FrameLayout wraps the activate_policy layout,
	 * the backdrop and close button are handled by PopupDismissListener, accept by
	 * PopupClickListener, and links in the policy text by PolicyLinkListener.
	 */
	public static PopupWindow createPolicyPopup(Context context, final KeyboardActionListener actionListener) {
		SettingsValues.refreshLocale(context);
		FrameLayout frameLayout = new FrameLayout(context);
		frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		frameLayout.setBackgroundColor(0x80000000);
		View contentView = LayoutInflater.from(context).inflate(R.layout.activate_policy, frameLayout, false);
		frameLayout.addView(contentView);

		final PopupWindow popupWindow = new PopupWindow(frameLayout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);

		frameLayout.setOnClickListener(new PopupDismissListener(popupWindow, 0));
		contentView.findViewById(R.id.accept_policy).setOnClickListener(new PopupClickListener(context, actionListener, popupWindow,
				2));
		contentView.findViewById(R.id.close_button).setOnClickListener(new PopupDismissListener(popupWindow, 1));
		TextView textView = contentView.findViewById(R.id.policy_content);
		NoticeUtils.makeLinksClickable(textView, new PolicyLinkListener(popupWindow, context));
		textView.setMovementMethod(LinkMovementMethod.getInstance());

		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		return popupWindow;
	}

	/**
	 * Two-step close: while the confirm panel is showing, a dismiss request from the close button
	 * or back key only hides it; otherwise the callback runs and the window closes.
	 */
	@Override
	public final void dismiss() {
		if (confirmPanel.getVisibility() == View.VISIBLE) {
			confirmPanel.setVisibility(View.GONE);
		} else {
			if (null != dismissCallback)
				dismissCallback.onDismiss();
			super.dismiss();
		}
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
			// Applying never commits directly; it hides the suggestion list and asks for
			// confirmation first.
			case R.id.apply_view:
				suggestionPanel.setVisibility(View.GONE);
				confirmPanel.setVisibility(View.VISIBLE);
				break;
			case R.id.confirm_apply_button:
                FirebaseAnalytics.logEvent(context, "lbk_spelling_apply_result");
                // Inline mode and popup mode pass different action codes to commitText along with
                // the corrected text.
                if(isInlineMode) {
					actionListener.commitText(4,
							(correctedTextView.getText().toString() != null? correctedTextView.getText().toString(): ""));
				} else {
					actionListener.commitText(3, (correctedTextView.getText().toString() != null
							? correctedTextView.getText().toString() : ""));
				}
				Gamification.getInstance().onSpellingCorrected();
				// finishDismiss is used because the confirm panel is still visible here, and
				// dismiss() would only hide it.
				finishDismiss();
				break;
			case R.id.cancel_apply_button:
				confirmPanel.setVisibility(View.GONE);
				break;
			case R.id.close_button:
				dismiss();
				break;
			case R.id.suggestion_panel:
				suggestionPanel.setVisibility(View.GONE);
			default:
				break;
		}
	}

	/**
	 * Closes unconditionally, running the dismiss callback first and skipping the confirm-panel
	 * check in dismiss().
	 */
	public final void finishDismiss() {
		if (null != dismissCallback)
			dismissCallback.onDismiss();
		super.dismiss();
	}

	/**
	 * Holds a single callback; a later call replaces the earlier one, and with null nothing runs.
	 */
	public final void setOnDismissCallback(androidx.privacysandbox.ads.adservices.java.internal.ObserverRemovingDismissCallback callback) {
		dismissCallback = callback;
	}
}
