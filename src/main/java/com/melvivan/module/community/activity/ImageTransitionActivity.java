/*
 * Opens a full-screen pager of images with an expand-from-thumbnail transition. start() passes the
 * image list and the thumbnail's screen rectangle, and setupTransitionImage() places a copy of the
 * start image over that rectangle. When the pager page at the start position reports load status
 * 3, startEnterAnimation() expands it through ViewExpandAnimator. A row of dots tracks the page
 * when there are two or more images. Back or the page tap callback runs exitTransition(), which
 * feeds the saved rectangle to ActivityExitAnimator.
 */
package com.melvivan.module.community.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.animation.ActivityExitAnimator;
import app.animation.ViewExpandAnimator;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.info.ImagePerfData;
import com.facebook.drawee.backends.pipeline.info.ImagePerfDataListener;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.zoomable.DoubleTapGestureListener;
import com.facebook.zoomable.ZoomableDraweeView;
import com.melvivan.module.base.BaseActivity;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.ChangeImageVisibility;
import com.elnoto.R;

import java.util.ArrayList;
import java.util.List;

import app.util3.AndroidUtils;
import app.util3.AppUtils;
import app.util3.ImageSaver;

/**
 * 非全屏时，启动和退出时都需将位置往上移一个状态栏的高度
 */
public class ImageTransitionActivity extends BaseActivity {
    /**
     * Extra view laid over the thumbnail's rectangle and animated to full size; it is only created
     * on a fresh start.
     */
    private SimpleDraweeView transitionImage;
    private LinearLayout indicatorContainer;
    private ViewPager viewPager;

    private ViewExpandAnimator viewExpandAnimator;
    private ActivityExitAnimator activityExitAnimator;

    private ArrayList<String> imagePaths;
    /**
     * Page whose dot is highlighted; it starts at initPosition and follows onPageSelected.
     */
    private int currentPosition;
    /**
     * Index of the image the transition starts from, read in setupTransitionImage(); it stays 0 if
     * that method does not run.
     */
    private int initPosition;
    /**
     * pageType and itemPosition default to -1 when missing and are passed unchanged to the exit
     * animator and the ChangeImageVisibility event.
     */
    private int pageType;
    private int itemPosition;
    /**
     * Makes sure the enter animation starts once, even if the start page is instantiated again or
     * reports status 3 twice.
     */
    private boolean imageLoaded;


    @Override
    protected int getNavBarColor() {
        return getResources().getColor(R.color.color_black);
    }
    @Override
    protected int attachLayoutRes() {
        return R.layout.activtiy_image_transition;
    }

    public static void start(Activity activity,
                             ArrayList<String> imagePaths,
                             int left,
                             int top,
                             int width,
                             int height,
                             int initPosition,
                             int type,
                             int position) {

        // The rectangle is in the caller's screen pixels; where the window is not full screen, the
        // top is later shifted up by the status bar height.
        Intent starter = new Intent(activity, ImageTransitionActivity.class);
        starter.putExtra("image_path_list", imagePaths);
        starter.putExtra("KEY_THUMBNAIL_INIT_TOP_POSITION", top);
        starter.putExtra("KEY_THUMBNAIL_INIT_LEFT_POSITION", left);
        starter.putExtra("KEY_THUMBNAIL_INIT_WIDTH", width);
        starter.putExtra("KEY_THUMBNAIL_INIT_HEIGHT", height);
        starter.putExtra("KEY_INIT_POSITION", initPosition);
        starter.putExtra("KEY_PAGE_TYPE", type);
        starter.putExtra("KEY_ITEM_POSITION", position);
        activity.startActivity(starter);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // The system transition is turned off because the activity animates its own entry from the
        // thumbnail.
        overridePendingTransition(0,0);
        FrameLayout imageContainer = customFindViewById(R.id.act_image_container);
        viewPager = customFindViewById(R.id.act_viewpage);
        indicatorContainer = customFindViewById(R.id.indicator_point_container);
        Intent intent = getIntent();
        if(intent != null) {
            imagePaths = intent.getStringArrayListExtra("image_path_list");
            pageType = intent.getIntExtra("KEY_PAGE_TYPE",-1);
            itemPosition = intent.getIntExtra("KEY_ITEM_POSITION",-1);
        }
        // Without an image list there is nothing to show, so the activity finishes before any view
        // is set up.
        if(imagePaths==null) {
            finish();
            return;
        }

        addIndicators();
        if (savedInstanceState == null) {
            setupTransitionImage();
        } else {
            // On a restore no enter animation runs, so the container is made fully opaque at once.
            imageContainer.setAlpha(1.0f);
        }

        View shadowView = customFindViewById(R.id.view_overlay);
        // transitionImage is only created in setupTransitionImage(), so after a restore this
        // branch finishes the activity.
        if(transitionImage!=null) {
            viewExpandAnimator = new ViewExpandAnimator(transitionImage,viewPager,imageContainer,shadowView);
            activityExitAnimator = new ActivityExitAnimator(transitionImage,viewPager,imageContainer,pageType,itemPosition);
            setupPager(savedInstanceState);
        } else{
            finish();
        }
    }

    private void setupPager(Bundle savedInstanceState) {
        ImageZoomAdapter imageZoomAdapter = new ImageZoomAdapter(imagePaths);
        viewPager.setAdapter(imageZoomAdapter);
        // setCurrentItem runs before the page listener is added, so this jump does not animate
        // dots; currentPosition already equals initPosition.
        if(initPosition!=0) {
            viewPager.setCurrentItem(initPosition);
        }
        // Marks the starting dot at 1.2 scale without animation.
        updateIndicators(false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Skips the update when the same page is reported again.
                if (currentPosition != position) {
                    currentPosition = position;
                    updateIndicators(true);
                }
            }
        });
    }

    @SuppressLint("CheckResult")
    private void startEnterAnimation(View rootView) {
        ViewTreeObserver.OnPreDrawListener preDrawListener =
                new ViewTreeObserver.OnPreDrawListener(){
                    // Counts pre-draw passes of rootView; the listener acts on the first pass and
                    // removes itself on the third.
                    int preDrawCount = 0;
                    @Override
                    public boolean onPreDraw() {
                    // 第一次绘制前启动展开动画，第三次起通知列表并移除监听
                    if (preDrawCount == 0) {
                        int[] location = new int[2];
                        View contentView = findViewById(android.R.id.content);
                        // Falls back to the screen height when the content view is missing;
                        // otherwise the height of its visible rectangle is used.
                        int height = AndroidUtils.getScreenHeight(ImageTransitionActivity.this);
                        if (contentView != null) {
                            Rect visibleBounds = new Rect();
                            contentView.getGlobalVisibleRect(visibleBounds);
                            height = visibleBounds.bottom - visibleBounds.top;
                        }
                        // Vertical position that centres the image: height 2000, image 600 and
                        // status bar 80 give (2000 - 600 - 80) / 2 = 660, while in full screen the
                        // status bar is not subtracted, giving 700.
                        int expandImageY = (height - transitionImage.getHeight() - AndroidUtils.getStatusBarHeight(ImageTransitionActivity.this)) / 2;
                        if (AppUtils.isFullScreen()) {
                            expandImageY = (height - transitionImage.getHeight()) / 2;
                        }

                        rootView.getLocationOnScreen(location);
                        // The expansion targets the zoomable view's screen x and measured size,
                        // with the centred y computed above.
                        viewExpandAnimator.startAnimation(location[0], expandImageY, rootView.getMeasuredWidth(), rootView.getMeasuredHeight());
                        preDrawCount++;
                        return true;
                    } else if (preDrawCount == 1) {
                        preDrawCount++;
                        return true;
                    } else {
                        // From the third pass on, a ChangeImageVisibility event with false, the
                        // page type and the item position is posted, and the listener removes
                        // itself.
                        RxBus.getInstance().postObj(new ChangeImageVisibility(false,pageType,itemPosition));
                        rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                }
        };
        rootView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    /**
     * 设置指示器的尺寸
     * @param animated 是否以动画方式切换
     */
    private void updateIndicators(boolean animated) {
        // With a single image no dots were added, so there is nothing to update.
        int childCount = indicatorContainer.getChildCount();
        if (childCount <= 0) return;
        for (int i = 0; i < childCount; i++) {
            View child = indicatorContainer.getChildAt(i);
            // The modulo keeps the index inside the list: with 3 images, position 4 selects dot 1.
            boolean checked = i == (currentPosition % imagePaths.size());
            // A dot scaled above 1.0 was highlighted before and has to shrink back.
            boolean lastChecked = child.getScaleX() > 1.f;
            if (checked) {
                if (animated) {
                    // Growing only from scale 1.0 keeps an already enlarged dot from restarting
                    // its animation.
                    if (child.getScaleX() == 1.f) {
                        animateScale(child, 1.2f, 1.2f);
                    }
                } else {
                    setScale(child, 1.2f);
                }
            } else {
                if (lastChecked) {
                    if (animated) {
                        animateScale(child, 1.f, 1.f);
                    } else {
                        setScale(child, 1.f);
                    }
                }
            }
            // The background is set on every pass so the selected drawable always matches the
            // checked dot.
            child.setBackgroundResource(checked ? R.drawable.carousel_indicator_point_selected
                    : R.drawable.carousel_indicator_point);
        }
    }

    private void exitTransition() {
        // Stops a running enter expansion before the exit starts, so the two animators do not run
        // together.
        viewExpandAnimator.cancelAnimation();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // With top 500 and a status bar of 80, the top becomes 420 when not full screen, the same
        // offset used at entry.
        int expandedTop = bundle.getInt("KEY_THUMBNAIL_INIT_TOP_POSITION");
        int expandedLeft = bundle.getInt("KEY_THUMBNAIL_INIT_LEFT_POSITION");
        int expandedWidth = bundle.getInt("KEY_THUMBNAIL_INIT_WIDTH");
        int expandedHeight = bundle.getInt("KEY_THUMBNAIL_INIT_HEIGHT");
        if(!AppUtils.isFullScreen()){
            expandedTop -= AndroidUtils.getStatusBarHeight(this);
        }
        // Argument order is top, left, width, height.
        activityExitAnimator.startAnimation(expandedTop,expandedLeft,expandedWidth,expandedHeight);

    }

    /**
     * 多于一张图片时为每张图片添加一个指示点
     */
    private void addIndicators() {
        // Dots are only added for two or more images; a single image has no indicator.
        if (imagePaths != null && imagePaths.size() > 1) {
            for (int i = 0; i < imagePaths.size(); i++) {
                indicatorContainer.addView(createIndicatorDot(i));
            }
        }

    }

    /**
     * create a dot for indicator
     */
    private View createIndicatorDot(int position) {
        View pointView = new View(this);
        // Each dot is 5 dp square, and every dot after the first gets a 4 dp left margin as
        // spacing.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                AndroidUtils.dp2px(getApplicationContext(), 5),
                AndroidUtils.dp2px(getApplicationContext(), 5));
        pointView.setBackgroundResource(R.drawable.carousel_indicator_point);
        if (position != 0) {
            lp.leftMargin = AndroidUtils.dp2px(getApplicationContext(), 4.0f);
        }
        pointView.setLayoutParams(lp);
        return pointView;
    }

    private void setupTransitionImage() {
        // The layer is added straight to the window's content frame, so it sits over the activity
        // layout and can be placed with frame margins.
        FrameLayout anchor = getWindow().getDecorView().findViewById(android.R.id.content);
        // Create the expanding layer
        transitionImage = new SimpleDraweeView(this);
        anchor.addView(transitionImage);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        int statusBarHeight = AndroidUtils.getStatusBarHeight(getApplicationContext());
        // The status bar height is subtracted here and added back below in full screen: a top of
        // 500 with status bar 80 gives 420, or 500 in full screen.
        final int expandedTop = bundle.getInt("KEY_THUMBNAIL_INIT_TOP_POSITION") - statusBarHeight;
        final int expandedLeft = bundle.getInt("KEY_THUMBNAIL_INIT_LEFT_POSITION");
        final int expandedWidth = bundle.getInt("KEY_THUMBNAIL_INIT_WIDTH");
        final int expandedHeight = bundle.getInt("KEY_THUMBNAIL_INIT_HEIGHT");
        // initPosition must be a valid index into imagePaths, because the image at that index is
        // loaded below.
        initPosition = bundle.getInt("KEY_INIT_POSITION");
        currentPosition = initPosition;

        // The cast holds because the view was just added to a FrameLayout, which gives it
        // FrameLayout.LayoutParams.
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) transitionImage.getLayoutParams();
        flp.height = expandedHeight;
        flp.width = expandedWidth;
        int top = expandedTop;
        if(AppUtils.isFullScreen()){
            top += statusBarHeight;
        }
        flp.setMargins(expandedLeft, top,0, 0);
        transitionImage.setLayoutParams(flp);

        // Loads the start image so the layer shows it while expanding.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(ImageSaver.buildRequest(imagePaths.get(initPosition))).build();
        transitionImage.setController(controller);
    }

    private void setScale(View view, float scale) {
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    private void animateScale(View view, float scaleX, float scaleY) {
        // Uses a short 50 ms scale animation for dot changes between pages.
        view.animate().setDuration(50).scaleX(scaleX).scaleY(scaleY)
                .setInterpolator(new AccelerateInterpolator()).start();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here; leaving goes through the exit transition instead of the
        // default handling.
        if(KeyEvent.KEYCODE_BACK == keyCode) {
            exitTransition();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Creates one zoomable page per image path and starts the enter animation from the start page
     * once its image reports load status 3.
     */
    public final class ImageZoomAdapter extends PagerAdapter {
        private final List<String> imagePaths;

        ImageZoomAdapter(List<String> imagePaths) {
            this.imagePaths = imagePaths;
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @NonNull
        @SuppressLint("CheckResult")
        @Override
        public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
            LayoutInflater layoutInflater = LayoutInflater.from(ImageTransitionActivity.this);
            final View view = layoutInflater
                    .inflate(R.layout.zoomable_image, container, false);
            // The inflated root of zoomable_image is itself the ZoomableDraweeView, hence the
            // cast.
            final ZoomableDraweeView zoomableView = (ZoomableDraweeView) view;
            // Lets the pager intercept touches even while the image is zoomed; long press is
            // turned off.
            zoomableView.setAllowTouchInterceptionWhileZoomed(true);
            zoomableView.setIsLongpressEnabled(false);
            // The callback passed here runs the exit transition, as the back key does.
            zoomableView.setTapListener(
                    new DoubleTapGestureListener(zoomableView, () -> exitTransition()));

            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(ImageSaver.buildRequest(imagePaths.get(position)))
                    .setPerfDataListener(new ImagePerfDataListener() {
                        @Override
                        public void onImageVisibilityUpdated(ImagePerfData imagePerfData, int i) {

                        }

                        @Override
                        public void onImageLoadStatusUpdated(ImagePerfData imagePerfData, int imageLoadStatus) {
                            // Only the start page counts, and imageLoaded lets this fire at most
                            // once; other pages loading do not trigger the entry.
                            if (imageLoadStatus == 3
                                    && !imageLoaded && initPosition == position) {
                                imageLoaded = true;
                                startEnterAnimation(zoomableView);
                            }
                        }
                    })
                    .build();

            zoomableView.setController(controller);
            container.addView(view);
            return view;
        }

        /**
         * This method signifies which view was instantiated.
         * Here we are testing to see if both the object associated with this key and view itself is the same
         * @param view The current child view of the viewpager that was inflated
         * @param object The object associated with the child view that was instantiated
         */
        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        /**
         * This method removes the child view from the viewpager.
         * @param container The viewpager itself
         * @param position The index of the removed page
         * @param object The object associated with the child view that was instantiated
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Detaches this page's controller before the view leaves the pager.
            if(object instanceof ZoomableDraweeView) {
                ((ZoomableDraweeView)object).setController(null);
            }
            container.removeView((View) object);
        }

    }

}
