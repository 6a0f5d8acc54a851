/*
 * Stand-in for the portal at apis.mainURL, which cannot be had here: a small HTTP server that
 * checks logins and password requests against a plain text list of members, one
 * "userid password mobile" a line, and serves a plain page for any other path.
 * The app's URLs stay as they are: point the JVM's http.proxyHost / http.proxyPort at it.
 * On its own: java stubs/portal/PortalStub.java stubs/members.txt 8080
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PortalStub {

    /** Password requests one mobile may make before the portal answers "2". */
    static final int MAX_REQUESTS = 3;

    private final List<String[]> members = new ArrayList<>();
    private final Map<String, Integer> requests = new HashMap<>();
    private final HttpServer server;

    public PortalStub(Path membersFile, int port) throws IOException {
        for (String line : Files.readAllLines(membersFile)) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length == 3 && !fields[0].startsWith("#")) {
                members.add(fields);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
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
        System.out.println("portal stand-in on 127.0.0.1:" + stub.port() + ", " + stub.members.size() + " members");
    }
}
