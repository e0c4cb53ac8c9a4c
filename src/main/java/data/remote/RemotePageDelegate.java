/*
 * Adapts a PostDao to the OfflineMapRepository interface. Every call is passed straight through to
 * the DAO with the same arguments, and its result is returned unchanged.
 */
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
    public Completable deletePostById(int id) {
        return delegate.deletePostById(id);
    }

    @Override
    public Observable<List<PostEntity>> listPostsExcludingState(int uploadState, String userId) {
        return delegate.listPostsExcludingState(uploadState, userId);
    }

    /**
     * Some repository names differ from the DAO's (findByLocFilePath, insertPost), so renaming
     * either side means updating these mappings.
     */
    @Override
    public PostEntity findPostByLocFilePath(String locFilePath, String userId) {
        return delegate.findByLocFilePath(locFilePath, userId);
    }

    @Override
    public PostEntity findPostById(int id) {
        return delegate.findPostById(id);
    }

    @Override
    public Completable savePost(PostEntity entity) {
        return delegate.insertPost(entity);
    }
}
