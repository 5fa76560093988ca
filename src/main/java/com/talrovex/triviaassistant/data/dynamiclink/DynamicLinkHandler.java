/*
 * Reads a deep link from a launch intent and, when it carries a referred_by query parameter naming
 * another user, stores that referrer under the signed-in user's Firestore document. The lookup is
 * asynchronous: the success listener parses the link and writes the record, and the failure
 * listener only reports the error. Both paths log a referral_used analytics event, with success
 * set to 1 or 0. Debug builds skip the whole process.
 */
package com.talrovex.triviaassistant.data.dynamiclink;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.talrovex.triviaassistant.analytics.Analytics;
import com.talrovex.triviaassistant.auth.DebugBuildCheck;
import com.talrovex.triviaassistant.data.TokenFailureListener;
import com.talrovex.triviaassistant.data.UserDataManager;
import com.talrovex.triviaassistant.data.firestore.FirestoreField;
import com.talrovex.triviaassistant.contexts.StringUtils;
import com.talrovex.triviaassistant.util.CrashLogger;
import com.talrovex.triviaassistant.util.LogTags;

import java.util.HashMap;

public class DynamicLinkHandler {

  private static final String logTag = LogTags.tagFor(DynamicLinkHandler.class);

  public static void handleDynamicLink(Intent intent) {
    // Returns before any link lookup, so debug builds neither write referrals nor log
    // referral_used events.
    if (DebugBuildCheck.isDebugBuild()) {
      return;
    }

    FirebaseDynamicLinks.getInstance()
            .getDynamicLink(intent)
            .addOnSuccessListener(
                    (linkData) -> {
                      Uri uri = null;
                      // Either the result or its link data may be null; both leave uri null and
                      // end the callback without an analytics event.
                      if (linkData != null && linkData.dynamicLinkData != null) {
                        String uriAsString = linkData.dynamicLinkData.getDeepLink();
                        if (uriAsString != null) {
                          uri = Uri.parse(uriAsString);
                        }
                      }
                      if (uri == null) {
                        return;
                      }

                      String referringUid = uri.getQueryParameter("referred_by");
                      UserDataManager userDataManager = UserDataManager.getInstance();

                      if (!StringUtils.isEmpty(referringUid)) {
                        // With no user document nothing is written, but the success event below is
                        // still logged.
                        DocumentReference document = userDataManager.getUserDocument();
                        if (document != null) {
                          // Records who referred this user, unless the link is the user's own.
                          if (!referringUid.equals(userDataManager.auth.getUid())) {
                            // The document id is fixed, so each user has at most one referral
                            // record, and set() without merge replaces any earlier one with the
                            // newest referrer.
                            DocumentReference referralSignInRef =
                                    document
                                            .collection(FirestoreField.REFERRED_BY_COLLECTION.key)
                                            .document(FirestoreField.REFERRED_BY_DOCUMENT_ID.key);
                            HashMap<String, Object> values = new HashMap<>();
                            values.put(FirestoreField.REFERRED_BY_UID.key, referringUid);
                            // The timestamp is filled in by the Firestore server, not by the
                            // device clock.
                            values.put(FirestoreField.REFERRED_BY_WHEN.key, FieldValue.serverTimestamp());
                            referralSignInRef.set(values).addOnFailureListener(TokenFailureListener.INSTANCE);
                          }
                        }
                      }

                      // Reached whenever a deep link was parsed, whether or not a referrer was
                      // recorded.
                      Bundle params = new Bundle();
                      params.putLong("success", 1);
                      Analytics.firebase.logEvent(
                              "referral_used", params);
                    })
            .addOnFailureListener(
                    (e) -> {
                      CrashLogger.logException(e);

                      Bundle params = new Bundle();
                      params.putLong("success", 0);
                      Analytics.firebase.logEvent(
                              "referral_used", params);
                    });
  }
}
