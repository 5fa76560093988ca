/*
 * Success callback for the cache-only read started by initUserListeners. It stores the document's
 * token count in the manager's tokenCache, or 0 when the user is marked banned.
 */
package com.talrovex.triviaassistant.data;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.talrovex.triviaassistant.data.firestore.FirestoreField;

final class TokenSnapshotListener implements OnSuccessListener {

    private final UserDataManager manager;

    TokenSnapshotListener(UserDataManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onSuccess(Object o) {

        UserDataManager reg = this.manager;
        DocumentSnapshot token = (DocumentSnapshot) o;

        boolean tokenBanPresent = token.contains(FirestoreField.IS_BANNED.key);
        // The user counts as banned only when the field exists and is true. Because contains is
        // checked first, a missing field reads as not banned.
        boolean banned = tokenBanPresent && token.getBoolean(FirestoreField.IS_BANNED.key);

        if (banned) {
            reg.tokenCache.store(0);
        } else {
            // Falls back to 0 when the cached document does not exist or lacks the tokens field.
            long tokens = UserDataManager.getTokenCountOrDefault(
                    token,
                    FirestoreField.TOKENS.key,
                    0
            );
            reg.tokenCache.store(tokens);
        }
    }

}
