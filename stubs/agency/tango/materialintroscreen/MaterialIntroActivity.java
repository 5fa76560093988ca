// Stand-in for material-intro-screen's MaterialIntroActivity: shows the added slides one at a time with back and next.
package agency.tango.materialintroscreen;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MaterialIntroActivity extends AppCompatActivity {

    /** The slide pager's settings: whether finishing from the last slide fades out. */
    public static final class SwipeableViewPager {
        public boolean alphaExitTransitionEnabled;
    }

    protected final SwipeableViewPager viewPager = new SwipeableViewPager();
    private final List<SlideFragment> slides = new ArrayList<>();
    private int position;
    private LinearLayout root;
    private TextView message;
    private Button back;
    private Button next;

    /**
     * Here slides change only through the back and next buttons built below, unlike the library,
     * whose pager also lets the user swipe between slides.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout container = new FrameLayout(this);
        container.setId(android.R.id.tabcontent);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        message = new TextView(this);
        message.setTextColor(0xFFFFFFFF);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(this);
        back = new Button(this);
        back.setText("Back");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(position - 1);
            }
        });
        next = new Button(this);
        next.setText("Next");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveOn();
            }
        });
        for (Button button : new Button[]{back, next}) {
            button.setTextColor(0xFFFFFFFF);
            buttons.addView(button);
        }
        root.addView(buttons);
        setContentView(root);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        show(0);
    }

    public void addSlide(SlideFragment slide) {
        slides.add(slide);
    }

    private void show(int position) {
        SlideFragment slide = slides.get(position);
        this.position = position;
        root.setBackgroundColor(ContextCompat.getColor(this, slide.backgroundColor()));
        back.setBackgroundColor(ContextCompat.getColor(this, slide.buttonsColor()));
        next.setBackgroundColor(ContextCompat.getColor(this, slide.buttonsColor()));
        back.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        message.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, slide).commitNow();
    }

    private void moveOn() {
        SlideFragment slide = slides.get(position);
        if (slide.hasNeededPermissionsToGrant() || !slide.canMoveFurther()) {
            message.setText(slide.cantMoveFurtherErrorMessage());
            message.setVisibility(View.VISIBLE);
            if (slide.hasAnyPermissionsToGrant()) {
                slide.askForPermissions();
            }
        } else if (position + 1 < slides.size()) {
            show(position + 1);
        } else {
            finish();
            if (viewPager.alphaExitTransitionEnabled) {
                overridePendingTransition(0, android.R.anim.fade_out);
            }
        }
    }
}
