package loopback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stands in for the web servers the app names (first of all its own domain,
 * iqt.iqqi.inputmethod.Resource.Helper.Network.URL_IQQI_DOMAIN_*: the theme list
 * IQQI/skin_preview/skinjson.txt, the previews it links, dictionary zips IQQI/dic/<id>.zip,
 * release notes). It is a plain static file server on the loopback interface: GET and HEAD of
 * a path answer the file of that path under the root folder (stubs/server/www), anything else
 * 404. The app's host names are not edited; they resolve to 127.0.0.1 through the hosts file
 * stubs/server/hosts given to the JVM as -Djdk.net.hosts.file.
 *
 * One server runs per JVM: it is kept in the system properties, so start() from another class
 * loader (each Robolectric sandbox has its own) finds the running one instead of failing on the
 * bound port.
 *
 * Properties: loopback.root (default stubs/server/www under the working directory) and
 * loopback.port (default 80, the port of the app's http URLs).
 * Run alone: java -cp target/classes loopback.LoopbackServer [root [port]]
 */
public class LoopbackServer implements HttpHandler {
    private static final String KEY = "loopback.server.instance";

    private final File mRoot;
    private final HttpServer mServer;
    private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());

    private LoopbackServer(File root, int port) throws IOException {
        mRoot = root.getCanonicalFile();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this);
        mServer.createContext(LicenceRegistryRefusal.PATH, new LicenceRegistryRefusal());
        mServer.createContext(CloudService.PATH, new CloudService());
        mServer.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "loopback-http");
                t.setDaemon(true);
                return t;
            }
        }));
        mServer.start();
    }

    /** Starts the server with the default root and port, or returns the one already running. */
    public static synchronized LoopbackServer start() throws IOException {
        return start(new File(System.getProperty("loopback.root", "stubs/server/www")),
                Integer.getInteger("loopback.port", 80));
    }

    public static synchronized LoopbackServer start(File root, int port) throws IOException {
        Object running = System.getProperties().get(KEY);
        if (running instanceof LoopbackServer)
            return (LoopbackServer) running;
        if (running != null) // started from another class loader: stop it, then serve from here
            stopRunning(running);
        LoopbackServer server = null;
        // Another JVM on this machine (a test run elsewhere) may hold the port: wait for it.
        for (int i = 0; server == null; i++) {
            try {
                server = new LoopbackServer(root, port);
            } catch (BindException e) {
                if (i >= 600)
                    throw e;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ie) {
                    throw e;
                }
            }
        }
        System.getProperties().put(KEY, server);
        return server;
    }

    /** Stops the server of this JVM, if any. */
    public static synchronized void stop() {
        Object running = System.getProperties().remove(KEY);
        if (running != null)
            stopRunning(running);
    }

    private static void stopRunning(Object server) {
        try {
            ((HttpServer) server.getClass().getMethod("httpServer").invoke(server)).stop(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public HttpServer httpServer() {
        return mServer;
    }

    /** "METHOD /path" of every request so far, in order. */
    public List<String> requests() {
        synchronized (mRequests) {
            return new ArrayList<String>(mRequests);
        }
    }

    public void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        mRequests.add(method + " " + path);
        try {
            File file = new File(mRoot, path).getCanonicalFile();
            boolean inside = file.getPath().startsWith(mRoot.getPath() + File.separator);
            if (!inside || !file.isFile() || !(method.equals("GET") || method.equals("HEAD"))) {
                send(ex, inside && file.isFile() ? 405 : 404, "text/plain", "not found".getBytes("UTF-8"));
                return;
            }
            send(ex, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ENGLISH);
        if (n.endsWith(".txt")) return "text/plain; charset=utf-8";
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=utf-8";
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".zip")) return "application/zip";
        return "application/octet-stream";
    }

    public static void main(String[] args) throws Exception {
        File root = new File(args.length > 0 ? args[0] : System.getProperty("loopback.root", "stubs/server/www"));
        int port = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("loopback.port", 80);
        start(root, port);
        System.out.println("serving " + root.getCanonicalPath() + " on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }
}
