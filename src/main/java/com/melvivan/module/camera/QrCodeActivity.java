package com.melvivan.module.camera;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.elnoto.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melvivan.model.DeviceInfo;
import com.melvivan.module.camera.viewmodel.QRCodeViewModel;

/**
 * Scans the QR code on a device with the camera preview, asks the server which device its serial
 * number belongs to, and returns that DeviceInfo to the caller as the "data" extra. An unknown
 * code shows a hint and scanning goes on.
 */
public class QrCodeActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private final QRCodeReader reader = new QRCodeReader();
    private QRCodeViewModel viewModel;
    private Camera camera;
    private boolean querying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        SurfaceView preview = findViewById(R.id.qr_code_preview_sv);
        preview.getHolder().addCallback(this);
        viewModel = new ViewModelProvider(this).get(QRCodeViewModel.class);
        viewModel.deviceInfo.observe(this, this::onDeviceInfo);
    }

    private void onDeviceInfo(DeviceInfo info) {
        querying = false;
        if (info == null || TextUtils.isEmpty(info.getDevice_name()) || "unKnow".equals(info.getDevice_name())) {
            Toast.makeText(this, R.string.not_find_device, Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("data", info));
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            if (camera == null) return;
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            releaseCamera();
            Toast.makeText(this, R.string.request_camera_permission_hint, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        decodeFrame(data, size.width, size.height);
    }

    /** Reads a QR code from one preview frame (its luminance plane) and looks its serial up. */
    void decodeFrame(byte[] data, int width, int height) {
        if (querying || data == null) return;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            String sn = serialOf(result.getText());
            if (!TextUtils.isEmpty(sn)) {
                querying = true;
                viewModel.fetchDeviceInfo(sn);
            }
        } catch (Exception notFound) {
            // No code in this frame: the next one is tried.
        } finally {
            reader.reset();
        }
    }

    /** The serial number a code holds: the "sn" parameter of a link, or the code's text itself. */
    static String serialOf(String text) {
        if (text == null) return null;
        String trimmed = text.trim();
        if (trimmed.startsWith("http://") || trimmed.startsWith("https://")) {
            String sn = Uri.parse(trimmed).getQueryParameter("sn");
            return sn != null ? sn.trim() : null;
        }
        return trimmed;
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }
}
