/*
 * Camera screen that takes a photo or records a video, processes the file off the main thread,
 * then opens PublishActivity with the result and finishes the host activity. A tap on the action
 * view ends in takePicture, whose bytes reach cameraCallback.onPictureTaken and pass through
 * writePicture; a long press starts recording, and the camera's record callback sends the file
 * through cropVideo. Both paths show a loading dialog on subscribe and dismiss it on success or
 * error, resetting the action view on failure so another capture can start. The squareAspect flag
 * is shared: it sets the preview container ratio and decides whether photos are cropped, and
 * recording forces it to square.
 */
package com.melvivan.module.community.capture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvivan.cameraview.CameraView;
import com.melvivan.module.community.BaseLoadingFragment;
import com.melvivan.module.community.activity.PublishActivity;
import com.melvivan.module.community.data.PublishData;
import com.melvivan.rxbus.GenericSchedulersSingleTransformer;
import com.melvivan.widget.CaptureActionView;
import com.melvivan.widget.MediaFrameLayout;
import com.melvivan.widget.RecordTimeView;
import com.melvivan.widget.dialog.LoadingDialogFragment;
import com.elnoto.R;

import app.media.VideoFrameExtractor;
import app.util3.BitmapUtils;
import app.util3.DateUtils2;
import app.util3.Logger2;
import util.VideoCropper;

import io.reactivex.Single;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class CaptureFragment extends BaseLoadingFragment implements View.OnClickListener {
    private CameraView cameraView;
    private ImageView aspectRatioView,facingView;
    private CaptureActionView actionView;
    private MediaFrameLayout mediaContainer;
    private TextView hintView;
    private RecordTimeView recordTimeView;
    private Logger2 logger = new Logger2("CaptureFragment");
    private LoadingDialogFragment loadingDialog;
    /**
     * squareAspect starts true to match the square crop applied to photos; flashOn starts true, so
     * the first toolbar tap sets flash mode 1; recording is set in onRecordStart and cleared by
     * onReset or onRecordStop.
     */
    private boolean squareAspect = true,flashOn = true,recording;

    @Override
    protected void toolbarRightIvClick() {
        // Each tap applies the mode for the current flag and then flips it, so the icon and the
        // mode alternate between the cm_fa_icon_flash/1 pair and the cm_fa_icon_unf/0 pair.
        if(cameraView!=null){
            if(flashOn){
                setToolbarRightActionIv(R.drawable.cm_fa_icon_flash);
                cameraView.setFlash(1);
            }else{
                setToolbarRightActionIv(R.drawable.cm_fa_icon_unf);
                cameraView.setFlash(0);
            }
            flashOn = !flashOn;
        }
    }

    @NonNull
    @Override
    protected View createContentView(ViewGroup container) {
        return getLayoutInflater().inflate(R.layout.fragment_capture,container,false);
    }

    @Override
    protected void bindContentView(View contentView) {
        initTitleBar();
        initViews(contentView);
    }

    @Override
    protected void backClick() {
        // Back is ignored while a video is being recorded, so the user cannot leave in the middle
        // of a recording.
        if(recording){
            return;
        }
        super.backClick();
    }

    private void initTitleBar(){
        setToolbarBackgroundColor(R.color.white);
        setToolbarBackIcon(R.drawable.cm_fb_icon_cancel);
        setToolbarTitleTextColor(R.color.color_333333);
        // The right action starts with the cm_fa_icon_unf icon, matching flashOn being true before
        // any tap.
        setToolbarRightActionIv(R.drawable.cm_fa_icon_unf);
        setSubTitleTextColor(R.color.color_333333);
        showToolbarBottomLine(true);
        setToolbarTitle("");
        setLoadingVisible(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.capture_camera_facing_iv:
                if(cameraView!=null){
                    int facing = cameraView.getFacing();
                    // Facing toggles between 1 and 0; any value other than 1 becomes 1.
                    cameraView.setFacing(facing == 1?0:1);
                }
                break;
            case R.id.capture_aspect_ratio_iv:
                // The flag drives both the preview container ratio and whether the next photo is
                // cropped to a square.
                squareAspect = !squareAspect;
                updateAspectRatio();
                break;
        }
    }

    /**
     * 截取图片
     */
    private String writePicture(@NonNull byte[] data) throws Exception {
        //1.先存储成文件
        File oriDir = new File(getContext().getExternalFilesDir("Camera").getAbsolutePath());
        // The raw JPEG bytes are first saved under a timestamp name; a write failure here is only
        // logged, unlike the final save further down, which rethrows.
        if(!oriDir.exists()){
            oriDir.mkdirs();
        }
        File oriFile = new File(oriDir.getAbsolutePath(),DateUtils2.formatTimestamp(System.currentTimeMillis()) + ".jpg");
        try (OutputStream output = new FileOutputStream(oriFile)) {
            output.write(data);
            output.flush();
        } catch (IOException e) {
            Log.w("CaptureFragment", "Cannot write to " + oriFile, e);
        }

        File cropDir = new File(requireContext().getExternalFilesDir("livallsports").getAbsolutePath());
        if(!cropDir.exists()) {
            cropDir.mkdirs();
        }

        //2.压缩图片
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Two-pass decode: the first pass reads only the bounds, inSampleSize is derived against a
        // 1080x1080 target, and the second pass decodes the scaled bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(oriFile.getAbsolutePath(), options);
        options.inSampleSize = BitmapUtils.calculateInSampleSize(options, 1080, 1080);
        options.inJustDecodeBounds = false;
        Bitmap originBitmap = BitmapUtils.decodeFile(oriFile.getAbsolutePath(), options);

        //3.判断图片是否需要裁剪
        final Bitmap saveBitmap;
        // The square crop keeps the top-left square whose side is the shorter edge, e.g. a
        // 1080x1440 bitmap becomes 1080x1080 taken from (0,0), dropping the bottom 360 rows.
        if (squareAspect) {
            int width = originBitmap.getWidth();
            int height = originBitmap.getHeight();
            int size = width > height ? height : width;
            logger.log("bitmap width=" + width + ": height=" + height);
            saveBitmap = Bitmap.createBitmap(originBitmap, 0 , 0, size, size, new Matrix(), false);
        } else {
            saveBitmap = originBitmap;
        }

        //保存裁剪好的文件
        File saveFile = new File(cropDir.getAbsolutePath(),"IMG_" + DateUtils2.formatTimestamp(System.currentTimeMillis()) + "_elnetroCropImage.jpg");
        String picturePath = saveFile.getAbsolutePath();
        logger.log("path =" + picturePath);
        // The result is written at JPEG quality 100; a write failure is rethrown, so the Single
        // fails and onPictureError runs instead of onPictureReady.
        try (OutputStream output = new FileOutputStream(saveFile)) {
            saveBitmap.compress(Bitmap.CompressFormat.JPEG,100, output);
            output.flush();
        } catch (IOException e) {
            Log.w("CaptureFragment", "Cannot write to " + saveFile, e);
            throw e;
        }
        return picturePath;
    }

    /**
     * The Disposable is not used; subscribing only shows the loading dialog.
     */
    private void onPictureProcessStart(Disposable subscription) throws Exception {
        showLoadingDialog();
    }

    private void onPictureReady(String picturePath) throws Exception {
        dismissLoadingDialog();
        // A one-item list is passed to PublishActivity, with type 1 for a photo here and type 2
        // for a video in onCropSuccess.
        ArrayList<PublishData> datas = new ArrayList<>(1);
        PublishData data = new PublishData();
        data.type = 1;
        data.url = picturePath;
        datas.add(data);
        logger.log("picturePath =" + picturePath);
        Context context = getContext();
        PublishActivity.start(context,datas);
        Activity activity = getActivity();
        if(null != activity){
            activity.finish();
        }
    }

    private void onPictureError(Throwable throwable) throws Exception {
        dismissLoadingDialog();
        throwable.printStackTrace();
        actionView.resetState();
        logger.log(throwable.getMessage());
    }
    
    private final CameraView.CameraCallback cameraCallback = new CameraView.CameraCallback(){
        @Override
        public void onCameraClosed(CameraView cameraView) {
            logger.log("onCameraClosed===");
        }

        @Override
        public void onCameraOpened(CameraView cameraView) {
            logger.log("onCameraOpened===");
        }

        @Override
        public void onPictureTaken(CameraView cameraView, byte[] data) {
            logger.log("onPictureTaken===" + data.length);
            // writePicture runs on the io scheduler and results come back on the main thread; the
            // disposable is tracked in compositeSubscription from the base class.
            Disposable subscription = Single.fromCallable(() -> writePicture(data))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable -> onPictureProcessStart(disposable))
                    .subscribe(file -> onPictureReady(file),throwable -> onPictureError(throwable));
            compositeSubscription.add(subscription);
        }
    };

    private String cropVideo(String outputFilePath,int width,int height) throws Exception {
        VideoFrameExtractor videoFrameExtractor = new VideoFrameExtractor(outputFilePath);
        // The extractor reports duration as a string, which is parsed to a long and compared
        // against 2000.
        long duration = Long.valueOf(videoFrameExtractor.getDuration());
        logger.log("outputFilePath duration==" + duration);
        //录像的时间小于2S，直接删除
        if(duration<2000){
            // Short clips are released and deleted, and the empty path tells onCropSuccess to
            // reset the action view rather than publish.
            videoFrameExtractor.release();
            File deleteFile = new File(outputFilePath);
            deleteFile.delete();
            return "";
        }

        String parentPath = new File(outputFilePath).getParentFile().getAbsolutePath();
        // The crop target is created beside the source file, named after the current time in
        // milliseconds.
        File cropFile = new File(parentPath + File.separator + System.currentTimeMillis() + "_crop.mp4");
        if(!cropFile.exists()){
            cropFile.createNewFile();
        }
        String cropPath = cropFile.getAbsolutePath();
        logger.log("cropPath==" + cropPath);

        // The square side is the height capped at 720; e.g. 1280x720 gives 720, and with facing 1
        // the x offset is 1280-720 = 560, so the crop takes the right edge, otherwise x stays 0.
        int length = height > 720 ? 720 : height;
        int offset = 0;
        if(1 == cameraView.getFacing()){
            offset = width - length;
        }
        logger.log("==" + width + "==" + height);
        // The extractor is released before cropping starts.
        videoFrameExtractor.release();

        int result = VideoCropper.crop(outputFilePath, cropPath, length, length, offset, 0);
        // A result of 0 returns the cropped file; any other result falls back to the uncropped
        // recording.
        if(0 == result){
            return cropPath;
        }else{
            return outputFilePath;
        }
    }

    private void onProcessStart(Disposable disposable) throws Exception {
        showLoadingDialog();
    }

    private void onCropSuccess(String cropPath) throws Exception {
        dismissLoadingDialog();
        if(!TextUtils.isEmpty(cropPath)){
            ArrayList<PublishData> datas = new ArrayList<>(1);
            PublishData data = new PublishData();
            data.type = 2;
            data.url = cropPath;
            datas.add(data);
            Context context = getContext();
            PublishActivity.start(context,datas);
            Activity activity = getActivity();
            if(null != activity){
                activity.finish();
            }
        }else{
            actionView.resetState();
            logger.log("none========");
        }
    }

    private void onCropError(Throwable throwable) throws Exception {
        logger.log("fail===");
        actionView.resetState();
        dismissLoadingDialog();
        throwable.printStackTrace();
    }

    private void onRecordFinished(String outputFilePath,int width,int height){
        logger.log("outputFilePath ==" + outputFilePath);
        // This chain is stored in the base class subscription field rather than
        // compositeSubscription, and its schedulers come from GenericSchedulersSingleTransformer.
        subscription = Single.fromCallable(() -> cropVideo(outputFilePath,width,height))
                .compose(new GenericSchedulersSingleTransformer<>())
                .doOnSubscribe(subscription -> onProcessStart(subscription))
                .subscribe(path -> onCropSuccess(path),throwable -> onCropError(throwable));
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListeners(){
        facingView.setOnClickListener(this);
        aspectRatioView.setOnClickListener(this);
        // Pressing disables the facing and ratio buttons until release, so neither can change
        // during a capture gesture.
        actionView.setActionCallback(new CaptureActionView.ActionCallback() {
            @Override
            public void onRecordStart() {
                logger.log("startRecord===");
                // Videos are always cropped to a square in cropVideo, so the preview is forced to
                // square before recording to match the framing.
                if(!squareAspect){
                    squareAspect = true;
                    updateAspectRatio();
                }
                recording = true;
                cameraView.startRecord();
            }

            @Override
            public void onPressDown() {
                facingView.setEnabled(false);
                aspectRatioView.setEnabled(false);
            }

            @Override
            public void onReset() {
                // Both reset and stop clear the flag and stop recording; the finished file then
                // arrives through the record callback set below.
                recording = false;
                cameraView.stopRecord();
            }

            @Override
            public void onClickAnimationEnd() {
                logger.log("takePicture---");
                // The photo bytes arrive asynchronously in cameraCallback.onPictureTaken.
                cameraView.takePicture();
            }

            @Override
            public void onReleaseAnimationEnd() {
                hintView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCountdownTick(long ms) {
            }

            @Override
            public void onPressUp() {
                facingView.setEnabled(true);
                aspectRatioView.setEnabled(true);
            }

            @Override
            public void onRecordPrepare() {
                hintView.setVisibility(View.GONE);
            }

            @Override
            public void onRecordStop(long duration) {
                recording = false;
                cameraView.stopRecord();
            }
        });
        // cameraCallback is registered here and removed in onDestroy.
        if(cameraView!=null) {
            cameraView.addCallback(cameraCallback);
            cameraView.setRecordCallback((outputFilePath,width,height) -> onRecordFinished(outputFilePath,width,height));
        }
    }

    private void updateAspectRatio() {
        if (squareAspect) {
            // The container ratio is 1.0 in square mode and 0.75 otherwise, with a matching icon
            // on the toggle.
            mediaContainer.setAspectRatio(1.0f);
            aspectRatioView.setImageResource(R.drawable.cm_fa_bl1);
        } else {
            mediaContainer.setAspectRatio(0.75f);
            aspectRatioView.setImageResource(R.drawable.cm_fa_bl2);
        }
    }

    public static CaptureFragment newInstance(Bundle args){
        CaptureFragment captureFragment = new CaptureFragment();
        // Arguments are optional; a null bundle leaves the fragment without arguments.
        if(null != args){
            captureFragment.setArguments(args);
        }
        return captureFragment;
    }

    private void initViews(View root){
        mediaContainer = root.findViewById(R.id.media_container_fl);
        recordTimeView = root.findViewById(R.id.record_time_view);
        cameraView = root.findViewById(R.id.capture_camera_view);
        aspectRatioView = root.findViewById(R.id.capture_aspect_ratio_iv);
        actionView = root.findViewById(R.id.capture_action_iv);
        facingView = root.findViewById(R.id.capture_camera_facing_iv);
        hintView = root.findViewById(R.id.capture_hint_tv);
    }

    @Override
    protected void initData() {
        // initListeners dereferences the views looked up in initViews, so it must run after
        // bindContentView.
        initListeners();
    }

    @Override
    public void onDestroy() {
        if(cameraView!=null){
            cameraView.removeCallback(cameraCallback);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera is stopped on pause and started again in onResume.
        cameraView.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the camera cannot start, the host activity is finished rather than showing a dead
        // preview.
        try {
            cameraView.start();
        } catch (Exception e) {
            getActivity().finish();
            Log.e("sws","open camera fail");
        }
    }

    private void showLoadingDialog(){
        Bundle bundle = null;
        // A new dialog replaces the field on each show, so dismissLoadingDialog only dismisses the
        // most recent one.
        loadingDialog = LoadingDialogFragment.newInstance(bundle);
        loadingDialog.show(getChildFragmentManager(),"LoadingDialogFragment");
    }

    private void dismissLoadingDialog(){
        // The null check and reset let both success and error handlers call this safely more than
        // once.
        if(loadingDialog!=null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Lets callers outside the fragment check the same flag that backClick uses.
     */
    public boolean isRecording(){
        return recording;
    }
}
