/*
 * Central store for the signed-in user's Firestore document. It holds the document reference, a
 * protected in-memory token count, a map of every field seen, and the registered
 * TokenCountListeners. Auth changes (AuthStateListener) and live snapshots (SnapshotEventListener)
 * feed back into it and refresh userDocument and tokenCache. One-off cache and server reads go
 * through onUserSnapshot, which creates a missing document and fans counts out through
 * notifyTokenCount. Search outcomes, push tokens, reviews and root status are written as
 * transactions or updates whose failures go to empty static hooks. The live listener exists only
 * while at least one receiver is registered.
 */
package com.talrovex.triviaassistant.data;

import android.content.Context;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.common.base.Preconditions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.MetadataChanges;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.Source;
import com.google.firebase.firestore.Transaction;
import com.google.firebase.firestore.util.Executors;
import com.talrovex.triviaassistant.analytics.Analytics;
import com.talrovex.triviaassistant.auth.DebugBuildCheck;
import com.talrovex.triviaassistant.contexts.StringUtils;
import com.talrovex.triviaassistant.data.firestore.FirestoreField;
import com.talrovex.triviaassistant.security.tokens.ProtectedLong;
import com.talrovex.triviaassistant.ui.AppSettings;
import com.talrovex.triviaassistant.util.DebugFlags;
import com.talrovex.triviaassistant.util.LogTags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("WeakerAccess")
public class UserDataManager {

    private static final String TAG = LogTags.tagFor(UserDataManager.class);

    /**
     * The signed-in user's document in the collection named by USERS_COLLECTION. Most methods
     * overwrite it via getUserDocument, so it can become null when signed out or in debug mode.
     */
    public DocumentReference userDocument;

    /**
     * Live snapshot registration. It is non-null only between startUserListener and the removal of
     * the last receiver in removeStateListener.
     */
    private ListenerRegistration userListener;
    /**
     * Created lazily by getInstance on first use.
     */
    private static UserDataManager instance;

    public final FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    public final FirebaseAuth auth = FirebaseAuth.getInstance();
    /**
     * Registered count receivers. addStateListener rejects nulls and duplicates, and its size
     * decides whether the live listener runs.
     */
    private final List<TokenCountListener> stateListeners = new ArrayList<>();

    /**
     * Token count wrapped in a ProtectedLong. The snapshot and cache-read callbacks write it, and
     * getCachedTokenCount reads it.
     */
    final ProtectedLong tokenCache = new ProtectedLong();

    /**
     * Accumulates every field seen in live snapshots. Keys are overwritten with newer values and
     * are never removed.
     */
    public final Map<String, Object> extras = new HashMap<>();

    private final FirebaseAuth.AuthStateListener authStateListener = new AuthStateListener(this);

    /**
     * Assigned in the constructor after the auth listener is registered and before
     * initUserListeners runs.
     */
    private final EventListener<DocumentSnapshot> snapshotListener;

    public static UserDataManager getInstance() {
        if (instance == null) {
            instance = new UserDataManager();
        }

        return instance;

    }

    /**
     * Registers for auth changes, builds the snapshot listener, then tries an initial cached token
     * load. Nothing happens beyond the auth registration when no user is signed in.
     */
    UserDataManager() {
        auth.addAuthStateListener(authStateListener);
        snapshotListener = new SnapshotEventListener(this);
        initUserListeners();
    }

    /**
     * Adds one to the searches field inside a transaction, so concurrent increments from several
     * devices are not lost. A missing field counts from 0, so the first call writes 1. Without a
     * user document it does nothing.
     */
    public final void incrementSearches() {
        final DocumentReference userDocument = getUserDocument();

        if (userDocument != null) {
            firestore.runTransaction(transaction -> {
                final DocumentSnapshot userSnapshot = transaction.get(userDocument);

                long totalSearches = getTokenCountOrDefault(
                        userSnapshot,
                        FirestoreField.SEARCHES.key,
                        0);

                totalSearches++;

                transaction.update(
                        userDocument,
                        FirestoreField.SEARCHES.key,
                        totalSearches);

                return null;
            }).addOnFailureListener(IncrementFailureListener.INSTANCE);
        }
    }

    /**
     * Transaction body that subtracts 3 tokens in multisearch mode and 1 otherwise. A missing
     * tokens field defaults to 1, so multisearch on a fresh document writes 1 - 3 = -2. It returns
     * null as the transaction result.
     */
    public static Void decrementTokens(final DocumentReference userDocument, Transaction transaction) throws FirebaseFirestoreException {
        final DocumentSnapshot userSnapshot = transaction.get(userDocument);

        long currentTokens = getTokenCountOrDefault(
                userSnapshot,
                FirestoreField.TOKENS.key,
                1);

        currentTokens -= AppSettings.isMultisearch() ? 3 : 1;

        transaction.update
                (
                        userDocument,
                        FirestoreField.TOKENS.key,
                        currentTokens
                );

        return null;
    }

    /**
     * Logs the failure event, then, in a transaction, always raises the failed-searches counter
     * and sometimes also charges tokens. Without a user document only the analytics event is sent.
     */
    public final void onSearchFailed(boolean shouldPunish) {

        Analytics.logEvent("search_finished_failure");

        final DocumentReference userDocument = getUserDocument();


        if (userDocument != null) {

            firestore.runTransaction(transaction -> {

                final DocumentSnapshot userSnapshot = transaction.get(userDocument);

                long currentTokens = getTokenCountOrDefault(
                        userSnapshot,
                        FirestoreField.TOKENS.key,
                        1);

                // Computed here, but written only when the punishment branch below is taken.
                currentTokens -= AppSettings.isMultisearch() ? 3 : 1;

                long failedSearches = getTokenCountOrDefault(
                        userSnapshot,
                        FirestoreField.FAILED_SEARCHES.key,
                        0);

                failedSearches++;

                Crashlytics.setLong("failed searches", failedSearches);

                final HashMap<String, Object> failureData = new HashMap<>();

                failureData.put(FirestoreField.FAILED_SEARCHES.key, failedSearches);

                // 30% chance to punish for search failure if punishment is warranted
                if (shouldPunish &&
                        failedSearches >= 30
                        && Math.random() > 0.7f) {

                    // Example: with shouldPunish, 30 or more failed searches and a draw above 0.7,
                    // a balance of 10 becomes 9, or 7 in multisearch mode.
                    failureData.put(FirestoreField.TOKENS.key, currentTokens);

                }

                // A single update carries both fields, so the counter and the charge commit
                // together or not at all.
                transaction.update(userDocument,failureData);

                return null;
            }).addOnFailureListener((OnFailureListener) e -> {
                String msg = "Transaction failure for incrementing failed searches";
                Crashlytics.logException(new Exception(msg, e));
            });
        }
    }

    /**
     * Stores a non-empty push token on the user document. Empty input or a missing user document
     * is a no-op, and a failed update goes to an empty hook.
     */
    public final void updatePushToken(String pushToken) {
        if (!StringUtils.isEmpty(pushToken)) {
            final DocumentReference userDocument = getUserDocument();

            if (userDocument != null) {

                HashMap<String, Object> data = new HashMap<>();

                data.put(FirestoreField.FIREBASE_PUSH_TOKEN.key, pushToken);

                userDocument.update(data).addOnFailureListener(PushTokenFailureListener.INSTANCE);

            }
        }
    }

    /**
     * Registers a receiver once and starts the live listener if none is active. It then issues
     * cache and server reads so every receiver gets a current count soon after. Null or already
     * registered receivers are ignored.
     */
    public final void addStateListener(TokenCountListener stateListener) {
        if (stateListener != null && !stateListeners.contains(stateListener)) {

            stateListeners.add(stateListener);

            if (userListener == null) {
                startUserListener();
            }

            attachTokenListeners();
        }
    }

    /**
     * Removes the receiver. The live listener stops when the last receiver leaves, and this check
     * runs even if the receiver was never registered.
     */
    public final void removeStateListener(TokenCountListener stateListener) {
        if (stateListener != null) {

            stateListeners.remove(stateListener);

            if (stateListeners.isEmpty() && userListener != null) {
                userListener.remove();
                userListener = null;
            }
        }
    }

    public final boolean hasUserDocument() {
        return getUserDocument() != null;
    }

    /**
     * Returns 0 unless a user document is set and debug mode is off.
     */
    public final long getCachedTokenCount() {
        long tokens = 0;

        boolean wasModified;

        if (userDocument != null && !DebugFlags.isDebugMode()) {
            long loaded = tokenCache.load();
            // When the first stored slot differs from what load() returns, an analytics event is
            // logged, the user document is flagged with a server timestamp and a true marker, and
            // the method returns 0.
            wasModified = tokenCache.values[0] != loaded;
            if (wasModified) {
                Bundle b = new Bundle();
                Analytics.firebase.logEvent("detected_token_mem_modification", b);
                if (hasUserDocument()) {
                    Map<String, Object> data = new HashMap<>();
                    data.put(FirestoreField.SEEN_TOKEN_MODIFICATIONS_AT.key, FieldValue.serverTimestamp());
                    data.put(FirestoreField.HAS_SEEN_TOKEN_MODIFICATIONS.key, true);
                    userDocument.update(data).addOnFailureListener(TokenModificationFailureListener.INSTANCE);
                }
            } else {
                tokens =  tokenCache.load();
            }
        }

        return tokens;
    }

    /**
     * Returns true at once on a rooted device or in debug mode, and false when there is no user
     * document. Otherwise it blocks the caller up to one second while a cache-only read runs, and
     * returns the flag that the read's callback stored.
     */
    public final boolean isRestricted(Executor executor) {

        final boolean[] restricted = {false};
        boolean confirmedUnrestricted = false;

        if (!DebugBuildCheck.isRooted() && !DebugFlags.isDebugMode()) {

            if (userDocument != null) {

                // Starts with no permits. The completion callback releases one, which lets
                // tryAcquire below return as soon as the check is done.
                final Semaphore semaphore = new Semaphore(0);

                userDocument.get(Source.CACHE)
                        .addOnCompleteListener(executor, task -> {
                            if (task.isSuccessful()) {
                                DocumentSnapshot doc = task.getResult();

                                boolean result = false;

                                boolean isBanned = doc.contains(FirestoreField.IS_BANNED.key) && doc.getBoolean(FirestoreField.IS_BANNED.key);

                                boolean deviceIsRooted = doc.contains(FirestoreField.IS_DEVICE_ROOTED.key) && doc.getBoolean(FirestoreField.IS_DEVICE_ROOTED.key);

                                // Either purchase field sets the flag merely by being present,
                                // whatever its value. The banned and rooted fields must also be
                                // true.
                                if (doc.contains(FirestoreField.HAS_INVALID_PURCHASE_DATA.key)) {
                                    result = true;
                                } else if (doc.contains(FirestoreField.HAS_GREAT_PURGE_PURCHASE_INVALIDATED.key)) {
                                    result = true;
                                } else if (isBanned || deviceIsRooted) {
                                    result = true;
                                }
                                restricted[0] = result;
                            } else {

                                // A failed cache read, for example when no local copy exists yet,
                                // leaves the flag false.
                                restricted[0] = false;

                            }
                            semaphore.release();
                        });

                // wait up to a second for the restriction check to finish
                try {
                    // If the second passes first, the result is whatever restricted[0] holds at
                    // that moment, which is false unless the callback has already run.
                    semaphore.tryAcquire(1000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    // keep the result gathered so far
                }

                confirmedUnrestricted = restricted[0];

            }

        } else {

            confirmedUnrestricted = true;
        }

        return confirmedUnrestricted;
    }

    @SuppressWarnings("SameParameterValue")
    static void writeReview(DocumentReference doc, int rating, String review) {

        HashMap<String, Object> payload = new HashMap<>();

        DocumentReference subDoc = doc
                .collection(FirestoreField.SECOND_LEVEL_REVIEWS_COLLECTION.key)
                .document(com.google.firebase.firestore.util.Util.autoId());

        payload.put(FirestoreField.WHEN.key, FieldValue.serverTimestamp());
        payload.put("rating", rating);
        payload.put("review", review);
        payload.put("version_code", 59);

        subDoc.set(payload).addOnFailureListener(ReviewFailureListener.INSTANCE);

    }

    /**
     * Copies every entry into the shared extras map, replacing the values of keys already there.
     * It is called with each live snapshot's data.
     */
    final void mergeExtras(final Map<String, Object> extras) {

        for (String extra : extras.keySet()) {
            this.extras.put(extra, extras.get(extra));
        }
    }

    /**
     * Refreshes userDocument and reads it from the local cache only. On success tokenCache gets
     * the stored count, or 0 if the user is banned; on failure it gets 0. Receivers are not
     * notified here.
     */
    final void initUserListeners() {
        userDocument = getUserDocument();
        if (userDocument != null) {

            userDocument.get(Source.CACHE)
                    .addOnSuccessListener(new TokenSnapshotListener(this))
                    .addOnFailureListener(new TokenFallbackListener(this));

        }
    }

    /**
     * Issues a cache read and a default-source read, and each passes its snapshot to
     * onUserSnapshot. Receivers can therefore be notified twice per call. Without a user document
     * they are told 0 at once.
     */
    public final void attachTokenListeners() {

        userDocument = getUserDocument();

        if (userDocument != null) {

            userDocument.get(Source.CACHE).addOnSuccessListener(this::onUserSnapshot);
            userDocument.get(Source.DEFAULT).addOnSuccessListener(this::onUserSnapshot);

        } else {

            notifyTokenCount(0);
        }

    }

    /**
     * Does nothing unless at least one receiver is registered and a user document exists.
     */
    public final void startUserListener() {
        if (!stateListeners.isEmpty()) {

            userDocument = getUserDocument();

            if (userDocument != null) {

                MetadataChanges metadataChanges = MetadataChanges.EXCLUDE;
                Executor callbackExecutor = Executors.DEFAULT_CALLBACK_EXECUTOR;

                Preconditions.checkNotNull(callbackExecutor, "Provided executor must not be null.");
                Preconditions.checkNotNull(metadataChanges, "Provided MetadataChanges value must not be null.");
                Preconditions.checkNotNull(snapshotListener, "Provided EventListener must not be null.");

                com.google.firebase.firestore.core.EventManager.ListenOptions listenOptions = new com.google.firebase.firestore.core.EventManager.ListenOptions();
                // EXCLUDE makes both flags false, so metadata-only changes raise no events. The
                // listener also does not wait for server sync when online.
                listenOptions.includeDocumentMetadataChanges = metadataChanges == MetadataChanges.INCLUDE;
                listenOptions.includeQueryMetadataChanges = metadataChanges == MetadataChanges.INCLUDE;
                listenOptions.waitForSyncWhenOnline = false;

                // Registers through Firestore's internal listen path with the options built above.
                // The returned registration is the one removeStateListener removes.
                userListener = userDocument.addSnapshotListenerInternal(callbackExecutor, listenOptions, snapshotListener);

                // Also fills tokenCache from the local copy, independently of the first live
                // event.
                initUserListeners();
            }
        }
    }

    /**
     * Builds a new reference from the current user's uid on every call. It returns null when no
     * user is signed in or debug mode is on.
     */
    public final DocumentReference getUserDocument() {

        DocumentReference document = null;

        if (auth != null && auth.currentUser != null && !DebugFlags.isDebugMode()) {

            String uid = auth.currentUser.getUid();

            document = firestore
                    .collection(FirestoreField.USERS_COLLECTION.key)
                    .document(uid);
        }

        return document;
    }

    /**
     * Turns a snapshot into a notification. A null snapshot sends 0. A missing document is created
     * by merging a server creation timestamp, and 0 is sent. An existing document sends its tokens
     * field. An existing document without that field sends nothing.
     */
    final void onUserSnapshot(DocumentSnapshot documentSnapshot) {

        if (documentSnapshot == null) {

            notifyTokenCount(0);

        } else if (!documentSnapshot.exists()) {

            // Uses the manager's field rather than the snapshot's own reference. After the merge
            // succeeds, UserDocumentWriteListener records the root status.
            DocumentReference userDoc = userDocument;

            if (userDoc != null) {

                Map<String, Object> userDocData = new HashMap<>();

                userDocData.put(FirestoreField.USER_DOCUMENT_LOCAL_CREATION_TIME.key, FieldValue.serverTimestamp());

                userDoc.set(userDocData, SetOptions.merge()).addOnSuccessListener(new UserDocumentWriteListener(userDoc))
                        .addOnFailureListener(UserDocumentFailureListener.INSTANCE);
            }

            notifyTokenCount(0);

        } else if (documentSnapshot.exists() && documentSnapshot.contains(FirestoreField.TOKENS.key)) {

            Long tokens = documentSnapshot.getLong(FirestoreField.TOKENS.key);

            notifyTokenCount(tokens);
        }
    }

    /**
     * Calls every registered receiver synchronously on the current thread, in registration order.
     */
    private void notifyTokenCount(long tokens) {
        for (TokenCountListener listener : stateListeners) {
            listener.onTokenCountChanged(tokens);
        }
    }

    // ########################################### //
    // ############ Helper Methods ############### //
    // ######################################### //

    static final void onUserDocumentCreated(DocumentReference document) {
        // Writes the root status on a new thread once the document is known to exist.
        new Thread(() -> writeRootedStatus(document)).start();
    }

    /**
     * Logs an analytics event when the device is rooted, and always writes the boolean flag. The
     * update applies only to an existing document, and its result is not observed.
     */
    static void writeRootedStatus(DocumentReference document) {
        boolean isRooted = DebugBuildCheck.isRooted();

        if (isRooted) {
            Bundle b = new Bundle();
            Analytics.firebase.logEvent("detected_rooted_device", b);
        }

        HashMap<String, Object> data = new HashMap<>();
        data.put(FirestoreField.IS_DEVICE_ROOTED.key, isRooted);
        document.update(data);
    }

    /**
     * Returns the country of the primary locale: the first entry of the locale list on API 24 and
     * up, or the single legacy locale before that. Any exception yields null.
     */
    public static String getCountryCode(Context context) {

        String countryCode;

        try {

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {

                countryCode = context.getResources().getConfiguration().getLocales().get(0).getCountry();
            } else {
                //noinspection deprecation
                countryCode = context.getResources().getConfiguration().locale.getCountry();
            }

        } catch (Exception e) {
            countryCode = null;
        }

        return countryCode;
    }

    // failure hooks of the fire-and-forget writes; nothing is done on failure

    final static void onUserDocumentInitFailed() {
    }

    final static void onDeviceRootedCheckFailed() {
    }

    final static void onDataRefreshFailed() {
    }

    final static void onAuthStateFailed() {
    }

    final static void onTokenModificationFailed() {
    }

    final static void onIncrementTokensFailed() {
    }

    final static void onPushTokenFailed() {
    }

    final static void onDataLoadFailed() {
    }

    final static void onReviewWriteFailed() {
    }

    final static void onTokenMetadataFailed() {
    }

    /**
     * Reads a numeric field with a fallback. A null document or key, a missing document or a
     * missing field all keep the default; for example, default 1 with no tokens field returns 1.
     * Exceptions thrown while reading, such as unboxing a null value, are logged and also return
     * the default.
     */
    static long getTokenCountOrDefault(DocumentSnapshot document, String key, long defaultTokens) {

        long numTokens = defaultTokens;

        try {
            if (document != null && key != null) {
                if (document.exists() && document.contains(key)) {
                    numTokens = document.getLong(key);
                }
            }
        } catch (Exception e) {
            String msg = "Failed to get token count, returning default: " + defaultTokens;
            Crashlytics.logException(new Exception(msg, e));
        }

        return numTokens;
    }

}
