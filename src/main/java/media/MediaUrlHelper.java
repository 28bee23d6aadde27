/*
 * resolveUrl registers each local file in servedPaths, uses its index as the id in the returned
 * URL, and starts one shared server the first time it is needed. FileServer.serve maps the id back
 * to the file. Both lock on MediaUrlHelper.class, so every id handed out stays resolvable by the
 * server.
 */
package media;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import fi.iki.elonen.NanoHTTPD;

/**
 * Makes a file on the phone reachable for the TV: a small HTTP server on the phone serves each
 * file that is handed to the TV, at the phone's Wi-Fi address (or the host in the system
 * property media.server.host). http(s) URLs pass through unchanged.
 */
public final class MediaUrlHelper {

    /**
     * The index is the URL id; entries are only ever added, so an id keeps naming the same file
     * for the life of the process.
     */
    private static final List<String> servedPaths = new ArrayList<>();
    /**
     * Null until the first local file; set back to null when start fails, so the next call tries
     * again.
     */
    private static FileServer server;

    private MediaUrlHelper() {
    }

    public static synchronized String resolveUrl(Context context, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String path = url.startsWith("file://") ? Uri.parse(url).getPath() : url;
        File file = new File(path);
        int id = servedPaths.indexOf(file.getAbsolutePath());
        if (id < 0) {
            servedPaths.add(file.getAbsolutePath());
            id = servedPaths.size() - 1;
        }
        try {
            if (server == null) {
                server = new FileServer();
                // The true flag runs the server thread as a daemon.
                server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            }
        } catch (IOException e) {
            server = null;
            // On failure the caller gets the input URL back unchanged.
            return url;
        }
        return "http://" + host(context) + ":" + server.getListeningPort() + "/media/" + id + "/"
                + Uri.encode(file.getName());
    }

    private static String host(Context context) {
        String configured = System.getProperty("media.server.host");
        if (configured != null && !configured.isEmpty()) {
            return configured;
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifi.getConnectionInfo().getIpAddress();
        // The address int holds the first octet in its low byte: an int whose bytes from low to
        // high are 10, 0, 0, 5 becomes 10.0.0.5.
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }

    private static final class FileServer extends NanoHTTPD {

        FileServer() {
            // Port 0 asks the system for any free port; resolveUrl reads it back with
            // getListeningPort.
            super(0);
        }

        @Override
        public Response serve(IHTTPSession session) {
            String[] parts = session.getUri().split("/");
            // "/media/<id>/<name>" splits into "", "media", id, name
            if (parts.length < 3 || !"media".equals(parts[1])) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
            }
            File file;
            synchronized (MediaUrlHelper.class) {
                int id;
                try {
                    // A non-numeric id such as /media/x/a becomes -1 and falls into the not-found
                    // branch below.
                    id = Integer.parseInt(parts[2]);
                } catch (NumberFormatException e) {
                    id = -1;
                }
                if (id < 0 || id >= servedPaths.size()) {
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
                }
                file = new File(servedPaths.get(id));
            }
            // The type is guessed from the file name; unknown extensions are served as
            // application/octet-stream.
            String mime = URLConnection.guessContentTypeFromName(file.getName());
            try {
                // A file that is gone or unreadable throws here and becomes a not-found reply;
                // otherwise the file length is sent as the content length.
                return newFixedLengthResponse(Response.Status.OK, mime != null ? mime : "application/octet-stream",
                        new FileInputStream(file), file.length());
            } catch (IOException e) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
            }
        }
    }
}
