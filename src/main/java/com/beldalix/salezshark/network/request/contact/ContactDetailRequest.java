/*
 * Asks for one contact's details, with the contact id wrapped in ContactParam plus the user id.
 */
package com.beldalix.salezshark.network.request.contact;

/**
 * @Describtion userId-the user id ,contactParam- the current contact id .
 */
public class ContactDetailRequest {

    /**
     * Holds the contact id in its own object; the field is public and is set by the constructor.
     */
    public static class ContactParam {

        public long contactID;

        public ContactParam(long contactID) {
            this.contactID = contactID;
        }

    }

    public void setContactParam(ContactParam contactParam) {
        this.contactParam = contactParam;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    private ContactParam contactParam;

    /**
     * A primitive long, so it stays 0 until setUserId is called.
     */
    private long userId;
}
