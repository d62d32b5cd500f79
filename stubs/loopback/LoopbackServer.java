package loopback;

import static java.net.HttpURLConnection.HTTP_BAD_METHOD;
import static java.net.HttpURLConnection.HTTP_INTERNAL_ERROR;
import static java.net.HttpURLConnection.HTTP_NOT_FOUND;
import static java.net.HttpURLConnection.HTTP_OK;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN, not part of the SDK: a small HTTP server on 127.0.0.1 (ephemeral port) that replaces the
 * SDK's servers (the SDK, user, live, legacy and web APIs, and the sign-in, ingest and comment
 * endpoints as their files install them) for tests and the example. It answers only from its
 * in-memory state, which a run fills and reads through the public fields and methods.
 *
 * Use: {@code LoopbackServer server = LoopbackServer.start();} then point the SDK at it with
 * {@code System.setProperty("solveren.sdk.server", server.getBaseUrl());} and {@code server.stop()} at the end.
 * An area adds endpoints in a file of its own, {@code static void install(LoopbackServer server)}
 * calling {@link #route}, and one line in {@link #start()}.
 */
public final class LoopbackServer {

    /** Answers one request whose method and path matched its route. */
    public interface Handler {
        void handle(Call call) throws Exception;
    }

    public static final class Account {
        public final String id;
        public volatile String mail;
        public volatile String nickname;
        public volatile boolean premium;
        public volatile int level = 1;
        /** Why the account may not broadcast (e.g. "HAS_PENALTY"); null = it may. */
        public volatile String refusal;
        public volatile String language;
        /** The legacy API session made by registration. */
        public volatile String userSession;
        /** The registered profile's form fields, null until registered. */
        public volatile Map<String, String> profile;

        Account(String id) {
            this.id = id;
        }
    }

    public static final class Program {
        public final String id;
        public final Account owner;
        public final String streamKey = UUID.randomUUID().toString();
        public volatile String title;
        public volatile String description = "";
        public volatile String categoryId = "general";
        /** [{"text":..,"locked":..}] */
        public volatile JSONArray tags = new JSONArray();
        public volatile boolean timeshiftEnabled;
        public volatile boolean communityOnly;
        public volatile boolean ended;
        /** Epoch seconds. */
        public volatile long startTime = System.currentTimeMillis() / 1000;
        public volatile long endTime = startTime + 30 * 60;
        public volatile int watchCount;
        public volatile int timeshiftReservationCount;
        public final List<Comment> comments = new CopyOnWriteArrayList<Comment>();

        Program(String id, Account owner) {
            this.id = id;
            this.owner = owner;
        }

        /** Puts a comment on the program's thread, as a viewer (or, with the owner's id, the broadcaster). */
        public Comment addComment(String userId, String text) {
            synchronized (comments) {
                Comment comment = new Comment(comments.size() + 1, userId, text,
                        System.currentTimeMillis() - startTime * 1000);
                comments.add(comment);
                return comment;
            }
        }
    }

    public static final class Comment {
        public final int no;
        public final String userId;
        public final String text;
        /** Milliseconds since the program's start. */
        public final long vpos;
        public volatile String color = "white";
        public volatile String position = "NORMAL";
        public volatile String size = "MEDIUM";

        Comment(int no, String userId, String text, long vpos) {
            this.no = no;
            this.userId = userId;
            this.text = text;
            this.vpos = vpos;
        }
    }

    public final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    /** Access token issued → its account. */
    public final Map<String, Account> tokens = new ConcurrentHashMap<String, Account>();
    public final Map<String, Program> programs = new ConcurrentHashMap<String, Program>();
    /** One-time token key → token, until used. */
    public final Map<String, String> oneTimeTokens = new ConcurrentHashMap<String, String>();
    /** Category id → name, in the order offered. */
    public final Map<String, String> categories = new LinkedHashMap<String, String>();
    /** Device models the publishable check refuses. */
    public final List<String> unsupportedModels = new CopyOnWriteArrayList<String>();
    /** While true the SDK and user APIs answer MAINTENANCE. */
    public volatile boolean maintenance;
    /** Twitter access token → the consumer key it was granted to (the Twitter sign-in stand-in). */
    public final Map<String, String> twitterTokens = new ConcurrentHashMap<String, String>();
    /** The query of the last publishable check. */
    public volatile Map<String, String> lastPublishableQuery;

    private final HttpServer http;
    private final List<Object[]> routes = new CopyOnWriteArrayList<Object[]>();
    private final Map<Class<?>, Object> states = new ConcurrentHashMap<Class<?>, Object>();
    private final AtomicInteger ids = new AtomicInteger(1000);

    private LoopbackServer() throws IOException {
        categories.put("general", "一般");
        categories.put("game", "ゲーム");
        categories.put("talk", "雑談");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "loopback-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.createContext("/", this::dispatch);
    }

    public static LoopbackServer start() throws IOException {
        LoopbackServer server = new LoopbackServer();
        ApiEndpoints.install(server);
        IngestEndpoints.install(server);
        SignInEndpoints.install(server);
        server.http.start();
        return server;
    }

    /** "http://127.0.0.1:port", the value for the SDK's solveren.sdk.server setting. */
    public String getBaseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Adds an endpoint: method ("GET", "POST", ...) and a regular expression over the whole path. */
    public void route(String method, String pathRegex, Handler handler) {
        routes.add(new Object[] {method, Pattern.compile(pathRegex), handler});
    }

    /** The state object of another area's endpoints, one per type, made on first use. */
    public <T> T state(Class<T> type) {
        return type.cast(states.computeIfAbsent(type, t -> {
            try {
                return t.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }));
    }

    public Account addAccount(String nickname, boolean premium) {
        Account account = new Account(String.valueOf(ids.incrementAndGet()));
        account.nickname = nickname;
        account.mail = nickname + "@example.com";
        account.premium = premium;
        accounts.put(account.id, account);
        return account;
    }

    /** Grants an access token to the account, as the sign-in service does. */
    public String issueToken(Account account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        return token;
    }

    public Program addProgram(Account owner, String title) {
        Program program = new Program("lv" + ids.incrementAndGet(), owner);
        program.title = title;
        programs.put(program.id, program);
        return program;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            boolean pathKnown = false;
            for (Object[] route : routes) {
                Matcher matcher = ((Pattern) route[1]).matcher(path);
                if (matcher.matches()) {
                    pathKnown = true;
                    if (route[0].equals(exchange.getRequestMethod())) {
                        ((Handler) route[2]).handle(new Call(this, exchange, matcher));
                        return;
                    }
                }
            }
            new Call(this, exchange, null).error(pathKnown ? HTTP_BAD_METHOD : HTTP_NOT_FOUND,
                    pathKnown ? "UNKNOWN_METHOD" : "NOT_FOUND", path);
        } catch (Exception e) {
            new Call(this, exchange, null).error(HTTP_INTERNAL_ERROR, "SERVER_ERROR", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** One request: its path groups, query, headers, cookies and body, and the ways to answer it. */
    public static final class Call {
        public final LoopbackServer server;
        public final HttpExchange exchange;
        public final Matcher path;
        private String body;

        Call(LoopbackServer server, HttpExchange exchange, Matcher path) {
            this.server = server;
            this.exchange = exchange;
            this.path = path;
        }

        public Map<String, String> query() {
            return decode(exchange.getRequestURI().getRawQuery());
        }

        /** The body read as UTF-8 text (read once). */
        public String body() throws IOException {
            if (body == null) {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                body = out.toString(StandardCharsets.UTF_8);
            }
            return body;
        }

        public Map<String, String> form() throws IOException {
            return decode(body());
        }

        public JSONObject json() throws IOException, JSONException {
            return new JSONObject(body());
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String cookie(String name) {
            String cookies = header("Cookie");
            if (cookies != null) {
                for (String cookie : cookies.split(";")) {
                    String[] pair = cookie.trim().split("=", 2);
                    if (pair.length == 2 && pair[0].equals(name)) {
                        return pair[1];
                    }
                }
            }
            return null;
        }

        /** The account of the request's bearer token, null when there is none or it is unknown. */
        public Account bearer() {
            String authorization = header("Authorization");
            return authorization == null || !authorization.startsWith("Bearer ")
                    ? null : server.tokens.get(authorization.substring(7));
        }

        /** 200 with {"data": data}. */
        public void data(Object data) throws IOException, JSONException {
            send(HTTP_OK, new JSONObject().put("data", data).toString());
        }

        /** The error body every parser of the SDK reads: {"error":{"code":..,"message":..}}. */
        public void error(int status, String code, String message) throws IOException {
            try {
                send(status, new JSONObject().put("error", new JSONObject().put("code", code).put("message", message))
                        .toString());
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }

        public void send(int status, String json) throws IOException {
            byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }

        private static Map<String, String> decode(String encoded) {
            Map<String, String> params = new LinkedHashMap<String, String>();
            if (encoded != null && !encoded.isEmpty()) {
                for (String pair : encoded.split("&")) {
                    String[] keyValue = pair.split("=", 2);
                    params.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                            keyValue.length == 2 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
                }
            }
            return params;
        }
    }
}
