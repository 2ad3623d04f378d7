/*
 * Lists the orders for one record. The orders come either from a JSON array passed in the intent
 * or from asking the shared web service for orders associated with an id and module. Both paths
 * end in updateOrderList, which replaces the adapter contents and switches between the list and
 * the no-orders text. The JSON extra wins when both are present. Service calls follow the
 * RefreshTokenUtils pattern: a refreshed session repeats fetchOrders, and a failed refresh sends
 * the user to email sign-in.
 */
package com.beldalix.salezshark.features.shared.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.BaseActivity;
import com.beldalix.salezshark.features.shared.adapter.OrderAdapter;
import com.beldalix.salezshark.features.shared.models.OrderModel;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.shared.AssociatedOrderRequest;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.shared.order.AssociatedOrderResponse;
import com.beldalix.salezshark.network.response.shared.order.WrapperOrderModel;
import com.beldalix.salezshark.network.retrofit.SharedWebServices;
import com.beldalix.salezshark.utils.LogUtils;
import com.beldalix.salezshark.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OrdersActivity extends BaseActivity {
	public static final String BUNDLE_KEY_NAME = "name";
	public static final String BUNDLE_KEY_ID = "id";
	/**
	 * The module is read from the extra named "type", not "module".
	 */
	public static final String BUNDLE_KEY_MODULE = "type";
	public static final String BUNDLE_KEY_JSON = "json";

	RecyclerView orderRecyclerView;
	TextView noOrderTextView;

	private OrderAdapter adapter;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orders);
		setToolbar(R.id.toolbar, true, true);
		setTitleBar("");

		ButterKnife.bind(this);

		// The adapter must exist before the extras are read, because both loading paths write into
		// it.
		init();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey(BUNDLE_KEY_NAME)) {
			setTitleBar(bundle.getString(BUNDLE_KEY_NAME));
		}
		if (bundle != null && bundle.containsKey(BUNDLE_KEY_JSON)) {
			String json = bundle.getString(BUNDLE_KEY_JSON);
			// The TypeToken keeps the generic element type, so Gson builds OrderModel objects
			// rather than plain maps.
			Type type = new com.google.gson.reflect.TypeToken<ArrayList<OrderModel>>() {}.getType();
			// A null JSON string makes Gson return null, and updateOrderList then leaves the list
			// unchanged.
			updateOrderList(new Gson().fromJson(json, type));
		} else if (bundle != null && bundle.containsKey(BUNDLE_KEY_ID) && bundle.containsKey(BUNDLE_KEY_MODULE)) {
			String id = bundle.getString(BUNDLE_KEY_ID);
			String module = bundle.getString(BUNDLE_KEY_MODULE);
			fetchOrders(id, module);
		}
	}

	private void init() {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		orderRecyclerView.setLayoutManager(linearLayoutManager);
		adapter = new OrderAdapter(this, -1);
		orderRecyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new OrderAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(OrderAdapter adapter, int position) {

			}
		});
	}

	private void fetchOrders(String id, String module) {
		// A non-numeric id leaves -1, so "abc" and negative ids such as "-3" both take the early
		// exit below.
		int associationId = -1;
		try {
			associationId = Integer.parseInt(id);
		} catch (NumberFormatException e) {
			LogUtils.printStackTrace(e);
		}

		if (associationId < 0) {
			// This exit happens before any progress is shown or request sent; only the adapter
			// contents are emptied.
			adapter.replaceAll(new ArrayList<OrderModel>());
			return;
		}
		showProgress();

		AssociatedOrderRequest request = new AssociatedOrderRequest();
		request.setAssociationId(associationId);
		request.setAssociatedModule(module);
		request.setUserId(PreferenceUtils.getUserId());
		SharedWebServices webServices = RequestController.createService(SharedWebServices.class);
		webServices.getAssociatedOrders(request).enqueue(new Callback<AssociatedOrderResponse>() {
			// Every callback path calls this helper. It hides progress and also sets an empty
			// list, which shows the no-orders text until a result replaces it.
			private void hideProgressBar() {
				hideProgress();
				updateOrderList(new ArrayList<OrderModel>());
			}

			@Override
			public void onResponse(Call<AssociatedOrderResponse> call, Response<AssociatedOrderResponse> response) {
				if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
					@Override
					public void done(RefreshTokenResponse refreshTokenResponse) {
						hideProgressBar();
						if (refreshTokenResponse == null || !refreshTokenResponse.isSuccess()) {
							startActivityClearTop(SignInEmailActivity.class);
							showToast(getString(R.string.error_someone_logged));
						} else {
							// The retry reuses the same id and module strings, so the parse and
							// request are rebuilt from scratch.
							fetchOrders(id, module);
						}
					}
				})) {
					return;
				}

				// On a normal response, the list is emptied first and refilled below only when the
				// body reports success.
				hideProgressBar();
				AssociatedOrderResponse orderResponse = response.body();

				// A null or unsuccessful body leaves the empty state set by hideProgressBar in
				// place.
				if (orderResponse != null && orderResponse.isSuccess()) {
					// An empty orders list is handled like missing data and ends in the no-orders
					// text.
					if (orderResponse.getData() != null && orderResponse.getData().getOrders().size() > 0) {
						updateOrderList(convertToOrderModel(orderResponse.getData().getOrders()));
					} else {
						updateOrderList(new ArrayList<OrderModel>());
					}
				}
			}

			@Override
			public void onFailure(Call<AssociatedOrderResponse> call, Throwable t) {
				hideProgressBar();
			}
		});
	}

	private void updateOrderList(ArrayList<OrderModel> orderModels) {
		// A null list is ignored, keeping whatever the adapter already shows.
		if (orderModels == null)
			return;
		adapter.replaceAll(orderModels);
		adapter.notifyDataSetChanged();
		// Visibility follows the adapter's count after replacement; for example, 3 orders show the
		// list, and 0 orders show the no-orders text.
		if (adapter.getItemCount() == 0) {
			showEmptyOrders();
		} else {
			hideEmptyOrders();
		}
	}

	/**
	 * Produces one order model per wrapper, in wrapper order. Each model is taken from the
	 * wrapper's products and given the wrapper's permission.
	 */
	private ArrayList<OrderModel> convertToOrderModel(List<WrapperOrderModel> wrapperOrderModelList) {
		ArrayList<OrderModel> orderModels = new ArrayList<>();
		for (WrapperOrderModel wrapperOrderModel : wrapperOrderModelList) {
			OrderModel orderModel = wrapperOrderModel.getProducts();
			orderModel.setPermission(wrapperOrderModel.getPermission());
			orderModels.add(orderModel);
		}
		return orderModels;
	}

	private void hideEmptyOrders() {
		orderRecyclerView.setVisibility(View.VISIBLE);
		noOrderTextView.setVisibility(View.GONE);
	}

	private void showEmptyOrders() {
		orderRecyclerView.setVisibility(View.GONE);
		noOrderTextView.setVisibility(View.VISIBLE);
	}
}
