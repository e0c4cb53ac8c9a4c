package app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.community.repository.FeaturedRepository;
import app.community.request.CommentRequest;
import app.community.request.LikeRequest;
import app.community.request.PostRequest2;
import app.config.ServerConfig;
import app.net.base.RetrofitClient;
import app.net.base.RetrofitProvider;

import com.melvivan.model.HttpResp;
import com.melvivan.module.community.http.topic.model.Comment;
import com.melvivan.module.community.http.topic.model.CommentRespResult;
import com.melvivan.module.community.http.topic.model.LikeStatus;
import com.melvivan.module.community.http.topic.model.Post;
import com.melvivan.module.community.http.topic.model.PostTypeEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;
import backend.CommunityRoutes;

/**
 * Data path: the community feed, likes and comments as the app's request builders send them
 * (signed form posts through the app's Retrofit client and its Gson adapters), served by the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityRequestsTest {
    private static final String MEDIA = "[{\"url\":\"http://127.0.0.1/p.jpg\",\"width\":800,\"height\":600}]";

    private BackendServer server;
    private CommunityRoutes routes;
    private FeaturedRepository repository;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        routes = CommunityRoutes.register(server);
        String baseUrl = server.start();
        System.setProperty(ServerConfig.BASE_URL_PROPERTY, baseUrl);
        ServerConfig.setBaseUrl(baseUrl);
        RetrofitProvider provider = new RetrofitClient.RetrofitClientBuilder().build();
        repository = new FeaturedRepository(provider);
        routes.user("token-ann", "Ann");
        routes.user("token-bob", "Bob");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<Post> latest(String token) {
        PostRequest2 request = repository.getPostRequest();
        request.setToken(token);
        HttpResp<List<Post>> resp = request.fetchLatestPosts().blockingFirst();
        assertTrue(resp.msg, resp.isSuccessful());
        return resp.getData();
    }

    private LikeRequest like(String token, String tid) {
        LikeRequest request = repository.createLikeRequest().setTopicId(tid);
        request.setToken(token);
        return request;
    }

    @Test
    public void feedListsPostsNewestFirstWithTheirStates() {
        routes.post("token-ann", "pic", MEDIA, "first ride");
        routes.post("token-ann", "pic", MEDIA, "second ride");

        List<Post> posts = latest("token-bob");

        assertEquals(2, posts.size());
        assertEquals("second ride", posts.get(0).getIntro());
        assertEquals(PostTypeEnum.PIC, posts.get(0).getType());
        assertEquals(LikeStatus.NOT_LIKE, posts.get(0).getIs_like());
        assertEquals("Ann", posts.get(0).getNick());
    }

    @Test
    public void likeThenTakeBackMovesTheCountAndTheState() {
        String tid = String.valueOf(routes.post("token-ann", "pic", MEDIA, "ride").tid);

        assertTrue(like("token-bob", tid).addLike().blockingFirst().isSuccessful());
        Post liked = latest("token-bob").get(0);
        assertEquals(LikeStatus.LIKE, liked.getIs_like());
        assertEquals(1, liked.getLike_num());

        // A second like of the same post counts once.
        like("token-bob", tid).addLike().blockingFirst();
        assertEquals(1, latest("token-bob").get(0).getLike_num());

        assertTrue(like("token-bob", tid).cancelLike().blockingFirst().isSuccessful());
        Post unliked = latest("token-bob").get(0);
        assertEquals(LikeStatus.NOT_LIKE, unliked.getIs_like());
        assertEquals(0, unliked.getLike_num());
    }

    @Test
    public void commentAndReplyAreListedNewestFirst() {
        String tid = String.valueOf(routes.post("token-ann", "pic", MEDIA, "ride").tid);
        CommentRequest first = repository.createCommentRequest().setTopicId(tid).setContent("nice one");
        first.setToken("token-bob");
        HttpResp<CommentRespResult> added = first.postComment().blockingFirst();
        assertTrue(added.msg, added.isSuccessful());
        assertNotNull(added.getData().getCid());

        CommentRequest reply = repository.createCommentRequest().setTopicId(tid).setContent("thanks")
                .setReplyCid(added.getData().getCid());
        reply.setToken("token-ann");
        assertTrue(reply.postComment().blockingFirst().isSuccessful());

        CommentRequest list = repository.createCommentRequest().setTopicId(tid);
        list.setToken("token-ann");
        List<Comment> comments = list.queryComments().blockingFirst().getData();
        assertEquals(2, comments.size());
        assertEquals("thanks", comments.get(0).getContent());
        assertEquals("Bob", comments.get(0).getReply_nick());
        assertEquals(2, latest("token-ann").get(0).getComment_num());
    }

    @Test
    public void blankCommentIsRefused() {
        String tid = String.valueOf(routes.post("token-ann", "pic", MEDIA, "ride").tid);
        CommentRequest blank = repository.createCommentRequest().setTopicId(tid).setContent("   ");
        blank.setToken("token-bob");

        assertFalse(blank.postComment().blockingFirst().isSuccessful());
        assertEquals(0, routes.commentCount(Long.parseLong(tid)));
    }

    @Test
    public void nextPageStartsAfterTheLastPostShown() {
        for (int i = 1; i <= 12; i++) {
            routes.post("token-ann", "pic", MEDIA, "ride " + i);
        }
        PostRequest2 request = repository.getPostRequest().setPageSize(10);
        request.setToken("token-bob");
        List<Post> page1 = request.fetchLatestPosts().blockingFirst().getData();
        List<Post> page2 = request.setStartId(page1.get(9).getTid()).fetchLatestPosts().blockingFirst().getData();

        assertEquals(10, page1.size());
        assertEquals(2, page2.size());
        assertEquals("ride 2", page2.get(0).getIntro());
        assertEquals("ride 1", page2.get(1).getIntro());
    }
}
