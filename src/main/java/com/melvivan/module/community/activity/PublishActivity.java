/*
 * Opens the post composer. The launchers pack the picked images, and optionally a from-share flag,
 * into the intent, and initView unpacks them into a PublishFragment. Back goes first to an image
 * preview page if one is open, and otherwise to the fragment's own back handling. subPageShown
 * records whether the preview opened by showImages is on top, and closeFragment clears it while
 * popping the back stack.
 */
package com.melvivan.module.community.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import app.util3.FragmentNavigator;

import com.melvivan.module.base.BaseActivity;
import com.melvivan.module.community.PublishFragment;
import com.melvivan.module.community.data.PublishData;
import com.elnoto.R;

import java.util.ArrayList;

public class PublishActivity extends BaseActivity {

    /**
     * Kept so onKeyDown can hand Back to the composer; it is null until initView runs.
     */
    private PublishFragment publishFragment;
    /**
     * Set by showImages and cleared by closeFragment; decides where onKeyDown sends Back.
     */
    private boolean subPageShown;

    public static void start(Context context, ArrayList<PublishData> pickedImages) {
        Intent intent = new Intent(context, PublishActivity.class);
        intent.putExtra("EXTRA_LIST", pickedImages);
        context.startActivity(intent);
    }

    /**
     * Like start, but also records whether the composer was reached from a share page; start
     * leaves that extra unset, which initView reads as false.
     */
    public static void startFromShare(Context context, ArrayList<PublishData> pickedImages, boolean fromSharePage) {
        Intent intent = new Intent(context, PublishActivity.class);
        intent.putExtra("EXTRA_LIST", pickedImages);
        intent.putExtra("EXTRA_FROM_SHARE_PAGE", fromSharePage);
        context.startActivity(intent);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_cm_publish;
    }

    @Override
    protected void initView() {
        int color = R.color.white;
        setStatusBarColor(color);
        Intent intent = getIntent();
        ArrayList<PublishData> pickedImages = null;
        boolean fromSharePage = false;
        if (intent != null) {
            // The list travels as a Serializable extra, so PublishData must be serializable for
            // putExtra and this cast. An intent without the list yields null, which is passed on
            // to PublishFragment.newInstance as is.
            pickedImages = (ArrayList<PublishData>) intent.getSerializableExtra("EXTRA_LIST");
            fromSharePage = intent.getBooleanExtra("EXTRA_FROM_SHARE_PAGE", false);
        }
        publishFragment = PublishFragment.newInstance(pickedImages, fromSharePage);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.act_publish_container, publishFragment, "PublishFragment")
                .commit();
    }

    public void showImages(ArrayList<PublishData> list, int index) {
        subPageShown = true;
        // The preview replaces the composer in the same container, at the tapped index of the
        // given list.
        FragmentNavigator.replacePreviewPicture(getSupportFragmentManager(),
                R.id.act_publish_container, list, index);
    }

    public void closeFragment() {
        // Cleared before popping, so the next Back press goes to the composer.
        subPageShown = false;
        getSupportFragmentManager().popBackStack();
    }

    @Override
    protected boolean shouldHideKeyboardClickEdtOutsideBounds() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once the composer exists, Back is always consumed: it closes the preview if one is open,
        // and otherwise PublishFragment.backClick decides what happens. The base handling only
        // runs while publishFragment is null.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (subPageShown) {
                closeFragment();
                return true;
            } else if (publishFragment != null) {
                publishFragment.backClick();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getNavBarColor() {
        return getResources().getColor(R.color.white);
    }

}
