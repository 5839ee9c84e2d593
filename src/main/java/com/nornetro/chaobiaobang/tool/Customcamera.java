/*
 * Opens the system camera to write a photo, named by the cropImgName extra, into the app's
 * external pictures folder, sharing the file through a FileProvider. It returns RESULT_OK with the
 * content URI string under cropImgUri only when the file ended up non-empty.
 */
package com.nornetro.chaobiaobang.tool;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.nornetro.chaobiaobang.base.BaseActivity;

import java.io.File;

/**
 * 拍照：用系统相机拍一张名为 cropImgName 的照片，返回它的 content 地址 cropImgUri
 */
public class Customcamera extends BaseActivity {

    private static final int CAMERA = 1;
    private File photo;
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cropImgName extra must be set, since it becomes the file name.
        photo = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), getIntent().getStringExtra("cropImgName"));
        // The authority string must match the provider declared for the app, or getUriForFile
        // throws.
        photoUri = FileProvider.getUriForFile(this, "com.nornetro.chaobiaobang.FileProvider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Lets the camera app write the photo through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result and the file size are checked, since OK alone does not prove a photo was
        // written; an empty file counts as canceled.
        if (resultCode == RESULT_OK && photo.length() > 0) {
            setResult(RESULT_OK, new Intent().putExtra("cropImgUri", photoUri.toString()));
        } else {
            setResult(RESULT_CANCELED);
        }
        // Finishes in every case, returning straight to the caller.
        finish();
    }
}
