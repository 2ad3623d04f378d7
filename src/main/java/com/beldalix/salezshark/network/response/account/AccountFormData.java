/*
 * Holds the account form's three field groups, each a list of ValueModel. Every group is bound by
 * SerializedName to a JSON key that contains spaces.
 */
package com.beldalix.salezshark.network.response.account;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.features.shared.models.ValueModel;

import java.util.ArrayList;

public class AccountFormData {

  /**
   * A key with spaces cannot match a Java field name, so SerializedName is required here. A group
   * missing from the reply leaves its list null.
   */
  @SerializedName("Account Details")
  private ArrayList<ValueModel> detail;

  @SerializedName("Address Information")
  private ArrayList<ValueModel> addressInfo;

  @SerializedName("Business Description")
  private ArrayList<ValueModel> businessinfo;

  public ArrayList<ValueModel> getAddressInfo() {
    return addressInfo;
  }

  public ArrayList<ValueModel> getBusinessInfo() {
    return businessinfo;
  }

  public ArrayList<ValueModel> getDetail() {
    return detail;
  }
}
