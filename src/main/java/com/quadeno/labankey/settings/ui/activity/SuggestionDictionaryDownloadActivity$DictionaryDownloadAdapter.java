/*
 * Adapter behind both dictionary lists of the download screen. It binds each item to a recycled
 * row and picks what the row shows from the item's status and sizes: a progress bar, a download
 * action or neither. It attaches new click listeners on every bind. The static confirm helper
 * builds the download dialog and stores it on the owning activity so the activity can dismiss it
 * later.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.quadeno.inputmethod.labankey.R;
import com.quadeno.labankey.settings.ui.suggestion.ExternalDictionary;
import com.quadeno.labankey.view.CustomDialog;

import java.util.List;

class SuggestionDictionaryDownloadActivity$DictionaryDownloadAdapter extends ArrayAdapter<SuggestionDictionaryDownloadActivity$DictionaryItem>
{
	/**
	 * The owning activity, used for resources and to hold the confirm dialog; the activity passes
	 * itself both here and as the context.
	 */
	final SuggestionDictionaryDownloadActivity owner;
	private Activity activity;
	/**
	 * ArrayAdapter keeps this same list, so add and remove calls on the adapter show up here and
	 * in the activity's list.
	 */
	private List items;

	SuggestionDictionaryDownloadActivity$DictionaryDownloadAdapter(SuggestionDictionaryDownloadActivity owner, Activity context, int resource, List items)
	{
		super(context, resource, items);
		this.owner = owner;
		this.activity = context;
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final SuggestionDictionaryDownloadActivity$DictionaryItem item = (SuggestionDictionaryDownloadActivity$DictionaryItem) items.get(position);
		SuggestionDictionaryDownloadActivity$SupportDownloadViewHolder viewHolder;
		// Each row is inflated once and its children are cached in a view holder stored as the
		// tag; later binds reuse that holder.
		if (convertView == null)
		{
			convertView = activity.getLayoutInflater().inflate(R.layout.line_suggestion_downloader_support_download, null);
			viewHolder = new SuggestionDictionaryDownloadActivity$SupportDownloadViewHolder();
			viewHolder.title = convertView.findViewById(R.id.label);
			viewHolder.actionView = convertView.findViewById(R.id.action_download);
			viewHolder.progressBar = convertView.findViewById(R.id.progress_bar);
			viewHolder.retryButton = convertView.findViewById(R.id.btn_retry);
			viewHolder.progressView = convertView.findViewById(R.id.layout_downloading_progress);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (SuggestionDictionaryDownloadActivity$SupportDownloadViewHolder) convertView.getTag();
		}

		viewHolder.title.setText(item.name);
		viewHolder.actionView.setClickable(true);
		// A positive file size marks a download in progress, e.g. dataSize 512 of fileSize 2048
		// gives 100*512/2048 = 25; multiplying first keeps integer division from truncating to 0.
		if (item.fileSize > 0 && item.status == ExternalDictionary.ExternalDictionarySupportStatus.SUPPORT_DOWNLOAD)
		{
			viewHolder.actionView.setVisibility(View.GONE);
			viewHolder.progressView.setVisibility(View.VISIBLE);
			viewHolder.progressBar.setProgress(100 * item.dataSize / item.fileSize);
		}
		else
		{
			viewHolder.progressView.setVisibility(View.GONE);
			// With no progress, only items that can still be downloaded show the action;
			// downloaded items show neither view.
			if (item.status == ExternalDictionary.ExternalDictionarySupportStatus.SUPPORT_DOWNLOAD)
			{
				viewHolder.actionView.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder.actionView.setVisibility(View.GONE);
			}
		}

		// Listeners are replaced on every bind because a recycled row would otherwise keep the
		// previous item's listeners.
		viewHolder.retryButton.setOnClickListener(new GenericClickListener(0, this, item));
		viewHolder.actionView.setOnClickListener(new DictionaryDownloadClickListener(this, 0, item, viewHolder));
		return convertView;
	}

	public static void showConfirmDialog(final SuggestionDictionaryDownloadActivity$DictionaryDownloadAdapter adapter, final SuggestionDictionaryDownloadActivity$DictionaryItem item)
	{
		CustomDialog dialog = new CustomDialog(adapter.activity);
		dialog.setDialogTitle(R.string.special_sub_dialog_title_download);
		dialog.setDialogMessage(String.format(adapter.owner.getResources().getString(R.string.download_offline_content), item.name));

		dialog.setPositiveButton(R.string.special_sub_dialog_title_download, new DispatchDialogClickListener(adapter.owner, 2));
		dialog.setNegativeButton(R.string.cancel, new DialogButtonClickListener(1));
		dialog.show();
		// Stored so that onPause, or a finished download in handleDownloadResult, can dismiss it.
		adapter.owner.confirmDialog = dialog;
	}
}
