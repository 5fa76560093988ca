// Stand-in for the app-rating dialog library's dialog: title, description, stars with labels, comment box, three buttons.
package com.stepstone.apprating;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatRatingBar;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.stepstone.apprating.listener.RatingDialogListener;

public class AppRatingDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AppRatingDialog.Builder.Data data = (AppRatingDialog.Builder.Data) getArguments().getSerializable("data");
        int pad = (int) (20 * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad / 2, pad, 0);

        TextView description = new TextView(getContext());
        description.setText(data.description.text);
        content.addView(description);

        final RatingBar stars = new AppCompatRatingBar(getContext());
        stars.setNumStars(data.numberOfStars);
        stars.setStepSize(1);
        LinearLayout.LayoutParams starsParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        starsParams.gravity = Gravity.CENTER_HORIZONTAL;
        content.addView(stars, starsParams);

        final TextView label = new TextView(getContext());
        label.setGravity(Gravity.CENTER_HORIZONTAL);
        content.addView(label);
        stars.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                int index = (int) rating - 1;
                label.setText(index >= 0 && index < data.noteDescriptions.size() ? data.noteDescriptions.get(index) : "");
            }
        });
        stars.setRating(data.defaultRating);

        final EditText comment = new EditText(getContext());
        comment.setHint(data.hint.text);
        comment.setVisibility(data.commentInputEnabled ? View.VISIBLE : View.GONE);
        content.addView(comment);

        setCancelable(data.cancelable);
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(data.title.text)
                .setView(content)
                .setPositiveButton(data.positiveButtonText.text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener().onPositiveButtonClicked((int) stars.getRating(), comment.getText().toString());
                    }
                })
                .setNegativeButton(data.negativeButtonText.text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener().onNegativeButtonClicked();
                    }
                })
                .setNeutralButton(data.neutralButtonText.text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener().onNeutralButtonClicked();
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(data.canceledOnTouchOutside);
        dialog.getWindow().setWindowAnimations(data.windowAnimationResId);
        return dialog;
    }

    /** The target fragment if it listens, else the host activity. */
    private RatingDialogListener listener() {
        if (getTargetFragment() instanceof RatingDialogListener) {
            return (RatingDialogListener) getTargetFragment();
        }
        return (RatingDialogListener) getActivity();
    }
}
