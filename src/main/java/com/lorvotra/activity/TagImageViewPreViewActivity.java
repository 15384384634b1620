/*
 * Shows one image full-screen in a zoomable PhotoView, closes on a tap, and opens a save/share
 * dialog on a long press. onCreate reads the image path and a topic from the launching Intent, and
 * initView loads the picture through the shared ImageLoader. Saving runs on a worker thread that
 * copies the image into a cache folder, with a watermark added for local files, then posts a
 * result code to mHandler for a toast and starts a media scan. Sharing writes a watermarked copy
 * on the UI thread, points the topic's mPic at it and hands the topic to a share popup.
 */
package com.lorvotra.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lorvotra.R;
import com.lorvotra.commons.Constants;
import com.lorvotra.model.AppModel;
import com.lorvotra.util.FileHelper;
import com.lorvotra.util.FileUtil;
import com.lorvotra.util.ImageUtils;
import com.lorvotra.widget.CustomShareImagePopupWindow;
import com.lorvotra.widget.HGSaveDlg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Implements both HGSaveDlg callbacks, so the activity itself receives the confirm and share
 * clicks of the dialog it opens.
 */
public class TagImageViewPreViewActivity extends BaseActivity implements
        HGSaveDlg.HGAlertDlgClickListener, HGSaveDlg.HGAlertDlgShareClickListener {

    private String TAG = "PreViewActivity";
    private PhotoView mImageView;
    private Uri mImageUri;
    private String mImagePath;
    private HGSaveDlg mDlg;

    /**
     * These codes carry the save outcome from the worker thread to mHandler; only their being
     * distinct matters.
     */
    private static final int MSG_DL_IMAGE_SUCCESS = 4343;
    private static final int MSG_DL_IMAGE_FAILED = 4344;
    AppModel.TopicResult mTopicResult;
    String filePath = null;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_view);
        // The bitmap is not kept in the memory cache but is cached on disc, is decoded at full
        // ARGB_8888 colour, is scaled exactly, and fades in over 300 ms; the view is cleared
        // before each load.
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        mTopicResult = (AppModel.TopicResult)getIntent().getSerializableExtra("topic");
        mImagePath = getIntent().getStringExtra("tag_image_path");
        filePath = "file://" + mImagePath;
        initView();
    }

    private void initView() {
        mImageView = (PhotoView) findViewById(R.id.pv_image);
        // Every loading callback is empty, so neither a failed nor a finished load changes the
        // screen beyond what the loader itself displays.
        imageLoader.displayImage(filePath,mImageView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        mImageView.setOnPhotoTapListener(new PhotoTapListener());
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        mImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The hasDlg check stops repeated long presses from stacking dialogs;
                // onAlertDlgClicked clears mDlg afterwards.
                if (!HGSaveDlg.hasDlg(TagImageViewPreViewActivity.this)) {
                    mDlg = HGSaveDlg.showDlg("保存到手机",
                            TagImageViewPreViewActivity.this, 0, TagImageViewPreViewActivity.this, TagImageViewPreViewActivity.this);
                }
                // Returning false leaves the long click unconsumed, so other handlers on the view
                // still receive it.
                return false;
            }
        });
    }

    @Override
    public void onAlertDlgClicked(boolean isConfirm, int pos) {
        // Work starts only on confirm; a cancel just falls through to clearing mDlg.
        if (isConfirm) {
                new Thread(){
                    @Override
                    public void run() {
                        String url = mImagePath;
                        // The target file in the cache folder is named from the source with
                        // FileUtil.getFileName, so saving the same image again reuses that name.
                        File out = FileUtil.createFile(Constants.CACHEPATH + "/派代随身/", FileUtil.getFileName(url));
                        boolean res = false;
                        if (url.startsWith("http://")) {
                            File disCacheFile = imageLoader.getDiscCache().get(url);
                            if (disCacheFile != null && disCacheFile.exists()) {
                                res = FileHelper.copyFile(disCacheFile, out.getAbsolutePath());
                            }
                        }else{
                            File localFile = new File(url);
                            if (localFile.exists())
                            {
                                // Local images are copied and the copy gets the author's watermark
                                Bitmap bitmap = BitmapFactory.decodeFile(url);
                                // The original file at url is left as it is. This needs
                                // mTopicResult and its author to be non-null.
                                res = FileHelper.copyFile(localFile, out.getAbsolutePath());
                                // This rewrites the copy at out as a quality-100 JPEG with the
                                // watermark; res reflects only the earlier copy, not this write.
                                saveDrawableToCache(ImageUtils.watermarkBitmap(ImageUtils.recycleBitmap(bitmap),
                                        mTopicResult.mAuthor.mName,TagImageViewPreViewActivity.this,new BitmapFactory.Options()), out.getAbsolutePath());
                            }
                        }
                        // On success the message carries the folder string in obj, but mHandler
                        // only reads what and shows the saved toast.
                        if (res) {

                            Message msg = Message.obtain();
                            String str = Constants.CACHEPATH + "/派代随身/文件夹";
                            msg.obj = str;
                            msg.what = MSG_DL_IMAGE_SUCCESS;
                            mHandler.sendMessage(msg);
                            // The scan makes the new file visible to other apps that query media;
                            // it runs only after a successful copy.
                            new MediaScannerNotifier(TagImageViewPreViewActivity.this, out);
                        } else {
                            mHandler.sendEmptyMessage(MSG_DL_IMAGE_FAILED);
                        }
                    }
                }.start();
        }
        mDlg = null;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to filePath, creating the file if needed and
     * replacing existing content. An IOException is only printed, so callers cannot tell whether
     * the write succeeded.
     */
    private void saveDrawableToCache(Bitmap bitmap,String filePath){
        try {
            File f=new File(filePath);
            f.createNewFile();
            OutputStream outStream = null;
            outStream = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    @Override
    public void onAlertDlgShareClicked(boolean isShare, int pos) {
        if(isShare)
        {
            // Sharing writes the watermarked picture into a copy, on the UI thread, before the
            // popup reads mTopicResult; the local file stays as it is.
            mTopicResult.mPic = FileUtil.createFile(Constants.CACHEPATH + "/派代随身/", FileUtil.getFileName(mImagePath)).getAbsolutePath();
            // Decoding and the watermark write both happen here on the UI thread, so the popup
            // opens only after the file is written.
            Bitmap bitmap = BitmapFactory.decodeFile(mImagePath);
            saveDrawableToCache(ImageUtils.watermarkBitmap(ImageUtils.recycleBitmap(bitmap),mTopicResult.mAuthor.mName,this,new BitmapFactory.Options()),mTopicResult.mPic);
            // The popup receives the topic whose mPic now names the watermarked copy rather than
            // the original path.
            CustomShareImagePopupWindow popupWindow = new CustomShareImagePopupWindow(TagImageViewPreViewActivity.this,mTopicResult);
            popupWindow.showAtLocation((View) findViewById(R.id.rootView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * A tap anywhere on the photo closes the preview.
     */
    private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

        @Override
        public void onPhotoTap(View view, float x, float y) {
            finish();
        }
    }

    /**
     * The constructor connects, and the scan starts only in onMediaScannerConnected;
     * onScanCompleted then disconnects. Each instance handles one file and is driven entirely by
     * these callbacks.
     */
    private static class MediaScannerNotifier implements MediaScannerConnection.MediaScannerConnectionClient {
        private MediaScannerConnection mConnection;
        private File mFile;

        public MediaScannerNotifier(Context context, File file) {
            mFile = file;
            mConnection = new MediaScannerConnection(context, this);
            mConnection.connect();
        }
        public void onMediaScannerConnected() {

            mConnection.scanFile(mFile.getAbsolutePath(), null);
        }

        public void onScanCompleted(String path, Uri uri) {

            mConnection.disconnect();
        }
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may show
     * toasts for results posted by the save thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_DL_IMAGE_SUCCESS:
                    Toast.makeText(TagImageViewPreViewActivity.this, getResources().getString(R.string.saved), Toast.LENGTH_SHORT).show();
                    break;

                case MSG_DL_IMAGE_FAILED:
                    Toast.makeText(TagImageViewPreViewActivity.this, getResources().getString(R.string.saved_faild), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
