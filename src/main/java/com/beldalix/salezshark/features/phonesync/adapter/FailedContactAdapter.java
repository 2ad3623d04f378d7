/*
 * Lists contacts that failed to sync, showing each one's name, mobile number, email and the error
 * message stored in its JSON text. replaceAll swaps in a new list and refreshes every row.
 * getContacts hands out a separate list, so callers cannot change the adapter's rows through it.
 * Every row uses the same layout and holder.
 */
package com.beldalix.salezshark.features.phonesync.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.phonesync.model.PhoneContactModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FailedContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context context;

  private List<PhoneContactModel> contacts;

  public FailedContactAdapter(Context context) {
    this.context = context;
    this.contacts = new ArrayList<>();
  }

  public ArrayList<PhoneContactModel> getContacts() {
    // The returned list is new but holds the same contact objects, so adding or removing items in
    // it leaves the rows unchanged.
    ArrayList<PhoneContactModel> contacts = new ArrayList<>();
    contacts.addAll(this.contacts);
    return contacts;
  }

  @Override
  public int getItemCount() {
    return (contacts == null) ? 0 : contacts.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    PhoneContactModel contactModel = contacts.get(position);
    if (holder instanceof FailedContactViewHolder) {
      FailedContactViewHolder failedContactViewHolder = (FailedContactViewHolder) holder;
      // The name is built from the parts that are present. First "Ann" and last "Lee" give "Ann
      // Lee"; an empty last name gives "Ann " with a trailing space; both empty gives an empty
      // string.
      StringBuilder name = new StringBuilder();
      if (!TextUtils.isEmpty(contactModel.getFirstName())) {
        name.append(contactModel.getFirstName()).append(" ");
      }
      if (!TextUtils.isEmpty(contactModel.getLastName())) {
        name.append(contactModel.getLastName());
      }
      failedContactViewHolder.textContactName.setText(name.toString());
      failedContactViewHolder.textContactNumber.setText(contactModel.getMobile());
      failedContactViewHolder.textContactEmail.setText(contactModel.getEmail());

      if (!TextUtils.isEmpty(contactModel.getJson())) {
        // The JSON is read as a flat map of strings. Its "message" value becomes the error text,
        // or null if that key is absent.
        HashMap<String, String> map = new Gson().fromJson(contactModel.getJson(), new TypeToken<HashMap<String, String>>() {
        }.getType());
        failedContactViewHolder.textContactError.setText(map.get("message"));
      }
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_failed_contacts, parent, false);
    return new FailedContactViewHolder(view);
  }

  public void replaceAll(List<PhoneContactModel> contacts) {
    // A null list is treated as empty, which clears every row.
    if (contacts == null) {
      contacts = new ArrayList<>();
    }
    this.contacts.clear();
    this.contacts.addAll(contacts);
    notifyDataSetChanged();
  }

  private static class FailedContactViewHolder extends RecyclerView.ViewHolder {

    private ImageView imageViewContact;

    private TextView textContactName;

    private TextView textContactNumber;

    private TextView textContactEmail;

    private TextView textContactError;

    FailedContactViewHolder(View item) {
      super(item);
      // The image view is looked up here but is not set during binding.
      imageViewContact = ButterKnife.findById(item, R.id.iv_contact);
      textContactName = ButterKnife.findById(item, R.id.tv_contact_name);
      textContactNumber = ButterKnife.findById(item, R.id.tv_contact_number);
      textContactEmail = ButterKnife.findById(item, R.id.tv_contact_email);
      textContactError = ButterKnife.findById(item, R.id.tv_contact_error);
    }

  }

}
