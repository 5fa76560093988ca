// Stand-in for the app-rating dialog library's text holder: one text of the dialog.
package com.stepstone.apprating;

import java.io.Serializable;

public final class StringValue implements Serializable {
    String text;

    public void setText(String text) {
        this.text = text;
    }
}
