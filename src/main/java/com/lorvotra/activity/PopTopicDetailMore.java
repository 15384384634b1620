/*
 * Shows a sliding popup of actions for one topic and returns the user's choice to the screen that
 * opened it. The topic arrives as the serializable extra "topic_result". onCreate picks a layout
 * from the topic's board id and admin flag, findView binds and colours the rows for that layout,
 * and show() slides the panel in. A tap in onClick either sets a result intent carrying one of the
 * POP_* codes under POP_TAG, or, for an admin deleting someone else's topic, starts
 * TopicDelectActivity. Every tap then ends in hind(), which animates the panel out and finishes
 * the activity. Night mode is read from, and toggled on, the application singleton.
 */
package com.lorvotra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.model.AppModel;
import com.lorvotra.util.AnimationUtil;
import com.lorvotra.util.UmengAgent;

/**
 * 话题详情更多（设置置顶，精华，收藏的等一系列的pop）
 */
public class PopTopicDetailMore extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Extra key in the result intent; its int value is one of the action codes below, so the
	 * caller can tell which row was tapped.
	 */
	public static final String POP_TAG = "popTag";

	public static final int POP_REQUEST_CODE = 10;

	public static final int POP_SET_TOP = 11;

	/**
	 * The delete row returns either this code or POP_REPORT, depending on whether the current user
	 * wrote the topic.
	 */
	public static final int POP_DELECT = 12;
	
	public static final int POP_REPORT = 13;

	public static final int POP_SET_BEST = 14;

	public static final int POP_ADD_BLACKLIST = 15;

	public static final int POP_DET_BLACKLIST = 16;

	public static final int POP_COLLECT = 17;

	public static final int POP_SET_NIGHT = 18;

	/**
	 * The panel that slides in and out; show() and hind() animate it, so findView must assign it
	 * before either runs.
	 */
	private View mPopContent;
	
	private TextView mTvSetTop;

	private TextView mTvDelect;
	
	private TextView mTvIsBest;
	
	private TextView mTvAddBlackList;
	
	private TextView mTvNight;
	
	private TextView mTvCollect;

	private ImageView mImageSetBlackList;
	
	private ImageView mImageTop;
	
	private ImageView mImageDelect;
	
	private ImageView mImageSetBest;
	
	private ImageView mImageSetNight;
	
	private ImageView mImageCollect;
	
	/**
	 * Created on the main thread, so the delayed finish in hind() also runs on the main thread.
	 */
	private Handler mHandle = new Handler();
	
	/**
	 * Read once in onCreate; when the extra is missing, no layout is inflated and no view is
	 * bound.
	 */
	private AppModel.TopicResult mTopicResult;

	private View mDelect;
	
	private View mSetBest;
	
	private View mSetTop;
	
	private View mAddBlackList;
	
	private View mSetNight;
	
	private View mCollect;
	
	/**
	 * Area around the panel; its id matches no case in onClick, so a tap there only closes the
	 * popup without setting a result.
	 */
	private View mDismiss;
	
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mTopicResult = (AppModel.TopicResult) intent
				.getSerializableExtra("topic_result");
		if (mTopicResult != null) {
			// Board id 0 uses the day layout. findView makes the same check and then skips the
			// admin and non-admin lookups, so mAdmin is only read for nonzero boards.
			if (mTopicResult.mBoardId == 0) {
				setContentView(R.layout.day_topic_more_layout);
			} else {
				if (mTopicResult.mAdmin.mIsAdmin==0) {
					setContentView(R.layout.topic_detail_more_pop_admin_un);
				} else {
					setContentView(R.layout.topic_detail_more_pop_admin);
				}

			}
			mContext = this;
			// Needs a non-null login result. The answer decides whether a non-admin sees delete or
			// report, and whether an admin deletes directly or through TopicDelectActivity.
			isSelf = (mTopicResult.mAuthor.mId == LorvotraApplication.getInstance().getUserLoginResult().mUid);
			intent.getBooleanExtra("isFromTopicPost", false);
			// Views must be bound before show(), because show() animates mPopContent.
			findView();
			show();
		}
	}
	
	private boolean isSelf;
	
	/**
	 * Binds the collect and night rows present in every layout, then the layout-specific rows.
	 * Each toggle row shows red text and an active icon when its state is on, and grey or
	 * night-content colours when it is off.
	 */
	private void findView() {
		mPopContent = findViewById(R.id.pop_content);
		if (LorvotraApplication.getInstance().isNightMode) {
			mPopContent
					.setBackgroundResource(R.color.night_mode_pop_bg);
		} else {
			mPopContent.setBackgroundResource(R.color.whites);
		}
		mImageCollect = (ImageView) findViewById(R.id.image_collect);
		mTvCollect = (TextView) findViewById(R.id.text_collect);
		mCollect = findViewById(R.id.popupwindow_collect);
		mCollect.setOnClickListener(this);
		if (LorvotraApplication.getInstance().isNightMode) {
			// Only the value 1 counts as collected; any other value shows the plain collect label.
			if (mTopicResult.mFaved==1) {
				mImageCollect.setImageResource(R.drawable.night_topic_pop_collect);
				mTvCollect.setTextColor(getResources().getColor(R.color.night_mode_red_text));
				mTvCollect.setText("已收藏");
			} else {
				mImageCollect.setImageResource(R.drawable.topic_pop_collect_un);
				mTvCollect.setTextColor(getResources().getColor(R.color.night_mode_content_text));
				mTvCollect.setText("收藏");
			}
		} else {
			if (mTopicResult.mFaved==1) {
				mImageCollect.setImageResource(R.drawable.topic_pop_collect);
				mTvCollect.setTextColor(getResources().getColor(R.color.red_tv));
				mTvCollect.setText("已收藏");
			} else {
				mImageCollect.setImageResource(R.drawable.topic_pop_collect_un);
				mTvCollect.setTextColor(getResources().getColor(R.color.common_grays));
				mTvCollect.setText("收藏");
			}
		}
		mImageSetNight = (ImageView) findViewById(R.id.image_set_night);
		mTvNight = (TextView) findViewById(R.id.text_set_night);
		mSetNight = findViewById(R.id.popupwindow_set_night);
		mSetNight.setOnClickListener(this);
		// The label stays the same; only the colour and icon show whether night mode is currently
		// on.
		if (LorvotraApplication.getInstance().isNightMode ) {
			mImageSetNight.setImageResource(R.drawable.night_topic_pop_night);
			mTvNight.setText("夜间模式");
			mTvNight.setTextColor(getResources().getColor(R.color.night_mode_red_text));
		} else {
			mImageSetNight.setImageResource(R.drawable.topic_pop_night_un);
			mTvNight.setText("夜间模式");
			mTvNight.setTextColor(getResources().getColor(R.color.common_grays));
		}
		mDismiss = findViewById(R.id.ll_pop_content);
		mDismiss.setOnClickListener(this);
		
		// Same test as in onCreate, so the ids looked up afterwards exist in the layout that was
		// inflated.
		if (mTopicResult.mBoardId!=0) {
			if (mTopicResult.mAdmin.mIsAdmin==0) {
				findUnAdminView();
			} else {
				findAdminView();
			}
		}
	}
	
	/**
	 * Admin rows: pin, delete, best and blacklist. The delete row always reads 删帖 here, because an
	 * admin may delete any topic.
	 */
	private void findAdminView() {
		mImageTop = (ImageView) findViewById(R.id.image_set_top);
		mSetTop = findViewById(R.id.popupwindow_set_top);
		mSetTop.setOnClickListener(this);
		mTvSetTop = (TextView) findViewById(R.id.text_set_top);
		if (LorvotraApplication.getInstance().isNightMode) {
			// A mTopMode of 0 means the topic is not pinned; any nonzero value offers 取消置顶
			// instead.
			if (mTopicResult.mTopMode == 0) {
				mImageTop.setImageResource(R.drawable.topic_pop_top_un);
				mTvSetTop.setTextColor(getResources().getColor(
						R.color.night_mode_content_text));
				mTvSetTop.setText("置顶");
			} else {
				mImageTop.setImageResource(R.drawable.night_topic_pop_top);
				mTvSetTop.setTextColor(getResources().getColor(R.color.night_mode_red_text));
				mTvSetTop.setText(" 取消置顶");
			}
		} else {
			if (mTopicResult.mTopMode == 0) {
				mImageTop.setImageResource(R.drawable.topic_pop_top_un);
				mTvSetTop.setTextColor(getResources().getColor(R.color.common_grays));
				mTvSetTop.setText("置顶");
			} else {
				mImageTop.setImageResource(R.drawable.topic_pop_top);
				mTvSetTop.setTextColor(getResources().getColor(R.color.red_tv));
				mTvSetTop.setText(" 取消置顶");
			}
		}
		
		mTvDelect = (TextView) findViewById(R.id.text_delect);
		mImageDelect = (ImageView) findViewById(R.id.image_delect);
		mDelect = findViewById(R.id.popupwindow_delect);
		mDelect.setOnClickListener(this);
		if (LorvotraApplication.getInstance().isNightMode) {
			mTvDelect.setTextColor(getResources().getColor(R.color.night_pop_text_selector));
			mImageDelect.setImageResource(R.drawable.night_topic_pop_delect_select);
			mTvDelect.setText("删帖");
		} else {
			mTvDelect.setTextColor(getResources().getColor(R.color.send_popup_window_select));
			mImageDelect.setImageResource(R.drawable.topic_pop_delect_select);
			mTvDelect.setText("删帖");
		}
		
		mImageSetBest = (ImageView) findViewById(R.id.image_set_best);
		mSetBest = findViewById(R.id.popupwindow_set_best);
		mSetBest.setOnClickListener(this);
		mTvIsBest = (TextView) findViewById(R.id.text_set_best);
		if (LorvotraApplication.getInstance().isNightMode) {
			// mIsBest of 0 offers 设为干货; any other value offers 取消干货.
			if (mTopicResult.mIsBest == 0) {
				mImageSetBest.setImageResource(R.drawable.topic_pop_best_un);
				mTvIsBest.setTextColor(getResources().getColor(
						R.color.night_mode_content_text));
				mTvIsBest.setText("设为干货");
			} else {
				mImageSetBest.setImageResource(R.drawable.night_topic_pop_best);
				mTvIsBest.setTextColor(getResources().getColor(R.color.night_mode_red_text));
				mTvIsBest.setText("取消干货");
			}
		} else {
			if (mTopicResult.mIsBest == 0) {
				mImageSetBest.setImageResource(R.drawable.topic_pop_best_un);
				mTvIsBest.setTextColor(getResources().getColor(R.color.common_grays));
				mTvIsBest.setText("设为干货");
			} else {
				mImageSetBest.setImageResource(R.drawable.topic_pop_best);
				mTvIsBest.setTextColor(getResources().getColor(R.color.red_tv));
				mTvIsBest.setText("取消干货");
			}
		}
		
		mImageSetBlackList =  (ImageView) findViewById(R.id.image_add_blacklist);
		mTvAddBlackList = (TextView) findViewById(R.id.text_add_blacklist);
		if (LorvotraApplication.getInstance().isNightMode) {
			// onClick reads the same field, so the label shown here matches the code returned: 0
			// gives POP_ADD_BLACKLIST, anything else gives POP_DET_BLACKLIST.
			if (mTopicResult.mInBlacklist == 0) {
				mImageSetBlackList.setImageResource(R.drawable.topic_pop_blacklist_un);
				mTvAddBlackList
						.setTextColor(getResources().getColor(
								R.color.night_mode_content_text));
				mTvAddBlackList.setText("添加黑名单");
			} else {
				mImageSetBlackList.setImageResource(R.drawable.night_topic_pop_blacklist);
				mTvAddBlackList.setTextColor(getResources().getColor(R.color.night_mode_red_text));
				mTvAddBlackList.setText("移除黑名单");
			}
		} else {
			if (mTopicResult.mInBlacklist == 0) {
				mImageSetBlackList.setImageResource(R.drawable.topic_pop_blacklist_un);
				mTvAddBlackList
						.setTextColor(getResources().getColor(
								R.color.common_grays));
				mTvAddBlackList.setText("添加黑名单");
			} else {
				mImageSetBlackList.setImageResource(R.drawable.topic_pop_blacklist);
				mTvAddBlackList.setTextColor(getResources().getColor(R.color.red_tv));
				mTvAddBlackList.setText("移除黑名单");
			}
		}
		mAddBlackList = findViewById(R.id.popupwindow_add_blacklist);
		mAddBlackList.setOnClickListener(this);
	}
	
	/**
	 * Non-admins get only the delete row. It reads 删帖 on their own topic and 举报 on others',
	 * matching the isSelf branch in onClick.
	 */
	private void findUnAdminView() {
		mTvDelect = (TextView) findViewById(R.id.text_delect);
		mImageDelect = (ImageView) findViewById(R.id.image_delect);
		mDelect = findViewById(R.id.popupwindow_delect);
		mDelect.setOnClickListener(this);
		if (LorvotraApplication.getInstance().isNightMode) {
			mTvDelect.setTextColor(getResources().getColor(R.color.night_pop_text_selector));
			if (isSelf) {
				mImageDelect.setImageResource(R.drawable.night_topic_pop_delect_select);
				mTvDelect.setText("删帖");
			} else {
				mImageDelect.setImageResource(R.drawable.night_topic_pop_report_selector);
				mTvDelect.setText("举报");
			}
		} else {
			mTvDelect.setTextColor(getResources().getColor(R.color.send_popup_window_select));
			if (isSelf) {
				mImageDelect.setImageResource(R.drawable.topic_pop_delect_select);
				mTvDelect.setText("删帖");
			} else {
				mImageDelect.setImageResource(R.drawable.topic_pop_report_selector);
				mTvDelect.setText("举报");
			}
		}
	}

	/**
	 * Each path reaches hind(), so every tap closes the popup. Only action rows call setResult;
	 * the others leave the activity's default result, RESULT_CANCELED.
	 */
	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent();
		switch (arg0.getId()) {
		case R.id.popupwindow_collect:
			UmengAgent.onEvent(mContext, "article_do_fav");
			intent.putExtra(PopTopicDetailMore.POP_TAG, POP_COLLECT);
			setResult(RESULT_OK, intent);
			break;
		case R.id.popupwindow_set_night:
			// 话题详情夜间模式
			UmengAgent.onEvent(mContext, "topic_detail_set_night");
			// Flips the app-wide flag before returning, so the caller already sees the new mode
			// when it handles POP_SET_NIGHT. The popup is not recoloured because it is closing.
			boolean isNightMode = LorvotraApplication.getInstance().isNightMode;
			LorvotraApplication.getInstance().isNightMode = isNightMode ? false : true;
			intent.putExtra(PopTopicDetailMore.POP_TAG, POP_SET_NIGHT);
			setResult(RESULT_OK, intent);
			break;
		case R.id.popupwindow_set_top:
			intent.putExtra(PopTopicDetailMore.POP_TAG, POP_SET_TOP);
			setResult(RESULT_OK, intent);
			break;
		case R.id.popupwindow_set_best:
			intent.putExtra(PopTopicDetailMore.POP_TAG, POP_SET_BEST);
			setResult(RESULT_OK, intent);
			break;
		case R.id.popupwindow_delect:
			// A null mAdmin is treated like a non-admin: delete your own topic, report anyone
			// else's.
			if (mTopicResult.mAdmin!=null) {
				if (mTopicResult.mAdmin.mIsAdmin == 0) {
					if (isSelf) {
						intent.putExtra(PopTopicDetailMore.POP_TAG,
								PopTopicDetailMore.POP_DELECT);
					} else {
						intent.putExtra(PopTopicDetailMore.POP_TAG, POP_REPORT);
					}
					setResult(RESULT_OK, intent);
				} else {
					// An admin on their own topic returns POP_DELECT, like any author. For someone
					// else's topic, TopicDelectActivity is opened directly and no result is set.
					if (isSelf) {
						intent.putExtra(PopTopicDetailMore.POP_TAG,
								PopTopicDetailMore.POP_DELECT);
						setResult(RESULT_OK, intent);
					} else {
						// 打开删帖页面对话题进行删帖操作
						intent.setClass(mContext, TopicDelectActivity.class);
						intent.setAction("com.lorvotra.topic.detail.to.delect.topic.action");
						intent.putExtra("topic", mTopicResult);
						intent.putExtra("postid", 0);
						startActivity(intent);
					}
				}
			} else {
				if (isSelf) {
					intent.putExtra(PopTopicDetailMore.POP_TAG,
							PopTopicDetailMore.POP_DELECT);
				} else {
					intent.putExtra(PopTopicDetailMore.POP_TAG, POP_REPORT);
				}
				setResult(RESULT_OK, intent);
			}
			break;
		case R.id.popupwindow_add_blacklist:
			// For example, mInBlacklist == 0 returns 15 (add); mInBlacklist == 1 returns 16
			// (remove).
			if (mTopicResult.mInBlacklist==0) {
				intent.putExtra(PopTopicDetailMore.POP_TAG,
						PopTopicDetailMore.POP_ADD_BLACKLIST);
			} else {
				intent.putExtra(PopTopicDetailMore.POP_TAG,
						PopTopicDetailMore.POP_DET_BLACKLIST);
			}
			setResult(RESULT_OK, intent);
			break;
		default:
			break;
		}
		hind();
	}
	
	/**
	 * Starts the exit animation but marks the panel GONE at once. The activity finishes 200 ms
	 * later, so calling this twice posts two finish runnables.
	 */
	private void hind() {
		new AnimationUtil(getApplicationContext(),
				R.anim.detail_translate_gone).setLinearInterpolator()
				.startAnimation(mPopContent);
		mPopContent.setVisibility(View.GONE);
		mHandle.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				finish();			
			}
		}, 200);
		
	}
	
	/**
	 * Called once from onCreate, after findView, to slide the panel in.
	 */
	private void show() {
		new AnimationUtil(getApplicationContext(),
				R.anim.detail_translate_show).setLinearInterpolator()
				.startAnimation(mPopContent);
		mPopContent.setVisibility(View.VISIBLE);
	}

}
