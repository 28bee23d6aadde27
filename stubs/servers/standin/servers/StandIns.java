// Starts the stand-ins on loopback, once for a run of the app: the TV, the remote-config server and the
// PDF service, and points the app's settings (system properties) at them.
package standin.servers;

import java.io.IOException;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

public class StandIns {

    public final TvServer tv;
    public final ConfigServer config;
    public final PdfServer pdf;

    private static StandIns running;

    private StandIns(Path configJson) throws IOException {
        Map<String, String> apps = new LinkedHashMap<>();
        apps.put("12", "Netflix");
        apps.put("2285", "Hulu");
        apps.put("291097", "Disney Plus");
        apps.put("46041", "Sling TV");
        apps.put("837", "YouTube");
        apps.put("713489", "Media Receiver");
        tv = new TvServer("Living Room LG TV", apps);
        config = new ConfigServer(configJson);
        pdf = new PdfServer();
        System.setProperty("castsdk.hosts", tv.hostAndPort());
        System.setProperty("remoteconfig.url", config.url());
        System.setProperty("pdf.service.url", pdf.url());
        System.setProperty("media.server.host", "127.0.0.1");
    }

    /** The servers, started on the first call, serving the remote config in the given file. */
    public static synchronized StandIns start(Path configJson) throws IOException {
        if (running == null) {
            running = new StandIns(configJson);
        }
        return running;
    }

    public static synchronized StandIns get() {
        return running;
    }
}
