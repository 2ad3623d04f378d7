/*
 * Reads the device contacts into PhoneContactModel objects. One query lists each contact's id,
 * display name and phone flag. For each named contact it then runs separate queries for phone
 * numbers, an email and a company, closing each cursor after use. The display name is split into
 * first and last names. Only contacts that end up with a mobile, phone or email are returned.
 */
package com.beldalix.salezshark.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.beldalix.salezshark.features.phonesync.model.PhoneContactModel;

import java.util.ArrayList;

public class PhoneContactUtils {
    private PhoneContactUtils() {

    }

    public static ArrayList<PhoneContactModel> fetchContacts(Context context) {
        ArrayList<PhoneContactModel> phoneContacts = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();

        String[] projection = {
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.HAS_PHONE_NUMBER};

        String selection = null;

        // Return the results in default order.
        String sortOrder = null;
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                projection,
                selection,
                null,
                sortOrder);

        // A null cursor or an empty result skips the loop, and an empty list is returned.
        if ((cur != null ? cur.getCount() : 0) > 0) {
            while (cur != null && cur.moveToNext()) {
                PhoneContactModel contactModel = new PhoneContactModel();

                // The id is kept as a string and used as the key for each per-contact query below.
                String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                contactModel.setContactId(id);

                String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                // A contact with no display name gets no name, phone, email or company lookup, so
                // only its id is set.
                if (name != null) {
                    // Splits on single spaces: "Ana Maria Lopez" gives first name Ana and last
                    // name "Maria Lopez", because the remaining parts are joined with spaces and
                    // the trailing space is cut. A one-word name goes only into the last name, and
                    // setFirstName is not called. Double spaces yield empty parts, which leave
                    // extra spaces in the last name.
                    String[] nameSplit = name.split(" ");
                    int nameLength = nameSplit.length;

                    if (nameLength > 1) {
                        contactModel.setFirstName(nameSplit[0]);

                        StringBuilder lastName = new StringBuilder();
                        for (int i = 1; i < nameLength; i++) {
                            lastName.append(nameSplit[i]).append(" ");
                        }

                        name = lastName.toString().substring(0, lastName.toString().length() - 1);
                    } else {
                        name = nameSplit[0];
                    }
                    contactModel.setLastName(name);

                    // A zero flag skips the phone query entirely.
                    int hasPhoneNumber = cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    if (hasPhoneNumber > 0) {
                        String[] phoneContactProjection = new String[]{
                                ContactsContract.CommonDataKinds.Phone.NUMBER,
                                ContactsContract.CommonDataKinds.Phone.TYPE};

                        // The contact id is bound as a parameter. Reassigning selection here does
                        // not affect the outer cursor, which has already been queried.
                        selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?";

                        // Return the results in default order.
                        sortOrder = null;
                        // Get all phone numbers.
                        Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                phoneContactProjection,
                                selection,
                                new String[]{id},
                                sortOrder);

                        if ((phones != null ? phones.getCount() : 0) > 0) {
                            while (phones.moveToNext()) {
                                String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                int type = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                                // Mobile numbers go to the mobile field and every other type goes
                                // to phone, so a later number of the same kind replaces an earlier
                                // one.
                                switch (type) {
                                    case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                        contactModel.setMobile(StringUtils.normalizeNumber(phoneNumber));

                                        break;
                                    default:
                                        contactModel.setPhone(StringUtils.normalizeNumber(phoneNumber));
                                        break;
                                }

                                // Reading stops once both fields hold a value, so any numbers
                                // after that point are not read.
                                if (!TextUtils.isEmpty(contactModel.getMobile())
                                        && !TextUtils.isEmpty(contactModel.getPhone())) break;
                            }
                        }

                        if (phones != null) phones.close();
                    }

                    // Get all email addresses.
                    String email;
                    Cursor emails = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                            new String[]{ContactsContract.CommonDataKinds.Email.DATA},
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + id,
                            null, null);
                    if ((emails != null ? emails.getCount() : 0) > 0) {
                        while (emails.moveToNext()) {
                            email = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));

                            // Only the first non-empty email address is kept.
                            if (!TextUtils.isEmpty(email)) {
                                contactModel.setEmail(email);
                                break;
                            }
                        }
                    }

                    if (emails != null) emails.close();

                    // Company comes from the Data table, filtered to this contact's organization
                    // rows by MIME type; the first non-empty company name is kept.
                    String organizationWhere = ContactsContract.Data.CONTACT_ID
                            + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
                    String[] organizationWhereParams = new String[]{id,
                            ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};

                    String company;
                    Cursor organizationCursor = cr.query(ContactsContract.Data.CONTENT_URI,
                            new String[]{ContactsContract.CommonDataKinds.Organization.COMPANY},
                            organizationWhere, organizationWhereParams, null);

                    if ((organizationCursor != null ? organizationCursor.getCount() : 0) > 0) {
                        while (organizationCursor.moveToNext()) {
                            company = organizationCursor.getString(
                                    organizationCursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
                            if (!TextUtils.isEmpty(company)) {
                                contactModel.setCompany(company);
                                break;
                            }
                        }
                    }

                    if (organizationCursor != null) organizationCursor.close();
                }

                // A contact is kept only if it has a mobile, phone or email; a name or company
                // alone is not enough.
                if (!TextUtils.isEmpty(contactModel.getMobile()) || !TextUtils.isEmpty(contactModel.getPhone())
                        || !TextUtils.isEmpty(contactModel.getEmail())) {
                    phoneContacts.add(contactModel);
                }
            }
        }

        // The outer cursor is closed only after every row, with its per-contact queries, has been
        // processed.
        if (cur != null) cur.close();

        return phoneContacts;
    }
}
