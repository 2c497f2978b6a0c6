/*
 * Downloads and installs a newer APK behind a blocking dialog. Callers configure the singleton
 * through chained setters, call build() to resolve the new and old file paths in the cache
 * directory, and then call start(). setActivity and build must come first, because the dialog
 * needs the activity and the download writes to newApkFile. Tapping the update button redraws the
 * dialog in progress mode and runs MyAsyncTask, which streams the file and reports percentages. On
 * success the dialog closes, the old APK is deleted and the installer opens; on failure a toast
 * appears and the initial dialog returns for a retry.
 */
package com.cybebex.bixinshop.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybebex.bixinshop.App;
import com.cybebex.bixinshop.R;
import com.cybebex.bixinshop.ui.widget.RoundButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class UpdateManager {

    //声明Activity
    private Activity activity;
    /**
     * Lazily created shared instance; its settings persist between uses until they are
     * overwritten.
     */
    private static UpdateManager updateManager;
    //下载地址
    private String url = "";
    //声明Dialog
    private Dialog updateDialog;
    //提示语
    private String title = "";
    private String content = "";
    //生成的apk文件名
    private String newApkName = "";
    //旧版本apk文件名
    private String oldApkName = "";
    /**
     * Both are set by build() inside the cache directory and are null before it runs.
     */
    private File newApkFile;
    private File oldApkFile;
    /**
     * Static cache-directory path set by build(); its permissions are adjusted before install.
     */
    private static String loadPathStr = "";
    /**
     * Point at views of the most recently inflated dialog layout; MyAsyncTask updates them.
     */
    private TextView update_progress;
    private ProgressBar progressBar;

    public static UpdateManager getInstance() {
        if (null == updateManager) {
            synchronized (UpdateManager.class) {
                if (null == updateManager) {
                    updateManager = new UpdateManager();
                }
            }
        }
        return updateManager;
    }

    /**
     * 启动方法
     */
    public void start() {
        //显示提示信息
        showHintDialog(0);
    }

    /**
     * flag=1时隐藏更新按钮并显示下载进度
     */
    private void showHintDialog(int flag) {
        // One Dialog is reused, and each call inflates a fresh layout into it, so the content and
        // the progress-view fields are replaced every time.
        if (updateDialog == null) {
            updateDialog = new Dialog(activity);
        }

        //取消可点击空白处消失
        View view = activity.getLayoutInflater().inflate(R.layout.update_dialog, null);
        updateDialog.setContentView(view);
        // Neither outside taps nor Back close it, so the dialog stays open until the task
        // finishes.
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        updateDialog.setCancelable(false);

        updateDialog.show();

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        WindowManager.LayoutParams params = updateDialog.getWindow().getAttributes();

        // 80% of the screen width, e.g. 864 px on a 1080 px display.
        params.width = (int) (size.x * 0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        updateDialog.getWindow().setAttributes(params);

        TextView titleView = (TextView) view.findViewById(R.id.update_title);
        TextView contentView = (TextView) view.findViewById(R.id.update_content);
        titleView.setText(title);
        contentView.setText(content);

        RoundButton updateButton = (RoundButton) view.findViewById(R.id.update_button);
        LinearLayout update_install_layout = (LinearLayout) view.findViewById(R.id.update_install_layout);
        update_progress = (TextView) view.findViewById(R.id.update_progress);
        progressBar = (ProgressBar) view.findViewById(R.id.update_progressbar);
        // flag 1 hides the update button, so a second download cannot be started from this layout.
        if (flag == 1) {
            updateButton.setVisibility(View.GONE);
            update_install_layout.setVisibility(View.VISIBLE);
        }
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Redrawn before execute so that onPreExecute resets the progress views of the new
                // layout.
                showHintDialog(1);
                new MyAsyncTask().execute(url);
            }
        });
    }

    /**
     * 删除旧版本apk
     */
    private void delOldApk() {
        // Needs build() first; otherwise oldApkFile is null here.
        if (oldApkFile.exists()) {
            oldApkFile.delete();
        }
    }

    /**
     * 设置title
     */
    public UpdateManager setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * 设置content
     */
    public UpdateManager setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * 设置上下文
     */
    public UpdateManager setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * 设置下载地址
     */
    public UpdateManager setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * 设置新的文件名字
     */
    public UpdateManager setNewFileName(String newFileName) {
        this.newApkName = newFileName;
        return this;
    }

    /**
     * 设置旧的文件名字
     */
    public UpdateManager setOldFileName(String oldFileName) {
        this.oldApkName = oldFileName;
        return this;
    }

    /**
     * 创建新旧apk文件对象
     */
    public UpdateManager build() {
        // A null file name makes the File constructor throw; the empty catch then leaves both file
        // fields as they were.
        loadPathStr = FileUtils.getCacheDirectory(App.getContext()).getAbsolutePath();
        try {
            newApkFile = new File(loadPathStr, newApkName);
            oldApkFile = new File(loadPathStr, oldApkName);
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * 安装apk文件
     */
    public void installApk(Context mContext, File file) {
        // The installer is given newApkFile; the file argument is not read. NEW_TASK is needed
        // because callers pass the application context, and the read grant lets the installer open
        // the URI from FileUtils.getFileUri.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(FileUtils.getFileUri(mContext, newApkFile), "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    private class MyAsyncTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            update_progress.setText("0%");
            progressBar.setProgress(0);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL(params[0]);
                URLConnection conn = url.openConnection();
                conn.connect();
                try (InputStream is = conn.getInputStream()) {
                    // An unknown size (-1) or zero aborts the download, because the percentages
                    // need a positive total.
                    int length = conn.getContentLength();
                    if (length <= 0) {
                        throw new RuntimeException("无法获知文件大小 ");
                    }
                    if (is == null) {
                        throw new RuntimeException("stream is null");
                    }
                    try (FileOutputStream fos = new FileOutputStream(newApkFile)) {
                        byte[] buf = new byte[1024];
                        int ch = -1;
                        int count = 0;
                        int preValue = 0;
                        while ((ch = is.read(buf)) != -1) {
                            fos.write(buf, 0, ch);
                            count += ch;
                            // Float math keeps count * 100 from overflowing int on files over
                            // about 21 MB. With length 5000 and count 1024 the value is 20, and
                            // progress is published only when this whole percent changes.
                            int value = (int) ((count * 100.0f) / length);
                            if (preValue != value) {
                                publishProgress(value);//记录下载进度
                                preValue = value;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // The failure goes to onPostExecute, which then installs nothing.
                return "下载失败，请重试";
            }
            // null signals success to onPostExecute; any non-null result is an error message.
            return null;
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Runs on the main thread, so the views can be touched here.
            progressBar.setProgress(values[0]);
            update_progress.setText(values[0] + "%");
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Redrawing with flag 0 brings back the update button so the user can retry.
            if (s != null) {
                ToastUtils.showToast(App.getContext(), s);
                showHintDialog(0);
                return;
            }
            // The success path runs in this order: close the dialog, delete the old APK, adjust
            // the directory permissions, launch the installer.
            updateDialog.dismiss();
            delOldApk();
            FileUtils.setPermission(loadPathStr);
            installApk(App.getContext(), newApkFile);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

}
