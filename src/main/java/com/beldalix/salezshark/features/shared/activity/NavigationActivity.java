/*
 * Shows one lead's name, designation, company and avatar next to a map marker at the lead's
 * coordinates. A button hands those coordinates to the Google Maps app for navigation. All values
 * come from intent extras read in onCreate, and when there are no extras, init never runs. The map
 * is configured once in onMapReady, guarded by the map field; onResume requests it again only
 * while that field is still null.
 */
package com.beldalix.salezshark.features.shared.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.base.BaseActivity;
import com.beldalix.salezshark.features.shared.utils.CommonUtils;
import com.beldalix.salezshark.features.shared.views.CircleImageView;
import com.beldalix.salezshark.utils.ImageLoaderUtils;

public class NavigationActivity extends BaseActivity implements OnMapReadyCallback {
	/**
	 * Extra keys callers must use. Latitude and longitude are read as doubles, and the rest as
	 * strings.
	 */
	public static final String BUNDLE_KEY_NAME = "name";
	public static final String BUNDLE_KEY_DESIGNATION = "designation";
	public static final String BUNDLE_KEY_COMPANY = "company";
	public static final String BUNDLE_KEY_AVATAR = "avatar";
	public static final String BUNDLE_KEY_LAT = "latitude";
	public static final String BUNDLE_KEY_LNG = "longitude";

	CircleImageView avatarImageView;
	TextView leadNameTextView;
	TextView leadDesignationTextView;
	TextView leadCompanyTextView;
	TextView startNavigation;

	private SupportMapFragment supportMapFragment;
	private GoogleMap map;

	private String name;
	private String designation;
	private String company;
	private String avatar;
	private double lat;
	private double lng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation);
		setToolbar(R.id.toolbar, true, false);
		setTitleBar("");

		// Binding must follow setContentView, because the lookups search the window's views, and
		// it must precede init, which uses the bound fields.
		ButterKnife.bind(this);

		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			name = bundle.getString(BUNDLE_KEY_NAME);
			designation = bundle.getString(BUNDLE_KEY_DESIGNATION);
			company = bundle.getString(BUNDLE_KEY_COMPANY);
			avatar = bundle.getString(BUNDLE_KEY_AVATAR);
			// A missing coordinate defaults to 0, so an intent without coordinates places the
			// marker at latitude 0, longitude 0.
			lat = bundle.getDouble(BUNDLE_KEY_LAT, 0);
			lng = bundle.getDouble(BUNDLE_KEY_LNG, 0);
			init();
		}
	}

	private void init() {
		supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.lead_map_path);
		supportMapFragment.getMapAsync(this);
		populateData(name, designation, company, avatar);

		startNavigation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The doubles are concatenated into the URI as is; for example, lat 12.5 and lng
				// 77.25 give google.navigation:q=12.5,77.25.
				Uri gmmIntentUri = Uri.parse("google.navigation:q=" + lat + "," + lng);

				Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
				// Setting the package makes the intent go only to the Google Maps app, not to any
				// other viewer of the URI.
				mapIntent.setPackage("com.google.android.apps.maps");

				startActivity(mapIntent);
			}
		});
	}

	private void populateData(String leadname, String leadDesignation, String leadCompany, String imageUrl) {
		leadNameTextView.setText(leadname);
		leadDesignationTextView.setText(leadDesignation);
		leadCompanyTextView.setText(leadCompany);
		// A 56 by 56 text drawable made from the lead's name is passed to the image loader
		// together with the avatar URL.
		com.amulyakhare.textdrawable.TextDrawable drawable = CommonUtils.generateTextDrawable(leadname, 56, 56);
		ImageLoaderUtils.loadImage(this, imageUrl, avatarImageView, drawable);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Later callbacks return here, so the marker and camera setup happen once even if onResume
		// requests the map again.
		if (map != null)
			return;
		map = googleMap;
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		map.setTrafficEnabled(false);
		map.setBuildingsEnabled(false);
		map.getUiSettings().setZoomControlsEnabled(true);

		LatLng loc = new LatLng(lat, lng);

		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(loc);
		map.addMarker(markerOptions);
		// A plain move to the location is followed at once by a second animation to the same
		// target, with zoom 14, a 30 degree bearing and a 45 degree tilt.
		map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(loc));
		CameraPosition.Builder positionBuilder = new CameraPosition.Builder();
		positionBuilder.target(loc);
		positionBuilder.zoom(14.0F);
		positionBuilder.bearing(30.0F);
		positionBuilder.tilt(45.0F);
		map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(positionBuilder.build()));
	}

	/**
	 * Called from the close icon's click binding.
	 */
	public void onClose() {
		onBackPressed();
	}

	private void showMap() {
		if (map == null)
			supportMapFragment.getMapAsync(this);
	}

	@Override
	protected void onResume() {
		// This runs before super.onResume and asks for the map only while no callback has stored
		// one yet.
		showMap();
		super.onResume();
	}
}
