package span;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The clickable name of an agreement in a text: link 1 is the service agreement, link 2 the
 * privacy policy. A click opens that page in the app's web view; the link is not underlined.
 */
public class LinkSpan extends ClickableSpan {
    static final String SERVICE_AGREEMENT_URL = "https://resources.example/html/service_agreement.html";
    static final String PRIVACY_POLICY_URL = "https://resources.example/html/introduction.html";
    private final int index;

    public LinkSpan(int index) {
        this.index = index;
    }

    @Override
    public void onClick(View widget) {
        Context context = widget.getContext();
        Intent intent = new Intent();
        intent.setClassName(context, "com.melvivan.module.html.WebViewActivity");
        intent.putExtra("KEY_START_FROM_WEB_VIEW", true);
        intent.putExtra("url", index == 1 ? SERVICE_AGREEMENT_URL : PRIVACY_POLICY_URL);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
