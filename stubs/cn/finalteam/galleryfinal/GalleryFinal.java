// Stand-in for GalleryFinal (not served by any registry): picks photos through the system's own
// picker (ACTION_GET_CONTENT) or camera (ACTION_IMAGE_CAPTURE), started from PhotoPickActivity,
// and hands the chosen photos back to the callback as local file paths. Only the members this app
// calls.
package cn.finalteam.galleryfinal;

import android.content.Context;
import android.content.Intent;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.List;

public class GalleryFinal {

    static final int MODE_SINGLE = 0;
    static final int MODE_MULTI = 1;
    static final int MODE_CAMERA = 2;

    private static int sRequestCode;
    private static FunctionConfig sConfig;
    private static OnHanlderResultCallback sCallback;

    public static void openGallerySingle(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(MODE_SINGLE, requestCode, config, callback);
    }

    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(MODE_MULTI, requestCode, config, callback);
    }

    public static void openCamera(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(MODE_CAMERA, requestCode, config, callback);
    }

    private static void open(int mode, int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        sRequestCode = requestCode;
        sConfig = config;
        sCallback = callback;
        Context context;
        try {
            // The app hands over no context, so the running application is looked up.
            context = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            onFailure("无法打开相册");
            return;
        }
        context.startActivity(new Intent(context, PhotoPickActivity.class)
                .putExtra(PhotoPickActivity.EXTRA_MODE, mode)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The most photos one pick may return; 0 means no limit. */
    static int maxSize(int mode) {
        if (mode != MODE_MULTI) return 1;
        return sConfig == null ? 0 : sConfig.getMutiSelectMaxSize();
    }

    static void onSuccess(List<PhotoInfo> photos) {
        if (sCallback != null) sCallback.onHanlderSuccess(sRequestCode, photos);
    }

    static void onFailure(String errorMsg) {
        if (sCallback != null) sCallback.onHanlderFailure(sRequestCode, errorMsg);
    }

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }
}
