/*
 * Collects a profile name and an answer count from two text fields and, through
 * SaveProfileClickListener, reports them to the host activity via ProfileListener. The host must
 * implement ProfileListener, or attaching throws. The listener reference is held only between
 * onAttach and onDetach. The click listener reads this fragment's package-private fields directly,
 * so those fields are set only once onCreateView has run.
 */
package com.talrovex.triviaassistant.ui.setup;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talrovex.triviaassistant.R;
import com.talrovex.triviaassistant.util.LogTags;

public class CreateProfileFragment extends Fragment {
    /**
     * Implemented by the host activity. SaveProfileClickListener calls these in order: answer
     * count, then name, then saved.
     */
    public interface ProfileListener {

        void onProfileNameChosen(String name);

        void onNumAnswersChosen(int numAnswers);

        void onProfileSaved();

    }

    private static final String TAG = LogTags.tagFor(CreateProfileFragment.class);

    /**
     * Package-private so SaveProfileClickListener can read these inputs and flag errors on them.
     */
    EditText numAnswersInput;
    EditText profileNameInput;
    ProfileListener listener;

    public CreateProfileFragment() {
        // Required empty public constructor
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
        View view = inflater.inflate(R.layout.fragment_choose_image, container, false);
        view.findViewById(R.id.bChooseImage).setOnClickListener(new SaveProfileClickListener(this));
        numAnswersInput = view.findViewById(R.id.etNumAnswers);
        profileNameInput = view.findViewById(R.id.etProfileName);
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ProfileListener) {
            listener = (ProfileListener) context;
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
