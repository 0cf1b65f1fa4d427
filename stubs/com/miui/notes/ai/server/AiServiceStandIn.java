package com.miui.notes.ai.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the maker's AI text service (the note AI's summary, proofreading, expansion, polish, writing and
 * suggestion calls) and for the service token that the Xiaomi account service hands a signed-in user for it; neither
 * can be had. A small HTTP server on this machine, at the address the notes.ai.host setting names. As the app's
 * request library expects, each parameter comes AES-encrypted with the token's security key (the token arrives as the
 * serviceToken cookie) and each answer is a stream of server-sent events, AES-encrypted the same way: ResponseData
 * JSON chunks of the answer's words, then "[DONE]" with the whole answer. The answers are computed plainly from the
 * text sent: the first sentence as its summary, the text with its spaces and sentence starts mended as proofread (with
 * the count of mends), the text as given for each polish style, the text and its first sentence once more as its
 * expansion, the request followed by the text for free writing, and suggestions named after the asking app. An
 * unknown token is refused (401).
 * <p>It also stands in for the handwriting creation service (paths under /creation/), which takes the cloud SDK's
 * plain form requests (the token as the serviceToken cookie, or as the upload's serviceToken header) and answers
 * Result JSON: the styles are the picture operations this server can do; uploadMeta hands a fresh AES-GCM key and
 * vector for the request it names; create decrypts the picture sent with them and answers it drawn in the chosen
 * style, as base64 PNG.
 */
public final class AiServiceStandIn {
    /** The tokens handed out, one map for the whole process, so that each test sandbox's server knows them all. */
    @SuppressWarnings("unchecked")
    private static final Map<String, String> SECURITIES = (Map<String, String>) System.getProperties()
            .computeIfAbsent("notes.ai.tokens", name -> new ConcurrentHashMap<String, String>());
    private static final String[] STYLES = {"Negative", "Grey", "Mirror"};
    private static final Map<String, byte[][]> UPLOADS = new ConcurrentHashMap<>();
    private static HttpServer server;

    private AiServiceStandIn() {
    }

    /**
     * Starts the server once (per class loader) at notes.ai.host. A port that the server of another test sandbox of
     * this process holds is left to it (it knows this sandbox's tokens too); with no port in the setting, or one that
     * another program holds, a free port of this machine is taken and the setting then names it.
     */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        String host = System.getProperty("notes.ai.host", "localhost");
        int port = host.contains(":") ? Integer.parseInt(host.substring(host.indexOf(':') + 1)) : 0;
        try {
            server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        } catch (BindException e) {
            if (host.equals(System.getProperty("notes.ai.served"))) {
                return;
            }
            server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        }
        server.createContext("/", AiServiceStandIn::answer);
        server.start();
        System.setProperty("notes.ai.host", "localhost:" + server.getAddress().getPort());
        System.setProperty("notes.ai.served", System.getProperty("notes.ai.host"));
    }

    /** The account service's part: a signed-in user's service token for the AI service, as "token,security". */
    public static String signIn(String user) {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        String token = user + "-" + UUID.randomUUID();
        String security = Base64.getEncoder().encodeToString(key);
        SECURITIES.put(token, security);
        return token + "," + security;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String cookie = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
        String header = exchange.getRequestHeaders().getFirst("serviceToken");
        String token = header != null ? header.split(",")[0] : cookie.replaceAll(".*serviceToken=([^;]*).*", "$1");
        String security = SECURITIES.get(token);
        if (security == null) {
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
            return;
        }
        if (exchange.getRequestURI().getPath().contains("/creation/")) {
            byte[] json;
            try {
                json = result(creation(exchange)).toString().getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new IOException(e);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, json.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(json);
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (pair.contains("=")) {
                String name = URLDecoder.decode(pair.substring(0, pair.indexOf('=')), StandardCharsets.UTF_8);
                String value = URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8);
                params.put(name, name.startsWith("_") || name.equals("signature") ? value : crypt(security, value, false));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String text = params.getOrDefault("inputText", "");
        List<JSONObject> events = new ArrayList<>();
        try {
            if (path.endsWith("/getRecommends")) {
                String app = params.getOrDefault("packageName", "");
                app = app.substring(app.lastIndexOf('.') + 1);
                events.add(response(new JSONArray().put("A note about " + app).put("A reply for " + app)));
            } else {
                String answer;
                int mends = 0;
                if (path.endsWith("/summarizeText")) {
                    answer = firstSentence(text);
                } else if (path.endsWith("/correctErrors")) {
                    StringBuilder mended = new StringBuilder(text.trim().replaceAll("\\s+", " "));
                    mends = text.length() - mended.length();
                    for (int i = 0; i < mended.length(); i++) {
                        boolean start = i == 0 || i > 1 && ".!?".indexOf(mended.charAt(i - 2)) >= 0 && mended.charAt(i - 1) == ' ';
                        if (start && Character.isLowerCase(mended.charAt(i))) {
                            mended.setCharAt(i, Character.toUpperCase(mended.charAt(i)));
                            mends++;
                        }
                    }
                    answer = mended.toString();
                } else if (path.endsWith("/expandText")) {
                    answer = text + " " + firstSentence(text);
                } else if (path.endsWith("/generationText")) {
                    answer = (params.getOrDefault("userPrompt", "") + " " + text).trim();
                } else {
                    answer = text;
                }
                for (String word : answer.split("(?<= )")) {
                    events.add(response(chunk(word, word, mends)));
                }
                events.add(response(chunk(answer, "[DONE]", mends)));
            }
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "text/event-stream");
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            for (JSONObject event : events) {
                out.write(("data:" + crypt(security, event.toString(), true) + "\n\n").getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** The creation service's data for a request: its styles, an upload's key, or the picture made. */
    private static Object creation(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/listTheme")) {
            JSONArray themes = new JSONArray();
            for (int i = 0; i < STYLES.length; i++) {
                themes.put(new JSONObject().put("theme", STYLES[i]).put("priority", i).put("themeId", i + 1));
            }
            return new JSONObject().put("themes", themes);
        }
        if (path.endsWith("/uploadMeta")) {
            byte[] key = new byte[32];
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(key);
            new SecureRandom().nextBytes(iv);
            String requestId = UUID.randomUUID().toString();
            UPLOADS.put(requestId, new byte[][] {key, iv});
            return new JSONObject().put("algorithm", "AES-GCM-256").put("requestId", requestId)
                    .put("key", Base64.getEncoder().encodeToString(key))
                    .put("options", new JSONObject().put("iv", Base64.getEncoder().encodeToString(iv)));
        }
        // create: a multipart form, read byte for byte as ISO-8859-1 text.
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        for (String part : body.split(java.util.regex.Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split >= 0) {
                fields.put(part.substring(0, split).replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1"),
                        part.substring(split + 4, part.length() - 2));
            }
        }
        byte[][] upload = UPLOADS.get(fields.get("requestId"));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(upload[0], "AES"), new GCMParameterSpec(128, upload[1]));
        BufferedImage sent = ImageIO.read(new ByteArrayInputStream(
                cipher.doFinal(fields.get("file").getBytes(StandardCharsets.ISO_8859_1))));
        int style = Integer.parseInt(fields.get("themeId"));
        int width = sent.getWidth();
        BufferedImage made = new BufferedImage(width, sent.getHeight(), BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < sent.getHeight(); y++) {
            for (int x = 0; x < width; x++) {
                int argb = sent.getRGB(style == 3 ? width - 1 - x : x, y);
                int grey = ((argb >> 16 & 0xff) * 299 + (argb >> 8 & 0xff) * 587 + (argb & 0xff) * 114) / 1000;
                made.setRGB(x, y, style == 1 ? argb ^ 0xffffff : style == 2 ? argb & 0xff000000 | grey * 0x010101 : argb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(made, "png", png);
        JSONArray pictures = new JSONArray().put(new JSONObject()
                .put("imageData", Base64.getEncoder().encodeToString(png.toByteArray())));
        return new JSONObject().put("result", pictures);
    }

    private static JSONObject result(Object data) throws org.json.JSONException {
        return new JSONObject().put("result", "ok").put("retriable", false).put("code", 0).put("description", "")
                .put("ts", System.currentTimeMillis()).put("data", data);
    }

    private static String firstSentence(String text) {
        String[] sentences = text.trim().split("(?<=[.!?])\\s+", 2);
        return sentences[0];
    }

    private static JSONObject chunk(String content, String stream, int mends) throws org.json.JSONException {
        return new JSONObject().put("resultContent", content).put("resultContentStream", stream)
                .put("correctErrorsNum", mends).put("traceId", "");
    }

    private static JSONObject response(Object data) throws org.json.JSONException {
        return new JSONObject().put("code", 0).put("message", "").put("traceId", UUID.randomUUID().toString())
                .put("data", data);
    }

    /** AES/CBC with the app's fixed vector, base64 text on the wire. */
    private static String crypt(String security, String text, boolean encrypt) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                    new SecretKeySpec(Base64.getDecoder().decode(security), "AES"),
                    new IvParameterSpec("0102030405060708".getBytes(StandardCharsets.UTF_8)));
            if (encrypt) {
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
