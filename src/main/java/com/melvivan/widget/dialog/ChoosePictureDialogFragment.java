/*
 * Shows a bottom dialog with three choices: take a photo, pick from the album, or cancel. For the
 * album, checkStorageThenPick asks for READ_EXTERNAL_STORAGE below API 33 (request 9) and then
 * opens either Matisse (request 1101) or an AndroidX photo-picker launcher; every picked result
 * goes through onPhotosSelected. For the camera, checkCameraPermission may show a rationale dialog
 * that asks for CAMERA (request 10), and takePhoto then starts the capture intent (request 1102).
 * onActivityResult passes on the Matisse result or the saved imagePath and then dismisses. The
 * listener is cleared on dismiss and on cancel, so results that arrive later reach no one.
 */
package com.melvivan.widget.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.elnoto.R;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.util3.AndroidUtils;
import util.MatisseUtils;
import app.util3.PermissionUtils;
import files.share.FileUriUtils;
import picker.MatisseResults;

public class ChoosePictureDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private PhotoPickListener listener;
    /**
     * Picks the file name in takePhoto. It stays -1 only when there are no arguments; when
     * arguments exist without the key, getInt gives 0, which also falls through to the timestamp
     * name.
     */
    private int updateAction = -1;
    private String imagePath;
    /**
     * True means the AndroidX photo picker and false means Matisse; onCreate forces false on API
     * 29 and below.
     */
    private boolean systemAlbum = true;
    protected boolean multiSelect = false;
    protected boolean includeVideo = false;
    protected int maxCount = 9;
    /**
     * Field initializers run in declaration order, so maxCount is already 9 here; changing
     * maxCount later does not change this contract's limit.
     */
    private final ActivityResultContracts.PickMultipleVisualMedia multiPicker =
            new ActivityResultContracts.PickMultipleVisualMedia(maxCount);

    private final ActivityResultContracts.PickVisualMedia singlePicker =
            new ActivityResultContracts.PickVisualMedia();

    /**
     * registerForActivityResult must run before the fragment is created, so both launchers are
     * registered as fields. multiSelect is read when the picker is launched.
     */
    private final ActivityResultLauncher<PickVisualMediaRequest> pickerLauncher =
            registerForActivityResult(singlePicker, this::onSinglePicked);

    private final ActivityResultLauncher<PickVisualMediaRequest> multiPickerLauncher =
            registerForActivityResult(multiPicker, this::onMultiplePicked);

    /**
     * Storage permission is only checked below API 33, where it still applies. Request code 9 is
     * resumed in onRequestPermissionsResult, which then opens the same picker; the early return
     * keeps the picker closed until then.
     */
    private void checkStorageThenPick() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, null, 9);
                return;
            }
        }
        // Same branch as the request-9 path in onRequestPermissionsResult; the two must stay in
        // step so a granted permission opens the same picker.
        if(!systemAlbum) {
            openMatisse();
        } else {
            launchPhotoPicker();
        }
    }

    private void takePhoto() throws IOException {
        String state = Environment.getExternalStorageState();
        // Camera output needs external storage; when it is not mounted, only a toast is shown and
        // the dialog stays open.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String dirPath = requireContext().getExternalFilesDir("image").getAbsolutePath();
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String fileName;
            // With updateAction 1 or 2 the same fixed name is reused, so each new shot overwrites
            // the last; otherwise the name is epoch seconds, so two shots in the same second share
            // a file.
            if (updateAction == 1) {
                fileName = "useravatar.jpg";
            } else if (updateAction == 2) {
                fileName = "ridingcover.jpg";
            } else {
                fileName = System.currentTimeMillis() / 1000 + ".jpg";
            }
            imagePath = dirPath + File.separator + fileName;
            File file = new File(imagePath);
            // An empty file is created first; the camera app writes into the URI built from it.
            if (!file.exists()) {
                file.createNewFile();
            }
            Uri photoUri = FileUriUtils.getFileUri(getContext(), file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            // 1102 is matched in onActivityResult, which reads imagePath back.
            startActivityForResult(intent, 1102);
        } else {
            showToast(R.string.sdk_mounted);
        }
    }

    /**
     * An empty list means nothing was chosen; the dialog is left open in that case.
     */
    private void onMultiplePicked(List<Uri> uris) {
        if (!uris.isEmpty()) {
            Log.d("PhotoPicker", "Number of items selected: " + uris.size());
            for (Uri uri : uris) {
                Log.d("PhotoPicker", "selected: " + uri.getPath());
            }
            onPhotosSelected(uris);
        } else {
            Log.d("PhotoPicker", "No media selected");
        }
    }

    /**
     * PickVisualMedia returns null when the user backs out, so the list can hold a single null;
     * onPhotosSelected then returns without dismissing.
     */
    private void onSinglePicked(Uri uri) {
        List<Uri> list = new ArrayList<>();
        list.add(uri);
        onPhotosSelected(list);
    }

    /**
     * With a null bundle no arguments are set, so onCreate keeps updateAction -1 and systemAlbum
     * true (before the API check).
     */
    public static ChoosePictureDialogFragment newInstance(Bundle bundle) {
        ChoosePictureDialogFragment fragment = new ChoosePictureDialogFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * If CAMERA is already granted the photo is taken at once; otherwise the rationale dialog asks
     * first, and choosing negative does nothing, leaving this dialog open.
     */
    private void checkCameraPermission() {
        boolean cameraGranted = PermissionUtils.hasPermission(getActivity(), Manifest.permission.CAMERA);
        if (cameraGranted) {
            takePhotoSafely();
        } else {
            RequestPermissionDialog.Builder builder = new RequestPermissionDialog.Builder();
            RequestPermissionDialog cameraDlg = builder.setPermissions(new String[]{Manifest.permission.CAMERA})
                    .setListener(new CommAlertDialog.AlertButtonListener() {
                        @Override
                        public void onPositive() {
                            // This calls the fragment's own requestPermissions, so the result
                            // returns to this fragment's onRequestPermissionsResult as code 10.
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 10);
                        }

                        @Override
                        public void onNegative() {

                        }
                    }).build(requireContext());
            cameraDlg.showDialog(getChildFragmentManager());
        }

    }

    /**
     * Only image types are offered here, whatever includeVideo holds; 1101 is matched in
     * onActivityResult.
     */
    private void openMatisse() {
        MatisseUtils.openPicker(this, 1101, MimeType.ofImage(), 1, false);
    }

    /**
     * includeVideo chooses the media type and multiSelect chooses the launcher, giving four
     * combinations; both flags are read at launch time, not at creation.
     */
    private void launchPhotoPicker() {
        if (includeVideo) {
            (multiSelect ? multiPickerLauncher : pickerLauncher).launch(new PickVisualMediaRequest.Builder()
                                          .setMediaType(ActivityResultContracts.PickVisualMedia.ImageAndVideo.INSTANCE)
                                          .build());
        } else {
            (multiSelect ? multiPickerLauncher : pickerLauncher).launch(new PickVisualMediaRequest.Builder()
                                          .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                                          .build());
        }
    }

    /**
     * 设置照片选择监听器
     *
     * @param listener 监听器
     */
    public void setListener(PhotoPickListener listener) {
        this.listener = listener;
    }

    protected void chooseAlbum() {
        checkStorageThenPick();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        listener = null;
    }

    /**
     * Camera or Matisse cancel sends a result other than RESULT_OK, which falls through to super;
     * dismiss still runs after any result, including ones handled by super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1101 && resultCode == Activity.RESULT_OK) {
            //1.相册选择照片
            if (data != null) {
                List<Uri> selected = MatisseResults.obtainResult(data);
                onPhotosSelected(selected);
            }
        } else if (requestCode == 1102 && resultCode == Activity.RESULT_OK) {
            //2.拍照有返回
            if (listener != null && imagePath != null) {
                // Only the path is passed on; the file's contents are not checked.
                listener.onPhotoTaken(imagePath);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancel comes from back press or, since onStart allows it, a touch outside the dialog.
        listener = null;
    }

    @Override
    public void onClick(View view) {
        // Unknown ids fall into default and return, so a subclass can call super and then check
        // its own ids.
        switch (view.getId()) {
            case R.id.dialog_choose_picture_album_tv:
                chooseAlbum();
                return;
            case R.id.dialog_choose_picture_cancel_tv:
                dismiss();
                return;
            case R.id.dialog_choose_picture_take_tv:
                checkCameraPermission();
                return;
            default:
                return;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is built, so it belongs in onCreate.
        setStyle(STYLE_NO_FRAME, R.style.NormalDialogStyle);
        Bundle args = getArguments();
        if (args != null) {
            updateAction = args.getInt("KEY_UPDATE_ACTION");
            systemAlbum = args.getBoolean("KEY_SYSTEM_ALBUM", true);
        }
        // Android Q 及以下不使用系统相册选择器
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            systemAlbum = false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_choose_picture, container, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 9 comes from checkStorageThenPick and 10 from the camera rationale; an empty
        // grantResults array for either falls through to super.
        if (requestCode == 9 && grantResults.length >= 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if(!systemAlbum) {
                    openMatisse();
                } else {
                    launchPhotoPicker();
                }
            }
        } else if (requestCode == 10 && grantResults.length >= 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhotoSafely();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window is pinned to the bottom at full width with its own pop animation.
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if(window != null) {
                window.setWindowAnimations(R.style.Pop_window_anim_style);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.x = 0;
                lp.y = AndroidUtils.getScreenHeight(getContext());
                dialog.onWindowAttributesChanged(lp);
            }
        }
        setSizeRatio(1.0f, 0);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvTake = view.findViewById(R.id.dialog_choose_picture_take_tv);
        tvTake.setOnClickListener(this);
        TextView tvAlbum = view.findViewById(R.id.dialog_choose_picture_album_tv);
        tvAlbum.setOnClickListener(this);
        View tvCancel = view.findViewById(R.id.dialog_choose_picture_cancel_tv);
        tvCancel.setOnClickListener(this);
    }

    /**
     * An IOException from creating the file is printed and dropped, and the dialog stays open.
     * Subclasses override this to change what the camera choice starts.
     */
    protected void takePhotoSafely() {
        try {
            takePhoto();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first Uri is passed on, always with isShowClear true. A null first element returns
     * before dismiss; an empty list, null list or missing listener still dismisses.
     */
    protected void onPhotosSelected(List<Uri> list) {
        if (listener != null && list != null && !list.isEmpty()) {
            if (list.get(0) == null) return;
            listener.onPhotoSelected(list.get(0), true);
        }

        dismiss();
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /**
     * onPhotoTaken receives the absolute file path set in takePhoto; onPhotoSelected receives the
     * first picked Uri.
     */
    public interface PhotoPickListener {

        /**
         * 调取相机拍照
         *
         * @param path 得到照片路径
         */
        void onPhotoTaken(String path);

        /**
         * 选取相册得到结果
         *
         * @param uri         照片路径
         */
        void onPhotoSelected(@Nullable Uri uri, final boolean isShowClear);
    }
}
