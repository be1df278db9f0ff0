/* Stand-in for androidx.core.content.ContextCompat (not served here): the framework's own calls. */
package androidx.core.content;

import android.content.Context;

public final class ContextCompat {
    private ContextCompat() {
    }

    /** The colour for the id, resolved against the context's theme. */
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
