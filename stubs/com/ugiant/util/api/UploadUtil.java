// Replacement for the maker's library com.ugiant, written from the app's calls.
package com.ugiant.util.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

// Lets the user take a photo or pick one from the gallery; imageResult copies the result into a local file.
public class UploadUtil {
    private static final int CAMERA = 101, GALLERY = 102;

    public void upload(final Activity activity) {
        new AlertDialog.Builder(activity).setItems(new String[]{"拍照", "从相册选择"}, (dialog, which) -> {
            if (which == 0) {
                activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
            } else {
                Intent it = new Intent(Intent.ACTION_PICK);
                it.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                activity.startActivityForResult(it, GALLERY);
            }
        }).setNegativeButton("取消", null).show();
    }

    public File imageResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || (requestCode != CAMERA && requestCode != GALLERY)) {
            return null;
        }
        File file = new File(activity.getCacheDir(), "upload_image.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (requestCode == CAMERA) {
                // without EXTRA_OUTPUT the camera returns its picture as the "data" extra
                Bitmap bm = data.getParcelableExtra("data");
                bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                }
            }
            return file;
        } catch (Exception e) {
            Log.w("UploadUtil", e);
            return null;
        }
    }
}
