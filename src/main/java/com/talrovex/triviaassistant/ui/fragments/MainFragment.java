/*
 * Home screen fragment with buttons for the store, settings, intro and profile creator, and a
 * token count that stays hidden until the first count arrives. The store and settings buttons
 * switch pages only when the host is LandingPageActivity. The token listener is built in
 * onCreateView, registered with UserDataManager in onStart and removed in onStop. Its updates are
 * posted through the handler made in onCreate, so view changes run on that handler's thread.
 */
package com.talrovex.triviaassistant.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talrovex.triviaassistant.R;
import com.talrovex.triviaassistant.analytics.Analytics;
import com.talrovex.triviaassistant.data.TokenCountListener;
import com.talrovex.triviaassistant.data.UserDataManager;
import com.talrovex.triviaassistant.ui.activities.LandingPageActivity;

public final class MainFragment extends android.support.v4.app.Fragment {

  /**
   * Created in onCreate, before the listener that posts to it exists.
   */
  Handler handler;
  private TextView tokensLabel;
  TextView tokenCountView;
  private TokenCountListener tokenListener;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    handler = new Handler();
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View result = inflater.inflate(R.layout.fragment_main, container, false);

    final android.support.v4.app.FragmentActivity context = getActivity();

    ((Button) result.findViewById(R.id.bGetTokens))
        .setOnClickListener(new StoreClickListener(context));
    ((Button) result.findViewById(R.id.bGotoSettings))
        .setOnClickListener(new SettingsClickListener(context));
    ((Button) result.findViewById(R.id.bHowToUse)).setOnClickListener(new IntroClickListener(this));
    ((Button) result.findViewById(R.id.bCreateProfile))
        .setOnClickListener(new ProfileCreatorClickListener(this));
    tokenCountView = (TextView) result.findViewById(R.id.tvNumberOfTokens);
    tokensLabel = (TextView) result.findViewById(R.id.tvYourTokensLabel);
    // INVISIBLE rather than GONE keeps the layout space, so showing the count later does not shift
    // other views.
    setTokenCountVisible(false);

    tokenListener =
        new TokenCountDisplayListener(MainFragment.this);

    return result;
  }

  static final void openStore(android.support.v4.app.FragmentActivity context) {
    // Any other host activity makes this a no-op, so the button does nothing there.
    if (context instanceof LandingPageActivity) {
      ((LandingPageActivity) context).showPage(LandingPageActivity.Page.STORE);
    }
  }

  static final void openSettings(android.support.v4.app.FragmentActivity context) {
    if (context instanceof LandingPageActivity) {
      ((LandingPageActivity) context).showPage(LandingPageActivity.Page.SETTINGS);
    }
  }

  @Override
  public final void onStart() {
    super.onStart();

    // Registration here pairs with removal in onStop, so the listener is only registered while the
    // fragment is started.
    UserDataManager.getInstance().addStateListener(tokenListener);
  }

  @Override
  public final void onResume() {
    super.onResume();
    if (getActivity() != null) {
      Analytics.firebase.setCurrentScreen(getActivity(), "MainFragment", "MainFragment");
    }
  }

  @Override
  public final void onStop() {
    super.onStop();

    UserDataManager.getInstance().removeStateListener(tokenListener);
  }

  final void setTokenCountVisible(boolean visible) {
    tokenCountView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    tokensLabel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
  }
}
