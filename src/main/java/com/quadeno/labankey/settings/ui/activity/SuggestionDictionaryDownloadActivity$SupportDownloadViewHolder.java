/*
 * Caches the child views of one dictionary row so getView looks them up only when the row is
 * inflated.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

class SuggestionDictionaryDownloadActivity$SupportDownloadViewHolder
{
	TextView title;
	ProgressBar progressBar;
	View progressView;
	Button retryButton;
	View actionView;
}
