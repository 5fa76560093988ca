// Stand-in for material-intro-screen's SlideFragment: one intro slide, plain (image, title, description) or custom.
package agency.tango.materialintroscreen;

import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlideFragment extends Fragment {

    public static SlideFragment createInstance(SlideFragmentBuilder builder) {
        SlideFragment slide = new SlideFragment();
        Bundle args = new Bundle();
        args.putInt("backgroundColor", builder.backgroundColor);
        args.putInt("buttonsColor", builder.buttonsColor);
        args.putInt("image", builder.image);
        args.putString("title", builder.title);
        args.putString("description", builder.description);
        slide.setArguments(args);
        return slide;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(getContext());
        image.setImageResource(getArguments().getInt("image"));
        if (image.getDrawable() instanceof Animatable) {
            ((Animatable) image.getDrawable()).start();
        }
        layout.addView(image);
        for (String text : new String[]{getArguments().getString("title"), getArguments().getString("description")}) {
            TextView view = new TextView(getContext());
            view.setText(text);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(0xFFFFFFFF);
            layout.addView(view);
        }
        return layout;
    }

    /** The background colour resource. */
    public int backgroundColor() {
        return getArguments().getInt("backgroundColor");
    }

    /** The colour resource of the back and next buttons. */
    public int buttonsColor() {
        return getArguments().getInt("buttonsColor");
    }

    /** Whether the slide has permissions to ask for when it cannot move on. */
    public boolean hasAnyPermissionsToGrant() {
        // Always false in this stub; the library's slide reports permissions set on its builder
        // that are not yet granted.
        return false;
    }

    /** Whether permissions the slide needs are still missing: the user cannot move on then. */
    public boolean hasNeededPermissionsToGrant() {
        // Always false here too, so moveOn in this stub holds a slide back only when
        // canMoveFurther is false.
        return false;
    }

    /** Whether the slide lets the user move on. */
    public boolean canMoveFurther() {
        return true;
    }

    /** The message shown when the user cannot move on. */
    public String cantMoveFurtherErrorMessage() {
        return "";
    }

    /** Asks for the slide's permissions. */
    public void askForPermissions() {
    }
}
