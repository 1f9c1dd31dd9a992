/*
 * Receives the content of the tapped row in the event list.
 */
package com.quadeno.labankey.note.list.adapter.event;

import com.quadeno.labankey.note.db.event.NoteEventContent;

public interface NoteEventAdapter$NoteEventOnclickListener {
    void onEventClick(NoteEventContent eventContent);
}
