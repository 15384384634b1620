package stubserver;

import java.lang.reflect.Field;

/** Reads what the stand-in server keeps, for tests that check what the app sent it. */
public final class ServerProbe {
	private ServerProbe() {
	}

	/** The state behind server, read under its lock. */
	private static ForumState state(ForumServer server) {
		try {
			Field f = ForumServer.class.getDeclaredField("state");
			f.setAccessible(true);
			return (ForumState) f.get(server);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Where the user last said it is (262). */
	public static String location(ForumServer server, String name) {
		ForumState s = state(server);
		synchronized (s) {
			return s.userByName(name).location;
		}
	}

	/** The push id bound to the user (67, or the did of its last log in). */
	public static String pushId(ForumServer server, String name) {
		ForumState s = state(server);
		synchronized (s) {
			return s.userByName(name).pushId;
		}
	}
}
