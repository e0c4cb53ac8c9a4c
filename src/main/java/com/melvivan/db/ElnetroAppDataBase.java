package com.melvivan.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.data.dao.PostDao;

import entity.PostEntity;

@Database(entities = {PostEntity.class}, version = 1)
public abstract class ElnetroAppDataBase extends RoomDatabase {
    private static volatile ElnetroAppDataBase INSTANCE;

    /**
     * 获取DAO 实例
     */
    public abstract PostDao elnetroAppDao();

    // Same double-checked singleton pattern and class lock as CollectUserInfoDatabase. The
    // application context keeps the database from holding an Activity. The file name
    // elnetro_riding.db must not change, or existing data is not found.
    public static ElnetroAppDataBase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (ElnetroAppDataBase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(
                            context.getApplicationContext(),
                            ElnetroAppDataBase.class,
                            "elnetro_riding.db")
                            .build();
                }
            }
        }
        return INSTANCE;
    }

}
