package offlinemap.repo;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.List;

import entity.PostEntity;

/**
 * The findCity lookups return the entity directly; saveCity and deleteCity report completion
 * through Completable.
 */
public interface OfflineMapRepository {

    Observable<List<PostEntity>> queryCities(int parentId, String province);

    PostEntity findCityById(int id);

    PostEntity findCityByName(String cityName, String provinceName);

    Completable saveCity(PostEntity city);

    Completable deleteCity(int id);
}
