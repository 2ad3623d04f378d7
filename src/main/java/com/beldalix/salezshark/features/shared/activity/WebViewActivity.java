/*
 * Full-screen viewer that renders an HTML string passed in the intent and closes from a button.
 */
package com.beldalix.salezshark.features.shared.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.base.BaseActivity;

public class WebViewActivity extends BaseActivity {

    public static final String ARGS_WEB_VIEW_NOTES = "web_view_notes";

    /**
     * Without the ARGS_WEB_VIEW_NOTES extra the WebView stays empty.
     */
    public void init() {
        WebView notesWebView = findViewById(R.id.web_view_notes);

        ImageButton closeButton = findViewById(R.id.imgBtn_close);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Bundle bundle = getIntent().getExtras();

        if (bundle.containsKey(ARGS_WEB_VIEW_NOTES)) {
            String mime = "text/html; charset=UTF-8";
            // The HTML is passed as content, not a URL; the charset in the MIME type says how to
            // decode it, and a null encoding means it is not treated as base64.
            notesWebView.loadData(bundle.getString(ARGS_WEB_VIEW_NOTES), mime, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_view);

        // init runs after setContentView because its view lookups need the layout.
        init();
    }
}
