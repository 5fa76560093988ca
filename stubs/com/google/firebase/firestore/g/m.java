// Stand-in for Cloud Firestore's default callback executor: the main thread.
package com.google.firebase.firestore.g;

import com.google.android.gms.tasks.TaskExecutors;

import java.util.concurrent.Executor;

public final class m {
    public static final Executor a = TaskExecutors.MAIN_THREAD;
}
