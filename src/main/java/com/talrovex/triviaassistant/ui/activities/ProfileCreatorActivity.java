/*
 * Takes the user through building a trivia profile: pick a screenshot, mark one question rectangle
 * and then the answer rectangles on it, and store the result. Progress is held in presenter.tally,
 * a TriviaProfile.Builder. Fragments report choices through the listener callbacks, and progress
 * is signalled through presenter.listener into onStateChanged, which swaps fragments with
 * showScreen or finishes the activity. The image chooser reports back through onActivityResult
 * with request code 17938, which moves the flow to DISPLAY_OVERLAY. Choices are written to and
 * read from the instance-state bundle, so a rotation or process restore keeps them.
 */
package com.talrovex.triviaassistant.ui.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.transition.Slide;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.Toast;

import com.talrovex.triviaassistant.R;
import com.talrovex.triviaassistant.ui.ProfileCreationController;
import com.talrovex.triviaassistant.ui.AppSettings;
import com.talrovex.triviaassistant.analytics.Analytics;
import com.talrovex.triviaassistant.profile.ProfileStore;
import com.talrovex.triviaassistant.profile.TriviaProfile;
import com.talrovex.triviaassistant.region.SelectionRegion;
import com.talrovex.triviaassistant.util.DebugFlags;
import com.talrovex.triviaassistant.util.LogTags;
import com.talrovex.triviaassistant.ui.setup.CreateProfileFragment;
import com.talrovex.triviaassistant.ui.setup.ImageOverlayFragment;
import com.talrovex.triviaassistant.ui.review.ImagePickerIntents;

import java.util.ArrayList;
import java.util.List;

public class ProfileCreatorActivity extends AppCompatActivity
		implements ProfileCreationController.OnStateListener, CreateProfileFragment.ProfileListener,
				ImageOverlayFragment.RegionListener {

	/**
	 * Content URI of the picked image. It is null until a chooser result or a restored bundle
	 * supplies it, and the overlay fragment is built from it.
	 */
	private Uri imageUri;
	/**
	 * Holds the builder (tally), current state, listener, context, latest SelectionRegion and
	 * start time that every callback below reads or writes.
	 */
	private ProfileCreationController presenter;
	private static final String logTag = LogTags.tagFor(ProfileCreatorActivity.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profiles_page);
		// Must be created before the restore branch below or any fragment callback touches
		// presenter.tally.
		presenter = new ProfileCreationController(this);
		if (DebugFlags.isRooted()) {
			finish();
		}
		Intent intent = getIntent();
		if (intent != null) {
			intent.getData();
		}
		// After a rotation or a process restore the fragment manager brings back the screen that
		// was shown; only the choices made so far are read back here.
		if (savedInstanceState == null) {
			showScreen(Screen.IMAGE_CHOOSER);
		} else {
			// Keys must match those written in onSaveInstanceState; a mismatch silently restores
			// defaults.
			imageUri = savedInstanceState.getParcelable("image_uri");
			presenter.tally.profileName = savedInstanceState.getString("name_chosen");
			presenter.tally.expectedAnswers = savedInstanceState.getInt("answers_chosen");
			presenter.tally.questionRegion = savedInstanceState.getParcelable("question_region");
			// Appends to the list of a fresh builder. onSaveInstanceState always writes this key,
			// possibly as an empty list.
			presenter.tally.answerRegions.addAll(savedInstanceState.<Rect>getParcelableArrayList("answer_regions"));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("image_uri", imageUri);
		outState.putString("name_chosen", presenter.tally.profileName);
		outState.putInt("answers_chosen", presenter.tally.expectedAnswers);
		outState.putParcelable("question_region", presenter.tally.questionRegion);
		// Copied into an ArrayList because putParcelableArrayList requires that type; Rect is
		// Parcelable.
		outState.putParcelableArrayList("answer_regions", new ArrayList<>(presenter.tally.answerRegions));
	}

	/**
	 * Screens that can fill R.id.mainContainer; showScreen maps each one to its fragment.
	 */
	public enum Screen {
		IMAGE_CHOOSER,
		IMAGE_OVERLAY
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// 17938 is the request code of the image chooser
		if (requestCode == 17938 && resultCode == RESULT_OK) {
			// Stored before the state change so that showScreen, reached through the listener,
			// builds the overlay with this URI. A cancelled chooser leaves state and screen
			// unchanged.
			this.imageUri = intent.getData();
			ProfileCreationController presenter = this.presenter;
			presenter.state = ProfileCreationController.CreationState.DISPLAY_OVERLAY;
			presenter.listener.onStateChanged(presenter.state);
		}
	}

	/**
	 * Replaces the default back behaviour completely. Back never pops a fragment here; it only
	 * asks for confirmation, where Yes cancels and finishes and No does nothing.
	 */
	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this)
				.setMessage(R.string.are_you_sure)
				.setPositiveButton(R.string.yes, new CancelProfileListener(this))
				.setNegativeButton(R.string.no, NoOpDialogListener.INSTANCE)
				.show();
	}

	/**
	 * Empty target of NoOpDialogListener.
	 */
	static final void noOp() {}

	@Override
	public final void onStateChanged(ProfileCreationController.CreationState newState) {
		// DISPLAY_OVERLAY arrives again after every selected region, so each selection builds a
		// fresh overlay with an updated prompt. DONE ends the activity, and states not listed are
		// ignored.
		switch (newState) {
			case START:
				showScreen(Screen.IMAGE_CHOOSER);
				break;
			case DISPLAY_OVERLAY:
				showScreen(Screen.IMAGE_OVERLAY);
				break;
			case DONE:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Builds the fragment for the screen and gives both the outgoing and the incoming fragment
	 * slide transitions. It then replaces the container content, tagged with the fragment's simple
	 * class name, and pushes the step onto the back stack.
	 */
	private void showScreen(Screen screenName) {
		final Fragment fragment;
		switch (screenName) {
			case IMAGE_CHOOSER:
				fragment = new CreateProfileFragment();
				break;
			case IMAGE_OVERLAY:
				// Example prompts: with no question region the text is select_question; after the
				// question and two answers it is select_answer followed by " 3".
				Uri localImageUri = imageUri;
				// ask for the question first, then for the next answer
				String imageDialogText = !presenter.tally.hasQuestionRegion()
						? presenter.context.getString(R.string.select_question)
						: presenter.context.getString(R.string.select_answer) + " "
								+ String.valueOf(presenter.tally.answerRegions.size() + 1);
				fragment = ImageOverlayFragment.newInstance(localImageUri, imageDialogText, presenter.profile);
				break;
			default:
				fragment = null;
				break;
		}
		// The current fragment's exit transition has to be set before the replace, or it would
		// leave without sliding.
		Fragment current = getSupportFragmentManager().findFragmentById(R.id.mainContainer);
		if (current != null) {
			configureTransitions(current);
		}
		configureTransitions(fragment);
		String tag = fragment.getClass().getSimpleName();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.mainContainer, fragment, tag);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * The incoming fragment slides in from the left for 175 ms. The outgoing fragment waits 175
	 * ms, then slides out to the right for 175 ms. The lint suppression covers the use of LEFT and
	 * RIGHT instead of START and END.
	 */
	@SuppressLint("RtlHardcoded")
	private static void configureTransitions(Fragment fragment) {
		long transitionDuration = 175;
		Slide outgoing = new Slide(Gravity.RIGHT);
		outgoing.setDuration(transitionDuration);
		outgoing.setStartDelay(transitionDuration);
		Slide incoming = new Slide(Gravity.LEFT);
		incoming.setDuration(transitionDuration);
		fragment.setEnterTransition(incoming);
		fragment.setExitTransition(outgoing);
	}

	/**
	 * Opens the system image chooser. It uses GET_CONTENT picker intents, or PICK intents when
	 * there are no GET_CONTENT ones. The last intent becomes the chooser's base and the rest go
	 * into EXTRA_INITIAL_INTENTS. For example, with three intents the third is the base and the
	 * first two are extras; with none the base is an empty Intent.
	 */
	@Override
	public final void onProfileSaved() {
		PackageManager packageManager;
		final List<Intent> contentIntents, selectedIntents;
		final Intent chooserIntent;
		final String chooserTitle = getString(R.string.choose_image);

		packageManager = getPackageManager();
		contentIntents = ImagePickerIntents.buildImagePickerIntents(
				packageManager, Intent.ACTION_GET_CONTENT);
		// fall back to ACTION_PICK when nothing handles ACTION_GET_CONTENT
		selectedIntents = contentIntents.size() == 0
				? ImagePickerIntents.buildImagePickerIntents(packageManager, Intent.ACTION_PICK)
				: contentIntents;

		// Copied so that removing the last element leaves the list returned by ImagePickerIntents
		// untouched.
		List<Intent> targetedIntents = new ArrayList<>(selectedIntents);
		if (targetedIntents.isEmpty()) chooserIntent = new Intent();
		else {
			chooserIntent = targetedIntents.get(targetedIntents.size() - 1);
			targetedIntents.remove(targetedIntents.size() - 1);
		}
		Intent choosier = Intent.createChooser(chooserIntent, chooserTitle);
		choosier.putExtra(
				Intent.EXTRA_INITIAL_INTENTS,
				targetedIntents.toArray(new Parcelable[targetedIntents.size()]));
		// Launching an intent that no activity handles would throw, so nothing starts when the
		// chooser resolves to nothing, and the user stays on the current screen.
		ComponentName resolvedActivity = choosier.resolveActivity(getPackageManager());
		if (resolvedActivity != null) {
			// This request code must match the check in onActivityResult.
			startActivityForResult(choosier, 17938);
		}
	}

	@Override
	public final void onNumAnswersChosen(int num) {
		// Kept in the builder; it is saved in instance state and passed to the TriviaProfile
		// constructor.
		presenter.tally.expectedAnswers = num;
	}

	@Override
	public final void onProfileNameChosen(String name) {
		// Kept in the builder; it becomes the profile's name and appears in the creation toast.
		presenter.tally.profileName = name;
	}

	@Override
	public final void onRegionSelected(SelectionRegion profile, Rect rect) {
		// The first call stores the question and shows the overlay again. Later calls add answers,
		// redisplaying while hasAllAnswers stays false. The call that makes hasAllAnswers true
		// saves the profile. If it is already true on entry, the rect is dropped and the profile
		// is saved again.
		ProfileCreationController presenter = this.presenter;
		// The latest SelectionRegion is kept because the next overlay fragment is built with it.
		presenter.profile = profile;
		// the first selected rect is the question, the following ones are answers
		if (!presenter.tally.hasQuestionRegion()) {
			presenter.tally.questionRegion = rect;
			presenter.listener.onStateChanged(ProfileCreationController.CreationState.DISPLAY_OVERLAY);
		} else {
			if (!presenter.tally.hasAllAnswers()) {
				presenter.tally.answerRegions.add(rect);
				if (!presenter.tally.hasAllAnswers()) {
					presenter.listener.onStateChanged(ProfileCreationController.CreationState.DISPLAY_OVERLAY);
					return;
				}
			}
			// Builds the profile and stores its JSON in ProfileStore preferences under its id,
			// then shows a toast, makes it the active configuration and logs analytics before
			// DONE.
			TriviaProfile.Builder builder = presenter.tally;
			TriviaProfile newProfile = new TriviaProfile(builder.profileName, builder.questionRegion, builder.answerRegions,
					builder.expectedAnswers);
			ProfileStore store = ProfileStore.getInstance();
			// Keyed by profileId, so a profile with the same id overwrites the earlier entry;
			// apply writes asynchronously.
			store.preferences.edit().putString(newProfile.profileId(), newProfile.toJson().toString()).apply();
			String toastText = presenter.context.getString(R.string.profile_created_toast) + " " + newProfile.profileName;
			Toast.makeText(presenter.context, toastText, Toast.LENGTH_SHORT).show();
			AppSettings.setProfileConfiguration(newProfile.profileId());
			Bundle bundle = new Bundle();
			bundle.putString("name_chosen", newProfile.profileName);
			bundle.putInt("answers_chosen", newProfile.numAnswers);
			// Measured with uptimeMillis, so deep-sleep time is left out; the value is only
			// meaningful if startTime came from the same clock.
			bundle.putLong("creation_duration_ms", SystemClock.uptimeMillis() - presenter.startTime);
			Analytics.firebase.logEvent("trivia_profile_created", bundle);
			presenter.listener.onStateChanged(ProfileCreationController.CreationState.DONE);
		}
	}
}
