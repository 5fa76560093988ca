// Stand-in for the app-rating dialog library's listener, which the dialog's host implements.
package com.stepstone.apprating.listener;

public interface RatingDialogListener {
    /** The submit button: the chosen number of stars and the comment typed. */
    void onPositiveButtonClicked(int rating, String comment);

    /** The cancel button. */
    void onNegativeButtonClicked();

    /** The "later" button. */
    void onNeutralButtonClicked();
}
