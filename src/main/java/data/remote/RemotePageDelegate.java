package data.remote;

import androidx.annotation.NonNull;

import io.reactivex.a_2;
import io.reactivex.m_2;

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
    public a_2 deleteCity(int id) {
        return delegate.deletePostById(id);
    }

    @Override
    public m_2<List<PostEntity>> queryCities(int itemCount, String ignoreId) {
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
    public a_2 saveCity(PostEntity entity) {
        return delegate.insertPost(entity);
    }
}
