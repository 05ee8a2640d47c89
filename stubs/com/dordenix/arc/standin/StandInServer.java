/*
 * Stand-in for the Arc account and portal server (the host ServerUrls names) and, through
 * PayEndpoint, for the pay server. A small JDK HTTPS server on the loopback address that the SDK
 * reaches through the JVM proxy settings (https.proxyHost / https.proxyPort): getPort() is a proxy
 * that answers each CONNECT and passes the TLS bytes on to the HTTPS server. Its certificate, for
 * the SDK's host names, is made by the JDK's keytool at start and is the only one trustStore()
 * holds. It keeps in memory the users it made (per device id, Facebook token and email), the game
 * tokens it issued with their expiry times, the refresh tokens and the signed-out tokens, and
 * serves the games of games.json beside this file. Answers use the Result envelope
 * {"code","msg","result"}; code 0 is success.
 */
package com.dordenix.arc.standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class StandInServer implements HttpHandler {
    /** Lifetime of a game token in seconds. */
    static final long TOKEN_LIFETIME = 2 * 60 * 60;
    static final int WRONG_TOKEN = 20001;
    static final int BAD_PARAMETER = 20002;
    static final int EXPIRED_TOKEN = 20003;
    static final int SIGNED_OUT = 20004;

    private static final class User {
        String uid;
        String type;
        String displayName;
        String email;
        final Set<String> seenGames = new HashSet<String>();
    }

    private static final class Session {
        User user;
        String gameToken;
        String refreshToken;
        long expireTime;
        boolean signedOut;
    }

    /** The password of the key store and of trustStore(). */
    public static final String STORE_PASSWORD = "standin";
    private static final String HOST_NAMES =
            "dns:mobile.portal.example,dns:mobile-edge.portal.example,dns:pay.portal.example,dns:pay-edge.portal.example";

    private final HttpsServer server;
    private final ServerSocket proxy;
    private final File trustStore;
    private final SSLContext clientTls;
    private final PayEndpoint payEndpoint;
    private static final Gson gson = new Gson();
    private final List<Map<String, Object>> games;
    /** Users by "device:", "facebook:" or "email:" key. */
    private final Map<String, User> users = new HashMap<String, User>();
    private final Map<String, Session> sessionsByGameToken = new HashMap<String, Session>();
    private final Map<String, Session> sessionsByRefreshToken = new HashMap<String, Session>();
    private final Map<String, Integer> reportCounts = new HashMap<String, Integer>();
    private int requestCount;
    private int lastUid = 10000;
    private boolean holding;

    private StandInServer() throws IOException, GeneralSecurityException, InterruptedException {
        File dir = Files.createTempDirectory("standin-tls").toFile();
        File keyFile = new File(dir, "server.p12");
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-keystore", keyFile.getPath(), "-storetype", "PKCS12",
                "-storepass", STORE_PASSWORD, "-alias", "standin", "-keyalg", "EC",
                "-dname", "CN=portal.example", "-ext", "SAN=" + HOST_NAMES, "-validity", "2")
                .redirectErrorStream(true).start();
        String keytoolOutput = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool: " + keytoolOutput);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyFile)) {
            keys.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("standin", keys.getCertificate("standin"));
        trustStore = new File(dir, "trust.p12");
        try (OutputStream out = new FileOutputStream(trustStore)) {
            trusted.store(out, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, STORE_PASSWORD.toCharArray());
        // Given trust managers keep the platform's default ones (read once) from being made before
        // the host points javax.net.ssl.trustStore at trustStore().
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(trusted);
        clientTls = SSLContext.getInstance("TLS");
        clientTls.init(null, trustManagers.getTrustManagers(), null);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this);
        proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        InputStreamReader reader = new InputStreamReader(
                StandInServer.class.getResourceAsStream("games.json"), StandardCharsets.UTF_8);
        games = gson.fromJson(reader, new TypeToken<List<Map<String, Object>>>() {
        }.getType());
        reader.close();
        payEndpoint = new PayEndpoint(this);
    }

    public static StandInServer start() {
        try {
            StandInServer standIn = new StandInServer();
            standIn.server.start();
            daemon(standIn::acceptTunnels);
            return standIn;
        } catch (IOException | GeneralSecurityException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The proxy port for https.proxyPort. */
    public int getPort() {
        return proxy.getLocalPort();
    }

    /** A PKCS12 store, with STORE_PASSWORD, that holds only this server's certificate. */
    public File trustStore() {
        return trustStore;
    }

    /** A client TLS context that trusts only this server's certificate. */
    public SSLContext clientContext() {
        return clientTls;
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "stand-in proxy");
        thread.setDaemon(true);
        thread.start();
    }

    private void acceptTunnels() {
        while (true) {
            try {
                Socket client = proxy.accept();
                daemon(() -> tunnel(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Reads the CONNECT request up to its blank line, answers 200 and joins the client to the server. */
    private void tunnel(Socket client) {
        try {
            InputStream in = client.getInputStream();
            String end = "\r\n\r\n";
            int matched = 0;
            while (matched < end.length()) {
                int b = in.read();
                if (b < 0) {
                    client.close();
                    return;
                }
                matched = b == end.charAt(matched) ? matched + 1 : b == '\r' ? 1 : 0;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n"
                    .getBytes(StandardCharsets.US_ASCII));
            Socket upstream = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
            daemon(() -> pipe(upstream, client));
            pipe(client, upstream);
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Copies from one socket to the other until either side ends the connection, then closes both. */
    private static void pipe(Socket from, Socket to) {
        try (from; to) {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException ignored) {
            // the other direction has closed the sockets
        }
    }

    public synchronized int requestCount() {
        return requestCount;
    }

    /** Issued here, not expired and not signed out. */
    public synchronized boolean isGameTokenValid(String gameToken) {
        return tokenState(gameToken) == 0;
    }

    /**
     * Signs the user with this email in as the login page would (made on first use) and returns
     * the reply URL the page redirects to.
     */
    public synchronized String webLogin(String email, String displayName) {
        User user = userFor("email:" + email, "user", displayName, email);
        user.displayName = displayName;
        Session session = login(user);
        return "pwearc://loginstatus-user:" + user.uid + ":" + displayName + ":" + session.gameToken
                + ":" + email + ":" + session.expireTime;
    }

    /** Lets the game token's expiry time pass. */
    public synchronized void expireGameToken(String gameToken) {
        sessionsByGameToken.get(gameToken).expireTime = now() - 1;
    }

    /** The user signs in on another device, which signs out the sessions it had here. */
    public synchronized void loginElsewhere(String gameUid) {
        for (User user : users.values()) {
            if (user.uid.equals(gameUid)) {
                login(user);
            }
        }
    }

    /** While on, requests wait unanswered (a slow network); the test turns it off again. */
    public synchronized void holdAnswers(boolean hold) {
        holding = hold;
        notifyAll();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> params = new HashMap<String, String>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        boolean multipart = contentType != null && contentType.startsWith("multipart/form-data");
        if (!multipart) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        String answer;
        synchronized (this) {
            while (holding) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            requestCount++;
            answer = answer(path, params, multipart && hasThumbnail(contentType, body));
        }
        byte[] bytes = (answer != null ? answer : "not found").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer != null && answer.startsWith("<")
                ? "text/html; charset=UTF-8" : "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(answer != null ? 200 : 404, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private String answer(String path, Map<String, String> params, boolean hasThumbnail) {
        if (path.startsWith("/pay/")) {
            return payEndpoint.answer(path, params);
        }
        String gameToken = params.get("game_token");
        String deviceId;
        switch (path) {
            case "":
            case "/":
                if (!"returngameids".equals(params.get("flag"))) {
                    return null;
                }
                StringBuilder packages = new StringBuilder();
                for (Map<String, Object> game : games) {
                    packages.append(packages.length() > 0 ? ":" : "").append(game.get("package_name"));
                }
                return "<html><body>\n<span>" + packages + "</span>\n</body></html>";
            case "/api/guestlogin":
                deviceId = params.get("device_id");
                if (isEmpty(deviceId)) {
                    return envelope(BAD_PARAMETER, "device id missing", null);
                }
                return envelope(0, "ok", userInfo(login(userFor("device:" + deviceId, "guest", "Guest", ""))));
            case "/user/playasguest":
                deviceId = params.get("deviceid");
                if (isEmpty(deviceId)) {
                    return null;
                }
                Session guest = login(userFor("device:" + deviceId, "guest", "Guest", ""));
                Map<String, Object> status = new LinkedHashMap<String, Object>();
                status.put("loginstatus", "guest:" + guest.user.uid + ":" + guest.user.displayName + ":"
                        + guest.gameToken + ":" + guest.user.email + ":" + guest.expireTime);
                return gson.toJson(status);
            case "/api-fb/login":
                String fbToken = params.get("fb_token");
                if (isEmpty(fbToken)) {
                    return envelope(BAD_PARAMETER, "invalid Facebook token", null);
                }
                User fbUser = userFor("facebook:" + fbToken, "facebook", null, "");
                return envelope(0, "ok", userInfo(login(fbUser)));
            case "/api/validatetoken":
                int state = tokenState(gameToken);
                if (state == 0 && !sessionsByGameToken.get(gameToken).user.uid.equals(params.get("game_uid"))) {
                    state = WRONG_TOKEN;
                }
                return state != 0 ? error(state) : envelope(0, "ok", userInfo(sessionsByGameToken.get(gameToken)));
            case "/api/refreshtoken":
                return refresh(params.get("token"), gameToken);
            case "/user/updateonlinestatus":
                if (tokenState(gameToken) != 0) {
                    return error(tokenState(gameToken));
                }
                Map<String, Object> online = new LinkedHashMap<String, Object>();
                online.put("game_uid", sessionsByGameToken.get(gameToken).user.uid);
                online.put("online", Boolean.TRUE);
                return envelope(0, "ok", online);
            case "/user/logout":
                Session session = sessionsByGameToken.get(gameToken);
                if (session == null || session.signedOut) {
                    return error(session == null ? WRONG_TOKEN : SIGNED_OUT);
                }
                session.signedOut = true;
                return envelope(0, "signed out", null);
            case "/index/getnotice":
                return notice(gameToken, params.get("game_id"));
            case "/api/loginreport":
                String event = params.get("event");
                if (isEmpty(event)) {
                    return envelope(BAD_PARAMETER, "event missing", null);
                }
                Integer count = reportCounts.get(event);
                reportCounts.put(event, count == null ? 1 : count + 1);
                Map<String, Object> report = new LinkedHashMap<String, Object>();
                report.put("event", event);
                report.put("count", reportCounts.get(event));
                return envelope(0, "ok", report);
            case "/api/bannerlist":
                List<Map<String, Object>> banners = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> game : games) {
                    if (Boolean.TRUE.equals(game.get("banner"))) {
                        banners.add(game);
                    }
                }
                return envelope(0, "ok", banners);
            case "/api/gamelist":
                return envelope(0, "ok", games);
            case "/profile/uploadthumbnail":
                String owner = params.containsKey("ARCMOBILE") ? params.get("ARCMOBILE") : gameToken;
                Map<String, Object> upload = new LinkedHashMap<String, Object>();
                upload.put("result", hasThumbnail && tokenState(owner) == 0);
                return gson.toJson(upload);
            default:
                return null;
        }
    }

    /** New-flagged games the user has not opened; game_id marks that game as opened. */
    private String notice(String gameToken, String gameId) {
        if (tokenState(gameToken) != 0) {
            return error(tokenState(gameToken));
        }
        User user = sessionsByGameToken.get(gameToken).user;
        if (!isEmpty(gameId)) {
            user.seenGames.add(gameId);
        }
        int newGames = 0;
        for (Map<String, Object> game : games) {
            if (Boolean.TRUE.equals(game.get("new")) && !user.seenGames.contains(game.get("id"))) {
                newGames++;
            }
        }
        Map<String, Object> notice = new LinkedHashMap<String, Object>();
        notice.put("game_new_num", newGames);
        return envelope(0, "ok", notice);
    }

    /**
     * A known refresh token gets a new game token and refresh token, unless its game token is
     * still live (20003: keep using it) or was signed out (20004).
     */
    private String refresh(String refreshToken, String gameToken) {
        Session session = refreshToken != null ? sessionsByRefreshToken.get(refreshToken) : null;
        if (session == null) {
            return error(WRONG_TOKEN);
        }
        if (session.signedOut) {
            return error(SIGNED_OUT);
        }
        if (session.gameToken.equals(gameToken) && session.expireTime > now()) {
            return envelope(EXPIRED_TOKEN, "the game token has not expired yet", null);
        }
        sessionsByGameToken.remove(session.gameToken);
        sessionsByRefreshToken.remove(session.refreshToken);
        issueTokens(session);
        return envelope(0, "ok", userInfo(session));
    }

    private User userFor(String key, String type, String displayName, String email) {
        User user = users.get(key);
        if (user == null) {
            user = new User();
            user.uid = String.valueOf(++lastUid);
            user.type = type;
            user.displayName = displayName != null ? displayName : "Player " + user.uid;
            user.email = email;
            users.put(key, user);
        }
        return user;
    }

    /** A new session for the user; the user's earlier sessions are signed out. */
    private Session login(User user) {
        for (Session earlier : sessionsByGameToken.values()) {
            if (earlier.user == user) {
                earlier.signedOut = true;
            }
        }
        Session session = new Session();
        session.user = user;
        issueTokens(session);
        return session;
    }

    private void issueTokens(Session session) {
        session.gameToken = UUID.randomUUID().toString().replace("-", "");
        session.refreshToken = UUID.randomUUID().toString().replace("-", "");
        session.expireTime = now() + TOKEN_LIFETIME;
        sessionsByGameToken.put(session.gameToken, session);
        sessionsByRefreshToken.put(session.refreshToken, session);
    }

    private int tokenState(String gameToken) {
        Session session = gameToken != null ? sessionsByGameToken.get(gameToken) : null;
        if (session == null) {
            return WRONG_TOKEN;
        }
        if (session.signedOut) {
            return SIGNED_OUT;
        }
        return session.expireTime > now() ? 0 : EXPIRED_TOKEN;
    }

    private Map<String, Object> userInfo(Session session) {
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("game_uid", session.user.uid);
        info.put("display_name", session.user.displayName);
        info.put("game_token", session.gameToken);
        info.put("type", session.user.type);
        info.put("email", session.user.email);
        info.put("game_token_expire_time", session.expireTime);
        info.put("token", session.refreshToken);
        return info;
    }

    private String error(int code) {
        String msg = code == WRONG_TOKEN ? "wrong token" : code == EXPIRED_TOKEN ? "token expired"
                : "signed out: the account logged out or logged in elsewhere";
        return envelope(code, msg, null);
    }

    static String envelope(int code, String msg, Object result) {
        Map<String, Object> envelope = new LinkedHashMap<String, Object>();
        envelope.put("code", code);
        envelope.put("msg", msg);
        envelope.put("result", result);
        return gson.toJson(envelope);
    }

    /** A multipart body with a non-empty part named "thumbnail". */
    private static boolean hasThumbnail(String contentType, byte[] body) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return false;
        }
        String boundary = "--" + contentType.substring(at + 9).replace("\"", "");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(boundary)) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd > 0 && part.substring(0, headersEnd).contains("name=\"thumbnail\"")
                    && part.length() - headersEnd - 4 > 2) {
                return true;
            }
        }
        return false;
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (isEmpty(form)) {
            return;
        }
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
    }

    static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }
}
