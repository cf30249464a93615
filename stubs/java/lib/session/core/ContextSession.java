// Stand-in for the session library lib.session.core, which is not served: only the members this app calls.
package lib.session.core;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A session kept per Context (an activity, say) until released when that context goes away.
 */
public final class ContextSession {

    private static final Map<Context, ContextSession> SESSIONS = new WeakHashMap<>();

    private final Context context;

    private ContextSession(Context context) {
        this.context = context;
    }

    public static ContextSession of(Context context) {
        synchronized (SESSIONS) {
            ContextSession session = SESSIONS.get(context);
            if (session == null) {
                session = new ContextSession(context);
                SESSIONS.put(context, session);
            }
            return session;
        }
    }

    /** Ends this context's session. */
    public void release() {
        synchronized (SESSIONS) {
            SESSIONS.remove(context);
        }
    }
}
