/*
 * Receives the adapter's whole row list each time a drag swaps two rows.
 */
package com.quadeno.labankey.settings.ui.activity.note.helper;

import com.quadeno.inputmethod.labankey.addon.note.item.NoteDisplayData;

import java.util.List;

public interface OnNoteListChangeListener {
    void onNoteListChanged(List<NoteDisplayData> alNotes);
}
