// Stand-in for Firebase's FirebaseApp: the one app the auth stand-in belongs to.
package com.google.firebase;

public class FirebaseApp {
}
