package com.beldalix.salezshark.network.response.auth;

/**
 * Token set returned by refreshToken; RefreshTokenUtils stores all four values.
 */
public class RefreshTokenData {

    private String accessToken;

    /**
     * Kept as a string, the form in which PreferenceUtils stores it.
     */
    private String expiresIn;

    private String refreshToken;

    private String tokenType;

    public String getAccessToken() {
        return accessToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getTokenType() {
        return tokenType;
    }
}
