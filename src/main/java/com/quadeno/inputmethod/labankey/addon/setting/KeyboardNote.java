/*
 * Builds a three-page keyboard add-on panel (note list, clipboard, suggestion/shortcut) in a
 * ViewPager with a tab indicator, then wires and unwires the page views around the add-on
 * lifecycle. Setters such as setPendingText, setClipboards and selectClipboardPage only store
 * state, which createView and attachListener read later. The views created in createView are used
 * by attachListener and detachListener, so createView must run first. The boolean constructor
 * turns on autoFill; the no-argument one leaves it false, so no recent text is added as a note.
 */
package com.quadeno.inputmethod.labankey.addon.setting;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quadeno.customviews.TabImageButton;
import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.SettingsValues;
import com.quadeno.inputmethod.labankey.addon.AddOnActionListener;
import com.quadeno.inputmethod.labankey.addon.AddOnUtils;
import com.quadeno.inputmethod.labankey.addon.KeyboardAddOn;
import com.quadeno.labankey.note.ClipboardView;
import com.quadeno.labankey.note.NoteView;
import com.quadeno.labankey.note.ShortcutView;
import com.quadeno.inputmethod.labankey.addon.note.TabIndicator;
import com.quadeno.labankey.note.db.Note;
import com.quadeno.inputmethod.labankey.addon.note.db.NoteClipboard;

import java.util.ArrayList;

public class KeyboardNote extends KeyboardAddOn {

    // Note List
    private Note note;

    // Note View
    private NoteView noteView;
    private ShortcutView shortcutView;
    private ClipboardView clipboardView;
    /**
     * Page index that attachListener applies to the pager; 0 is the note page.
     */
    private int currentPage = 0;

    private TabIndicator tabIndicator;
    private ViewPager pager;
    String[] tabTitles;
    String pendingText;
    private ArrayList<NoteClipboard> clipboards;
    private boolean autoFill;
    private boolean standalone;

    public KeyboardNote() {

    }

    public KeyboardNote(boolean standalone) {
        autoFill = true;
        this.standalone = standalone;
    }
    public final void setPendingText(String pendingText) {
        this.pendingText = pendingText;
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup group) {
        tabTitles = new String[] {
                group.getContext().getResources().getString(R.string.note),
                "Clipboard",
                group.getContext().getResources().getString(R.string.suggestion) };
        View view = inflater.inflate(R.layout.keyboard_setting_note, group, false);
        pager = view.findViewById(R.id.note_view_pager);
        // With three pages, a limit of 2 keeps every page attached, which the adapter needs
        // because its destroyItem does nothing.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new TipNotePagerAdapter());
        tabIndicator = view.findViewById(R.id.tab_indicator);
        tabIndicator.setViewPager(pager);

        noteView = view.findViewById(R.id.note_list_view);
        // A stored note is added only when the panel is not standalone.
        if (note != null && !standalone) noteView.addNote(note);
        clipboardView = view.findViewById(R.id.clipboard_view);
        shortcutView = view.findViewById(R.id.shortcut_view);
        TabImageButton button = view.findViewById(R.id.back_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button sends event code 31 with no payload to the listener set by
                // attachListener.
                actionListener.onEvent(31, null);
            }
        });
        AddOnUtils.setupAddOnView(group.getContext(), view, true);
        Resources res = group.getContext().getResources();
        float ratio = SettingsValues.getKeyboardScale(res.getConfiguration().orientation);
        // The height is 48 dp scaled by the keyboard ratio; for example, density 2.0 and ratio 0.9
        // give (int) 86.4 = 86 px.
        tabIndicator.getLayoutParams().height = (int) (Resources.getSystem().getDisplayMetrics().density * 48.0F * ratio);
        View divider = view.findViewById(R.id.divider_top);
        ViewGroup.LayoutParams params = divider.getLayoutParams();
        params.height = (int) (res.getDimensionPixelSize(R.dimen.addon_sub_header_divider_height) * ratio);
        divider.setLayoutParams(params);
        button.setScale(ratio);
        return view;
    }

    @Override
    public final void attachListener(AddOnActionListener actionListener, EditorInfo info) {
        super.attachListener(actionListener, info);
        noteView.setActionListener(actionListener);
        shortcutView.setActionListener(actionListener);
        clipboardView.setListener(actionListener);
        // The listener is cast to LatinIME here, so auto-fill needs a LatinIME listener; an empty
        // recent text adds nothing.
        if (autoFill && note == null && !standalone) {
            String t = ((LatinIME) actionListener).getRecentText();
            if (!TextUtils.isEmpty(t)) noteView.addNote(new Note(noteView.getContext(), t));
        }
        if (clipboards != null && clipboards.size() > 0) {
            if (clipboards.size() > 0) {
                // keep at most three clipboard items from the last two hours
                ArrayList<NoteClipboard> list = new ArrayList<>();
                // 7200000 ms is two hours, so only entries newer than now minus two hours pass,
                // taken in list order.
                long diff = System.currentTimeMillis() - 7200000L;
                for (int i = 0; i < clipboards.size(); i++) {
                    if (clipboards.get(i).getTime() > diff) list.add(clipboards.get(i));
                    if (list.size() > 2) break;
                }
                clipboardView.removeClipboards(list);
            }
        }
        if (!TextUtils.isEmpty(pendingText)) {
            // Posting queues the toast on the view's message queue instead of showing it during
            // attach.
            noteView.post(new Runnable() {
                @Override
                public void run() {
                    noteView.showToast(pendingText);
                }
            });
        }
        // Applied last, after the page views are wired, so a page chosen earlier through
        // selectClipboardPage opens first.
        pager.setCurrentItem(currentPage);
    }

    public final void selectClipboardPage() {
        // Index 1 is the "Clipboard" tab; this takes effect only at the next attachListener.
        currentPage = 1;
    }

    @Override
    public final void detachListener() {
        super.detachListener();
        noteView.dismissPopup();
        noteView.release();
        noteView.hideMenu();
        clipboardView.clearListener();
        shortcutView.clearListener();
        shortcutView.dismissPopup();
    }

    /**
     * Serves the page views already inflated inside the pager instead of creating them, so
     * position i maps to the pager's child i.
     */
    private class TipNotePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Fixed at 3 to match the three entries of tabTitles.
            return 3;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // tabTitles is filled in createView, so titles are available only after createView has
            // run.
            return tabTitles[position];
        }

        @NonNull
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return container.getChildAt(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        }
    }

    /**
     * Store the list before attachListener, which filters it.
     */
    public final void setClipboards(ArrayList<NoteClipboard> list) {
        clipboards = list;
    }

}
