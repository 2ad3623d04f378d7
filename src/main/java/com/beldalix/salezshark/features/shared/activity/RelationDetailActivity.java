package com.beldalix.salezshark.features.shared.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.beldalix.salezshark.R;

public class RelationDetailActivity extends AppCompatActivity {

    /**
     * userId param key of the user object to get the relation details
     */
    public static final String BUNDLE_KEY_USER_ID = "userId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set. The userId extra is not read here.
        setContentView(R.layout.activity_relation_detail);
    }
}
