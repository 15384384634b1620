/*
 * Shows a course's detail page as a two-row list. The first row is a title with play and support
 * counts and a support toggle; the second is an expandable introduction. The course comes from the
 * activity intent's "course" extra and is placed twice in the adapter's data, once per row.
 * Support taps change the shared item and the row at once, then send a request through
 * ClientEngine with this fragment as callback. Only a successful action 288 reply is broadcast,
 * carrying the updated course.
 */
package com.lorvotra.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppListItem.CourseListItem;
import com.lorvotra.model.AppModel.CancelSupported;
import com.lorvotra.model.AppModel.VideoSupport;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.util.Log;
import com.lorvotra.widget.ExpandableTextView;

import java.util.ArrayList;

public class VideoPlayDetailFragment extends BaseFragment implements IRequestDataPacketCallback{

	private static final String TAG = "VideoPlayDetailFragment";

	private Handler mHandler = new Handler();
	private View mBaseView;

	private ListView mListView;

	private VideoDetailAdapter mAdapter;

	private CourseListItem mCourseListItem;
	private ClientEngine mClientEngine;
	
	private Context mContext;

	/**
	 * Two references to the same CourseListItem, so changes made through either row or through
	 * mCourseListItem are seen by both.
	 */
	private ArrayList<CourseListItem> mCourseData;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mBaseView = inflater.inflate(R.layout.fragment_video_play_detail, null);

		Intent intent = getActivity().getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mCourseListItem = (CourseListItem) intent.getSerializableExtra("course");
		}
		
		findView();
		initData();
		return mBaseView;
	}

	private void findView() {
		mListView = (ListView) mBaseView.findViewById(R.id.listview);
	}

	/**
	 * Adds the one course twice: position 0 becomes the title row and position 1 the introduction,
	 * matching getItemViewType.
	 */
	private void initCourseData() {
		mCourseData.add(mCourseListItem);
		mCourseData.add(mCourseListItem);
	}
	private void initData() {
		mContext = getActivity();
		mClientEngine = ClientEngine.getInstance(mContext);
		mCourseData = new ArrayList<AppListItem.CourseListItem>();
		initCourseData();
		mAdapter = new VideoDetailAdapter(mContext,mCourseData);
		mListView.setAdapter(mAdapter);
	}

	private class VideoDetailAdapter extends BaseAdapter {
		
		private static final int TITLE_TYPE = 0;
		private static final int COURSE_INTRODUCE_TYPE = 1;
		private ViewHolder holder;
		private LayoutInflater inflater;
		private Context context;
		private ArrayList<CourseListItem> datas;

		public VideoDetailAdapter(Context context,ArrayList<CourseListItem> datas) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.datas = datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public CourseListItem getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * The row kind is chosen by position, not by data; any position past 1 falls back to
		 * TITLE_TYPE.
		 */
		@Override
		public int getItemViewType(int position) {
			int type = 0;
			switch (position) {
			case 0:
				type = TITLE_TYPE;
				break;
			case 1:
				type = COURSE_INTRODUCE_TYPE;
				break;
			
			default:
				break;
			}
			return type;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The new holder is filled only when a view is inflated; a recycled view's tagged
			// holder replaces it.
			holder = new ViewHolder();
			CourseListItem topicListItem = datas.get(position);
			int type = getItemViewType(position);
			Log.e(TAG, type+"-----"+position);
			if (convertView == null) {
				switch (type) {
				case 0:
					convertView = inflater.inflate(R.layout.video_detail_title_list_item, null);
					holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
					holder.videoPalyCont = (TextView) convertView.findViewById(R.id.video_paly_cont);
					holder.support =  convertView.findViewById(R.id.support);
					holder.imageSupport = (ImageView) convertView.findViewById(R.id.image_support);
					holder.tvSupport = (TextView) convertView.findViewById(R.id.tv_support);
					// Fake bold is set on the paint once, at inflation, and recycled title rows
					// keep it.
					TextPaint titltTp = holder.tvTitle.getPaint();
					titltTp.setFakeBoldText(true);
					break;
				case 1:
					convertView = inflater.inflate(R.layout.video_detail_course_introduce_item, null);
					holder.line = convertView.findViewById(R.id.line);
					holder.tvCourseTitle = (TextView) convertView.findViewById(R.id.tv_course_title);
					TextPaint courseTitltTp = holder.tvCourseTitle.getPaint();
					courseTitltTp.setFakeBoldText(true);
					holder.expandableText = (TextView) convertView.findViewById(R.id.expandable_text);
					holder.tvExpandable = (ExpandableTextView) convertView.findViewById(R.id.tv_contents);
					holder.imageExpandBut = (ImageView) convertView.findViewById(R.id.image_course_expand);
					holder.contentsShow = (LinearLayout) convertView.findViewById(R.id.contents_show);
					break;
				default:
					break;
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			switch (type) {
			case 0:
				holder.tvTitle.setText(topicListItem.mTitle);
				holder.videoPalyCont.setText("播放："+String.valueOf(topicListItem.mPlayCont));
				holder.tvSupport.setText(String.valueOf(topicListItem.mSupportCont));
				// mSupported 0 means not yet supported, so the row gets AgreeClick; any other
				// value gets CandelSupportClick. Each rebind installs a new listener, so after a
				// click and notifyDataSetChanged the toggle switches to the other handler.
				if(topicListItem.mSupported==0){
					holder.tvSupport.setTextColor(getResources().getColor(R.color.video_classroom_tv_support));
					holder.imageSupport.setImageResource(R.drawable.icon_support);
					holder.support.setEnabled(true);
					holder.support.setOnClickListener(new AgreeClick(holder.imageSupport,holder.tvSupport));
				}else{
					holder.tvSupport.setTextColor(getResources().getColor(R.color.theme_color));
					holder.imageSupport.setImageResource(R.drawable.icon_support_ed);
					holder.support.setEnabled(true);
					holder.support.setOnClickListener(new CandelSupportClick(holder.imageSupport,holder.tvSupport,position));
				}
				break;
			case COURSE_INTRODUCE_TYPE:
				// A null or empty introduction hides every view in the row. Otherwise the text
				// goes to ExpandableTextView together with the container and button it toggles.
				if(topicListItem.mContents==null||"".equals(topicListItem.mContents)){
					holder.line.setVisibility(View.GONE);
					holder.tvCourseTitle.setVisibility(View.GONE);
					holder.expandableText.setVisibility(View.GONE);
					holder.tvExpandable.setVisibility(View.GONE);
					holder.imageExpandBut.setVisibility(View.GONE);
					holder.contentsShow.setVisibility(View.GONE);
				}else{
					holder.line.setVisibility(View.GONE);
					holder.tvCourseTitle.setVisibility(View.VISIBLE);
					holder.expandableText.setVisibility(View.VISIBLE);
					holder.tvExpandable.setVisibility(View.VISIBLE);
					holder.imageExpandBut.setVisibility(View.VISIBLE);
					holder.contentsShow.setVisibility(View.VISIBLE);
					SpannableString spanText = new SpannableString(topicListItem.mContents);
					holder.tvExpandable.setText(holder.contentsShow, holder.imageExpandBut, spanText);
				}
				break;

			default:
				break;
			}
			return convertView;
		}
		
		private class ViewHolder {
			private TextView tvTitle;
			private TextView videoPalyCont;
			private View support;
			private ImageView imageSupport;
			private TextView tvSupport;
			
			
			private View line;
			private TextView tvCourseTitle;
			private TextView expandableText;
			private ExpandableTextView tvExpandable;
			private ImageView imageExpandBut;
			private LinearLayout contentsShow;
		}
	}
	
	/**
	 * Marks mCourseListItem as supported before any reply arrives: it raises the count, swaps the
	 * icon with a scale animation, and then sends request action 288. The no-argument constructor
	 * leaves both views null, so onClick needs the two-argument one.
	 */
	class AgreeClick implements OnClickListener {
		private ImageView ivSupport;
		private TextView tvSupportCnt;
		
		public AgreeClick() {
		}
		
		public AgreeClick(ImageView ivSupport, TextView tvSupportCnt) {
			this.ivSupport = ivSupport;
			this.tvSupportCnt = tvSupportCnt;
		}
		
		@Override
		public void onClick(View v) {
			mCourseListItem.mSupportCont++;
			mCourseListItem.mSupported = 1;
			ivSupport.setImageResource(R.drawable.icon_support_ed);
			Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.support_scale_anim_with_bg);
			ivSupport.startAnimation(mAnimation);
			tvSupportCnt.setText(String.valueOf(mCourseListItem.mSupportCont));
			tvSupportCnt.setTextColor(getResources().getColor(R.color.theme_color));
			mAdapter.notifyDataSetChanged();
			
			// The request carries the current login token and the course id. onSuccess and
			// onRequestFailure handle its reply under action 288.
			VideoSupport object = AppModelBuilder.buildVideoSupport(LorvotraApplication
					.getInstance().getUserLoginResult().mToken,mCourseListItem.mId,0);
			object.mIsSupportVideo = true;
			BaseRequestPacket packet = new BaseRequestPacket();
			packet.action = 288;
			packet.object = object;
			mClientEngine.httpGetRequestEx(packet,VideoPlayDetailFragment.this);
		}
	}
	/**
	 * Undoes a support on the item at the given adapter position. getView passes 0, which is the
	 * same object as mCourseListItem. The count never goes below 0: 1 becomes 0 and 0 stays 0. It
	 * then clears mSupported and sends action 327.
	 */
	class CandelSupportClick implements OnClickListener {
		private ImageView ivSupport;
		private TextView tvSupportCnt;
		private int position;
		
		
		public CandelSupportClick() {
		}
		
		public CandelSupportClick(ImageView ivSupport, TextView tvSupportCnt,int position) {
			this.ivSupport = ivSupport;
			this.tvSupportCnt = tvSupportCnt;
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			CourseListItem item = mAdapter.getItem(position);
			ivSupport.setImageResource(R.drawable.icon_support);
			if (item.mSupportCont >= 1) 
				item.mSupportCont--;
			item.mSupported = 0;
			tvSupportCnt.setText(String.valueOf(item.mSupportCont));
			tvSupportCnt.setTextColor(getResources().getColor(R.color.video_classroom_tv_support));
			ivSupport.setImageResource(R.drawable.icon_video_classroom_support);
			mAdapter.notifyDataSetChanged();
			
			// The id and type are sent as strings. Neither onSuccess nor onRequestFailure branches
			// on action 327, so the local change stands whatever the reply.
			CancelSupported object = AppModelBuilder.buildCancelSupported(LorvotraApplication.getInstance()
					.getUserLoginResult().mToken,String.valueOf(item.mId),String.valueOf(item.mType));
			BaseRequestPacket packet = new BaseRequestPacket();
			packet.action = 327;
			packet.object = object;
			mClientEngine.httpGetRequestEx(packet,VideoPlayDetailFragment.this);
		}
	}

	/**
	 * For action 288 with errCode 0, this broadcasts the updated mCourseListItem under "topic"
	 * with the course-detail support action so listeners can refresh. Any other errCode is only
	 * logged.
	 */
	public void onSuccess(int requestAction, ResponseDataPacket dataPacket, Object extra) {
		if(requestAction==288){
			if (dataPacket.errCode == 0) {
				Log.e(TAG, "点赞成功");
				Intent intent = new Intent();
				intent.putExtra("topic", mCourseListItem);
				intent.setAction("com.lorvotra.course.detail.support.sucess.action");
				mContext.sendBroadcast(intent);
			}else{
				Log.e(TAG, "点赞失败");
			}
		}
	}

	@Override
	public void onAnylizeFailure(int requestAction, String content, Object extra) {

	}

	@Override
	public void onRequestFailure(int requestAction, String content, Object extra) {
		// A failed support request shows a short toast ("网络不给力", poor network). The count and icon
		// already changed in AgreeClick stay as they are.
		if(requestAction==288){
			Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT).show();
		}
	}
}
