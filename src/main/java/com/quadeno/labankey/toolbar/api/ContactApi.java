package com.quadeno.labankey.toolbar.api;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.quadeno.labankey.toolbar.model.ContactTB;

import java.util.ArrayList;

/**
 * Looks the query up in the phone's contacts by display name, with each contact's numbers and
 * emails. Needs READ_CONTACTS; without it the search fails.
 */
public class ContactApi extends BaseApi {
    /** The column order ContactTB reads. */
    static final String[] PROJECTION = {
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.HAS_PHONE_NUMBER,
            ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP,
            ContactsContract.Contacts.PHOTO_ID,
            ContactsContract.Contacts.PHOTO_URI,
            ContactsContract.Contacts.STARRED
    };

    public ContactApi(Context context) {
        super(context);
    }

    @Override
    protected ArrayList search(String query) {
        ArrayList<ContactTB> results = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, PROJECTION,
                ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?", new String[]{"%" + query + "%"},
                ContactsContract.Contacts.DISPLAY_NAME)) {
            if (cursor == null) return null;
            while (cursor.moveToNext()) {
                ContactTB contact = new ContactTB(cursor);
                String id = cursor.getString(0);
                contact.setId(id);
                contact.setTitle(contact.name);
                if (cursor.getInt(2) > 0) {
                    try (Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null)) {
                        while (phones != null && phones.moveToNext()) contact.addPhone(phones.getString(0));
                    }
                }
                try (Cursor emails = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Email.ADDRESS},
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null)) {
                    while (emails != null && emails.moveToNext()) contact.addEmail(emails.getString(0));
                }
                results.add(contact);
            }
        } catch (SecurityException e) {
            return null;
        }
        return results;
    }
}
