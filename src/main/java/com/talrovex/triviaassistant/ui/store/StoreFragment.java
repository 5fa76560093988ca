/*
 * Shows the purchasable token items in a list, starts an in-app purchase when one is tapped, and
 * offers a button to share a referral link. Items come from a ProfileListLiveData, which
 * ItemsObserver copies into the TokenAdapter. Taps on rows reach onTokenItemClicked through
 * TokenItemClickHandler, and taps on the referral button reach shareReferralCode through
 * ReferralClickListener. The adapter is created in onCreateView, before onActivityCreated starts
 * observing, so the observer has an adapter to fill.
 */
package com.talrovex.triviaassistant.ui.store;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.talrovex.triviaassistant.R;
import com.talrovex.triviaassistant.analytics.Analytics;
import com.talrovex.triviaassistant.auth.AuthManager;
import com.talrovex.triviaassistant.billing.BillingManager;
import com.talrovex.triviaassistant.data.UserDataManager;
import com.talrovex.triviaassistant.security.tokens.TokenItem;
import com.talrovex.triviaassistant.ui.livedata.ProfileListLiveData;
import com.talrovex.triviaassistant.util.LogTags;

public class StoreFragment extends Fragment implements
        TokenAdapter.TokenItemClickListener {

    private static final String TAG = LogTags.tagFor(StoreFragment.class);

    /**
     * Package-private so ItemsObserver can swap its item list.
     */
    TokenAdapter adapter;

    // Builds the fragment's view
    @Override
    public @Nullable View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.store_fragment, container, false);

        // Setup RecyclerView
        final RecyclerView recyclerView = rootView.findViewById(R.id.store_recycler_view);
        // Declares that the list's own size does not change with its contents, so item changes
        // need not trigger a relayout of the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TokenAdapter(this);
        recyclerView.setAdapter(adapter);

        // Setup referral button
        final Button referABuddyButton = rootView.findViewById(R.id.bTellUserReferralInfoButton);
        referABuddyButton.setOnClickListener(new ReferralClickListener(this));

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fresh live data object is made each time the activity is created. Observing with this
        // fragment as owner stops delivery when the fragment's lifecycle ends.
        ProfileListLiveData profileListLiveData = new ProfileListLiveData();
        profileListLiveData.observe(this, new ItemsObserver(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // Reports this screen to Firebase Analytics each time the fragment resumes, and skips
            // the report while the fragment has no activity.
            Analytics.firebase.setCurrentScreen(getActivity(), "StoreFragment", "StoreFragment");
        }
    }

    /**
     * A purchase starts only when the user has a document in UserDataManager and a signed-in
     * Firebase user. Otherwise a purchase error is shown, with an extra short toast in the
     * missing-document case.
     */
    @Override
    public void onTokenItemClicked(TokenItem item) {
        Log.d(TAG, "Got click for item: " + item);
        final BillingManager billingManager = BillingManager.getInstance();
        Activity activity = getActivity();

        UserDataManager userDataManager = UserDataManager.getInstance();
        if (!userDataManager.hasUserDocument()) {
            Toast.makeText(
                    activity.getApplicationContext(), "Couldn't handle purchase right now",
                    Toast.LENGTH_SHORT
            ).show();
            BillingManager.showPurchaseError(activity.getApplicationContext());
        } else {
            FirebaseUser user = FirebaseAuth.getInstance().currentUser;
            if (user == null) {
                BillingManager.showPurchaseError(activity.getApplicationContext());
                return;
            }
            // Builds a one-off in-app purchase request for the tapped item's SKU and hands it to
            // the shared billing client together with this activity.
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSku(item.sku)
                    .setType(BillingClient.SkuType.INAPP)
                    .build();
            int responseCode = billingManager.billingClient.launchBillingFlow(
                    activity, billingFlowParams);
            // The response code of the launch is only logged here.
            Log.d(TAG, "Handle item click got response code: " + responseCode
                            + " . On item: " + item);
            // Records a view-item analytics event keyed by the SKU after each launch attempt,
            // whatever the response code.
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, item.sku);
            Analytics.firebase.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
        }
    }

    /**
     * Static so any Context can call it. referralLink stays null when AuthManager holds no dynamic
     * link; then nothing is shared and the user is told that sending failed.
     */
    public static void shareReferralCode(Context context){
        AuthManager authManager = AuthManager.getInstance();
        String referralLink = null;
        if (authManager.containsDynamicLink()) {
            referralLink = authManager.getDynamicLink();
        }

        Bundle params = new Bundle();
        // The referral_created event is logged before the link check, so it fires even when no
        // link is shared.
        Analytics.firebase.logEvent("referral_created", params);
        if (referralLink == null) {
            Toast.makeText(context, "Failed to send referral code", Toast.LENGTH_LONG).show();
            return;
        }

        // Any exception from building or starting the share intent, such as having no app to
        // receive it, falls back to a toast and to copying the link to the clipboard.
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    "Use my link so we can both get tokens! " + referralLink
            );
            sendIntent.setType("text/plain");
            context.startActivity(sendIntent);
        } catch(Exception e) {
            try{
                if (context != null){
                    String msg = "Failed to send referral code";
                    Toast.makeText(context,msg,Toast.LENGTH_LONG).show();
                    // The clipboard service may be null, in which case the failure toast is shown
                    // a second time and nothing is copied.
                    ClipboardManager clip = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clip == null){
                        msg = "Failed to send referral code";
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    } else {
                        clip.setPrimaryClip(ClipData.newPlainText("Trivia Assistant Referral Code",referralLink));
                        Toast.makeText(context,"Copied referral code to clipboard",Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception exception2){}

        }
    }
}
