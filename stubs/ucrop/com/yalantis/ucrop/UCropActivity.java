// Replacement for uCrop's com.yalantis.ucrop.UCropActivity, not the library itself: it shows no
// crop screen. It decodes the source image, centre-crops it to the requested aspect ratio,
// scales it down to the max result size, writes it (JPEG unless the options say otherwise) to
// the output Uri and finishes with RESULT_OK and the output, or UCrop.RESULT_ERROR and the error.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The source is read twice, first for its bounds to pick a power-of-two sample size and then to
 * decode it, and any throwable along the way becomes the error result.
 */
public class UCropActivity extends Activity {

    private static final int DEFAULT_QUALITY = 90;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            crop(input, output, intent);
            // uCrop's result also carries the crop aspect ratio, the image width and height and
            // the offsets; this stub returns only the output Uri.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Throwable e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    private void crop(Uri input, Uri output, Intent intent) throws IOException {
        if (input == null || output == null) {
            throw new IOException("Input or output Uri is missing");
        }
        float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f);
        float ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f);
        int maxW = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxH = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
        String formatName = intent.getStringExtra(UCrop.EXTRA_COMPRESSION_FORMAT);
        Bitmap.CompressFormat format = formatName != null
                ? Bitmap.CompressFormat.valueOf(formatName) : Bitmap.CompressFormat.JPEG;
        int quality = intent.getIntExtra(UCrop.EXTRA_COMPRESSION_QUALITY, DEFAULT_QUALITY);

        // Size of the source, to choose a sample size that keeps at least the max result size.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = open(input);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        int[] full = cropSize(bounds.outWidth, bounds.outHeight, ratioX, ratioY);
        int sampleSize = 1;
        if (maxW > 0 && maxH > 0) {
            while (full[0] / (sampleSize * 2) >= maxW && full[1] / (sampleSize * 2) >= maxH) {
                sampleSize *= 2;
            }
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap source;
        in = open(input);
        try {
            // Unlike uCrop, which turns the image by its EXIF orientation, this decode ignores
            // EXIF, so a rotated photo comes out as it is stored.
            source = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        if (source == null) {
            throw new IOException("Cannot decode image: " + input);
        }

        int[] size = cropSize(source.getWidth(), source.getHeight(), ratioX, ratioY);
        int left = (source.getWidth() - size[0]) / 2;
        int top = (source.getHeight() - size[1]) / 2;
        float scale = 1f;
        if (maxW > 0 && maxH > 0) {
            scale = Math.min(1f, Math.min((float) maxW / size[0], (float) maxH / size[1]));
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        Bitmap result = Bitmap.createBitmap(source, left, top, size[0], size[1], matrix, true);

        OutputStream out = openOutput(output);
        try {
            if (!result.compress(format, quality, out)) {
                throw new IOException("Cannot write image: " + output);
            }
        } finally {
            out.close();
            if (result != source) {
                result.recycle();
            }
            source.recycle();
        }
    }

    /** The largest width and height with the aspect ratio x:y (all of it when none is set). */
    private static int[] cropSize(int width, int height, float ratioX, float ratioY) {
        if (ratioX <= 0 || ratioY <= 0 || width <= 0 || height <= 0) {
            return new int[]{width, height};
        }
        float ratio = ratioX / ratioY;
        if ((float) width / height > ratio) {
            return new int[]{Math.max(1, Math.round(height * ratio)), height};
        }
        return new int[]{width, Math.max(1, Math.round(width / ratio))};
    }

    private InputStream open(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(new File(uri.getPath()));
        }
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        return in;
    }

    private OutputStream openOutput(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory()) {
                dir.mkdirs();
            }
            return new FileOutputStream(file);
        }
        OutputStream out = getContentResolver().openOutputStream(uri);
        if (out == null) {
            throw new IOException("Cannot open " + uri);
        }
        return out;
    }
}
