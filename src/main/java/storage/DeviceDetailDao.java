/*
 * Room access to the DeviceDetailModel table: insert, read all rows, and look up, delete or rename
 * rows by ipAddress. Both lookups run the same LIMIT 1 query and return the first matching row, or
 * null when there is none.
 */
package storage;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.zalralin.cast.remote.screenmirror.model.DeviceDetailModel;

import java.util.List;

/**
 * The saved TVs, keyed by their IP address.
 */
@Dao
public interface DeviceDetailDao {

    /**
     * Aborts on a constraint conflict; a uid of 0 lets SQLite assign the row id.
     */
    @Insert
    void insert(DeviceDetailModel device);

    @Query("SELECT * FROM DeviceDetailModel")
    List<DeviceDetailModel> getAll();

    @Query("SELECT * FROM DeviceDetailModel WHERE ipAddress = ? LIMIT 1")
    DeviceDetailModel getByIpAddress(String ipAddress);

    @Query("SELECT * FROM DeviceDetailModel WHERE ipAddress = ? LIMIT 1")
    DeviceDetailModel findByIpAddress(String ipAddress);

    /**
     * Removes every row with that address, not just the first.
     */
    @Query("DELETE FROM DeviceDetailModel WHERE ipAddress = ?")
    void deleteByIpAddress(String ipAddress);

    @Query("UPDATE DeviceDetailModel SET friendlyName = ? WHERE ipAddress = ?")
    void updateFriendlyName(String ipAddress, String friendlyName);

    @Query("UPDATE DeviceDetailModel SET deviceName = ? WHERE ipAddress = ?")
    void updateDeviceName(String ipAddress, String deviceName);
}
