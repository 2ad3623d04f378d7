/*
 * Carries only an email id, set-only, outside BaseRequest.
 */
package com.beldalix.salezshark.network.request.auth;

public class VerifyEmailRequest {
    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    private String emailId;
}
