/*
 * Previews one picked media item at a time: images go into a uCrop gesture view for cropping, and
 * videos play in a VideoView that is swapped in for the crop view. Each image shown through
 * showPreview gets a CropInfo entry in cropInfoCache, keyed by its displayed path, and onScale
 * marks whether the user zoomed it. cropSelectedImages filters that cache by the caller's
 * selection and queues the crop views that need re-encoding. cropCallback then crops the queued
 * views one after another and hands the collected paths and uris to the host's CropResultListener.
 * On Android Q, a path is first resolved through MediaStore and copied to a cache file, and
 * originalPaths maps each copy back to its source. initView must run before anything is shown.
 */
package com.melvivan.module.community.preview;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;

import com.melvivan.module.base.BaseFragment;
import com.melvivan.rxbus.GenericSchedulersSingleTransformer;
import com.elnoto.R;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.CropImageView;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.UCropView;

import io.reactivex.functions.Consumer;
import app.media2.MediaFormatUtils;
import app.util3.AppUtils;
import app.util3.BitmapUtils;
import app.util3.DateUtils2;
import app.util3.ImageFileUtils;
import app.util3.Logger2;

import io.reactivex.Single;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

import okio.BufferedSource;
import okio.Okio;

/**
 * Registered as the crop view's transform listener in setupCropView, so onLoadComplete and onScale
 * fire for every image load and zoom.
 */
public class PreviewDisplayFragment extends BaseFragment implements TransformImageView.TransformImageListener {
  private Logger2 logger = new Logger2("PreviewDisplayFragment");
  private UCropView cropView;
  private GestureCropImageView cropImageView;
  private View blockingView;
  private CropResultListener listener;
  /**
   * -1 means the base scale of the current image has not been captured yet; displayPath resets it
   * for each new image.
   */
  private float originalScale;
  private boolean squareMode;
  /**
   * -1 means no forced ratio; initOnAttach reads it from the arguments.
   */
  private float forcedAspectRatio;
  private boolean cropReady = true;
  /**
   * -1 until the first image's scale callback fixes a ratio; later images are compared against it.
   * An empty selection in pruneCache resets it.
   */
  private float selectedRatio = -1f;
  /**
   * Queue of views still waiting to be cropped; continueCropping consumes it head first.
   */
  private LinkedList<CropImageView> cropImageViews;
  /**
   * Filled in the same order as outputUris, either by crop results or by uncropped originals.
   */
  private final ArrayList<String> outputPaths = new ArrayList<>();
  private final ArrayList<Uri> outputUris = new ArrayList<>();
  /**
   * Maps a cache-copy path to the path given to showPreview, so that Android Q selection lists,
   * which hold the originals, can be matched against cache keys.
   */
  private final ArrayMap<String, String> originalPaths = new ArrayMap<>();
  /**
   * Used as a marker: the crop view is set to this alpha when reset, and onLoadComplete fades it
   * back to 1 only when it finds this value.
   */
  private float hiddenAlpha = 0.5f;
  private float lastTargetAspect;
  private FrameLayout videoContainer;
  private VideoView videoView;
  private ImageView playIcon;
  private String videoPath;
  private boolean showingVideo;
  /**
   * Incremented for each copy request; a result whose id no longer matches is stale and is not
   * displayed.
   */
  private int pendingRequestId;
  private ArrayMap<String, CropInfo> cropInfoCache = new ArrayMap<>();
  private CropInfo currentCropInfo;
  private String currentPath;

  /**
   * Shared by all queued crops; each finished or failed crop starts the next one, so crops run
   * strictly one at a time.
   */
  private final BitmapCropCallback cropCallback = new BitmapCropCallback() {
    @Override
    public void onBitmapCropped(@NonNull Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
      outputUris.add(resultUri);
      String filePath = ImageFileUtils.getUriFilePath(getContext(),resultUri);
      outputPaths.add(filePath);
      // Returns false once the queue is empty, which is the signal to deliver the batch.
      boolean success = PreviewDisplayFragment.this.continueCropping();
      if (!success) {
        logger.debug("处理完成");
        finishCrop();
      } else {
        logger.debug("处理成功---------");
      }
    }

    @Override
    public void onCropFailure(@NonNull Throwable t) {
      logger.debug("onCropFailure ==" + t.getMessage());
      // A failed crop adds nothing to the outputs, but the chain still continues so the rest of
      // the batch is delivered.
      boolean success = PreviewDisplayFragment.this.continueCropping();
      if (!success) {
        logger.debug("onCropFailure 处理完成");
        finishCrop();
      }
    }

    // Snapshots the lists before clearing them so the listener gets its own copies. Without a
    // listener the results stay in the output lists.
    private void finishCrop() {
      if (listener != null) {
        ArrayList<String> paths = new ArrayList<>(outputPaths.size());
        paths.addAll(outputPaths);
        ArrayList<Uri> uris = new ArrayList<>(outputUris.size());
        uris.addAll(outputUris);
        outputPaths.clear();
        outputUris.clear();
        logger.debug("params==" + paths + ": paramsUri=" + uris);
        listener.onImagesCropped(paths, uris);
      }
    }
  };



  /**
   * Starts the head of the queue, if there is one; the following crop is started only from
   * cropCallback.
   */
  private boolean continueCropping() {
    CropImageView crop = cropImageViews.poll();
    if (crop != null) {
      cropAndSave(crop);
      return true;
    }
    return false;
  }

  private void cropAndSave(CropImageView crop) {
    // Re-encodes as JPEG at quality 90 into the destination set by prepareCrop.
    crop.cropAndSaveImage(Bitmap.CompressFormat.JPEG, 90, cropCallback);
  }

  public interface CropResultListener {
    void onImagesCropped(ArrayList<String> paths, ArrayList<Uri> uris);
  }

  /**
   * Records a CropInfo for the path and picks the crop view's target ratio. The destination is a
   * timestamp-named JPEG in the app's external files folder, and any file already using that name
   * is deleted first.
   */
  private void prepareCrop(float aspectRatio, String path) {
    File file = new File(path);
    long fileLength = file.length();
    Uri uri = Uri.fromFile(file);
    String timeStamp = DateUtils2.formatFileTimestamp(System.currentTimeMillis());
    File dir = new File(requireContext().getExternalFilesDir("acmeapp").getAbsolutePath());
    if (!dir.exists()) dir.mkdirs();
    File croppedFile = new File(dir.getAbsolutePath(), "IMG_"+timeStamp+"_acmeCropImage.jpg");
    if (croppedFile.exists()) croppedFile.delete();

    Uri destination = Uri.fromFile(croppedFile);
    try {
      currentCropInfo = new CropInfo();
      currentCropInfo.fileLength = fileLength;
      currentCropInfo.cropView = cropImageView;
      if (squareMode) {
        // Square mode rounds the image ratio to decide needsCrop: 1.33 rounds to 1, so no crop is
        // needed; 1.6 rounds to 2, so a crop is needed. The target ratio is always 1.
        int outputRatio = Math.round(aspectRatio);
        currentCropInfo.needsCrop = outputRatio != 1;
        cropImageView.setTargetAspectRatio(1.0f);
      } else if (forcedAspectRatio != -1) {
        if (aspectRatio != forcedAspectRatio) {
          currentCropInfo.needsCrop = true;
        }
        cropImageView.setTargetAspectRatio(forcedAspectRatio);
      } else {
        // In free mode, needsCrop is set only once a ratio has been fixed and this image differs
        // from it. A target of 0 tells uCrop to keep the image's own ratio.
        if (aspectRatio != selectedRatio && selectedRatio != -1) {
          currentCropInfo.needsCrop = true;
        }
        if (selectedRatio == -1) {
          cropImageView.setTargetAspectRatio(0);
        } else {
          cropImageView.setTargetAspectRatio(selectedRatio);
        }
      }
      // Cached before the image loads, so onScale finds a non-empty cache when the load triggers
      // it.
      cropInfoCache.put(path, currentCropInfo);
      logger.debug("ratio ===" + aspectRatio + "; selectedRatio==" + selectedRatio + " ;forceAspect ==" + forcedAspectRatio + "; fileLength=" + fileLength);
      cropImageView.setImageUri(uri, destination);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Changes the target only when it falls outside [0.8, 2.0]. For example, a 9:16 image (0.5625)
   * becomes 0.8 and a 3.0 panorama becomes 2.0; both are marked as needing a crop.
   */
  private void clampAspectRatio(float target) {
    logger.debug("setTargetAspectRatio==" + target);
    float max = getMaxAspectRatio();
    float min = getMinAspectRatio();

    if (target > max) {
      currentCropInfo.needsCrop = true;
      cropImageView.setTargetAspectRatio(max);
    } else if (target < min) {
      currentCropInfo.needsCrop = true;
      cropImageView.setTargetAspectRatio(min);
    }
  }

  private float getMinAspectRatio() {
    return 4f / 5f;
  }

  private float getMaxAspectRatio() {
    return 2.0f;
  }

  /**
   * Must run again after every resetCropImageView, because it re-reads cropImageView from cropView
   * and re-registers this listener. Rotation, the frame and the grid are turned off, so only zoom
   * and pan remain.
   */
  private void setupCropView() {
    cropImageView = cropView.getCropImageView();
    final OverlayView overlayView = cropView.getOverlayView();
    cropImageView.setRotateEnabled(false);
    overlayView.setShowCropFrame(false);
    overlayView.setShowCropGrid(false);
    overlayView.setDimmedColor(Color.WHITE);
    overlayView.setTargetAspectRatio(0);
    cropReady = true;
    cropImageView.setTransformImageListener(this);
  }
  private void setCropViewVisible(boolean isVisible) {
    cropView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
  }
  private void hideVideo() {
    setVideoVisible(false);
    setCropViewVisible(true);
    showingVideo = false;
  }

  /**
   * Whether showing or hiding the video, this stops playback, frees the touch blocker and shows
   * the play icon.
   */
  private void setVideoVisible(boolean visible) {
    videoContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    if (videoView.isPlaying()) videoView.stopPlayback();
    blockingView.setClickable(false);
    playIcon.setVisibility(View.VISIBLE);
  }

  /**
   * Playback itself starts in onVideoPrepared once the VideoView has prepared the uri.
   */
  private void playVideo(Uri uri) {
    logger.debug("play video========");
    setVideoVisible(true);
    setCropViewVisible(false);
    videoView.setVideoURI(uri);
    showingVideo = true;
  }

  /**
   * The blocking view starts out clickable and swallows touches until the first image load
   * completes. The video touch listener consumes every event, so only a confirmed single tap acts,
   * by toggling playback.
   */
  @SuppressLint("ClickableViewAccessibility") @Override protected void initView() {
    addBlockingView(rootView);
    cropView = customFindViewById(R.id.preview_display_ucrop);
    videoContainer = customFindViewById(R.id.play_video_fl);
    videoView = customFindViewById(R.id.video_view);
    playIcon = customFindViewById(R.id.play_video_iv);
    setupCropView();

    videoView.setOnPreparedListener(this::onVideoPrepared);
    final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
      @Override public boolean onSingleTapConfirmed(MotionEvent e) {
        PreviewDisplayFragment.this.togglePlayback();
        return true;
      }
    });

    videoView.setOnTouchListener((view, event) -> {
      gestureDetector.onTouchEvent(event);
      return true;
    });
    videoView.setOnCompletionListener(this::onVideoCompletion);
  }
  /**
   * Creates the full-size blocker only once, then adds it over the display_layout container.
   */
  private void addBlockingView(View v) {
    if (blockingView == null) {
      blockingView = new View(getContext());
      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      blockingView.setLayoutParams(lp);
      blockingView.setClickable(true);
    }
    RelativeLayout parent = v.findViewById(R.id.display_layout);
    parent.addView(blockingView);
  }

  /**
   * Pass -1 as forceAspect when no fixed ratio is wanted.
   */
  public static PreviewDisplayFragment newInstance(boolean squareMode, float forceAspect) {
    PreviewDisplayFragment fragment = new PreviewDisplayFragment();
    Bundle args = new Bundle();
    args.putBoolean("args_mode_key", squareMode);
    args.putFloat("args_aspect_key", forceAspect);
    fragment.setArguments(args);
    return fragment;
  }

  @Override protected int attachLayoutRes() {
    return R.layout.fragment_preview_display;
  }

  /**
   * The listener is only set when the host context implements it; otherwise crop results stay in
   * the output lists.
   */
  @Override public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof CropResultListener) {
      this.listener = (CropResultListener) context;
    }
  }

  @Override protected void initOnAttach() {
    Bundle args = getArguments();
    if (args != null) {
      this.squareMode = args.getBoolean("args_mode_key", false);
      this.forcedAspectRatio = args.getFloat("args_aspect_key", -1f);
    }
  }

  /**
   * The fade runs only after a reset that dimmed the view; loads that did not reset it skip the
   * animation.
   */
  @Override public void onLoadComplete() {
    float alpha = cropView.getAlpha();
    if (alpha == hiddenAlpha) {
      cropView.animate()
          .alpha(1f)
          .setDuration(200)
          .setInterpolator(new FastOutLinearInInterpolator())
          .start();
    }
    blockingView.setClickable(false);
  }

  @Override public void onLoadFailure(@NonNull Exception e) {
    logger.debug("onLoadFailure==" + e.getMessage());
  }

  @Override public void onScale(float currentScale) {
    logger.verbose("onScale==" + currentScale + ": =currImageOriginalScale" + originalScale + ";getTargetAspectRatio=" + cropImageView.getTargetAspectRatio());
    // In free mode, the first scale event with a cached image clamps that image's ratio and adopts
    // it as selectedRatio for every later image. For example, a 0.5625 first image fixes 0.8, and
    // a square second image then gets needsCrop.
    if (cropInfoCache!=null&&cropInfoCache.size() > 0 && selectedRatio == -1f) {
      clampAspectRatio(cropImageView.getTargetAspectRatio());
      lastTargetAspect = cropImageView.getTargetAspectRatio();
      originalScale = cropImageView.getCurrentScale();
      this.selectedRatio = lastTargetAspect;
    } else if (originalScale == -1f && currentCropInfo != null) {
      originalScale = cropImageView.getCurrentScale();
    }
    if (originalScale != -1 && currentCropInfo != null) {
      // An exact float comparison: any zoom away from the captured base scale counts as scaled.
      currentCropInfo.scaled = currentScale != originalScale;
      logger.verbose("isScaleImage==" + currentCropInfo.scaled + ": currImageOriginalScale =" + originalScale);
    }
  }

  @Override public void onRotate(float currentAngle) {
  }

  /**
   * Returns copies, so callers cannot change the pending output lists.
   */
  public ArrayList<String> getOutputPathsCopy() {
    return new ArrayList<>(outputPaths);
  }

  public ArrayList<Uri> getOutputUrisCopy() {
    return new ArrayList<>(outputUris);
  }
  /**
   * Holds at most one entry, the last video shown by displayPath.
   */
  public ArrayList<String> getVideoPathList() {
    ArrayList<String> videoList = new ArrayList<>();
    if (!TextUtils.isEmpty(videoPath)) {
      videoList.add(videoPath);
    }
    return videoList;
  }

  public ArrayList<Uri> getVideoUriList() {
    ArrayList<Uri> videoUriList = new ArrayList<>();
    if (!TextUtils.isEmpty(videoPath)) {
      videoUriList.add(Uri.fromFile(new File(videoPath)));
    }
    return videoUriList;
  }

  /**
   * Returns 2 when no images are cached, 1 when a crop chain has started (results arrive via the
   * listener), and 0 when video is showing or nothing needed cropping. In that last case the
   * unchanged originals are only in the output lists, and no listener call is made. Any file over
   * 1 MiB (1048576 bytes) is always re-encoded.
   */
  public int cropSelectedImages(List<String> cropPaths) {
    int size = cropInfoCache.size();
    logger.debug("handleCropImage===="+cropPaths+"; mDisplayImageView size="+size+" ; isShowVideoUI="+showingVideo);
    if (showingVideo) {
      return 0;
    }
    if (size > 0) {
      Set<Entry<String, CropInfo>> entries = cropInfoCache.entrySet();
      if (cropImageViews == null) {
        cropImageViews = new LinkedList<>();
      }else {
        cropImageViews.clear();
      }
      boolean compat = AppUtils.isAndroidQ();
      for (Entry<String, CropInfo> entry : entries) {
        String path = entry.getKey();
        // On Android Q the cache keys are cache copies, so they are matched through their original
        // paths.
        boolean contain = compat?cropPaths.contains(originalPaths.get(path)):cropPaths.contains(path);
        if (contain) {
          CropInfo cropInfo = entry.getValue();
          if(cropInfo.fileLength>1024*1024){
            cropInfo.needsCrop = true;
          }
          if (cropInfo.scaled || cropInfo.needsCrop) {
            cropImageViews.add(cropInfo.cropView);
          } else {
            logger.debug("返回原始图片地址====" + path);
            if (!TextUtils.isEmpty(path)) {
              outputUris.add(Uri.fromFile(new File(path)));
              outputPaths.add(path);
            }
          }
        }
      }
      // Clearing here means a second call returns 2 until new images are shown.
      cropInfoCache.clear();

      boolean success = PreviewDisplayFragment.this.continueCropping();
      return success?1:0;
    } else {
      return 2;
    }
  }

  @Override public void onDestroy() {
    cropInfoCache.clear();
    cropInfoCache=null;
    cropImageViews = null;
    outputUris.clear();
    outputPaths.clear();
    super.onDestroy();
  }

  /**
   * Per-image crop state; cropView is the crop view that was current when the image was prepared.
   */
  private static class CropInfo {
    long fileLength;
    CropImageView cropView = null;
    boolean needsCrop = false;
    boolean scaled = false;
  }

  public boolean isShowingVideo(){
    return showingVideo;
  }

  /**
   * Keeps only the entries whose path (the original path on Android Q) is still selected. A null
   * or empty selection clears everything and resets currentPath and selectedRatio, so the next
   * image starts in free ratio again.
   */
  public void pruneCache(List<String> selectedDisplayName) {
    if (selectedDisplayName != null && selectedDisplayName.size() > 0) {
      Iterator<Entry<String, CropInfo>> iterator = cropInfoCache.entrySet().iterator();
      boolean compat = AppUtils.isAndroidQ();
      while (iterator.hasNext()) {
        Entry<String, CropInfo> entry = iterator.next();
        String key = entry.getKey();
        //不包含
        if (compat) {
          if (!selectedDisplayName.contains(originalPaths.get(key))) {
            iterator.remove();
          }
          continue;
        }
        if(!selectedDisplayName.contains(key)){
          iterator.remove();
        }
      }
    } else {
      currentPath = null;
      selectedRatio = -1f;
      cropInfoCache.clear();
    }
    int remaining = cropInfoCache.size();
    logger.debug("removeCacheData ==" + remaining);
  }

  /**
   * Shows a uri without adding a CropInfo entry or a destination, so a cover shown here is never
   * part of cropSelectedImages.
   */
  public void showCover(Uri uri) {
    String filePath = ImageFileUtils.getUriFilePath(requireContext(), uri);
    logger.debug("showCover========" + uri);
    logger.debug("showCover====filePath ====" + filePath);
    if (!TextUtils.isEmpty(filePath)) {
      boolean isVideoFile = MediaFormatUtils.isVideoFile(filePath);
      if (isVideoFile) {
        playVideo(uri);
        return;
      }
    }

    if (showingVideo) {
      hideVideo();
    }
    try {
      if (cropView != null) {
        float alpha = cropView.getAlpha();
        // Resets only when the view is not already dimmed, so a load that is still pending is not
        // reset again.
        if (alpha != hiddenAlpha) {
          cropView.setAlpha(hiddenAlpha);
          cropImageView.setImageDrawable(null);
          cropImageView.setTransformImageListener(null); //先取消监听
          cropView.resetCropImageView();
          setupCropView();
        }
        cropImageView.setImageUri(uri, null);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 展示预览图
   *
   * @param path
   */
  public void showPreview(String path) {
    // On Android Q the string is treated as a uri and resolved asynchronously; otherwise it is a
    // plain file path.
    if (TextUtils.isEmpty(path)) return;
    logger.debug("path==" + path);
    if (AppUtils.isAndroidQ()) {
      resolveMediaPath(path);
      return;
    }
    displayPath(path);
  }

  /**
   * Resolves a real file path where possible, looks up the MediaStore row whose display name
   * equals the file name, and copies that content uri into a cache file. Only the first matching
   * row is used; with no match, nothing is displayed.
   */
  private void resolveMediaPath(String path) {
      Uri uri = Uri.parse(path);
      boolean videoFile = MediaFormatUtils.isVideoFile(path);
      logger.debug("compatFilePathAndroidQ uri==" + uri);
      if (!AppUtils.isAndroidQ()) {
        return;
      }
      String filePath = ImageFileUtils.getUriFilePath(requireContext(), uri);
      logger.debug("compatFilePathAndroidQ filePath==" + filePath);
      if (!TextUtils.isEmpty(filePath)) {
        path = filePath;
      }
      filePath = new File(path).getName();
      Cursor cursor = null;
      try {
        cursor = requireContext().getContentResolver().query(
            videoFile?MediaStore.Video.Media.EXTERNAL_CONTENT_URI:MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String[] { MediaStore.MediaColumns._ID },
            MediaStore.MediaColumns.DISPLAY_NAME + "=? ", new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
          int columnIndexOrThrow = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
          long id = cursor.getLong(columnIndexOrThrow);
          Uri contentUri = ContentUris.withAppendedId(
                  videoFile?MediaStore.Video.Media.EXTERNAL_CONTENT_URI:MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
          // The resolved path is passed on as the original, so the selection matching in
          // pruneCache and cropSelectedImages uses it.
          callDisplayImage(contentUri, path, filePath);
        }
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
  }
  /**
   * Videos only record videoPath and play. An image path equal to currentPath is ignored, so the
   * crop state of the image already shown is kept.
   */
  private void displayPath(String filePath) {
    logger.debug("displayAction path==" + filePath);
    boolean isVideoFile = MediaFormatUtils.isVideoFile(filePath);
    if (isVideoFile) {
      videoPath = filePath;
      playVideo(Uri.fromFile(new File(filePath)));
      return;
    }
    if (showingVideo) {
      hideVideo();
    }
    if (filePath.equals(currentPath)) {
      logger.debug("已存在");
      return;
    }
    currentPath = filePath;

    // Cleared so that onScale captures the base scale afresh for the new image.
    originalScale = -1f;
    currentCropInfo = null;
    if (cropView != null) {
      float alpha = cropView.getAlpha();
      if (alpha != hiddenAlpha) {
        cropView.setAlpha(hiddenAlpha);
        cropImageView.setTransformImageListener(null);  //先手动设置alpha，再取消监听
        cropView.resetCropImageView();
        setupCropView();
      }
      prepareCrop(BitmapUtils.getImageAspectRatio(filePath), filePath);
    }
    logger.debug("path ==" + filePath + "; ==" + cropInfoCache.size());
  }

  /**
   * Returns an empty string on any failure or when the write reports no success; callDisplayImage
   * then falls back to the original path.
   */
  private String copyUriToFile(String filename, Uri srcUri) throws Exception {
    String cacheFilePath = "";
    File cacheImageFile = ImageFileUtils.getImagesCacheFile(filename);
    ParcelFileDescriptor pfd = null;
    BufferedSource source = null;
    try {
      pfd = requireContext().getContentResolver().openFileDescriptor(srcUri, "r");
      if (pfd != null) {
        FileDescriptor fd = pfd.getFileDescriptor();
        source = Okio.buffer(Okio.source(new FileInputStream(fd)));

        boolean success = ImageFileUtils.writeSourceToFile(source, cacheImageFile);
        if (success) {
          cacheFilePath = cacheImageFile.getAbsolutePath();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    } finally {
      if (pfd != null) {
        pfd.close();
      }
      if (source != null && source.isOpen()) {
        try {
          source.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    return cacheFilePath;
  }

  private void callDisplayImage(Uri srcUri,String originalPath,String name) {
    // Each call supersedes earlier ones; only the latest request may display its result.
    final int requestId = ++pendingRequestId;
    compositeSubscription.add(Single.fromCallable(() -> copyUriToFile(name, srcUri))
        .compose(new GenericSchedulersSingleTransformer<>())
        .subscribe(new Consumer<String>() {
          @Override public void accept(String filePath) {
            boolean stale = requestId != pendingRequestId;
            if (!TextUtils.isEmpty(filePath)) {
              logger.debug("compatFilePathAndroidQ filePath==" + originalPath+": newFilePath="+filePath);
              // The mapping is recorded even for stale results, so pruneCache and
              // cropSelectedImages can still match that copy.
              originalPaths.put(filePath, originalPath);
              if (!stale) {
                PreviewDisplayFragment.this.displayPath(filePath);
              }
            } else{
              if (!stale) {
                PreviewDisplayFragment.this.displayPath(originalPath);
              }
            }

          }
        }, e -> {
          onCopyError(requestId,originalPath,e);
        }));
  }
  /**
   * Falls back to showing the original path, unless a newer request has taken over.
   */
  private void onCopyError(int requestId,String originalPath,@NonNull Throwable throwable) throws Exception{
      if (requestId != pendingRequestId) {
        return;
      }
      displayPath(originalPath);
  }

  @Override public void onPause() {
    super.onPause();
    if (videoView.isPlaying()) {
      videoView.pause();
      playIcon.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Fits the video inside the container with its ratio kept. For example, a 1920x1080 video (1.78)
   * in a 1080x1350 container (0.8) gets 1080x607.
   */
  private void onVideoPrepared(MediaPlayer mediaPlayer) {
    float videoRatio = mediaPlayer.getVideoWidth() / (float) mediaPlayer.getVideoHeight();
    int width = videoContainer.getWidth();
    int height = videoContainer.getHeight();
    float frameRatio = width / (float)height;
    ViewGroup.LayoutParams lp = videoView.getLayoutParams();
    if (videoRatio > frameRatio) {
      // fit in width
      lp.width = width;
      lp.height = (int) (width / videoRatio);
    } else {
      // fit in height
      lp.width = (int) (videoRatio * height);
      lp.height = height;
    }
    videoView.setLayoutParams(lp);
    playIcon.setVisibility(View.GONE);
    videoView.start();
  }

  /**
   * Shows the icon again so that a tap can restart playback.
   */
  private void onVideoCompletion(MediaPlayer mediaPlayer) {
    playIcon.setVisibility(View.VISIBLE);
  }

  /**
   * The play icon is visible exactly while the video is paused.
   */
  private void togglePlayback() {
    if (videoView.isPlaying()) {
      playIcon.setVisibility(View.VISIBLE);
      videoView.pause();
    } else {
      playIcon.setVisibility(View.GONE);
      videoView.start();
    }
  }
}
