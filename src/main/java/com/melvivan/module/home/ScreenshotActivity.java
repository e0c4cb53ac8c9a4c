/*
 * Turns a screenshot file into a share image and lets the user share it or save it. onCreate reads
 * the path from the launch intent and runs composition on the IO executor. The handler brings two
 * messages back to the main thread: 200 shows the composed file, and 100 closes the screen and
 * deletes that file if six seconds pass without a tap. Tapping the frame cancels that timeout and
 * opens the share dialog, whose choice returns through onShareItemClick to either save the image
 * to the gallery or pass it to ThirdPlatformActivity. savedFilePath is the shared state: the
 * worker writes it, and the handler, the tap handlers and the dialog read it.
 */
package com.melvivan.module.home;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.melvivan.application.ElnetroApp;
import com.melvivan.model.ShareBean;
import com.melvivan.module.base.BaseActivity;
import com.melvivan.module.thirdplatform.ThirdPlatformActivity;
import com.melvivan.widget.dialog.BaseDialogFragment;
import com.melvivan.widget.dialog.ShareDialogFragment;
import com.lorvitia.shareauth.ShareAuthPlatformType;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutionException;

import com.bumptech.glide.Glide;

import app.executor.AppExecutors;
import app.executor.PriorityRunnable;

import files.share.FileUriUtils;

import app.util3.AndroidUtils;
import app.util3.AppUtils;
import app.util3.ImageFileUtils;

public class ScreenshotActivity extends BaseActivity implements ShareDialogFragment.ShareItemClickListener {
    /**
     * Holds the "screenshot_path" extra, which is assigned inside the onCreate condition.
     */
    private String screenshotPath;
    /**
     * Path of the composed image returned by ImageFileUtils.saveBitmap. It stays empty until
     * composition succeeds, and the taps and the timeout check it before using or deleting the
     * file.
     */
    private String savedFilePath;
    private FrameLayout frameLayout;
    private ImageView screenshotBg;

    /**
     * The Handler is built during construction on the main thread, so it runs there and both
     * messages may touch views and call finish. Message 100 is the six-second auto-close, and
     * message 200 is posted by the worker once the composed file exists.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 100:
                    deleteSavedFile();
                    finish();
                    break;
                case 200:
                    // dontTransform skips the crop or fit that Glide would otherwise take from the
                    // view's scale type, so the whole composed image is shown.
                    Glide.with(getApplicationContext()).load(new File(savedFilePath)).dontAnimate().dontTransform()
                            .into(screenshotBg);
                    break;
            }
        }
    };

    /**
     * Composition goes to the IO executor because composeShareImage blocks on a Glide load and
     * does heavy bitmap work.
     */
    private void processScreenshotAsync(final String filePath) {
        AppExecutors.getInstance().getIoExecutor().execute(()->composeShareImage(filePath));
    }

    /**
     * Only the composed copy is deleted; the original screenshot at screenshotPath is left in
     * place.
     */
    private void deleteSavedFile(){
        if (!TextUtils.isEmpty(savedFilePath)){
            File file = new File(savedFilePath);
            if (file.exists()){
                file.delete();
            }
        }
    }

    private void composeShareImage(String filePath) {
        // After a short pause, isFinished is checked so that a screen closed in the meantime does
        // no composition.
        SystemClock.sleep(100);
        if (isFinished) return;

        Bitmap srcBitmap = null;
        try {
            // get() blocks this IO thread until Glide decodes the file for a 1080 by 1920 target,
            // and the decoded size then sets the size of the final image.
            srcBitmap = Glide.with(this).asBitmap().load(filePath).
                    submit(1080, 1920).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }

        // A failed or interrupted load leaves srcBitmap null and closes the screen.
        if (srcBitmap == null) {
            Log.e("ScreenshotActivity","shareBitmap = null filePath="+filePath);
            finish();
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);

        // The background strip is stretched to the full screen width and 287 dp tall, ignoring its
        // own aspect ratio.
        Bitmap border = scaleBitmap(BitmapFactory.decodeResource(getResources(), com.elnoto.R.drawable.screen_share_bg), AndroidUtils.getScreenWidth(getApplicationContext()), AndroidUtils.dp2px(getApplicationContext(), 287));

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inMutable = true;
        Bitmap qrCode = BitmapFactory.decodeResource(getResources(), com.elnoto.R.drawable.cycling_moon_qrcode_icon,opt);

        // shareBitmap is the footer: as wide as the screen, as tall as the scaled strip, and in
        // the strip's pixel config.
        Bitmap shareBitmap = Bitmap.createBitmap(AndroidUtils.getScreenWidth(getApplicationContext()), border.getHeight(), border.getConfig());
        Canvas shareCanvas = new Canvas(shareBitmap);
        shareCanvas.drawBitmap(border, 0, 0, paint);
        // The QR code sits 15 dp from the left edge, with its bottom 20 dp above the footer's
        // bottom. For an 861 px footer, a 300 px code and 20 dp equal to 60 px, its top is at 861
        // - 300 - 60 = 501.
        shareCanvas.drawBitmap(qrCode, AndroidUtils.dp2px(getApplicationContext(), 15), border.getHeight() - qrCode.getHeight() - AndroidUtils.dp2px(getApplicationContext(), 20), paint);

        Bitmap composedBitmap;
        try {
            // ARGB_4444 uses two bytes per pixel instead of four, trading colour depth for memory.
            // If even this allocation fails, the screen closes without composing.
            composedBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        }catch (OutOfMemoryError e){
            finish();
            return;
        }

        Canvas composeCanvas = new Canvas(composedBitmap);
        composeCanvas.drawBitmap(srcBitmap, 0, 0, paint);
        // The footer is laid over the bottom of the screenshot instead of adding height. For a
        // 1920 px source and an 861 px footer it starts at y = 1059.
        composeCanvas.drawBitmap(shareBitmap, 0, srcBitmap.getHeight() - shareBitmap.getHeight(), paint);

        // savedFilePath is assigned on this worker thread before message 200 is sent, so the
        // handler loads the new path. An empty result means saving failed, and the screen closes.
        savedFilePath = ImageFileUtils.saveBitmap(composedBitmap);
        if (TextUtils.isEmpty(savedFilePath)){
            finish();
        }else {
            handler.sendEmptyMessage(200);
        }
    }

    /**
     * Tapping outside the frame closes the screen but, unlike the timeout, keeps the composed
     * file.
     */
    private void onRootClicked(View view) {
        handler.removeMessages(100);
        finish();
    }

    /**
     * The tap cancels the auto-close. If composition has not produced a file yet, there is nothing
     * to share and the screen just closes.
     */
    private void onFrameClicked(View view) {
        handler.removeMessages(100);
        if (!TextUtils.isEmpty(savedFilePath)) {
            hideFrameAndShare();
        } else {
            finish();
        }
    }

    /**
     * Runs on the IO executor. When AppUtils.isAtLeastQ() is true the image goes through
     * MediaStore; otherwise it is copied into DCIM/Camera and announced to the media scanner.
     */
    private void saveToGallery(String filePath){
        AppExecutors.getInstance().getIoExecutor().execute(new PriorityRunnable() {
            @Override
            public void run() {
                super.run();
                if (AppUtils.isAtLeastQ()) {
                    saveToMediaStore(getApplicationContext(), filePath);
                }else {
                    File cameraDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera");
                    if (!cameraDir.exists()) {
                        cameraDir.mkdirs();
                    }
                    try {
                        File sourceFile = new File(filePath);
                        // The copy keeps the source file name, and any existing file with that
                        // name is deleted first so copyFile writes a fresh one.
                        File desFile = new File(cameraDir.getAbsoluteFile(), sourceFile.getName());
                        if (desFile.exists()){
                            desFile.delete();
                        }
                        boolean copied = ImageFileUtils.copyFile(sourceFile, desFile);
                        // The scan broadcast, which makes the copy visible to gallery apps, and
                        // the close are both sent only when the copy succeeded and the activity is
                        // not already finishing. finish is posted to the UI thread.
                        if (copied && !isFinishing()){
                            Context context = ElnetroApp.appContext;
                            Uri uri = FileUriUtils.getFileUri(context,desFile);
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri);
                            context.sendBroadcast(intent);
                            runOnUiThread(() -> finishSelf());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            private void finishSelf() {
                finish();
            }
        });
    }

    /**
     * The dialog receives the composed file path, and cancelling the dialog closes this screen.
     */
    private void showShareDialog() {
        Bundle args = new Bundle();
        args.putString("KEY_SHARE_FILE_PATH", savedFilePath);
        BaseDialogFragment shareDialogFragment = ShareDialogFragment.newInstance(args);
        shareDialogFragment.setCancelListener(this::finish);
        shareDialogFragment.show(getSupportFragmentManager(), "ShareDialogFragment");
    }

    /**
     * onCreate reads this path back under the same "screenshot_path" key.
     */
    public static void launch(Context context, String screenshotPath) {
        Intent intent = new Intent(context, ScreenshotActivity.class);
        intent.putExtra("screenshot_path", screenshotPath);
        context.startActivity(intent);
    }

    /**
     * Hiding the frame removes the preview before the dialog appears; the activity stays open
     * until a share choice or a cancel finishes it.
     */
    private void hideFrameAndShare() {
        frameLayout.setVisibility(View.GONE);
        showShareDialog();
    }

    /**
     * Stretches the bitmap to exactly targetWidth by targetHeight using separate x and y factors.
     * A 720 x 240 source with a 1080 x 861 target gives factors of 1.5 and 3.5875. The result is
     * copied once more so the caller gets a mutable bitmap.
     */
    private static Bitmap scaleBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Matrix matrix = new Matrix();

        float scaleWidth = ((float) targetWidth) / width;
        float scaleHeight = ((float) targetHeight) / height;

        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                width, height, matrix, false);

        return resizedBitmap.copy(resizedBitmap.getConfig(), true);
    }

    /**
     * shareType 1 means save locally. Any other value is a platform key for ThirdPlatformActivity,
     * which gets the image path and the app name as title, and for three platform keys the app
     * name again as text. This branch finishes right after launching; the save branch finishes
     * later, from the worker.
     */
    @Override
    public void onShareItemClick(ShareBean item) {
        if (item.shareType == 1) {
            saveToGallery(item.filePath);
        } else {
            Intent intent = new Intent(getApplicationContext(), ThirdPlatformActivity.class);
            intent.setAction("share");
            intent.putExtra("SHARE_TYPE", item.shareType);
            intent.putExtra("CONTENT_IMG_LOCAL_URL", item.filePath);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("TITLE", getString(io.agora.rtc.R.string.app_name));
            if (ShareAuthPlatformType.Sina.getKey() == item.shareType
                    || ShareAuthPlatformType.Qzone.getKey() == item.shareType
                    || ShareAuthPlatformType.Facebook.getKey() == item.shareType) {
                intent.putExtra("CONTENT_TEXT", getString(io.agora.rtc.R.string.app_name));
            }
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected int attachLayoutRes() {
        return com.elnoto.R.layout.activity_screenshot;
    }

    /**
     * Runs on the IO thread from saveToGallery. The file is decoded again through Glide and
     * written as a new PNG under Pictures instead of being copied.
     */
    public void saveToMediaStore(Context context, String savedImgPath) {
        Bitmap srcBitmap = null;
        try {
            srcBitmap = Glide.with(this).asBitmap().load(savedImgPath).
                    submit(1080, 1920).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }

        if (srcBitmap == null){
            runOnUiThread(this::finish);
            return;
        }

        String fileName;
        long currentTimeMillis = System.currentTimeMillis();
        // The display name carries a timestamp down to the second, built from the same millisecond
        // value used for the date columns.
        fileName = String.format("livallsports_%s.png", new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date(currentTimeMillis)));

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "livallsports");
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        contentValues.put(MediaStore.Images.Media.DATE_ADDED, currentTimeMillis / 1000);
        contentValues.put(MediaStore.Images.Media.DATE_MODIFIED, currentTimeMillis / 1000);
        // The row is inserted as pending with an expiry one day ahead. This keeps it hidden from
        // other apps while it is written, and lets the system remove it if it is never completed.
        contentValues.put(MediaStore.Images.Media.DATE_EXPIRES, (currentTimeMillis + DateUtils.DAY_IN_MILLIS) / 1000);
        contentValues.put(MediaStore.Images.Media.IS_PENDING, 1);
        ContentResolver resolver = context.getContentResolver();

        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        try {
            try (OutputStream out = resolver.openOutputStream(uri)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                if (!srcBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IOException("Failed to compress");
                }
            }
            // Once the PNG is fully written, a single update clears the pending flag and the
            // expiry, which publishes the image.
            contentValues.clear();
            contentValues.put(MediaStore.Images.Media.IS_PENDING, 0);
            contentValues.putNull(MediaStore.Images.Media.DATE_EXPIRES);
            resolver.update(uri, contentValues, null, null);
            Log.e("ScreenshotActivity","添加成功===>"+uri);
        } catch (IOException e) {
            // A failed compress or stream error removes the half-written row.
            resolver.delete(uri, null, null);
        }finally {
            // The screen closes on the UI thread whatever the outcome.
            runOnUiThread(ScreenshotActivity.this::finish);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenshotBg = findViewById(com.elnoto.R.id.act_screenshot_bg_iv);
        findViewById(com.elnoto.R.id.act_screenshot_root).setOnClickListener(this::onRootClicked);
        frameLayout = findViewById(com.elnoto.R.id.act_screenshot_fl);
        frameLayout.setOnClickListener(this::onFrameClicked);
        Intent data;
        // The assignment inside the condition stores the extra in screenshotPath. A missing intent
        // or an empty path closes the screen at once.
        if ((data = getIntent()) != null && !TextUtils.isEmpty(screenshotPath = data.getStringExtra("screenshot_path"))) {
            processScreenshotAsync(screenshotPath);
            //保存图片后6秒未操作,自动关闭界面,并删除图直文件
            handler.sendEmptyMessageDelayed(100,6 * DateUtils.SECOND_IN_MILLIS);
        } else{
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        Log.e("ScreenshotActivity","onDestroy===>");
        // Drops any pending 100 or 200 message so that nothing deletes, loads or finishes after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        // Clears the ImageView so it no longer holds the composed image.
        screenshotBg.setImageDrawable(null);
        super.onDestroy();
    }
}
