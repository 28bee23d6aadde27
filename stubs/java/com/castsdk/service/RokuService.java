// Stand-in for the cast SDK the app was built on (not served): every capability of one TV, each command an
// HTTP request to the TV (Roku's ECP paths) and each answer parsed from the TV's reply.
package com.castsdk.service;

import android.os.Handler;
import android.os.Looper;

import com.castsdk.core.AppInfo;
import com.castsdk.core.MediaInfo;
import com.castsdk.core.TextInputStatusInfo;
import com.castsdk.service.capability.KeyControl;
import com.castsdk.service.capability.Launcher;
import com.castsdk.service.capability.MediaControl;
import com.castsdk.service.capability.MediaPlayer;
import com.castsdk.service.capability.TextInputControl;
import com.castsdk.service.capability.VolumeControl;
import com.castsdk.service.capability.listeners.ResponseListener;
import com.castsdk.service.command.ServiceCommandError;
import com.castsdk.service.sessions.LaunchSession;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RokuService implements KeyControl, VolumeControl, MediaControl, MediaPlayer, Launcher, TextInputControl {

    public static final String NAME = "Roku";
    /** The TV's own media player, addressed as an app (Roku's "play on Roku" input). */
    private static final String MEDIA_APP = "15985";

    private static final ScheduledExecutorService POLLER = Executors.newSingleThreadScheduledExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String baseUrl;
    /** One TV takes its commands in the order they are given. */
    private final ExecutorService commands = Executors.newSingleThreadExecutor();
    private ScheduledFuture<?> playStatePoll;
    /** Set while the TV is disconnected: replies still under way then reach no listener. */
    private volatile boolean disconnected;

    interface Parser<T> {
        T parse(String body) throws ServiceCommandError;
    }

    public RokuService(String hostAndPort) {
        this.baseUrl = "http://" + hostAndPort;
    }

    // ---- transport ----

    /** Sends one request on a worker thread and answers the listener on the main thread. */
    <T> void send(String method, String path, Parser<T> parser, ResponseListener<T> listener) {
        commands.execute(() -> {
            try {
                T result = parser.parse(request(method, path));
                if (listener != null) MAIN.post(() -> { if (!disconnected) listener.onSuccess(result); });
            } catch (ServiceCommandError e) {
                if (listener != null) MAIN.post(() -> { if (!disconnected) listener.onError(e); });
            }
        });
    }

    /** Blocking request; the reply's body, or an error for a failure or a non-2xx status. */
    public String request(String method, String path) throws ServiceCommandError {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(10000);
            if ("POST".equals(method)) {
                conn.setDoOutput(true);
                conn.getOutputStream().close();
            }
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                in.close();
            }
            if (code >= 300) throw new ServiceCommandError("TV answered " + code + " to " + method + " " + path);
            return out.toString("UTF-8");
        } catch (java.io.IOException e) {
            throw new ServiceCommandError("TV not reachable at " + baseUrl + ": " + e.getMessage());
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private void keypress(String key, ResponseListener<Object> listener) {
        send("POST", "/keypress/" + encode(key), body -> body, listener);
    }

    static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + "(?:\\s[^>]*)?>([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1).trim() : null;
    }

    static String attr(String xml, String element, String name) {
        Matcher m = Pattern.compile("<" + element + "\\s[^>]*\\b" + name + "=\"([^\"]*)\"").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    private static long millis(String xml, String name) throws ServiceCommandError {
        String value = tag(xml, name);
        if (value == null) throw new ServiceCommandError("no " + name + " in the TV's reply");
        return Long.parseLong(value.replace("ms", "").trim());
    }

    // ---- KeyControl ----

    @Override public void up(ResponseListener<Object> l) { keypress("Up", l); }
    @Override public void down(ResponseListener<Object> l) { keypress("Down", l); }
    @Override public void left(ResponseListener<Object> l) { keypress("Left", l); }
    @Override public void right(ResponseListener<Object> l) { keypress("Right", l); }
    @Override public void ok(ResponseListener<Object> l) { keypress("Select", l); }
    @Override public void back(ResponseListener<Object> l) { keypress("Back", l); }
    @Override public void home(ResponseListener<Object> l) { keypress("Home", l); }
    @Override public void info(ResponseListener<Object> l) { keypress("Info", l); }
    @Override public void search(ResponseListener<Object> l) { keypress("Search", l); }

    @Override
    public void sendKeyCode(KeyCode keyCode, ResponseListener<Object> l) {
        keypress(keyCode == KeyCode.EXIT ? "Exit" : keyCode.name(), l);
    }

    // ---- VolumeControl ----

    @Override
    public void getVolume(VolumeListener l) {
        send("GET", "/query/volume", body -> {
            String level = attr(body, "volume", "level");
            if (level == null) throw new ServiceCommandError("no volume in the TV's reply");
            return Integer.parseInt(level) / 100f;
        }, l);
    }

    @Override
    public void getMute(MuteListener l) {
        send("GET", "/query/volume", body -> "true".equals(attr(body, "volume", "muted")), l);
    }

    @Override
    public void setMute(boolean mute, ResponseListener<Object> l) {
        send("GET", "/query/volume", body -> body, new ResponseListener<String>() {
            @Override
            public void onSuccess(String body) {
                // the TV has one mute key that toggles: press it only when the state differs
                if ("true".equals(attr(body, "volume", "muted")) == mute) {
                    if (l != null) l.onSuccess(body);
                } else {
                    keypress("VolumeMute", l);
                }
            }

            @Override
            public void onError(ServiceCommandError error) {
                if (l != null) l.onError(error);
            }
        });
    }

    @Override public void volumeUp(ResponseListener<Object> l) { keypress("VolumeUp", l); }
    @Override public void volumeDown(ResponseListener<Object> l) { keypress("VolumeDown", l); }

    // ---- MediaPlayer ----

    @Override
    public void playMedia(MediaInfo mediaInfo, boolean shouldLoop, LaunchListener l) {
        String kind = mediaInfo.getMimeType().startsWith("audio") ? "a" : "v";
        castMedia(kind, mediaInfo, l);
    }

    @Override
    public void displayImage(MediaInfo mediaInfo, LaunchListener l) {
        castMedia("p", mediaInfo, l);
    }

    private void castMedia(String kind, MediaInfo info, LaunchListener l) {
        String path = "/input/" + MEDIA_APP + "?t=" + kind + "&u=" + encode(info.getUrl())
                + "&k=" + encode(info.getMimeType())
                + (info.getTitle() != null ? "&videoName=" + encode(info.getTitle()) : "");
        send("POST", path, body -> new MediaLaunchObject(new LaunchSession(MEDIA_APP), this), l);
    }

    @Override
    public void closeMedia(LaunchSession launchSession, ResponseListener<Object> l) {
        cancelPlayStatePoll();
        send("POST", "/exit-app/" + launchSession.getAppId(), body -> body, l);
    }

    // ---- MediaControl ----

    @Override public void play(ResponseListener<Object> l) { keypress("Play", l); }
    @Override public void pause(ResponseListener<Object> l) { keypress("Pause", l); }
    @Override public void rewind(ResponseListener<Object> l) { keypress("Rev", l); }
    @Override public void fastForward(ResponseListener<Object> l) { keypress("Fwd", l); }
    @Override public void replay(ResponseListener<Object> l) { keypress("InstantReplay", l); }

    @Override
    public void stop(ResponseListener<Object> l) {
        cancelPlayStatePoll();
        send("POST", "/exit-app/" + MEDIA_APP, body -> body, l);
    }

    @Override
    public void seek(long position, ResponseListener<Object> l) {
        send("POST", "/input/" + MEDIA_APP + "?seek=" + position, body -> body, l);
    }

    @Override
    public void getPosition(PositionListener l) {
        send("GET", "/query/media-player", body -> millis(body, "position"), l);
    }

    @Override
    public void getDuration(DurationListener l) {
        send("GET", "/query/media-player", body -> millis(body, "duration"), l);
    }

    static PlayStateStatus playState(String body) {
        String state = attr(body, "player", "state");
        if (state == null) return PlayStateStatus.Unknown;
        switch (state) {
            case "play": return PlayStateStatus.Playing;
            case "pause": return PlayStateStatus.Paused;
            case "buffer": case "startup": case "open": return PlayStateStatus.Buffering;
            case "close": case "finished": return PlayStateStatus.Finished;
            case "stop": case "none": return PlayStateStatus.Idle;
            default: return PlayStateStatus.Unknown;
        }
    }

    /** Polls the TV's player every second and reports each change of its state. */
    @Override
    public synchronized void subscribePlayState(PlayStateListener l) {
        cancelPlayStatePoll();
        final PlayStateStatus[] last = {null};
        final ScheduledFuture<?>[] poll = {null};
        poll[0] = playStatePoll = POLLER.scheduleWithFixedDelay(() -> {
            try {
                PlayStateStatus now = playState(request("GET", "/query/media-player"));
                if (now != last[0]) {
                    last[0] = now;
                    MAIN.post(() -> { if (isPolling(poll[0])) l.onSuccess(now); });
                }
            } catch (ServiceCommandError e) {
                MAIN.post(() -> { if (isPolling(poll[0])) l.onError(e); });
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    /** A reply that arrives after its subscription ended (media closed, TV disconnected) is dropped. */
    private synchronized boolean isPolling(ScheduledFuture<?> poll) {
        return poll == playStatePoll;
    }

    /** Disconnecting ends the play-state poll and drops the replies still under way; connecting again takes them. */
    public void setDisconnected(boolean disconnected) {
        this.disconnected = disconnected;
        if (disconnected) cancelPlayStatePoll();
    }

    public synchronized void cancelPlayStatePoll() {
        if (playStatePoll != null) {
            playStatePoll.cancel(false);
            playStatePoll = null;
        }
    }

    // ---- Launcher ----

    @Override
    public void getAppList(AppListListener l) {
        send("GET", "/query/apps", body -> {
            List<AppInfo> apps = new ArrayList<>();
            Matcher m = Pattern.compile("<app\\s[^>]*\\bid=\"([^\"]*)\"[^>]*>([^<]*)</app>").matcher(body);
            while (m.find()) apps.add(new AppInfo(m.group(1), m.group(2).trim()));
            return apps;
        }, l);
    }

    @Override
    public void launchApp(String appId, AppLaunchListener l) {
        send("POST", "/launch/" + encode(appId), body -> new LaunchSession(appId), l);
    }

    private void launchWithContent(String appId, String contentId, AppLaunchListener l) {
        String query = contentId == null || contentId.isEmpty() ? "" : "?contentId=" + encode(contentId);
        send("POST", "/launch/" + appId + query, body -> new LaunchSession(appId), l);
    }

    @Override public void launchNetflix(String contentId, AppLaunchListener l) { launchWithContent("12", contentId, l); }
    @Override public void launchHulu(String contentId, AppLaunchListener l) { launchWithContent("2285", contentId, l); }
    @Override public void launchDisney(String contentId, AppLaunchListener l) { launchWithContent("291097", contentId, l); }
    @Override public void launchSling(String contentId, AppLaunchListener l) { launchWithContent("46041", contentId, l); }

    // ---- TextInputControl ----

    @Override
    public void subscribeTextInputStatus(TextInputStatusListener l) {
        send("GET", "/query/text-input", body -> new TextInputStatusInfo(attr(body, "text-input", "text")), l);
    }

    /** Types the text one character at a time, in order, as the TV's keyboard takes it. */
    @Override
    public void sendText(String text) {
        commands.execute(() -> {
            try {
                for (int i = 0; i < text.length(); ) {
                    int cp = text.codePointAt(i);
                    request("POST", "/keypress/Lit_" + encode(new String(Character.toChars(cp))));
                    i += Character.charCount(cp);
                }
            } catch (ServiceCommandError ignored) {
                // typing has no listener: a failed key ends the text
            }
        });
    }
}
