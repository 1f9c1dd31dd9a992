/*
 * Settings screen that builds two lists of suggestion dictionaries, available and downloaded, from
 * the keyboard subtypes, and keeps them in step with a background download service. While that
 * service runs, onResume pushes its current state into the list and binds to it. The connection
 * gives the service a result receiver that feeds handleDownloadResult, which updates the matching
 * row's progress or moves a finished item to the downloaded list. Long-pressing a downloaded item
 * can delete it and move it back to available. The nested helpers share isBound, downloader,
 * confirmDialog and resultReceiver, and onPause unbinds and dismisses any open dialogs.
 */
package com.quadeno.labankey.settings.ui.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.quadeno.inputmethod.labankey.InputMethodSubtype;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SubtypeManager;
import com.quadeno.inputmethod.labankey.utils.ViewLayoutUtils;
import com.quadeno.labankey.report.Crashlytics;
import com.quadeno.labankey.settings.service.ExternalBinaryDictionaryDownloader;
import com.quadeno.labankey.settings.ui.suggestion.ExternalDictionary;
import com.quadeno.labankey.settings.ui.suggestion.ExternalDictionary.ExternalDictionarySupportStatus;
import com.quadeno.labankey.view.CustomDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class SuggestionDictionaryDownloadActivity extends TransitionActivity implements AdapterView.OnItemLongClickListener
{
	public static final int UNSET_VALUE = 0;

	private SubtypeManager subtypeManager;
	private ArrayList<SuggestionDictionaryDownloadActivity$DictionaryItem> availableItems;
	private ArrayList<SuggestionDictionaryDownloadActivity$DictionaryItem> downloadedItems;
	private SuggestionDictionaryDownloadActivity$DictionaryDownloadAdapter availableAdapter;
	private SuggestionDictionaryDownloadActivity$DictionaryDownloadAdapter downloadedAdapter;
	private ListView availableListView;
	private ListView downloadedListView;
	private TextView emptyView;
	/**
	 * Package-visible so the adapter's confirm helper can store the dialog it shows.
	 */
	CustomDialog confirmDialog;
	private CustomDialog longClickDialog;
	ServiceConnection serviceConnection;
	ExternalBinaryDictionaryDownloader downloader;
	/**
	 * The service connection sets and clears this; cancelBinding also clears it when it starts
	 * unbinding.
	 */
	boolean isBound;
	/**
	 * Read from the startFromDownloadNotif extra in onCreate; when true, onStart turns off the
	 * enter transition.
	 */
	private boolean startFromNotification;

	/**
	 * Created lazily in onResume and reused across resumes; the service connection passes it to
	 * the downloader.
	 */
	SuggestionDictionaryDownloadActivity$DictionaryDownloadResultReceiver resultReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);

		setTitle(R.string.languageActivityTitle);
		setContentView(R.layout.activity_suggestion_downloader_dictionary_download);
		Toolbar toolbar = findViewById(R.id.main_app_bar);
		if (toolbar != null)
		{
			toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
			setSupportActionBar(toolbar);
		}
		availableListView = findViewById(R.id.available_dictionary_list);
		downloadedListView = findViewById(R.id.downloaded_dictionary_list);
		emptyView = findViewById(R.id.all_downloaded);

		// Extract available dictionaries (dictionaries not downloaded yet)
		subtypeManager = SubtypeManager.getInstance(this);
		// subtypeManager must be assigned before this call, because both list builders return null
		// without it.
		availableItems = getAvailableItems();
		downloadedItems = getDownloadedItems();

		// Drop available items that are already downloaded
		for (int i = 0; i < downloadedItems.size(); i++)
		{
			// A locale for which isSupportedLanguage and isKnownLanguage both hold but
			// isDictionaryVerified fails lands in both lists. Every available entry with a
			// downloaded language is removed through the iterator so the removal doesn't break the
			// iteration.
			String language = downloadedItems.get(i).language;
			Iterator<SuggestionDictionaryDownloadActivity$DictionaryItem> itemIterator = availableItems.iterator();
			while (itemIterator.hasNext())
			{
				if (itemIterator.next().language.equals(language))
				{
					itemIterator.remove();
				}
			}
		}
		if (!availableItems.isEmpty())
		{
			// Collections.sort is stable, so English locales move to the front and the rest keep
			// subtype order.
			Collections.sort(availableItems, new SuggestionDictionaryDownloadActivity$DictionaryItemComparator());
		}
		serviceConnection = new SuggestionDictionaryDownloadActivity$DictionaryDownloadServiceConnection(this);
		availableAdapter = new SuggestionDictionaryDownloadActivity$DictionaryDownloadAdapter(this, this, R.id.available_dictionary_list, availableItems);
		availableListView.setAdapter(availableAdapter);
		downloadedAdapter = new SuggestionDictionaryDownloadActivity$DictionaryDownloadAdapter(this, this, R.id.downloaded_dictionary_list, downloadedItems);
		downloadedListView.setAdapter(downloadedAdapter);
		// Only the downloaded list reacts to long presses, which offer a reset.
		downloadedListView.setOnItemLongClickListener(this);
		// Runs after availableAdapter is set; before that, updateEmptyView would see a null
		// adapter and hide the message.
		updateEmptyView();

		Intent intent = getIntent();
		if (intent != null)
		{
			Bundle config = intent.getExtras();
			if (config != null)
			{
				startFromNotification = config.getBoolean("startFromDownloadNotif", false);
			}
		}
    }

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true swallows every ACTION_MOVE before any child sees it, so the lists get no
		// drag events; other actions pass through as usual.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	final void handleDownloadResult(int resultCode, Bundle resultData)
	{
		// The visible range is read first so a row's view is touched only when the row is on
		// screen.
		int firstVisiblePosition = availableListView.getFirstVisiblePosition();
		int lastVisiblePosition = availableListView.getLastVisiblePosition();
		String language = resultData.getString("lbkey_binary_dictionary_language");

		int index = -1;
		for (int i = 0; i < availableAdapter.getCount(); i++)
		{
			SuggestionDictionaryDownloadActivity$DictionaryItem item = availableAdapter.getItem(i);
			// Matches exactly or by substring, e.g. a result language "en" matches an item
			// "en_US"; the first match wins.
			if (item.language.equals(language) || item.language.contains(language)) {
				index = i;
				break;
			}
		}
		// With no matching row, setting the adapter again and notifying makes every visible row
		// rebind from the current data.
		if (index < 0 || index >= availableAdapter.getCount())
		{
			availableListView.setAdapter(availableAdapter);
			availableAdapter.notifyDataSetChanged();
			return;
		}
		SuggestionDictionaryDownloadActivity$DictionaryItem item = availableAdapter.getItem(index);
		ExternalDictionary.ExternalDictionarySupportStatus supportDownloadStatus = ExternalDictionary.ExternalDictionarySupportStatus.SUPPORT_DOWNLOAD;
		ExternalDictionary.ExternalDictionarySupportStatus downloadedStatus = ExternalDictionary.ExternalDictionarySupportStatus.DOWNLOADED;
		// Codes 1 and 3 clear the sizes and make the item downloadable again, 2 marks it
		// downloaded with its file size, and 4, 20 and 21 only copy the sizes; any other code
		// changes nothing. Missing size extras read as 0.
		switch (resultCode)
		{
			case 1:
				item.fileSize = 0;
				item.dataSize = 0;
				item.status = supportDownloadStatus;
				break;

			case 2:
				item.fileSize = resultData.getInt("lbkey_binary_dictionary_file_size", 0);
				item.status = downloadedStatus;
				break;

			case 3:
				item.fileSize = 0;
				item.dataSize = 0;
				item.status = supportDownloadStatus;
				break;

			case 4:
			case 20:
			case 21:
				item.fileSize = resultData.getInt("lbkey_binary_dictionary_file_size", 0);
				item.dataSize = resultData.getInt("lbkey_binary_data_size", 0);
				break;

			default:
				break;
		}
		// The row's view is found by its offset from the first visible position, e.g. first 3 and
		// index 5 gives child 2.
		if (index >= firstVisiblePosition && index <= lastVisiblePosition)
		{
			View v = availableListView.getChildAt(index - firstVisiblePosition);
			View progressView = v.findViewById(R.id.layout_downloading_progress);
			View actionView = v.findViewById(R.id.action_download);
			ProgressBar progressBar = v.findViewById(R.id.progress_bar);

			// Both sizes must be positive, so a first report of fileSize 1200 with dataSize 0
			// falls through to the last branch and shows the action.
			if (item.fileSize > 0 && item.dataSize > 0 && item.status == supportDownloadStatus)
			{
				if (progressView.getVisibility() != View.VISIBLE)
				{
					progressView.setVisibility(View.VISIBLE);
					actionView.setVisibility(View.GONE);
				}
				progressBar.setIndeterminate(false);
				// Indeterminate mode is turned off so the numeric value is drawn, e.g. 300 of 1200
				// gives 25.
				progressBar.setProgress(100 * item.dataSize / item.fileSize);
			}
			else if (item.status == downloadedStatus)
			{
				item.status = downloadedStatus;
				progressView.setVisibility(View.GONE);
				actionView.setVisibility(View.GONE);

				// Moving the item between adapters also moves it between the two backing lists,
				// after which the downloaded list is resized to its content.
				availableAdapter.remove(item);
				downloadedAdapter.add(item);
				updateEmptyView();
				// Any open confirm dialog is dismissed once an item finishes.
				if (confirmDialog != null && confirmDialog.isShowing())
				{
					confirmDialog.dismiss();
				}
				ViewLayoutUtils.setListViewHeightToContent(downloadedListView);
			}
			else if (item.fileSize == -1 && item.dataSize == -1)
			{
				// A size pair of -1 and -1 puts the row back to its download action and zeroes the
				// item's sizes.
				progressBar.setProgress(0);
				progressView.setVisibility(View.GONE);
				actionView.setVisibility(View.VISIBLE);
				actionView.setClickable(true);
				item.resetProgress();
			}
			else
			{
				// Any other state, such as after codes 1 and 3 or a report with zero bytes, shows
				// the download action again.
				progressBar.setProgress(0);
				progressView.setVisibility(View.GONE);
				actionView.setVisibility(View.VISIBLE);
				actionView.setClickable(true);
			}
		}
		else if (item.status == downloadedStatus)
		{
			// Rows that are off screen only need the list move; getView rebinds their views when
			// they scroll into view.
			availableAdapter.remove(item);
			downloadedAdapter.add(item);
			updateEmptyView();
			ViewLayoutUtils.setListViewHeightToContent(downloadedListView);
		}
	}

	private void updateEmptyView()
	{
		// The message shows only when the available adapter exists and is empty; a null adapter
		// hides it.
		if (availableAdapter != null && availableAdapter.getCount() == 0)
		{
			emptyView.setVisibility(View.VISIBLE);
		}
		else
		{
			emptyView.setVisibility(View.GONE);
		}
	}

	public static void resetDownloadedItem(SuggestionDictionaryDownloadActivity activity, Context context, SuggestionDictionaryDownloadActivity$DictionaryItem item)
	{
		boolean supportReset = false;
		// The item moves only when deleteDictionary succeeds for a non-empty language; otherwise
		// both lists stay unchanged.
		if (!TextUtils.isEmpty(item.language) && ExternalDictionary.deleteDictionary(context, item.language))
		{
			supportReset = true;
			item.status = ExternalDictionary.ExternalDictionarySupportStatus.SUPPORT_DOWNLOAD;
		}
		if (supportReset)
		{
			// Also zeroes both sizes, so the row rebinds with the download action rather than
			// progress.
			item.resetToSupportDownload();
			activity.downloadedAdapter.remove(item);
			activity.availableAdapter.add(item);
			activity.updateEmptyView();
			// Only the downloaded list is resized here, since it is the one that loses a row.
			ViewLayoutUtils.setListViewHeightToContent(activity.downloadedListView);
		}
	}

	private ArrayList<SuggestionDictionaryDownloadActivity$DictionaryItem> getAvailableItems() {
		if (subtypeManager == null)
		{
			return null;
		}
		ArrayList<SuggestionDictionaryDownloadActivity$DictionaryItem> arrayList = new ArrayList<>();
		ArrayList<InputMethodSubtype> subtypes = subtypeManager.getAllSubtypes();
		for (InputMethodSubtype subtype : subtypes)
		{
			// Subtypes with locale "zz" are left out of both lists.
			if (subtype.getLocale().equals("zz"))
			{
				continue;
			}
			SuggestionDictionaryDownloadActivity$DictionaryItem item = new SuggestionDictionaryDownloadActivity$DictionaryItem();
			item.name = subtype.getDisplayName(this, this.getApplicationContext().getPackageName(), this.getApplicationInfo()).toString();
			item.language = subtype.getLocale();
			// Locales that ExternalDictionary doesn't know keep NOT_SUPPORT and are dropped. Known
			// locales become downloaded or downloadable depending on whether their dictionary
			// verifies, and only downloadable ones are kept.
			if (ExternalDictionary.isKnownLanguage(item.language))
			{
				if (ExternalDictionary.isDictionaryVerified(this, item.language))
				{
					item.status = ExternalDictionary.ExternalDictionarySupportStatus.DOWNLOADED;
				}
				else {
					item.status = ExternalDictionary.ExternalDictionarySupportStatus.SUPPORT_DOWNLOAD;
				}
			}
			if (item.status == ExternalDictionary.ExternalDictionarySupportStatus.SUPPORT_DOWNLOAD)
			{
				arrayList.add(item);
			}
		}
		return arrayList;
	}

	private ArrayList<SuggestionDictionaryDownloadActivity$DictionaryItem> getDownloadedItems() {
		if (subtypeManager == null)
		{
			return null;
		}
		ArrayList<SuggestionDictionaryDownloadActivity$DictionaryItem> arrayList = new ArrayList<>();
		ArrayList<InputMethodSubtype> subtypes = subtypeManager.getAllSubtypes();
		for (InputMethodSubtype subtype : subtypes)
		{
			if (subtype.getLocale().equals("zz"))
			{
				continue;
			}
			SuggestionDictionaryDownloadActivity$DictionaryItem item = new SuggestionDictionaryDownloadActivity$DictionaryItem();
			item.name = subtype.getDisplayName(this, this.getApplicationContext().getPackageName(), this.getApplicationInfo()).toString();
			item.language = subtype.getLocale();
			// A supported language counts as downloaded without any check; other known languages
			// need a verified dictionary.
			if (ExternalDictionary.isSupportedLanguage(item.language))
			{
				item.status = ExternalDictionary.ExternalDictionarySupportStatus.DOWNLOADED;
			}
			else if (ExternalDictionary.isKnownLanguage(item.language))
			{
				if (ExternalDictionary.isDictionaryVerified(this, item.language))
				{
					item.status = ExternalDictionary.ExternalDictionarySupportStatus.DOWNLOADED;
				}
				else {
					item.status = ExternalDictionary.ExternalDictionarySupportStatus.SUPPORT_DOWNLOAD;
				}
			}
			if (item.status == ExternalDictionary.ExternalDictionarySupportStatus.DOWNLOADED)
			{
				arrayList.add(item);
			}
		}
		return arrayList;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		if (startFromNotification)
		{
			// Zero animation resources turn off the enter transition when the screen is opened
			// from the download notification.
			overridePendingTransition(0, 0);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Binding is attempted only while the downloader service is already running.
		if (isDownloaderRunning())
		{
			if (resultReceiver == null)
			{
				resultReceiver = new SuggestionDictionaryDownloadActivity$DictionaryDownloadResultReceiver(this, new Handler());
			}

			Intent downloadIntent = new Intent(getApplicationContext(), ExternalBinaryDictionaryDownloader.class);
			// Push the current download state to the list before binding
			if (!TextUtils.isEmpty(ExternalBinaryDictionaryDownloader.getLanguage()))
			{
				Bundle bundle = new Bundle();
				bundle.putInt("lbkey_binary_dictionary_file_size", ExternalBinaryDictionaryDownloader.getFileSize());
				bundle.putString("lbkey_binary_dictionary_language", ExternalBinaryDictionaryDownloader.getLanguage());
				bundle.putInt("lbkey_binary_data_size", ExternalBinaryDictionaryDownloader.getDownloadedSize());
				// Code 21 only copies the sizes, so the row shows the service's progress, e.g. 40
				// of 160 gives 25.
				handleDownloadResult(21, bundle);
			}

			// The service connection then attaches resultReceiver, which is created above before
			// this call.
			bindService(downloadIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Check if the downloader service is running
	 *
	 * @return true if service is started
	 */
	private boolean isDownloaderRunning()
	{
		boolean isServiceRunning = false;
		try
		{
			ActivityManager manager = (ActivityManager) this.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
			for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
			{
				// Services are compared by fully qualified class name; any exception from the
				// lookup is reported and counts as not running.
				if ("com.quadeno.labankey.settings.service.ExternalBinaryDictionaryDownloader".equals(service.service.getClassName()))
				{
					isServiceRunning = true;
					break;
				}
			}
		}
		catch (Exception e)
		{
			Crashlytics.recordNonNetworkException(e);
		}

		return isServiceRunning;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Any exception from unbindService is ignored.
		if (isBound && serviceConnection != null)
		{
			try
			{
				unbindService(serviceConnection);
			}
			catch (Exception e)
			{
				// ignore
			}
		}

		// Both dialogs are dismissed so none stays open over the paused activity.
		if (confirmDialog != null && confirmDialog.isShowing())
		{
			confirmDialog.dismiss();
		}

		if (longClickDialog != null && longClickDialog.isShowing())
		{
			longClickDialog.dismiss();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home) {
			this.onBackPressed();
		}
		// Returns true for every item, so all menu selections count as handled.
		return true;
	}

	public static void unbindDownloaderSafely(final SuggestionDictionaryDownloadActivity activity)
	{
		try
		{
			// Cancel runs before unbinding; any exception, including one from a null downloader,
			// is ignored, and the unbind is then skipped.
			activity.downloader.cancel();
			activity.unbindService(activity.serviceConnection);
		}
		catch (Exception e)
		{
			// ignore
		}
	}

	public static void cancelBinding(final SuggestionDictionaryDownloadActivity activity)
	{
		// When not yet bound, the runnable in mode 0 is posted to run after 300 ms through a
		// Handler on the calling thread, and the available list is rebound to refresh its rows.
		if (!activity.isBound)
		{
			Crashlytics.log("Cancel when not binding yet.");
			new Handler().postDelayed(new SuggestionDictionaryRunnable(activity, 0), 300);
			activity.availableListView.setAdapter(activity.availableAdapter);
			activity.availableAdapter.notifyDataSetChanged();
		}
		else
		{
			try
			{
				// When bound, the runnable in mode 1 runs on a new thread at maximum priority, and
				// isBound is cleared right away without waiting for that thread.
				Thread unbindThread = new Thread(new SuggestionDictionaryRunnable(activity, 1));
				unbindThread.setPriority(Thread.MAX_PRIORITY);
				unbindThread.start();
				activity.isBound = false;
			}
			catch (Exception e)
			{
				Crashlytics.recordNonNetworkException(e);
			}
		}
	}

	public static void unbindDownloader(SuggestionDictionaryDownloadActivity activity)
	{
		// Same steps as unbindDownloaderSafely, but exceptions reach the caller.
		activity.downloader.cancel();
		activity.unbindService(activity.serviceConnection);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Positions past the end of the adapter are ignored.
		if (position >= downloadedAdapter.getCount())
		{
			return false;
		}
		final SuggestionDictionaryDownloadActivity$DictionaryItem item = downloadedAdapter.getItem(position);
		// Supported languages get no reset dialog, which matches getDownloadedItems counting them
		// as downloaded without verification.
		if (!ExternalDictionary.isSupportedLanguage(item.language))
		{
			// Create dialog
			final CustomDialog dialog = new CustomDialog(this);
			dialog.setDialogTitle(R.string.reset_dictionary_dialog_title);
			dialog.setDialogMessage(String.format(getResources().getString(R.string.reset_dictionary_dialog_content), item.name));

			dialog.setNegativeButton(R.string.cancel, new DialogButtonClickListener(0));
			dialog.setPositiveButton(R.string.delete, new DictionaryItemDialogClickListener(this, this, item));
			dialog.show();
			// Kept so onPause can dismiss it.
			longClickDialog = dialog;
		}
		// Returns false even when the dialog shows, so the long press is not consumed.
		return false;
	}
}
