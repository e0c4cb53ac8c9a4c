/*
 * Room DAO for the dt_post table. listPostsExcludingState returns an RxJava Observable that emits
 * posts for one user_id whose upload_state differs from the argument, newest id first, and emits
 * again when the table changes. insertPost replaces on conflict; it and deletePostById return
 * Completables that run only when subscribed.
 */
package app.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import entity.PostEntity;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.List;

@Dao
public interface PostDao {

    @Query("SELECT * FROM dt_post WHERE upload_state !=:uploadState AND user_id=:userId ORDER BY id DESC")
    Observable<List<PostEntity>> listPostsExcludingState(int uploadState, String userId);

    /**
     * Synchronous lookup; returns null when no row matches both the path and the user.
     */
    @Query("SELECT * FROM dt_post WHERE loc_url =:locFilePath AND user_id=:userId")
    PostEntity findByLocFilePath(String locFilePath, String userId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insertPost(PostEntity post);

    @Query("SELECT * FROM dt_post WHERE id=:id")
    PostEntity findPostById(int id);

    @Query("DELETE FROM dt_post where id=:id")
    Completable deletePostById(int id);

}
