/*
 * Read-only holder of the session values from a sign-in reply. The fields are private and have
 * getters but no setters, so nothing in this class changes them once they are filled.
 */
package com.beldalix.salezshark.features.authentication.model;

/**
 * Session values sent with a successful sign-in ("serviceAccessParameter"): the tokens and the
 * signed-in user's details that PreferenceUtils keeps.
 */
public class ServiceAccessParams {

    private String accessToken;

    private String tokenType;

    /**
     * Kept as text exactly as received, not as a number, so any caller that needs a duration must
     * parse it.
     */
    private String expiresIn;

    private String refreshToken;

    /**
     * userId and organizationId are primitives, so an absent value reads as 0 rather than null.
     */
    private int userId;

    private String fullName;

    private String emailId;

    private String organization;

    private int organizationId;

    private String avatar;

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public int getUserId() {
        return userId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getOrganization() {
        return organization;
    }

    public int getOrganizationId() {
        return organizationId;
    }

    public String getAvatar() {
        return avatar;
    }
}
