package com.quadeno.labankey.toolbar.model;

import android.database.Cursor;

import com.quadeno.labankey.toolbar.ToolbarType;

import java.util.ArrayList;

/**
 * Phones and emails start empty and keep every added value in order, duplicates included.
 */
public class ContactTB extends BaseTB {
    private ArrayList<String> phones = new ArrayList<>();
    private ArrayList<String> emails = new ArrayList<>();
    public final String name;
    public final long date;

    /**
     * The cursor must already sit on a row with at least eight columns. Name and date are copied,
     * so the cursor may move afterwards.
     */
    public ContactTB(Cursor cursor) {
        // Columns are read by position; only the name (1) and the date (4) are kept
        cursor.getString(0);
        name = cursor.getString(1);
        cursor.getInt(2);
        cursor.getString(3);
        date = cursor.getLong(4);
        cursor.getLong(5);
        cursor.getString(6);
        cursor.getInt(7);
    }

    public final void addPhone(String phone) {
        phones.add(phone);
    }

    public final void addEmail(String email) {
        emails.add(email);
    }

    @Override
    public final ToolbarType getToolbarType() {
        return ToolbarType.CONTACT;
    }
}
