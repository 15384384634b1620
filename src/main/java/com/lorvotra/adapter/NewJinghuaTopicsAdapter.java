/*
 * Backs a topic list whose rows use seven layouts, choosing the layout for each item from its
 * hasImage code and filling it from the TopicsListItem at that position. getView inflates a layout
 * and a ViewHolder the first time, then rebinds the holder's views on every call. Items still
 * being sent from this device get read-only rows; published items get click handlers. Support,
 * reply and vote clicks change the shared item list and the TopicsAbstract fragment's fields, then
 * send requests through the fragment's client engine with the fragment as callback. The nested
 * ImagesAdapter and LoadingListener open TopicImagesActivity for multi-picture and single-picture
 * posts.
 */
package com.lorvotra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.activity.PaitouActivity;
import com.lorvotra.activity.TopicImagesActivity;
import com.lorvotra.activity.TopicVoteActivity;
import com.lorvotra.fragment.TopicsAbstract;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.util.CalendarUtil;
import com.lorvotra.util.DevicesUtils;
import com.lorvotra.util.ImageManager2;
import com.lorvotra.util.Log;
import com.lorvotra.util.UiUtils;
import com.lorvotra.widget.CustomGridView;
import com.lorvotra.widget.NoLineClickableSpan;
import com.lorvotra.widget.RoundAngleImageView;
import com.lorvotra.widget.RoundedImageView;
import com.lorvotra.widget.TextViewFixTouchConsume;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewJinghuaTopicsAdapter extends BaseAdapter {
	/**
	 * One shared loader instance. The nested ImagesAdapter also uses it for remote grid images,
	 * paired with that adapter's own display options.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private DisplayImageOptions optionsImage;
	private DisplayImageOptions optionsVote;
	private DisplayImageOptions optionsLink;
	private LayoutInflater inflater;
	/**
	 * The rows' backing list, indexed by list position. AgreeClick and CandelSupportClick read an
	 * item from it by their stored position when clicked, change it in place and write it back.
	 */
	private List<AppListItem.TopicsListItem> data = new ArrayList<AppListItem.TopicsListItem>();
	private static final String TAG = "topicAdapter";
	/**
	 * Stored and returned only by its accessors. Row binding decides the admin badge from each
	 * item's mAuthor.mIsAdmin instead.
	 */
	private int isAdmain = 0;
	/**
	 * When this equals 1, every reply, support and vote click handler bound below shows the
	 * blacklist toast and does nothing else.
	 */
	private int isBlackList = 0;
	private TopicsAbstract topicFragment;
	/**
	 * Reassigned on every getView call, so it holds only the last bound row. Click handlers get
	 * the views they need through constructor arguments or captured locals, not through this
	 * field.
	 */
	private ViewHolder holder;
	/**
	 * The row type ids across this class run from 0 to 6 and must stay below the count returned by
	 * getViewTypeCount.
	 */
	private static final int ONE_IMAGE_TYPE  = 1;
	private static final int VOTE_TEXT=3;
	private static final int VOTE_PIC=4;
	private static final int DRAFT_TYPE=5;
	private static final int LINK_TYPE=6;
	private Bitmap bitmap;
	/**
	 * Set by the reply and vote click handlers to the position of the row acted on, and read back
	 * through getP after the fragment's request.
	 */
	private int p;
	/**
	 * Screen width in pixels, read once in the constructor. It sizes the square picture-vote area
	 * and the fragment's maximum text progress width.
	 */
	public int mWindowWidth;
	public int getIsAdmain() {
		return isAdmain;
	}

	public void setIsAdmain(int isAdmain) {
		this.isAdmain = isAdmain;
	}
	public int getIsBlackList() {
		return isBlackList;
	}

	public void setIsBlackList(int isBlackList) {
		this.isBlackList = isBlackList;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	public int getP() {
		return p;
	}

	public void setP(int p) {
		this.p = p;
	}
	/**
	 * Leaves mContext, inflater, the display options and the fragment null. Binding rows needs the
	 * three-argument constructor.
	 */
	public NewJinghuaTopicsAdapter(){
		super();
	}
	public NewJinghuaTopicsAdapter(Context mContext, TopicsAbstract topicFragment,List<AppListItem.TopicsListItem> data) {
		this.topicFragment = topicFragment;
		this.mContext = mContext;
		// Reads the default display's metrics through the context's WindowManager. The context is
		// cast to Activity, so any other kind of Context throws ClassCastException here.
		DisplayMetrics metrics = new DisplayMetrics( );
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mWindowWidth = metrics.widthPixels; 
		inflater = LayoutInflater.from(this.mContext);
		this.data = data;
		// Avatar options: default_avatar is the placeholder while loading, for an empty URI and on
		// failure. Results are cached in memory and on disk, with a 300 ms fade-in.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar).cacheInMemory(true).cacheOnDisc(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		// Content picture options: resets the view before each load so a recycled row never shows
		// the previous picture. Decodes as RGB_565 at EXACTLY scale.
		optionsImage = new DisplayImageOptions.Builder().showStubImage(R.drawable.list_pic_default).showImageForEmptyUri(R.drawable.list_pic_default)
				.showImageOnFail(R.drawable.list_pic_default).resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		// Options for the two picture-vote images, with their own placeholder.
		optionsVote = new DisplayImageOptions.Builder().showStubImage(R.drawable.vote_pic_defalut).showImageForEmptyUri(R.drawable.vote_pic_defalut)
				.showImageOnFail(R.drawable.vote_pic_defalut).cacheInMemory(true).cacheOnDisc(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		// Options for a link post's preview picture.
		optionsLink = new DisplayImageOptions.Builder().showStubImage(R.drawable.link_defalut_pic).showImageForEmptyUri(R.drawable.link_defalut_pic)
				.showImageOnFail(R.drawable.link_defalut_pic).cacheInMemory(true).cacheOnDisc(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}	
	/**
	 * Keeps the caller's list object itself, then asks the list to rebind every visible row.
	 */
	public void refreshData(List<AppListItem.TopicsListItem> data) {
		this.data = data;
		notifyDataSetChanged();
	}
	
	/**
	 * NO_IMAGE_TYPE and TOP_TYPE complete the id set 0..6 together with the constants declared
	 * above.
	 */
	private static final int NO_IMAGE_TYPE = 0;
	private static final int TOP_TYPE = 2;
	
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
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	@Override
	public int getItemViewType(int position) {
		AppListItem.TopicsListItem e = data.get(position);
		int itTp = e.hasImage;
		// maps the item's hasImage value onto the row layout; unknown values pass through
		switch (itTp) {
		case 0:
			return NO_IMAGE_TYPE;
		case 1:
			return ONE_IMAGE_TYPE;
		case 4:
			return TOP_TYPE;
		case 5:
			return VOTE_TEXT;
		case 6:
			return VOTE_PIC;
		case 7:
			return DRAFT_TYPE;
		case 8:
			return LINK_TYPE;
		}
		// A hasImage value not listed is returned as the view type itself. For example, 2 returns
		// 2, the TOP_TYPE layout, and 9 falls outside the 0..6 range that getViewTypeCount allows.
		return itTp;
	}
	
	@Override
	public int getViewTypeCount() {
		// Seven layouts, one for each id from 0 to 6 that getItemViewType returns for the listed
		// hasImage codes.
		return 7;
	}
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		// The parent is not used. Layouts are inflated with a null root, so their top-level layout
		// attributes are not resolved against the list.
		return getView(pos, convertView);
	}
	private View getView(final int pos, View convertView) {
		final AppListItem.TopicsListItem item = (AppListItem.TopicsListItem)getItem(pos);
		int type = getItemViewType(pos);
		// A fresh holder is made on every call. When a recycled view arrives, it is replaced by
		// the holder stored in that view's tag.
		holder = new ViewHolder();
		// Each case looks up only the views its layout has, and the other holder fields stay null.
		// The data-fill switch below must touch only the fields found for the same type.
		if (convertView == null) {
			switch (type) {
			case NO_IMAGE_TYPE:
				convertView = inflater.inflate(R.layout.topic_no_listitem, null);
				holder.tvSuportCnt = (TextView) convertView.findViewById(R.id.tv_suppored_cnt);
				holder.imageIsadmin = (ImageView) convertView.findViewById(R.id.image_isadmin);
				holder.imageSupport = (ImageView) convertView.findViewById(R.id.iv_support);
				holder.rlSupport = convertView.findViewById(R.id.rl_support);
				holder.tvReplyCnt = (TextView) convertView.findViewById(R.id.tv_reply_cnt);
				holder.tvPostTime = (TextView) convertView.findViewById(R.id.tv_posttime);
				holder.tvTitle = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_title);
				holder.tvSummary = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_summary);
				holder.mAvatar = (RoundedImageView) convertView.findViewById(R.id.iv_avatar);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.mLlTradeAndJob = convertView.findViewById(R.id.ll_job_trade);
				holder.mLine = convertView.findViewById(R.id.line);
				holder.mTvTrade = (TextView) convertView.findViewById(R.id.tv_trade);
				holder.mTvJob = (TextView) convertView.findViewById(R.id.tv_job);
				holder.gvContent = (CustomGridView) convertView.findViewById(R.id.gv_content);
				holder.contentImgParent = convertView.findViewById(R.id.content_image_parent);
				break;
			case TOP_TYPE:
				convertView = inflater.inflate(R.layout.topic_top_listitem, null);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.line2 = convertView.findViewById(R.id.separator_2);
				holder.line12  = convertView.findViewById(R.id.separator_12);
				break;
			case ONE_IMAGE_TYPE:
				convertView = inflater.inflate(R.layout.topic_one_listitem, null,
						true);
				holder.tvSuportCnt = (TextView) convertView.findViewById(R.id.tv_suppored_cnt);
				holder.imageIsadmin = (ImageView) convertView.findViewById(R.id.image_isadmin);
				holder.imageSupport = (ImageView) convertView.findViewById(R.id.iv_support);
				holder.rlImageRoot = (RelativeLayout) convertView.findViewById(R.id.rl_image_layout);
				holder.mImageLoadView = (LinearLayout) convertView.findViewById(R.id.at_load_view);
				holder.mAnimImage = (ImageView) convertView.findViewById(R.id.at_animation);
				holder.rlSupport = convertView.findViewById(R.id.rl_support);
				holder.tvReplyCnt = (TextView) convertView.findViewById(R.id.tv_reply_cnt);
				holder.tvPostTime = (TextView) convertView.findViewById(R.id.tv_posttime);
				holder.ivContent = (ImageView) convertView.findViewById(R.id.iv_content);
				holder.picsGridView = (CustomGridView) convertView.findViewById(R.id.gv_image_content);
				holder.tvTitle = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_title);
				holder.mAvatar = (RoundedImageView) convertView.findViewById(R.id.iv_avatar);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.mLlTradeAndJob = convertView.findViewById(R.id.ll_job_trade);
				holder.mLine = convertView.findViewById(R.id.line);
				holder.mTvTrade = (TextView) convertView.findViewById(R.id.tv_trade);
				holder.mTvJob = (TextView) convertView.findViewById(R.id.tv_job);
				holder.gvContent = (CustomGridView) convertView.findViewById(R.id.gv_content);
				holder.contentImgParent = convertView.findViewById(R.id.content_image_parent);
				break;
			case VOTE_TEXT:
				convertView = inflater.inflate(R.layout.topic_vote_text_item, null);
				holder.imageIsadmin = (ImageView) convertView.findViewById(R.id.image_isadmin);
				holder.mAvatar = (RoundedImageView) convertView.findViewById(R.id.iv_avatar);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.mLlTradeAndJob = convertView.findViewById(R.id.ll_job_trade);
				holder.mLine = convertView.findViewById(R.id.line);
				holder.mTvTrade = (TextView) convertView.findViewById(R.id.tv_trade);
				holder.mTvJob = (TextView) convertView.findViewById(R.id.tv_job);
				holder.tvPostTime = (TextView) convertView.findViewById(R.id.tv_posttime);
				// For vote rows, tvSummary points at the layout's tv_title view, and tvSuportCnt
				// points at the vote-count view rather than a support counter.
				holder.tvSummary = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_title);
				holder.mSurveyTextContent = convertView.findViewById(R.id.ll_text_survey);
				holder.mRlTextContent1 = convertView.findViewById(R.id.rl_options_1);
				holder.mRlTextContent2 = convertView.findViewById(R.id.rl_options_2);
				holder.mImageBut1 = (ImageView) convertView.findViewById(R.id.image_but_1);
				holder.mImageBut2 = (ImageView) convertView.findViewById(R.id.image_but_2);
				holder.mTvText1 = (TextView) convertView.findViewById(R.id.tv_text_1);
				holder.mTvText2 = (TextView) convertView.findViewById(R.id.tv_text_2);
				holder.mProgressBar1 = convertView.findViewById(R.id.progressbar_1);
				holder.mProgressBar2 = convertView.findViewById(R.id.progressbar_2);
				holder.mTvProportion1 = (TextView) convertView.findViewById(R.id.tv_proportion_1);
				holder.mTvProportion2 = (TextView) convertView.findViewById(R.id.tv_proportion_2);
				holder.tvSuportCnt = (TextView) convertView.findViewById(R.id.tv_survey_cnt);
				holder.tvReplyCnt = (TextView) convertView.findViewById(R.id.tv_reply_cnt);
				break;
			case VOTE_PIC:
				convertView = inflater.inflate(R.layout.topic_vote_pic_item, null);
				holder.imageIsadmin = (ImageView) convertView.findViewById(R.id.image_isadmin);
				holder.mAvatar = (RoundedImageView) convertView.findViewById(R.id.iv_avatar);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.mLlTradeAndJob = convertView.findViewById(R.id.ll_job_trade);
				holder.mLine = convertView.findViewById(R.id.line);
				holder.mTvTrade = (TextView) convertView.findViewById(R.id.tv_trade);
				holder.mTvJob = (TextView) convertView.findViewById(R.id.tv_job);
				holder.tvPostTime = (TextView) convertView.findViewById(R.id.tv_posttime);
				holder.tvSummary = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_title);
				holder.mLlPicSurveyContent = convertView.findViewById(R.id.ll_pic_survey);
				holder.mImageShow1 = (ImageView) convertView.findViewById(R.id.image_show_1);
				holder.mImageShow2 = (ImageView) convertView.findViewById(R.id.image_show_2);
				holder.mRlImageButContent1 = convertView.findViewById(R.id.image_but_content_1);
				holder.mRlImageButContent2 = convertView.findViewById(R.id.image_but_content_2);
				holder.mImageBut1 = (ImageView) convertView.findViewById(R.id.image_but_1);
				holder.mImageBut2 = (ImageView) convertView.findViewById(R.id.image_but_2);
				holder.mRlPicProgressContent1 = convertView.findViewById(R.id.rl_progress_bar_1);
				holder.mRlPicProgressContent2 = convertView.findViewById(R.id.rl_progress_bar_2);
				holder.mProgressBar1 = convertView.findViewById(R.id.progress_bar_1);
				holder.mProgressBar2 = convertView.findViewById(R.id.progress_bar_2);
				holder.mTvProportion1 = (TextView) convertView.findViewById(R.id.tv_proportion_1);
				holder.mTvProportion2 = (TextView) convertView.findViewById(R.id.tv_proportion_2);
				holder.tvSuportCnt = (TextView) convertView.findViewById(R.id.tv_survey_cnt);
				holder.tvReplyCnt = (TextView) convertView.findViewById(R.id.tv_reply_cnt);
				break;
			case DRAFT_TYPE:
				convertView=inflater.inflate(R.layout.topic_draft_listitem, null);
				holder.separatorDraft=convertView.findViewById(R.id.separator_draft);
				holder.separator=convertView.findViewById(R.id.separator);
				holder.llDraft=convertView.findViewById(R.id.ll_draft);
				holder.tvDraft=(TextView) convertView.findViewById(R.id.tv_draft);
				holder.tvDrafContent=(TextView) convertView.findViewById(R.id.tv_draft_content);
				break;
			case LINK_TYPE:
				convertView=inflater.inflate(R.layout.topic_link_listitem, null);
				holder.tvReplyCnt = (TextView) convertView.findViewById(R.id.tv_reply_cnt);
				holder.tvPostTime = (TextView) convertView.findViewById(R.id.tv_posttime);
				holder.linkLayout=convertView.findViewById(R.id.link_layout);
				holder.ivContent=(ImageView) convertView.findViewById(R.id.image_link);
				holder.linkTitle=(TextView) convertView.findViewById(R.id.tv_link_title);
				holder.tvSummary = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_summary);
				holder.mAvatar = (RoundedImageView) convertView.findViewById(R.id.iv_avatar);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.mLlTradeAndJob = convertView.findViewById(R.id.ll_job_trade);
				holder.mTvTrade = (TextView) convertView.findViewById(R.id.tv_trade);
				holder.mTvJob = (TextView) convertView.findViewById(R.id.tv_job);
				holder.gvContent = (CustomGridView) convertView.findViewById(R.id.gv_content);
				holder.contentImgParent = convertView.findViewById(R.id.content_image_parent);
				holder.tvSuportCnt = (TextView) convertView.findViewById(R.id.tv_suppored_cnt);
				holder.imageIsadmin = (ImageView) convertView.findViewById(R.id.image_isadmin);
				holder.imageSupport = (ImageView) convertView.findViewById(R.id.iv_support);
				holder.rlSupport = convertView.findViewById(R.id.rl_support);
				break;
			}
			// Storing the holder as the tag lets a recycled convertView of the same type skip
			// every findViewById call.
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		//data fill
		switch (type) {
		// The admin badge maps 0 to hidden, 1 to the manager icon and 2 to the owner icon. Any
		// other value leaves the badge as the recycled view last had it.
		case NO_IMAGE_TYPE:
			if(item.mAuthor.mIsAdmin ==0){
				holder.imageIsadmin.setVisibility(View.GONE);
			}
			else if(item.mAuthor.mIsAdmin ==1){
				holder.imageIsadmin.setVisibility(View.VISIBLE);
				holder.imageIsadmin.setImageResource(R.drawable.circle_manager);
			}
			else if(item.mAuthor.mIsAdmin ==2){
				holder.imageIsadmin.setVisibility(View.VISIBLE);
				holder.imageIsadmin.setImageResource(R.drawable.circle_owenr);
			}
			// A new supporter-grid adapter is made on every bind and passed to the support click
			// handlers, so they refresh the same grid this row shows.
			holder.mGridImageAdapter = new SupportUsersAdapter(mContext,item);
			holder.gvContent.setAdapter(holder.mGridImageAdapter);
			// An item that is local and whose post time equals the fixed marker string is a
			// pending post. It shows that string as its time, has support disabled and has its
			// name and reply clicks cleared. Every other item gets the published binding below.
			if (item.mPostTime.equals("发送中...")&&item.mIsLocal) {
				holder.tvPostTime.setText(item.mPostTime);
				if (item.mTitle != null&&item.mTitle.length()>0) {
					holder.tvTitle.setVisibility(View.VISIBLE);
					holder.tvTitle.setText(item.mTitle.toString().trim());
				}
				else {
					// With no title shown, the summary is capped at six lines.
					holder.tvSummary.setMaxLines(6);
					holder.tvTitle.setVisibility(View.GONE);
				}
				// In the pending state both the type-8 branch and the other branch show the
				// trimmed summary as plain text; only the way visibility is switched differs.
				if (item.mType == 8) {
					if (item.mSummary != null&&item.mSummary.length()>0) {
						if (holder.tvSummary.getVisibility()==View.GONE) {
							holder.tvSummary.setVisibility(View.VISIBLE);
						}
						holder.tvSummary.setText(item.mSummary.toString().trim());
						
					} else {
						if (holder.tvSummary.getVisibility() == View.VISIBLE) {
							holder.tvSummary.setVisibility(View.GONE);
						}
					}
					
				} else {
					if (item.mSummary != null&&item.mSummary.length()>0) {
						holder.tvSummary.setVisibility(View.VISIBLE);
						holder.tvSummary.setText(item.mSummary.toString().trim());
					}
					else {
						holder.tvSummary.setVisibility(View.GONE);
					}
				}
				
				holder.tvName.setText(item.mAuthor.mName);
				// The trade and job row is hidden when either string is empty. A null value is not
				// equal to "", so a null job or trade keeps the row visible.
				if ("".equals(item.mAuthor.mJob) || "".equals(item.mAuthor.mTrade)) {
					holder.mLlTradeAndJob.setVisibility(View.GONE);
				} else {
					holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
					holder.mTvJob.setText(item.mAuthor.mJob);
					holder.mTvTrade.setText(item.mAuthor.mTrade);
				}
				imageLoader.displayImage(item.mAuthor.mAvatar, holder.mAvatar, options);
				holder.tvSuportCnt.setText(String.valueOf(item.mSupportCnt));
				// In the pending state the support area is disabled whether or not the item was
				// supported; only the icon and the "support" tag differ.
				if (item.mSupported >0) {
					holder.imageSupport.setImageResource(R.drawable.icon_support_ed);
					holder.rlSupport.setEnabled(false);
				} else {
					holder.imageSupport.setImageResource(R.drawable.icon_support);
					holder.rlSupport.setTag("support");
					holder.rlSupport.setEnabled(false);
				}
				holder.tvReplyCnt.setText(item.mReplyCnt);
				holder.tvReplyCnt.setOnClickListener(null);
				holder.tvName.setOnClickListener(null);
			}
			else {
				// Published items show their post time after formatting by
				// CalendarUtil.getBrowsingHistoryTime.
				holder.tvPostTime.setText(CalendarUtil.getBrowsingHistoryTime(item.mPostTime));
				if (item.mTitle != null&&item.mTitle.length()>0) {
					holder.tvTitle.setVisibility(View.VISIBLE);
					holder.tvTitle.setText(item.mTitle.toString().trim());
				}
				else {
					holder.tvSummary.setMaxLines(6);
					holder.tvTitle.setVisibility(View.GONE);
				}
				// Only type-8 items get clickable @names; other types show the trimmed summary as
				// plain text.
				if (item.mType == 8) {
					if (item.mSummary != null&&item.mSummary.length()>0) {
						if (holder.tvSummary.getVisibility()==View.GONE) {
							holder.tvSummary.setVisibility(View.VISIBLE);
						}
						holder.tvSummary.setText(item.mSummary.toString().trim());
						// The text is read back from the view after setText, so the match offsets
						// refer to the trimmed text actually displayed.
						CharSequence txt = holder.tvSummary.getText();
						SpannableStringBuilder style = new SpannableStringBuilder(txt);
						// make every @name in the summary clickable
						Pattern pattern = Pattern.compile("@[\u4E00-\u9FA5a-zA-Z0-9_]+", Pattern.CASE_INSENSITIVE);
						// The pattern matches '@' followed by one or more CJK ideographs in
						// U+4E00..U+9FA5, ASCII letters, digits or underscores. A match stops at
						// the first other character, so in "@bob, hi" the span covers "@bob".
						Matcher matcher = pattern.matcher(txt.toString());
						while (matcher.find()) {
							int start = matcher.end();
							String username = matcher.group();
							NoLineClickableSpan clickableSpan = new NoLineClickableSpan(mContext,username);
							// The span runs from end() minus the match length to end(), which is
							// the whole match including the '@'. Example: in "hi @bob" the match
							// ends at 7 with length 4, so the span covers 3..7. The offsets come
							// from matching the text read back from the view.
							style.setSpan(clickableSpan, start-username.length(), start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						holder.tvSummary.setText(style);
						// ClickableSpan objects receive taps only through a link-handling movement
						// method. This one comes from TextViewFixTouchConsume.
						holder.tvSummary.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance_2());
					} else {
						if (holder.tvSummary.getVisibility() == View.VISIBLE) {
							holder.tvSummary.setVisibility(View.GONE);
						}
					}
				} else {
					if (item.mSummary != null&&item.mSummary.length()>0) {
						holder.tvSummary.setVisibility(View.VISIBLE);
						holder.tvSummary.setText(item.mSummary.toString().trim());
					}
					else {
						holder.tvSummary.setVisibility(View.GONE);
					}
				}
				holder.tvName.setText(item.mAuthor.mName);
				// Tapping the author name starts PaitouActivity with the author's id as "uid" and
				// name as "name", then runs UiUtils.LeftIn on the context.
				holder.tvName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent toPaiTou = new Intent();
						toPaiTou.setClass(mContext,PaitouActivity.class);
						toPaiTou.putExtra("uid",item.mAuthor.mId);
						toPaiTou.putExtra("name",item.mAuthor.mName);
						mContext.startActivity(toPaiTou);
						UiUtils.LeftIn(mContext);
					}
				});
				if ("".equals(item.mAuthor.mJob) || "".equals(item.mAuthor.mTrade)) {
					holder.mLlTradeAndJob.setVisibility(View.GONE);
				} else {
					holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
					holder.mTvJob.setText(item.mAuthor.mJob);
					holder.mTvTrade.setText(item.mAuthor.mTrade);
				}
				imageLoader.displayImage(item.mAuthor.mAvatar, holder.mAvatar, options);
				holder.tvSuportCnt.setText(String.valueOf(item.mSupportCnt));
				// An mSupported value above 0 means the user already supports the topic, so the
				// click cancels. Otherwise the click adds support. Both handlers get the row
				// position, the counter views, the grid adapter and the grid's parent.
				if (item.mSupported >0) {
					holder.imageSupport.setImageResource(R.drawable.icon_support_ed);
					holder.rlSupport.setEnabled(true);
					holder.rlSupport.setOnClickListener(new CandelSupportClick(holder.imageSupport, holder.tvSuportCnt, pos,holder.mGridImageAdapter,holder.contentImgParent));
				} else {
					holder.imageSupport.setImageResource(R.drawable.icon_support);
					holder.rlSupport.setTag("support");
					holder.rlSupport.setEnabled(true);
					// On the add-support path the counter view carries the item itself as its tag.
					holder.tvSuportCnt.setTag(item);
					holder.rlSupport.setOnClickListener(new AgreeClick(holder.imageSupport, holder.tvSuportCnt, pos,holder.mGridImageAdapter,holder.contentImgParent));
				}
				holder.tvReplyCnt.setText(item.mReplyCnt);
				// Reply click: shows the blacklist toast, or points the fragment at this topic and
				// position, records the position, shows the fragment's bottom reply bar and then
				// toggles the soft keyboard.
				holder.tvReplyCnt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(getIsBlackList() ==1){
							Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice), Toast.LENGTH_SHORT).show();
						} else{
							topicFragment.setTopic(item, pos);
							setP(pos);
							if(topicFragment.mBottomReplyll.getVisibility()==View.GONE){
								topicFragment.mBottomReplyll.setVisibility(View.VISIBLE);
							}
							// The Handler is created inside onClick, so it posts to the UI
							// thread's looper. The keyboard toggle runs 200 ms after the reply
							// bar's visibility change.
							new Handler().postDelayed(new Runnable() {
					            @Override
					            public void run() {
					                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					                imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
					            }
							}, 200);
						}
					}
				});
			}
			// The supporter grid appears only when mUsers has entries. refreshView hands the grid
			// adapter the current item.
			if (item.mUsers.size() > 0) {
				holder.contentImgParent.setVisibility(View.VISIBLE);
				holder.mGridImageAdapter.refreshView(item);
				holder.gvContent.setClickable(false);
				holder.gvContent.setPressed(false);
			} else {
				holder.contentImgParent.setVisibility(View.GONE);
			}
			break;
		case TOP_TYPE:
			// The top-row label is the trimmed title if present, else the summary, else a fixed
			// label string.
			if(item.mTitle!=null&&item.mTitle.length()>0){
				holder.tvName.setText(item.mTitle.toString().trim());
			}
			else if(item.mSummary!=null&&item.mSummary.length()>0){
				holder.tvName.setText(item.mSummary);
			}
			else{
				holder.tvName.setText("图片");
			}
			// Positions 0 and 1 show separator_12, and every later position shows separator_2.
			if(pos>1){
				holder.line2.setVisibility(View.VISIBLE);
				holder.line12.setVisibility(View.GONE);
			}
			else{
				holder.line2.setVisibility(View.GONE);
				holder.line12.setVisibility(View.VISIBLE);
			}
			break;
		case ONE_IMAGE_TYPE:
			if(item.mAuthor.mIsAdmin ==0){
				holder.imageIsadmin.setVisibility(View.GONE);
			}
			else if(item.mAuthor.mIsAdmin ==1){
				holder.imageIsadmin.setVisibility(View.VISIBLE);
				holder.imageIsadmin.setImageResource(R.drawable.circle_manager);
			}
			else if(item.mAuthor.mIsAdmin ==2){
				holder.imageIsadmin.setVisibility(View.VISIBLE);
				holder.imageIsadmin.setImageResource(R.drawable.circle_owenr);
		 	}
			
			// Thumbnail width = (listWidth − 2·gridPadding − 2·margin) / 3. With 1080, 10 and 20
			// that gives 340; two cells give 2·340 + 10 = 690; the full width is 3·340 + 40 =
			// 1060.
			int windowsThuWith = DevicesUtils.getListImageThumbnailWdith((Activity)mContext);
			int ivDimVes = mContext.getResources().getDimensionPixelSize(R.dimen.topic_images_grid_padding);
			int ePa = mContext.getResources().getDimensionPixelSize(R.dimen.margins);
			int imageiThumbnailWith = (windowsThuWith - ivDimVes*2 - ePa*2) / 3;
			int twoIviewWidth = imageiThumbnailWith * 2 + ivDimVes;
			int fuliViewhith = imageiThumbnailWith * 3 + ePa * 2;
			// A single picture is drawn in ivContent, sized by its width/height ratio p, and the
			// grid is hidden.
			if(item.mPicS.size()==1){
				holder.ivContent.setVisibility(View.VISIBLE);
				holder.picsGridView.setVisibility(View.GONE);
				double p;
				// For a remote picture, p comes from the server's width and height. It falls back
				// to 1.0 when either is 0, which also avoids dividing by zero.
				if (item.mPic.startsWith("http")) {
					if(item.mPicWidth!=0&&item.mPicHeight!=0){
						p=(double)item.mPicWidth/(double)item.mPicHeight;
					}
					else{
						p=(double)1.0f;
					}
				}else{
					// For a local file, p comes from the outWidth and outHeight that BitmapFactory
					// writes into opts while decoding fileName.
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					String fileName= item.mPicS.get(0);
					Log.e(TAG, fileName+"-------fileName");
					BitmapFactory.decodeFile(fileName, opts);
					opts.inSampleSize = 1;

					opts.inJustDecodeBounds = false;
					BitmapFactory.decodeFile(fileName, opts);
					double fileNameWidth = opts.outWidth;
					double fileNameHidth = opts.outHeight;
					p=fileNameWidth/fileNameHidth;
					Log.e(TAG, fileNameWidth+"------宽"+"----高--"+fileNameHidth);
				}
				LayoutParams params = holder.ivContent.getLayoutParams();
				
				// A tall picture (p < 0.5) gets the two-cell height. Its width is clamped up to
				// one cell: p = 0.3 gives 690 × 0.3 = 207, raised to 340.
				if (p < 0.5) {
					params.height = twoIviewWidth;
				   	 int width = (int) (twoIviewWidth * p);
					 if (width < imageiThumbnailWith) {
						 width = imageiThumbnailWith;
					 }
				   	 params.width = width;
				} else if (p > (double) 26 / (double) 10) {
					params.width = fuliViewhith;
					 int height = (int) ((double) fuliViewhith / p);
					 if (height < imageiThumbnailWith) {
						 height = imageiThumbnailWith;
					 }
					 params.height = height;
				} else if (p == 1.0) {
					params.width =twoIviewWidth;
					params.height = twoIviewWidth;
				} else {
					// In between, the longer side is the two-cell size: p = 1.5 gives 690×460, and
					// p = 0.8 gives 552 wide by 690 high.
					if (p > 1.0) {
						params.width = twoIviewWidth;
						double height = ((double) twoIviewWidth / p);
						params.height = (int) height;
					} else {
						params.height = twoIviewWidth;
						double width = ((double) twoIviewWidth*p);
						params.width = (int) width;
					}
				}
				Log.e(TAG, p+"-宽高比-"+params.width+"------宽---"+params.height+"------高=="+twoIviewWidth);
				holder.ivContent .setLayoutParams(params);
				if (item.mPic.startsWith("http")) {
					imageLoader.displayImage(item.mPicS.get(0), holder.ivContent, optionsImage,new LoadingListener(item.mPicS,item));
				}
				else{
					holder.ivContent.setOnClickListener(null);
					imageLoader.displayImage("file://" + item.mPicS.get(0),  holder.ivContent, optionsImage);
				}
			}else if(item.mPicS.size()==4){
				RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				params.width=twoIviewWidth;
				holder.picsGridView.setLayoutParams(params);
				holder.picsGridView.setNumColumns(2);
				holder.ivContent.setVisibility(View.GONE);
				holder.picsGridView.setVisibility(View.VISIBLE);
				holder.picsAdapter=new ImagesAdapter(mContext, item.mPicS,item.mAuthor);
				holder.picsGridView.setAdapter(holder.picsAdapter);
				
			}else{
				RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				params.width=fuliViewhith;
				holder.picsGridView.setLayoutParams(params);
				holder.picsGridView.setNumColumns(3);
				holder.ivContent.setVisibility(View.GONE);
				holder.picsGridView.setVisibility(View.VISIBLE);
				holder.picsAdapter=new ImagesAdapter(mContext, item.mPicS,item.mAuthor);
				holder.picsGridView.setAdapter(holder.picsAdapter);
			}
			// The grid view itself is disabled. Taps reach the pictures through the listeners
			// ImagesAdapter sets on each cell's ImageView.
			holder.picsGridView.setClickable(false);
			holder.picsGridView.setPressed(false);
			holder.picsGridView.setEnabled(false);
			holder.mGridImageAdapter = new SupportUsersAdapter(mContext,item);
			holder.gvContent.setAdapter(holder.mGridImageAdapter);
			
			// In this layout the summary is shown in tvTitle; ONE_IMAGE_TYPE never looks up a
			// tvSummary view.
			if (item.mPostTime.equals("发送中...")&&item.mIsLocal) {
				imageLoader.displayImage(item.mAuthor.mAvatar, holder.mAvatar, options);
				holder.tvPostTime.setText(item.mPostTime);
				if (item.mSummary != null&&item.mSummary.length()>0) {
					if (item.mType == 8) {
						if (item.mSummary != null&&item.mSummary.length()>0) {
							if (holder.tvTitle.getVisibility()==View.GONE) {
								holder.tvTitle.setVisibility(View.VISIBLE);
							}
							holder.tvTitle.setText(item.mSummary.toString());
						}
					}
					else {
						// The title is made visible if it was GONE, and its text is always set.
						if (holder.tvTitle.getVisibility()==View.GONE) {
							holder.tvTitle.setVisibility(View.VISIBLE);
						}
						holder.tvTitle.setText(item.mSummary.toString().trim());
					}
				}
				else {
					if (holder.tvTitle.getVisibility() == View.VISIBLE) {
						holder.tvTitle.setVisibility(View.GONE);
					}
				}
				holder.tvName.setText(item.mAuthor.mName);
				
				if ("".equals(item.mAuthor.mJob) || "".equals(item.mAuthor.mTrade)) {
					holder.mLlTradeAndJob.setVisibility(View.GONE);
				} else {
					holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
					holder.mTvJob.setText(item.mAuthor.mJob);
					holder.mTvTrade.setText(item.mAuthor.mTrade);
				}
				
				holder.tvSuportCnt.setText(String.valueOf(item.mSupportCnt));
				if (item.mSupported >0) {
					holder.imageSupport.setImageResource(R.drawable.icon_support_ed);
					holder.rlSupport.setEnabled(false);
				} else {
					holder.rlSupport.setEnabled(false);
					holder.imageSupport.setImageResource(R.drawable.icon_support);
				}
				holder.tvReplyCnt.setText(item.mReplyCnt);
			}
			else {
				imageLoader.displayImage(item.mAuthor.mAvatar, holder.mAvatar, options);
				holder.tvPostTime.setText(CalendarUtil.getBrowsingHistoryTime(item.mPostTime));
				if (item.mSummary != null&&item.mSummary.length()>0) {
					if (item.mType == 8) {
						if (item.mSummary != null&&item.mSummary.length()>0) {
							if (holder.tvTitle.getVisibility()==View.GONE) {
								holder.tvTitle.setVisibility(View.VISIBLE);
							}
							holder.tvTitle.setText(item.mSummary.toString());
							CharSequence txt = holder.tvTitle.getText();
							SpannableStringBuilder style = new SpannableStringBuilder(txt);
							// make every @name in the summary clickable
							Pattern pattern = Pattern.compile("@[\u4E00-\u9FA5a-zA-Z0-9_]+", Pattern.CASE_INSENSITIVE);
							// Here the title text is the untrimmed summary, so matching
							// item.mSummary yields the same offsets as the displayed text.
							Matcher matcher = pattern.matcher(item.mSummary.toString());
							while (matcher.find()) {
								int start = matcher.end();
								String username = matcher.group();
								NoLineClickableSpan clickableSpan = new NoLineClickableSpan(mContext,username);
								style.setSpan(clickableSpan, start-username.length(), start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							holder.tvTitle.setText(style);
							holder.tvTitle.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance_2());
						}
					}
					else {
						if (holder.tvTitle.getVisibility()==View.GONE) {
							holder.tvTitle.setVisibility(View.VISIBLE);
						}
						holder.tvTitle.setText(item.mSummary.toString().trim());
					}
				}
				else {
					if (holder.tvTitle.getVisibility() == View.VISIBLE) {
						holder.tvTitle.setVisibility(View.GONE);
					}
				}
				holder.tvName.setText(item.mAuthor.mName);
				holder.tvName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent toPaiTou = new Intent();
						toPaiTou.setClass(mContext,PaitouActivity.class);
						toPaiTou.putExtra("uid",item.mAuthor.mId);
						toPaiTou.putExtra("name",item.mAuthor.mName);
						mContext.startActivity(toPaiTou);
						UiUtils.LeftIn(mContext);
					}
				});
				if ("".equals(item.mAuthor.mJob) || "".equals(item.mAuthor.mTrade)) {
					holder.mLlTradeAndJob.setVisibility(View.GONE);
				} else {
					holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
					holder.mTvJob.setText(item.mAuthor.mJob);
					holder.mTvTrade.setText(item.mAuthor.mTrade);
				}
				
				holder.tvSuportCnt.setText(String.valueOf(item.mSupportCnt));
				if (item.mSupported >0) {
					holder.imageSupport.setImageResource(R.drawable.icon_support_ed);
					holder.rlSupport.setEnabled(true);
					holder.rlSupport.setOnClickListener(new CandelSupportClick(holder.imageSupport, holder.tvSuportCnt, pos,holder.mGridImageAdapter,holder.contentImgParent));
				} else {
					holder.imageSupport.setImageResource(R.drawable.icon_support);
					holder.rlSupport.setTag("support");
					holder.rlSupport.setEnabled(true);
					holder.tvSuportCnt.setTag(item);
					holder.rlSupport.setOnClickListener(new AgreeClick(holder.imageSupport, holder.tvSuportCnt, pos,holder.mGridImageAdapter,holder.contentImgParent));
				}
				holder.tvReplyCnt.setText(item.mReplyCnt);
				holder.tvReplyCnt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(getIsBlackList() ==1){
							Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice), Toast.LENGTH_SHORT).show();
						} else{
							topicFragment.setTopic(item, pos);
							setP(pos);
							if(topicFragment.mBottomReplyll.getVisibility()==View.GONE){
								topicFragment.mBottomReplyll.setVisibility(View.VISIBLE);
							}
							new Handler().postDelayed(new Runnable() {
					            @Override
					            public void run() {
					                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					                imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
					            }
							}, 200);
						}
					}
				});
			}
			if (item.mUsers.size() > 0) {
				holder.contentImgParent.setVisibility(View.VISIBLE);
				holder.mGridImageAdapter.refreshView(item);
				holder.gvContent.setClickable(false);
				holder.gvContent.setPressed(false);
			} else {
				holder.contentImgParent.setVisibility(View.GONE);
			}
			break;
			
		case VOTE_TEXT:
			if(item.mAuthor.mIsAdmin ==0){
				holder.imageIsadmin.setVisibility(View.GONE);
			} else if(item.mAuthor.mIsAdmin ==1){
				holder.imageIsadmin.setVisibility(View.VISIBLE);
				holder.imageIsadmin.setImageResource(R.drawable.circle_manager);
			} else if(item.mAuthor.mIsAdmin ==2){
				holder.imageIsadmin.setVisibility(View.VISIBLE);
				holder.imageIsadmin.setImageResource(R.drawable.circle_owenr);
			}
			
			// Pending vote: both options are disabled and show the normal icon. The counter shows
			// vote1Total + vote2Total followed by a fixed label, so 3 and 5 show 8.
			if (item.mPostTime.equals("发送中...") && item.mIsLocal) {
				holder.tvPostTime.setText(item.mPostTime);
				if (item.mSummary != null && item.mSummary.length() > 0) {
					if (holder.tvSummary.getVisibility()==View.GONE) {
						holder.tvSummary.setVisibility(View.VISIBLE);
					}
					holder.tvSummary.setText(item.mSummary.toString().trim());
						
				} else {
					if (holder.tvSummary.getVisibility() == View.VISIBLE) {
						holder.tvSummary.setVisibility(View.GONE);
					}
				}
				holder.tvName.setText(item.mAuthor.mName);
				if ("".equals(item.mAuthor.mJob) || "".equals(item.mAuthor.mTrade)) {
					holder.mLlTradeAndJob.setVisibility(View.GONE);
				} else {
					holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
					holder.mTvJob.setText(item.mAuthor.mJob);
					holder.mTvTrade.setText(item.mAuthor.mTrade);
				}
				
				holder.mAvatar.setTag(item.mAuthor.mAvatar);
				imageLoader.displayImage(item.mAuthor.mAvatar, holder.mAvatar, options);
				
				holder.mTvText1.setText(item.mVote.mVote1);
				holder.mTvText2.setText(item.mVote.mVote2);
				holder.tvSuportCnt.setText(((item.mVote.mVote1Total+item.mVote.mVote2Total)+"人参与投票"));
				holder.mRlTextContent1.setEnabled(false);
				holder.mRlTextContent2.setEnabled(false);
				holder.mImageBut1.setImageResource(R.drawable.topic_survey_text_normal);
				holder.mImageBut2.setImageResource(R.drawable.topic_survey_text_normal);
				holder.tvReplyCnt.setText(item.mReplyCnt);
			} else {
				holder.tvPostTime.setText(CalendarUtil.getBrowsingHistoryTime(item.mPostTime));
				if (item.mSummary != null && item.mSummary.length() > 0) {
					if (holder.tvSummary.getVisibility()==View.GONE) {
						holder.tvSummary.setVisibility(View.VISIBLE);
					}
					holder.tvSummary.setText(item.mSummary.toString().trim());
					CharSequence txt = holder.tvSummary.getText();
					SpannableStringBuilder style = new SpannableStringBuilder(txt);
					// make every @name in the summary clickable
					Pattern pattern = Pattern.compile("@[\u4E00-\u9FA5a-zA-Z0-9_]+", Pattern.CASE_INSENSITIVE);
					Matcher matcher = pattern.matcher(txt.toString());
					while (matcher.find()) {
						int start = matcher.end();
						String username = matcher.group();
						NoLineClickableSpan clickableSpan = new NoLineClickableSpan(mContext,username);
						style.setSpan(clickableSpan, start-username.length(), start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					holder.tvSummary.setText(style);
					holder.tvSummary.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance_2());
				} else {
					if (holder.tvSummary.getVisibility() == View.VISIBLE) {
						holder.tvSummary.setVisibility(View.GONE);
					}
				}
				holder.tvName.setText(item.mAuthor.mName);
				holder.tvName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent toPaiTou = new Intent();
						toPaiTou.setClass(mContext,PaitouActivity.class);
						toPaiTou.putExtra("uid",item.mAuthor.mId);
						toPaiTou.putExtra("name",item.mAuthor.mName);
						mContext.startActivity(toPaiTou);
						UiUtils.LeftIn(mContext);
					}
				});
				if ("".equals(item.mAuthor.mJob) || "".equals(item.mAuthor.mTrade)) {
					holder.mLlTradeAndJob.setVisibility(View.GONE);
				} else {
					holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
					holder.mTvJob.setText(item.mAuthor.mJob);
					holder.mTvTrade.setText(item.mAuthor.mTrade);
				}
				
				holder.mAvatar.setTag(item.mAuthor.mAvatar);
				imageLoader.displayImage(item.mAuthor.mAvatar, holder.mAvatar, options);
				
				holder.mTvText1.setText(item.mVote.mVote1);
				holder.mTvText2.setText(item.mVote.mVote2);
				holder.tvReplyCnt.setText(item.mReplyCnt);
				holder.tvSuportCnt.setText((item.mVote.mVote1Total+item.mVote.mVote2Total)+"人参与投票");
				// Each vote view's tag is the topic id followed by a fixed suffix, giving these
				// views distinct per-topic tags across rows.
				holder.mImageBut1.setTag((item.mTopicsId + "")
						+ "survey_image_but_1");
				holder.mImageBut2.setTag((item.mTopicsId + "")
						+ "survey_image_but_2");
				holder.mProgressBar1.setTag((item.mTopicsId + "")
						+ "survey_progressbar_1");
				holder.mProgressBar2.setTag((item.mTopicsId + "")
						+ "survey_progressbar_2");
				holder.mTvProportion1.setTag((item.mTopicsId + "")
						+ "survey_proportion_1");
				holder.mTvProportion2.setTag((item.mTopicsId + "")
						+ "survey_proportion_2");
				holder.tvReplyCnt.setTag((item.mTopicsId + "")+ "survey_reply_cnt");
				holder.tvSuportCnt.setTag((item.mTopicsId + "")+ "survey_support");
				// The fragment's maximum text progress width is the screen width minus the survey
				// box's left padding on both sides: 1080 − 2·30 = 1020.
				int paddingLeft = holder.mSurveyTextContent.getPaddingLeft();
				topicFragment.mMaxTextProgressWidth = mWindowWidth - paddingLeft *2 ;
				
				// An mVoted value of 0 means not yet voted. Both options are clickable, and the
				// bars and percentages are hidden.
				if (item.mVote.mVoted==0) {
					holder.mRlTextContent1.setEnabled(true);
					holder.mRlTextContent2.setEnabled(true);
					holder.mImageBut1.setImageResource(R.drawable.topic_survey_text_normal);
					holder.mImageBut2.setImageResource(R.drawable.topic_survey_text_normal);
					holder.mProgressBar1.setVisibility(View.GONE);
					holder.mProgressBar2.setVisibility(View.GONE);
					holder.mTvProportion1.setVisibility(View.GONE);
					holder.mTvProportion2.setVisibility(View.GONE);
					
					// Voting sets the fragment's isSurveyPic to false, records the position, and
					// writes the choice and "text" type into the item before the fragment sends
					// the request with the option number as a string.
					holder.mRlTextContent1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(getIsBlackList() ==1){
								Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice), Toast.LENGTH_SHORT).show();
							} else{
								topicFragment.isSurveyPic = false;
								setP(pos);
								item.mVote.mVoted=1;
								item.mVote.mVoteType="text";
								topicFragment.startNetLink(String.valueOf(item.mTopicsId), String.valueOf(1));
							}
						}
					});
					// The blacklist check returns early, which behaves the same as the if/else in
					// the first option's handler.
					holder.mRlTextContent2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(getIsBlackList() ==1){
								Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice), Toast.LENGTH_SHORT).show();
								return;
							}
							topicFragment.isSurveyPic = false;
							setP(pos);
							item.mVote.mVoted=2;
							item.mVote.mVoteType="text";
							topicFragment.startNetLink(String.valueOf(item.mTopicsId), String.valueOf(2));
							
						}
					});
				}else{
					// After voting, tapping either option opens TopicVoteActivity with the item
					// wrapped in a TopicResult under "topic".
					holder.mRlTextContent1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							AppModel.TopicResult itemEx = new AppModel.TopicResult(item);
							Intent intent = new Intent();
							intent.setClass(mContext, TopicVoteActivity.class);
							intent.putExtra("topic",itemEx);
							mContext.startActivity(intent);
							UiUtils.LeftIn(mContext);
						}
					});
					holder.mRlTextContent2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							AppModel.TopicResult itemEx = new AppModel.TopicResult(item);
							Intent intent = new Intent();
							intent.setClass(mContext, TopicVoteActivity.class);
							intent.putExtra("topic",itemEx);
							mContext.startActivity(intent);
							UiUtils.LeftIn(mContext);	
						}
					});
					holder.mRlTextContent1.setEnabled(true);
					holder.mRlTextContent2.setEnabled(true);
					holder.mProgressBar1.setVisibility(View.VISIBLE);
					holder.mProgressBar2.setVisibility(View.VISIBLE);
					holder.mTvProportion1.setVisibility(View.VISIBLE);
					holder.mTvProportion2 .setVisibility(View.VISIBLE);
					
					
					// An mVoted value of 1 highlights the first option; any other non-zero value
					// highlights the second.
					if (item.mVote.mVoted==1) {
						holder.mImageBut1.setImageResource(R.drawable.topic_survey_text_1);
						holder.mImageBut2.setImageResource(R.drawable.topic_survey_text_normal);
					} else {
						holder.mImageBut1.setImageResource(R.drawable.topic_survey_text_normal);
						holder.mImageBut2.setImageResource(R.drawable.topic_survey_text_2);
					}
					int vote1Total = item.mVote.mVote1Total;
					int vote2Total = item.mVote.mVote2Total;
					int totalCount = vote1Total+vote2Total;
					// The fragment gets the first option's count and the total, for example 3 of
					// 8, and fills both percentage texts and bar views.
					topicFragment.setTextProgressBar(vote1Total, totalCount, holder.mTvProportion1, holder.mTvProportion2, holder.mProgressBar1, holder.mProgressBar2);
				}
				
				// In vote rows the reply bar is shown before setTopic; the steps are otherwise the
				// same as in the other rows' reply click.
				holder.tvReplyCnt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(getIsBlackList() ==1){
							Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice), Toast.LENGTH_SHORT).show();
						} else{
							if(topicFragment.mBottomReplyll.getVisibility()==View.GONE){
								topicFragment.mBottomReplyll.setVisibility(View.VISIBLE);
							}
							topicFragment.setTopic(item, pos);
							setP(pos);
							new Handler().postDelayed(new Runnable() {
					            @Override
					            public void run() {
					                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					                imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
					            }
							}, 200);
						}
					}
				});
			}
			break;
		case VOTE_PIC:
			if(item.mAuthor.mIsAdmin ==0){
				holder.imageIsadmin.setVisibility(View.GONE);
			}
			else if(item.mAuthor.mIsAdmin ==1){
				holder.imageIsadmin.setVisibility(View.VISIBLE);
				holder.imageIsadmin.setImageResource(R.drawable.circle_manager);
			}
			else if(item.mAuthor.mIsAdmin ==2){
				holder.imageIsadmin.setVisibility(View.VISIBLE);
				holder.imageIsadmin.setImageResource(R.drawable.circle_owenr);
		 	}
			
			if (item.mPostTime.equals("发送中...") && item.mIsLocal) {
				holder.tvPostTime.setText(item.mPostTime);
				if (item.mSummary != null && item.mSummary.length() > 0) {
					if (holder.tvSummary.getVisibility()==View.GONE) {
						holder.tvSummary.setVisibility(View.VISIBLE);
					}
					holder.tvSummary.setText(item.mSummary.toString().trim());
						
				} else {
					if (holder.tvSummary.getVisibility() == View.VISIBLE) {
						holder.tvSummary.setVisibility(View.GONE);
					}
				}
				holder.tvName.setText(item.mAuthor.mName);
				
				if ("".equals(item.mAuthor.mJob) || "".equals(item.mAuthor.mTrade)) {
					holder.mLlTradeAndJob.setVisibility(View.GONE);
				} else {
					holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
					holder.mTvJob.setText(item.mAuthor.mJob);
					holder.mTvTrade.setText(item.mAuthor.mTrade);
				}
				holder.mAvatar.setTag(item.mAuthor.mAvatar);
				imageLoader.displayImage(item.mAuthor.mAvatar, holder.mAvatar, options);
				
				holder.mImageShow1.setTag(item.mVote.mVote1);
				imageLoader.displayImage("file://" + item.mVote.mVote1, holder.mImageShow1,optionsVote);
				holder.mImageShow2.setTag(item.mVote.mVote2);
				imageLoader.displayImage("file://" + item.mVote.mVote2, holder.mImageShow2,optionsVote);
				
				// The picture-vote area is a square with the screen width as its side, such as
				// 1080×1080.
				LinearLayout.LayoutParams paramsLl =new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				paramsLl.height = mWindowWidth;
				paramsLl.width = mWindowWidth;
				holder.mLlPicSurveyContent .setLayoutParams(paramsLl);
				
				holder.tvSuportCnt.setText (((item.mVote.mVote1Total +item.mVote.mVote2Total)+"人参与投票"));
				
				// Color filters are cleared so that a recycled row darkened after a vote shows
				// this row's images normally.
				holder.mImageShow1.clearColorFilter();
				holder.mImageShow2.clearColorFilter();
				holder.mImageBut1.setImageResource(  R.drawable.topic_survey_pic_normal);
				holder.mImageBut2.setImageResource(  R.drawable.topic_survey_pic_normal);
				holder.mRlImageButContent1.setEnabled(false);
				holder.mRlImageButContent2.setEnabled(false);
				holder.mRlPicProgressContent1.setVisibility(View.GONE);
				holder.mRlPicProgressContent2.setVisibility(View.GONE);
				holder.tvReplyCnt.setText(item.mReplyCnt);
			} else {
				holder.tvPostTime.setText(CalendarUtil.getBrowsingHistoryTime(item.mPostTime));
				if (item.mSummary != null && item.mSummary.length() > 0) {
					if (holder.tvSummary.getVisibility()==View.GONE) {
						holder.tvSummary.setVisibility(View.VISIBLE);
					}
					holder.tvSummary.setText(item.mSummary.toString().trim());
					CharSequence txt = holder.tvSummary.getText();
					SpannableStringBuilder style = new SpannableStringBuilder(txt);
					// make every @name in the summary clickable
					Pattern pattern = Pattern.compile("@[\u4E00-\u9FA5a-zA-Z0-9_]+", Pattern.CASE_INSENSITIVE);
					Matcher matcher = pattern.matcher(txt.toString());
					while (matcher.find()) {
						int start = matcher.end();
						String username = matcher.group();
						NoLineClickableSpan clickableSpan = new NoLineClickableSpan(mContext,username);
						style.setSpan(clickableSpan, start-username.length(), start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					holder.tvSummary.setText(style);
					holder.tvSummary.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance_2());
				} else {
					if (holder.tvSummary.getVisibility() == View.VISIBLE) {
						holder.tvSummary.setVisibility(View.GONE);
					}
				}
				holder.tvName.setText(item.mAuthor.mName);
				holder.tvName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent toPaiTou = new Intent();
						toPaiTou.setClass(mContext,PaitouActivity.class);
						toPaiTou.putExtra("uid",item.mAuthor.mId);
						toPaiTou.putExtra("name",item.mAuthor.mName);
						mContext.startActivity(toPaiTou);
						UiUtils.LeftIn(mContext);
					}
				});
				if ("".equals(item.mAuthor.mJob) || "".equals(item.mAuthor.mTrade)) {
					holder.mLlTradeAndJob.setVisibility(View.GONE);
				} else {
					holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
					holder.mTvJob.setText(item.mAuthor.mJob);
					holder.mTvTrade.setText(item.mAuthor.mTrade);
				}
				holder.mAvatar.setTag(item.mAuthor.mAvatar);
				imageLoader.displayImage(item.mAuthor.mAvatar, holder.mAvatar, options);

				//图片布局
				holder.mImageShow1.setTag(item.mVote.mVote1);
				// Published picture votes load option images straight from the stored URIs.
				imageLoader.displayImage(item.mVote.mVote1, holder.mImageShow1,optionsVote);
				holder.mImageShow2.setTag(item.mVote.mVote2);
				imageLoader.displayImage(item.mVote.mVote2, holder.mImageShow2,optionsVote);
				LinearLayout.LayoutParams paramsLl =new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				paramsLl.height = mWindowWidth;
				paramsLl.width = mWindowWidth;
				holder.mLlPicSurveyContent.setLayoutParams(paramsLl);
				
				holder.tvSuportCnt.setText((item.mVote.mVote1Total+item.mVote.mVote2Total)+"人参与投票");
				// The same per-topic tag scheme as text votes, extended to the two progress
				// containers.
				holder.tvSuportCnt.setTag((item.mTopicsId + "")
						+ "survey_support");
				holder.tvReplyCnt.setTag((item.mTopicsId + "")
						+ "survey_reply_cnt");
				holder.mProgressBar1.setTag((item.mTopicsId + "")
						+ "survey_progressbar_1");
				holder.mProgressBar2.setTag((item.mTopicsId + "")
						+ "survey_progressbar_2");
				holder.mTvProportion1.setTag((item.mTopicsId + "")
						+ "survey_proportion_1");
				holder.mTvProportion2.setTag((item.mTopicsId + "")
						+ "survey_proportion_2");
				holder.mRlPicProgressContent1.setTag((item.mTopicsId + "")
						+ "survey_rl_pic_progress_1");
				holder.mRlPicProgressContent2.setTag((item.mTopicsId + "")
						+ "survey_rl_pic_progress_2");
				holder.mImageBut1.setTag((item.mTopicsId + "")
						+ "survey_image_but_1");
				holder.mImageBut2.setTag((item.mTopicsId + "")
						+ "survey_image_but_2");
				
				// Not yet voted: both picture options take clicks, the progress containers are
				// hidden and the images have no filter.
				if (item.mVote.mVoted==0) {
					holder.mRlImageButContent1.setEnabled(true);
					holder.mRlImageButContent2.setEnabled(true);
					holder.mRlPicProgressContent1.setVisibility(View.GONE);
					holder.mRlPicProgressContent2.setVisibility(View.GONE);
					holder.mImageBut1.setImageResource(  R.drawable.topic_survey_pic_normal);
					holder.mImageBut2.setImageResource(  R.drawable.topic_survey_pic_normal);
					
					holder.mRlImageButContent1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(getIsBlackList() ==1){
								Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice), Toast.LENGTH_SHORT).show();
							} else{
								// Picture votes set isSurveyPic to true, so the fragment can tell
								// them from text votes when the request returns.
								topicFragment.isSurveyPic=true;
								setP(pos);
								item.mVote.mVoteType="pic";
								item.mVote.mVoted=1;
								topicFragment.startNetLink(String.valueOf(item.mTopicsId), String.valueOf(1));				 
							}
						}
					});
					holder.mRlImageButContent2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(getIsBlackList() ==1){
								Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice), Toast.LENGTH_SHORT).show();
								return;
							}
							topicFragment.isSurveyPic=true;
							setP(pos);
							item.mVote.mVoteType="pic";
							item.mVote.mVoted=2;
							topicFragment.startNetLink(String.valueOf(item.mTopicsId), String.valueOf(2));
						}
					});
					holder.mImageShow1.clearColorFilter();
					holder.mImageShow2.clearColorFilter();
				}else{
					// Once the user has voted, tapping either picture opens the results in
					// TopicVoteActivity, as in text votes.
					holder.mRlImageButContent1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							AppModel.TopicResult itemEx = new AppModel.TopicResult(item);
							Intent intent = new Intent();
							intent.setClass(mContext, TopicVoteActivity.class);
							intent.putExtra("topic",itemEx);
							mContext.startActivity(intent);
							UiUtils.LeftIn(mContext);
						}
					});
					holder.mRlImageButContent2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							AppModel.TopicResult itemEx = new AppModel.TopicResult(item);
							Intent intent = new Intent();
							intent.setClass(mContext, TopicVoteActivity.class);
							intent.putExtra("topic",itemEx);
							mContext.startActivity(intent);
							UiUtils.LeftIn(mContext);							
						}
					});
			 
					holder.mRlPicProgressContent1.setVisibility(View.VISIBLE);
					holder.mRlPicProgressContent2.setVisibility(View.VISIBLE);
					
					if(item.mVote.mVoted==1){
						holder.mImageBut1.setImageResource(  R.drawable.topic_survey_pic_1);
						holder.mImageBut2.setImageResource(  R.drawable.topic_survey_pic_normal);
					} else {
						holder.mImageBut1.setImageResource(  R.drawable.topic_survey_pic_normal);
						holder.mImageBut2.setImageResource(  R.drawable.topic_survey_pic_2);
					}
					int vote1Total = item.mVote.mVote1Total;
					int vote2Total = item.mVote.mVote2Total;
					int totalCount = vote1Total+vote2Total;
					// The percentages and bars are filled through the fragment's picture variant,
					// setPicProgressBar.
					topicFragment.setPicProgressBar(vote1Total, totalCount, holder.mTvProportion1, holder.mTvProportion2, holder.mProgressBar1, holder.mProgressBar2);
					// Both option images are multiplied by the after_vote_bg color, tinting them
					// once a vote exists.
					holder.mImageShow1.setColorFilter(mContext.getResources().getColor(R.color.after_vote_bg), PorterDuff.Mode.MULTIPLY);
					holder.mImageShow2.setColorFilter(mContext.getResources().getColor(R.color.after_vote_bg), PorterDuff.Mode.MULTIPLY);
				}
				
				holder.tvReplyCnt.setText(item.mReplyCnt);
				holder.tvReplyCnt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(getIsBlackList() ==1){
							Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice), Toast.LENGTH_SHORT).show();
						} else{
							if(topicFragment.mBottomReplyll.getVisibility()==View.GONE){
								topicFragment.mBottomReplyll.setVisibility(View.VISIBLE);
							}
							topicFragment.setTopic(item, pos);
							setP(pos);
							new Handler().postDelayed(new Runnable() {
					            @Override
					            public void run() {
					                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					                imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
					            }
							}, 200);
						}
					}
				});
			}
			break;
		case DRAFT_TYPE:
			// isHaveTop picks the draft separator; otherwise the plain separator is shown.
			if(item.isHaveTop==true){
				holder.separatorDraft.setVisibility(View.VISIBLE);
				holder.separator.setVisibility(View.GONE);
			}
			else{
				holder.separatorDraft.setVisibility(View.GONE);
				holder.separator.setVisibility(View.VISIBLE);
			}
			if(item.isFollowCircle==true){
				// Drafts are looked up for the item's board id, each key ending in one of four
				// fixed suffixes.
				AppListItem.TopicsListItem it_1=LorvotraApplication.getSendTopicDratf(mContext, item.mBoardId+"other");
				AppListItem.TopicsListItem it_2=LorvotraApplication.getSendTopicDratf(mContext,item.mBoardId+"pic");
				AppListItem.TopicsListItem it_3=LorvotraApplication.getSendTopicDratf(mContext,item.mBoardId+"text");
				AppListItem.TopicsListItem it_4=LorvotraApplication.getSendTopicDratf(mContext,item.mBoardId+"link");
				String Content = null;
				// The first match in this order supplies the preview: the other-draft summary, a
				// fixed label when the other draft has pictures, the pic-draft summary, the
				// text-draft summary, then the link draft.
				if(it_1!=null&&it_1.mSummary.equals("")==false){
					Content=it_1.mSummary;
				}
				else if(it_1!=null&&it_1.mPicS.isEmpty()==false){
					Content="图片";
				}
				else if(it_2!=null&&it_2.mSummary.equals("")==false){
					Content=it_2.mSummary;
				}
				else if(it_3!=null&&it_3.mSummary.equals("")==false){
					Content=it_3.mSummary;
				}
				else if(it_4!=null&&it_4.mLink.equals("")==false){
					Content=it_4.mLink.mLink;
				}
				if(Content!=null){
					holder.llDraft.setVisibility(View.VISIBLE);
					// The label and the preview text are built as HTML font markup with fixed
					// colors and shown after Html.fromHtml.
					holder.tvDraft.setText (Html.fromHtml((	"<font color=\"#" + "f54c4c" + "\">["+ "</font>&nbsp;<font color=\"#" + "f54c4c" + "\">草稿" + "</font>&nbsp;<font color=\"#" + "f54c4c" + "\">]" + "</font>")));
					holder.tvDrafContent.setText(Html.fromHtml((	"<font color=\"" + "#" + "9c9c9c" + "\">" + Content + "</font>")));
				}
				else
				{
					// With no draft content, the whole row collapses, including the separator
					// chosen above.
					holder.separatorDraft.setVisibility(View.GONE);
					holder.separator.setVisibility(View.GONE);
					holder.llDraft.setVisibility(View.GONE);
				}
			}
			else{
				// Boards not followed never show a draft row.
				holder.separatorDraft.setVisibility(View.GONE);
				holder.separator.setVisibility(View.GONE);
				holder.llDraft.setVisibility(View.GONE);
			}
			break;
		case LINK_TYPE:
			if(item.mAuthor.mIsAdmin ==0){
				holder.imageIsadmin.setVisibility(View.GONE);
			}
			else if(item.mAuthor.mIsAdmin ==1){
				holder.imageIsadmin.setVisibility(View.VISIBLE);
				holder.imageIsadmin.setImageResource(R.drawable.circle_manager);
			}
			else if(item.mAuthor.mIsAdmin ==2){
				holder.imageIsadmin.setVisibility(View.VISIBLE);
				holder.imageIsadmin.setImageResource(R.drawable.circle_owenr);
		 	}
			holder.mGridImageAdapter = new SupportUsersAdapter(mContext,item);
			holder.gvContent.setAdapter(holder.mGridImageAdapter);
			if (item.mPostTime.equals("发送中...")&&item.mIsLocal) {
				imageLoader.displayImage(item.mAuthor.mAvatar, holder.mAvatar, options);
				holder.tvPostTime.setText(item.mPostTime);
				// Only here is the summary trimmed before the emptiness test, so a pending link
				// post whose summary is all whitespace hides the summary.
				if (item.mSummary != null&&!"".equals(item.mSummary.trim())) {
					holder.tvSummary.setVisibility(View.VISIBLE);
					holder.tvSummary.setText(item.mSummary.toString());
						
				} else {
					if (holder.tvSummary.getVisibility() == View.VISIBLE) {
						holder.tvSummary.setVisibility(View.GONE);
					}
				}
				// The link title and preview picture are bound the same way in both the pending
				// and the published state.
				holder.linkTitle.setText(item.mLink.mTitle);
				imageLoader.displayImage(item.mLink.mPic, holder.ivContent, optionsLink);
				holder.tvName.setText(item.mAuthor.mName);
				if ("".equals(item.mAuthor.mJob) || "".equals(item.mAuthor.mTrade)) {
					holder.mLlTradeAndJob.setVisibility(View.GONE);
				} else {
					holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
					holder.mTvJob.setText(item.mAuthor.mJob);
					holder.mTvTrade.setText(item.mAuthor.mTrade);
				}
			
				holder.tvSuportCnt.setText(String.valueOf(item.mSupportCnt));
				holder.imageSupport.setImageResource(R.drawable.icon_support);
				holder.rlSupport.setEnabled(false);
				holder.tvReplyCnt.setText(item.mReplyCnt);
			}
			else {
				imageLoader.displayImage(item.mAuthor.mAvatar, holder.mAvatar, options);
				holder.tvPostTime.setText(CalendarUtil.getBrowsingHistoryTime(item.mPostTime));
				if (item.mSummary != null&&item.mSummary.length()>0) {
					if (holder.tvSummary.getVisibility()==View.GONE) {
						holder.tvSummary.setVisibility(View.VISIBLE);
					}
					holder.tvSummary.setText(item.mSummary.toString());
					CharSequence txt = holder.tvSummary.getText();
					SpannableStringBuilder style = new SpannableStringBuilder(txt);
					// make every @name in the summary clickable
					Pattern pattern = Pattern.compile("@[\u4E00-\u9FA5a-zA-Z0-9_]+", Pattern.CASE_INSENSITIVE);
					Matcher matcher = pattern.matcher(item.mSummary.toString());
					while (matcher.find()) {
						int start = matcher.end();
						String username = matcher.group();
						NoLineClickableSpan clickableSpan = new NoLineClickableSpan(mContext,username);
						style.setSpan(clickableSpan, start-username.length(), start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					holder.tvSummary.setText(style);
					holder.tvSummary.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance_2());
				} else {
					if (holder.tvSummary.getVisibility() == View.VISIBLE) {
						holder.tvSummary.setVisibility(View.GONE);
					}
				}
				// Tapping the link sends ACTION_VIEW for the link URI through a chooser with no
				// title.
				holder.linkLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {					
							Intent intent=new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(item.mLink.mLink));
							intent = Intent.createChooser(intent, null);
							mContext.startActivity(intent);
					}
				});
				holder.linkTitle.setText(item.mLink.mTitle);
				imageLoader.displayImage(item.mLink.mPic, holder.ivContent, optionsLink);
				holder.tvName.setText(item.mAuthor.mName);
				holder.tvName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {							
						Intent toPaiTou = new Intent();
						toPaiTou.setClass(mContext,PaitouActivity.class);
						toPaiTou.putExtra("uid",item.mAuthor.mId);
						toPaiTou.putExtra("name",item.mAuthor.mName);
						mContext.startActivity(toPaiTou);
						UiUtils.LeftIn(mContext);
					}
				});
				if ("".equals(item.mAuthor.mJob) || "".equals(item.mAuthor.mTrade)) {
					holder.mLlTradeAndJob.setVisibility(View.GONE);
				} else {
					holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
					holder.mTvJob.setText(item.mAuthor.mJob);
					holder.mTvTrade.setText(item.mAuthor.mTrade);
				}
				holder.tvSuportCnt.setText(String.valueOf(item.mSupportCnt));
				if (item.mSupported >0) {
					holder.imageSupport.setImageResource(R.drawable.icon_support_ed);
					holder.rlSupport.setEnabled(true);
					holder.rlSupport.setOnClickListener(new CandelSupportClick(holder.imageSupport, holder.tvSuportCnt, pos,holder.mGridImageAdapter,holder.contentImgParent));
				} else {
					holder.imageSupport.setImageResource(R.drawable.icon_support);
					holder.rlSupport.setTag("support");
					holder.rlSupport.setEnabled(true);
					holder.tvSuportCnt.setTag(item);
					holder.rlSupport.setOnClickListener(new AgreeClick(holder.imageSupport, holder.tvSuportCnt, pos,holder.mGridImageAdapter,holder.contentImgParent));
				}
				holder.tvReplyCnt.setText(item.mReplyCnt);
				holder.tvReplyCnt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(getIsBlackList() ==1){
							Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice), Toast.LENGTH_SHORT).show();
						} else{
							topicFragment.setTopic(item, pos);
							setP(pos);
							if(topicFragment.mBottomReplyll.getVisibility()==View.GONE){
								topicFragment.mBottomReplyll.setVisibility(View.VISIBLE);
							}
							new Handler().postDelayed(new Runnable() {
					            @Override
					            public void run() {
					                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					                imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
					            }
							}, 200);
						}
					}
				});
			}
			// As in the other post rows, the supporter grid is shown only when mUsers is
			// non-empty.
			if (item.mUsers.size() > 0) {
				holder.contentImgParent.setVisibility(View.VISIBLE);
				holder.mGridImageAdapter.refreshView(item);
				holder.gvContent.setClickable(false);
				holder.gvContent.setPressed(false);
			} else {
				holder.contentImgParent.setVisibility(View.GONE);
			}
			break;
			
		}
		return convertView;
	}
	
	/**
	 * Creates the file at path, writes the bitmap to it as JPEG at quality 100, then flushes and
	 * closes. An IOException is only printed, so the caller gets no sign of failure.
	 */
	private void saveDrawableToCache(Bitmap resDrawable, String path) {
        OutputStream oStream = null;
        try {
            File file = new File(path);
            file.createNewFile();
            oStream = new FileOutputStream(file);
            resDrawable.compress(Bitmap.CompressFormat.JPEG, 100, oStream);
            oStream.flush();
            oStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Fills the picture grid of a multi-picture post from a list of paths or URLs. Each cell opens
	 * TopicImagesActivity at its own index.
	 */
	public class ImagesAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private ArrayList<String> dataList;
		private Context mContext;
		private AppListItem.Author mAuthor;
		DisplayImageOptions options;
		public ImagesAdapter(Context context,ArrayList<String> dataList,AppListItem.Author mAuthor2){
			this.mContext = context;
			inflater = LayoutInflater.from(context);
			this.dataList=dataList;
			this.mAuthor=mAuthor2;
			// These options apply only to remote cells; local paths go through ImageManager2
			// instead.
			options = new DisplayImageOptions.Builder().showStubImage(R.drawable.list_pic_default)
					.showImageForEmptyUri(R.drawable.list_pic_default).showImageOnFail(R.drawable.list_pic_default).cacheInMemory(true).cacheOnDisc(true)
					.displayer(new FadeInBitmapDisplayer(300)).build();
		}
		 
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
		
		/**
		 * Keeps the given list itself and rebinds the grid.
		 */
		public void refreshView(ArrayList<String> dataList) {
			this.dataList = dataList;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids here are positions, unlike the outer adapter's constant 0.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final String string=dataList.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.topic_image_grid_item, null);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each cell is a square one thumbnail wide, computed as in the outer row: 340×340 in
			// the example sizes.
			int windowsThuWith = DevicesUtils.getListImageThumbnailWdith((Activity)mContext);
			int ivDimVes = mContext.getResources().getDimensionPixelSize(R.dimen.topic_images_grid_padding);
			int ePa = mContext.getResources().getDimensionPixelSize(R.dimen.margins);
			int imageiThumbnailWith = (windowsThuWith - ivDimVes*2 - ePa*2) / 3;
			LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.width = imageiThumbnailWith;
			params.height = imageiThumbnailWith;
			holder.image.setLayoutParams(params);
			holder.image.setTag(string);
			// Paths starting with "http" load through the shared loader. Anything else is treated
			// as a local path and decoded by ImageManager2 with 300 and 300 as its size arguments.
			if (string.startsWith("http")) {
				imageLoader.displayImage(string, holder.image, options);
			}
			else{
				ImageManager2.from(mContext).displayImage(holder.image, string, 300, 300);
			}
			// The viewer gets this cell's index as "position", a TopicResult holding the list and
			// the author as "topic", and the list again as "articleimages".
			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,TopicImagesActivity.class);
					intent.putExtra("position", position);
					AppModel.TopicResult result=new AppModel.TopicResult();
					result.mPics=dataList;
					result.mAuthor=mAuthor;
					intent.putExtra("topic", result);
					intent.putExtra("articleimages" ,dataList);
					mContext.startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			public ImageView image;
		}
		
	}
	/**
	 * Adds the current user's support to a row. The icon, counter, item and supporter grid update
	 * at once, before the server request is sent.
	 */
	class AgreeClick implements View.OnClickListener {
		public AgreeClick() {
			super();
		}
		public AgreeClick(ImageView ivSupport, TextView tvSupportCnt,
				int pos,SupportUsersAdapter gridImageAdapter,View contentImgParent) {
			this.ivSupport = ivSupport;
			this.tvSupportCnt = tvSupportCnt;
			this.pos = pos;
			this.gridImageAdapter=gridImageAdapter;
			this.contentImgParent=contentImgParent;
		}
		private ImageView ivSupport;
		private TextView tvSupportCnt;
		private int pos;
		private SupportUsersAdapter gridImageAdapter;
		private View contentImgParent;
		@Override
		public void onClick(View v) {
			// The item is read by the stored position at click time, so it is whatever data holds
			// at that index then.
			AppListItem.TopicsListItem itemt = (AppListItem.TopicsListItem) data.get(pos);
			if(getIsBlackList() ==1){
				Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice), Toast.LENGTH_SHORT).show();
			} else{
				boolean isSelf = false;
				// The user cannot support their own topic: the logged-in uid is compared with the
				// author id, and a match only shows a toast.
				if (LorvotraApplication.getInstance().getUserLoginResult().mUid ==  itemt.mAuthor.mId ) {
					isSelf = true;
				} 
				if (isSelf) {
					Toast.makeText(mContext, "您不能对自己点赞！", Toast.LENGTH_SHORT).show();
				}
				else{
					// The icon is switched and the scale animation runs before the counter and
					// lists change.
					ivSupport.setImageResource(R.drawable.icon_support_ed);
					Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.support_scale_anim);
					ivSupport.startAnimation(mAnimation);
					itemt.mSupportCnt++;
					itemt.mSupported=1;
					tvSupportCnt.setText(String.valueOf(itemt.mSupportCnt));
					AppListItem.UserListItem userListItem=new AppListItem.UserListItem();
					userListItem.mAvatar=AppModel.UserLoginResult.get(mContext).mAvatar;
					// The user id is the part of the login token before the first '@'.
					// Integer.parseInt throws NumberFormatException if that part is not a decimal
					// integer.
					userListItem.mId =Integer.parseInt( LorvotraApplication.getInstance().getUserLoginResult().mToken.split("@")[0]);
					userListItem.mUserName=LorvotraApplication.getInstance().getUserLoginResult().mName;
					userListItem.mSex=LorvotraApplication.getInstance().getUserLoginResult().mSex;
					userListItem.mJob=LorvotraApplication.getInstance().getUserLoginResult().mJobName;
					userListItem.mTrade=LorvotraApplication.getInstance().getUserLoginResult().mTradeName;
					userListItem.type = 0;
					// The support time is the current local time as "yyyy-MM-dd HH:mm:ss".
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");     
					Date curDate = new Date(System.currentTimeMillis());
					String strTime = formatter.format(curDate); 
					userListItem.mSupportTime=strTime;
					// The size is taken before inserting, so 0 means this user is the first
					// supporter. The new user is then put at the front of mAllUsers.
					int size = itemt.mAllUsers.size();
					itemt.mAllUsers.add(0, userListItem);
					itemt.mUsers.clear();
					if(size!=0){
						for (int i = 0; i < itemt.mAllUsers.size(); i++) {
							final AppListItem.UserListItem item = itemt.mAllUsers.get(i);
							// Indices 0..10 are copied as real entries, and at index 11 a type-1
							// "more" entry ends the list. With 15 supporters, mUsers holds 11
							// users plus that one marker.
							if(i>10){
								final AppListItem.UserListItem moreitem = new AppListItem.UserListItem();
								moreitem.type = 1;
								itemt.mUsers.add(moreitem);
								break;
							}
							item.type = 0;
							itemt.mUsers.add(item);
						 }
					}
					else{
						// With no earlier supporters, mUsers holds only the new user.
						itemt.mUsers.add(userListItem);
					}
					if(contentImgParent.getVisibility()==View.GONE){
						contentImgParent.setVisibility(View.VISIBLE);
					}
					// The changed item is written back at its position, then both the grid and the
					// whole list rebind.
					data.set(pos, itemt);
					gridImageAdapter.refreshView(itemt);
					notifyDataSetChanged();
					// The request carries the token, topic id, topic type and 0, with
					// mIsSupportTopic set, as packet action 40. The fragment is passed as the
					// callback for the HTTP GET.
					AppModel.TopicSupport object = AppModelBuilder.buildTopicSupport( LorvotraApplication.getInstance().getUserLoginResult().mToken,itemt.mTopicsId,itemt.mType, 0); //0 为支持
					object.mIsSupportTopic=true;
					BaseRequestPacket packet = new BaseRequestPacket();
					packet.action = 40;
					packet.object = object;
					topicFragment.mClientEngine.httpGetRequestEx(packet, topicFragment);
				}
			}
		}
	}
	/**
	 * Removes the current user's support from a row, updating the counter and the supporter grid
	 * before sending the cancel request.
	 */
	class CandelSupportClick implements View.OnClickListener {
		public CandelSupportClick() {
			super();
		}
		public CandelSupportClick(ImageView ivSupport, TextView tvSupportCnt,
				int pos,SupportUsersAdapter gridImageAdapter,View contentImgParent) {
			this.ivSupport = ivSupport;
			this.tvSupportCnt = tvSupportCnt;
			this.pos = pos;
			this.contentImgParent=contentImgParent;
			this.gridImageAdapter=gridImageAdapter;
		}
		private ImageView ivSupport;
		private TextView tvSupportCnt;
		private int pos;
		private View contentImgParent;
		private SupportUsersAdapter gridImageAdapter;
		
		@Override
		public void onClick(View v) {
			AppListItem.TopicsListItem itemt = (AppListItem.TopicsListItem) data.get(pos);
			if(getIsBlackList() ==1){
				Toast.makeText(mContext, mContext.getResources().getString(R.string.is_blacklist_support_notice), Toast.LENGTH_SHORT).show();
			} else{
				ivSupport.setImageResource(R.drawable.icon_support);
				// The count never drops below zero: 0 stays 0, and 5 becomes 4.
				if(itemt.mSupportCnt>=1){
					itemt.mSupportCnt--;
				}
				itemt.mSupported=0;
				tvSupportCnt.setText(String.valueOf(itemt.mSupportCnt));
				// The user id comes from the login token before the first '@' and is compared as a
				// string with each supporter's id.
				String userId = LorvotraApplication.getInstance().getUserLoginResult().mToken.split("@")[0];
				for(int i=0;i<itemt.mAllUsers.size();i++){
					AppListItem.UserListItem item = itemt.mAllUsers.get(i);
					if(String.valueOf(item.mId).equals(userId)){
						itemt.mAllUsers.remove(i);
					}
				}
				// When supporters remain, mUsers is rebuilt with the same cap as in AgreeClick: at
				// most 11 real entries plus a "more" marker.
				if(itemt.mAllUsers.size()!=0){
					itemt.mUsers.clear();
					for (int i = 0; i < itemt.mAllUsers.size(); i++) {
						final AppListItem.UserListItem item = itemt.mAllUsers.get(i);
						if(i>10){
							final AppListItem.UserListItem moreitem = new AppListItem.UserListItem();
							moreitem.type = 1;
							itemt.mUsers.add(moreitem);
							break;
						}
						item.type = 0;
						itemt.mUsers.add(item);
					 }
				}
				else{
					if(contentImgParent.getVisibility()==View.VISIBLE){
						contentImgParent.setVisibility(View.GONE);
					}
					itemt.mUsers=itemt.mAllUsers;
				}
				gridImageAdapter.refreshView(itemt);
				data.set(pos, itemt);
				notifyDataSetChanged();
				// The cancel request carries the token with the topic id and type as strings, sent
				// as packet action 326 with the fragment as callback.
				AppModel.CancelSupported object = AppModelBuilder.buildCancelSupported( LorvotraApplication.getInstance().getUserLoginResult().mToken,String.valueOf(itemt.mTopicsId),String.valueOf(itemt.mType));
				BaseRequestPacket packet = new BaseRequestPacket();
				packet.action = 326;
				packet.object = object;
				topicFragment.mClientEngine.httpGetRequestEx(packet, topicFragment);
			}
		}
	}
	/**
	 * Listens to the single remote picture's load. Only a finished load makes the picture open the
	 * image viewer.
	 */
	private class LoadingListener extends SimpleImageLoadingListener{
		private AppListItem.TopicsListItem item;
		private ArrayList<String>paths;
		public LoadingListener(ArrayList<String>paths,AppListItem.TopicsListItem item){
			this.item=item;
			this.paths=paths;
		}
		
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			super.onLoadingCancelled(imageUri, view);
			Log.e("load", "onLoadingCancelled");
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			super.onLoadingComplete(imageUri, view, loadedImage);
			Log.e("load", "onLoadingComplete");
			// The viewer click is attached only here; the cancel, failure and start callbacks just
			// log.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,TopicImagesActivity.class);
					AppModel.TopicResult result=new AppModel.TopicResult();
					result.mPics=paths;
					result.mAuthor=item.mAuthor;
					intent.putExtra("topic", result);
					// A single picture always opens at index 0, with its path list passed both
					// inside the TopicResult and as "articleimages".
					intent.putExtra("position", 0);
					intent.putExtra("articleimages" ,paths);
					mContext.startActivity(intent);
				}
			});
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
			Log.e("load", "onLoadingFailed");
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
			Log.e("load", "onLoadingStarted");
		}
		
	}

	/**
	 * Set only by the three-argument constructor, and also used by the click handlers and the
	 * nested classes.
	 */
	private Context mContext;
	/**
	 * Holds every view any of the seven row layouts might bind. Each row type fills only the
	 * fields found in its own layout, and the rest stay null.
	 */
	class ViewHolder {
		public TextView tvSuportCnt;
		public TextView tvReplyCnt;
		public View rlSupport;
		public ImageView imageSupport;
		public  ImageView imageIsadmin;
		public TextView topicNum;
		public TextView mBoardTxt;
		public TextView tvTag;
		public TextViewFixTouchConsume tvTitle;
		public TextViewFixTouchConsume tvSummary;
		public TextView tvPostTime;
		public LinearLayout llAdd;
		public RelativeLayout rlImageRoot;
		public ImageView ivContent;
		public CustomGridView picsGridView;
		public RoundedImageView mAvatar;
		public View mSurveyTextContent;
		public View mRlTextContent1;
		public View mRlTextContent2;
		public ImageView mImageBut1;
		public ImageView mImageBut2;
		public TextView mTvText1;
		public TextView mTvText2;
		public TextView mTvCountTextA1;
		public TextView mTvCountTextA2;
		public View mProgressBar1;
		public View mProgressBar2;
		public TextView mTvProportion1;
		public TextView mTvProportion2;
		public View mLlPicSurveyContent;
		public ImageView mImageShow1;
		public ImageView mImageShow2;
		public View mRlImageButContent1;
		public View mRlImageButContent2;
		public View mRlPicProgressContent1;
		public View mRlPicProgressContent2;
		public View mLlTradeAndJob;
		public TextView mTvTrade;
		public TextView mTvJob;
		public TextView tvName;
		public CustomGridView gvContent;
		public ImagesAdapter picsAdapter;
		public TextView follownum;
		public View contentImgParent;
		public ImageView mImageAddOrExitCircle;
		public View mLine;
		public SupportUsersAdapter mGridImageAdapter;
		public LinearLayout mImageLoadView;
		public ImageView mAnimImage;
		public ImageView ivAddAnim;
		public RoundAngleImageView roundAngleImage;
		/**
		 * The draft fields are private, but the outer adapter can still reach them because
		 * ViewHolder is nested inside it.
		 */
		private TextView tvDraft;
		public TextView tvNoLinkTitle;
		private View separatorDraft;
		private View separator;
		private TextView tvDrafContent;
		private View llDraft;
		public View llShare;
		public TextView linkTitle;
		public View linkLayout;
		public ImageView mImageShare;
		public View line2;
		public View line12;
		public ImageView ivavatar;
	}
}
