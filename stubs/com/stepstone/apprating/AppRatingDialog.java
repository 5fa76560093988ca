// Stand-in for the app-rating dialog library's AppRatingDialog: what a rating dialog will show and for whom.
package com.stepstone.apprating;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.io.Serializable;
import java.util.ArrayList;

public final class AppRatingDialog {
    /** The fragment to report to, and its request code; none when the activity hosts the listener. */
    public Fragment a;
    public int b;
    public final FragmentActivity c;
    public final Builder.a_4 d;

    public AppRatingDialog(FragmentActivity activity, Builder.a_4 data, byte unused) {
        this.c = activity;
        this.d = data;
    }

    public static final class Builder {
        public final a_4 a = new a_4();

        /** The dialog's settings, handed to AppRatingDialogFragment in its arguments. */
        public static final class a_4 implements Serializable {
            /** Number of stars, and the stars selected at first. */
            public int a = 5;
            public int b;
            /** Texts of the submit, cancel and "later" buttons. */
            public final StringValue c = new StringValue();
            public final StringValue d = new StringValue();
            public final StringValue e_4 = new StringValue();
            /** Title, description and the comment box's hint. */
            public final StringValue f = new StringValue();
            public final StringValue g = new StringValue();
            public final StringValue i = new StringValue();
            /** Whether the comment box shows. */
            public boolean j;
            /** Window animation style of the dialog. */
            public int r;
            /** One label per star. */
            public ArrayList<String> s = new ArrayList<>();
            /** Whether the back key, and a touch outside, close the dialog. */
            public boolean t;
            public boolean u;
        }
    }
}
