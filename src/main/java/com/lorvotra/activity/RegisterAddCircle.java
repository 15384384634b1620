/*
 * Shows the boards for one trade id and lets the user follow them one at a time, or all at once
 * before moving on to the main screen. onCreate wires the views, data and title bar, then
 * switchToLoadView starts a spinner and sends the list request (action 322). Every reply comes
 * back through the IRequestDataPacketCallback methods, which branch on the action code.
 * mContentData is the same list object the adapter holds, so edits made to it in the callbacks
 * show once refreshData runs. A single follow (action 21) removes its row on success, while the
 * add-all request (action 323) marks every row followed and leaves for MainActivity.
 */
package com.lorvotra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppListItem.BoardListItem;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.RoundAngleImageView;
import com.lorvotra.widget.TitleBarView;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;

import org.json.JSONException;

public class RegisterAddCircle extends BaseActivity implements View.OnClickListener ,IRequestDataPacketCallback{

	/**
	 * initData hands this list to the adapter, and a 322 success swaps in the parsed list and
	 * passes that same reference to refreshData, so removing an element here removes it from what
	 * the list view shows.
	 */
	public ArrayList<AppListItem.BoardListItem> mContentData = new ArrayList<AppListItem.BoardListItem>();
	private ListView mListView;
	private RegisterAddCircleAdapter mAdapter;
	/**
	 * Read from the "tradeid" extra, -1 when it is absent, and sent as a string in the list
	 * request.
	 */
	private int mTradeId;
	private ImageView mImageAddOrExitCircle;
	private View mContentView;
	private View mLoadView;
	private View mFailView;
	private View mImageFailBut;
	private View mIntoMain;
	private TitleBarView mTitleBarView;
	private Context mContext;
	private ImageView mAnimationView;
	private ImageView addAnimationView;
	private CustomDialog mPDialog;
	private ClientEngine mClientEngine;
	
	/**
	 * Kept after a successful 322 reply; its mContentData becomes the list shown.
	 */
	private AppModel.GetRegisterAddCircleResult mAddCircleResult;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_add_circle);
		// Order matters: initData sets the adapter on mListView, so findView must run first, and
		// switchToLoadView needs mContext, mClientEngine and mTradeId, which initData sets.
		findView();
		initData();
		initTitle();
		switchToLoadView();
	}

	private void initData() {
		mContext = this;
		mTradeId = getIntent().getIntExtra("tradeid", -1);
		mPDialog = new CustomDialog(mContext);
		mAdapter = new RegisterAddCircleAdapter(mContext, mContentData);
		mListView.setAdapter(mAdapter);
		mClientEngine=ClientEngine.getInstance(mContext);
	}
	
	private void initTitle(){
		mTitleBarView.setCommonisRightTextTitle(0, 0, View.GONE, 0);
		mTitleBarView.setTitleText(R.string.register_add_circle_title);
		mTitleBarView.setBtnLeft(R.drawable.icon_back_all, R.string.back);
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// The right-hand title text acts as the add-all button.
		TextView rightText = mTitleBarView.getTitleRight();
		rightText.setText(R.string.register_add_all_circle);
		rightText.setTextColor(this.getResources().getColor(R.color.red_text_select));
		mTitleBarView.setRightTextOnclickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addAllCircle();
			}
		});
	}
	
	/**
	 * Does nothing on an empty list; otherwise shows a progress dialog the user cannot dismiss and
	 * sends every listed id in one request.
	 */
	private void addAllCircle(){
		if (mContentData.isEmpty()) {
			return;
		}
		mPDialog.changeAlertType(5);
		mPDialog.setTitleText("正在添加全部...");
		mPDialog.show();
		mPDialog.setCancelable(false);
		
		// Joins the ids with commas and no trailing comma: ids 5, 8 and 13 give "5,8,13", and a
		// single item gives just its id because the loop body runs zero times.
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < mContentData.size()-1; i++) {
			AppListItem.BoardListItem boardListItem = mContentData.get(i);
			buffer.append(boardListItem.mId+",");
		}
		buffer.append(mContentData.get(mContentData.size()-1).mId);
		String ids = buffer.toString();
		
		BaseRequestPacket requestPacket=new BaseRequestPacket();
		AppModel.RegisterAddAllCircle registerAddAllCircle = AppModelBuilder.buildRegisterAddAllCircle(
				LorvotraApplication.getInstance().getUserLoginResult().mToken, ids);
		Log.e("addCircle", ids);
		requestPacket.object=registerAddAllCircle;
		requestPacket.action=323;
		mClientEngine.httpGetRequestEx(requestPacket, this);
		
	}
	
	/**
	 * Besides looking up views, registers this activity as the click handler for the retry image
	 * and the go-to-main view.
	 */
	private void findView() {
		mTitleBarView=(TitleBarView) findViewById(R.id.title_bar);
		mLoadView = findViewById(R.id.loading);
		mAnimationView = (ImageView)findViewById(R.id.animation);
		mFailView = findViewById(R.id.rl_fail);
		TextView failToContact = (TextView)findViewById(R.id.tv_failtocontact);
		TextView checkNet = (TextView)findViewById(R.id.tv_check_net);
		mImageFailBut = findViewById(R.id.image_fail);
		mImageFailBut.setOnClickListener(this);
		mContentView = findViewById(R.id.content_view);
		mListView = (ListView) findViewById(R.id.listview);
		mIntoMain = findViewById(R.id.into_main);
		mIntoMain.setOnClickListener(this);
		TextView intentMainActivity = (TextView) findViewById(R.id.intent_mainactivity);
	}
	
	/**
	 * The load, fail and content views are shown one at a time; each switch method hides the other
	 * two and starts or stops the spinner to match.
	 */
	private void switchToFailView() {
		mContentView.setVisibility(View.GONE);
		mFailView.setVisibility(View.VISIBLE);
		mLoadView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
	}

	/**
	 * Also sends the list request, so each tap on the retry image fetches the list again.
	 */
	private void switchToLoadView() {
		mLoadView.setVisibility(View.VISIBLE);
		mContentView.setVisibility(View.GONE);
		mFailView.setVisibility(View.GONE);
		// A linear interpolator keeps the repeating rotation at a constant speed.
		Animation roraterepeat = AnimationUtils.loadAnimation(mContext, R.anim.roraterepeat);
		LinearInterpolator lin = new LinearInterpolator();
		roraterepeat.setInterpolator(lin);
		mAnimationView.startAnimation(roraterepeat);
		mAnimationView.setVisibility(View.VISIBLE);
		startNetLink();
	}
	
	private void switchToContentView() {
		mContentView.setVisibility(View.VISIBLE);
		mLoadView.setVisibility(View.GONE);
		mFailView.setVisibility(View.GONE);
		mAnimationView.clearAnimation();
		mAnimationView.setVisibility(View.GONE);
	}
	
	/**
	 * Builds the list request from the login token and the trade id; this activity is the
	 * callback, so the reply lands in onSuccess or onRequestFailure under action 322.
	 */
	private void startNetLink(){
		BaseRequestPacket requestPacket=new BaseRequestPacket();
		AppModel.RegisterAddCircle registerAddCircle = AppModelBuilder.buildRegisterAddCircle(
				LorvotraApplication.getInstance().getUserLoginResult().mToken, String.valueOf(mTradeId));
		requestPacket.object=registerAddCircle;
		requestPacket.action=322;
		mClientEngine.httpGetRequestEx(requestPacket, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.into_main:
			goMainActivity();
			break;
		case R.id.image_fail:
			switchToLoadView();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The broadcast goes out first so receivers registered for that action can close, then
	 * MainActivity opens and this screen finishes, so back does not return here.
	 */
	private void goMainActivity(){
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.lorvotra.finish.guide.welcome.activity.action");
		sendBroadcast(broadcastIntent);
		Intent mainIntent = new Intent(RegisterAddCircle.this, MainActivity.class);
		startActivity(mainIntent);
		finish();
	}

	/**
	 * Replies are told apart only by requestAction: 322 is the list, 21 a single follow (forwarded
	 * from follow), 323 the add-all request.
	 */
	@Override
	public void onSuccess(int requestAction, ResponseDataPacket dataPacket, Object extra) {
		if (requestAction == 322) {
			if (dataPacket.errCode == 0) {
				mAddCircleResult = new AppModel.GetRegisterAddCircleResult();
				try {
					mAddCircleResult.parseJson(dataPacket.data);
					mContentData = mAddCircleResult.mContentData;
					mAdapter.refreshData(mContentData);
					
					// The content view appears one second after the data is bound, so the spinner
					// stays up that long; onTick does nothing.
					new CountDownTimer(1000, 200) {
						
						@Override
						public void onTick(long millisUntilFinished) {
						}
						
						@Override
						public void onFinish() {
							switchToContentView();
						}
					}.start();
					
				} catch (JSONException e) {
					// On a parse error the fail view is shown, from which the user can retry.
					e.printStackTrace();
					switchToFailView();
				}
			}
		}else if (requestAction == 21) {
			// Success for one follow: a brief success dialog, then the row at the adapter's stored
			// position goes away.
			if (dataPacket.errCode==0) {
				if (mPDialog !=null) {
					mPDialog.setTitleText("添加成功").changeAlertType(2);
					mPDialog.show();
					mPDialog.setCancelable(false);
					//添加成功后替换布局显示
					 
					int p = mAdapter.getP();
					((BoardListItem) mContentData.get(p)).mFollowed = 1;
					// The dialog closes after 0.6 s, but the row is removed at once, without
					// waiting for the timer.
					new CountDownTimer(600, 200) {
						
						@Override
						public void onTick(long millisUntilFinished) {
							
						}
						
						@Override
						public void onFinish() {
							if (mPDialog != null && mPDialog.isShowing()) {
								mPDialog.dismiss();
							}
						}
					}.start();
					 // Because the adapter holds this same list, removing here and calling
					 // refreshData redraws the list without the row; the mFollowed flag set just
					 // before stays on the removed object.
					 mContentData.remove(p);
					 mAdapter.refreshData(mContentData);
				}
				
			}else {
				// A refused follow shows the server's message in an error dialog for one second;
				// the row stays.
				if (mPDialog != null) {
						mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
						mPDialog.show();
						mPDialog.setCancelable(false);
						new CountDownTimer(1000, 200) {
							
							@Override
							public void onTick(long millisUntilFinished) {
							}
							
							@Override
							public void onFinish() {
								if (mPDialog != null && mPDialog.isShowing()) {
									mPDialog.dismiss();
								}
							}
						}.start();
				}
			}
			
		}else if (requestAction == 323) {
			// Add-all success: every row is marked followed, the list is redrawn, and the screen
			// moves on to MainActivity.
			if (dataPacket.errCode==0) {
				if (mPDialog !=null) {
					
					mPDialog.setTitleText("添加成功").changeAlertType(2);
					mPDialog.show();
					mPDialog.setCancelable(false);
					for (int i = 0; i < mContentData.size(); i++) {
						 
						BoardListItem boardListItem =  mContentData.get(i);
						boardListItem.mFollowed = 1;
						 
					}
					 
					new CountDownTimer(1000, 200) {
						
						@Override
						public void onTick(long millisUntilFinished) {
							
						}
						
						@Override
						public void onFinish() {
							if (mPDialog != null && mPDialog.isShowing()) {
								mPDialog.dismiss();
							}
						}
					}.start();
					 
				}
				mAdapter.refreshData(mContentData);
				// This leaves the screen straight after the dialog is shown. onDestroy closes the
				// dialog if the timer has not yet, which is why the timer checks isShowing().
				goMainActivity();
			}else {
				 
				// A refused add-all shows the server's message for one second and the user stays
				// on this screen.
				if (mPDialog != null) {
					mPDialog.setTitleText(dataPacket.msg).changeAlertType(1);
					mPDialog.show();
					mPDialog.setCancelable(false);
					new CountDownTimer(1000, 200) {
						
						@Override
						public void onTick(long millisUntilFinished) {
						}
						
						@Override
						public void onFinish() {
							if (addAnimationView != null) {
								addAnimationView.clearAnimation();
								addAnimationView.setVisibility(View.GONE);
							}
							if (mImageAddOrExitCircle != null) {
								mImageAddOrExitCircle.setVisibility(View.VISIBLE);
							}
							
							if (mPDialog != null && mPDialog.isShowing()) {
								mPDialog.dismiss();
							}
							 
						}
					}.start();
				 
			}
		}
	}
		
	}

	/**
	 * A failed list request shows the fail view after one second; a failed follow or add-all shows
	 * a fixed error title in the dialog for one second.
	 */
	@Override
	public void onRequestFailure(int requestAction, String content, Object extra) {
		if (requestAction == 322) {
			new CountDownTimer(1000, 200) {
				
				@Override
				public void onTick(long millisUntilFinished) {
				}
				
				@Override
				public void onFinish() {
					switchToFailView();
				}
			}.start();
		}else if (requestAction == 21) {
			if (mPDialog != null) {
				mPDialog.setTitleText("网络不给力").changeAlertType(1);
				mPDialog.show();
				mPDialog.setCancelable(false);
				new CountDownTimer(1000, 200) {
					@Override
					public void onTick(long millisUntilFinished) {
					}
					
					@Override
					public void onFinish() {
						if (addAnimationView != null) {
							addAnimationView.clearAnimation();
							addAnimationView.setVisibility(View.GONE);
						}
						if (mImageAddOrExitCircle != null) {
							mImageAddOrExitCircle.setVisibility(View.VISIBLE);
						}
						
						if (mPDialog != null && mPDialog.isShowing()) {
							mPDialog.dismiss();
						}
						 
					}
				}.start();
			}
				
		}else if (requestAction == 323) {
			
				 
				// No null check here; initData creates mPDialog in onCreate, before any request is
				// sent.
				mPDialog.setTitleText("网络不给力").changeAlertType(1);
				mPDialog.show();
				mPDialog.setCancelable(false);
				new CountDownTimer(1000, 200) {
					@Override
					public void onTick(long millisUntilFinished) {
					}
					
					@Override
					public void onFinish() {
						if (addAnimationView != null) {
							addAnimationView.clearAnimation();
							addAnimationView.setVisibility(View.GONE);
						}
						if (mImageAddOrExitCircle != null) {
							mImageAddOrExitCircle.setVisibility(View.VISIBLE);
						}
						
						if (mPDialog != null && mPDialog.isShowing()) {
							mPDialog.dismiss();
						}
						 
					}
				}.start();
			 
		}
	}

	/**
	 * Parse failures take the same paths as request failures.
	 */
	@Override
	public void onAnylizeFailure(int requestAction, String content, Object extra) {
		onRequestFailure(requestAction, content, extra);
	}

	/**
	 * Closes a dialog still showing when the activity goes away, e.g. right after add-all success
	 * moves on to MainActivity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPDialog != null && mPDialog.isShowing()) {
			mPDialog.dismiss();
		}
	}

	/**
	 * Binds each board to a row with its icon, name, description and an add button; the add button
	 * starts a follow for that row.
	 */
	private class RegisterAddCircleAdapter extends BaseAdapter{

		private ArrayList<BoardListItem> mBoardListItems = new ArrayList<BoardListItem>();
		private RegisterAddCircleAdapter.ViewHolder holder;
		private LayoutInflater inflater;
		private Context mContext;
		private DisplayImageOptions options;
		
		/**
		 * Row index of the follow being handled; set on tap and set again in follow's callback to
		 * the item's index at reply time, then read by onSuccess for action 21.
		 */
		private int p;
		 

		public int getP() {
			return p;
		}

		public void setP(int p) {
			this.p = p;
		}

		/**
		 * Stores the given list without copying it and initialises the image loader; initData
		 * builds one adapter per activity.
		 */
		public RegisterAddCircleAdapter(Context context,ArrayList<BoardListItem> boardLIsts){
			this.mContext = context;
			mBoardListItems = boardLIsts;
			inflater = LayoutInflater.from(mContext);
			// Memory cache is a 2 MB LRU, the disc cache is 50 MB and at most 100 files, and the
			// LIFO queue loads the most recently requested images first.
			final ImageLoaderConfiguration cfg = new ImageLoaderConfiguration.Builder(mContext.getApplicationContext()).
					denyCacheImageMultipleSizesInMemory().
						memoryCache(new LruMemoryCache( 2* 1024* 1024)).
						memoryCacheSize(2 * 1024 * 1024).
						discCacheSize(50 * 1024 * 1024).
						denyCacheImageMultipleSizesInMemory().
						discCacheFileNameGenerator(new Md5FileNameGenerator()).
						tasksProcessingOrder(QueueProcessingType.LIFO).//后进先出处理序列
						discCacheFileCount(100). //缓存文件的最多个数
						writeDebugLogs(). 
						build();
			
		    imageLoader.init(cfg);
			// The default circle icon shows for an empty URI, on failure and while loading;
			// resetting before load keeps a recycled row from showing its old image, and RGB_565
			// uses two bytes per pixel.
			options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_circle_default)
					.showImageOnFail(R.drawable.icon_circle_default)
					.showStubImage(R.drawable.icon_circle_default)
					.resetViewBeforeLoading(true)
					.cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.cacheInMemory(true)
					.displayer(new FadeInBitmapDisplayer(300))
					.build();
		}
		
		/**
		 * Replaces the reference, not a copy, then asks the list view to redraw.
		 */
		private void refreshData(ArrayList<BoardListItem> boardLIsts){
			this.mBoardListItems = boardLIsts;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return mBoardListItems.size();
		}

		@Override
		public BoardListItem getItem(int position) {
			return mBoardListItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, so ids shift when a row is removed.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh holder is made on each call but is replaced by the tagged one when a row
			// view is recycled.
			holder = new ViewHolder();
			final BoardListItem item = getItem(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_register_add_circle, null);
				holder.image = (RoundAngleImageView)convertView.findViewById(R.id.image);
				holder.title = (TextView)convertView.findViewById(R.id.tv_title);
				holder.content = (TextView)convertView.findViewById(R.id.tv_content);
				holder.imageAddCircle = (ImageView)convertView.findViewById(R.id.image_add_circle);
				holder.addAnimation = (ImageView)convertView.findViewById(R.id.add_animation);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			// Tags record the icon URL, board id and name on the row's views.
			holder.image.setTag(item.mIcon);
			imageLoader.displayImage(item.mIcon, holder.image, options);
			holder.title.setText(item.mName);
			holder.content.setText(item.mReadMe);
			holder.imageAddCircle.setTag(item.mId);
			holder.addAnimation.clearAnimation();
			
			holder.addAnimation.setTag(item.mName);
			final int pos = position;
			 
			// The add animation view is hidden and its animation cleared on each bind, so a
			// recycled row starts in the idle state.
			holder.addAnimation.setVisibility(View.GONE);
			
			// The listener is set again on each bind, so a recycled row acts for its new item; it
			// captures that item and its position.
			holder.imageAddCircle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setP(pos);
					follow(item,pos);
				}
			});
			return convertView;
		}
		class ViewHolder {
			private RoundAngleImageView image;
			private TextView title;
			private TextView content;
			private ImageView imageAddCircle;
			private ImageView addAnimation;
		}
		
	}
	//关注
	public void follow(BoardListItem boardListItem, int poisition) {
		 
		// Sends one follow request for the board, using the login token, with its own callback
		// that maps the reply back to the item's current row before passing it on to this
		// activity's handlers.
		AppModel.BoardFollowOrUnFollow boardFollowOrunFollow =  AppModelBuilder.buildBoardFollowOrUnFollow(String.valueOf(boardListItem.mId) , LorvotraApplication.getInstance().getUserLoginResult().mToken  );
		BaseRequestPacket baseRequestPacket  = new BaseRequestPacket();
		// The reply is handled under action 21 in the callbacks, after the adapter's stored
		// position is set to this item's current row.
		baseRequestPacket.action = 21;
		baseRequestPacket.object = boardFollowOrunFollow;
		final BoardListItem followItem = boardListItem;
		mClientEngine.httpGetRequestEx(baseRequestPacket, new IRequestDataPacketCallback() {
			@Override
			public void onSuccess(int requestAction, ResponseDataPacket dataPacket, Object extra) {
				// The item is looked up again because rows can be removed between tap and reply:
				// tap row 3, then row 1, and if row 1's reply comes first it removes row 1, so the
				// first item is now at index 2. If the item is gone (-1), the reply is dropped,
				// success or error alike.
				int p = mContentData.indexOf(followItem);
				if (p >= 0) {
					mAdapter.setP(p);
					RegisterAddCircle.this.onSuccess(requestAction, dataPacket, extra);
				}
			}

			@Override
			public void onRequestFailure(int requestAction, String content, Object extra) {
				// Failures are passed on without a lookup, since their handling does not use the
				// stored position.
				RegisterAddCircle.this.onRequestFailure(requestAction, content, extra);
			}

			@Override
			public void onAnylizeFailure(int requestAction, String content, Object extra) {
				RegisterAddCircle.this.onAnylizeFailure(requestAction, content, extra);
			}
		});
	}
	
}
