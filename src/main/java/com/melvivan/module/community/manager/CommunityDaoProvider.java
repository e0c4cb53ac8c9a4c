/*
 * Wraps the DAO from the app database singleton in a new RemotePageDelegate on each call and
 * returns it as an OfflineMapRepository.
 */
package com.melvivan.module.community.manager;

import android.content.Context;

import com.melvivan.db.ElnetroAppDataBase;

import data.remote.RemotePageDelegate;
import offlinemap.repo.OfflineMapRepository;

public class CommunityDaoProvider {
    public static OfflineMapRepository getDao(Context context) {
        ElnetroAppDataBase db = ElnetroAppDataBase.getInstance(context);
        return new RemotePageDelegate(db.elnetroAppDao());
    }
}
