/*
 * Binds the login screen layout to typed view references, so callers reach its views without
 * looking up IDs themselves. The one-argument inflate calls the three-argument inflate, which
 * inflates the layout and hands its root to bind; bind can also wrap a view tree inflated
 * elsewhere. bind finds each of the seventeen required child views by ID and only then builds the
 * binding. If the root is not a ScrollView or any listed child is absent, bind throws and no
 * binding is created. Every field is final and set once in the private constructor.
 */
package com.melvivan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elnoto.R;

public final class UnmeLoginMainBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot, whose return type is narrowed to ScrollView; it is
     * the same object that was passed to bind, only cast.
     */
    @NonNull
    private final ScrollView rootView;

    /**
     * Like every public view field here, this is non-null because bind returns a binding only
     * after finding each view.
     */
    @NonNull
    public final FrameLayout actLoginContentFl;

    @NonNull
    public final TextView emailLoginTv;

    @NonNull
    public final ImageView exitIv;

    @NonNull
    public final LinearLayout otherLoginLl;

    @NonNull
    public final LinearLayout otherLoginOneLl;

    @NonNull
    public final LinearLayout otherLoginThreeLl;

    @NonNull
    public final LinearLayout otherLoginTwoLl;

    @NonNull
    public final TextView phoneLoginTv;

    @NonNull
    public final TextView registerTv;

    @NonNull
    public final TextView signInTv;

    @NonNull
    public final ImageView unmeIvQq;

    @NonNull
    public final ImageView unmeIvWechat;

    @NonNull
    public final ImageView unmeIvWeibo;

    @NonNull
    public final RelativeLayout unmeLayoutLogo;

    @NonNull
    public final TextView unmeTvQq;

    @NonNull
    public final TextView unmeTvWechat;

    @NonNull
    public final TextView unmeTvWeibo;

    /**
     * Private so instances come only from bind, which passes each argument only after its lookup
     * succeeded.
     */
    private UnmeLoginMainBinding(@NonNull ScrollView rootView, @NonNull FrameLayout actLoginContentFl,
            @NonNull TextView emailLoginTv, @NonNull ImageView exitIv,
            @NonNull LinearLayout otherLoginLl, @NonNull LinearLayout otherLoginOneLl,
            @NonNull LinearLayout otherLoginThreeLl, @NonNull LinearLayout otherLoginTwoLl,
            @NonNull TextView phoneLoginTv, @NonNull TextView registerTv,
            @NonNull TextView signInTv, @NonNull ImageView unmeIvQq, @NonNull ImageView unmeIvWechat,
            @NonNull ImageView unmeIvWeibo, @NonNull RelativeLayout unmeLayoutLogo,
            @NonNull TextView unmeTvQq, @NonNull TextView unmeTvWechat, @NonNull TextView unmeTvWeibo) {
        this.rootView = rootView;
        this.actLoginContentFl = actLoginContentFl;
        this.emailLoginTv = emailLoginTv;
        this.exitIv = exitIv;
        this.otherLoginLl = otherLoginLl;
        this.otherLoginOneLl = otherLoginOneLl;
        this.otherLoginThreeLl = otherLoginThreeLl;
        this.otherLoginTwoLl = otherLoginTwoLl;
        this.phoneLoginTv = phoneLoginTv;
        this.registerTv = registerTv;
        this.signInTv = signInTv;
        this.unmeIvQq = unmeIvQq;
        this.unmeIvWechat = unmeIvWechat;
        this.unmeIvWeibo = unmeIvWeibo;
        this.unmeLayoutLogo = unmeLayoutLogo;
        this.unmeTvQq = unmeTvQq;
        this.unmeTvWechat = unmeTvWechat;
        this.unmeTvWeibo = unmeTvWeibo;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static UnmeLoginMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and no attach, so the root gets no layout params from a parent and
        // stays detached until the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UnmeLoginMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, the inflater can still build layout params from a non-null
        // parent, but it returns the layout's own root rather than parent, and bind needs that
        // root.
        View root = inflater.inflate(R.layout.unme_login_main, parent, false);
        // Attaching is done by hand after inflation; calling with attachToParent true and a null
        // parent throws a NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UnmeLoginMainBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // The labeled block lets any failed lookup jump straight to the error path below. id is
        // assigned before each lookup, so at the break it still holds the ID that was not found.
        missingId: {
            id = R.id.act_login_content_fl;
            // findChildViewById searches the descendants of rootView. Lookups run in field order
            // and stop at the first missing view, so only that one is reported even if several are
            // absent.
            FrameLayout actLoginContentFl = ViewBindings.findChildViewById(rootView, id);
            if (actLoginContentFl == null) {
                break missingId;
            }

            id = R.id.email_login_tv;
            TextView emailLoginTv = ViewBindings.findChildViewById(rootView, id);
            if (emailLoginTv == null) {
                break missingId;
            }

            id = R.id.exit_iv;
            ImageView exitIv = ViewBindings.findChildViewById(rootView, id);
            if (exitIv == null) {
                break missingId;
            }

            id = R.id.other_login_ll;
            LinearLayout otherLoginLl = ViewBindings.findChildViewById(rootView, id);
            if (otherLoginLl == null) {
                break missingId;
            }

            id = R.id.other_login_one_ll;
            LinearLayout otherLoginOneLl = ViewBindings.findChildViewById(rootView, id);
            if (otherLoginOneLl == null) {
                break missingId;
            }

            id = R.id.other_login_three_ll;
            LinearLayout otherLoginThreeLl = ViewBindings.findChildViewById(rootView, id);
            if (otherLoginThreeLl == null) {
                break missingId;
            }

            id = R.id.other_login_two_ll;
            LinearLayout otherLoginTwoLl = ViewBindings.findChildViewById(rootView, id);
            if (otherLoginTwoLl == null) {
                break missingId;
            }

            id = R.id.phone_login_tv;
            TextView phoneLoginTv = ViewBindings.findChildViewById(rootView, id);
            if (phoneLoginTv == null) {
                break missingId;
            }

            id = R.id.register_tv;
            TextView registerTv = ViewBindings.findChildViewById(rootView, id);
            if (registerTv == null) {
                break missingId;
            }

            id = R.id.sign_in_tv;
            TextView signInTv = ViewBindings.findChildViewById(rootView, id);
            if (signInTv == null) {
                break missingId;
            }

            id = R.id.unme_iv_qq;
            ImageView unmeIvQq = ViewBindings.findChildViewById(rootView, id);
            if (unmeIvQq == null) {
                break missingId;
            }

            id = R.id.unme_iv_wechat;
            ImageView unmeIvWechat = ViewBindings.findChildViewById(rootView, id);
            if (unmeIvWechat == null) {
                break missingId;
            }

            id = R.id.unme_iv_weibo;
            ImageView unmeIvWeibo = ViewBindings.findChildViewById(rootView, id);
            if (unmeIvWeibo == null) {
                break missingId;
            }

            id = R.id.unme_layout_logo;
            RelativeLayout unmeLayoutLogo = ViewBindings.findChildViewById(rootView, id);
            if (unmeLayoutLogo == null) {
                break missingId;
            }

            id = R.id.unme_tv_qq;
            TextView unmeTvQq = ViewBindings.findChildViewById(rootView, id);
            if (unmeTvQq == null) {
                break missingId;
            }

            id = R.id.unme_tv_wechat;
            TextView unmeTvWechat = ViewBindings.findChildViewById(rootView, id);
            if (unmeTvWechat == null) {
                break missingId;
            }

            id = R.id.unme_tv_weibo;
            TextView unmeTvWeibo = ViewBindings.findChildViewById(rootView, id);
            if (unmeTvWeibo == null) {
                break missingId;
            }

            // Reached only when all seventeen lookups succeeded; the cast throws
            // ClassCastException if the layout's root is not a ScrollView.
            return new UnmeLoginMainBinding((ScrollView) rootView, actLoginContentFl, emailLoginTv,
                    exitIv, otherLoginLl, otherLoginOneLl, otherLoginThreeLl, otherLoginTwoLl,
                    phoneLoginTv, registerTv, signInTv, unmeIvQq, unmeIvWechat, unmeIvWeibo,
                    unmeLayoutLogo, unmeTvQq, unmeTvWechat, unmeTvWeibo);
        }
        // getResourceName turns the numeric ID into its package:type/entry name, so a missing
        // register_tv is reported by that name rather than as a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
