package com.melvivan.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.elnetro.aliyunpush.AliPushHandle;
import com.melvivan.module.community.data.CommunityMessageInfo;
import com.melvivan.push.msg.CommunityAttachment;
import com.melvivan.push.msg.CustomAttachment;
import com.melvivan.push.msg.CustomAttachmentParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** Pushes from the push service reach the app as messages, and their extras are parsed. */
@RunWith(RobolectricTestRunner.class)
public class PushBackendTest {

    @Test
    public void shownAndOpenedNotificationsBecomeMessages() {
        PushBackend backend = new PushBackend();
        backend.init(RuntimeEnvironment.getApplication(), true);
        backend.registerMsgCallback();
        List<PushMessage> messages = new ArrayList<>();
        backend.getMessages().observeForever(messages::add);

        String extra = "{\"type\":1,\"data\":{\"type\":\"COMMENT\",\"postID\":\"p9\",\"targetUserID\":\"u2\"}}";
        AliPushHandle.getInstance().getPushMsgRegistry().onNotification("New comment", "Ann replied", extra);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        AliPushHandle.getInstance().getPushMsgRegistry().onNotificationOpened("New comment", "Ann replied", 1, extra);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, messages.size());
        assertEquals(7, messages.get(0).action);
        assertEquals(extra, messages.get(0).extraMapStr);
        assertEquals(10, messages.get(1).action);
        assertEquals(1, messages.get(1).openType);
    }

    @Test
    public void communityExtrasParseAndUnknownTypesAreDropped() {
        CustomAttachmentParser parser = new CustomAttachmentParser();
        CustomAttachment<?> attachment = parser.parse(
                "{\"type\":\"1\",\"data\":\"{\\\"type\\\":\\\"FOLLOW\\\",\\\"fromUserID\\\":\\\"u7\\\"}\"}");
        assertTrue(attachment instanceof CommunityAttachment);
        CommunityMessageInfo info = ((CommunityAttachment) attachment).getData();
        assertEquals(CommunityMessageInfo.MessageType.FOLLOW, info.type);
        assertEquals("u7", info.fromUserID);

        assertNull(parser.parse("{\"type\":42,\"data\":{}}"));
        assertNull(parser.parse("not json"));
    }
}
