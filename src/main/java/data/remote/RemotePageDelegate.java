package data.remote;

import androidx.annotation.NonNull;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.List;

import app.data.dao.PostDao;

import entity.PostEntity;

import offlinemap.repo.OfflineMapRepository;

public class RemotePageDelegate implements OfflineMapRepository {

    private final PostDao delegate;

    public RemotePageDelegate(@NonNull PostDao delegate) {
        this.delegate = delegate;
    }

    @Override
    public Completable deleteCity(int id) {
        return delegate.deletePostById(id);
    }

    @Override
    public Observable<List<PostEntity>> queryCities(int itemCount, String ignoreId) {
        return delegate.listPostsExcludingState(itemCount, ignoreId);
    }

    @Override
    public PostEntity findCityByName(String locFilePath, String cityName) {
        return delegate.findByLocFilePath(locFilePath, cityName);
    }

    @Override
    public PostEntity findCityById(int id) {
        return delegate.findPostById(id);
    }

    @Override
    public Completable saveCity(PostEntity entity) {
        return delegate.insertPost(entity);
    }
}
