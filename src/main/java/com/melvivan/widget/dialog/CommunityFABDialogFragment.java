/*
 * Extends the picture dialog with a scroll-to-top button and its own layout. Album picks allow
 * several images and videos, because onViewCreated sets both flags before any click can launch the
 * picker. The camera choice opens CaptureActivity after a RECORD_AUDIO check instead of the base
 * photo capture; the base CAMERA flow reaches it through the overridden takePhotoSafely. Picked
 * media go to FabActionListener as Uris and strings, not to the base listener.
 */
package com.melvivan.widget.dialog;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvivan.module.community.activity.CaptureActivity;
import com.elnoto.R;

import java.util.ArrayList;
import java.util.List;

import app.util3.PermissionUtils;
import app.util3.PermissionUtils;

public class CommunityFABDialogFragment extends ChoosePictureDialogFragment {
    private FabActionListener fabActionListener;


    public static CommunityFABDialogFragment newWithArguments(Bundle args) {
        CommunityFABDialogFragment fragment = new CommunityFABDialogFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    public void setFabActionListener(FabActionListener fabActionListener) {
        this.fabActionListener = fabActionListener;
    }

    @Override
    public void onClick(View v) {
        // super handles the album, take and cancel ids; only the scroll id is checked here.
        super.onClick(v);
        if (v.getId() == R.id.dialog_scroll_top_tv) {
            // dismiss clears only the base listener, so fabActionListener is still set when called
            // next.
            dismiss();
            if (fabActionListener != null) {
                fabActionListener.onScrollToTop();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_cm_fab, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fabActionListener = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 13 comes from the audio request in takePhotoSafely. When it is granted, takePhotoSafely
        // runs again and now opens CaptureActivity; when it is denied, CaptureActivity opens
        // anyway.
        if (requestCode == 13) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhotoSafely();
            } else {
                startActivity(new Intent(getActivity(), CaptureActivity.class));
                dismiss();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //滚动至顶部
        View topTv = view.findViewById(R.id.dialog_scroll_top_tv);
        topTv.setOnClickListener(this);
        // launchPhotoPicker reads these flags when clicked, so the multi-picker with image and
        // video is used, up to the fixed limit of 9. The Matisse path still offers images only.
        multiSelect = true;
        includeVideo = true;
    }

    @Override
    protected void takePhotoSafely() {
        //需要判断录音权限
        boolean audioGranted = PermissionUtils.hasPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
        if (audioGranted) {
            startActivity(new Intent(getActivity(), CaptureActivity.class));
            dismiss();
        } else {
            // A positive answer does nothing here, leaving the result to code 13; a negative
            // answer opens CaptureActivity without audio.
            PermissionUtils.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    new PermissionUtils.RationaleListener() {
                        @Override
                        public void onPositive() {

                        }

                        @Override
                        public void onNegative() {
                            startActivity(new Intent(getActivity(), CaptureActivity.class));
                            dismiss();
                        }
                    }, 13);
        }

    }

    @Override
    protected void onPhotosSelected(List<Uri> list) {
        // A null or empty list returns without dismissing, so the dialog stays open.
        if (list == null || list.isEmpty()) return;
        List<String> uriStrings = new ArrayList<>();
        for (Uri uri : list) {
            // Null entries are skipped in the strings, but the Uri list is passed unfiltered; for
            // example [a, null, b] gives two strings and three Uris.
            if (uri == null) continue;
            uriStrings.add(uri.toString());
        }
        if (!uriStrings.isEmpty() && fabActionListener != null) {
            fabActionListener.onMediaSelected(list, uriStrings);
        }
        // Dismisses only when at least one Uri was non-null, even if no listener is set.
        if (!uriStrings.isEmpty()) {
            dismiss();
        }
    }

    public interface FabActionListener {
        void onScrollToTop();

        void onMediaSelected(List<Uri> uriList, List<String> path);
    }
}
