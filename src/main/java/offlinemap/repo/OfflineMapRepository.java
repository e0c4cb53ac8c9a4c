package offlinemap.repo;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.List;

import entity.PostEntity;

/**
 * The findPost lookups return the entity directly; savePost and deletePostById report completion
 * through Completable.
 */
public interface OfflineMapRepository {

    Observable<List<PostEntity>> listPostsExcludingState(int uploadState, String userId);

    PostEntity findPostById(int id);

    PostEntity findPostByLocFilePath(String locFilePath, String userId);

    Completable savePost(PostEntity post);

    Completable deletePostById(int id);
}
