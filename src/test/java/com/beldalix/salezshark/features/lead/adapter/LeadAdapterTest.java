/*
 * Puts two leads into a LeadAdapter shown in a RecyclerView, then taps each action view of the
 * second row and clicks and long-clicks its surface. It records what the listener receives and
 * checks that every event carries that row's position together with the matching action type, in
 * tap order.
 */
package com.beldalix.salezshark.features.lead.adapter;

import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.BaseActivity;
import com.beldalix.salezshark.features.lead.model.LeadModel;
import com.beldalix.salezshark.features.shared.utils.LeadUtils;
import com.beldalix.salezshark.features.shared.views.RecyclerSwipeView.SwipeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lead list hands its listener the tapped row's position (the lead the screen then acts on)
 * and what part of the row was tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class LeadAdapterTest {

    /**
     * LeadModel reads each field as an object with a defaultValue, so the JSON wraps every value
     * that way. Only the id and names differ between leads.
     */
    private static LeadModel lead(String id, String firstName, String lastName) {
        return new Gson().fromJson("{\"leadID\":{\"defaultValue\":\"" + id + "\"},"
                + "\"firstName\":{\"defaultValue\":\"" + firstName + "\"},\"lastName\":{\"defaultValue\":\"" + lastName + "\"},"
                + "\"createdDate\":{\"defaultValue\":\"2 days ago\"},\"leadOwner\":{\"defaultValue\":\"Dana Demo\"},"
                + "\"rating\":{\"defaultValue\":\"Hot\"},\"leadStatus\":{\"defaultValue\":\"Open Lead\"}}", LeadModel.class);
    }

    @Test
    public void eachPartOfARowHandsItsActionAndTheRowsPosition() {
        // setup() runs the activity through create, start and resume, giving the adapter a live
        // BaseActivity to inflate its rows with.
        BaseActivity activity = Robolectric.buildActivity(SignInEmailActivity.class).setup().get();
        LeadAdapter adapter = new LeadAdapter(activity, LeadAdapter.TYPE_NORMAL);
        adapter.replaceAll(new ArrayList<>(Arrays.asList(lead("1", "Ann", "Lee"), lead("2", "Bob", "Roy"))));
        final List<String> taps = new ArrayList<>();
        adapter.setOnItemClickListener(new LeadAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, Type action) {
                // The lead is looked up from the reported position, so a wrong position shows up
                // as a wrong name in taps.
                taps.add(LeadUtils.fullName(adapter.get(position), "") + " " + action);
            }

            @Override
            public void onLongClick(int position, Type action) {
                taps.add(LeadUtils.fullName(adapter.get(position), "") + " " + action);
            }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Idling the main looper lets the RecyclerView lay out and bind its rows; before that,
        // findViewHolderForAdapterPosition finds nothing.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 is the second lead, so every recorded tap should name it.
        SwipeLayout row = (SwipeLayout) list.findViewHolderForAdapterPosition(1).itemView;

        // One click per action view, in the same order as the first six expected entries.
        for (int id : new int[]{R.id.ll_lead_call, R.id.ll_lead_edit, R.id.ll_lead_email, R.id.ll_lead_delete,
                R.id.tv_lead_status, R.id.tv_lead_rating}) {
            row.findViewById(id).performClick();
        }
        // The swipe row's surface reports the plain click and the long click as LIST_CLICK and
        // LIST_LONG_CLICK.
        View surface = row.getSurfaceView();
        surface.performClick();
        surface.performLongClick();

        assertEquals(Arrays.asList("Bob Roy CALL", "Bob Roy EDIT", "Bob Roy EMAIL", "Bob Roy DELETE",
                "Bob Roy LEAD_STATUS", "Bob Roy LEAD_RATING", "Bob Roy LIST_CLICK", "Bob Roy LIST_LONG_CLICK"), taps);
    }
}
