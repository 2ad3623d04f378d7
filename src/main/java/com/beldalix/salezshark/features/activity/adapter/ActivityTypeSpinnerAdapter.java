/*
 * Supplies rows for a spinner of activity types, each row an icon and a label taken from a
 * pick-list entry's value. The constructor fixes the row count from the list's size. getView
 * inflates a fresh custom_spinner_items row for the given position. It first folds the entry's
 * value into one of six known names or "other", then picks the icon and label from that result.
 */
package com.beldalix.salezshark.features.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.activity.model.ActivityCountModel;
import com.beldalix.salezshark.features.shared.models.PickListModel;

import java.util.ArrayList;

public class ActivityTypeSpinnerAdapter extends BaseAdapter {

    /**
     * Set once in the constructor to the list's size and never updated, so entries added to or
     * removed from the passed list later do not change getCount.
     */
    private int totalCount = 0;

    private ArrayList<PickListModel> activityTypeNames;
    private LayoutInflater inflater;
    private ActivityCountModel activityCount;

    public ActivityTypeSpinnerAdapter(Context context, ArrayList<PickListModel> spinnerList, ActivityCountModel activityCount) {

        this.activityTypeNames = spinnerList;
        this.activityCount = activityCount;
        inflater = (LayoutInflater.from(context));

        for (int i = 0; i < activityTypeNames.size(); i++) {
            totalCount++;
        }
    }

    @Override
    public int getCount() {
        return totalCount;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and the passed convertView is not reused. Inflating
        // with a null parent means the layout root's own layout parameters are not applied.
        convertView = inflater.inflate(R.layout.custom_spinner_items, null);

        ImageView icon = convertView.findViewById(R.id.spinner_imageView);

        TextView names = convertView.findViewById(R.id.tv_spinner_text);

        for (int i = 0; i < activityTypeNames.size(); i++) {

            String activityTypeName = activityTypeNames.get(position).getValue();

            // Matching is exact and case-sensitive, so "call" or "Call " falls to the default. A
            // null value would make the string switch throw a NullPointerException.
            switch (activityTypeName) {
                case "Call":
                    activityTypeName = "Call";
                    break;
                case "Email":
                    activityTypeName = "Email";
                    break;
                case "Meeting":
                    activityTypeName = "Meeting";
                    break;
                case "Demo":
                    activityTypeName = "Demo";
                    break;
                case "Chat":
                    activityTypeName = "Chat";
                    break;
                case "View All":
                    activityTypeName = "View All";
                    break;
                default:
                    activityTypeName = "other";
                    break;
            }

            // Each known name gets its own black icon and a fixed label. "View All" gets the
            // shape_transparent drawable in the icon slot instead of an activity icon.
            switch (activityTypeName) {
                case "Call":
                    icon.setImageResource(R.drawable.ic_call_activity_black);
                    names.setText("Call");
                    break;
                case "Email":
                    icon.setImageResource(R.drawable.ic_email_activity_black);
                    names.setText("Email");
                    break;
                case "Meeting":
                    icon.setImageResource(R.drawable.ic_meeting_activity_black);
                    names.setText("Meeting");
                    break;
                case "Demo":
                    icon.setImageResource(R.drawable.ic_demo_activity_black);
                    names.setText("Demo");
                    break;
                case "Chat":
                    icon.setImageResource(R.drawable.ic_chat_activity_black);
                    names.setText("Chat");
                    break;
                case "View All":
                    icon.setImageResource(R.drawable.shape_transparent);
                    names.setText("View All");
                    break;
                // Anything else, for example a value "Site Visit", was folded to "other" above. It
                // gets the others icon, while the label shows the entry's original value rather
                // than the word other.
                default:
                    icon.setImageResource(R.drawable.ic_others_activity_black);
                    names.setText(activityTypeNames.get(position).getValue());
                    break;
            }
        }
        return convertView;
    }
}
