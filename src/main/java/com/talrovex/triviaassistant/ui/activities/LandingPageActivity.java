/*
 * Hosts the app's main screen, where one container switches between cached main, store and
 * settings fragments through showPage, pushing each switch onto the back stack. A floating button
 * and the shared AssistantService.RUNNING flag drive an animated play/pause icon. On creation,
 * when the tutorial flag is set, it asks for storage and overlay permissions. Those results, plus
 * the screen capture consent, return through request codes 271, 2710 and 100. On start it acts on
 * notification actions and dynamic links. showReviewPrompt builds a rating dialog whose buttons
 * reach the three RatingDialogListener callbacks, which record the outcome and defer the next
 * prompt through ReviewManager.
 */
package com.talrovex.triviaassistant.ui.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.graphics.drawable.AnimatedVectorDrawableCompat;
import android.support.transition.Fade;
import android.support.transition.Slide;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.talrovex.triviaassistant.AssistantService;
import com.talrovex.triviaassistant.R;
import com.talrovex.triviaassistant.analytics.Analytics;
import com.talrovex.triviaassistant.contexts.StringUtils;
import com.talrovex.triviaassistant.auth.AuthManager;
import com.talrovex.triviaassistant.data.dynamiclink.DynamicLinkHandler;
import com.talrovex.triviaassistant.data.TokenCountListener;
import com.talrovex.triviaassistant.data.UserDataManager;
import com.talrovex.triviaassistant.data.firestore.FirestoreField;
import com.talrovex.triviaassistant.scoring.support.StopWords;
import com.talrovex.triviaassistant.util.DebugFlags;
import com.talrovex.triviaassistant.util.LogTags;
import com.talrovex.triviaassistant.ui.capture.ScreenCapture;
import com.talrovex.triviaassistant.ui.fragments.MainFragment;
import com.talrovex.triviaassistant.ui.fragments.SettingsFragment;
import com.talrovex.triviaassistant.ui.store.StoreFragment;
import com.talrovex.triviaassistant.ui.review.ReviewAcceptListener;
import com.talrovex.triviaassistant.ui.review.ReviewManager;
import com.talrovex.triviaassistant.ui.review.ReviewRejectListener;
import com.stepstone.apprating.AppRatingDialog;
import com.stepstone.apprating.AppRatingDialogFragment;
import com.stepstone.apprating.listener.RatingDialogListener;
import com.google.common.base.Preconditions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LandingPageActivity extends AppCompatActivity implements RatingDialogListener {

    private static final String logTag = LogTags.tagFor(LandingPageActivity.class);
    /**
     * Holds at most one fragment per Page, created on first request in showPage and reused on
     * later visits. The map belongs to this activity instance, so a recreated activity starts with
     * it empty.
     */
    private final Map<Page, Fragment> fragments = new HashMap<>();
    ScreenCapture screenCapture;
    Intent serviceIntent;
    private FloatingActionButton fab;
    private SharedPreferences prefs;
    /**
     * Created in onCreate, registered with UserDataManager in onResume and removed in onPause, so
     * it only gets updates while the activity is in the foreground.
     */
    private TokenCountListener dataListener;

    /**
     * Flips the static RUNNING value that every caller shares. The listener set in onCreate is
     * attached to that same object, so a toggle can reach the current activity.
     */
    static final void toggleAssistant() {
        AssistantService.RUNNING.setValue(!AssistantService.RUNNING.value);
    }

    /**
     * Shows the rating dialog when SystemClock.elapsedRealtime() is past "last.show.time" and
     * extras is non-empty. The stored time must be on the elapsed realtime clock. Its default of -1
     * lets the first check pass.
     */
    static final void showReviewPrompt(FragmentActivity activity) {
        // Any exception from the checks or from building the dialog, including a failed
        // Preconditions check, lands in the empty catch at the end, and the prompt is just not
        // shown.
        ReviewManager manager = ReviewManager.getInstance();
        try {
            if (SystemClock.elapsedRealtime() > manager.prefs.getLong("last.show.time", -1L)
                    && !Collections
                    .unmodifiableMap(UserDataManager.getInstance().extras)
                    .isEmpty()) {

                // Any one usage signal is enough. For example, 2 searches, no purchase, 1 failed
                // search and an "app.launches" of 10 passes on the launch count alone. An unset
                // launch count reads as 1.
                boolean enoughUses =
                        ReviewManager.getSearchCount() >= 5
                                || ReviewManager.hasBoughtTokens()
                                || ReviewManager.getFailedSearchCount() >= 5
                                || manager.prefs.getInt("app.launches", 1) >= 10;

                if (enoughUses) {
                    AppRatingDialog.Builder builder = new AppRatingDialog.Builder();

                    String positiveText = manager.appContext.getString(R.string.review_submit);
                    // Each label must be non-empty. An empty string resource throws
                    // IllegalArgumentException, which the outer catch absorbs.
                    Preconditions.checkArgument(!TextUtils.isEmpty(positiveText), "text cannot be empty",
                            new Object[0]);
                    builder.data.positiveButtonText.setText(positiveText);

                    String negativeText = manager.appContext.getString(R.string.review_cancel);
                    Preconditions.checkArgument(!TextUtils.isEmpty(negativeText), "text cannot be empty",
                            new Object[0]);
                    builder.data.negativeButtonText.setText(negativeText);

                    String neutralText = manager.appContext.getString(R.string.review_do_it_later);
                    Preconditions.checkArgument(!TextUtils.isEmpty(neutralText), "text cannot be empty",
                            new Object[0]);
                    builder.data.neutralButtonText.setText(neutralText);

                    // Five labels for the star levels. The checks below require between one and
                    // six entries.
                    List<String> noteDescriptions = Arrays.asList(
                            "Terrible",
                            "Bad",
                            "Okay",
                            "Very Good",
                            "Excellent");
                    Preconditions.checkNotNull(noteDescriptions, "list cannot be null", new Object[0]);
                    Preconditions.checkArgument(!noteDescriptions.isEmpty(), "list cannot be empty",
                            new Object[0]);
                    Preconditions.checkArgument(noteDescriptions.size() <= 6,
                            "size of the list can be maximally 6", new Object[0]);
                    builder.data.noteDescriptions = new ArrayList<>(noteDescriptions);

                    // The default of 3 stars is only accepted when the dialog offers at least 3
                    // stars.
                    Preconditions.checkArgument(3 <= builder.data.numberOfStars,
                            "default rating value should be between 0 and " + builder.data.numberOfStars, new Object[0]);
                    builder.data.defaultRating = 3;

                    Preconditions.checkArgument(!TextUtils.isEmpty("How do you feel about Trivia Assistant?"),
                            "title cannot be empty", new Object[0]);
                    builder.data.title.setText("How do you feel about Trivia Assistant?");

                    Preconditions.checkArgument(!TextUtils.isEmpty("Your suggestions are valued. I read each one!"),
                            "description cannot be empty", new Object[0]);
                    builder.data.description.setText("Your suggestions are valued. I read each one!");

                    builder.data.commentInputEnabled = true;

                    Preconditions.checkArgument(!TextUtils.isEmpty("(Optional) Write your comment here..."),
                            "hint cannot be empty", new Object[0]);
                    builder.data.hint.setText("(Optional) Write your comment here...");

                    builder.data.windowAnimationResId = R.style.AppReviewAnimation;
                    // The dialog cannot be dismissed by back or by an outside touch, so it closes
                    // through one of its three buttons, each of which has a callback below.
                    builder.data.cancelable = false;
                    builder.data.canceledOnTouchOutside = false;

                    Preconditions.checkNotNull(activity, "FragmentActivity cannot be null", new Object[0]);
                    AppRatingDialog dialog = new AppRatingDialog(activity, builder.data);

                    AppRatingDialog.Builder.Data data = dialog.data;
                    AppRatingDialogFragment dialogFragment = new AppRatingDialogFragment();
                    Bundle arguments = new Bundle();
                    // The dialog settings travel in the fragment's argument bundle under "data",
                    // so they go with the fragment instead of living in this method.
                    arguments.putSerializable("data", (Serializable) data);
                    dialogFragment.setArguments(arguments);
                    Fragment targetFragment = dialog.fragment;
                    if (targetFragment != null) {
                        dialogFragment.setTargetFragment(targetFragment, dialog.requestCode);
                    }
                    dialogFragment.show(dialog.fragmentActivity.getSupportFragmentManager(), "");

                    // The next prompt is deferred as soon as the dialog is shown, before the user
                    // presses any button. The button callbacks then set their own deferral.
                    manager.deferPrompt(ReviewManager.eighteenHoursMillis);
                    Analytics.logEvent("review_prompt_shown");
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_landing_page);
        // The same file that IntroActivity writes its tutorial flag into.
        prefs = getSharedPreferences("first_time_huh", Context.MODE_PRIVATE);

        if (DebugFlags.isRooted()) {
            finish();
        }

        serviceIntent = new Intent(this, AssistantService.class);

        // Defaults to false, so before the tutorial has started no permission request is made
        // here.
        if (prefs.getBoolean("is_first_time_overlay.2", false)) {
            requestOverlayPermission();
        }

        // The first call finds currentFragment null, so the main page appears without a
        // transition. A recreated activity gets its pages back from the saved back stack.
        if (savedInstanceState == null) {
            showPage(Page.MAIN);
        }

        fab = findViewById(R.id.fabOverAppBar);
        fab.setOnClickListener(LandingClickListener.INSTANCE);
        // RUNNING keeps a single listener field, so each new activity instance replaces the one
        // from the previous instance.
        AssistantService.RUNNING.listener = new ServiceToggleListener(this);
        screenCapture = new ScreenCapture(this);
        dataListener = new LandingCallback(this);
    }

    /**
     * Each call replaces the container's content and adds a back stack entry. Showing MAIN and
     * then STORE leaves two entries: one back press returns to MAIN, and a second empties the
     * stack and onBackPressed finishes the activity.
     */
    public void showPage(Page page) {
        switch (page) {
            case SETTINGS: {
                if (!fragments.containsKey(page))
                    fragments.put(page, new SettingsFragment());
                break;
            }
            case STORE: {
                if (!fragments.containsKey(page))
                    fragments.put(page, new StoreFragment());
                break;
            }
            case MAIN: {
                if (!fragments.containsKey(page))
                    fragments.put(page, new MainFragment());
                break;
            }
        }

        // On the first call after a fresh start the container is empty, so no transitions are set
        // and the page simply appears.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        Fragment nextFragment = fragments.get(page);

        // Transitions go on the incoming fragment. Because fragments are cached, transitions set
        // here stay on that instance for its later showings.
        if (currentFragment != null) {
            final Fade transition = new Fade();
            transition.setDuration(200);
            nextFragment.setExitTransition(transition);
            nextFragment.setEnterTransition(transition);

            final Slide slide = new Slide(5);
            slide.setDuration(200);
            nextFragment.setExitTransition(slide);
            nextFragment.setEnterTransition(slide);
        }

        // The fragment's simple class name becomes its tag, for example "StoreFragment".
        String fragmentName = nextFragment.getClass().getSimpleName();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.mainContainer, nextFragment, fragmentName);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Once the last page has been popped, the container would be empty, so the activity closes
        // instead of showing a blank screen.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0)
            finish();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // These actions come from notification buttons. Each logs select_content with the cached
        // token count, then acts and clears the action, so a later start does not act again.
        // Other actions do nothing here.
        if (getIntent() != null && getIntent().getAction() != null) {
            Bundle bundle = new Bundle();

            switch (getIntent().getAction()) {
                // Sends the user to share a referral code.
                case "com.talrovex.assistantx.get.in.the.whip": {
                    bundle.putString("content_type", "notification_action");
                    bundle.putString("item_id", "refer_friends");
                    bundle.putLong("token_count", UserDataManager.getInstance().getCachedTokenCount());
                    Analytics.firebase.logEvent("select_content", bundle);
                    StoreFragment.shareReferralCode(this);
                    getIntent().setAction(null);
                    break;
                }
                // Opens the store page.
                case "com.talrovex.assistants.whats.up.jake.wharton.MORE": {
                    bundle.putString("content_type", "notification_action");
                    bundle.putString("item_id", "get_tokens");
                    bundle.putLong("token_count", UserDataManager.getInstance().getCachedTokenCount());
                    Analytics.firebase.logEvent("select_content", bundle);
                    showPage(Page.STORE);
                    getIntent().setAction(null);
                    break;
                }
                default: {
                    break;
                }
            }
        }

        // Runs on every start, after any notification action has been handled and cleared.
        DynamicLinkHandler.handleDynamicLink(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // RUNNING may have changed while the activity was in the background, so the icon is synced
        // again each time it resumes.
        AuthManager.getInstance().refreshTokenIfNeeded();
        updatePlayPauseIcon(AssistantService.RUNNING.value);
        UserDataManager.getInstance().addStateListener(dataListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors the registration in onResume, so data updates stop while the activity is paused.
        UserDataManager.getInstance().removeStateListener(dataListener);
    }

    @Override
    public final void onPositiveButtonClicked(int rating, String comment) {
        ReviewManager manager = ReviewManager.getInstance();
        ReviewManager.recordReview(rating, comment);

        Bundle params = new Bundle();
        params.putLong("rating", rating);
        params.putLong(FirestoreField.APP_VERSION.key, 59L);
        // True when StringUtils.isEmpty reports the comment as non-empty.
        params.putBoolean("wrote_comment", !StringUtils.isEmpty(comment));

        if (rating >= 4) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.review_would_you_mind_rating)
                    .setPositiveButton("Rate Trivia Assistant", new ReviewAcceptListener(manager, this))
                    .setNegativeButton("Not now", new ReviewRejectListener(manager))
                    .show();

            Analytics.firebase.logEvent("review_submitted_positive", params);
        } else {
            Toast.makeText(manager.appContext, "Thank you for your feedback!!! We're on it.", Toast.LENGTH_LONG).show();
            manager.deferPrompt(ReviewManager.oneYearMillis);
            Analytics.firebase.logEvent("review_submitted_negative", params);
        }
    }

    @Override
    public final void onNegativeButtonClicked() {
        // Cancel waits threeHoursMillis before the prompt can return, which is shorter than the
        // eighteenHoursMillis used for the later button.
        ReviewManager.getInstance().deferPrompt(ReviewManager.threeHoursMillis);
        Analytics.logEvent("review_cancelled");
    }

    @Override
    public final void onNeutralButtonClicked() {
        ReviewManager.getInstance().deferPrompt(ReviewManager.eighteenHoursMillis);
        Analytics.logEvent("review_delayed");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 271 matches the storage request in requestOverlayPermission. Only the first result
            // is checked, and an empty result array counts as a denial, so the activity closes.
            case 271: {
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Missing required app permissions. Quitting the app.", Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2710 matches the overlay settings request. The outcome is judged by checking
        // Settings.canDrawOverlays again, not by resultCode. Without the permission the activity
        // closes.
        if (requestCode == 2710 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Toast.makeText(this, "Draw On Top permission not available. Closing the application", Toast.LENGTH_LONG).show();
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);

        // Result of the screen capture consent request
        ScreenCapture capture = this.screenCapture;
        if (requestCode == 100
                && (ScreenCapture.mediaProjection = capture.projectionManager.getMediaProjection(resultCode, data)) != null) {
            ScreenCapture.mediaProjection.registerCallback(capture.new MediaProjectionStopCallback(), capture.handler);
            // Screen density and display are filled in before createVirtualDisplay is called.
            capture.densityDpi = getResources().getDisplayMetrics().densityDpi;
            capture.display = getWindowManager().getDefaultDisplay();
            capture.createVirtualDisplay();
            capture.orientationListener = capture.new OrientationChangeListener(this);
            // The orientation listener is only enabled when the device can report orientation.
            // Otherwise it is created but stays idle.
            if (capture.orientationListener.canDetectOrientation()) {
                capture.orientationListener.enable();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasAllPermissions = true;
            for (String storagePermission : StopWords.STORAGE_PERMISSIONS) {
                hasAllPermissions = checkSelfPermission(storagePermission) == PackageManager.PERMISSION_GRANTED;
                if (!hasAllPermissions) break;
            }
            if (!hasAllPermissions) {
                requestPermissions(StopWords.STORAGE_PERMISSIONS, 271);
            }
            try {
                if (!Settings.canDrawOverlays(this)) {
                    startActivityForResult(
                            new Intent(
                                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getPackageName())
                            ),
                            2710);
                }
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * A new animated drawable is created and started on every call, so the morph animation replays
     * each time, including on every onResume.
     */
    final void updatePlayPauseIcon(boolean isPlaying) {
        int playPauseIcon;

        if (isPlaying) {
            playPauseIcon = R.drawable.play_to_pause_avd_icon;
        } else {
            playPauseIcon = R.drawable.pause_to_play_avd_icon;
        }

        AnimatedVectorDrawableCompat animation = AnimatedVectorDrawableCompat.create(this, playPauseIcon);
        fab.setImageDrawable(animation);
        animation.start();
    }

    /**
     * showPage's switch has a case for each of these three pages.
     */
    public enum Page {
        STORE,
        MAIN,
        SETTINGS
    }
}
