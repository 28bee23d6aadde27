/*
 * Wraps the app's Room database behind one object and turns model objects into the key values its
 * two DAOs take. Device calls go to deviceDetailDao, keyed by IP address. Media calls go to
 * mediaModelDao, keyed by name and path or by path alone. Each method makes one DAO call and adds
 * no caching, so callers see whatever the database holds at that moment.
 */
package app.storage;

import android.content.Context;

import com.zalralin.cast.remote.screenmirror.database.AppDatabase;
import com.zalralin.cast.remote.screenmirror.model.DeviceDetailModel;
import com.zalralin.cast.remote.screenmirror.model.MediaModel;
import com.zalralin.cast.remote.screenmirror.model.MediaModelDB;

import java.util.List;

public class DataRepository {
    /**
     * Assigned only by createInstance; no method shown here reads it.
     */
    private static DataRepository instance;
    private final AppDatabase database;

    private DataRepository(final Context context) {
        database = AppDatabase.getInstance(context);
    }

    /**
     * Each call builds a fresh repository and overwrites instance instead of returning an existing
     * one.
     */
    public static DataRepository createInstance(Context context) {
        instance = new DataRepository(context);
        return instance;
    }


    /**
     * Only the IP address is used, so a stored device with that address is deleted whatever its
     * other fields hold.
     */
    public void removeDevice(DeviceDetailModel detailModel) { database.deviceDetailDao().deleteByIpAddress(detailModel.getIpAddress());
    }

    public DeviceDetailModel getDeviceByIp(String address) {
        return database.deviceDetailDao().getByIpAddress(address);
    }

    public DeviceDetailModel findDevice(DeviceDetailModel detailModel) {
        return database.deviceDetailDao().findByIpAddress(detailModel.getIpAddress());
    }

    public List<DeviceDetailModel> getAllDevices() {
        return database.deviceDetailDao().getAll();
    }

    public MediaModelDB findMedia(MediaModelDB media) {
        return database.mediaModelDao().findByNameAndPath(media.getMedia_name(), media.getMedia_path());
    }

    public List<MediaModelDB> getAllMedia() {
        return database.mediaModelDao().getAll();
    }

    public void insertDevice(DeviceDetailModel deviceDetailModel) {
        database.deviceDetailDao().insert(deviceDetailModel);
    }

    public void insertMedia(MediaModelDB media) {
        database.mediaModelDao().insert(media);
    }

    /**
     * Takes a MediaModel rather than a MediaModelDB and uses only its path, so every stored row
     * with that path is removed regardless of name.
     */
    public void deleteMedia(MediaModel media) {
        database.mediaModelDao().deleteByPath(media.getMedia_path());
    }

    public void updateDeviceName(DeviceDetailModel deviceDetailModel) {
        database.deviceDetailDao().updateDeviceName(deviceDetailModel.getIpAddress(), deviceDetailModel.getDeviceName());
    }

    public void updateFriendlyName(DeviceDetailModel deviceDetailModel) {
        database.deviceDetailDao().updateFriendlyName(deviceDetailModel.getIpAddress(), deviceDetailModel.getFriendlyName());
    }

    /**
     * Stamps the row with the current wall-clock milliseconds. Because getAll sorts by timeStamp
     * descending, a touched item moves to the front of that list. The timestamp on the passed
     * object itself is not changed.
     */
    public void updateMediaTimeStamp(MediaModelDB mediaModel) {
        database.mediaModelDao().updateTimeStamp(mediaModel.getMedia_path(), System.currentTimeMillis());
    }
}
