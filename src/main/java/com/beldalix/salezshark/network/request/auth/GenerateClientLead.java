/*
 * Holds the sign-up details as string fields, each written only through its own setter. Nothing
 * here reads, checks or combines the values. A field set twice keeps the last value, and a null
 * passed in is stored as is. Owner and organization ids are kept as strings rather than numbers.
 */
package com.beldalix.salezshark.network.request.auth;

import com.beldalix.salezshark.network.BaseRequest;

/**
 * Web-to-lead body sent for a new sign-up. Has setters only; a field left unset is left out.
 */
public class GenerateClientLead extends BaseRequest {

    private String lastName;

    private String email;

    private String phone;

    private String companyName;

    private String ownerId;

    private String organizationId;

    private String source;

    private String status;

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
