/*
 * Room row for one collected data record, keyed by infoName and tagged with scenario and user.
 */
package entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import org.jetbrains.annotations.NotNull;

@Entity(tableName = "dt_collected")
public class CollectedEntity {
    /**
     * infoName is the primary key, so only one row can exist per infoName.
     */
    @PrimaryKey()
    @ColumnInfo(name = "infoName")
    public int infoName;

    @ColumnInfo(name = "scenario")
    public int scenario;

    @ColumnInfo(name = "timeStamp")
    public long timeStamp;

    @ColumnInfo(name = "content")
    public String content; //数据

    @ColumnInfo(name = "userId")
    public long userId;

    public CollectedEntity(int infoName, int scenario, @NotNull String content, long userId ) {
        this.infoName = infoName;
        this.scenario = scenario;
        this.content = content;
        this.userId = userId;
        // The timestamp is taken at object construction, not when the row is written.
        timeStamp = System.currentTimeMillis();
    }
}
