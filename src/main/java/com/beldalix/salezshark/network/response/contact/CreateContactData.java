/*
 * Holds the contact form's three field groups, basic details, address information and additional
 * information, each a list of ValueModel.
 */
package com.beldalix.salezshark.network.response.contact;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.features.shared.models.ValueModel;

import java.util.ArrayList;

public class CreateContactData {

  /**
   * Each key contains a space, so it is bound by SerializedName. A group missing from the reply
   * leaves its list null.
   */
  @SerializedName("Basic Details")
  private ArrayList<ValueModel> basicDetails;

  @SerializedName("Address Information")
  private ArrayList<ValueModel> addressInformation;

  @SerializedName("Additional Information")
  private ArrayList<ValueModel> additionalInformation;

  public ArrayList<ValueModel> getAdditionalInformation() {
    return additionalInformation;
  }

  public ArrayList<ValueModel> getAddressInformation() {
    return addressInformation;
  }

  public ArrayList<ValueModel> getBasicDetails() {
    return basicDetails;
  }
}
