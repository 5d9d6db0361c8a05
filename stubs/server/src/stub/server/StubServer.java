package stub.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the app's news server (test code, not part of the app). It listens on
 * 127.0.0.1 port 80; the JVM option -Djdk.net.hosts.file=stubs/hosts points the host names the
 * app calls at this machine. Answers are computed from the seed files in stubs/server/data and
 * from the request. Each area registers its paths in a class of its own (see {@link #start()}).
 */
public final class StubServer {

	/** One endpoint. */
	public interface Route {
		void handle(Exchange ex) throws IOException;
	}

	private static final Map<String, Route> ROUTES = new ConcurrentHashMap<String, Route>();
	private static final String RUNNING = "stub.server.running";
	private static HttpServer server;
	private static final String[] AREAS = { "Images", "StartRoutes", "NewsListRoutes", "NewsRoutes", "NewsDetailRoutes",
			"SearchRoutes", "PaperRoutes", "AskRoutes", "GovRoutes", "LiveRoutes", "UserRoutes" };

	private StubServer() {
	}

	/**
	 * Registers a route for one host, or for every host when host is null. A path ending in "/*"
	 * serves every path below it that has no route of its own.
	 */
	public static void route(String host, String path, Route route) {
		ROUTES.put((host == null ? "" : host) + path, route);
	}

	/**
	 * Starts the server once per JVM; returns at once when it already runs. Robolectric may load
	 * this class again in another sandbox class loader, so a system property marks the JVM.
	 */
	public static synchronized void start() {
		if (server != null || System.getProperty(RUNNING) != null) {
			return;
		}
		Seed.load();
		// Each area adds its endpoints in a class of its own with a static register().
		for (String area : AREAS) {
			try {
				java.lang.reflect.Method register = Class.forName("stub.server." + area)
						.getDeclaredMethod("register");
				register.setAccessible(true);
				register.invoke(null);
			} catch (ClassNotFoundException e) {
				// that area has no endpoints yet
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(area, e);
			}
		}
		try {
			final HttpServer created = HttpServer.create(new InetSocketAddress(
					System.getProperty("stub.server.address", "127.0.0.1"), 80), 50);
			created.createContext("/", new com.sun.net.httpserver.HttpHandler() {
				@Override
				public void handle(com.sun.net.httpserver.HttpExchange http) throws IOException {
					dispatch(new Exchange(http));
				}
			});
			created.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "stub-server");
					t.setDaemon(true);
					return t;
				}
			}));
			// The dispatcher thread takes its daemon flag from the thread that starts it, so start
			// from a daemon thread: the server then never keeps a test JVM alive.
			Thread starter = new Thread(new Runnable() {
				@Override
				public void run() {
					created.start();
				}
			});
			starter.setDaemon(true);
			starter.start();
			starter.join();
			server = created;
			System.setProperty(RUNNING, "running");
		} catch (IOException e) {
			throw new IllegalStateException("stub server cannot listen on port 80", e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException(e);
		}
		System.err.println("[stub-server] listening on " + System.getProperty("stub.server.address", "127.0.0.1") + ":80, " + ROUTES.size() + " routes");
	}

	private static void dispatch(Exchange ex) throws IOException {
		System.err.println("[stub-server] " + ex.method + " " + ex.host + " " + ex.path
				+ (ex.query.isEmpty() ? "" : "?" + ex.query));
		Route route = ROUTES.get(ex.host + ex.path);
		if (route == null) {
			route = ROUTES.get(ex.path);
		}
		String folder = ex.path.substring(0, ex.path.lastIndexOf('/') + 1) + "*";
		if (route == null) {
			route = ROUTES.get(ex.host + folder);
		}
		if (route == null) {
			route = ROUTES.get(folder);
		}
		try {
			if (route == null) {
				ex.reply(404, Exchange.result(-404, "no such path: " + ex.path), null);
			} else {
				route.handle(ex);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.reply(500, Exchange.result(-500, String.valueOf(e)), null);
		}
	}

	/** Runs the server alone until the process is stopped. */
	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.currentThread().join();
	}
}
