/*
 * Shows a bottom-anchored dialog that gets an image from the camera app or the gallery, optionally
 * sends it through a system crop activity, and reports the resulting File to an
 * OnPickFinishListener. Each button clears the app's external "tmp" directory first. For the
 * camera path it also creates an empty target file and passes its Uri as the capture output.
 * onActivityResult dispatches on the request code: with mNeedCrop set, cropPhoto writes into
 * mCroppedFile, and the CROP_PHOTO result finishes the pick or falls back to copyFileFromCrop.
 * mCapturedFile and mCroppedFile carry state across these round trips and are kept in the saved
 * instance state, while the listener must be set again by the caller. Every outcome runs through
 * performPickFinished, performPickCancel or performPickError, which notify the listener and
 * dismiss the dialog.
 */
package com.lorderel.LorderelStudent.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.lorderel.LorderelStudent.LorderelApplication;
import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.base.BaseDialogFragment;
import com.lorderel.LorderelStudent.utils.permission.IProceed;
import com.lorderel.LorderelStudent.utils.permission.PermissionHelper;
import com.lorderel.LorderelStudent.utils.permission.PermissionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class PhotoPicker extends BaseDialogFragment {
    /**
     * Request codes for startActivityForResult, matched in onActivityResult to tell the camera,
     * crop and gallery results apart.
     */
    public static final int TAKE_PHOTO = 1;
    public static final int CROP_PHOTO = 2;
    public static final int CHOOSE_PHOTO = 3;
    private static final int NONE = 0;
    private static final String IMAGE_UNSPECIFIED = "image/*";
    private static final String TAG = "PhotoPicker";

    /**
     * Requested together when CAMERA is not yet granted in takePhotoWithPermissionCheck.
     */
    private static final String[] REQUESTED_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private View mCamera;
    private View mAlbum;
    private View mCancel;
    private OnPickFinishListener mOnPickFinishListener;
    /**
     * The file the camera app writes into, created empty by prepareCaptureFile before the capture
     * intent is sent.
     */
    private File mCapturedFile;
    private File mCroppedFile;
    /**
     * Defaults to true and is overwritten in onCreate from the "needCrop" argument when arguments
     * exist.
     */
    private boolean mNeedCrop = true;

    public interface OnPickFinishListener {
        void onPickFinished(File file);

        void onCancel();

        void onError();
    }

    /**
     * Stores needCrop in the fragment arguments rather than a field, so the flag is restored by
     * onCreate after the fragment is recreated.
     */
    public static PhotoPicker newInstance(boolean needCrop) {
        PhotoPicker fragment = new PhotoPicker();
        Bundle args = new Bundle();
        args.putBoolean("needCrop", needCrop);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mNeedCrop = getArguments().getBoolean("needCrop");
        }
        // Restores the capture and crop targets after the fragment is recreated, so a TAKE_PHOTO or
        // CROP_PHOTO result can still find the file the camera or crop app wrote.
        if (savedInstanceState != null) {
            String capturedFilePath = savedInstanceState.getString("capturedFilePath", "");
            mCapturedFile = new File(capturedFilePath);
            String cropFilePath = savedInstanceState.getString("cropFilePath", "");
            mCroppedFile = new File(cropFilePath);
        }
    }

    @Override
    public void onStart() {
        // Makes the dialog full screen width, wraps its height, clears the background and pins it
        // to the bottom with a slide style. This is done in onStart because the dialog's window
        // exists by then.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.common_dialog_anim);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Each path is saved only when its file has been created, so onCreate finds no key for a
        // step not yet reached.
        super.onSaveInstanceState(outState);
        if (mCapturedFile != null) {
            outState.putString("capturedFilePath", mCapturedFile.getAbsolutePath());
        }
        if (mCroppedFile != null) {
            String path = mCroppedFile.getAbsolutePath();
            outState.putString("cropFilePath", path);
        }
    }

    /**
     * Empties a directory recursively and, when isDelSelf is true, deletes the directory too. A
     * null, missing or non-directory argument returns false at once. A failed delete does not stop
     * the loop; it only turns the result false. Example: tmp holding a.jpg and sub/b.jpg with
     * isDelSelf false deletes a.jpg, recurses into sub with true to delete b.jpg and then sub, and
     * returns true while tmp itself stays. An empty directory returns true.
     */
    public static boolean deleteDirWithFile(File dir, boolean isDelSelf) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return false;
        }
        boolean deleteSuccess = true;
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                if (!file.delete()) {
                    deleteSuccess = false;
                }
            } else if (file.isDirectory()) {
                if (!deleteDirWithFile(file, true)) {
                    deleteSuccess = false;
                }
            }
        }
        if (isDelSelf) {
            if (!dir.delete()) {
                deleteSuccess = false;
            }
        }
        return deleteSuccess;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
        View view = inflater.inflate(R.layout.common_picture_picker, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // The cancel button cancels the dialog, which reaches onCancel and so performPickCancel.
        mCamera = view.findViewById(R.id.tv_select_take_pic);
        mAlbum = view.findViewById(R.id.tv_select_album);
        mCancel = view.findViewById(R.id.tv_cancel);

        mCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhotoWithPermissionCheck();
            }
        });
        mAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePhoto();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().cancel();
            }
        });
    }

    /**
     * Without CAMERA, all three permissions are requested under code 201 and no photo is taken in
     * this call. With CAMERA already granted, the capture starts at once.
     */
    private void takePhotoWithPermissionCheck() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, REQUESTED_PERMISSIONS, 201);
        } else {
            takePhoto();
        }
    }

    /**
     * clearLastTemp must run before prepareCaptureFile. In the other order, the freshly created
     * capture target would be deleted along with the rest of tmp.
     */
    private void takePhoto() {
        clearLastTemp();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        prepareCaptureFile();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getTargetUri(mCapturedFile));
        PackageManager pm = LorderelApplication.getApplication().getPackageManager();
        // resolveActivity guards the launch. Without an app to handle the capture intent, the user
        // sees a toast and the error is logged.
        if (pm != null && intent.resolveActivity(pm) != null) {
            startActivityForResult(intent, TAKE_PHOTO);
        } else {
            ToastUtils.makeLongToast("未找到处理图片的应用");
            Log.e(TAG, "Can not find activity for handling take");
        }
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE through PermissionUtils. Only on grant are temp files
     * cleared and an ACTION_PICK over external images of any image type launched.
     */
    private void choosePhoto() {
        PermissionUtils.get().applyPermission(getActivity()
                , new PermissionUtils.PermissionResult() {
                    @Override
                    public void onGranted(List<String> permissions) {
                        clearLastTemp();
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                        PackageManager pm = LorderelApplication.getApplication().getPackageManager();
                        if (pm != null && intent.resolveActivity(pm) != null) {
                            // Skips the launch when the fragment is no longer attached to an
                            // activity by the time the permission callback arrives.
                            if (getActivity() != null) {
                                startActivityForResult(intent, CHOOSE_PHOTO);
                            }
                        } else {
                            ToastUtils.makeLongToast("未找到处理图片的应用");
                            Log.e(TAG, "Can not find activity for handling choose");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        ToastUtils.makeShortToast("请在设置中打开相册权限");
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    /**
     * Builds a crop request for a 1:1 square scaled to 900 by 900 and saved as JPEG. return-data
     * false makes the crop app write into mCroppedFile through EXTRA_OUTPUT instead of returning
     * the bitmap in the result intent. The read and write grant flags let the crop app open the
     * input Uri. The output Uri is always a file Uri from Uri.fromFile, whatever the SDK level.
     * The launch waits for the CAMERA permission from PermissionUtils.
     */
    public void cropPhoto(Uri inputUri) {
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(inputUri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 900);
        intent.putExtra("outputY", 900);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        prepareCroppedFile();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCroppedFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        PermissionUtils.get().applyPermission(getActivity()
                , new PermissionUtils.PermissionResult() {
                    @Override
                    public void onGranted(List<String> permissions) {
                        PackageManager pm = LorderelApplication.getApplication().getPackageManager();
                        if (pm != null && intent.resolveActivity(pm) != null) {
                            if (getActivity() != null) {
                                startActivityForResult(intent, CROP_PHOTO);
                            }
                        } else {
                            ToastUtils.makeLongToast("未找到处理图片的应用");
                            Log.e(TAG, "Can not find activity for handling crop");
                        }

                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        ToastUtils.makeShortToast("请在设置中打开相机权限");
                    }
                }, Manifest.permission.CAMERA);
    }

    /**
     * On API 24 and above, returns a content Uri from FileProvider under the app's provider
     * authority, so the file must lie in a path that provider exposes. Older versions get a plain
     * file Uri.
     */
    private Uri getTargetUri(File file) {
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(getContext()
                    , "com.lorderel.LorderelStudent.apkProvider"
                    , file);
        } else {
            imageUri = Uri.fromFile(file);
        }

        return imageUri;
    }

    /**
     * Names the output with the current millisecond time so repeated crops get distinct files.
     * createNewFile returning false (the name already exists) or throwing is reported through
     * performPickError.
     */
    private void prepareCroppedFile() {
        mCroppedFile = new File(LorderelApplication.getApplication().getExternalFilesDir("tmp")
                , "cropped-" + System.currentTimeMillis() + ".jpg");
        try {
            if (!mCroppedFile.createNewFile()) {
                performPickError();
            }
        } catch (IOException e) {
            e.printStackTrace();
            performPickError();
        }
    }

    /**
     * Creates the capture target the same way as prepareCroppedFile, with a "captured-" prefix.
     */
    private void prepareCaptureFile() {
        mCapturedFile = new File(LorderelApplication.getApplication().getExternalFilesDir("tmp")
                , "captured-" + System.currentTimeMillis() + ".jpg");
        try {
            if (!mCapturedFile.createNewFile()) {
                performPickError();
            }
        } catch (IOException e) {
            e.printStackTrace();
            performPickError();
        }
    }

    /**
     * getExternalFilesDir returns null when external storage is unavailable. That case, and any
     * file in tmp that cannot be deleted, is reported as a pick error.
     */
    private void clearLastTemp() {
        File tempDir = LorderelApplication.getApplication().getExternalFilesDir("tmp");
        if (tempDir == null) {
            performPickError();
        } else if (!deleteDirWithFile(tempDir, false)) {
            performPickError();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result other than OK is treated as a cancel for every request code, before the switch
        // runs.
        if (resultCode != Activity.RESULT_OK) {
            performPickCancel();
            return;
        }
        switch (requestCode) {
            case TAKE_PHOTO:
                // The camera has written into mCapturedFile. It is either finished directly or
                // handed to the crop activity through the same kind of Uri the camera received.
                if (mNeedCrop) {
                    cropPhoto(getTargetUri(mCapturedFile));
                } else {
                    performPickFinished(mCapturedFile);
                }
                break;
            case CHOOSE_PHOTO:
                Uri uri = data.getData();
                if (mNeedCrop) {
                    // Only a Uri that maps to a filesystem path can be cropped. Its file is
                    // wrapped again through getTargetUri, and without a path the pick fails.
                    String path = uri == null ? null : getRealPathFromURI(uri);
                    if (path != null) {
                        cropPhoto(getTargetUri(new File(path)));
                    } else {
                        performPickError();
                    }
                } else {
                    if (uri == null) {
                        performPickError();
                    } else {
                        String path = getRealPathFromURI(uri);
                        if (path != null) {
                            File file = new File(path);
                            performPickFinished(file);
                        } else {
                            performPickError();
                        }
                    }
                }
                break;
            case CROP_PHOTO:
                // An empty crop output goes to copyFileFromCrop. If that gives no image either, the
                // pick is reported as an error.
                if (mCroppedFile != null && mCroppedFile.length() > 0) {
                    performPickFinished(mCroppedFile);
                } else {
                    createNewCropFile();
                }
                break;
            // Forwards to PermissionHelper, and a grant starts the camera capture. Denial and
            // cancel both show the same failure toast.
            case 100:
                PermissionHelper.processPermissionResult(requestCode, resultCode, data, new IProceed() {
                    @Override
                    public void granted() {
                        takePhoto();
                    }

                    @Override
                    public void denied() {
                        ToastUtils.makeShortToast("打开相机失败");
                    }

                    @Override
                    public void cancel() {
                        ToastUtils.makeShortToast("打开相机失败");
                    }
                });

                break;
            default:
                break;
        }
    }

    /**
     * Unlike cancel and finish, the error listener is skipped once the fragment state is saved.
     * All three use dismissAllowingStateLoss, so dismissing after the state is saved does not
     * throw.
     */
    private void performPickError() {
        if (!isStateSaved() && mOnPickFinishListener != null) {
            mOnPickFinishListener.onError();
        }
        dismissAllowingStateLoss();
    }

    private void performPickCancel() {
        if (mOnPickFinishListener != null) {
            mOnPickFinishListener.onCancel();
        }
        dismissAllowingStateLoss();
    }

    private void performPickFinished(File pickedFile) {
        if (mOnPickFinishListener != null) {
            mOnPickFinishListener.onPickFinished(pickedFile);
        }
        dismissAllowingStateLoss();
    }

    public void setOnPickFinishListener(OnPickFinishListener onPickFinishListener) {
        mOnPickFinishListener = onPickFinishListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        performPickCancel();
    }

    /**
     * Returns the path part of a file Uri directly. For other Uris it reads the MediaStore DATA
     * column of the first row, and it returns null when the query gives no cursor or no rows.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String path = null;
        if ("file".equalsIgnoreCase(contentUri.getScheme())) {
            path = contentUri.getPath();
        } else {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor != null) {
                // A cursor without the data column leaves path null, which callers report as an error.
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column_index >= 0 && cursor.moveToFirst()) {
                    path = cursor.getString(column_index);
                }
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Accepts the copy only if it has bytes. Example: the crop app returns OK but writes nothing,
     * so mCroppedFile is empty, the decode in copyFileFromCrop gives null, the same empty file
     * comes back and the pick ends as an error.
     */
    private void createNewCropFile() {
        File croppedFile = copyFileFromCrop();
        if (croppedFile.length() > 0) {
            performPickFinished(croppedFile);
        } else {
            performPickError();
        }
    }

    /**
     * @return a re-encoded JPEG copy of the cropped image, or the cropped file itself if it cannot be decoded or copied
     */
    private File copyFileFromCrop() {

        try {
            // Decodes only the image bounds into onlyBoundsOptions. The full decode below uses
            // fresh default options.
            BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
            onlyBoundsOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mCroppedFile.getAbsolutePath(), onlyBoundsOptions);

            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();


            Bitmap bitmap = BitmapFactory.decodeFile(mCroppedFile.getAbsolutePath(), bitmapOptions);
            // decodeFile returns null for an empty or undecodable file, and then the original crop
            // output is returned unchanged.
            if (bitmap == null) {
                return mCroppedFile;
            }

            File croppedFile = new File(
                    LorderelApplication.getApplication().getExternalFilesDir("tmp"),
                    "cropped-" + System.currentTimeMillis() + ".jpg");
            croppedFile.createNewFile();

            // Re-encodes at JPEG quality 100 into a new timestamped file, so mCroppedFile is left
            // untouched. The stream is closed whether or not writing fails.
            try (FileOutputStream fileOutputStream = new FileOutputStream(croppedFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
            }

            return croppedFile;

        } catch (Exception e) {
            Log.e("copyFileFromCrop", e.getMessage());
            return mCroppedFile;
        }

    }
}
