/*
 * Validates the profile form when save is tapped. Only if both fields pass does it record them
 * with Crashlytics and report them to the host.
 */
package com.talrovex.triviaassistant.ui.setup;

import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.talrovex.triviaassistant.R;
import com.talrovex.triviaassistant.contexts.StringUtils;

final class SaveProfileClickListener implements View.OnClickListener {
    private final CreateProfileFragment fragment;

    SaveProfileClickListener(CreateProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        int numInputAnswers;
        // Non-numeric or empty text throws NumberFormatException, which marks the answer-count
        // field with an error and stops.
        try {
            numInputAnswers = Integer.parseInt(fragment.numAnswersInput.getText().toString());
        } catch (NumberFormatException e) {
            fragment.numAnswersInput.setError(fragment.getString(R.string.number_of_answers_error_msg));
            return;
        }
        // Only 3 or 4 answers are accepted: "4" passes, while "2" or "5" marks the field and
        // stops.
        if (numInputAnswers < 3 || numInputAnswers > 4) {
            fragment.numAnswersInput.setError(fragment.getString(R.string.number_of_answers_error_msg));
            return;
        }

        String inputProfileName = fragment.profileNameInput.getText().toString();
        // The name is rejected when StringUtils reports it empty or when it is exactly "default".
        // The comparison is case-sensitive, so "Default" passes.
        if (StringUtils.isEmpty(inputProfileName)
                || inputProfileName.equals("default")) {
            fragment.profileNameInput.setError(fragment.getString(R.string.profile_name_error_msg));
            return;
        }
        Crashlytics.setString("profile creator.name chosen", inputProfileName);
        Crashlytics.setInt("profile creator.num answers", numInputAnswers);

        fragment.listener.onNumAnswersChosen(numInputAnswers);
        fragment.listener.onProfileNameChosen(inputProfileName);
        fragment.listener.onProfileSaved();
    }
}
