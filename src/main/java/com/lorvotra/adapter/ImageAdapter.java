/*
 * Supplies an adapter view with an endless cycle of slides, each showing the slide's picture and
 * title. getCount reports Integer.MAX_VALUE and getView folds every position onto the slide list
 * with position modulo its size, so the slides repeat in order. A tap on a page logs a
 * "home_slides" event and opens one of three topic screens chosen by the slide's type, passing the
 * slide's id and type in a TopicResult extra.
 */
package com.lorvotra.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.lorvotra.R;
import com.lorvotra.activity.Topic8Activity;
import com.lorvotra.activity.TopicActivity;
import com.lorvotra.activity.TopicVoteActivity;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppModel;
import com.lorvotra.util.UmengAgent;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<AppListItem.Slides> slides;
	private ImageLoader imageLoader;
	private DisplayImageOptions optionsHomePic;

	public ImageAdapter(Context mContext, ArrayList<AppListItem.Slides> t) {
		this.mContext = mContext;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		slides = t;
		imageLoader = ImageLoader.getInstance();
		// The view is reset before each load so that a recycled page shows no earlier slide's
		// picture while the new one arrives. Bitmaps are cached in memory and on disc, kept
		// unscaled and decoded in full ARGB_8888 colour.
		optionsHomePic = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.NONE)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.displayer(new SimpleBitmapDisplayer())
		.build();
		
	};

	@Override
	public int getCount() {
		// The huge count makes the sequence effectively endless; getView needs a non-empty slide
		// list, because it divides each position by the list's size.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Returns the raw position rather than a slide, and getItemId does the same.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.image_item, null);
		}
		ImageView imageview = (ImageView) convertView
				.findViewById(R.id.imgView);
		TextView title = (TextView) convertView
				.findViewById(R.id.title);
		// Example: with 3 slides, position 7 maps to slide 7 % 3 = 1, and position 9 wraps back to
		// slide 0.
		imageLoader.displayImage(slides.get(position%slides.size()).pic, imageview,optionsHomePic);
		title.setText(slides.get(position%slides.size()).title);
		// The listener is set again on every bind so that a recycled view opens the slide it now
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UmengAgent.onEvent(mContext, "home_slides");
				Intent intent;
				// Type 8 opens Topic8Activity, type 9 opens TopicVoteActivity, and any other type
				// opens TopicActivity.
				if(slides.get(position%slides.size()).type == 8){
					 intent = new Intent(mContext, Topic8Activity.class);
				}else if(slides.get(position%slides.size()).type == 9){
					 intent = new Intent(mContext, TopicVoteActivity.class);
				}else{
					 intent = new Intent(mContext, TopicActivity.class);
				}
				// Only the id and type are set on the result sent as the "topic" extra.
				AppModel.TopicResult article = new AppModel.TopicResult();
				article.mId = slides.get(position%slides.size()).id;
				article.mType = slides.get(position%slides.size()).type;
				intent.putExtra("topic", article);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}


}
