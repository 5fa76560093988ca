/*
 * Builds one explicit intent for each installed activity that can supply an image for the given
 * action, leaving out the system documents picker, so a caller gets a separate entry per app.
 */
package com.talrovex.triviaassistant.ui.review;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public final class ImagePickerIntents {
    public static List<Intent> buildImagePickerIntents(PackageManager packageManager, String action) {
        List<Intent> imagePickerIntents = new ArrayList<>();

        Intent intent;
        // GET_CONTENT is sent without a data URI; any other action, such as PICK, targets external
        // image storage.
        if (action.equals(Intent.ACTION_GET_CONTENT)) {
            intent = new Intent(action);
        } else {
            intent = new Intent(action, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        intent.setType("image/*");

        // Standard: build up a list of media applications capable of returning an image.
        List<ResolveInfo> standardApps = packageManager.queryIntentActivities(intent, 0);

        for (ResolveInfo resolveInfo : standardApps) {

            ///preparing intents
            Intent intentPick = new Intent(intent);
            // Copying the base intent and pinning both component and package makes each entry open
            // exactly that app.
            intentPick.setComponent(new ComponentName(
                    resolveInfo.activityInfo.packageName,
                    resolveInfo.activityInfo.name));
            intentPick.setPackage(resolveInfo.activityInfo.packageName);
            imagePickerIntents.add(intentPick);

        }

        for (Intent intentPick : imagePickerIntents) {
            if (intentPick.getComponent().getClassName().equals(
                    "com.android.documentsui.DocumentsActivity")) {
                // Only the first match is removed, and the break leaves the for-each loop at once,
                // before the changed list is iterated again.
                imagePickerIntents.remove(intentPick);
                break;
            }
        }

        return imagePickerIntents;
    }
}
