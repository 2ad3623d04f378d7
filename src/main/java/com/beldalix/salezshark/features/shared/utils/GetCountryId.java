package com.beldalix.salezshark.features.shared.utils;

/**
 * Country id holder whose value can be changed after the object is passed on (set inside a
 * callback, read later for the state lookup).
 */
class GetCountryId {

    private int countryId;

    public GetCountryId(int countryId) {
        this.countryId = countryId;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }
}
