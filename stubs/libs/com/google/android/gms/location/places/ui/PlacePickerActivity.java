// Stand-in for the picker screen of Google Places' PlacePicker (play-services-places; not served).
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A text field (id android:id/edit) for the place and a button (android:id/button1) that returns
 * it. Typed "name" alone places it at the centre of the bounds the picker was opened with (0,0
 * without bounds); "name; latitude, longitude" gives its own position.
 */
public class PlacePickerActivity extends Activity {
    private EditText placeText;
    private LatLng center = new LatLng(0, 0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.hasExtra(PlacePicker.EXTRA_BOUNDS_SOUTH)) {
            LatLngBounds bounds = new LatLngBounds(
                    new LatLng(intent.getDoubleExtra(PlacePicker.EXTRA_BOUNDS_SOUTH, 0),
                            intent.getDoubleExtra(PlacePicker.EXTRA_BOUNDS_WEST, 0)),
                    new LatLng(intent.getDoubleExtra(PlacePicker.EXTRA_BOUNDS_NORTH, 0),
                            intent.getDoubleExtra(PlacePicker.EXTRA_BOUNDS_EAST, 0)));
            center = bounds.getCenter();
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setText("Select a location");
        layout.addView(title);

        placeText = new EditText(this);
        placeText.setId(android.R.id.edit);
        placeText.setHint("Place name");
        layout.addView(placeText);

        Button select = new Button(this);
        select.setId(android.R.id.button1);
        select.setText("Select this location");
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnPlace(placeText.getText().toString());
            }
        });
        layout.addView(select);
        setContentView(layout);
    }

    private void returnPlace(String typed) {
        String text = typed.trim();
        if (TextUtils.isEmpty(text)) {
            placeText.setError("Type a place");
            return;
        }
        String name = text;
        LatLng position = center;
        int split = text.lastIndexOf(';');
        if (split > 0) {
            String[] parts = text.substring(split + 1).split(",");
            if (parts.length == 2) {
                try {
                    position = new LatLng(Double.parseDouble(parts[0].trim()),
                            Double.parseDouble(parts[1].trim()));
                    name = text.substring(0, split).trim();
                } catch (NumberFormatException e) {
                    position = center;
                }
            }
        }
        // No website extra is put here, so getPlace gives a null website for every picked place,
        // unlike the library's places, which carry one when the Places service knows it.
        Intent data = new Intent();
        data.putExtra(PlacePicker.EXTRA_NAME, name);
        data.putExtra(PlacePicker.EXTRA_LATITUDE, position.latitude);
        data.putExtra(PlacePicker.EXTRA_LONGITUDE, position.longitude);
        setResult(RESULT_OK, data);
        finish();
    }
}
