/*
 * Shows a multi-select list of users for the host plan-an-activity screen and hands the picks back
 * to it. When the view is created, it copies the host's cached participant list and selection. It
 * fetches users from the server only when that list is empty, and repeats the request once a token
 * refresh succeeds. Each checkbox click goes through onParticipantClick, which keeps
 * selectedParticipants and modelMap in step; the map is also given to the adapter. The done button
 * writes the recorded states onto the models and passes both lists back to the host, while cancel
 * only seeds the host's list when it has none yet.
 */
package com.beldalix.salezshark.features.shared.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.activity.activity.PlanAnActivity;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.BaseActivity;
import com.beldalix.salezshark.features.shared.adapter.ParticipantMultiAdapter;
import com.beldalix.salezshark.features.shared.models.UserModel;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.shared.GetUsersRequest;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.shared.GetUsersResponse;
import com.beldalix.salezshark.network.retrofit.SharedWebServices;
import com.beldalix.salezshark.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

public class ParticipantsDialog extends DialogFragment implements ParticipantMultiAdapter.OnParticipantClickListener {

    @BindView(R.id.tv_no_data)
    TextView noDataTextView;
    @BindView(R.id.progressBar)
    CircularProgressBar progress;

    /**
     * Host screen, set in onAttach by casting the context, so attaching to any other kind of
     * context throws ClassCastException.
     */
    private PlanAnActivity activity;

    private ParticipantMultiAdapter adapter;

    /**
     * Given to the adapter in init while still empty, then filled from the host's cache in
     * onCreateView or from the server in getUsers.
     */
    private ArrayList<UserModel> allParticipants = new ArrayList<>();
    /**
     * Users currently checked, seeded from the host's selection and then changed only by
     * onParticipantClick.
     */
    private ArrayList<UserModel> selectedParticipants = new ArrayList<>();
    /**
     * Check state per user, shared with the adapter; lookups rely on UserModel equality and
     * hashing to match entries.
     */
    private HashMap<UserModel, Boolean> modelMap = new HashMap<>();

    /**
     * Copies recorded check states from modelMap onto the adapter's models, over the first
     * allParticipants.size() entries; users with no entry keep their current flag.
     */
    private void mapParticipantsToModel() {
        for (int i = 0; i < allParticipants.size(); i++) {
            UserModel model = adapter.getParticipants().get(i);
            if (modelMap.containsKey(model)) {
                try {
                    model.setChecked(modelMap.get(model));
                } catch (ArrayIndexOutOfBoundsException ignored) {
                }
            }
        }
    }

    /**
     * Seeds modelMap from the host's previous selection, mapping each model to its own isChecked
     * flag so those rows come up with that state.
     */
    private void mapParticpantsToHashMap() {
        for (int i = 0; i < selectedParticipants.size(); i++) {
            UserModel model = selectedParticipants.get(i);
            modelMap.put(model, model.isChecked());
        }
    }

    /**
     * Requests all users for the signed-in id and appends them to allParticipants, with the
     * spinner visible until a result or refresh outcome arrives. Each call appends, which is why
     * it only runs when the list starts empty.
     */
    public void getUsers() {
        progress.setVisibility(View.VISIBLE);
        GetUsersRequest request = new GetUsersRequest();
        request.setUserId(PreferenceUtils.getUserId());
        RequestController.createService(SharedWebServices.class)
                .getAllUsers(request).enqueue(new Callback<GetUsersResponse>() {
            @Override
            public void onFailure(Call<GetUsersResponse> call, Throwable t) {
                // Network failure hides the spinner and shows the empty message; nothing is
                // retried.
                progress.setVisibility(View.GONE);
                noDataTextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(Call<GetUsersResponse> call, final Response<GetUsersResponse> response) {
                // The response is only handled when no token refresh was started
                boolean isRefreshing = RefreshTokenUtils.refreshToken(response.raw(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        progress.setVisibility(View.GONE);
                        // A successful refresh re-runs the whole request; otherwise the user is
                        // sent to email sign-in with a notice, but only if the dialog is still
                        // attached to an activity.
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            getUsers();
                        } else {
                            if(getActivity()!=null) {
                                ((BaseActivity) getActivity()).startActivityClearTop(SignInEmailActivity.class);
                                ((BaseActivity) getActivity()).showToast(getString(R.string.error_someone_logged));
                            }
                        }
                    }
                });
                if (!isRefreshing) {
                    progress.setVisibility(View.GONE);
                    GetUsersResponse getUsersResponse = response.body();
                    // Only a success flag with a non-empty user list fills the list; a null body,
                    // a failure flag, or a null or zero-size list all end on the empty message.
                    if (getUsersResponse != null && getUsersResponse.isSuccess() && getUsersResponse.getUsers() != null && getUsersResponse.getUsers().size() > 0) {
                        allParticipants.addAll(getUsersResponse.getUsers());
                        adapter.notifyDataSetChanged();
                    } else {
                        noDataTextView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Wires the toolbar buttons and the list; it runs before onCreateView fills the participant
     * lists, so the adapter starts on an empty list.
     */
    public void init(View view) {
        TextView title = ButterKnife.findById(view, R.id.toolbar_title);
        title.setText(getString(R.string.label_add_participants));

        ImageView done = ButterKnife.findById(view, R.id.iv_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check states must be on the models before the host reads allParticipants.
                mapParticipantsToModel();
                activity.mapParticipants(allParticipants, selectedParticipants);
                dismiss();
            }
        });

        ImageView cancel = ButterKnife.findById(view, R.id.iv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel drops the picks made here; only when the host holds no users yet does it
                // receive the fetched list, with null in place of a selection.
                if (activity.allParticipants.isEmpty()) {
                    activity.mapParticipants(allParticipants, null);
                }
                dismiss();
            }
        });

        final RecyclerView participantRecyclerView = ButterKnife.findById(view, R.id.rv_participants);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        participantRecyclerView.setLayoutManager(layoutManager);

        adapter = new ParticipantMultiAdapter(getContext(), allParticipants, modelMap);
        adapter.setOnItemClickListener(this);

        participantRecyclerView.setAdapter(adapter);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context != null) {
            activity = (PlanAnActivity) context;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AppCompatDialog(getContext(), R.style.AppTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_participants, container, false);
        ButterKnife.bind(this, view);

        init(view);

        // The host cache is copied first, and getUsers below runs only if it was empty, so the two
        // sources never both fill the list.
        allParticipants.addAll(activity.allParticipants);

        // A prior selection is restored into both selectedParticipants and modelMap.
        if (!activity.selectedParticipants.isEmpty()) {
            selectedParticipants.addAll(activity.selectedParticipants);
            mapParticpantsToHashMap();
        }

        if (allParticipants.isEmpty()) {
            getUsers();
        }

        return view;
    }

    @Override
    public void onParticipantClick(View view, int position, boolean isChecked) {
        // Keeps the map and the selection list in step with a row's checkbox; unchecking removes
        // the first equal model, and a model not in the list leaves it unchanged.
        UserModel model = adapter.getParticipants().get(position);
        modelMap.put(model, isChecked);
        if (isChecked) {
            selectedParticipants.add(model);
        } else {
            selectedParticipants.remove(model);
        }
    }
}
