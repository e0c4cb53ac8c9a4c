package app.community.repository;

import app.community.request.AdRequest;
import app.community.request.CommentRequest;
import app.community.request.LikeRequest;
import app.community.request.PostRequest2;
import app.community.request.StsRequest;
import app.community.request.TopicThemeRequest;
import app.net.base.BaseApiService;
import app.net.base.RetrofitProvider;

import com.melvivan.module.community.http.topic.services.CommentApi;
import com.melvivan.module.community.http.topic.services.LikeApi;
import com.melvivan.module.community.http.topic.services.PostAdApi;
import com.melvivan.module.community.http.topic.services.PostApi;
import com.melvivan.module.community.http.topic.services.TopicThemeApi;

/**
 * Makes the community's request builders, each around a new service of the shared Retrofit
 * client: posts (lists, detail, publishing, favourites, reports), comments, likes, the feed's
 * ads, topics and the upload credentials.
 */
public class FeaturedRepository extends BaseApiService {
    public FeaturedRepository(RetrofitProvider provider) {
        super(provider);
    }

    public PostRequest2 getPostRequest() {
        return new PostRequest2(createService(PostApi.class));
    }

    public PostRequest2 buildRequest() {
        return getPostRequest();
    }

    public PostRequest2 createPublishRequest() {
        return getPostRequest();
    }

    public StsRequest createStsRequest() {
        return new StsRequest(createService(PostApi.class));
    }

    public AdRequest createRequest() {
        return new AdRequest(createService(PostAdApi.class));
    }

    public CommentRequest createCommentRequest() {
        return new CommentRequest(createService(CommentApi.class));
    }

    public LikeRequest createLikeRequest() {
        return new LikeRequest(createService(LikeApi.class));
    }

    public TopicThemeRequest createTopicThemeRequest() {
        return new TopicThemeRequest(createService(TopicThemeApi.class));
    }
}
