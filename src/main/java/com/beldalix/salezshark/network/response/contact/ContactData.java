/*
 * Holds one contact list page: the contacts, a totalContactCount list of key-value pairs, and the
 * order-by and sorting choices. Each is bound by SerializedName to a key that differs from its
 * field name.
 */
package com.beldalix.salezshark.network.response.contact;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.features.contact.model.WrapperContactModel;
import com.beldalix.salezshark.features.shared.models.KeyValueModel;

import java.util.ArrayList;

public class ContactData {

  /**
   * The total count arrives as a list of key-value pairs, not as a single number.
   */
  @SerializedName("totalContactCount")
  private ArrayList<KeyValueModel> contactCount;

  @SerializedName("contactList")
  private ArrayList<WrapperContactModel> contacts;

  /**
   * The order-by and sorting choices come from separate keys, defaultOrderByList and
   * defaultSortingList, and are kept as separate lists.
   */
  @SerializedName("defaultOrderByList")
  private ArrayList<KeyValueModel> orderByTypes;

  @SerializedName("defaultSortingList")
  private ArrayList<KeyValueModel> sortingTypes;

  public ArrayList<KeyValueModel> getContactCount() {
    return contactCount;
  }

  public ArrayList<WrapperContactModel> getContacts() {
    return contacts;
  }

  public ArrayList<KeyValueModel> getOrderByTypes() {
    return orderByTypes;
  }

  public ArrayList<KeyValueModel> getSortingTypes() {
    return sortingTypes;
  }
}
