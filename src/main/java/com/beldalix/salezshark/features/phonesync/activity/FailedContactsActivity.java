/*
 * Loads the contacts whose sync status is ERROR from ContactTable through an Rx observable and
 * shows them in a RecyclerView adapter. The adapter's list is also what the clear button writes
 * back. Only the load subscription is kept, so that onDestroy can cancel it and no result is
 * delivered to a destroyed screen.
 */
package com.beldalix.salezshark.features.phonesync.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.database.ContactTable;
import com.beldalix.salezshark.features.base.ValidateBaseActivity;
import com.beldalix.salezshark.features.phonesync.adapter.FailedContactAdapter;
import com.beldalix.salezshark.features.phonesync.model.PhoneContactModel;
import com.beldalix.salezshark.features.shared.views.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Lists the contacts stored with the ERROR sync status. The clear button resets every listed
 * contact to NOT_SYNCED.
 */
public class FailedContactsActivity extends ValidateBaseActivity {
	private FailedContactAdapter adapter;
	/**
	 * Cancelled in onDestroy so a late query result does not touch the adapter of a finished
	 * activity.
	 */
	private Subscription fetchSubscription;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_failed_contacts);
		setToolbar(R.id.toolbar, true, true);
		init();
	}

	@Override
	protected void onDestroy() {
		if (fetchSubscription != null) {
			fetchSubscription.unsubscribe();
		}
		super.onDestroy();
	}

	public void init() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		RecyclerView recyclerView = ButterKnife.findById(this, R.id.rv_failed_contacts);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new DividerItemDecoration(this));
		adapter = new FailedContactAdapter(this);
		recyclerView.setAdapter(adapter);

		Button clearBtn = ButterKnife.findById(this, R.id.btn_clear);
		clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showProgress();
				markErrorContactToNonSynced();
			}
		});
		// The progress shown here is hidden when the query result arrives in fetchFailedContacts.
		showProgress();
		fetchFailedContacts();
	}

	/**
	 * Changes the status on the adapter's own objects before writing them. The screen closes only
	 * after the update observable emits on the main thread.
	 */
	private void markErrorContactToNonSynced() {
		ArrayList<PhoneContactModel> contacts = adapter.getContacts();
		for (PhoneContactModel model : contacts) {
			model.setSyncStatus(PhoneContactModel.SyncStatus.NOT_SYNCED);
		}
		ContactTable.updateContactsObservable(this, contacts)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Integer>() {
					@Override
					public void call(Integer integer) {
						hideProgress();
						finish();
					}
				});
	}

	private void fetchFailedContacts() {
		// The last observeOn delivers results on the main thread, which the adapter update in
		// updateList needs.
		fetchSubscription = ContactTable.getContactsObservable(this, PhoneContactModel.SyncStatus.ERROR)
				.observeOn(Schedulers.computation())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<ArrayList<PhoneContactModel>>() {
					@Override
					public void call(ArrayList<PhoneContactModel> phoneContactModels) {
						hideProgress();
						updateList(phoneContactModels);
					}
				});
	}


	/**
	 * Replaces the whole list shown, rather than merging it with entries already displayed.
	 */
	private void updateList(List<PhoneContactModel> contacts) {
		adapter.replaceAll(contacts);
	}
}
