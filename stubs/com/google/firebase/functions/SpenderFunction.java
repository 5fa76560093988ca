// Stand-in for the app's spender function: checks the buyer's id token with the auth stand-in and credits the pack's tokens to users/<uid>.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

final class SpenderFunction {

    /**
     * The receipt is the purchase's JSON; its sku names the pack's quantity (token_pack_250 is 250).
     * Adds it to the user's tokens and tokens_bought and returns the new token count.
     */
    static Object call(Map<?, ?> data) throws Exception {
        String uid = FirebaseAuth.getInstance().verifyIdToken((String) data.get("idToken"));
        if (uid == null) {
            throw new Exception("UNAUTHENTICATED: the id token is not valid");
        }
        String sku = new JSONObject((String) data.get("receipt")).getString("productId");
        final long quantity = Long.parseLong(sku.substring(sku.lastIndexOf('_') + 1));
        final DocumentReference user = FirebaseFirestore.getInstance().collection("users").document(uid);
        return Tasks.await(FirebaseFirestore.getInstance().runTransaction(transaction -> {
            DocumentSnapshot snapshot = transaction.get(user);
            Map<String, Object> credit = new HashMap<>();
            credit.put("tokens", (snapshot.contains("tokens") ? snapshot.getLong("tokens") : 0) + quantity);
            credit.put("tokens_bought", (snapshot.contains("tokens_bought") ? snapshot.getLong("tokens_bought") : 0) + quantity);
            transaction.update(user, credit);
            return credit.get("tokens");
        }));
    }
}
