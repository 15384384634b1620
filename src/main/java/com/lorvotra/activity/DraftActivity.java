/*
 * Shows the saved topic drafts newest first, opens a tapped draft in SendTopicActivity, resends a
 * draft through a service and clears all drafts after a confirmation dialog. The list mContentData
 * is shared by the activity, DraftAdapter and DraftReceiver. Whenever one of them replaces or
 * empties it, it passes the list back through refreshData so the ListView redraws. DraftReceiver
 * is registered in initData and unregistered in onDestroy, so the list follows the send success
 * and failure broadcasts only while the activity lives. The title bar's last visibility follows
 * the same rule everywhere: GONE when no drafts remain, VISIBLE otherwise.
 */
package com.lorvotra.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppListItem.TopicsListItem;
import com.lorvotra.util.CalendarUtil;
import com.lorvotra.util.DevicesUtils;
import com.lorvotra.util.ImageLoader;
import com.lorvotra.util.UiUtils;
import com.lorvotra.widget.HGAlertDlg;
import com.lorvotra.widget.HGAlertDlg.HGAlertDlgClickListener;
import com.lorvotra.widget.SquareImageView;
import com.lorvotra.widget.TextViewFixTouchConsume;
import com.lorvotra.widget.TitleBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Acts both as the list's item click handler and as the callback of the clear-drafts dialog.
 */
public class DraftActivity extends BaseActivity implements	OnItemClickListener,
															HGAlertDlgClickListener {
	public final static String TAG = "draft";
	/** The m title bar view. */
	private TitleBarView mTitleBarView;
	/** The m content view. */
	private View mContentView;
	/** The m list view. */
	private ListView mListView;

	private Context mContext;

	/**
	 * Non-null only while a clear-drafts dialog is open, so repeated taps on the right button
	 * never stack a second dialog.
	 */
	private HGAlertDlg dlg;

	/**
	 * Replaced rather than mutated in initData and in the failure branch of the receiver, so each
	 * replacement must be followed by refreshData or the adapter keeps the old list.
	 */
	private List<TopicsListItem> mContentData = new ArrayList<TopicsListItem>();

	private DraftAdapter mAdapter;

	private DraftReceiver mDraftReceiver;

	private boolean isFirst = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draft);
		// findView must run before initData, because initData configures the title bar and list
		// view that it looks up.
		findView();
		initData();
		switchToLoadView();
	}

	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mContentView = findViewById(R.id.content_view);
		mListView = (ListView) findViewById(R.id.listview);
	}

	private void initData() {
		// Must be set before registerReceiver and before the click listeners below use it.
		mContext = this;		
		mDraftReceiver = new DraftReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lorvotra.topic.send.success.Action");
		filter.addAction("com.lorvotra.topic.send.failure.Action");
		// Listens for both send outcomes; the matching unregisterReceiver is in onDestroy.
		mContext.registerReceiver(mDraftReceiver, filter);
		
		// newest drafts first
		mContentData = LorvotraApplication.getDratfs(mContext);
		Collections.reverse(mContentData);
		// The list is empty, so the last visibility argument is GONE; with one or more drafts it
		// is VISIBLE.
		if (mContentData.size() == 0) {
			mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
					View.GONE);
		} else {
			mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
					View.VISIBLE);
		}
		mTitleBarView.setTitleText(R.string.my_draft);
		mTitleBarView.setBtnLeft(R.drawable.icon_back_all, R.string.back);
		mTitleBarView.setBtnRight(R.drawable.del_icon);
		mTitleBarView.setBtnLeftOnclickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
				UiUtils.rightIn(mContext);
			}
		});

		mTitleBarView.setBtnRightOnclickListener(new OnClickListener() {
			public void onClick(View v) {
				// The dialog reports back through onAlertDlgClicked, which resets dlg to null.
				if (dlg == null) {
					dlg = HGAlertDlg.showDlg("是否清空草稿箱?", null, DraftActivity.this,
							DraftActivity.this);
				}
			}
		});
		mAdapter = new DraftAdapter(mContext, mContentData);
		mListView.setAdapter(mAdapter);
		// Notifies the ListView after setAdapter; the list passed is the same one given to the
		// constructor.
		mAdapter.refreshData(mContentData);
		mListView.setOnItemClickListener(this);
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mDraftReceiver);
	}

	private void switchToFailView(boolean isLoadMore) {
		mContentView.setVisibility(View.VISIBLE);
	}

	private void switchToLoadView() {

	}

	private void switchToContentView(boolean isLoadMore) {
		mContentView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// getItemAtPosition returns the adapter's getItem value, which is the TopicsListItem at
		// that row, so the cast holds.
		TopicsListItem item = (TopicsListItem) adapter
				.getItemAtPosition(position);
		Intent intent = new Intent();
		intent.setClass(mContext, SendTopicActivity.class);
		// The draft goes across as a serializable extra under "topic", the same key the receiver
		// reads back.
		intent.putExtra("topic", item);
		intent.setAction("com.lorvotra.dratf.to.sendTopic.Action");
		startActivity(intent);
		UiUtils.LeftIn(mContext);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first press, so holding the key does not call
		// finish repeatedly.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			DraftActivity.this.finish();
			UiUtils.rightIn(mContext);
		}
		// False is returned for every key, including the back press handled above.
		return false;
	}
	
	
	@Override
	public void onAlertDlgClicked(boolean isConfirm) {
		if (isConfirm) {
			// delAllDratf reports success as a boolean. On failure the list and title bar are left
			// unchanged and only an error toast is shown.
			if (LorvotraApplication.delAllDratf(mContext)) {
				mContentData.clear();
				mAdapter.refreshData(mContentData);
				mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
						View.GONE);
				Toast.makeText(this, "草稿已清空", Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
			}
		}
		// Cleared on both confirm and cancel, so the next tap on the right button can open a new
		// dialog.
		dlg = null;
	}
	
	/**
	 * Uses two row layouts, with and without a picture, and binds each draft's board icon, board
	 * name, time and summary.
	 */
	class DraftAdapter extends BaseAdapter {
		private List<TopicsListItem> data = new ArrayList<TopicsListItem>();
		private Context mContext;
		private ImageLoader mImageLoader;
		private final static int NO_IMAGE_TYPE = 0;
		private final static int ONE_IMAGE_TYPE = 1;
		private DisplayImageOptions options;//默认图像options
		private DisplayImageOptions avatarOptions;

		public DraftAdapter(Context context, List<TopicsListItem> data) {
			this.mContext = context;
			this.data = data;
			mImageLoader = new ImageLoader(context);
			// The scale size is the smaller screen side; on a 1080 by 1920 screen it is 1080.
			int size = Math.min(DevicesUtils.getScreenWidth(context), DevicesUtils.getScreenHeight(context));
    		mImageLoader.setScaleParam(size);
    		mImageLoader.setDefaultBitmap(context.getResources().getDrawable(R.drawable.icon_circle_default));
    		mImageLoader.setLoadLocalBitmapQuick(true);
    		
    		options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.icon_circle_default)          // 设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.icon_circle_default)  // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.icon_circle_default)       // 设置图片加载或解码过程中发生错误显示的图片	
			.cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565)        // 设置图片的解码类型
			.build();
    		
    		options = new DisplayImageOptions.Builder()
    		.resetViewBeforeLoading(true)
    		.cacheOnDisc(true)   	
    		.imageScaleType(ImageScaleType.EXACTLY)
    		.bitmapConfig(Bitmap.Config.RGB_565)        // 设置图片的解码类型
    		.displayer(new FadeInBitmapDisplayer(300))
    		.build();
    		
    		avatarOptions = new DisplayImageOptions.Builder()
    		.resetViewBeforeLoading(true)
    		.cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
    		.cacheOnDisc(true)                          // 设置下载的图片是否缓存在SD卡中          		
    		.build();
		}

		/**
		 * Replaces the held reference rather than copying, then tells the ListView to redraw.
		 */
		public void refreshData(List<TopicsListItem> data) {
			this.data = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int pos) {
			return data.get(pos);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			// Returns 0 for an empty mPic and 1 otherwise. Both values stay below
			// getViewTypeCount, so a recycled view always comes from a row of the same layout.
			int type = 0;
			TopicsListItem topicItem = data.get(position);
			if (topicItem.mPic.equals("")) {
				type = NO_IMAGE_TYPE;
			} else {
				type = ONE_IMAGE_TYPE;
			}
			return type;
		}

		@Override
		public int getViewTypeCount() {
			// Must equal the number of distinct values getItemViewType can return.
			return 2;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			return getView(pos, view);
		}
		
		/**
		 * Inflates and caches a ViewHolder only when no recycled view is given. A recycled view
		 * carries the holder for its own type's layout. ivContent is looked up only in the picture
		 * layout.
		 */
		private View getView(final int pos, View convertView) {
			final TopicsListItem item = data.get(pos);

			int type = getItemViewType(pos);
			ViewHolder holder = null;
			if (convertView == null) {
				switch (type) {
				case NO_IMAGE_TYPE:
					holder = new ViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.draft_no_image_listitem, null);
					holder.ivBoardIcon = (ImageView) convertView.findViewById(R.id.iv_board_icon);
					holder.tvCircleName = (TextView) convertView.findViewById(R.id.tv_cricle_name);
					holder.tvPostTime = (TextView) convertView.findViewById(R.id.tv_post_time);
					holder.tvContent = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_content);
					holder.tvSend = (TextView) convertView.findViewById(R.id.tv_send);
					break;
				case ONE_IMAGE_TYPE:
					holder = new ViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.draft_has_image_listitem, null);
					holder.ivBoardIcon = (ImageView) convertView.findViewById(R.id.iv_board_icon);
					holder.tvCircleName = (TextView) convertView.findViewById(R.id.tv_cricle_name);
					holder.tvPostTime = (TextView) convertView.findViewById(R.id.tv_post_time);
					holder.tvContent = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_content);
					holder.ivContent = (ImageView) convertView.findViewById(R.id.iv_content);
					holder.tvSend = (TextView) convertView.findViewById(R.id.tv_send);
					break;
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			switch (type) {
			case NO_IMAGE_TYPE:
				mImageLoader.DisplayImage(
						((AppListItem.BoardListItem) item.mBoardItem).mIcon, holder.ivBoardIcon, false);
				holder.tvPostTime.setText(CalendarUtil
						.getBrowsingHistoryTime(item.mPostTime));
				holder.tvCircleName.setText(((AppListItem.BoardListItem) item.mBoardItem).mName);
				holder.tvContent.setText(item.mSummary);
				// A new listener is set on every bind, so a recycled row sends the draft it now
				// shows, not the one it first showed.
				holder.tvSend.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent mIntent = new Intent();
						mIntent.setAction("com.lorvotra.send.topic.ACTION_PUB_TOPIC");
						// The action-only intent is made explicit before startService; the send
						// result returns through the broadcasts DraftReceiver listens for.
						Intent eintent = new Intent(UiUtils.getExplicitIntent(mContext, mIntent));
						eintent.putExtra("topic", item);
						startService(eintent);
					}
				});				
				break;
			case ONE_IMAGE_TYPE:
				holder.tvPostTime.setText(CalendarUtil
						.getBrowsingHistoryTime(item.mPostTime));				
				holder.tvCircleName.setText(((AppListItem.BoardListItem) item.mBoardItem).mName);
				mImageLoader.DisplayImage(
						((AppListItem.BoardListItem) item.mBoardItem).mIcon, holder.ivBoardIcon, false);
				imageLoader.displayImage("file://" + item.mPic,
						holder.ivContent);
				holder.tvContent.setText(item.mSummary);
				holder.tvSend.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent mIntent = new Intent();
						mIntent.setAction("com.lorvotra.send.topic.ACTION_PUB_TOPIC");
						Intent eintent = new Intent(UiUtils.getExplicitIntent(mContext, mIntent));
						eintent.putExtra("topic", item);
						startService(eintent);
					}
				});
				break;
			}
			return convertView;
		}

		class ViewHolder {
			public ImageView ivBoardIcon;
			public TextView tvCircleName;
			public TextView tvPostTime;
			public TextViewFixTouchConsume tvContent;
			public ImageView ivContent;
			public TextView tvSend;
		}

	}
	
	public class DraftReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Failure reloads the whole list from storage and reverses it, the same steps as
			// initData, then hands the new list to the adapter.
			if ("com.lorvotra.topic.send.failure.Action".equals(action)) {
				mContentData = LorvotraApplication.getDratfs(mContext);
				Collections.reverse(mContentData);
				mAdapter.refreshData(mContentData);
			}
			
			// Success removes every draft equal to the sent topic, updates the delete button's
			// visibility and redraws the list.
			if ("com.lorvotra.topic.send.success.Action".equals(action)) {
				TopicsListItem res = (TopicsListItem) intent
						.getSerializableExtra("topic");
				// Removing through the iterator lets entries be dropped while the list is being
				// walked. Matching uses TopicsListItem.equals against the deserialized extra.
				Iterator<TopicsListItem> stuIter = mContentData.iterator();
				while (stuIter.hasNext()) {
					TopicsListItem topic = stuIter.next();
					if (topic.equals(res)) {
						stuIter.remove();
					}
				}
				if (mContentData.size() == 0) {
					mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
							View.GONE);
				} else {
					mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE,
							View.VISIBLE);
				}
				mAdapter.refreshData(mContentData);
			}
		}
	}

	/**
	 * Shows a list of image paths as square cells; no cell responds to taps.
	 */
	public class SendImageAdapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<String> dataList;

		private DisplayMetrics dm;

		public SendImageAdapter(Context context, ArrayList<String> dataList) {
			this.mContext = context;
			this.dataList = dataList;
			// Screen metrics are read once here for dipToPx. The context must be an Activity,
			// because of the cast to reach the window manager.
			dm = new DisplayMetrics();
			((Activity) mContext).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
		}

		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int pos) {
			return dataList.get(pos);
		}

		@Override
		public boolean isEnabled(int position) {
			// Returning false disables click and selection on every cell.
			return false;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				// A new square view fills its cell and stretches the image with FIT_XY. Recycled
				// cells are reused as they are, only their image changes.
				imageView = new SquareImageView(mContext);
				imageView.setLayoutParams(new AbsListView.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				imageView.setAdjustViewBounds(true);
				imageView.setScaleType(ScaleType.FIT_XY);
			} else {
				imageView = (ImageView) convertView;
			}
			String path = dataList.get(position);
			imageLoader.displayImage(path, imageView);
			return imageView;
		}

		public int dipToPx(int dip) {
			// Adding 0.5 before the int cast rounds to nearest: at density 1.5, 3 dip gives 4.5 +
			// 0.5 = 5 px; at density 2.0, 10 dip gives 20.5, truncated to 20.
			return (int) (dip * dm.density + 0.5f);
		}

	}
}
