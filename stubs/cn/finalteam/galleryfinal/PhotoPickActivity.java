// Part of the GalleryFinal stand-in (not served by any registry): an invisible activity that
// starts the system's photo picker or camera, copies what comes back into the app's cache folder
// and reports the files to GalleryFinal's callback. Backing out reports nothing.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickActivity extends Activity {

    static final String EXTRA_MODE = "galleryfinal_mode";
    private static final String STATE_CAMERA_URI = "galleryfinal_camera_uri";
    private static final int REQUEST_PICK = 1;

    private int mode;
    /** Where the camera writes its photo, or null when it returns only a thumbnail. */
    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = getIntent().getIntExtra(EXTRA_MODE, GalleryFinal.MODE_SINGLE);
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable(STATE_CAMERA_URI);
            return;
        }
        Intent intent;
        if (mode == GalleryFinal.MODE_CAMERA) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (RuntimeException e) {
                cameraUri = null;
            }
            if (cameraUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            }
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            if (GalleryFinal.maxSize(mode) != 1) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
        }
        try {
            startActivityForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            GalleryFinal.onFailure(mode == GalleryFinal.MODE_CAMERA ? "无法打开相机" : "无法打开相册");
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_CAMERA_URI, cameraUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            if (cameraUri != null) {
                getContentResolver().delete(cameraUri, null, null);
            }
            finish();
            return;
        }
        try {
            List<PhotoInfo> photos = new ArrayList<>();
            if (mode == GalleryFinal.MODE_CAMERA) {
                if (cameraUri != null) {
                    photos.add(copy(cameraUri, 0));
                } else {
                    photos.add(save((Bitmap) data.getExtras().get("data")));
                }
            } else {
                List<Uri> uris = new ArrayList<>();
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                int max = GalleryFinal.maxSize(mode);
                // The system picker does not cap how many photos are chosen, so any beyond the
                // limit are dropped here without a message, whereas GalleryFinal's own gallery
                // stops the selection at the limit.
                for (int i = 0; i < uris.size() && (max <= 0 || i < max); i++) {
                    photos.add(copy(uris.get(i), i));
                }
            }
            GalleryFinal.onSuccess(photos);
        } catch (IOException | RuntimeException e) {
            GalleryFinal.onFailure("图片读取失败");
        }
        finish();
    }

    private File newFile(int index) {
        File dir = new File(getCacheDir(), "galleryfinal");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + "_" + index + ".jpg");
    }

    private PhotoInfo copy(Uri uri, int index) throws IOException {
        File file = newFile(index);
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) throw new IOException("no stream for " + uri);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return info(file);
    }

    private PhotoInfo save(Bitmap bitmap) throws IOException {
        File file = newFile(0);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return info(file);
    }

    private static PhotoInfo info(File file) {
        PhotoInfo info = new PhotoInfo();
        info.setPhotoPath(file.getAbsolutePath());
        return info;
    }
}
