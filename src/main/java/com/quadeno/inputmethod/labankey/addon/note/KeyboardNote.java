/*
 * Provides a keyboard add-on with three swipeable pages: notes, clipboard and shortcuts.
 * createView builds the pager over the three child views already in the layout, sizes the tab bar
 * and spacer to the keyboard scale, and keeps the child views in fields. attachListener must come
 * after createView. It hands the listener to each page, may add recent typed text as a note,
 * re-inserts recent clipboard clips, shows a pending toast and picks the page. Settings made with
 * setRecentClipboards, selectSecondPage and setToastText take effect on the next attachListener;
 * detachListener clears the page listeners.
 */
package com.quadeno.inputmethod.labankey.addon.note;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.AddOnUtils;
import com.quadeno.inputmethod.labankey.addon.KeyboardAddOn;
import com.quadeno.inputmethod.labankey.addon.note.db.Note;
import com.quadeno.inputmethod.labankey.addon.note.db.NoteClipboard;
import com.quadeno.labankey.view.ScalableImageButton;

import java.util.ArrayList;

public class KeyboardNote extends KeyboardAddOn
{
    /**
     * Page titles in page order: note, clipboard, shortcut.
     */
    String[] tabTitles;
    ViewPager pager;
    private NoteView      noteView;
    private ShortcutView  shortcutView;
    private TabIndicator  tabIndicator;
    private ClipboardView clipboardView;
    private ArrayList     recentClipboards;
    private boolean       suppressText;
    private boolean       textInputEnabled;
    /**
     * -1 means no page was requested, so attachListener restores the last open page instead.
     */
    private int           pendingPage       = -1;
    private String        toastText;

    /**
     * textInputEnabled stays false here, so recent typed text is never added as a note.
     */
    public KeyboardNote() {
    }

    public KeyboardNote(boolean suppressText) {
        textInputEnabled = true;
        this.suppressText = suppressText;
    }

    /**
     * Needs an attached listener; it sends event 31 with no payload.
     */
    public static void openNoteSettings(KeyboardNote note) {
        note.listener.onStripEvent(31, null);
    }

    /**
     * Reads noteView's height, so it is run by a post after attach rather than directly; any
     * failure is silently dropped.
     */
    public static void showToast(KeyboardNote note) {
        NoteView view = note.noteView;
        String text = note.toastText;

        try {
            Toast toast = Toast.makeText(view.getContext(), text, Toast.LENGTH_SHORT);
            float height = view.getHeight();
            float scale = view.getResources().getDisplayMetrics().density;
            // The y offset is the view height plus 42dp; a height of 600px
            // at density 2 gives 684px.
            toast.setGravity(Gravity.BOTTOM, 0, (int) (scale * 42F + height));
            toast.show();
        } catch (Exception ignored) {
        }
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        Resources containerResources = container.getContext().getResources();
        this.tabTitles = new String[]{
                containerResources.getString(R.string.note_tab_title), containerResources.getString(R.string.clipboard_tab_title), containerResources.getString(R.string.shortcut_tab_title)
        };
        View noteLayout = inflater.inflate(R.layout.note_main_view, container, false);
        pager = (ViewPager) noteLayout.findViewById(R.id.viewpager);
        // A limit of 2 keeps all three pages alive while any one is shown.
        pager.setOffscreenPageLimit(2);
        // The pages are the pager's own children from the layout: instantiateItem returns the
        // existing child and destroyItem removes nothing.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public final CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }

            @Override
            public final Object instantiateItem(ViewGroup container, int position) {
                return container.getChildAt(position);
            }

            @Override
            public final void destroyItem(ViewGroup container, int position, Object any) {

            }

            @Override
            public final int getCount() {
                return 3;
            }

            @Override
            public final boolean isViewFromObject(View view, Object any) {
                return view == any;
            }
        });
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(pager.getContext());
        // Stores the selected page so the next attachListener can reopen it.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public final void onPageSelected(int position) {
                preferences.edit().putInt("KeyboardNote.LAST_OPEN", position).apply();
            }
        });
        tabIndicator = (TabIndicator) noteLayout.findViewById(R.id.provider_tab_indicator);
        tabIndicator.setViewPager(pager);
        noteView = (NoteView) noteLayout.findViewById(R.id.note_in_board);
        clipboardView = (ClipboardView) noteLayout.findViewById(R.id.clipboard_view);
        shortcutView = (ShortcutView) noteLayout.findViewById(R.id.shortcut_view);
        noteLayout.findViewById(R.id.btn_back_from_note).setOnClickListener(v -> openNoteSettings(this));
        AddOnUtils.setupView(container.getContext(), noteLayout, true);
        Resources resources = container.getContext().getResources();
        float scale = SettingsValues.getKeyboardScale(resources.getConfiguration().orientation);
        ViewGroup.LayoutParams layoutParams = tabIndicator.getLayoutParams();
        // The tab bar is 48 dp times the keyboard scale, using the system density; at density 3
        // and scale 0.9 that is 129 px.
        layoutParams.height = (int) (Resources.getSystem().getDisplayMetrics().density * 48F * scale);
        View keyboardSpacer = noteLayout.findViewById(R.id.provider_spacer_bar);
        ViewGroup.LayoutParams barLayoutParams = keyboardSpacer.getLayoutParams();
        barLayoutParams.height = (int) ((float) resources.getDimensionPixelSize(R.dimen.config_top_bar_height) * scale);
        keyboardSpacer.setLayoutParams(barLayoutParams);
        ((ScalableImageButton) noteLayout.findViewById(R.id.btn_back_from_note)).setScale(scale);
        return noteLayout;
    }

    @Override
    public final void attachListener(AddOnActionListener listener, EditorInfo info) {
        super.attachListener(listener, info);
        noteView.setActionListener(listener);
        shortcutView.setActionListener(listener);
        clipboardView.setListener(listener);
        if (textInputEnabled && !suppressText) {
            String recentText = ((LatinIME) listener).getRecentText();
            if (!TextUtils.isEmpty(recentText)) {
                noteView.addNote(new Note(recentText));
            }
        }
        // Takes the clips newer than two hours (7,200,000 ms) in list order and stops after three;
        // with five recent clips, only the first three are passed. An empty result makes
        // removeItems do nothing.
        if (recentClipboards != null && recentClipboards.size() > 0) {
            ArrayList removedClipboards = new ArrayList();
            long twoHoursAge = System.currentTimeMillis() - 7200000L;
            for (int i = 0; i < recentClipboards.size(); i++) {
                NoteClipboard clipboard = (NoteClipboard) recentClipboards.get(i);
                if (clipboard.getTime() > twoHoursAge) removedClipboards.add(clipboard);
                if (removedClipboards.size() > 2) break;
            }

            clipboardView.removeItems(removedClipboards);
        }
        // The toast is shown again on each attach while toastText stays non-empty.
        if (!TextUtils.isEmpty(this.toastText)) noteView.post(() -> showToast(this));
        // A requested page is used once, with animation, and then cleared; otherwise the saved
        // page (default 0) is shown without animation.
        if (pendingPage != -1) {
            pager.setCurrentItem(pendingPage);
            pendingPage = -1;
        } else {
            pager.setCurrentItem(PreferenceManager.getDefaultSharedPreferences(pager.getContext()).getInt("KeyboardNote.LAST_OPEN", 0), false);
        }
    }

    @Override
    public final void detachListener() {
        noteView.detachListener();
        noteView.pauseAdapter();
        clipboardView.detachListener();
        shortcutView.clearActionListener();
        shortcutView.dismissPopup();
    }

    public final void setRecentClipboards(ArrayList clips) {
        // a copy: LatinIME empties its list right after handing it over
        recentClipboards = new ArrayList(clips);
    }

    /**
     * Page 1 is the clipboard tab; it is applied on the next attachListener.
     */
    public final void selectSecondPage() {
        pendingPage = 1;
    }

    public final void setToastText(String text) {
        this.toastText = text;
    }
}
