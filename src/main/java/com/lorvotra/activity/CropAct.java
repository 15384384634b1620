/*
 * Lets the user crop a picked image and, unless the screen was opened from registration, passes
 * the crop on to AddTagActivity. onCreate reads the isFromReg flag, the board item (only when not
 * from registration) and the image URI, then loads the image file into the ClipImageLayout's zoom
 * view through Universal Image Loader. Tapping the right title text clips the visible region,
 * schedules a JPEG write under the crop directory, and forwards the crop path, original path and
 * board item. The flag set in onCreate therefore decides both whether a board item is read and
 * whether the next screen is started.
 */
package com.lorvotra.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lorvotra.R;
import com.lorvotra.SendImageAppManager;
import com.lorvotra.crop.view.ClipImageLayout;
import com.lorvotra.model.AppListItem;
import com.lorvotra.util.FileManager;
import com.lorvotra.widget.TitleBarView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CropAct extends BaseActivity implements View.OnClickListener {
    private ClipImageLayout mClipImageLayout;
    /**
     * Public static, so these values are shared by every instance and overwritten each time
     * getBarHeight runs.
     */
    public static int statusBarHeight = 0;//状态栏高度
    public static int titleBarHeight = 0;//actionBar高度
    private Uri targetUri;
    private TitleBarView mTitleBarView;
    private AppListItem.BoardListItem mBoardListItem;
    /**
     * When true, no board item is read and a clip is saved without starting AddTagActivity.
     */
    private boolean isFromReg;//是否是从注册绑定头像过来

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SendImageAppManager.getAppManager().addActivity(this);
        setContentView(R.layout.crop_a);
        getBarHeight();

        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        isFromReg = getIntent().getBooleanExtra("isFromReg", false);
        if (!isFromReg) {
            // Stays null when opened from registration; each toString on it is reached only under
            // this same condition.
            mBoardListItem = (AppListItem.BoardListItem) getIntent().getSerializableExtra("boardlistitem");
            Log.e("cropdebug0423", "crop  mBoardListItem" + mBoardListItem.toString());
        }
        mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
        // The extra key is "iamge_uri" exactly as written, and the same key is used when
        // forwarding the path to AddTagActivity.
        targetUri = (Uri) getIntent().getParcelableExtra("iamge_uri");
        loadImage(targetUri.getPath());
        mTitleBarView.setCommonisRightTextTitle(View.VISIBLE, View.VISIBLE,
                View.GONE, View.VISIBLE);
        mTitleBarView.setTitleText(R.string.crop_text);
        mTitleBarView.getTitleRight().setTextColor(Color.parseColor("#333333"));
        mTitleBarView.setTitleRight(R.string.crop_next_text);
        mTitleBarView.setRightTextOnclickListener(this);
        mTitleBarView.setBtnLeft(R.drawable.icon_back_all, R.string.back);
        mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                CropAct.this.onBackPressed();
            }
        });
    }

    /**
     * 这个方法应该在onWindowFocusChanged()中调用。
     */
    private void getBarHeight() {
        // 获取状态栏高度
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible display frame is taken as the status bar height.
        statusBarHeight = frame.top;

        int contenttop = getWindow().findViewById(android.R.id.content).getTop();
        //statusBarHeight是上面所求的状态栏的高度
        titleBarHeight = contenttop - statusBarHeight;

        Log.v("clip", "statusBarHeight = " + statusBarHeight + ", titleBarHeight = " + titleBarHeight);
    }

    private void loadImage(String path) {
        // Loading is asynchronous; the bitmap is set only on success, and the other listener
        // callbacks do nothing, so a failed load leaves the view without an image.
        ImageLoader.getInstance().loadImage("file://" + path, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                mClipImageLayout.mZoomImageView.setImageBitmap(loadedImage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A null clip makes the click do nothing.
        final Bitmap bitmap = mClipImageLayout.clip();
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            // The name is a yyyyMMdd-HHmmss stamp with no extension, so two clicks within the same
            // second share one path and the later write replaces the earlier file.
            final String cropPath = FileManager.getCropPhotoDir() + "/" + new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
            com.lorvotra.util.Log.e("onSaveClicked", "cropPath:" + cropPath);
            //保存照片到目录文件夹
            new Handler().post(new Runnable() {
                public void run() {
                    saveDrawableToCache(bitmap, cropPath);
                    bitmap.recycle();// 通知gc
                }
            });
            Uri cropUri = Uri.fromFile(new File(cropPath));
            com.lorvotra.util.Log.d("onSaveClicked", "cropPath:" + cropPath);
            com.lorvotra.util.Log.d("onSaveClicked", "cropUri:" + cropUri);
            // Only the non-registration path starts AddTagActivity with the crop path, original
            // path and board item.
            if (!isFromReg) {
                Intent intent = new Intent(this, AddTagActivity.class);
                intent.putExtra("crop_image_uri", cropPath);
                intent.putExtra("iamge_uri", targetUri.getPath());
                intent.putExtra("boardlistitem", mBoardListItem);
                Log.e("cropdebug0423", "crop  mBoardListItem" + mBoardListItem.toString());
                startActivity(intent);
            }
        }
    }

    /**
     * 保存到固定
     */
    private void saveDrawableToCache(Bitmap bitmap, String cropPath) {
        // createNewFile leaves an existing file in place and FileOutputStream then truncates it;
        // any IOException is printed and swallowed, and the stream is still closed in finally.
        OutputStream outStream = null;
        try {
            File f = new File(cropPath);
            //文件不存在则创建该文件
            f.createNewFile();
            //创建文件输出流对象
            outStream = new FileOutputStream(f);
            //将Bitmap压缩成JPEG编码，质量为100%存储
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();//记得要关闭流！
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
