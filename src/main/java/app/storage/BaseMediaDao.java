/*
 * Room generates the SQL for the MediaModelDB table. Updates and deletes match rows by media_path,
 * and refreshing a row's timeStamp moves it to the front of the list that getAll returns in
 * descending timeStamp order.
 */
package app.storage;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;

import com.zalralin.cast.remote.screenmirror.model.MediaModelDB;

import java.util.List;

/**
 * The media history (documents cast to the TV), newest first.
 */
@Dao
public abstract class BaseMediaDao {

    @Insert
    abstract void insert(MediaModelDB media);

    /**
     * Removes the rows of this media's path, in one transaction.
     */
    @Transaction
    void delete(MediaModelDB media) {
        // Deletes every row that has this media_path, not only this object's row, so all
        // duplicates of a path go together.
        deleteByPath(media.getMedia_path());
    }

    @Query("UPDATE MediaModelDB SET timeStamp =? WHERE media_path =?")
    abstract void updateTimeStamp(String path, long timeStamp);

    @Query("SELECT * FROM MediaModelDB ORDER BY timeStamp DESC")
    abstract List<MediaModelDB> getAll();

    @Query("DELETE from mediamodeldb WHERE media_path=?")
    public abstract void deleteByPath(String path);

    @Query("SELECT * FROM MediaModelDB WHERE media_name=? AND media_path=?")
    abstract MediaModelDB findByNameAndPath(String name, String path);
}
