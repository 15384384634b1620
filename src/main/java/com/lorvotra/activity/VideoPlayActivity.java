/*
 * Plays one chapter of a course passed in the "course" intent extra, with custom controls, and
 * shows three tabbed fragments below the player. Picking a chapter, from the catalog fragment
 * through playVideo or from the side list through reSelectVideo, checks the network and then sends
 * request 281; onSuccess parses the returned URLs, starts the first one and fills the quality
 * list. onPrepared then sends request 295 and starts the progress loop on the shared handler. Two
 * accelerometer listeners and the button handlers keep sensor_flag and stretch_flag, which decide
 * the portrait or landscape layout. System brightness is forced to manual on create and put back
 * on each exit path.
 */
package com.lorvotra.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.fragment.BaseFragment;
import com.lorvotra.fragment.VideoPlayCatalogFragment;
import com.lorvotra.fragment.VideoPlayDetailFragment;
import com.lorvotra.fragment.VideoPlayEvaluteFragment;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.util.AnimationUtil;
import com.lorvotra.util.BrightnessUtil;
import com.lorvotra.util.DevicesUtils;
import com.lorvotra.util.ImageUtils;
import com.lorvotra.util.NetworkUtil;
import com.lorvotra.util.SharedPreferencesUtil;
import com.lorvotra.util.UiUtils;
import com.lorvotra.util.UmengAgent;
import com.lorvotra.video.VideoView;
import com.lorvotra.widget.HGAlertDlg;
import com.lorvotra.widget.HGPaitouDlg;
import com.lorvotra.widget.PagerSlidingTabStrip;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

/**
 * Acts as network callback, click listener, catalog callback and listener for both dialogs; the
 * two dialog interfaces share one method, so onAlertDlgClicked tells the dialogs apart through
 * mIsNoNet.
 */
public class VideoPlayActivity extends FragmentActivity implements IRequestDataPacketCallback,
        View.OnClickListener, VideoPlayCatalogFragment.IVideoPlayCatalog,
		HGAlertDlg.HGAlertDlgClickListener, HGPaitouDlg.HGAlertDlgClickListener{
    @SuppressWarnings("unused")
    private static final String TAG = "VideoPlayActivity";
    public static final String ARTICLE_VIEW = "file:///android_asset/detail.html";
    /**
     * Both request codes are forwarded to the evaluate fragment in onActivityResult.
     */
    public static final int REPLY_VIDEO_REQUEST_CODE = 100;
    public static final int REPLY_VIDEO_REPLY_REQUSET_CODE = 101;

	/**
	 * Handler message codes; 888 is posted by OrientationSensorListener with the angle in arg1.
	 */
	private static final int PROGRESS_CHANGED = 0;
    private static final int SHOW_PROGRESS = 2;

    private Context mContext;
    private View play_area;
    private View mMediacontroller;
	private VideoView mVideoView;
	private View mTop;
	private ImageView mBack, mPlay, mvideLandscape,mIvOther;

	private ListView typeListView, moreListView;
	private RelativeLayout typeRl, moreRl;
	private LinearLayout mOtherLL;
	private TextView mType, mMore;
	private TextView mVideoTitle;
	private TypeAdapter typeAdapter;
	private VideoAdapter videoAdapter;
	private ProgressBar mProgressBar;
	private ClientEngine mClientEngine;
	/**
	 * Read from the intent in onCreate; initView and init dereference it, so the activity cannot
	 * start without the "course" extra.
	 */
	private AppListItem.CourseListItem courseListItem;
	/**
	 * Stays null until the first successful 281 response; it supplies the URL list for the quality
	 * list's clicks.
	 */
	private AppModel.PolyVVideoResult mPolyVVideo;
	public boolean record_flag;
    /**
     * Last orientation read by OrientationSensorListener2: true for roughly upright portrait
     * (315–360 or 0–45), false for 225–315; other angles leave it unchanged.
     */
    private boolean sensor_flag = true;
    /**
     * True while the portrait layout with the small player is in use, false once landscape has
     * been requested; OrientationSensorListener acts only while this differs from sensor_flag.
     */
    private boolean stretch_flag = true;

    private DisplayMetrics dm;
    
    private ViewPager mPager;
    private PagerSlidingTabStrip mTabs;
    
    private VideoPlayDetailFragment mVideoPlayDetailFragment;
    private VideoPlayCatalogFragment mVideoPlayCatalogFragment;
    private VideoPlayEvaluteFragment mVideoPlayEvaluteFragment;
    
    private SensorManager sm;
    private Sensor sensor;
    private OrientationSensorListener listener;
    private SensorManager sm1;
    private Sensor sensor1;
    private OrientationSensorListener2 listener1;
    private ProgressBar mProgress;
    private TextView durationTextView = null;
    private TextView playedTextView = null;
    private long mDuration;
    private boolean mDragging;
    private String mVid;
    
    private BrightnessUtil mBrightnessUtil;
    /**
     * Captured in adjustlight and passed back to recoverBrightnessSetting on each exit path,
     * together with the mode below.
     */
    private int oldBrightness;
    private int oldBrightnessMode;
    private int screenHeight;
	private AudioManager mAudioManager;
	private SeekBar mAudioSeekBar;
	/** 最大音量 */
	private int maxVolume = 0;
	/** 当前音量 */
	private int currentVolume = 0;
	/**
	 * 屏幕的width
	 */
	private int screenWidth;
	private HGAlertDlg dlg;
	/**
	 * Index into courseListItem.mChapters of the chapter being played; onPrepared and onSuccess
	 * read it, and it starts at 0 to match the title set in initView.
	 */
	private int selectItem = 0;
	
	/**
	 * Built without an explicit looper during activity construction, so it runs on the main thread
	 * and may touch views directly.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what) {
            // Progress is set in raw milliseconds because onPrepared sets the bar's max to the
            // duration. Example: 3725000 ms gives sumtime 3725, 62 minutes, hours 1, seconds 5, mi
            // 2, shown as "01:02:05".
            case PROGRESS_CHANGED:
            	int currentPosition = mVideoView.getCurrentPosition();
		        mProgress.setProgress(currentPosition);
		        int sumtime = currentPosition / 1000;
		        
		        int second = sumtime / 60;
		        int hours = second / 60;
		        int seconds = sumtime % 60;
		        int mi = second % 60;
		        playedTextView.setText(String.format("%02d:%02d:%02d", hours,mi, seconds));
		        // Re-posts itself with no delay, so the update runs again on each pass through the
		        // message queue.
		        handler.sendEmptyMessage(PROGRESS_CHANGED); 
                break;

            // Schedules the next update on the next whole second of playback: pos 2350 ms gives a
            // delay of 650 ms.
            case SHOW_PROGRESS:
                    long pos = setProgress();
                    if (!mDragging) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                        updatePausePlay();
                    }
                break;
            // Angles 45–225 are ignored. Near 270 switches to landscape and near 0 to portrait,
            // with both flags set to match. Exact values such as 0, 45, 225 or 315, and the
            // unknown value -1, match no branch.
            case 888:
            	int orientation = msg.arg1;
            	if ((orientation > 45 && orientation<135) 
            			|| (orientation > 135 && orientation<225)) {
            	} else {
	            	if (orientation > 225 && orientation<315) {
	            		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	            		sensor_flag = false;
	            		stretch_flag = false;
	                } else if ((orientation > 315 && orientation<360) 
	            			|| (orientation > 0 && orientation<45)) {
	                	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	                	sensor_flag = true;
	                	stretch_flag = true; 
	                }
            	}
                
                break;
            }        	
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        // Window features must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_play);
        mContext = this;
        UmengAgent.onEvent(mContext, "faxian_shipin_detail");
        
        // Taken in the orientation the activity is created in; onConfigurationChanged later uses
        // screenWidth as the portrait width and screenHeight as the landscape width.
        Display display = getWindowManager().getDefaultDisplay();   
	    screenWidth = display.getWidth();   
	    screenHeight = display.getHeight(); 
        
        Bundle bundle = getIntent().getExtras();
        mClientEngine = ClientEngine.getInstance(this);
        
        if (bundle != null) {
        	courseListItem = (AppListItem.CourseListItem) getIntent().getSerializableExtra("course");
		}
        
        // initView finds the views and ends by calling init, which builds both list adapters; the
        // tabs are set up afterwards.
        initView();
        findTabView();
        
        // The first listener turns accelerometer readings into 888 messages for the handler.
        sm = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listener = new OrientationSensorListener(handler);
        sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
        
        // A second accelerometer listener, removed only while paused. It tracks the device angle in
        // sensor_flag and re-registers the first listener after it is removed.
        sm1 = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensor1 = sm1.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listener1 = new OrientationSensorListener2();
        sm1.registerListener(listener1, sensor1, SensorManager.SENSOR_DELAY_UI);
        
        // The max of 1000 holds only until onPrepared replaces it with the duration in
        // milliseconds; from then on mSeekListener passes progress to seekTo as milliseconds.
        if(mProgress != null){
            if (mProgress instanceof SeekBar) {
                SeekBar seeker = (SeekBar) mProgress;
                seeker.setOnSeekBarChangeListener(mSeekListener);
                seeker.setClickable(false); 
                seeker.setThumbOffset(1);
            }
            mProgress.setMax(1000);
        }        
        
        mProgressBar.setVisibility(View.GONE);
        // Each time a source is prepared, a play-count request (295) is sent with the login token,
        // the course id and the id of the chapter at selectItem; this needs getUserLoginResult to
        // be non-null. The duration is then formatted the same way as in the handler, playback
        // starts and the progress loop is kicked off.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener () {
			@Override
			public void onPrepared(MediaPlayer mp) {
				//统计播放
				AppModel.VideoPlayCont videoPlayContobject = AppModelBuilder.buildVideoPlayCont(LorvotraApplication.getInstance().getUserLoginResult().mToken, 
						String.valueOf(courseListItem.mId), String.valueOf(courseListItem.mChapters.get(selectItem).mId));
				Log.e("video", "paly cont "+String.valueOf(courseListItem.mChapters.get(selectItem).mId));
				BaseRequestPacket videoPlayContPacket = new BaseRequestPacket();
				videoPlayContPacket.action = 295;
				videoPlayContPacket.object = videoPlayContobject;
				mClientEngine.httpGetRequestEx(videoPlayContPacket, VideoPlayActivity.this);
				mProgressBar.setVisibility(View.GONE);
        		int duration = mVideoView.getDuration();
        		Log.d("onCompletion", ""+duration);
        		mProgress.setMax(duration);
        		int sumtime = duration / 1000;
        		int second = sumtime / 60;
		        int hours = second / 60;
		        int seconds = sumtime % 60;
		        int mi = second % 60;
        		durationTextView.setText(String.format("%02d:%02d:%02d", hours,mi, seconds));
        		mVideoView.start();
        		updatePausePlay();
        		handler.sendEmptyMessage(PROGRESS_CHANGED);
			}
        	
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });
        // Runs last because it looks up the brightness seek bar in the inflated layout.
        adjustlight();	
    }
    
    /**
     * dm must be set before setTabsValue uses it for the dp and sp conversions; setCurrentItem(1)
     * opens the middle (catalog) tab first.
     */
    private void findTabView() {
    	 dm = getResources().getDisplayMetrics();
    	 mPager = (ViewPager) findViewById(R.id.pager);
         mTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
         mPager.setAdapter(new TopicsPagerAdapter(getSupportFragmentManager()));
         mTabs.setViewPager(mPager);
         mPager.setCurrentItem(1);
         setTabsValue();
    }
    
    private void setTabsValue() {
    	// 设置Tab不自动填充满屏幕
        mTabs.setShouldExpand(false);
        // 设置Tab的分割线是透明的
        mTabs.setDividerColor(Color.TRANSPARENT);
        // 设置Tab底部线的高度
        mTabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        // 设置Tab indicator的高度
        mTabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        // 设置Tab标题文字的大小
        mTabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, dm));
        // 设置Tab Indicator的颜色
        mTabs.setIndicatorColor(getResources().getColor(R.color.theme_color));
        // 设置选中Tab文字的颜色
        mTabs.setSelectedTextColor(getResources().getColor(R.color.theme_color));
        // Unselected tab text is grey; background 0 removes the per-tab background.
        mTabs.setTextColor(Color.parseColor("#8c8c8c"));
        mTabs.setTabBackground(0);
    }
    
    /**
     * Saves the current system brightness and mode, then switches automatic mode to manual so that
     * the values the seek bar writes take effect. The bar runs 0–250 and maps to brightness
     * progress+5, i.e. 5–255. Example: oldBrightness 100 sets progress 95, and dragging to 250
     * writes 255 both to this window and to the system setting.
     */
    private void adjustlight() {
    	mBrightnessUtil = new BrightnessUtil(this);
    	oldBrightness = mBrightnessUtil.getSysScreenBrightness();
        oldBrightnessMode = mBrightnessUtil.getBrightnessMode();
        boolean autoBrightness = (oldBrightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        if (autoBrightness) {
        	mBrightnessUtil.setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        }
        SeekBar brightnessSeek = (SeekBar) findViewById(R.id.seekBar);
        brightnessSeek.setMax(250);
        brightnessSeek.setProgress(oldBrightness-5 < 0 ? 0 : oldBrightness-5);// 防止拖动进度条回到0点
        brightnessSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            	int progressTemp=progress+5;
                mBrightnessUtil.setActScreenBrightness(VideoPlayActivity.this, progressTemp);
                mBrightnessUtil.setSysScreenBrightness(progressTemp);
            }
        });
    }
    
    /**
     * Sets up the volume bar on STREAM_MUSIC over the range 0..maxVolume, plus the quality and
     * chapter side lists. videoAdapter is handed the course's own chapter list, and typeAdapter
     * stays empty until refreshData runs in onSuccess.
     */
    private void init() {
    	typeRl = (RelativeLayout) findViewById(R.id.video_type_right);
    	moreRl = (RelativeLayout) findViewById(R.id.video_more_right);
		mOtherLL = (LinearLayout) findViewById(R.id.video_other_right);
		mIvOther = (ImageView) findViewById(R.id.iv_other);
		mIvOther.setOnClickListener(this);
		
    	mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// 得到SeekBar对象
		mAudioSeekBar = (SeekBar) findViewById(R.id.audio_seekBar);

		mAudioSeekBar.setMax(maxVolume);
		mAudioSeekBar.setProgress(currentVolume);

		// SeekBar加监听器，进度变化时设置音量
		mAudioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// 开始拖动
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// 停止拖动
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			// 拖动时的状态
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// 参数3为标志位，0表示不显示系统默认的音量调节面板
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			}
		});
		
		moreListView = (ListView) findViewById(R.id.video_more_listview);
		videoAdapter = new VideoAdapter(this, courseListItem.mChapters);
		
		typeListView = (ListView) findViewById(R.id.video_type_listview);
		typeAdapter = new TypeAdapter(this, mPolyVVideo);
		typeListView.setAdapter(typeAdapter);
		typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Relies on the quality labels being in the same order as mPolyVVideo.mVideos, so
				// a row position picks the matching URL.
				mVideoView.setVideoPath(mPolyVVideo.mVideos.get(position));
				mVideoView.start();
				typeRl.setVisibility(View.GONE);
				moreRl.setVisibility(View.GONE);
				mOtherLL.setVisibility(View.GONE);
				// Reads the adapter's private array directly; an outer class can reach its inner
				// classes' private members. Invalidating redraws the rows so the new selection
				// turns red.
				mType.setText(typeAdapter.data[position]);
				typeAdapter.setSelectItem(position);
				typeAdapter.notifyDataSetInvalidated();
			}
		});
		
		moreListView.setAdapter(videoAdapter);
		moreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.e("www", "position:"+position);
				reSelectVideo(position);
			}
		});
    }

    /**
     * Both failure callbacks are empty, so a failed request changes no view state here.
     */
    @Override
    public void onRequestFailure(int requestAction, String content, Object extra) {
    	
    }
    
    @Override
	public void onAnylizeFailure(int requestAction, String content, Object extra) {
		
	}
    
    /**
     * Scales position to a 0–1000 range: position 30000 ms of duration 120000 ms gives 250. Buffer
     * percent times 10 uses the same scale. It returns the position in milliseconds, or 0 while
     * dragging or without a view, and the handler's SHOW_PROGRESS case uses that value to align
     * its next tick.
     */
    private long setProgress() {
        if (mVideoView == null || mDragging) {
            return 0;
        }
        int position = mVideoView.getCurrentPosition();
        int duration =  mVideoView.getDuration();
        if (mProgress != null) {
            if (duration > 0) {
                long pos = 1000L * position / duration;
                mProgress.setProgress( (int) pos);
            }
            int percent = mVideoView.getBufferPercentage();
            mProgress.setSecondaryProgress(percent * 10);
        }
        mDuration = duration;
        if (durationTextView != null)
            durationTextView.setText(generateTime(mDuration));
        if (playedTextView != null)
            playedTextView.setText(generateTime(position));
        return position;
    }
    
    /**
     * Only user drags seek, because programmatic setProgress calls also fire onProgressChanged
     * with fromuser false; progress is passed as milliseconds, which matches the bar once
     * onPrepared has set its max to the duration.
     */
    SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
        	// 拖动进度条
            if (!fromuser) {
                return;
            }       
            mVideoView.seekTo(progress);
        }
            
        @Override
        public void onStopTrackingTouch(SeekBar bar) {
        }
    };
    
    /**
     * Drops the hours field when it is zero: 3725000 ms gives "01:02:05", while 125000 ms gives
     * "02:05". Locale.US keeps the digits ASCII.
     */
    private static String generateTime(long position) {
        int totalSeconds = (int) (position / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString()
                : String.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
    }

    @Override
    protected void onResume() {        
        super.onResume();
        // Only the second listener is re-registered here; the first one is registered in onCreate
        // and later by OrientationSensorListener2 once device and screen orientation agree.
        sm1.registerListener(listener1, sensor1, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both listeners are dropped so that no sensor callbacks arrive while the activity is
        // paused.
        sm.unregisterListener(listener);
        sm1.unregisterListener(listener1);
    }
    
    /**
     * Called by the Android system when the device configuration changes while
     * your activity is running.
     * 
     * @param newConfig
     */
    @SuppressLint("NewApi")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);       
        if (stretch_flag) {
        	hideTypeOrMore();
        	mBrightnessUtil.recoverBrightnessSetting(this, oldBrightnessMode, oldBrightness);
        	mvideLandscape.setVisibility(View.VISIBLE);
	        mVideoTitle.setVisibility(View.GONE);
	        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(screenWidth, DevicesUtils.dip2px(this, 180));
	        mVideoView.setLayoutParams(params1);
        } else {
        	popHide();
        	mvideLandscape.setVisibility(View.GONE);
	        mVideoTitle.setVisibility(View.VISIBLE);
	        showTypeOrMore();
	        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(screenHeight, screenWidth);
	        mVideoView.setLayoutParams(params1);
        }
    }
    
    /**
     * Portrait state: closes all three side panels, hides the quality, chapter and other toggles
     * and the title, and shows the landscape button.
     */
    private void hideTypeOrMore() {
    	typeRl.setVisibility(View.GONE);
    	moreRl.setVisibility(View.GONE);
    	mOtherLL.setVisibility(View.GONE);
    	if (mType.getVisibility() == View.VISIBLE) {
    		mType.setVisibility(View.GONE);
    	}
    	if (mMore.getVisibility() == View.VISIBLE) {
    		mMore.setVisibility(View.GONE);
    	}
    	if (mIvOther.getVisibility() == View.VISIBLE) {
    		mIvOther.setVisibility(View.GONE);
    	}
    	
    	if (mvideLandscape.getVisibility() == View.GONE) {
    		mvideLandscape.setVisibility(View.VISIBLE);
    	}
    	   
        if (mVideoTitle.getVisibility() == View.VISIBLE) {
	        mVideoTitle.setVisibility(View.GONE);
        }
    }
    
    /**
     * Landscape counterpart of hideTypeOrMore; it shows the toggles and title, hides the landscape
     * button and leaves the panels closed.
     */
    private void showTypeOrMore() {
    	if (mType.getVisibility() == View.GONE) {
    		mType.setVisibility(View.VISIBLE);
    	}
    	if (mMore.getVisibility() == View.GONE) {
    		mMore.setVisibility(View.VISIBLE);
    	}
    	if (mIvOther.getVisibility() == View.GONE) {
    		mIvOther.setVisibility(View.VISIBLE);
    	}
    	
    	if (mvideLandscape.getVisibility() == View.VISIBLE) {
    		mvideLandscape.setVisibility(View.GONE);
    	}
    	   
        if (mVideoTitle.getVisibility() == View.GONE) {
	        mVideoTitle.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Must run before the code that uses these fields: init's click handlers, onPrepared and the
     * progress handler all read them. The title starts at chapter 0, matching selectItem's initial
     * value.
     */
    private void initView() {
    	play_area = findViewById(R.id.play_area);
    	mTop = findViewById(R.id.topbar);    
    	mBack = (ImageView) findViewById(R.id.video_back);
    	mBack.setOnClickListener(this);
    	
    	mVideoTitle = (TextView) findViewById(R.id.video_title);
        mVideoTitle.setText(courseListItem.mChapters.get(0).mTitle);
        
    	mMediacontroller = findViewById(R.id.ll_mediacontroller);
    	mVideoView = (VideoView) findViewById(R.id.video_view);
        mProgressBar = (ProgressBar)findViewById(R.id.loadingprogress);
		
    	mvideLandscape = (ImageView) findViewById(R.id.video_landscape);
    	mPlay = (ImageView) findViewById(R.id.video_play_controller_play_pause);
		mType = (TextView) findViewById(R.id.video_type);
		mMore = (TextView) findViewById(R.id.video_more);
		
		mType.setOnClickListener(this);
		mMore.setOnClickListener(this);
		mPlay.setOnClickListener(this);
		mvideLandscape.setOnClickListener(this);
		
		mProgress = (ProgressBar)findViewById(R.id.video_controller_seekbar);
		durationTextView = ((TextView) findViewById(R.id.video_controller_time_total));
        playedTextView = ((TextView) findViewById(R.id.video_controller_time_current));
        
    	// Tapping the video area closes any open side panel and toggles the controls.
    	play_area.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showorhide();
			}
		});
    	
    	init();
    }
    
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_back:
			onBackPressed();
			break;
			
		case R.id.iv_other:
			if (moreRl.getVisibility() == View.VISIBLE) {
				moreRl.setVisibility(View.GONE);
			}
			if (typeRl.getVisibility() == View.VISIBLE) {
				typeRl.setVisibility(View.GONE);
			}
			if (mOtherLL.getVisibility() == View.GONE) {
				mOtherLL.setVisibility(View.VISIBLE);
			}
			break;
			
		case R.id.video_play_controller_play_pause:			
			doPauseResume();
			break;
			
		case R.id.video_landscape:
			// The first listener is removed so the sensor does not at once override the user's
			// choice; OrientationSensorListener2 registers it again once the device is turned to
			// match the chosen orientation.
			sm.unregisterListener(listener);
			// stretch_flag is flipped before setRequestedOrientation, so onConfigurationChanged
			// sees the new state.
			if (stretch_flag) {
				showTypeOrMore();
				popHide();
				stretch_flag = false;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				mBrightnessUtil.recoverBrightnessSetting(this, oldBrightnessMode, oldBrightness);
				popShow();
				hideTypeOrMore();
				stretch_flag = true;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			break;
			
		case R.id.video_type:
			typeRl.setVisibility(View.VISIBLE);
			moreRl.setVisibility(View.GONE);
			mOtherLL.setVisibility(View.GONE);
			break;
			
		case R.id.video_more:
			moreRl.setVisibility(View.VISIBLE);
			typeRl.setVisibility(View.GONE);
			mOtherLL.setVisibility(View.GONE);
			break;
			
		case R.id.video_other_right:
			moreRl.setVisibility(View.GONE);
			typeRl.setVisibility(View.GONE);
			mOtherLL.setVisibility(View.VISIBLE);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * The controls count as hidden when INVISIBLE, which is the state popHide leaves them in, not
	 * GONE.
	 */
	private void showorhide() {
		typeRl.setVisibility(View.GONE);
    	moreRl.setVisibility(View.GONE);
    	mOtherLL.setVisibility(View.GONE);
    	
		if (mMediacontroller.getVisibility() == View.INVISIBLE) {
			popShow();
		} else {
			popHide();
		}
	}
	
	/**
	 * In landscape the top bar gets its background and an entry animation; in portrait it stays
	 * transparent and is always visible.
	 */
	private void popShow() {
		mMediacontroller.setVisibility(View.VISIBLE);
    	new AnimationUtil(getApplicationContext(), R.anim.translate_up_current)
		.setLinearInterpolator().startAnimation(mMediacontroller);
		
    	if (!stretch_flag) {
			mTop.setVisibility(View.VISIBLE);
			ImageUtils.setBackgroundOfVersion(mTop, getResources().getDrawable(R.drawable.bg_mc));	
			new AnimationUtil(getApplicationContext(), R.anim.pop_enter)
			.setLinearInterpolator().startAnimation(mTop);
		} else {
			mTop.setBackgroundColor(Color.TRANSPARENT);
			mTop.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The exit animation starts before the view is set INVISIBLE. In portrait the top bar is kept
	 * visible and transparent.
	 */
	private void popHide() {
		new AnimationUtil(getApplicationContext(), R.anim.translate_top_down)
		.setLinearInterpolator().startAnimation(mMediacontroller);
		
		mMediacontroller.setVisibility(View.INVISIBLE);
		if (!stretch_flag) {
			ImageUtils.setBackgroundOfVersion(mTop, getResources().getDrawable(R.drawable.bg_mc));	
			new AnimationUtil(getApplicationContext(), R.anim.pop_out)
			.setLinearInterpolator().startAnimation(mTop);
			mTop.setVisibility(View.INVISIBLE);
		} else {
			mTop.setBackgroundColor(Color.TRANSPARENT);
			mTop.setVisibility(View.VISIBLE);
		}
	}
	
	private void doPauseResume() {		
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        } else {
            mVideoView.start();
        }
        updatePausePlay();
	}
	
	/**
	 * Called after each toggle and on prepare, so the icon follows the actual playing state.
	 */
	private void updatePausePlay() {
        if (mVideoView.isPlaying())
            mPlay.setImageResource(R.drawable.media_pause);
        else
            mPlay.setImageResource(R.drawable.media_play);
	}

	@SuppressLint("NewApi")
	@Override  
    public void onBackPressed() {  
        // Playback is paused on every back press, including presses that only close a panel.
        mVideoView.pause();
        // Each press does one thing, in this order: close the chapter panel, the quality panel,
        // the other panel, return from landscape to portrait, and only then restore brightness,
        // reset the two preference keys and leave.
        if (moreRl.getVisibility() == View.VISIBLE) {
        	moreRl.setVisibility(View.GONE);
        } else if (typeRl.getVisibility() == View.VISIBLE) {
        	typeRl.setVisibility(View.GONE);
        } else if (mOtherLL.getVisibility() == View.VISIBLE) {
        	mOtherLL.setVisibility(View.GONE);
        } else if (!stretch_flag) {
        	sm.unregisterListener(listener);
            mTop.setBackgroundColor(Color.TRANSPARENT);
            mTop.setVisibility(View.VISIBLE);
        	mMediacontroller.setVisibility(View.VISIBLE);
        	new AnimationUtil(getApplicationContext(), R.anim.translate_up_current)
    		.setLinearInterpolator().startAnimation(mMediacontroller);
        	stretch_flag = true;
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        	RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(screenWidth, DevicesUtils.dip2px(this, 180));
            mVideoView.setLayoutParams(params1);
		} else {
			mBrightnessUtil.recoverBrightnessSetting(this, oldBrightnessMode, oldBrightness);
			SharedPreferencesUtil.putValue(mContext, "video_play_checked", false);
    		SharedPreferencesUtil.putValue(mContext, "video_play_id", -1);
    		finish();
    		UiUtils.rightIn(this);
    	    super.onBackPressed(); 
		}
    } 
	
	@Override
	public void onSuccess(int requestAction, ResponseDataPacket dataPacket, Object extra) {
		if (requestAction == 281) {
			Log.e("video", "polyv:"+dataPacket.data.toString());
			// Only polyvErrCode 0 is handled; any other value changes nothing. On success the
			// first URL is started and the quality list is rebuilt from mDf. The spinner is hidden
			// later, by onPrepared.
			if (dataPacket.polyvErrCode == 0) {
				mPolyVVideo = new AppModel.PolyVVideoResult();
	        	try {
					mPolyVVideo.parseJson(dataPacket.data);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mVideoTitle.setText(courseListItem.mChapters.get(selectItem).mTitle);
							Log.e("VideoPlayActivity", courseListItem.mChapters.get(selectItem).mTitle);
						}
					});
					if (mPolyVVideo.mVideos.size() > 0) {
						mVideoView.setVideoPath(mPolyVVideo.mVideos.get(0));
						mVideoView.start();
						updatePausePlay();
						typeAdapter.refreshData(mPolyVVideo);
						mType.setText(typeAdapter.data[0]);
					}
				} catch (JSONException e) {
					// A parse failure is logged, the spinner is hidden and the user is told.
					e.printStackTrace();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mProgressBar.setVisibility(View.GONE);
							Toast.makeText(mContext, "视频加载失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		} else if (requestAction == 295) {
			// The play-count reply (295) is only logged.
			if (dataPacket.errCode == 0) {
				Log.e("video", "播放统计成功");
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Only RESULT_OK results are handled. The evaluate fragment is created if it is missing,
        // both reply codes are forwarded to it, and then the social SDK's single sign-on handler
        // for this request code, if any, gets the result.
        if (resultCode == Activity.RESULT_OK) {
        	if (mVideoPlayEvaluteFragment == null) {
				mVideoPlayEvaluteFragment = new VideoPlayEvaluteFragment();
			}
        		
    		switch (requestCode) {
            case REPLY_VIDEO_REQUEST_CODE:
            	mVideoPlayEvaluteFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case REPLY_VIDEO_REPLY_REQUSET_CODE:
            	mVideoPlayEvaluteFragment.onActivityResult(requestCode, resultCode, data);
                break;
            }
    		UMSocialService mController = UMServiceFactory.getUMSocialService(this.getClass().getName(), RequestType.SOCIAL);
    		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
            if (ssoHandler != null) {
               ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }
	
    /**
     * Three fixed pages. getItem creates each fragment once and caches it in the activity's
     * fields, so a rebuilt page gets the same instance back, and onActivityResult reaches the same
     * evaluate fragment. Positions beyond 2 never occur, because getCount returns 3.
     */
    public class TopicsPagerAdapter extends FragmentStatePagerAdapter {
        private final String titles[] = {"详情","目录","评价"};
        
        public TopicsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {          
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }
        
        @Override
        public Fragment getItem(int position) {  
        	BaseFragment fragment = null;
        	switch (position) {
			case 0:
				if (mVideoPlayDetailFragment == null) {
					mVideoPlayDetailFragment = new VideoPlayDetailFragment();
				}				 				
				fragment = mVideoPlayDetailFragment;
				break;
			case 1:
				if (mVideoPlayCatalogFragment == null) {
					mVideoPlayCatalogFragment = new VideoPlayCatalogFragment();
				}				 			
				fragment = mVideoPlayCatalogFragment;
				break;
			case 2:
				if (mVideoPlayEvaluteFragment == null) {
					mVideoPlayEvaluteFragment = new VideoPlayEvaluteFragment();
				}				 			
				fragment = mVideoPlayEvaluteFragment;
				break;

			default:
				break;
			}
        	return fragment;
        	
        }
    }

	@Override
	public void playVideo(AppListItem.Chapter item) {
		for(int i=0; i < courseListItem.mChapters.size();i++) {
			AppListItem.Chapter itemTemp = courseListItem.mChapters.get(i);
			if (itemTemp.mCourseId == item.mCourseId && itemTemp.mId == item.mId) {
				selectItem = i;
				videoAdapter.setSelectItem(i);
				break;
			}
		}
		mVid = item.mVid;
		videoAdapter.notifyDataSetInvalidated();
		typeRl.setVisibility(View.GONE);
    	moreRl.setVisibility(View.GONE);
    	mOtherLL.setVisibility(View.GONE);
    	// With no network a dialog blocks playback. On a network type other than 1, the data-usage
    	// dialog asks first. Otherwise request 281 goes out right away.
    	if (NetworkUtil.isNetworkAvailable(mContext)) {
			if (checkNetLink()) {
				showDialog();
			} else {
				mProgressBar.setVisibility(View.VISIBLE);
        		AppModel.PolyVVideo object = AppModelBuilder.buildPolyVVideo(mVid);
    			BaseRequestPacket videoRequestPacket = new BaseRequestPacket();
    			videoRequestPacket.action = 281;
    			videoRequestPacket.object = object;
    			mClientEngine.httpGetRequestEx(videoRequestPacket, this);
			}
    	} else {
    		showNoNetDialog();
    	}
	}
	
	/**
	 * Side-list counterpart of playVideo: the row position is the chapter index, so no search is
	 * needed.
	 */
	private void reSelectVideo(int position) {
		selectItem = position;
		videoAdapter.setSelectItem(position);
		videoAdapter.notifyDataSetInvalidated();
        AppListItem.Chapter item = courseListItem.mChapters.get(position);
        mVid = item.mVid;
		
		typeRl.setVisibility(View.GONE);
    	moreRl.setVisibility(View.GONE);
    	mOtherLL.setVisibility(View.GONE);
    	if (NetworkUtil.isNetworkAvailable(mContext)) {
			if (checkNetLink()) {
				showDialog();
			} else {
	    		mProgressBar.setVisibility(View.VISIBLE);
	    		AppModel.PolyVVideo object = AppModelBuilder.buildPolyVVideo(mVid);
				BaseRequestPacket videoRequestPacket = new BaseRequestPacket();
				videoRequestPacket.action = 281;
				videoRequestPacket.object = object;
				mClientEngine.httpGetRequestEx(videoRequestPacket, this);
			}
    	} else {
    		showNoNetDialog();
    	}
	}
	
	// 返回true时提示正在使用手机流量
	private boolean checkNetLink() {
        int netType = NetworkUtil.getNetworkType(mContext);
        switch (netType) {
        case 1:
            return false;
        default:
            return true;
        }
    }
	
	/**
	 * Records which dialog is open, because both dialogs report to the same onAlertDlgClicked.
	 */
	private boolean mIsNoNet;
	
    public void showDialog() {
    	mIsNoNet = false;
    	// The button labels are set through static fields of HGAlertDlg after showDlg returns.
    	// Cancel continues playback and confirm leaves, as handled in onAlertDlgClicked.
    	dlg = HGAlertDlg.showDlg("您使用的是手机流量哦 ~", null, this, this);
    	HGAlertDlg.tvCancel.setText("继续播放");
    	HGAlertDlg.tvConfirm.setText("下次再看");
    }
    
    private HGPaitouDlg paitouDlg;
    
    public void showNoNetDialog() {
    	mIsNoNet = true;
    	paitouDlg = HGPaitouDlg.showDlg("您没有开启网络 无法观看视频哦~", this, this);
    }

	@Override
	public void onAlertDlgClicked(boolean isConfirm) {
		// For the no-network dialog only confirm dismisses it. For the data-usage dialog, confirm
		// restores brightness and finishes, while cancel sends the pending 281 request for mVid
		// and closes the dialog.
		if (mIsNoNet) {// 没有网络
			if (isConfirm) {
				paitouDlg.dismiss();
			}
		} else { // 来自手机流量的提示
			if (isConfirm) {
				mBrightnessUtil.recoverBrightnessSetting(this, oldBrightnessMode, oldBrightness);
				finish();
				UiUtils.rightIn(mContext);
			} else {
				mProgressBar.setVisibility(View.VISIBLE);
	    		AppModel.PolyVVideo object = AppModelBuilder.buildPolyVVideo(mVid);
				BaseRequestPacket videoRequestPacket = new BaseRequestPacket();
				videoRequestPacket.action = 281;
				videoRequestPacket.object = object;
				mClientEngine.httpGetRequestEx(videoRequestPacket, this);
				dlg.dismiss();
			}
		}
	}
	
	/**
	 * Converts accelerometer readings into a 0–359 screen angle and posts it to the handler as
	 * message 888, but only while sensor_flag and stretch_flag differ.
	 */
	public class OrientationSensorListener implements SensorEventListener {
		public static final int ORIENTATION_UNKNOWN = -1;
	    private Handler rotateHandler;
	    
	    public OrientationSensorListener(Handler handler) {
	        rotateHandler = handler;
	    }
	    
		@Override
		public void onAccuracyChanged(Sensor changedSensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (sensor_flag == stretch_flag) {
				return;
			}
			float[] values = event.values;
			int orientation = ORIENTATION_UNKNOWN;
			float X = -values[_DATA_X];
			float Y = -values[_DATA_Y];
			float Z = -values[_DATA_Z];
			float magnitude = X * X + Y * Y;
			// Don't trust the angle if the magnitude is small compared to the z value
			if (magnitude * 4 >= Z * Z) {
				float oneEightyOverPi = 57.29577957855f;
				// 57.29577957855 is 180/π. Example: turned on its left side, ax is about +9.8, so
				// X is -9.8 and Y is 0; atan2 gives 180 and orientation 90−180 = −90, normalized
				// to 270, which the handler treats as landscape.
				float angle = (float)Math.atan2(-Y, X) * oneEightyOverPi;
				orientation = 90 - Math.round(angle);
				// normalize to 0 - 359 range
				while (orientation >= 360) {
					orientation -= 360;
				}
				while (orientation < 0) {
					orientation += 360;
				}
			}
            if (rotateHandler != null) { 
                rotateHandler.obtainMessage(888, orientation, 0).sendToTarget(); 
            }  
		}
		
		private static final int _DATA_X = 0;
	    private static final int _DATA_Y = 1;
	    private static final int _DATA_Z = 2;
	    
	}
	
	/**
	 * Uses the same angle math as OrientationSensorListener, but updates sensor_flag itself
	 * instead of posting to the handler, and registers the first listener again once the device
	 * matches the screen layout.
	 */
	public class OrientationSensorListener2 implements SensorEventListener {
		public static final int ORIENTATION_UNKNOWN = -1;
	    
	    public OrientationSensorListener2() {
	    }
	    
		@Override
		public void onAccuracyChanged(Sensor changedSensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			float[] values = event.values;
			int orientation = ORIENTATION_UNKNOWN;
			float X = -values[_DATA_X];
			float Y = -values[_DATA_Y];
			float Z = -values[_DATA_Z];
			float magnitude = X * X + Y * Y;
			// Don't trust the angle if the magnitude is small compared to the z value
			if (magnitude * 4 >= Z * Z) {
				float oneEightyOverPi = 57.29577957855f;
				float angle = (float)Math.atan2(-Y, X) * oneEightyOverPi;
				orientation = 90 - Math.round(angle);
				// normalize to 0 - 359 range
				while (orientation >= 360) {
					orientation -= 360;
				}
				while (orientation < 0) {
					orientation += 360;
				}
			}
			// Angles outside 225–315 and the near-0 range, including -1, leave sensor_flag as it
			// was.
			if (orientation > 225 && orientation<315) {
        		sensor_flag = false;
            } else if ((orientation > 315 && orientation<360) 
        			|| (orientation > 0 && orientation<45)) {
            	sensor_flag = true;
            }
			// 设备方向与当前屏幕方向一致时，重新注册方向监听器
			if (stretch_flag == sensor_flag) {
				sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
			}
		}
		
		private static final int _DATA_X = 0;
	    private static final int _DATA_Y = 1;
	    private static final int _DATA_Z = 2;
	    
	}
	
	/**
	 * Chapter list for the side panel. Until setSelectItem is first called (isFirst), every row
	 * gets the normal background, so the starting chapter is not highlighted.
	 */
	class VideoAdapter extends BaseAdapter {

		private List<AppListItem.Chapter> data = new ArrayList<AppListItem.Chapter>();
		private boolean isFirst = true;
		private int selectItem;
		private Context mContext;
		private ImageLoader imageLoader;
		private DisplayImageOptions options;

		public VideoAdapter(Context context, List<AppListItem.Chapter> data) {
			mContext = context;
			this.data = data;
			getAssets();

			imageLoader = ImageLoader.getInstance();

			// 使用DisplayImageOption.Builder()创建DisplayImageOptions
			options = new DisplayImageOptions.Builder()

			.showImageForEmptyUri(R.drawable.pic_default) 
					.showImageOnFail(R.drawable.pic_default)
					.resetViewBeforeLoading(true).cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565) 
					
					.displayer(new FadeInBitmapDisplayer(300))
					.build();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getView(position, convertView);
		}

		/**
		 * Reuses recycled rows through the ViewHolder stored in the tag. The title is prefixed
		 * with the 1-based position of the row.
		 */
		private View getView(int position, View convertView) {
			AppListItem.Chapter item = data.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.video_more_item, null);
				
				holder.info = (RelativeLayout)convertView.findViewById(R.id.info);
				holder.ivImageView = (ImageView)convertView.findViewById(R.id.video_item_img);
				holder.tvTextView = (TextView)convertView.findViewById(R.id.video_item_title);
				holder.tvTextView2 = (TextView)convertView.findViewById(R.id.video_item_contents);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			if (isFirst) {
				holder.info.setBackgroundResource(R.drawable.video_more_item_bg_n);
			} else {
				if (position == selectItem) {
					holder.info.setBackgroundResource(R.drawable.video_more_item_bg_s);
				} else {
					holder.info.setBackgroundResource(R.drawable.video_more_item_bg_n);
				}
			}
			
			imageLoader.displayImage(item.mPic, holder.ivImageView);
			holder.tvTextView.setText("[第"+(position + 1)+"节]"+" "+item.mTitle);
			holder.tvTextView2.setText(item.mContents);
			return convertView;
		}
		
		class ViewHolder {
			private RelativeLayout info;
			private ImageView ivImageView;
			private TextView tvTextView, tvTextView2;
		}
		
		public void setSelectItem(int item) {
			isFirst = false;
			this.selectItem = item;
		}
	}
	
	/**
	 * Quality list. data stays null, and getCount returns 0, until refreshData runs; the selected
	 * row is drawn red (0xfff54c4c) and the others white.
	 */
	class TypeAdapter extends BaseAdapter {

		private String[] data;
		private int selectItem;
		private Context mContext;
		private AppModel.PolyVVideoResult mPolyVVideo;
		
		public TypeAdapter() {
			
		}
		
		public TypeAdapter(Context context, AppModel.PolyVVideoResult polyv) {
			mContext = context;
		}
		
		/**
		 * mDf values 1, 2 and 3 give 1, 2 and 3 labels; any other value leaves the previous array
		 * in place.
		 */
		public void refreshData(AppModel.PolyVVideoResult polyv) {
			this.mPolyVVideo = polyv;
			if (mPolyVVideo.mDf == 1) {
				data = new String[]{"流畅"};
			}
			if (mPolyVVideo.mDf == 2) {
				data = new String[]{"流畅", "高清"};
			}
			if (mPolyVVideo.mDf == 3) {
				data = new String[]{"流畅", "高清", "超清"};
			}
			
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.length;
		}

		@Override
		public Object getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getView(position, convertView);
		}

		private View getView(int position, View convertView) {
			String name  = data[position];
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.video_type_item, null);
				
				holder.tvTextView = (TextView)convertView.findViewById(R.id.video_item_title);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			if (position == selectItem) {
				holder.tvTextView.setTextColor(0xfff54c4c);
			} else {
				holder.tvTextView.setTextColor(0xffffffff);
			}
			
			holder.tvTextView.setText(name);
			return convertView;
		}
		
		class ViewHolder {
			private TextView tvTextView;
		}
		
		public void setSelectItem(int item) {
			this.selectItem = item;
		}
	}

}
