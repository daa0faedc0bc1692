package org.cyvirix.lib.io;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Finds the picked picture or video in a returned or incoming Intent: its data Uri, then
 * EXTRA_STREAM, then the first other extra that holds a Uri. Returns null when there is none
 * (for example when the extras hold only a "data" thumbnail bitmap).
 */
public class IntentUriResolver {

    public static Uri resolve(Intent intent) {
        if (intent == null) {
            return null;
        }
        if (intent.getData() != null) {
            return intent.getData();
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return null;
        }
        Object stream = extras.get(Intent.EXTRA_STREAM);
        if (stream instanceof Uri) {
            return (Uri) stream;
        }
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof Uri) {
                return (Uri) value;
            }
        }
        return null;
    }
}
