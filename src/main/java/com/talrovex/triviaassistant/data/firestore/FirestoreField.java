/*
 * Maps each Firestore collection, document and field name the app uses to a constant, whose key
 * string is what goes into paths and field maps.
 */
package com.talrovex.triviaassistant.data.firestore;

public enum FirestoreField {

  USERS_COLLECTION("users"),

  TOKENS("tokens"),
  TOKENS_BOUGHT("tokens_bought"),

  USER_DOCUMENT_LOCAL_CREATION_TIME("locally_created_at"),

  // Search keys.
  FAILED_SEARCHES("failed_searches"),
  SEARCHES("searches"),

  // Referral program keys.
  REFERRED_BY_UID("referred_by_uid"),
  /**
   * Shares the string "when" with WHEN, so either constant names the same field.
   */
  REFERRED_BY_WHEN("when"),
  REFERRED_BY_DOCUMENT_ID("referred_by_single_id"),
  PRODUCTS_BOUGHT_COLLECTION("products_bought"),
  REFERRED_BY_COLLECTION("referred_single_uid"),

  SEEN_MALICIOUS_DEVICE_COLLECTION("transitions"),

  // Collections for reviews.
  ROOT_LEVEL_REVIEWS_COLLECTION("reviews"),
  SECOND_LEVEL_REVIEWS_COLLECTION("review"),

  FIREBASE_PUSH_TOKEN("fcm_token"),
  IS_DEVICE_ROOTED("i_am_groot"),

  HAS_GREAT_PURGE_PURCHASE_INVALIDATED("has_great_purge_invalidated_purchase"),

  HAS_INVALID_PURCHASE_DATA("invalid_purchase_seen"),

  IS_BANNED("banned"),

  HAS_SEEN_MALICIOUS_DEVICE("has_seen_malicious"),
  SEEN_MALICIOUS_DEVICE_AT("seen_malicious_at"),

  LAST_SIGNED_IN("last_signed_in"),

  SEEN_TOKEN_MODIFICATIONS_AT("seen_token_modifications_at"),
  HAS_SEEN_TOKEN_MODIFICATIONS("has_seen_token_modifications"),

  // Misc
  USER_COUNTRY("country"),

  LAST_REVIEW_WHEN("last_review_when"),

  WHEN("when"),

  APP_VERSION("app_version"),
  ;

  /**
   * The exact Firestore name, e.g. USERS_COLLECTION.key is "users"; changing it points reads and
   * writes at a different field or collection.
   */
  public final String key;

  FirestoreField(String key) {
    this.key = key;
  }
}
