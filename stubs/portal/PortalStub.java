/*
 * Stand-in for the portal at apis.mainURL, which cannot be had here: a small HTTPS server that
 * checks logins and password requests against a plain text list of members, one
 * "userid password mobile" a line, and serves a plain page for any other path.
 * The app's URLs stay as they are: point the JVM's https.proxyHost / https.proxyPort at it. It
 * answers each CONNECT with its own certificate for portal.example (portal.p12 beside the member
 * list, password "portalstub"), which the client trusts through javax.net.ssl.trustStore.
 * On its own: java stubs/portal/PortalStub.java stubs/members.txt 8080
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PortalStub {

    /** Password requests one mobile may make before the portal answers "2". */
    static final int MAX_REQUESTS = 3;

    private final List<String[]> members = new ArrayList<>();
    private final Map<String, Integer> requests = new HashMap<>();
    private final HttpsServer server;
    private final ServerSocket proxy;

    public PortalStub(Path membersFile, int port) throws IOException {
        for (String line : Files.readAllLines(membersFile)) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length == 3 && !fields[0].startsWith("#")) {
                members.add(fields);
            }
        }
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls(membersFile.resolveSibling("portal.p12"))));
        server.createContext("/", this::handle);
        server.start();
        proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::tunnel);
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return proxy.getLocalPort();
    }

    public void stop() throws IOException {
        proxy.close();
        server.stop(0);
    }

    private static SSLContext tls(Path keyStore) throws IOException {
        char[] password = "portalstub".toCharArray();
        try (InputStream in = Files.newInputStream(keyStore)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password);
            // Under Robolectric, Conscrypt stands first among the providers and the JDK's own TLS
            // engine then fails to start; the stand-in then speaks TLS through Conscrypt, as the app does.
            Provider conscrypt = Security.getProvider("Conscrypt");
            SSLContext context = conscrypt == null ? SSLContext.getInstance("TLS") : SSLContext.getInstance("TLS", conscrypt);
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Answers each CONNECT, whatever host it names, with a tunnel to the HTTPS server. */
    private void tunnel() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                InputStream in = client.getInputStream();
                // Skip the request's head: it ends at the first empty line.
                for (int c, ends = 0; ends < 4 && (c = in.read()) != -1; ) {
                    ends = c == '\r' || c == '\n' ? ends + 1 : 0;
                }
                Socket target = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                pipe(in, target.getOutputStream());
                pipe(target.getInputStream(), client.getOutputStream());
            } catch (IOException e) {
                // stop() closed the proxy socket, or one client went away
            }
        }
    }

    private static void pipe(InputStream in, OutputStream out) {
        Thread thread = new Thread(() -> {
            try (in; out) {
                in.transferTo(out);
            } catch (IOException e) {
                // either side closed the tunnel
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String body;
        if (path.equals("/application/api.asmx/login")) {
            body = login(query.get("loginid"), query.get("password"));
        } else if (path.equals("/apis/forget.php")) {
            body = forget(query.get("username1"));
        } else {
            body = "<html><body><h3>" + path + "</h3><p>userid: " + query.get("userid") + "</p></body></html>";
            exchange.getResponseHeaders().set("Content-Type", "text/html");
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String login(String loginid, String password) {
        for (String[] member : members) {
            if (member[0].equals(loginid) && member[1].equals(password)) {
                return "{\"Response\":\"200\",\"UserID\":\"" + member[0] + "\"}";
            }
        }
        return "{\"Response\":\"201\"}";
    }

    private synchronized String forget(String mobile) {
        for (String[] member : members) {
            if (member[2].equals(mobile)) {
                int count = requests.merge(mobile, 1, Integer::sum);
                if (count > MAX_REQUESTS) {
                    return "2";
                }
                System.out.println("portal: password of " + member[0] + " sent to " + mobile);
                return "1";
            }
        }
        return "0";
    }

    private static Map<String, String> parse(String rawQuery) {
        Map<String, String> values = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        PortalStub stub = new PortalStub(Paths.get(args[0]), port);
        System.out.println("portal stand-in (HTTPS proxy) on 127.0.0.1:" + stub.port() + ", " + stub.members.size() + " members");
    }
}
