// Stands in for the logic server (https://logic.castify.ai) that SplashScreen's hard-coded manifest URL names.
package com.alnerix.aquariumstv.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * A small HTTPS/1.1 server over the JDK's SSLServerSocket. It reads the request line itself
 * (com.sun.net.httpserver rejects the unencoded characters the app's URLs may carry). Answers
 * are computed from the request and the JSON files in stubs/data; beacons are recorded and
 * appended to target/beacons.log. URL layout:
 * GET /srv/logic/?...cad[channel_id]=ID  the manifest URL of the channel and the beacon URLs
 * GET /srv/data/NAME.json                 stubs/data/NAME.json (manifests, feed)
 * GET /img/ANY                            a small solid PNG, its colour from the path
 * GET /media/...                          a feed video's streamURL path: WAV, or an HLS
 *                                         playlist (.m3u8) with ADTS segments segN.aac beside
 *                                         it; a caption's src path: WebVTT
 * GET /ads/vast                           an empty VAST
 * POST /srv/beacon/ANY                    recorded, answers {}
 * A test may serve another body for a GET path with serve(path, body).
 */
public final class LogicServer {
    private static final Map<String, String> CHANNELS = Map.of(
            "YOUR_MOBILE_CHANNEL_ID", "manifest_phone", "YOUR_TV_CHANNEL_ID", "manifest_tv");
    private static final int SEGMENT_SECONDS = 4, AAC_RATE = 32000, WAV_RATE = 8000, LIVE_WINDOW = 5;
    /** One silent AAC-LC raw data block (single channel element, one zero section, ID_END). */
    private static final byte[] AAC_SILENCE = {0x00, (byte) 0xC8, 0x00, (byte) 0x80, 0x23, (byte) 0x80};
    private static final Pattern SEGMENT = Pattern.compile("seg(\\d+)\\.aac");

    private final File data = new File("stubs/data");
    private final File beaconLog = new File("target/beacons.log");
    private final List<String[]> beacons = new CopyOnWriteArrayList<>();
    private final Map<String, String> served = new ConcurrentHashMap<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "logic-server");
        thread.setDaemon(true);
        return thread;
    });
    private final SSLServerSocket server;

    private LogicServer(SSLServerSocket server) {
        this.server = server;
    }

    /**
     * Listens on 127.0.0.1 with the key pair in the PKCS12 keystore; data files are read
     * from stubs/data relative to the working directory.
     */
    public static LogicServer start(int port, File keystore, char[] password) {
        try (InputStream in = new FileInputStream(keystore)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            SSLServerSocket socket = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getLoopbackAddress());
            LogicServer logic = new LogicServer(socket);
            logic.pool.execute(logic::acceptLoop);
            return logic;
        } catch (Exception e) {
            throw new IllegalStateException("logic server could not start on port " + port, e);
        }
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
            // already closed
        }
        pool.shutdownNow();
    }

    /** For tests: answers GET path (e.g. "/srv/data/feed.json") with this JSON body; null serves the data again. */
    public void serve(String path, String body) {
        if (body == null) served.remove(path);
        else served.put(path, body);
    }

    /** The beacons received so far: {request path with its query, JSON body}. */
    public List<String[]> beacons() {
        return new ArrayList<>(beacons);
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                pool.execute(() -> serve(client));
            } catch (Exception e) {
                if (server.isClosed()) return;
            }
        }
    }

    // HTTP

    private record Reply(int code, String type, byte[] body) {
        static Reply text(int code, String type, String body) {
            return new Reply(code, type, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serve(Socket client) {
        try (client) {
            client.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(client.getInputStream());
            String line = readLine(in);
            if (line == null || line.indexOf(' ') < 0) return;
            // Lenient: the target is everything between the method and the protocol version.
            String method = line.substring(0, line.indexOf(' '));
            String target = line.substring(method.length() + 1, Math.max(method.length() + 1, line.lastIndexOf(' '))).trim();
            Map<String, String> headers = new HashMap<>();
            for (String header = readLine(in); header != null && !header.isEmpty(); header = readLine(in)) {
                int colon = header.indexOf(':');
                if (colon > 0) headers.put(header.substring(0, colon).trim().toLowerCase(Locale.ROOT), header.substring(colon + 1).trim());
            }
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            Reply reply;
            try {
                reply = answer(method, target, headers.getOrDefault("host", "logic.castify.ai"), new String(body, StandardCharsets.UTF_8));
            } catch (Exception e) {
                reply = Reply.text(500, "text/plain", String.valueOf(e));
            }
            write(client.getOutputStream(), method, reply, headers.get("range"));
        } catch (Exception e) {
            // the client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) return line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
            if (b != '\r') line.write(b);
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    /** Answers "Range: bytes=FROM-[TO]" with 206, as ExoPlayer asks when it seeks or resumes. */
    private static void write(OutputStream out, String method, Reply reply, String range) throws IOException {
        byte[] body = reply.body();
        int code = reply.code(), from = 0, to = body.length - 1;
        String extra = "";
        Matcher m = range == null || code != 200 ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        if (m != null && m.matches()) {
            from = Integer.parseInt(m.group(1));
            if (!m.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(m.group(2)));
            if (from >= body.length) {
                code = 416;
                extra = "Content-Range: bytes */" + body.length + "\r\n";
                from = 0;
                to = -1;
            } else {
                code = 206;
                extra = "Content-Range: bytes " + from + "-" + to + "/" + body.length + "\r\n";
            }
        }
        int length = Math.max(0, to - from + 1);
        String head = "HTTP/1.1 " + code + " " + (code < 300 ? "OK" : "Error") + "\r\nContent-Type: " + reply.type()
                + "\r\nContent-Length: " + length + "\r\nAccept-Ranges: bytes\r\n" + extra + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        if (!method.equals("HEAD")) out.write(body, from, length);
        out.flush();
    }

    private Reply answer(String method, String target, String host, String body) throws IOException {
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q), query = q < 0 ? "" : target.substring(q + 1);
        if (method.equals("POST") && path.startsWith("/srv/beacon/")) {
            String json = body.replaceAll("[\r\n]+", " ");
            beacons.add(new String[]{target, json});
            synchronized (beaconLog) {
                beaconLog.getAbsoluteFile().getParentFile().mkdirs();
                Files.writeString(beaconLog.toPath(), target + " " + json + "\n", StandardCharsets.UTF_8,
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            return Reply.text(200, "application/json", "{}");
        }
        if (!method.equals("GET") && !method.equals("HEAD")) return Reply.text(405, "text/plain", "method not allowed");
        if (served.containsKey(path)) return Reply.text(200, "application/json", served.get(path));
        if (path.matches("/srv/logic/?")) return logic(parseQuery(query), "https://" + host);
        if (path.matches("/srv/data/\\w+\\.json")) {
            File file = new File(data, path.substring("/srv/data/".length()));
            return file.isFile() ? new Reply(200, "application/json", Files.readAllBytes(file.toPath())) : notFound(path);
        }
        if (path.startsWith("/img/")) return new Reply(200, "image/png", png(path));
        if (path.equals("/ads/vast")) return Reply.text(200, "application/xml", "<VAST version=\"3.0\"/>");
        if (path.startsWith("/media/")) return media(path);
        return notFound(path);
    }

    private static Reply notFound(String path) {
        return Reply.text(404, "text/plain", "not found: " + path);
    }

    /** Splits on '&' and '=', decoding each part where it is well formed. */
    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return params;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    // Logic, feed lookups

    private Reply logic(Map<String, String> params, String base) {
        String channel = params.getOrDefault("cad[channel_id]", ""), manifest = CHANNELS.get(channel);
        if (manifest == null) return Reply.text(404, "application/json", "{\"error\":\"unknown channel\"}");
        String beacon = "?ch=" + channel + "&pub=" + params.getOrDefault("pub_id", "");
        JsonObject logic = new JsonObject();
        logic.addProperty("finalClickUrl", base + "/srv/data/" + manifest + ".json");
        logic.addProperty("urlSession", base + "/srv/beacon/session" + beacon);
        logic.addProperty("urlVideo", base + "/srv/beacon/video" + beacon);
        logic.addProperty("channelHostUrl", base);
        return Reply.text(200, "application/json", logic.toString());
    }

    private static String urlPath(String url) {
        String path = url.replaceFirst("^https?://[^/]*", "");
        return path.contains("?") ? path.substring(0, path.indexOf('?')) : path;
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The feed video whose streamURL or caption src has this path answers it. */
    private Reply media(String path) throws IOException {
        JsonObject feed = JsonParser.parseString(Files.readString(new File(data, "feed.json").toPath())).getAsJsonObject();
        for (JsonElement element : feed.getAsJsonArray("videos")) {
            JsonObject video = element.getAsJsonObject();
            String stream = urlPath(str(video, "streamURL"));
            int seconds = str(video, "videoDuration").matches("\\d+") ? Integer.parseInt(str(video, "videoDuration")) : 0;
            boolean live = video.has("is_live_streaming") && video.get("is_live_streaming").getAsBoolean();
            boolean hls = stream.endsWith(".m3u8");
            if (path.equals(stream)) {
                return hls ? Reply.text(200, "application/vnd.apple.mpegurl", playlist(seconds, live)) : new Reply(200, "audio/wav", wav(seconds));
            }
            Matcher segment = SEGMENT.matcher(path.substring(path.lastIndexOf('/') + 1));
            String dir = stream.substring(0, stream.lastIndexOf('/') + 1);
            if (hls && path.startsWith(dir) && path.lastIndexOf('/') == dir.length() - 1 && segment.matches()) {
                long index = Long.parseLong(segment.group(1));
                double length = live ? SEGMENT_SECONDS : Math.min(SEGMENT_SECONDS, seconds - index * SEGMENT_SECONDS);
                if (length > 0) return new Reply(200, "audio/aac", adts((int) Math.round(length * AAC_RATE / 1024)));
            }
            if (video.has("captions")) {
                for (JsonElement caption : video.getAsJsonArray("captions")) {
                    if (path.equals(urlPath(str(caption.getAsJsonObject(), "src")))) {
                        return Reply.text(200, "text/vtt", vtt(str(video, "title"), str(caption.getAsJsonObject(), "srclang"), seconds));
                    }
                }
            }
        }
        return notFound(path);
    }

    // Synthesised media

    /** A media playlist of 4 s segments; a live one is a moving window with no end. */
    private static String playlist(int seconds, boolean live) {
        long first = live ? System.currentTimeMillis() / (SEGMENT_SECONDS * 1000L) - LIVE_WINDOW : 0;
        long count = live ? LIVE_WINDOW : (seconds + SEGMENT_SECONDS - 1) / SEGMENT_SECONDS;
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS
                + "\n#EXT-X-MEDIA-SEQUENCE:" + first + "\n" + (live ? "" : "#EXT-X-PLAYLIST-TYPE:VOD\n"));
        for (long i = first; i < first + count; i++) {
            int length = live ? SEGMENT_SECONDS : (int) Math.min(SEGMENT_SECONDS, seconds - i * SEGMENT_SECONDS);
            m3u8.append(String.format(Locale.US, "#EXTINF:%.3f,\nseg%d.aac\n", (double) length, i));
        }
        return m3u8.append(live ? "" : "#EXT-X-ENDLIST\n").toString();
    }

    /** ADTS frames (MPEG-4 AAC-LC, 32 kHz, mono, 1024 samples each) of silence. */
    private static byte[] adts(int frames) {
        int length = 7 + AAC_SILENCE.length;
        byte[] header = {(byte) 0xFF, (byte) 0xF1, (byte) (0x40 | 5 << 2), (byte) (0x40 | length >> 11),
                (byte) (length >> 3), (byte) ((length & 7) << 5 | 0x1F), (byte) 0xFC};
        ByteArrayOutputStream out = new ByteArrayOutputStream(frames * length);
        for (int i = 0; i < frames; i++) {
            out.writeBytes(header);
            out.writeBytes(AAC_SILENCE);
        }
        return out.toByteArray();
    }

    /** RIFF/WAVE, 16-bit PCM, 8 kHz mono, of silence. */
    private static byte[] wav(int seconds) {
        int dataLength = seconds * WAV_RATE * 2;
        ByteBuffer wav = ByteBuffer.allocate(44 + dataLength).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataLength).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(WAV_RATE).putInt(WAV_RATE * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataLength);
        return wav.array();
    }

    /** One cue per 4 s of the video, naming it, its language and the cue's number. */
    private static String vtt(String title, String language, int seconds) {
        StringBuilder vtt = new StringBuilder("WEBVTT\n");
        for (int start = 0, n = 1; start < seconds; start += SEGMENT_SECONDS, n++) {
            vtt.append(String.format(Locale.US, "\n%s --> %s\n%s [%s] %d\n", cueTime(start),
                    cueTime(Math.min(seconds, start + SEGMENT_SECONDS)), title, language, n));
        }
        return vtt.toString();
    }

    private static String cueTime(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d.000", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[64 * 36];
        Arrays.fill(pixels, path.hashCode() & 0xFFFFFF);
        image.setRGB(0, 0, 64, 36, pixels, 0, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** By hand: java -cp GSON_JAR:DIR com.alnerix.aquariumstv.stubs.LogicServer [PORT] [KEYSTORE]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        LogicServer logic = start(port, new File(args.length > 1 ? args[1] : "target/logic.p12"), "changeit".toCharArray());
        System.out.println("logic server on port " + port);
        Thread.currentThread().join();
    }
}
