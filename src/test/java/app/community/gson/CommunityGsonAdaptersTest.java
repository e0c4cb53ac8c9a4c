package app.community.gson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.google.gson.stream.JsonReader;
import com.melvivan.module.community.http.topic.model.FollowStatus;
import com.melvivan.module.community.http.topic.model.LikeStatus;
import com.melvivan.module.community.http.topic.model.PostFavoriteState;
import com.melvivan.module.community.http.topic.model.PostShieldState;
import com.melvivan.module.community.http.topic.model.PostStatusType;
import com.melvivan.module.community.http.topic.model.PostTypeEnum;
import com.melvivan.module.community.http.user.model.UserPostMessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;

/**
 * What the community's Gson adapters (registered on the app's Retrofit client) read from the
 * forms the server sends a post's states and types in: numbers, numbers as strings, nulls,
 * values no state has.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityGsonAdaptersTest {

    @Test
    public void numberedStatesAreReadFromNumbersAndFromNumbersSentAsStrings() throws Exception {
        assertEquals(LikeStatus.LIKE, new LikeStatusAdapter().fromJson("1"));
        assertEquals(LikeStatus.LIKE, new LikeStatusAdapter().fromJson("\"1\""));
        assertEquals(FollowStatus.NOT_FOLLOW, new FollowStatusAdapter().fromJson("\"0\""));
        assertEquals(PostStatusType.REJECTED, new PostStatusTypeAdapter().fromJson("\"2\""));
        assertEquals(PostShieldState.SHIELD, new PostShieldStateAdapter().fromJson("1"));
        assertEquals(PostFavoriteState.NOT_FAVORITE, new PostFavoriteStateAdapter().fromJson("0"));
        // Written back as the number the server sent.
        assertEquals("1", new LikeStatusAdapter().toJson(LikeStatus.LIKE));
    }

    @Test
    public void namedTypesAreReadByNameAndANumberIsReadAsItsText() throws Exception {
        assertEquals(PostTypeEnum.VIDEO, new PostTypeEnumAdapter().fromJson("\"video\""));
        assertEquals(UserPostMessageType.COMMENT, new UserPostMessageTypeAdapter().fromJson("\"comment\""));
        assertNull(new PostTypeEnumAdapter().fromJson("2"));
        assertEquals("\"video\"", new PostTypeEnumAdapter().toJson(PostTypeEnum.VIDEO));
    }

    @Test
    public void nullsAndUnknownValuesGiveNoStateAndTheFieldsAfterThemAreStillRead() throws Exception {
        JsonReader in = new JsonReader(new StringReader(
                "{\"is_like\":null,\"is_follow\":7,\"type\":\"gif\",\"msg_type\":null,\"like_num\":3}"));
        in.beginObject();
        in.nextName();
        assertNull(new LikeStatusAdapter().read(in));
        in.nextName();
        assertNull(new FollowStatusAdapter().read(in));
        in.nextName();
        assertNull(new PostTypeEnumAdapter().read(in));
        in.nextName();
        assertNull(new UserPostMessageTypeAdapter().read(in));
        assertEquals("like_num", in.nextName());
        assertEquals(3, in.nextInt());
    }

    @Test
    public void aStateSentAsTrueOrAsAWordIsRefused() {
        // Not a number: the whole response fails to parse rather than reading a state.
        assertThrows(IllegalStateException.class, () -> new LikeStatusAdapter().fromJson("true"));
        assertThrows(NumberFormatException.class, () -> new FollowStatusAdapter().fromJson("\"yes\""));
    }
}
