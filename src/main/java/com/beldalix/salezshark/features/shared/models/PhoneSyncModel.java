package com.beldalix.salezshark.features.shared.models;

import com.beldalix.salezshark.features.phonesync.model.PhoneContactModel;

/**
 * One phone-book contact as sent to syncMobileContacts. uniqueId is the phone's contact id; the
 * server's PhoneSyncResponseModel answers under the same id.
 */
public class PhoneSyncModel {
    private String uniqueId;
    private String firstName;
    private String lastName;
    private String email;
    private String mobile;
    private String phone;
    private String company;

    public PhoneSyncModel(PhoneContactModel contact) {
        this.uniqueId = contact.getContactId();
        this.firstName = contact.getFirstName();
        this.lastName = contact.getLastName();
        this.email = contact.getEmail();
        this.mobile = contact.getMobile();
        this.phone = contact.getPhone();
        this.company = contact.getCompany();
    }
}
