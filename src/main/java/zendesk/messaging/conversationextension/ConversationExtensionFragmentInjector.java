/*
 * Static field-injection helpers for ConversationExtensionBottomSheetFragment. Each method assigns
 * its argument directly to one field of the given fragment, with no null check. Fields match by
 * argument type, not by method name; for example, injectTimeFormatter stores a FeatureFlagManager
 * in f_3 and injectImageLoader stores a MessagingConfig in e.
 */
package zendesk.messaging.conversationextension;

import javax.inject.Named;

import featureflags.FeatureFlagManager;

import config.MessagingConfig;
import config.UserColors;

import zendesk.messaging.android.internal.conversationscreen.conversationextension.ConversationExtensionBottomSheetFragment;
import zendesk.messaging.android.internal.conversationscreen.conversationextension.ConversationExtensionViewModelFactory;

public final class ConversationExtensionFragmentInjector {
    public static void injectViewModelFactory(ConversationExtensionBottomSheetFragment instance, ConversationExtensionViewModelFactory viewModelFactory) {
        instance.a = viewModelFactory;
    }

    public static void injectTimeFormatter(ConversationExtensionBottomSheetFragment instance, FeatureFlagManager timeFormatter) {
        instance.f_3 = timeFormatter;
    }

    public static void injectImageLoader(ConversationExtensionBottomSheetFragment instance, MessagingConfig imageLoader) {
        instance.e = imageLoader;
    }

    @Named
    public static void injectNamedPrimaryRenderer(ConversationExtensionBottomSheetFragment instance, UserColors primaryUserColors) {
        instance.c_3 = primaryUserColors;
    }

    @Named
    public static void injectNamedSecondaryRenderer(ConversationExtensionBottomSheetFragment instance, UserColors secondaryUserColors) {
        instance.d = secondaryUserColors;
    }
}
