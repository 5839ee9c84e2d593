/*
 * Shows one image full screen from a content URI passed as the string extra "cropImgUri", and
 * closes when the surrounding layout is tapped. The image is decoded again from the content
 * resolver on every onResume.
 */
package com.nornetro.chaobiaobang.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nornetro.chaobiaobang.R;
import com.nornetro.chaobiaobang.base.BaseActivity;

import java.io.InputStream;

public class ImagebigActivity extends BaseActivity {
    private ImageView ckdt_imgid;
    private Uri cropImgUri;
    private LinearLayout ckdt_layoutclick;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagebig);

        ckdt_layoutclick = findViewById(R.id.ckdt_layoutclick);
        ckdt_layoutclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ckdt_imgid = findViewById(R.id.ckdt_imgid);
        Intent intent = getIntent();
        String bmpstr = intent.getStringExtra("cropImgUri");
        // The extra is parsed once here; onResume reuses the stored Uri.
        cropImgUri = Uri.parse(bmpstr);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //图片大图查看
        Log.d("---查看大图路径---", cropImgUri.toString());
        if (cropImgUri != null) {
            // try-with-resources closes the stream. If decoding returns null, the view keeps its
            // current image, and any failure is only printed, so the screen stays open.
            try (InputStream in = getContentResolver().openInputStream(cropImgUri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    ckdt_imgid.setImageBitmap(bitmap);
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }


    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
