// Stand-in for the app-rating dialog library's AppRatingDialog: what a rating dialog will show and for whom.
package com.stepstone.apprating;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Has no show method, unlike the library's AppRatingDialog, which shows the dialog fragment.
 */
public final class AppRatingDialog {
    /** The fragment to report to, and its request code; none when the activity hosts the listener. */
    public Fragment fragment;
    public int requestCode;
    public final FragmentActivity fragmentActivity;
    public final Builder.Data data;

    public AppRatingDialog(FragmentActivity activity, Builder.Data data) {
        this.fragmentActivity = activity;
        this.data = data;
    }

    /**
     * Exposes Data with no setters or create method, unlike the library's Builder.
     */
    public static final class Builder {
        public final Data data = new Data();

        /** The dialog's settings, handed to AppRatingDialogFragment in its arguments. */
        public static final class Data implements Serializable {
            /** Number of stars, and the stars selected at first. */
            public int numberOfStars = 5;
            public int defaultRating;
            /** Texts of the submit, cancel and "later" buttons. */
            public final StringValue positiveButtonText = new StringValue();
            public final StringValue negativeButtonText = new StringValue();
            public final StringValue neutralButtonText = new StringValue();
            /** Title, description and the comment box's hint. */
            public final StringValue title = new StringValue();
            public final StringValue description = new StringValue();
            public final StringValue hint = new StringValue();
            /** Whether the comment box shows. */
            public boolean commentInputEnabled;
            /** Window animation style of the dialog. */
            public int windowAnimationResId;
            /** One label per star. */
            public ArrayList<String> noteDescriptions = new ArrayList<>();
            /** Whether the back key, and a touch outside, close the dialog. */
            public boolean cancelable;
            public boolean canceledOnTouchOutside;
        }
    }
}
