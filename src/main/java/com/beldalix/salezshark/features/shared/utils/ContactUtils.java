/*
 * Reads ContactModel fields for display without null checks at the call site. Most readers repeat
 * one inline test of the contact, the field and its default value. fullName, imageUrl, image and
 * generateTextDrawable go through the get overloads instead; the two-argument get falls back to
 * null, so its callers test for emptiness themselves. generateTextDrawable turns the names into a
 * round letter avatar, and convertToContactModel unwraps a server list into plain contacts that
 * carry their permission.
 */
package com.beldalix.salezshark.features.shared.utils;

import android.text.TextUtils;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

import com.beldalix.salezshark.features.contact.model.ContactModel;
import com.beldalix.salezshark.features.contact.model.WrapperContactModel;
import com.beldalix.salezshark.features.shared.models.ValueModel;

import java.util.ArrayList;

/**
 * Null-tolerant readers for ContactModel fields, like LeadUtils for leads. Each returns the field's
 * default value, or the fallback when the contact, the field or its value is null or empty.
 */
public final class ContactUtils {

    /**
     * Also returns def when the value is not a valid long.
     */
    public static long id(ContactModel contact, long def) {
        // An empty value is turned away here, so only non-empty text reaches parseLong; for
        // example "42" returns 42.
        if (contact != null && contact.getId() != null && !TextUtils.isEmpty(contact.getId().getDefaultValue())) {
            try {
                return Long.parseLong(contact.getId().getDefaultValue());
            } catch (NumberFormatException e) {
                // Text such as "4x2", or a number beyond the long range, ends here with def
                // instead of an exception.
                return def;
            }
        }
        return def;
    }

    /**
     * Title, first and last name joined with single spaces, leaving out the empty ones; def when
     * there is neither a first nor a last name.
     */
    public static String fullName(ContactModel contact, String def) {
        if (contact == null) {
            return def;
        }
        // Each name comes back null when its field or value is missing, so the emptiness test
        // below covers both cases.
        String firstName = get(contact, contact.getFirstName());
        String lastName = get(contact, contact.getLastName());
        // The title alone does not make a name: a contact with title "Dr" and no first or last
        // name gets def.
        if (TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName)) {
            return def;
        }
        StringBuilder name = new StringBuilder();
        // Traced: title null, first "Ann", last "Lee" gives "Ann Lee"; with title "Dr" it gives
        // "Dr Ann Lee". The length check adds a space only between two parts, so the result never
        // starts with a space or holds two in a row.
        for (String part : new String[]{get(contact, contact.getTitle()), firstName, lastName}) {
            if (!TextUtils.isEmpty(part)) {
                if (name.length() > 0) {
                    name.append(" ");
                }
                name.append(part);
            }
        }
        return name.toString();
    }

    public static String role(ContactModel contact, String def) {
        // Like the readers below, this reads the field twice, once for the emptiness test and once
        // for the result. def covers a missing contact, a missing field and an empty value alike.
        if (contact != null && contact.getRole() != null && !TextUtils.isEmpty(contact.getRole().getDefaultValue())) {
            return contact.getRole().getDefaultValue();
        }
        return def;
    }

    public static String accountName(ContactModel contact, String def) {
        if (contact != null && contact.getAccountName() != null && !TextUtils.isEmpty(contact.getAccountName().getDefaultValue())) {
            return contact.getAccountName().getDefaultValue();
        }
        return def;
    }

    public static String owner(ContactModel contact, String def) {
        if (contact != null && contact.getOwner() != null && !TextUtils.isEmpty(contact.getOwner().getDefaultValue())) {
            return contact.getOwner().getDefaultValue();
        }
        return def;
    }

    public static String createdDate(ContactModel contact, String def) {
        if (contact != null && contact.getCreatedDate() != null && !TextUtils.isEmpty(contact.getCreatedDate().getDefaultValue())) {
            return contact.getCreatedDate().getDefaultValue();
        }
        return def;
    }

    public static String email(ContactModel contact, String def) {
        if (contact != null && contact.getEmail() != null && !TextUtils.isEmpty(contact.getEmail().getDefaultValue())) {
            return contact.getEmail().getDefaultValue();
        }
        return def;
    }

    public static String phone(ContactModel contact, String def) {
        if (contact != null && contact.getPhone() != null && !TextUtils.isEmpty(contact.getPhone().getDefaultValue())) {
            return contact.getPhone().getDefaultValue();
        }
        return def;
    }

    public static String mobile(ContactModel contact, String def) {
        if (contact != null && contact.getMobile() != null && !TextUtils.isEmpty(contact.getMobile().getDefaultValue())) {
            return contact.getMobile().getDefaultValue();
        }
        return def;
    }

    public static String skype(ContactModel contact, String def) {
        if (contact != null && contact.getSkypeUrl() != null && !TextUtils.isEmpty(contact.getSkypeUrl().getDefaultValue())) {
            return contact.getSkypeUrl().getDefaultValue();
        }
        return def;
    }

    public static String twitter(ContactModel contact, String def) {
        if (contact != null && contact.getTwitterId() != null && !TextUtils.isEmpty(contact.getTwitterId().getDefaultValue())) {
            return contact.getTwitterId().getDefaultValue();
        }
        return def;
    }

    public static String linkedIn(ContactModel contact, String def) {
        if (contact != null && contact.getLinkedinId() != null && !TextUtils.isEmpty(contact.getLinkedinId().getDefaultValue())) {
            return contact.getLinkedinId().getDefaultValue();
        }
        return def;
    }

    public static String googlePlus(ContactModel contact, String def) {
        if (contact != null && contact.getGooglePlusID() != null && !TextUtils.isEmpty(contact.getGooglePlusID().getDefaultValue())) {
            return contact.getGooglePlusID().getDefaultValue();
        }
        return def;
    }

    /**
     * Returns null, not a fallback, when there is no image URL.
     */
    public static String imageUrl(ContactModel contact) {
        // A null contact passes a null field on, and the three-argument get then returns its null
        // fallback.
        return get(contact, contact != null ? contact.getImageUrl() : null);
    }

    /**
     * contact must be non-null.
     */
    public static String image(ContactModel contact) {
        return get(contact, contact.getImageUrl());
    }

    /**
     * contact is only checked for null; the value always comes from valueModel.
     */
    public static String get(ContactModel contact, ValueModel valueModel, String def) {
        // A null contact gives def even when valueModel holds a value, because both are checked
        // before the value is used.
        if (contact != null && valueModel != null && !TextUtils.isEmpty(valueModel.getDefaultValue())) {
            return valueModel.getDefaultValue();
        }
        return def;
    }

    public static String get(ContactModel contact, ValueModel valueModel) {
        // Callers of this form get null rather than a default when the value is missing or empty.
        return get(contact, valueModel, null);
    }

    /**
     * The avatar letter is the first character of the trimmed first name, else of the last name,
     * else 'C'. The colour is picked at random on each call. contact must be non-null.
     */
    public static TextDrawable generateTextDrawable(ContactModel contact, int width, int height) {
        String firstName = get(contact, contact.getFirstName());
        String lastName = get(contact, contact.getLastName());

        char c = 'C';
        // A name of only spaces is skipped: first name "  " and last name " lee" give 'l', shown
        // as "L" after the upper-casing below.
        if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(firstName.trim())) {
            c = firstName.trim().charAt(0);
        } else if (!TextUtils.isEmpty(lastName) && !TextUtils.isEmpty(lastName.trim())) {
            c = lastName.trim().charAt(0);
        }

        // The given width and height set the drawable's size before buildRound draws the letter in
        // the circle.
        TextDrawable.IConfigBuilder builder = TextDrawable.builder().beginConfig();
        builder.width(width);
        builder.height(height);

        return builder
                .endConfig()
                .buildRound(String.valueOf(c).toUpperCase(), ColorGenerator.MATERIAL.getRandomColor());
    }

    /**
     * Copies each wrapper's permission onto its contact before adding it. A null list gives an
     * empty list.
     */
    public static ArrayList<ContactModel> convertToContactModel(ArrayList<WrapperContactModel> wrapperContactList) {
        ArrayList<ContactModel> models = new ArrayList<>();
        if (wrapperContactList == null) {
            return models;
        }
        for (WrapperContactModel wrapperContactModel : wrapperContactList) {
            ContactModel contactModel = wrapperContactModel.getContactModel();
            // The permission is held on the wrapper, not on the contact, so it is set on the
            // contact before the contact is added. The returned list keeps the wrappers' order.
            contactModel.setPermission(wrapperContactModel.getPermission());
            models.add(contactModel);
        }
        return models;
    }
}
