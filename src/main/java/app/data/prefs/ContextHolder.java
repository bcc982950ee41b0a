/*
 * Holds an Android Context in a public, reassignable field that subclasses share.
 */
package app.data.prefs;

import android.content.Context;

public class ContextHolder {

    public Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
