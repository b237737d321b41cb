/*
 * Parses each request's form-encoded body into a map, passes the path and map to answer, and sends
 * its text with status 200, or "Not found" with 404 for an unknown path. answer and unlock are
 * synchronized, so requests and direct calls change users, unlocked books and pending codes one at
 * a time.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Stand-in for the app's server, which cannot be had here: a plain-JDK HTTP server that keeps its
// users in memory, loaded from stubs/users.txt, and answers the endpoints that Config names.
// Start it from the project's root: java stubs/AppServer.java [port]  (8080 by default)
public class AppServer {
    private final Map<String, String[]> users = new HashMap<>(); // Id -> contact, password, age group
    private final Map<String, List<String>> books = new HashMap<>(); // age group -> book names
    private final Set<String> unlocked = new HashSet<>(); // "Id/book index"
    private final Map<String[], String> sent = new HashMap<>(); // user -> "code,new contact"
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    public volatile String lastSms; // the last code "sent" to a new number

    public AppServer(int port) throws IOException {
        for (String line : Files.readAllLines(Path.of("stubs/users.txt"))) {
            String[] f = line.split(",");
            if (f[0].equals("user")) {
                users.put(f[1], Arrays.copyOfRange(f, 2, 5));
            } else if (f[0].equals("books")) {
                books.put(f[1], Arrays.asList(f).subList(2, f.length));
            }
        }
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        AppServer s = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Server stand-in on http://localhost:" + s.port() + "/");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // Unlocking is a purchase: nothing but this call unlocks a book (index in the age group's order)
    public synchronized void unlock(String id, int book) {
        unlocked.add(id + "/" + book);
    }

    private void handle(HttpExchange ex) throws IOException {
        String q = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8); // form bodies only
        Map<String, String> p = new HashMap<>();
        for (String kv : q.split("&")) {
            String[] f = kv.split("=", 2);
            if (f.length == 2) {
                p.put(URLDecoder.decode(f[0], StandardCharsets.UTF_8), URLDecoder.decode(f[1], StandardCharsets.UTF_8));
            }
        }
        String answer = answer(ex.getRequestURI().getPath(), p);
        byte[] body = (answer == null ? "Not found" : answer).getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized String answer(String path, Map<String, String> p) {
        String id = p.get("Id");
        String[] user = users.get(String.valueOf(id));
        switch (path) {
            case "/BooksActivation":
                StringBuilder json = new StringBuilder("{\"BooksData\":[");
                List<String> names = user == null ? List.of() : books.get(user[2]);
                for (int i = 0; i < names.size(); i++) {
                    json.append(i > 0 ? "," : "").append("{\"Name\":\"").append(names.get(i))
                            .append("\",\"Request\":\"").append(unlocked.contains(id + "/" + i) ? "1" : "0").append("\"}");
                }
                return json.append("]}").toString();
            case "/ChangePassword":
                user = byContact(p.get("Contact"));
                if (user == null || !user[1].equals(p.get("oldPass"))) {
                    return "0";
                }
                user[1] = p.get("newPass");
                return "1";
            case "/CheckPassOTP":
                user = byContact(p.get("OldContact"));
                if (user == null || !user[1].equals(p.get("Pass"))) {
                    return "0";
                }
                if (byContact(p.get("NewContact")) != null) {
                    return "3";
                }
                lastSms = String.valueOf(1000 + random.nextInt(9000));
                System.out.println("SMS to " + p.get("NewContact") + ": code " + lastSms);
                sent.put(user, lastSms + "," + p.get("NewContact"));
                return lastSms;
            case "/UpdateContact":
                if (user == null || !(p.get("OTP") + "," + p.get("newContact")).equals(sent.remove(user))) {
                    return "0";
                }
                user[0] = p.get("newContact");
                return "1";
            case "/RequestBooks":
                System.out.println("Unlock request from user " + id);
                return user == null ? "0" : "1";
            default:
                return null;
        }
    }

    private String[] byContact(String contact) {
        for (String[] user : users.values()) {
            if (user[0].equals(contact)) {
                return user;
            }
        }
        return null;
    }
}
