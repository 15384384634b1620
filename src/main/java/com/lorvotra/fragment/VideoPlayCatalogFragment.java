/*
 * Shows a video course's chapters as a list with a trailing summary row, and turns taps into
 * playback requests on the hosting activity. onCreateView reads the serialized "course" item from
 * the activity's intent. initData then copies its chapters, totals their durations into the
 * summary row and binds the adapter. Taps on this list, and on the activity's video_more_listview,
 * go to IVideoPlayCatalog.playVideo and then move the adapter's highlighted row. The adapter draws
 * no row as playing until the first selection is made.
 */
package com.lorvotra.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvotra.R;
import com.lorvotra.activity.VideoPlayActivity;
import com.lorvotra.model.AppListItem.Chapter;
import com.lorvotra.model.AppListItem.CourseListItem;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.util.Log;

import java.util.ArrayList;

public class VideoPlayCatalogFragment extends BaseFragment implements
		OnItemClickListener {

	public static final String VIDEO_PLAY_ID = "video_play_id";
	public static final String VIDEO_PLAY_CHECKED = "video_play_checked";

	private static final String TAG = "VideoPlayCatalogFragment";

	/**
	 * Callback the host activity must provide. onAttach casts the activity to VideoPlayActivity
	 * and then to this interface, and rethrows a ClassCastException if either cast fails.
	 */
	public interface IVideoPlayCatalog {
		public void playVideo(Chapter chapter);
	}
	private Context mContext;
	private View mBaseView;

	private ListView mListView;

	private VideoCatalogAdapter mAdapter;
	
	private IVideoPlayCatalog mIVideoPlayCalalog;

	private CourseListItem mCourseListItem;
	private ClientEngine mClientEngine;
	
	/**
	 * Holds the chapters with the summary row last. initData replaces it and hands the same list
	 * to the adapter, so its indices are the list positions.
	 */
	public ArrayList<Chapter> mChapterData = new ArrayList<Chapter>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mIVideoPlayCalalog = (IVideoPlayCatalog) ((VideoPlayActivity) activity);
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mBaseView = inflater.inflate(R.layout.fragment_video_play_catalog, null);
		mContext = getActivity();

		Intent intent = getActivity().getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// The course arrives as a Serializable under the "course" key, and initData reads its
			// chapters.
			mCourseListItem = (CourseListItem) intent.getSerializableExtra("course");
		}

		findView();
		initData();
		return mBaseView;
	}

	private void findView() {
		mListView = (ListView) mBaseView.findViewById(R.id.listview);
	}


	private void initData() {
		
		mClientEngine = ClientEngine.getInstance(mContext);
		
		// This is a copy of the course item's list, so the summary row added below stays out of
		// mCourseListItem.mChapters.
		mChapterData = new ArrayList<Chapter>(mCourseListItem.mChapters);
	
		// Each mDuration is split as hours:minutes:seconds, so it needs three numeric fields. For
		// example, "00:12:30" gives 0*3600 + 12*60 + 30 = 750 seconds. Fewer fields or non-digits
		// make the array index or parseInt throw.
		double durationSum = 0;
		for(int i=0;i<mChapterData.size();i++){
			String mDuration = mChapterData.get(i).mDuration;
			String[] arrs = mDuration.split(":");
		    int second = Integer.parseInt(arrs[0]) * 60 * 60 + Integer.parseInt(arrs[1]) * 60 +Integer.parseInt(arrs[2]);
			durationSum = durationSum + second;
			com.lorvotra.util.Log.e(TAG, String.valueOf(durationSum)+"---");
		}
		// The summary row has type 1, which picks the bottom layout and makes taps on it ignored.
		// Its title reads "共N节课 M分钟" (N lessons, M minutes in total). N is taken before this row
		// is added, and M is the rounded seconds total, e.g. 750 + 1830 = 2580 s gives 43.
		Chapter chapter = new Chapter();
		chapter.mTitle = "共"+mChapterData.size()+"节课   "+Math.round(durationSum/60)+"分钟";
		chapter.type = 1;
		mChapterData.add(chapter);
		
		mAdapter = new VideoCatalogAdapter(mContext,mChapterData);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		// Looked up in the activity's layout rather than this fragment's view, so the activity
		// must already hold it. A tap there highlights the same position here, which relies on
		// both lists ordering chapters alike.
		ListView videoMoreListView = (ListView) getActivity().findViewById(R.id.video_more_listview);
		videoMoreListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				Chapter chapter = (Chapter) ((Adapter)adapter.getAdapter()).getItem(position);
				mIVideoPlayCalalog.playVideo(chapter);
				mAdapter.setSelectItem(position);
			    mAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Renders two row kinds keyed by Chapter.type: 0 for chapters and 1 for the summary. Declaring
	 * two view types keeps a recycled row of one kind from being bound as the other.
	 */
	private class VideoCatalogAdapter extends BaseAdapter {
		private ViewHolder holder;
		private LayoutInflater inflater;
		private Context context;
		private ArrayList<Chapter> datas;
		
		public VideoCatalogAdapter(Context context,ArrayList<Chapter> datas) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.datas = datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Chapter getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public int getItemViewType(int position) {
			Chapter chapter = getItem(position);
			return chapter.type;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is built on every call. When convertView is recycled, it is replaced
			// by the holder stored in that view's tag.
			holder = new ViewHolder();
			int type = getItemViewType(position);
			Chapter chapter = datas.get(position);
			if (convertView == null) {
				switch (type) {
				case 0:
					convertView = inflater.inflate(R.layout.video_catalog_list_item, null);
					holder.imagePlayBut = (ImageView) convertView.findViewById(R.id.play_but);
					holder.listItemContent = convertView.findViewById(R.id.list_item_content);
					holder.tvTimeLengh = (TextView) convertView.findViewById(R.id.tv_time_lenght);
					holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
					break;
				case 1:
					convertView = inflater.inflate(R.layout.video_catalog_bottom_item, null);
					holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_all_counse);
					break;
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			switch (type) {
			case 0:
				holder.tvTimeLengh.setText(chapter.mDuration);
				// Chapters are numbered from 1 by list position, e.g. position 2 shows "[第3节]".
				holder.tvTitle.setText("[第"+(position+1)+"节]"+" "+chapter.mTitle);
				// Until setSelectItem runs, isFirst keeps every chapter in idle colors with the
				// play icon, so the default selectItem of 0 does not highlight the first row.
				if(isFirst){
					holder.tvTimeLengh.setTextColor(getResources().getColor(R.color.video_classroom_tv_support));
					holder.tvTitle.setTextColor(getResources().getColor(R.color.common_gray));
					holder.imagePlayBut.setImageResource(R.drawable.icon_video_play);
				}else{
					if(position==selectItem){
						holder.tvTimeLengh.setTextColor(getResources().getColor(R.color.theme_color));
						holder.tvTitle.setTextColor(getResources().getColor(R.color.theme_color));
						holder.imagePlayBut.setImageResource(R.drawable.icon_video_playing);
					}else{
						holder.tvTimeLengh.setTextColor(getResources().getColor(R.color.video_classroom_tv_support));
						holder.tvTitle.setTextColor(getResources().getColor(R.color.common_gray));
						holder.imagePlayBut.setImageResource(R.drawable.icon_video_play);
					}
				}
				break;
			case 1:
				holder.tvTitle.setText(chapter.mTitle);
				break;

			default:
				break;
			}
			return convertView;
		}

		private class ViewHolder {
			private ImageView imagePlayBut;
			private View listItemContent;
			private TextView tvTimeLengh;
			private TextView tvTitle;
		}
		/**
		 * Highlight state: setSelectItem clears isFirst permanently, and callers then call
		 * notifyDataSetChanged so the rows redraw.
		 */
		private boolean isFirst = true;
		private int selectItem;
		public void setSelectItem(int selectItem) {
			isFirst = false;
			this.selectItem = selectItem;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		Chapter chapter = (Chapter) ((Adapter)adapter.getAdapter()).getItem(position);
		// The summary row is not playable, so a tap on it neither plays nor moves the highlight.
		if (chapter.type == 1) {
			return;
		}
		mIVideoPlayCalalog.playVideo(chapter);
		mAdapter.setSelectItem(position);
		mAdapter.notifyDataSetChanged();
	}

	public boolean onBackPressed() {
		return super.onBackPressed();
	}
}
