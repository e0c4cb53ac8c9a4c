package com.melvivan.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.data.dao.DtCollectedDao;
import entity.CollectedEntity;

@Database(entities = {CollectedEntity.class},version = 1)
public abstract class CollectUserInfoDatabase extends RoomDatabase {
    private static volatile CollectUserInfoDatabase INSTANCE;
    private static String DATABASE_NAME = "CollectUserInfoDatabase.db";

    /**
     * 获取DAO 实例
     */
    public abstract DtCollectedDao collectUserInfoDao();

    // Double-checked lazy singleton. INSTANCE is volatile, so a thread that skips the lock still
    // sees a fully built database.
    public static CollectUserInfoDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            // The lock is ElnetroAppDataBase.class, the same one that class's getInstance uses, so
            // the two first-time builds run one after the other.
            synchronized (ElnetroAppDataBase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(
                            context.getApplicationContext(),
                            CollectUserInfoDatabase.class,
                            DATABASE_NAME)
                            .build();
                }
            }
        }
        return INSTANCE;
    }

}
