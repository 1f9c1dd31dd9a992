/*
 * Shows emoji search results as a row of up to eighteen reusable text views inside an inflated
 * container. updateResults asks the content provider for suggestions and hides the strip when none
 * come back. Otherwise it rebuilds the row through showWords, either at once or, when the strip
 * was hidden, after a 50 ms post so it is visible first. Each item view carries its index as a
 * tag, which onClick turns into a SearchEmojiResultView$2 for the click listener. suggestedWords
 * holds the set last shown and is read by those click items.
 */
package com.quadeno.labankey.search.emoji;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SuggestedWords;
import com.quadeno.inputmethod.labankey.utils.EmojiCompatChecker;
import com.quadeno.labankey.report.KeyLogger;
import com.quadeno.labankey.search.SearchStripView$SearchResultView;
import com.quadeno.labankey.search.SearchStripView$SearchResultViewOnClickListener;

import java.util.ArrayList;

public class SearchEmojiResultView extends LinearLayout implements SearchStripView$SearchResultView, View.OnClickListener {
	ViewGroup container;
	private SearchStripView$SearchResultViewOnClickListener resultClickListener;
	SearchEmojiResultView$SearchEmojiContentProvider contentProvider;
	private ArrayList<View> itemViews;
	/**
	 * Set by showWords; onClick checks positions against it and click items read their text from
	 * it.
	 */
	SuggestedWords suggestedWords;
	private int defaultHeight;
	private final Handler handler = new Handler();

	public SearchEmojiResultView(Context context) {
		this(context, null);
	}

	public SearchEmojiResultView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SearchEmojiResultView(Context context, AttributeSet attrs,
								 int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		LayoutInflater inflater = LayoutInflater.from(context);
		View container = inflater.inflate(R.layout.search_emoji_result_layout, this);

		this.container = (ViewGroup) container.findViewById(R.id.container);
		// Item views are created once here and reused; showWords only re-adds them to the cleared
		// container.
		itemViews = new ArrayList<View>(18);
		
		defaultHeight = getResources().getDimensionPixelSize(R.dimen.search_emoji_default_height);

		for (int i = 0; i < 18; i++) {
			TextView itemView = (TextView) inflater.inflate(R.layout.search_emoji_result_item_layout, null);
			// The tag is the suggestion index this view shows, which onClick reads back.
			itemView.setTag(i);
			itemView.setOnClickListener(this);
			itemViews.add(itemView);
			this.container.addView(itemView);
		}
	}

	@Override
	public void updateResults(String query) {
		try {
			if (contentProvider != null) {
				SuggestedWords suggestedWordsTemp = contentProvider.getSuggestions(query);
				if (suggestedWordsTemp.size() == 0) {
					setVisibility(View.GONE);
					return;
				}

                if (getVisibility() == GONE) {
                    setVisibility(VISIBLE);
                    // toggle view after ready
                    handler.postDelayed(new SearchEmojiResultView$1(this, suggestedWordsTemp), 50);
                } else {
                    // Drops any still-pending delayed rebuild so it cannot replace this newer
                    // result.
                    handler.removeCallbacksAndMessages(null);
                    container.removeAllViews();
                    if (suggestedWordsTemp != null) {
                        showWords(suggestedWordsTemp);
                    }
                }
			}
		} catch (Exception e) {
			// Any failure while fetching or showing results hides the strip.
			setVisibility(GONE);
		}
	}

	@Override
	public void hide() {
		setVisibility(GONE);
	}

	@Override
	public void setResultClickListener(SearchStripView$SearchResultViewOnClickListener resultClickListener) {
		this.resultClickListener = resultClickListener;
	}
	
	@Override
	public void onClick(View v) {
		int position = (int) v.getTag();
		// Positions beyond the current set are ignored, as are clicks before any words are shown.
		if (resultClickListener != null && suggestedWords != null && position < suggestedWords.size()) {
			KeyLogger.getInstance().recordEmojiSearch();
			resultClickListener.onResultItemClick(new SearchEmojiResultView$2(this, position));
		}
	}
	
	void showWords(SuggestedWords words) {
		suggestedWords = words;
		// Each item gets a seventh of the strip width, so 700 px gives 100 px items; height falls
		// back to the dimen resource while the container has not been laid out.
		int width = this.getWidth() / 7;
		int height = container.getHeight();
		if (height == 0) {
			height = defaultHeight;
		}
		final int size = words.size();
		for (int i = 0; i < size; i++) {
			View itemView = itemViews.get(i);
			itemView.setLayoutParams(new LinearLayout.LayoutParams
					(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			ViewGroup.LayoutParams lp = itemView.getLayoutParams();
			lp.width = width;
			lp.height = height;

			final String word = words.getWord(i);
			// Words the device cannot render are skipped, but view i is still the one used for
			// word i, so tags keep matching suggestion positions.
			if (EmojiCompatChecker.isEmojiSupported(word)) {
				((TextView) itemView).setText(word);
				container.addView(itemView);
			}
		}
	}

	public final void setContentProvider(SearchEmojiResultView$SearchEmojiContentProvider contentProvider) {
		this.contentProvider = contentProvider;
	}
}
