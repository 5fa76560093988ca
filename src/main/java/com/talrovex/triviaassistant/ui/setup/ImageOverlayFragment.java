/*
 * Shows an image with a prompt and lets the user mark a region on it, then hands the region back
 * to the host activity. newInstance packs the image URI, the prompt and an optional earlier region
 * into arguments, and onCreate unpacks them. onCreateView gives the earlier region to the region
 * view, starts a BitmapLoaderTask to load the image into it, and wires the done button to
 * DoneOverlayClickListener. The host must implement RegionListener, which receives the region and
 * its scaled bounds when done is pressed.
 */
package com.talrovex.triviaassistant.ui.setup;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talrovex.triviaassistant.R;
import com.talrovex.triviaassistant.region.SelectionRegion;
import com.talrovex.triviaassistant.ui.review.BitmapLoaderTask;
import com.talrovex.triviaassistant.ui.view.RegionSelectionContainerView;

public final class ImageOverlayFragment extends Fragment {

    public interface RegionListener {

        void onRegionSelected(SelectionRegion selectionRegion, Rect referenceFrame);

    }

    /**
     * Argument keys: param1 holds the image URI as a string, param2 the prompt, and param3 the
     * optional earlier region as a Parcelable.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    private String prompt;
    private Uri imageUri;

    /**
     * Package-private so DoneOverlayClickListener can read the selection and reach the listener.
     */
    RegionSelectionContainerView regionView;
    private SelectionRegion previousRegion;
    RegionListener listener;

    public static ImageOverlayFragment newInstance(
            Uri imageUri,
            String prompt,
            @Nullable SelectionRegion previousRegion
    ) {
        ImageOverlayFragment fragment = new ImageOverlayFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, imageUri.toString());
        args.putString(ARG_PARAM2, prompt);
        // The region key is left out when there is no earlier region; onCreate detects this with
        // containsKey and leaves previousRegion null.
        if (previousRegion != null) {
            args.putParcelable(ARG_PARAM3, previousRegion);
        }
        fragment.setArguments(args);
        return fragment;
    }

    public ImageOverlayFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imageUri = Uri.parse(getArguments().getString(ARG_PARAM1));
            prompt = getArguments().getString(ARG_PARAM2);
            if (getArguments().containsKey(ARG_PARAM3)) {
                previousRegion = getArguments().getParcelable(ARG_PARAM3);
            }
        }
    }

    // Builds the fragment's view
    @Override
    public
    @Nullable
    View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_image_overlay, container, false);
        TextView promptText = rootView.findViewById(R.id.tvOverlayPrompt);
        promptText.setText(prompt);

        final Button doneButton = rootView.findViewById(R.id.bDoneWithOverlay);
        doneButton.setOnClickListener(new DoneOverlayClickListener(this));
        // The button starts disabled and is enabled 1500 ms later by a posted task, so taps in the
        // first 1.5 seconds after the view is built do nothing.
        doneButton.setEnabled(false);
        doneButton.postDelayed(
                () -> doneButton.setEnabled(true),
                1500
        );

        regionView = rootView.findViewById(R.id.regionSelectionContainerView);
        // The earlier region is set before the image load starts, and it may be null for a first
        // selection.
        regionView.setPreviousRegion(previousRegion);
        new BitmapLoaderTask(getContext(), regionView).execute(imageUri);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof RegionListener) {
            listener = (RegionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

}
