package com.beldalix.salezshark.features.shared.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;

/**
 * Closing screen whose only button finishes the hosting activity.
 */
public class ThankYouFragment extends Fragment {
    public static final String ARG_SHOW_TEXT = "show_text";

    public ThankYouFragment() {
        // Required empty public constructor
    }
    /**
     * Use this factory method to create a new instance of
     * ThankYouFragment.
     *
     * @param showText : whether to show the text
     * @return A new instance of fragment ThankYouFragment.
     */
    public static ThankYouFragment newInstance(boolean showText) {
        ThankYouFragment fragment = new ThankYouFragment();
        Bundle args = new Bundle();
        // The flag is kept in the arguments so it is still there when the fragment is recreated.
        args.putBoolean(ARG_SHOW_TEXT, showText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_thank_you, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        init(view);
    }

    /**
     * Initialize all the view
     * @param view : root view
     */
    public void init(View view){
        TextView tvText = ButterKnife.findById(view, R.id.tv_text);

        // The text is only ever made visible, never hidden. Without arguments it keeps the layout
        // default, and with arguments but no key the default of true shows it.
        if (getArguments() != null && getArguments().getBoolean(ARG_SHOW_TEXT, true)) {
            tvText.setVisibility(View.VISIBLE);
        }

        TextView tvGotToLead = ButterKnife.findById(view, R.id.tv_goto_lead);
        tvGotToLead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This finishes the whole activity rather than removing just this fragment.
                getActivity().finish();
            }
        });
    }
}
