/*
 * Hands the RetrofitProvider to BaseApiService. Each getPostRepository call wraps a UserPostApi
 * service from the inherited createService in a new UserPostPresenter.
 */
package community.post;

import app.net.base.BaseApiService;
import app.net.base.RetrofitProvider;

import app.community.UserPostPresenter;
import com.melvivan.module.community.http.user.sevices.UserPostApi;

public class UserPostRepository extends BaseApiService {
    public UserPostRepository(RetrofitProvider provider) {
        super(provider);
    }

    public UserPostPresenter getPostRepository() {
        return new UserPostPresenter(createService(UserPostApi.class));
    }
}
