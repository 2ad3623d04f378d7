/*
 * Shows a list of products taken either from a JSON array passed in the launching intent or from
 * the server for a given module id and module type. onCreate binds the views, init builds the list
 * and its adapter, and then the intent extras decide which source is used; JSON takes precedence
 * when both are present. fetchProducts sends the request asynchronously and routes every outcome
 * back through updateProductList, which is the single place that switches between the list and the
 * "no products" label.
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
import com.beldalix.salezshark.features.shared.adapter.ProductAdapter;
import com.beldalix.salezshark.features.shared.models.ProductModel;
import com.beldalix.salezshark.features.shared.utils.ProductUtils;
import com.beldalix.salezshark.network.RefreshTokenUtils;
import com.beldalix.salezshark.network.RequestController;
import com.beldalix.salezshark.network.request.shared.AssociatedProductRequest;
import com.beldalix.salezshark.network.response.auth.RefreshTokenResponse;
import com.beldalix.salezshark.network.response.shared.product.AssociatedProductResponse;
import com.beldalix.salezshark.network.retrofit.SharedWebServices;
import com.beldalix.salezshark.utils.LogUtils;
import com.beldalix.salezshark.utils.PreferenceUtils;

import retrofit2.Callback;
import retrofit2.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Activity to display associated product, or set of product.
 * User can pass set of product directly from intent
 */
public class ProductsActivity extends BaseActivity {

    /**
     * Intent extra keys; the id is read with getString, so a caller that puts an int instead makes
     * getString return null, parseInt throw, and no request is sent.
     */
    public static final String BUNDLE_KEY_ID = "id";
    public static final String BUNDLE_KEY_MODULE = "type";
    public static final String BUNDLE_KEY_JSON = "json";
    public static final String BUNDLE_KEY_NAME = "name";
    /** Associated product to the entity */
    RecyclerView productRecyclerView;
    /** Label to tell the user if there are no products */
    TextView noProductTextView;

    /**
     * Created in init, so fetchProducts and updateProductList must not run before init.
     */
    private ProductAdapter adapter;

    /**
     * moduleId and moduleType are final so the token-refresh listener can re-run the same fetch
     * with the same values.
     */
    private void fetchProducts(final String moduleId, final String moduleType) {
        int id = -1;
        try {
            // Example: "abc" or null throws NumberFormatException, the exception is logged and id
            // stays -1; "-3" parses but is also rejected below.
            id = Integer.parseInt(moduleId);
        } catch (NumberFormatException e) {
            LogUtils.printStackTrace(e);
        }
        // if not valid module id then just return
        if (id < 0) {
            // The adapter is emptied and no request or progress indicator is started.
            adapter.replaceAll(new ArrayList<>());
            return;
        }

        showProgress();
        AssociatedProductRequest request = new AssociatedProductRequest();
        request.setAssociationId(id);
        request.setAssociatedModule(moduleType);
        request.setUserId(PreferenceUtils.getUserId());
        SharedWebServices service = RequestController.createService(SharedWebServices.class);
        retrofit2.Call<AssociatedProductResponse> call = service.getAssociatedProducts(request);
        call.enqueue(new Callback<AssociatedProductResponse>() {

            // Hides the progress indicator and resets the list to empty, so the empty label shows
            // unless a later update in the same callback supplies products.
            private void hideProgressBar() {
                hideProgress();
                updateProductList(new ArrayList<ProductModel>());
            }

            @Override
            public void onResponse(retrofit2.Call<AssociatedProductResponse> call,
                                   Response<AssociatedProductResponse> response) {
                // When refreshToken returns true for this status code, handling stops here and any
                // follow-up is left to the listener below.
                if (RefreshTokenUtils.refreshToken(response.code(), new RefreshTokenUtils.OnRefreshListener() {
                    @Override
                    public void done(RefreshTokenResponse refreshTokenResponse) {
                        hideProgressBar();
                        if (refreshTokenResponse != null && refreshTokenResponse.isSuccess()) {
                            // A successful refresh repeats the whole fetch with the same module id
                            // and type.
                            fetchProducts(moduleId, moduleType);
                        } else {
                            // A failed refresh sends the user to sign-in with the activity stack
                            // cleared.
                            startActivityClearTop(SignInEmailActivity.class);
                            showToast(getString(R.string.error_someone_logged));
                        }
                    }
                })) {

                    return;
                }
                // Runs before the body is checked, so a null body or a result that is not a
                // success still ends with an empty list and the empty label.
                hideProgressBar();

                AssociatedProductResponse associatedProductResponse = response.body();

                if (associatedProductResponse != null && associatedProductResponse.isSuccess()) {
                    // A null or zero-size product list takes the same empty path as a body that is
                    // not a success.
                    if (associatedProductResponse.getProducts() != null &&
                            associatedProductResponse.getProducts().size() > 0) {
                        updateProductList(ProductUtils.convertToProductModel(associatedProductResponse.getProducts()));
                    } else {
                        updateProductList(new ArrayList<ProductModel>());
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<AssociatedProductResponse> call, Throwable t) {
                // Network or conversion failures show no message; the user only sees the empty
                // label.
                hideProgressBar();
            }
        });
    }

    private void hideEmptyProducts() {
        productRecyclerView.setVisibility(View.VISIBLE);
        noProductTextView.setVisibility(View.GONE);
    }

    private void init() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        productRecyclerView.setLayoutManager(layoutManager);

        adapter = new ProductAdapter(this, 0);

        productRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new ProductAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ProductAdapter adapter, int position) {

            }
        });

    }

    private void showEmptyProducts() {
        productRecyclerView.setVisibility(View.GONE);
        noProductTextView.setVisibility(View.VISIBLE);
    }

    /**
     * A null list, e.g. what Gson returns for a null JSON extra, leaves both the adapter and the
     * views untouched.
     */
    private void updateProductList(ArrayList<ProductModel> productData) {
        if (productData == null) {
            return;
        }

        adapter.replaceAll(productData);
        adapter.notifyDataSetChanged();

        // The choice uses the adapter's count after replacement rather than productData's size.
        if (adapter.getItemCount() == 0) {
            showEmptyProducts();
        } else {
            hideEmptyProducts();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);
        setToolbar(R.id.toolbar, true, true);
        // Clears the title first so that, without a name extra, no default title is shown.
        setTitleBar("");
        // Must run before init because it assigns productRecyclerView and noProductTextView, which
        // init uses.
        ButterKnife.bind(this);

        init();
        Bundle arg = getIntent().getExtras();
        if (arg != null && arg.containsKey(BUNDLE_KEY_NAME)) {
            setTitleBar(arg.getString(BUNDLE_KEY_NAME));
        }
        if (arg != null && arg.containsKey(BUNDLE_KEY_JSON)) {
            String productJson = arg.getString(BUNDLE_KEY_JSON);
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the ArrayList<ProductModel> type at runtime,
            // so Gson builds ProductModel elements instead of generic maps.
            Type type = new com.google.gson.reflect.TypeToken<ArrayList<ProductModel>>() {
            }.getType();
            ArrayList<ProductModel> products = gson.fromJson(productJson, type);
            updateProductList(products);
        } else if (arg != null && arg.containsKey(BUNDLE_KEY_ID) && arg.containsKey(BUNDLE_KEY_MODULE)) {
            String moduleId = arg.getString(BUNDLE_KEY_ID);
            String moduleType = arg.getString(BUNDLE_KEY_MODULE);
            fetchProducts(moduleId, moduleType);
        }
    }
}
