/*
 * Stand-in for ZXingLite 1.x's CaptureHelper (see CaptureActivity.java). A preview frame (NV21,
 * luminance first) is decoded by com.google.zxing:core; a barcode ends the activity with
 * RESULT_OK and its text under SCAN_RESULT.
 */
package com.king.zxing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class CaptureHelper {

    private final Activity activity;
    private boolean playBeep;
    private boolean vibrate;

    CaptureHelper(Activity activity) {
        this.activity = activity;
    }

    public CaptureHelper playBeep(boolean playBeep) {
        this.playBeep = playBeep;
        return this;
    }

    public CaptureHelper vibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    /** @return true when the frame held a barcode and the activity has finished with it */
    public boolean onPreviewFrame(byte[] data, int width, int height) {
        Result result;
        try {
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
        } catch (NotFoundException e) {
            return false;
        }
        if (playBeep) {
            new ToneGenerator(AudioManager.STREAM_MUSIC, 80).startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
        if (vibrate) {
            ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
        }
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(CaptureActivity.KEY_RESULT, result.getText()));
        activity.finish();
        return true;
    }
}
