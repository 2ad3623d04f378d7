/*
 * Holds one account list page: the accounts, a totalAccountCount list of key-value pairs, and the
 * sorting choices, each read from its JSON key.
 */
package com.beldalix.salezshark.network.response.account;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.features.account.model.WrapperAccountModel;
import com.beldalix.salezshark.features.shared.models.KeyValueModel;

import java.util.ArrayList;
import java.util.List;

public class AccountResponseData {

  /**
   * This field is public, so callers can read or replace it directly as well as through
   * getAccountCount.
   */
  @SerializedName("totalAccountCount")
  public ArrayList<KeyValueModel> accountCount;

  @SerializedName("accountDefaultSortingList")
  public ArrayList<KeyValueModel> sortingTypes;

  /**
   * There is no SerializedName here, so the JSON key must match the field name accountList
   * exactly.
   */
  private List<WrapperAccountModel> accountList;

  public ArrayList<KeyValueModel> getAccountCount() {
    return accountCount;
  }

  public List<WrapperAccountModel> getAccountList() {
    return accountList;
  }

  public ArrayList<KeyValueModel> getSortingTypes() {
    return sortingTypes;
  }
}
