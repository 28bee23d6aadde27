// Stand-in TV (no real TV can be had here): a small HTTP server on loopback that answers Roku's ECP
// paths from the state it keeps: device info, installed apps and the app in front, keys pressed,
// text typed, volume and mute, the media being played (fetched from the URL it is given, so a cast
// proves the phone served the file) and its play state and position. It prints each request.
package standin.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TvServer {

    /** One cast: what the TV was asked to play and what it got when it fetched the URL. */
    public static class Media {
        public String kind, url, mimeType, title, fetchedType;
        public long fetchedBytes = -1;
    }

    public final String name;
    public final Map<String, String> apps;
    public final List<String> keys = new ArrayList<>();
    public final StringBuilder text = new StringBuilder();
    public final List<Media> casts = new ArrayList<>();
    public String activeApp;
    public int volume = 20;
    public boolean muted;
    public Media media;
    public String playState = "none";
    private long positionMs, playingSince;
    private static final long DURATION_MS = 300_000;
    private final HttpServer server;

    public TvServer(String name, Map<String, String> apps) throws IOException {
        this.name = name;
        this.apps = new LinkedHashMap<>(apps);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String hostAndPort() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    private synchronized long position() {
        return "play".equals(playState) ? positionMs + System.currentTimeMillis() - playingSince : positionMs;
    }

    private synchronized void setPlayState(String state) {
        positionMs = position();
        playingSince = System.currentTimeMillis();
        playState = state;
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        System.out.println("[tv] " + method + " " + ex.getRequestURI());
        ex.getRequestBody().readAllBytes();
        int status = 200;
        String body = "";
        synchronized (this) {
            if (path.equals("/query/device-info")) {
                body = "<device-info><user-device-name>" + name + "</user-device-name><friendly-device-name>" + name
                        + "</friendly-device-name><model-name>Stand-in TV</model-name><model-number>ST-1</model-number></device-info>";
            } else if (path.equals("/query/apps")) {
                StringBuilder sb = new StringBuilder("<apps>");
                apps.forEach((id, app) -> sb.append("<app id=\"").append(id).append("\">").append(app).append("</app>"));
                body = sb.append("</apps>").toString();
            } else if (path.equals("/query/volume")) {
                body = "<volume level=\"" + volume + "\" muted=\"" + muted + "\"/>";
            } else if (path.equals("/query/text-input")) {
                body = "<text-input text=\"" + text + "\"/>";
            } else if (path.equals("/query/media-player")) {
                body = "<player state=\"" + playState + "\"><position>" + position() + " ms</position><duration>"
                        + (media == null ? 0 : DURATION_MS) + " ms</duration></player>";
            } else if (method.equals("POST") && path.startsWith("/keypress/")) {
                keypress(URLDecoder.decode(path.substring("/keypress/".length()), "UTF-8"));
            } else if (method.equals("POST") && path.startsWith("/launch/")) {
                String id = path.substring("/launch/".length());
                if (apps.containsKey(id)) activeApp = id; else status = 404;
            } else if (method.equals("POST") && path.startsWith("/exit-app/")) {
                media = null;
                setPlayState("close");
                activeApp = null;
            } else if (method.equals("POST") && path.startsWith("/input/")) {
                if (query.containsKey("seek")) {
                    positionMs = Long.parseLong(query.get("seek"));
                    playingSince = System.currentTimeMillis();
                } else {
                    status = cast(query);
                }
            } else {
                status = 404;
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void keypress(String key) {
        keys.add(key);
        if (key.startsWith("Lit_")) text.append(key.substring(4));
        else if (key.equals("Backspace") && text.length() > 0) text.setLength(text.length() - 1);
        else if (key.equals("VolumeUp")) volume = Math.min(100, volume + 1);
        else if (key.equals("VolumeDown")) volume = Math.max(0, volume - 1);
        else if (key.equals("VolumeMute")) muted = !muted;
        else if (key.equals("Play") && media != null) setPlayState("play");
        else if (key.equals("Pause") && media != null) setPlayState("pause");
        else if (key.equals("Home")) activeApp = null;
    }

    /** Fetches the media the phone serves; a URL that can't be fetched fails the cast. */
    private int cast(Map<String, String> query) {
        Media m = new Media();
        m.kind = query.get("t");
        m.url = query.get("u");
        m.mimeType = query.get("k");
        m.title = query.get("videoName");
        if (m.url != null && m.url.endsWith("/rokuBackEvent")) {
            // the app's receiver channel takes this cast as Back: it leaves the player
            keys.add("Back");
            media = null;
            setPlayState("close");
            return 200;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(m.url).openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(10000);
            try (InputStream in = conn.getInputStream()) {
                m.fetchedBytes = in.readAllBytes().length;
            }
            m.fetchedType = conn.getContentType();
        } catch (IOException | RuntimeException e) {
            System.out.println("[tv] could not fetch " + m.url + ": " + e);
            return 502;
        }
        casts.add(m);
        media = m;
        positionMs = 0;
        activeApp = "15985";
        setPlayState("p".equals(m.kind) ? "open" : "play");
        return 200;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return map;
    }
}
