/*
 * Binds a list of topic items to row views for a circle's topic feed, picking one of nine row
 * layouts from each item's hasImage value: text posts, picture posts, joined and not-joined circle
 * headers, pinned titles, text polls, picture polls, a draft notice and link posts. getView
 * inflates a layout and fills a ViewHolder only when it gets no recycled view, then a second
 * switch on the same type rebinds the holder's fields for the current item. Rows for locally
 * queued posts, marked by the "发送中..." post time together with mIsLocal, are shown read-only.
 * Posted rows get click handlers that open profiles, start a reply, vote or toggle support.
 * Support and vote clicks change the shared item list in place, refresh the row and hand a request
 * to the hosting TopicsAbstract fragment, whose public fields and methods the adapter reads and
 * writes throughout.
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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.activity.FollowBoardUserActivity;
import com.lorvotra.activity.PaitouActivity;
import com.lorvotra.activity.PopShareTopicList;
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
import com.lorvotra.util.SharedPreferencesUtil;
import com.lorvotra.util.UiUtils;
import com.lorvotra.widget.CustomGridView;
import com.lorvotra.widget.NoLineClickableSpan;
import com.lorvotra.widget.RoundAngleImageView;
import com.lorvotra.widget.RoundedImageView;
import com.lorvotra.widget.TextViewFixTouchConsume;
import com.lorvotra.widget.ToFollowHGAlertDlg;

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

/**
 * Rows stay in step with the fragment only through the shared data list and the topicFragment
 * reference. Both come from the three-argument constructor, and refreshData can replace the list
 * later.
 */
public class AutoTopicsAdapter extends BaseAdapter {
	/**
	 * The constructor and refreshData replace this empty default with the caller's own list, so
	 * the adapter and its caller share one list object from then on.
	 */
	private List<AppListItem.TopicsListItem> data = new ArrayList<AppListItem.TopicsListItem>();
// 圈子主页的话题  
	private static final int NO_IMAGE_TYPE = 0; // 无图
	/**
	 * These constants equal the raw hasImage values that getItemViewType returns, so each one
	 * names both a row layout and a view type. UNFOLLOW_TYPE is 2, which is why it is declared out
	 * of numeric order.
	 */
	private static final int ONE_IMAGE_TYPE = 1; // 一张图
	private static final int FOLLOW_TYPE = 3; // 关注圈子
	private static final int TOP_TYPE = 4;
	private static final int VOTE_TEXT = 5;
	private static final int VOTE_PIC = 6;
	private static final int DRAFT_TYPE = 7;
	private static final int LINK_TYPE = 8;
	private static final int UNFOLLOW_TYPE = 2; // 未关注的圈子
	private static final String TAG = "topicAdapter";
	private Context mContext;
	/**
	 * This single field is reassigned on every getView call and so only holds the holder of the
	 * row bound most recently. Click handlers that need row views receive them as constructor
	 * arguments at bind time rather than reading this field later.
	 */
	private ViewHolder holder;
	private LayoutInflater inflater;
	/**
	 * The same shared loader instance also serves the nested ImagesAdapter, which uses it for its
	 * remote grid pictures.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * There is one option set per kind of picture: circle icons, author avatars, post pictures,
	 * poll pictures and link previews. Each shows its own placeholder while loading, for an empty
	 * URI and on failure, caches in memory and on disk, and fades in over 300 ms.
	 */
	private DisplayImageOptions optionsCirlce;
	private DisplayImageOptions options;
	private DisplayImageOptions optionsImage;
	private DisplayImageOptions optionsVote;
	private DisplayImageOptions optionsLink;
	private TopicsAbstract topicFragment;
	/**
	 * Compared only against 2, in the joined-circle row. When the value is 2, tapping the exit
	 * button shows a notice instead of calling topicFragment.unfollow.
	 */
	private int isAdmain = 0;
	/**
	 * When this is 1, every reply, vote and support click shows the is_blacklist_support_notice
	 * toast and stops there, without changing the item or sending a request.
	 */
	private int isBlackList = 0;
	/**
	 * Held only for outside callers through getBitmap and setBitmap; nothing in the binding code
	 * reads it.
	 */
	private Bitmap bitmap;
	/**
	 * The list position of the row most recently used to reply or vote. Click handlers record it
	 * through setP before they call into the fragment.
	 */
	private int p;
	/**
	 * The display width in pixels, read once in the constructor. It sizes the square picture-poll
	 * container and sets the fragment's maximum text progress-bar width.
	 */
	public int mWindowWidth;

	/**
	 * Only the three-argument constructor sets the context, inflater, fragment and image options,
	 * and getView relies on all of them, so an adapter made this way cannot bind rows.
	 */
	public AutoTopicsAdapter() {
		super();
	}

	/**
	 * 构造函数
	 * 
	 * @param data
	 */
	public AutoTopicsAdapter(final Context context,
			TopicsAbstract topicFragment, List<AppListItem.TopicsListItem> data) {
		// The context must be an Activity: this constructor, the picture sizing code and the
		// follow dialog all cast it to Activity, and any other Context type throws
		// ClassCastException.
		super();
		this.topicFragment = topicFragment;
		this.mContext = context;

		// 获取屏幕信息
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Measured once, so a later rotation or window resize does not change mWindowWidth for
		// this adapter.
		mWindowWidth = dm.widthPixels;

		this.inflater = LayoutInflater.from(mContext);
		// The list is kept by reference. Support clicks later write items back into this same list
		// with data.set.
		this.data = data;
		// 关注圈子的头像设置
		this.optionsCirlce = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_circle_default)
				.showImageForEmptyUri(R.drawable.icon_circle_default)
				.showImageOnFail(R.drawable.icon_circle_default)
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		this.options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(300))
				.build();

		this.optionsImage = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.list_pic_default)
				.showImageForEmptyUri(R.drawable.list_pic_default)
				.showImageOnFail(R.drawable.list_pic_default).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(300))
				.build();
		
		this.optionsVote = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.vote_pic_defalut)
		.showImageForEmptyUri(R.drawable.vote_pic_defalut)
		.showImageOnFail(R.drawable.vote_pic_defalut).cacheInMemory(true)
		.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(300))
		.build();
		
		this.optionsLink = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.link_defalut_pic)
		.showImageForEmptyUri(R.drawable.link_defalut_pic)
		.showImageOnFail(R.drawable.link_defalut_pic).cacheInMemory(true)
		.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(300))
		.build();
	}

	/**
	 * 返回身份
	 * 
	 * @return
	 */
	public int getIsAdmain() {
		return isAdmain;
	}

	/**
	 * 设置身份
	 * 
	 * @param isAdmain
	 */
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

	/**
	 * Returns the position last stored by a reply or vote click. It is 0 until such a click
	 * happens.
	 */
	public int getP() {
		return p;
	}

	public void setP(int p) {
		this.p = p;
	}

	/**
	 * Swaps in a new list reference without copying it, then asks the list view to rebind every
	 * visible row from it.
	 */
	public void refreshData(List<AppListItem.TopicsListItem> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list throws here, so callers must pass an empty list rather than null when there
		// are no topics.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0. BaseAdapter's default hasStableIds is false, so the list view
		// does not rely on these ids.
		return 0;
	}

	public int getItemViewType(int position) {
		// The switch maps each value from 0 to 8 to itself, so the result is simply hasImage, and
		// values outside that range pass through unchanged. ListView requires each type to be
		// below getViewTypeCount, which is 9, so hasImage must stay within 0 to 8.
		AppListItem.TopicsListItem topicsItem = data.get(position);
		int type = topicsItem.hasImage;
		switch (type) {
		case 0:
			type = 0;
			break;
		case 1:
			type = 1;
			break;
		case 2:
			type = 2;
			break;
		case 3:
			type = 3;
			break;
		case 4:
			type = 4;
			break;
		case 5:
			type = 5;
			break;
		case 6:
			type = 6;
			break;
		case 7:
			type = 7;
			break;
		case 8:
			type = 8;
			break;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// One view type for each hasImage value from 0 to 8. The list view keeps a separate
		// recycling pool for each type, so a convertView always arrives with the layout of its own
		// type.
		return 9;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		// The parent view is not passed on. Every layout is inflated without a root, so the
		// layout_ attributes on each layout's root element are dropped and the list view supplies
		// its default layout params.
		return getView(pos, convertView);
	}

	private View getView(final int pos, View convertView) {
		final AppListItem.TopicsListItem item = (AppListItem.TopicsListItem) getItem(pos);
		int type = getItemViewType(pos);
		// A new holder is created on every call, but when a convertView is reused it is replaced
		// at once by the holder stored in that view's tag.
		holder = new ViewHolder();
		if (convertView == null) {
			switch (type) {
			case NO_IMAGE_TYPE:
				// Each case looks up only the views its layout contains. Holder fields that belong
				// to other row types stay null, so the matching case in the binding switch below
				// must touch only these fields.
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
			case ONE_IMAGE_TYPE:
				// Passing true for attachToRoot has no effect here, because LayoutInflater ignores
				// that flag when the root is null.
				convertView = inflater.inflate(R.layout.topic_one_listitem, null,true);
				holder.tvSuportCnt = (TextView) convertView.findViewById(R.id.tv_suppored_cnt);
				holder.imageIsadmin = (ImageView) convertView.findViewById(R.id.image_isadmin);
				holder.imageSupport = (ImageView) convertView.findViewById(R.id.iv_support);
				holder.rlImageRoot = (RelativeLayout) convertView.findViewById(R.id.rl_image_layout);
				holder.rlSupport = convertView.findViewById(R.id.rl_support);
				holder.tvReplyCnt = (TextView) convertView.findViewById(R.id.tv_reply_cnt);
				holder.tvPostTime = (TextView) convertView.findViewById(R.id.tv_posttime);
				holder.picsGridView = (CustomGridView) convertView.findViewById(R.id.gv_image_content);
				holder.ivContent = (ImageView) convertView.findViewById(R.id.iv_content);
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
			case FOLLOW_TYPE: // 关注圈子
				// Only this layout fills topicNum. The not-joined layout has no topic-count view
				// and shows that count inside follownum instead.
				convertView = inflater.inflate(R.layout.topics_follow_item, null);
				holder.roundAngleImage = (RoundAngleImageView) convertView.findViewById(R.id.image);
				holder.tvNoLinkTitle = (TextView) convertView.findViewById(R.id.tv_title);
				holder.topicNum = (TextView) convertView.findViewById(R.id.tv_topic_num);
				holder.follownum = (TextView) convertView.findViewById(R.id.tv_follow_num);
				holder.llShare = convertView.findViewById(R.id.ll_share);
				holder.mImageShare = (ImageView) convertView.findViewById(R.id.image_share);
				holder.mImageAddOrExitCircle = (ImageView) convertView.findViewById(R.id.image_add_or_exit_circle);
				holder.llAdd = (LinearLayout) convertView.findViewById(R.id.ll_add);
				holder.ivAddAnim = (ImageView) convertView.findViewById(R.id.tv_add_animation);
				break;
			case UNFOLLOW_TYPE: // 未关注的圈子
				// Fills mBoardTxt, which the follow layout lacks, and leaves topicNum null. This
				// is why the binding case for this type must never touch topicNum.
				convertView = inflater.inflate(R.layout.topics_unfollow_item, null);
				holder.roundAngleImage = (RoundAngleImageView) convertView.findViewById(R.id.image);
				holder.tvNoLinkTitle = (TextView) convertView.findViewById(R.id.tv_title);
				holder.follownum = (TextView) convertView.findViewById(R.id.tv_follow_num);
				holder.llShare = convertView.findViewById(R.id.ll_share);
				holder.mImageShare = (ImageView) convertView.findViewById(R.id.image_share);
				holder.mImageAddOrExitCircle = (ImageView) convertView.findViewById(R.id.image_add_or_exit_circle);
				holder.llAdd = (LinearLayout) convertView.findViewById(R.id.ll_add);
				holder.ivAddAnim = (ImageView) convertView.findViewById(R.id.tv_add_animation);
				holder.mBoardTxt = (TextView) convertView.findViewById(R.id.tv_board_txt);
				break;

			case TOP_TYPE: // 置顶
				// A pinned row only shows a single line of text in tvName, plus two separators
				// that are chosen by position.
				convertView = inflater.inflate(R.layout.topic_top_listitem, null);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.line2 = convertView.findViewById(R.id.separator_2);
				holder.line12 = convertView.findViewById(R.id.separator_12);
				break;
			case VOTE_TEXT: // 投票 文字
				convertView = inflater.inflate(R.layout.topic_vote_text_item, null);
				holder.imageIsadmin = (ImageView) convertView.findViewById(R.id.image_isadmin);
				holder.mAvatar = (RoundedImageView) convertView.findViewById(R.id.iv_avatar);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.mLlTradeAndJob = convertView.findViewById(R.id.ll_job_trade);
				holder.mLine = convertView.findViewById(R.id.line);
				holder.mTvTrade = (TextView) convertView.findViewById(R.id.tv_trade);
				holder.mTvJob = (TextView) convertView.findViewById(R.id.tv_job);
				holder.tvPostTime = (TextView) convertView.findViewById(R.id.tv_posttime);
				// In the poll layouts tvSummary points at the view with id tv_title, and
				// tvSuportCnt points at tv_survey_cnt. The holder fields are reused for different
				// view ids depending on the layout.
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
			case VOTE_PIC: // 投票 图片
				// Same header views as the text poll, plus two picture views, their button
				// containers and the progress containers that are shown after a vote.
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
			case DRAFT_TYPE: // 草稿
				// A draft row only holds its two separators, the draft container and its two text
				// views.
				convertView = inflater.inflate(R.layout.topic_draft_listitem, null);
				holder.separatorDraft = convertView.findViewById(R.id.separator_draft);
				holder.separator = convertView.findViewById(R.id.separator);
				holder.llDraft = convertView.findViewById(R.id.ll_draft);
				holder.tvDraft = (TextView) convertView.findViewById(R.id.tv_draft);
				holder.tvDrafContent = (TextView) convertView.findViewById(R.id.tv_draft_content);
				break;
			case LINK_TYPE: // 链接
				// Here ivContent points at the link preview image, image_link, not at a post
				// picture, and linkLayout is the area that opens the link.
				convertView = inflater.inflate(R.layout.topic_link_listitem, null);
				holder.tvReplyCnt = (TextView) convertView.findViewById(R.id.tv_reply_cnt);
				holder.tvPostTime = (TextView) convertView.findViewById(R.id.tv_posttime);
				holder.linkLayout = convertView.findViewById(R.id.link_layout);
				holder.ivContent = (ImageView) convertView.findViewById(R.id.image_link);
				holder.linkTitle = (TextView) convertView.findViewById(R.id.tv_link_title);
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
			// Storing the holder in the tag lets the else branch get it back when the list view
			// hands this same view in again for another item of the same type.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Binding runs on every call, recycled or not, so each case must set or reset every state
		// that an earlier item could have left on these views.
		switch (type) {
		case NO_IMAGE_TYPE:
			// Badge values: 0 hides it, 1 shows the manager icon and 2 shows the owner icon. Any
			// other value leaves the badge exactly as the previous item bound to this recycled
			// view left it.
			if (item.mAuthor.mIsAdmin == 0) {
				holder.imageIsadmin.setVisibility(View.GONE);
			} else if (item.mAuthor.mIsAdmin == 1) {
				holder.imageIsadmin.setVisibility(View.VISIBLE);
				holder.imageIsadmin.setImageResource(R.drawable.circle_manager);
			} else if (item.mAuthor.mIsAdmin == 2) {
				holder.imageIsadmin.setVisibility(View.VISIBLE);
				holder.imageIsadmin.setImageResource(R.drawable.circle_owenr);
			}
			// 设置支持的头像adapter
			holder.mGridImageAdapter = new SupportUsersAdapter(mContext, item);
			// A new supporters adapter is attached on every bind, so the grid never shows
			// supporters left over from the previous item bound to this view.
			holder.gvContent.setAdapter(holder.mGridImageAdapter);
			// Both conditions must hold: a post time equal to the "发送中..." string and mIsLocal
			// set. Such a row shows that string as its time, attaches no profile or reply handlers
			// and disables the support button.
			if (item.mPostTime.equals("发送中...") && item.mIsLocal) {
				holder.tvPostTime.setText(item.mPostTime);
				// When there is no title, the summary is allowed up to six lines to fill the space
				// the title would take.
				if (item.mTitle != null && item.mTitle.length() > 0) {
					holder.tvTitle.setVisibility(View.VISIBLE);
					holder.tvTitle.setText(item.mTitle.toString().trim());
				} else {
					holder.tvSummary.setMaxLines(6);
					holder.tvTitle.setVisibility(View.GONE);
				}
				// Only items whose mType is 8 get the extra visibility checks in this branch, and,
				// in the posted-row branch below, clickable @name spans.
				if (item.mType == 8) {
					if (item.mSummary != null && item.mSummary.length() > 0) {
						if (holder.tvSummary.getVisibility() == View.GONE) {
							holder.tvSummary.setVisibility(View.VISIBLE);
						}
						holder.tvSummary.setText(item.mSummary.toString().trim());
					} else {
						if (holder.tvSummary.getVisibility() == View.VISIBLE) {
							holder.tvSummary.setVisibility(View.GONE);
						}
					}
				} else {
					if (item.mSummary != null && item.mSummary.length() > 0) {
						holder.tvSummary.setVisibility(View.VISIBLE);
						holder.tvSummary.setText(item.mSummary.toString().trim());
					} else {
						holder.tvSummary.setVisibility(View.GONE);
					}
				}
				holder.tvName.setText(item.mAuthor.mName);
				// The job and trade line appears only when both strings differ from the empty
				// string; otherwise the whole line is hidden.
				if (!"".equals(item.mAuthor.mJob)
						&& !"".equals(item.mAuthor.mTrade)) {
					holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
					holder.mTvJob.setText(item.mAuthor.mJob);
					holder.mTvTrade.setText(item.mAuthor.mTrade);
				} else {
					holder.mLlTradeAndJob.setVisibility(View.GONE);
				}
				imageLoader.displayImage(item.mAuthor.mAvatar, holder.mAvatar,
						options);
				holder.tvSuportCnt.setText(String.valueOf(item.mSupportCnt));
				if (item.mSupported > 0) {
					holder.imageSupport
							.setImageResource(R.drawable.icon_support_ed);
					// Disabling the support area stops any click listener left on it from an
					// earlier binding of this recycled view, because a disabled view does not
					// perform clicks.
					holder.rlSupport.setEnabled(false);
				} else {
					holder.imageSupport
							.setImageResource(R.drawable.icon_support);
					holder.rlSupport.setTag("support");
					holder.rlSupport.setEnabled(false);
				}
				holder.tvReplyCnt.setText(item.mReplyCnt);
			} else {
				// Posted rows show the post time converted by CalendarUtil.getBrowsingHistoryTime
				// instead of the raw value.
				holder.tvPostTime.setText(CalendarUtil
						.getBrowsingHistoryTime(item.mPostTime));
				if (item.mTitle != null && item.mTitle.length() > 0) {
					holder.tvTitle.setVisibility(View.VISIBLE);
					holder.tvTitle.setText(item.mTitle.toString().trim());
				} else {
					holder.tvSummary.setMaxLines(6);
					holder.tvTitle.setVisibility(View.GONE);
				}
				if (item.mType == 8) {
					if (item.mSummary != null && item.mSummary.length() > 0) {
						if (holder.tvSummary.getVisibility() == View.GONE) {
							holder.tvSummary.setVisibility(View.VISIBLE);
						}
						holder.tvSummary.setText(item.mSummary.toString().trim());
						CharSequence text = holder.tvSummary.getText();
						SpannableStringBuilder style = new SpannableStringBuilder(
								text);
						// Matches "@" followed by one or more CJK ideographs in the range 4e00 to
						// 9fa5, ASCII letters, digits or underscores. For example, in "hi @tom_1
						// and @ann" it matches "@tom_1" and "@ann".
						Pattern pattern = Pattern.compile(
								"@[\\u4e00-\\u9fa5a-zA-Z0-9_]+",
								Pattern.CASE_INSENSITIVE);
						Matcher m = pattern.matcher(text);
						int startPoint = 0;
						// Each search starts where the previous match ended. For "hi @tom_1 and
						// @ann", the first match ends at 9, so its span covers 3 to 9; the second
						// search starts at 9 and finds 14 to 18.
						while (m.find(startPoint)) {
							int end = m.end();

							String username = m.group();
							NoLineClickableSpan span = new NoLineClickableSpan(
									mContext, username);
							// The start is computed as end minus the match length, which equals
							// m.start(). The indices only line up because the matcher runs over
							// the same trimmed text that the SpannableStringBuilder wraps.
							style.setSpan(span, end - username.length(), end,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							startPoint = end;
						}
						holder.tvSummary.setText(style); 
						 // A TextView passes taps on to ClickableSpans only through a link-style
						 // movement method; without this line the @name spans would still be drawn
						 // but would not respond to taps.
						 holder.tvSummary.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance_2());
					} else {
						if (holder.tvSummary.getVisibility() == View.VISIBLE) {
							holder.tvSummary.setVisibility(View.GONE);
						}
					}
				} else {
					if (item.mSummary != null && item.mSummary.length() > 0) {
						holder.tvSummary.setVisibility(View.VISIBLE);
						holder.tvSummary.setText(item.mSummary.toString().trim());
					} else {
						holder.tvSummary.setVisibility(View.GONE);
					}
				}
				holder.tvName.setText(item.mAuthor.mName);
				// Tapping the author name opens PaitouActivity with the author's id as "uid" and
				// their name as "name", then applies UiUtils.LeftIn to the context.
				holder.tvName.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent toPaiTou = new Intent();
						toPaiTou.setClass(mContext, PaitouActivity.class);
						toPaiTou.putExtra("uid", item.mAuthor.mId);
						toPaiTou.putExtra("name", item.mAuthor.mName);
						mContext.startActivity(toPaiTou);
						UiUtils.LeftIn(mContext);
					}
				});
				if (!"".equals(item.mAuthor.mJob)
						&& !"".equals(item.mAuthor.mTrade)) {
					holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
					holder.mTvJob.setText(item.mAuthor.mJob);
					holder.mTvTrade.setText(item.mAuthor.mTrade);
				} else {
					holder.mLlTradeAndJob.setVisibility(View.GONE);
				}
				imageLoader.displayImage(item.mAuthor.mAvatar, holder.mAvatar,
						options);
				holder.tvSuportCnt.setText(String.valueOf(item.mSupportCnt));
				// A positive mSupported means the user has already supported the post, so the
				// button gets a handler that cancels support. Otherwise it gets AgreeClick, and
				// the count view is tagged with the item.
				if (item.mSupported > 0) {
					holder.imageSupport
							.setImageResource(R.drawable.icon_support_ed);
					holder.rlSupport.setEnabled(true);
					holder.rlSupport.setOnClickListener(new CandelSupportClick(
							holder.imageSupport, holder.tvSuportCnt, pos,
							holder.mGridImageAdapter, holder.contentImgParent));
				} else {
					holder.imageSupport
							.setImageResource(R.drawable.icon_support);
					holder.rlSupport.setTag("support");
					holder.rlSupport.setEnabled(true);
					holder.tvSuportCnt.setTag(item);
					holder.rlSupport.setOnClickListener(new AgreeClick(
							holder.imageSupport, holder.tvSuportCnt, pos,
							holder.mGridImageAdapter, holder.contentImgParent));
				}
				holder.tvReplyCnt.setText(item.mReplyCnt);
				holder.tvReplyCnt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Blacklisted users only get a toast. Toast duration 0 is
						// Toast.LENGTH_SHORT.
						if (getIsBlackList() == 1) {
							Toast.makeText(
									mContext,
									mContext.getResources().getString(
											R.string.is_blacklist_support_notice),
									0).show();
						} else {

							topicFragment.setTopic(item, pos);
							setP(pos);
							// The reply bar is shown first. The keyboard toggle is then posted 200
							// ms later, so it runs after this click and the visibility change have
							// been handled.
							if (topicFragment.mBottomReplyll.getVisibility() == View.GONE) {
								topicFragment.mBottomReplyll
										.setVisibility(View.VISIBLE);
							}
							// 显示输入法
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									InputMethodManager imm = (InputMethodManager) mContext
											.getSystemService(Context.INPUT_METHOD_SERVICE); // 显示输入法
									// toggleSoftInput toggles: it shows the keyboard when hidden,
									// but hides it if it is already showing.
									imm.toggleSoftInput(0,
											InputMethodManager.HIDE_NOT_ALWAYS);
								}
							}, 200);
						}
					}
				});
			}
			// The supporters strip is shown only when mUsers has entries. It is refreshed from the
			// item even though a new adapter was attached above.
			if (item.mUsers.size() > 0) {
				holder.contentImgParent.setVisibility(View.VISIBLE);
				holder.mGridImageAdapter.refreshView(item);
				holder.gvContent.setClickable(false);
				holder.gvContent.setPressed(false);
			} else {
				holder.contentImgParent.setVisibility(View.GONE);
			}
			break;
		case ONE_IMAGE_TYPE:
			if (item.mAuthor.mIsAdmin == 0) {
				holder.imageIsadmin.setVisibility(View.GONE);
			} else if (item.mAuthor.mIsAdmin == 1) {
				holder.imageIsadmin.setVisibility(View.VISIBLE);
				holder.imageIsadmin.setImageResource(R.drawable.circle_manager);
			} else if (item.mAuthor.mIsAdmin == 2) {
				holder.imageIsadmin.setVisibility(View.VISIBLE);
				holder.imageIsadmin.setImageResource(R.drawable.circle_owenr);
			}
		    // The usable thumbnail width comes from DevicesUtils.getListImageThumbnailWdith, which
		    // is the reason for the Activity cast.
		    int screenWidth = DevicesUtils.getListImageThumbnailWdith((Activity)mContext);

			
			int horizentalSpace = mContext.getResources().getDimensionPixelSize(R.dimen.topic_images_grid_padding);
			int horizentalPadding = mContext.getResources().getDimensionPixelSize(R.dimen.margins);
			
			// This is one cell of a three-column grid. For example, width 1080, spacing 10 and
			// margin 30 give (1080 − 20 − 60) / 3 = 333 px.
			int onePicWidth = (screenWidth - horizentalSpace * 2 -horizentalPadding * 2) / 3; 
			// Two cells plus the gap between them: with a cell of 333 and a gap of 10, this is 676
			// px.
			int twoPicWidth =onePicWidth * 2 + horizentalSpace; 
			// Three cells plus two margins, not two gaps: with a cell of 333 and a margin of 30,
			// this is 999 + 60 = 1059 px.
			int threePicWidth =onePicWidth * 3 + horizentalPadding * 2; 
			
			// A single picture gets its own sized view, exactly four go into a 2×2 grid, and any
			// other count uses a three-column grid.
			if(item.mPicS.size() == 1) {
				holder.ivContent.setVisibility(View.VISIBLE);
				holder.picsGridView.setVisibility(View.GONE);
				
				
				double p;
				
				// Remote pictures use the width and height reported for the item. Local files are
				// measured by decoding them.
				if(item.mPic.startsWith("http")) {
					// If either dimension is zero, the ratio falls back to 1.0 and the picture is
					// shown square. This also avoids a division by zero.
					if(item.mPicWidth != 0 && item.mPicHeight != 0) {
						p = (double) item.mPicWidth/item.mPicHeight;
					} else {
						p = 1.0;
					}
				} else {
			         BitmapFactory.Options opts = new BitmapFactory.Options();
					 // The first decode only reads the header into opts.outWidth and
					 // opts.outHeight without allocating a bitmap.
					 opts.inJustDecodeBounds = true; 
					 String fileName = item.mPicS.get(0);
					 Log.e(TAG, fileName + "-------fileName");
	                 BitmapFactory.decodeFile(fileName,opts);
	                 opts.inSampleSize = 1;
					 opts.inJustDecodeBounds = false; 
					 // The second decode fills the same out fields again. If the file cannot be
					 // decoded, BitmapFactory sets both to -1, so p works out to 1.0 and the
					 // picture is shown square.
					 BitmapFactory.decodeFile(fileName,opts);
                     double width = opts.outWidth;
                     double height =  opts.outHeight;
                     p =(double) width/height;
                     Log.e(TAG, width + "------宽" + "----高--" + height);
				}
				
			
				ViewGroup.LayoutParams lp = holder.ivContent.getLayoutParams();
				
					// Pictures taller than 1:2 get the two-cell height, and their width is never
					// below one cell. For example, with p = 0.3 the width would be 676 × 0.3 =
					// 202, which is raised to 333.
					if (p < 0.5) {
						lp.height = twoPicWidth;
						int w = (int) (twoPicWidth * p);
						lp.width = w < onePicWidth ? onePicWidth : w;
					} else if (p > 2.6) {
						lp.width = threePicWidth;
						int h = (int) (threePicWidth / p);
						lp.height = h < onePicWidth ? onePicWidth : h;
					} else {
						 // Ratios from 0.5 to 2.6 fit inside a two-cell square. For example, p = 2
						 // gives 676 × 338, and p = 0.75 gives 507 × 676.
						 if(p == 1.0) {
							lp.width = twoPicWidth;
							lp.height = twoPicWidth ; 
						} else if(p > 1.0) {
							lp.width = twoPicWidth;
							lp.height = (int) (twoPicWidth/p);
						} else {
							lp.height = twoPicWidth;
							lp.width = (int)(twoPicWidth * p );
						}
					}
					Log.e(TAG, p +"-宽高比-"+ lp.width +"------宽---"+lp.height+"------高==" + twoPicWidth);
					holder.ivContent.setLayoutParams(lp);
		

				// Only remote pictures get a LoadingListener, which makes the view tappable once
				// the load finishes. For local files, the listener is cleared so that a handler
				// left from a remote picture on a recycled view cannot fire.
				if(item.mPic.startsWith("http")) {
					imageLoader.displayImage(item.mPicS.get(0),holder.ivContent,optionsImage, new LoadingListener(item.mPicS, item));
				}else {
					holder.ivContent.setOnClickListener(null);
					imageLoader.displayImage("file://" + item.mPicS.get(0),
							holder.ivContent, optionsImage);
				}
				
			} else if(item.mPicS.size() == 4) {
				// Four pictures go into a two-column grid exactly two cells wide, which gives a
				// 2×2 block.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.width = twoPicWidth;
				holder.picsGridView.setLayoutParams(params);
				holder.picsGridView.setNumColumns(2);
				holder.ivContent.setVisibility(View.GONE);
				holder.picsGridView.setVisibility(View.VISIBLE);
				holder.picsAdapter = new ImagesAdapter(mContext, item.mPicS,
						item.mAuthor);
				holder.picsGridView.setAdapter(holder.picsAdapter);
			} else {
				// Every other count, including zero, uses three columns at full width. The nested
				// ImagesAdapter gives each cell its size and its own tap handler.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.width = threePicWidth;
				holder.picsGridView.setLayoutParams(params);
				holder.picsGridView.setNumColumns(3);
				holder.ivContent.setVisibility(View.GONE);
				holder.picsGridView.setVisibility(View.VISIBLE);
				holder.picsAdapter = new ImagesAdapter(mContext, item.mPicS,
						item.mAuthor);
				holder.picsGridView.setAdapter(holder.picsAdapter);
			}
			// The grid itself is made non-clickable and disabled. Taps on pictures are handled by
			// the listeners that ImagesAdapter sets on each cell's image.
			holder.picsGridView.setClickable(false);
			holder.picsGridView.setPressed(false);
			holder.picsGridView.setEnabled(false);

			// 设置支持的头像adapter
			holder.mGridImageAdapter = new SupportUsersAdapter(mContext, item);
			holder.gvContent.setAdapter(holder.mGridImageAdapter);
			// This layout has no tvSummary view, so a picture post shows its summary text in
			// tvTitle in both the local and the posted branch.
			if (item.mPostTime.equals("发送中...") && item.mIsLocal) {
				imageLoader.displayImage(item.mAuthor.mAvatar, holder.mAvatar,
						options);
				holder.tvPostTime.setText(item.mPostTime);
				if (item.mSummary != null && item.mSummary.length() > 0) {
					if (item.mType == 8) {
						if (item.mSummary != null && item.mSummary.length() > 0) {
							if (holder.tvTitle.getVisibility() == View.GONE) {
								holder.tvTitle.setVisibility(View.VISIBLE);
							}
							holder.tvTitle.setText(item.mSummary.toString());
						}
					} else {
						if (holder.tvTitle.getVisibility() == View.GONE) {
							holder.tvTitle.setVisibility(View.VISIBLE);
						}
						holder.tvTitle.setText(item.mSummary.toString().trim());
					}
				} else {
					if (holder.tvTitle.getVisibility() == View.VISIBLE) {
						holder.tvTitle.setVisibility(View.GONE);
					}
				}
				holder.tvName.setText(item.mAuthor.mName);
				if (!"".equals(item.mAuthor.mJob)
						&& !"".equals(item.mAuthor.mTrade)) {
					holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
					holder.mTvJob.setText(item.mAuthor.mJob);
					holder.mTvTrade.setText(item.mAuthor.mTrade);
				} else {
					holder.mLlTradeAndJob.setVisibility(View.GONE);
				}
				holder.tvSuportCnt.setText(String.valueOf(item.mSupportCnt));
				if (item.mSupported > 0) {
					holder.imageSupport
							.setImageResource(R.drawable.icon_support_ed);
					holder.rlSupport.setEnabled(false);
				} else {
					holder.rlSupport.setEnabled(false);
					holder.imageSupport
							.setImageResource(R.drawable.icon_support);
				}
				holder.tvReplyCnt.setText(item.mReplyCnt);
			} else {
				imageLoader.displayImage(item.mAuthor.mAvatar, holder.mAvatar,
						options);
				holder.tvPostTime.setText(CalendarUtil
						.getBrowsingHistoryTime(item.mPostTime));
				if (item.mSummary != null && item.mSummary.length() > 0) {
					if (item.mType == 8) {
						if (item.mSummary != null && item.mSummary.length() > 0) {
							if (holder.tvTitle.getVisibility() == View.GONE) {
								holder.tvTitle.setVisibility(View.VISIBLE);
							}
							// The spans are built over the untrimmed summary that was just set,
							// and the matcher below reads that same string, so the span indices
							// match the displayed text.
							holder.tvTitle.setText(item.mSummary.toString()); CharSequence
							text = holder.tvTitle.getText(); SpannableStringBuilder
							style = new SpannableStringBuilder( text); Pattern
							pattern = Pattern.compile(
							"@[\\u4e00-\\u9fa5a-zA-Z0-9_]+", Pattern.CASE_INSENSITIVE);
							Matcher m = pattern.matcher(item.mSummary.toString()); int
							startPoint = 0; while (m.find(startPoint)) { int end =
							m.end();
							String username = m.group(); NoLineClickableSpan span = new
							NoLineClickableSpan( mContext, username);
							style.setSpan(span, end - username.length(), end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); startPoint = end; }
							holder.tvTitle.setText(style);
							holder.tvTitle.setMovementMethod(TextViewFixTouchConsume.
							LocalLinkMovementMethod.getInstance_2());
						}
					} else {
						if (holder.tvTitle.getVisibility() == View.GONE) {
							holder.tvTitle.setVisibility(View.VISIBLE);
						}
						holder.tvTitle.setText(item.mSummary.toString().trim());
					}
				} else {
					if (holder.tvTitle.getVisibility() == View.VISIBLE) {
						holder.tvTitle.setVisibility(View.GONE);
					}
				}
				holder.tvName.setText(item.mAuthor.mName);
				holder.tvName.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent toPaiTou = new Intent();
						toPaiTou.setClass(mContext, PaitouActivity.class);
						toPaiTou.putExtra("uid", item.mAuthor.mId);
						toPaiTou.putExtra("name", item.mAuthor.mName);
						mContext.startActivity(toPaiTou);
						UiUtils.LeftIn(mContext);
					}
				});
				if (!"".equals(item.mAuthor.mJob)
						&& !"".equals(item.mAuthor.mTrade)) {
					holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
					holder.mTvJob.setText(item.mAuthor.mJob);
					holder.mTvTrade.setText(item.mAuthor.mTrade);
				} else {
					holder.mLlTradeAndJob.setVisibility(View.GONE);
				}
				holder.tvSuportCnt.setText(String.valueOf(item.mSupportCnt));
				if (item.mSupported > 0) {
					holder.imageSupport
							.setImageResource(R.drawable.icon_support_ed);
					holder.rlSupport.setEnabled(true);
					holder.rlSupport.setOnClickListener(new CandelSupportClick(
							holder.imageSupport, holder.tvSuportCnt, pos,
							holder.mGridImageAdapter, holder.contentImgParent));
				} else {
					holder.imageSupport
							.setImageResource(R.drawable.icon_support);
					holder.rlSupport.setTag("support");
					holder.rlSupport.setEnabled(true);
					holder.tvSuportCnt.setTag(item);
					holder.rlSupport.setOnClickListener(new AgreeClick(
							holder.imageSupport, holder.tvSuportCnt, pos,
							holder.mGridImageAdapter, holder.contentImgParent));
				}
				holder.tvReplyCnt.setText(item.mReplyCnt);
				holder.tvReplyCnt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (getIsBlackList() == 1) {
							Toast.makeText(
									mContext,
									mContext.getResources().getString(
											R.string.is_blacklist_support_notice),
									0).show();
						} else {

							topicFragment.setTopic(item, pos);
							setP(pos);
							if (topicFragment.mBottomReplyll.getVisibility() == View.GONE) {
								topicFragment.mBottomReplyll
										.setVisibility(View.VISIBLE);
							}
							// 显示输入法
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									InputMethodManager imm = (InputMethodManager) mContext
											.getSystemService(Context.INPUT_METHOD_SERVICE); // 显示输入法
									imm.toggleSoftInput(0,
											InputMethodManager.HIDE_NOT_ALWAYS);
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
		case FOLLOW_TYPE: // 关注圈子
			// For circle rows, the circle's icon URL comes from the item's mAuthor.mAvatar and its
			// title from mName.
			imageLoader.displayImage(item.mAuthor.mAvatar, holder.roundAngleImage,
					optionsCirlce);
			// Share opens PopShareTopicList and passes the whole item as the "topic" extra.
			holder.llShare.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, PopShareTopicList.class);
					intent.putExtra("topic", item);
					mContext.startActivity(intent);
				}
			});
			holder.tvNoLinkTitle.setText(item.mName);
			// The follower count is shown in red, followed by a grey "人". For example, 120
			// followers read "120人".
			holder.follownum.setText(Html.fromHtml("<font color=\"#f54c4c\">"+item.mFollower+"</font><font color=\"#5c5c5c\">人</font>"));
			holder.topicNum.setText(item.mTopicNum+"主题"); // 主题数
			holder.follownum.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The active-member list opens directly only if ToFollowHGAlertDlg.hasDlg
					// reports true or the "nonotfiy" preference is nonzero. Otherwise the item is
					// stored on the fragment and the notice dialog is shown instead.
					if(ToFollowHGAlertDlg.hasDlg((Activity)mContext)
							|| SharedPreferencesUtil.getValue(mContext, "nonotfiy", 0)!=0){
						Intent intent = new Intent();
						intent.setClass(mContext, FollowBoardUserActivity.class);
						intent.putExtra("boardlistitem", topicFragment.mBoardListItem);
						mContext.startActivity(intent);
						((Activity) mContext).overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
					}else{
						topicFragment.mTopicsListItem=item;
						ToFollowHGAlertDlg.showDlg("温馨提示", "查看圈内活跃用户将获取你的位置信息，你的位置信息将会保留一段时间.", ((Activity) mContext), topicFragment, false, 1);
					}
				}
			});
			// Any add animation left from an earlier item is cleared and the view hidden. The view
			// is also tagged with this circle's name.
			holder.ivAddAnim.setTag(item.mName);
			holder.ivAddAnim.clearAnimation();
			holder.ivAddAnim.setVisibility(View.GONE);
			// Joined rows tag the button "88888" and show the exit icon. Not-joined rows tag it
			// "99999" and show the add icon.
			holder.mImageAddOrExitCircle.setTag("88888");
			holder.mImageAddOrExitCircle
					.setImageResource(R.drawable.list_exit_circle);
			holder.mImageAddOrExitCircle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// topicFragment.onclick works as a one-shot guard: it is cleared before
					// acting, so repeated taps do nothing until the fragment sets it again. It is
					// cleared even when the owner notice is shown instead of unfollowing.
					if (topicFragment.onclick) {
						topicFragment.onclick = false;
						if (getIsAdmain() == 2) {
							Toast.makeText(
									mContext,
									mContext.getResources().getString(
											R.string.follow_board_owner), 0).show();
						} else {
							topicFragment.unfollow(item);
						}
					}
				}
			});
			break;
		case UNFOLLOW_TYPE: // 未关注的圈子
			imageLoader.displayImage(item.mAuthor.mAvatar, holder.roundAngleImage,
					optionsCirlce);
			holder.llShare.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, PopShareTopicList.class);
					intent.putExtra("topic", item);
					mContext.startActivity(intent);
				}
			});
			holder.mBoardTxt.setText(item.mSummary);
			holder.tvNoLinkTitle.setText(item.mName);
			// One line holds both counts, separated by a light bar. For example, 120 followers and
			// 35 topics read roughly "120 人  |  35 主题".
			holder.follownum.setText(Html.fromHtml("<font color=\"#5c5c5c\">"
					+ item.mFollower + "</font><font color=\"#5c5c5c\">&nbsp;人</font>&nbsp;&nbsp;" + "</font>"
					+ "<font color=\"#d4d4d4\">|</font>&nbsp;&nbsp;"
					+"<font color=\"#5c5c5c\">"+item.mTopicNum+"</font>"+"<font color=\"#5c5c5c\">&nbsp;主题 </font>"
					));
			holder.ivAddAnim.setTag(item.mName);
			holder.ivAddAnim.clearAnimation();
			holder.ivAddAnim.setVisibility(View.GONE);
			holder.mImageAddOrExitCircle.setTag("99999");
			holder.mImageAddOrExitCircle
					.setImageResource(R.drawable.list_add_circle);
			holder.mImageAddOrExitCircle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (topicFragment.onclick) {
						topicFragment.onclick = false;
						topicFragment.follow(item);
					}
				}
			});
			break;
		case TOP_TYPE: // 置顶和title
			// The label falls back from the title to the summary, and finally to the fixed text
			// "图片" when both are empty.
			if (item.mTitle != null && item.mTitle.length() > 0) {
				holder.tvName.setText(item.mTitle.toString().trim());
			} else if (item.mSummary != null && item.mSummary.length() > 0) {
				holder.tvName.setText(item.mSummary);
			} else {
				holder.tvName.setText("图片");
			}
			// Positions 0 and 1 show separator_12 and every later position shows separator_2, so
			// the separator depends only on the row index.
			if (pos > 1) {
				holder.line2.setVisibility(View.VISIBLE);
				holder.line12.setVisibility(View.GONE);
			} else {
				holder.line2.setVisibility(View.GONE);
				holder.line12.setVisibility(View.VISIBLE);
			}
			break;
		case VOTE_TEXT: // 投票 文字
			if (item.mAuthor.mIsAdmin == 0) {
				holder.imageIsadmin.setVisibility(View.GONE);
			} else if (item.mAuthor.mIsAdmin == 1) {
				holder.imageIsadmin.setVisibility(View.VISIBLE);
				holder.imageIsadmin.setImageResource(R.drawable.circle_manager);
			} else if (item.mAuthor.mIsAdmin == 2) {
				holder.imageIsadmin.setVisibility(View.VISIBLE);
				holder.imageIsadmin.setImageResource(R.drawable.circle_owenr);
			}
			// A queued text poll shows both options with their normal icons and disabled. No tags
			// or progress bars are set for it.
			if (item.mPostTime.equals("发送中...") && item.mIsLocal) {
				holder.tvPostTime.setText(item.mPostTime);
				if (item.mSummary != null && item.mSummary.length() > 0) {
					if (holder.tvSummary.getVisibility() == View.GONE) {
						holder.tvSummary.setVisibility(View.VISIBLE);
					}
					holder.tvSummary.setText(item.mSummary.toString().trim());
				} else {
					if (holder.tvSummary.getVisibility() == View.VISIBLE) {
						holder.tvSummary.setVisibility(View.GONE);
					}
				}
				holder.tvName.setText(item.mAuthor.mName);
				if (!"".equals(item.mAuthor.mJob)
						&& !"".equals(item.mAuthor.mTrade)) {
					holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
					holder.mTvJob.setText(item.mAuthor.mJob);
					holder.mTvTrade.setText(item.mAuthor.mTrade);
				} else {
					holder.mLlTradeAndJob.setVisibility(View.GONE);
				}
				holder.mAvatar.setTag(item.mAuthor.mAvatar);
				this.imageLoader.displayImage(item.mAuthor.mAvatar,
						holder.mAvatar, options);
				
				holder.mTvText1.setText(item.mVote.mVote1);
				holder.mTvText2.setText(item.mVote.mVote2);

				// The participant count is the sum of both options' totals. For example, 3 and 5
				// votes give "8人参与投票".
				holder.tvSuportCnt.setText((item.mVote.mVote1Total + item.mVote.mVote2Total) + "人参与投票");
				
				holder.mRlTextContent1.setEnabled(false);
				holder.mRlTextContent2.setEnabled(false);
				holder.mImageBut1
						.setImageResource(R.drawable.topic_survey_text_normal);
				holder.mImageBut2
						.setImageResource(R.drawable.topic_survey_text_normal);
				holder.tvReplyCnt.setText(item.mReplyCnt);
			} else {

				holder.tvPostTime.setText(CalendarUtil
						.getBrowsingHistoryTime(item.mPostTime));
				if (item.mSummary != null && item.mSummary.length() > 0) {
					if (holder.tvSummary.getVisibility() == View.GONE) {
						holder.tvSummary.setVisibility(View.VISIBLE);
					}
					holder.tvSummary.setText(item.mSummary.toString().trim());
					CharSequence text = holder.tvSummary.getText();
					SpannableStringBuilder style = new SpannableStringBuilder(text);
					Pattern pattern = Pattern.compile(
							"@[\\u4e00-\\u9fa5a-zA-Z0-9_]+",
							Pattern.CASE_INSENSITIVE);
					Matcher m = pattern.matcher(text);
					int startPoint = 0;
					while (m.find(startPoint)) {
						int end = m.end();
						String username = m.group();
						NoLineClickableSpan span = new NoLineClickableSpan(
								mContext, username);
						style.setSpan(span, end - username.length(), end,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						startPoint = end;
					}
					holder.tvSummary.setText(style); 
					 holder.tvSummary.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance_2());
				} else {
					if (holder.tvSummary.getVisibility() == View.VISIBLE) {
						holder.tvSummary.setVisibility(View.GONE);
					}
				}
				holder.tvName.setText(item.mAuthor.mName);
				holder.tvName.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent toPaiTou = new Intent();
						toPaiTou.setClass(mContext, PaitouActivity.class);
						toPaiTou.putExtra("uid", item.mAuthor.mId);
						toPaiTou.putExtra("name", item.mAuthor.mName);
						mContext.startActivity(toPaiTou);
						UiUtils.LeftIn(mContext);
					}
				});
				if (!"".equals(item.mAuthor.mJob)
						&& !"".equals(item.mAuthor.mTrade)) {
					holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
					holder.mTvJob.setText(item.mAuthor.mJob);
					holder.mTvTrade.setText(item.mAuthor.mTrade);
				} else {
					holder.mLlTradeAndJob.setVisibility(View.GONE);
				}
				holder.mAvatar.setTag(item.mAuthor.mAvatar);
				this.imageLoader.displayImage(item.mAuthor.mAvatar,
						holder.mAvatar, options);

				holder.mTvText1.setText(item.mVote.mVote1);
				holder.mTvText2.setText(item.mVote.mVote2);
				holder.tvReplyCnt.setText(item.mReplyCnt);
				holder.tvSuportCnt.setText((item.mVote.mVote1Total + item.mVote.mVote2Total) + "人参与投票");
				
				// Each tag combines the topic id with a role name; topic 42, for example, gives
				// "42survey_image_but_1". This keeps the poll views of different topics apart.
				holder.mImageBut1.setTag(item.mTopicsId + "survey_image_but_1");
				holder.mImageBut2.setTag(item.mTopicsId + "survey_image_but_2");
				holder.mProgressBar1.setTag(item.mTopicsId
						+ "survey_progressbar_1");
				holder.mProgressBar2.setTag(item.mTopicsId
						+ "survey_progressbar_2");
				holder.mTvProportion1.setTag(item.mTopicsId
						+ "survey_proportion_1");
				holder.mTvProportion2.setTag(item.mTopicsId
						+ "survey_proportion_2");
				holder.tvReplyCnt.setTag(item.mTopicsId + "survey_reply_cnt");
				holder.tvSuportCnt.setTag(item.mTopicsId + "survey_support");

				int paddingLeft = holder.mSurveyTextContent.getPaddingLeft();
				// The fragment's maximum bar width is rewritten on every bind. For example, a 1080
				// px window with 24 px of side padding gives 1080 − 48 = 1032.
				topicFragment.mMaxTextProgressWidth  = mWindowWidth
									- paddingLeft * 2;
				// mVoted 0 means no vote yet: the options are enabled, results are hidden and taps
				// cast a vote. Any other value shows the results, and taps open the poll screen.
				if (item.mVote.mVoted == 0) {
					holder.mRlTextContent1.setEnabled(true);
					holder.mRlTextContent2.setEnabled(true);
					holder.mImageBut1
							.setImageResource(R.drawable.topic_survey_text_normal);
					holder.mImageBut2
							.setImageResource(R.drawable.topic_survey_text_normal);
					holder.mProgressBar1.setVisibility(View.GONE);
					holder.mProgressBar2.setVisibility(View.GONE);
					holder.mTvProportion1.setVisibility(View.GONE);
					holder.mTvProportion2.setVisibility(View.GONE);
					holder.mRlTextContent1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (getIsBlackList() == 1) {
								Toast.makeText(
										mContext,
										mContext.getResources().getString(
												R.string.is_blacklist_support_notice),
										0).show();
							} else {
								topicFragment.isSurveyPic = false;
								setP(pos);
								// The item is marked as voted for option 1 with type "text" before
								// the request starts, and setP has already stored the row position
								// in this adapter.
								item.mVote.mVoted = 1;
								item.mVote.mVoteType = "text";
								topicFragment.startNetLink(String.valueOf(item.mTopicsId),
										String.valueOf(1));
							}
						}
					});

					holder.mRlTextContent2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (getIsBlackList() == 1) {
								Toast.makeText(
										mContext,
										mContext.getResources().getString(
												R.string.is_blacklist_support_notice),
										0).show();
							} else {
								topicFragment.isSurveyPic = false;
								setP(pos);
								item.mVote.mVoted = 2;
								item.mVote.mVoteType = "text";
								topicFragment.startNetLink(String.valueOf(item.mTopicsId),
										String.valueOf(2));
							}
						}
					});
				} else {
					holder.mRlTextContent1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The list item is wrapped in an AppModel.TopicResult and passed to
							// TopicVoteActivity as the "topic" extra.
							AppModel.TopicResult itemEx = new AppModel.TopicResult(
									item);
							Intent intent = new Intent();
							intent.setClass(mContext, TopicVoteActivity.class);
							intent.putExtra("topic", itemEx);
							mContext.startActivity(intent);
							UiUtils.LeftIn(mContext);
						}
					});
					holder.mRlTextContent2.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							AppModel.TopicResult itemEx = new AppModel.TopicResult(
									item);
							Intent intent = new Intent();
							intent.setClass(mContext, TopicVoteActivity.class);
							intent.putExtra("topic", itemEx);
							mContext.startActivity(intent);
							UiUtils.LeftIn(mContext);
						}
					});
					holder.mRlTextContent1.setEnabled(true);
					holder.mRlTextContent2.setEnabled(true);
					holder.mProgressBar1.setVisibility(View.VISIBLE);
					holder.mProgressBar2.setVisibility(View.VISIBLE);
					holder.mTvProportion1.setVisibility(View.VISIBLE);
					holder.mTvProportion2.setVisibility(View.VISIBLE);
					// A value of 1 highlights option 1. Every other nonzero value highlights
					// option 2.
					if (item.mVote.mVoted == 1) {
						holder.mImageBut1
								.setImageResource(R.drawable.topic_survey_text_1);
						holder.mImageBut2
								.setImageResource(R.drawable.topic_survey_text_normal);
					} else {
						holder.mImageBut1
								.setImageResource(R.drawable.topic_survey_text_normal);
						holder.mImageBut2
								.setImageResource(R.drawable.topic_survey_text_2);
					}
					int vote1 = item.mVote.mVote1Total;
					int vote2 = item.mVote.mVote2Total;
					int total = vote1 + vote2;
					// The fragment computes the proportions from option 1's count and the total.
					// The total can be 0 when the counts are 0.
					topicFragment.setTextProgressBar(vote1, total,holder.mTvProportion1,holder.mTvProportion2,holder.mProgressBar1,holder.mProgressBar2);
				}
				holder.tvReplyCnt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (getIsBlackList() == 1) {
							Toast.makeText(
									mContext,
									mContext.getResources().getString(
											R.string.is_blacklist_support_notice),
									0).show();
						} else {
							if (topicFragment.mBottomReplyll.getVisibility() == View.GONE) {
								topicFragment.mBottomReplyll
										.setVisibility(View.VISIBLE);
							}
							topicFragment.setTopic(item, pos);
							setP(pos);
							// 显示输入法
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									InputMethodManager imm = (InputMethodManager) mContext
											.getSystemService(Context.INPUT_METHOD_SERVICE); // 显示输入法
									imm.toggleSoftInput(0,
											InputMethodManager.HIDE_NOT_ALWAYS);
								}
							}, 200);
						}
					}
				});
			}
			break;
		case VOTE_PIC: // 投票 图片
			if (item.mAuthor.mIsAdmin == 0) {
				holder.imageIsadmin.setVisibility(View.GONE);
			} else if (item.mAuthor.mIsAdmin == 1) {
				holder.imageIsadmin.setVisibility(View.VISIBLE);
				holder.imageIsadmin.setImageResource(R.drawable.circle_manager);
			} else if (item.mAuthor.mIsAdmin == 2) {
				holder.imageIsadmin.setVisibility(View.VISIBLE);
				holder.imageIsadmin.setImageResource(R.drawable.circle_owenr);
			}

			// A queued picture poll loads both option images from local paths, disables voting and
			// hides the result bars.
			if (item.mPostTime.equals("发送中...") && item.mIsLocal) {
				holder.tvPostTime.setText(item.mPostTime);
				if (item.mSummary != null && item.mSummary.length() > 0) {
					if (holder.tvSummary.getVisibility() == View.GONE) {
						holder.tvSummary.setVisibility(View.VISIBLE);
					}
					holder.tvSummary.setText(item.mSummary.toString().trim());
				} else {
					if (holder.tvSummary.getVisibility() == View.VISIBLE) {
						holder.tvSummary.setVisibility(View.GONE);
					}
				}
				holder.tvName.setText(item.mAuthor.mName);
				if (!"".equals(item.mAuthor.mJob)
						&& !"".equals(item.mAuthor.mTrade)) {
					holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
					holder.mTvJob.setText(item.mAuthor.mJob);
					holder.mTvTrade.setText(item.mAuthor.mTrade);
				} else {
					holder.mLlTradeAndJob.setVisibility(View.GONE);
				}
				holder.mAvatar.setTag(item.mAuthor.mAvatar);
				this.imageLoader.displayImage(item.mAuthor.mAvatar,
						holder.mAvatar, options);
				
				holder.mImageShow1.setTag(item.mVote.mVote1);
				this.imageLoader.displayImage("file://" + item.mVote.mVote1,
						holder.mImageShow1, optionsVote);
				
				holder.mImageShow2.setTag(item.mVote.mVote2);
				this.imageLoader.displayImage( "file://" + item.mVote.mVote2,
						holder.mImageShow2, optionsVote);
				
				LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// The picture-poll block is forced to a square as wide as the window.
				parms.height =  mWindowWidth;
				parms.width =  mWindowWidth;
				holder.mLlPicSurveyContent.setLayoutParams(parms);

				holder.tvSuportCnt.setText((item.mVote.mVote1Total + item.mVote.mVote2Total) + "人参与投票");
				
				// Color filters persist on recycled views, so they are cleared here. Only voted
				// picture polls get the darkening filter.
				holder.mImageShow1.clearColorFilter();
				holder.mImageShow2.clearColorFilter();
				holder.mImageBut1
						.setImageResource(R.drawable.topic_survey_pic_normal);
				holder.mImageBut2
						.setImageResource(R.drawable.topic_survey_pic_normal);
				holder.mRlImageButContent1.setEnabled(false);
				holder.mRlImageButContent2.setEnabled(false);
				holder.mRlPicProgressContent1.setVisibility(View.GONE);
				holder.mRlPicProgressContent2.setVisibility(View.GONE);
				holder.tvReplyCnt.setText(item.mReplyCnt);
			} else {
				holder.tvPostTime.setText(CalendarUtil
						.getBrowsingHistoryTime(item.mPostTime));
				if (item.mSummary != null && item.mSummary.length() > 0) {
					if (holder.tvSummary.getVisibility() == View.GONE) {
						holder.tvSummary.setVisibility(View.VISIBLE);
					}
					holder.tvSummary.setText(item.mSummary.toString().trim());
					CharSequence text = holder.tvSummary.getText();
					SpannableStringBuilder style = new SpannableStringBuilder(text);
					Pattern pattern = Pattern.compile(
							"@[\\u4e00-\\u9fa5a-zA-Z0-9_]+",
							Pattern.CASE_INSENSITIVE);
					Matcher m = pattern.matcher(text);
					int startPoint = 0;
					while (m.find(startPoint)) {
						int end = m.end();
						String username = m.group();
						NoLineClickableSpan span = new NoLineClickableSpan(
								mContext, username);
						style.setSpan(span, end - username.length(), end,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						startPoint = end;
					}
					holder.tvSummary.setText(style);
					 holder.tvSummary.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance_2());
				} else {
					if (holder.tvSummary.getVisibility() == View.VISIBLE) {
						holder.tvSummary.setVisibility(View.GONE);
					}
				}
				holder.tvName.setText(item.mAuthor.mName);
				holder.tvName.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent toPaiTou = new Intent();
						toPaiTou.setClass(mContext, PaitouActivity.class);
						toPaiTou.putExtra("uid", item.mAuthor.mId);
						toPaiTou.putExtra("name", item.mAuthor.mName);
						mContext.startActivity(toPaiTou);
						UiUtils.LeftIn(mContext);
					}
				});
				if (!"".equals(item.mAuthor.mJob)
						&& !"".equals(item.mAuthor.mTrade)) {
					holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
					holder.mTvJob.setText(item.mAuthor.mJob);
					holder.mTvTrade.setText(item.mAuthor.mTrade);
				} else {
					holder.mLlTradeAndJob.setVisibility(View.GONE);
				}
				holder.mAvatar.setTag(item.mAuthor.mAvatar);
				this.imageLoader.displayImage(item.mAuthor.mAvatar,
						holder.mAvatar, options);
			
				holder.mImageShow1.setTag(item.mVote.mVote1);
				this.imageLoader.displayImage(item.mVote.mVote1,
						holder.mImageShow1, optionsVote);
				
				holder.mImageShow2.setTag(item.mVote.mVote2);
				this.imageLoader.displayImage(item.mVote.mVote2,
						holder.mImageShow2, optionsVote);
				
				LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				parms.height = mWindowWidth ;
				parms.width = mWindowWidth  ;
				holder.mLlPicSurveyContent.setLayoutParams(parms);

				holder.tvSuportCnt.setText((item.mVote.mVote1Total + item.mVote.mVote2Total) + "人参与投票");
				holder.tvSuportCnt.setTag(item.mTopicsId + "survey_support");
				holder.tvReplyCnt.setTag(item.mTopicsId + "survey_reply_cnt");
				holder.mProgressBar1.setTag(item.mTopicsId
						+ "survey_progressbar_1");
				holder.mProgressBar2.setTag(item.mTopicsId
						+ "survey_progressbar_2");
				holder.mTvProportion1.setTag(item.mTopicsId
						+ "survey_proportion_1");
				holder.mTvProportion2.setTag(item.mTopicsId
						+ "survey_proportion_2");
				holder.mRlPicProgressContent1.setTag(item.mTopicsId
						+ "survey_rl_pic_progress_1");
				holder.mRlPicProgressContent2.setTag(item.mTopicsId
						+ "survey_rl_pic_progress_2");
				holder.mImageBut1.setTag(item.mTopicsId + "survey_image_but_1");
				holder.mImageBut2.setTag(item.mTopicsId + "survey_image_but_2");
				if (item.mVote.mVoted == 0) {
					holder.mRlImageButContent1.setEnabled(true);
					holder.mRlImageButContent2.setEnabled(true);
					holder.mRlPicProgressContent1.setVisibility(View.GONE);
					holder.mRlPicProgressContent2.setVisibility(View.GONE);
					holder.mImageBut1
							.setImageResource(R.drawable.topic_survey_pic_normal);
					holder.mImageBut2
							.setImageResource(R.drawable.topic_survey_pic_normal);
					holder.mRlImageButContent1
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (getIsBlackList() == 1) {
										Toast.makeText(
												mContext,
												mContext.getResources()
														.getString(
																R.string.is_blacklist_support_notice),
												0).show();
									} else {
										// isSurveyPic is true for picture polls and false for text
										// polls, so the fragment can tell which kind of poll sent
										// the request.
										topicFragment.isSurveyPic = true;
										setP(pos);
										item.mVote.mVoteType = "pic";
										item.mVote.mVoted = 1;
										topicFragment.startNetLink(String.valueOf(item.mTopicsId),
												String.valueOf(1));
									}
								}
							});
					holder.mRlImageButContent2
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (getIsBlackList() == 1) {
										Toast.makeText(
												mContext,
												mContext.getResources()
														.getString(
																R.string.is_blacklist_support_notice),
												0).show();
									} else {
										topicFragment.isSurveyPic = true;
										setP(pos);
										item.mVote.mVoteType = "pic";
										item.mVote.mVoted = 2;
										topicFragment.startNetLink(String.valueOf(item.mTopicsId),
												String.valueOf(2));
									}
								}
							});
					holder.mImageShow1.clearColorFilter();
					holder.mImageShow2.clearColorFilter();
				} else {
					holder.mRlImageButContent1
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									AppModel.TopicResult itemEx = new AppModel.TopicResult(
											item);
									Intent intent = new Intent();
									intent.setClass(mContext,
											TopicVoteActivity.class);
									intent.putExtra("topic", itemEx);
									mContext.startActivity(intent);
									UiUtils.LeftIn(mContext);
								}
							});
					holder.mRlImageButContent2
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									AppModel.TopicResult itemEx = new AppModel.TopicResult(
											item);
									Intent intent = new Intent();
									intent.setClass(mContext,
											TopicVoteActivity.class);
									intent.putExtra("topic", itemEx);
									mContext.startActivity(intent);
									UiUtils.LeftIn(mContext);
								}
							});
					holder.mRlPicProgressContent1.setVisibility(View.VISIBLE);
					holder.mRlPicProgressContent2.setVisibility(View.VISIBLE);
					if (item.mVote.mVoted == 1) {
						holder.mImageBut1
								.setImageResource(R.drawable.topic_survey_pic_1);
						holder.mImageBut2
								.setImageResource(R.drawable.topic_survey_pic_normal);
					} else {
						holder.mImageBut1
								.setImageResource(R.drawable.topic_survey_pic_normal);
						holder.mImageBut2
								.setImageResource(R.drawable.topic_survey_pic_2);
					}
					int vote1Total = item.mVote.mVote1Total;
					int vote2Total = item.mVote.mVote2Total;
					int total = vote1Total + vote2Total;
					topicFragment.setPicProgressBar(vote1Total,total,holder.mTvProportion1,holder.mTvProportion2,holder.mProgressBar1,
							holder.mProgressBar2);
					// After a vote, both pictures are multiplied by the after_vote_bg color so the
					// result bars stand out over them.
					holder.mImageShow1.setColorFilter(mContext.getResources().getColor(R.color.after_vote_bg), PorterDuff.Mode.MULTIPLY);
					holder.mImageShow2.setColorFilter(mContext.getResources().getColor(R.color.after_vote_bg), PorterDuff.Mode.MULTIPLY);
				}
				holder.tvReplyCnt.setText(item.mReplyCnt);
				holder.tvReplyCnt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (getIsBlackList() == 1) {
							Toast.makeText(
									mContext,
									mContext.getResources().getString(
											R.string.is_blacklist_support_notice),
									0).show();
						} else {
							if (topicFragment.mBottomReplyll.getVisibility() == View.GONE) {
								topicFragment.mBottomReplyll
										.setVisibility(View.VISIBLE);
							}
							topicFragment.setTopic(item, pos);
							setP(pos);
							// 显示输入法
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									InputMethodManager imm = (InputMethodManager) mContext
											.getSystemService(Context.INPUT_METHOD_SERVICE); // 显示输入法
									imm.toggleSoftInput(0,
											InputMethodManager.HIDE_NOT_ALWAYS);
								}
							}, 200);
						}
					}
				});
			}
			break;
		case DRAFT_TYPE: // 草稿
			// isHaveTop selects between the draft separator and the plain separator. Both are
			// hidden again below if no draft text is found.
			if (item.isHaveTop) {
				holder.separatorDraft.setVisibility(View.VISIBLE);
				holder.separator.setVisibility(View.GONE);
			} else {
				holder.separatorDraft.setVisibility(View.GONE);
				holder.separator.setVisibility(View.VISIBLE);
			}
			if (item.isFollowCircle) {
				// Drafts are looked up under the board id plus a kind suffix. For board 17, the
				// keys are "17other", "17pic", "17text" and "17link".
				AppListItem.TopicsListItem followItem = LorvotraApplication
						.getSendTopicDratf(mContext, item.mBoardId + "other");
				AppListItem.TopicsListItem sendVoteItemPic = LorvotraApplication
						.getSendTopicDratf(mContext, item.mBoardId + "pic");
				AppListItem.TopicsListItem sendVoteItemText = LorvotraApplication
						.getSendTopicDratf(mContext, item.mBoardId + "text");
				AppListItem.TopicsListItem sendLInkItem = LorvotraApplication
						.getSendTopicDratf(mContext, item.mBoardId + "link");
				String hasDraft = null;
				// The first match wins, in this order: general draft text, general draft pictures
				// (shown as "图片"), picture-poll text, text-poll text, then the link address.
				if (followItem != null && !followItem.mSummary.equals("")) {
					hasDraft = followItem.mSummary;
				} else if (followItem != null && !followItem.mPicS.isEmpty()) {
					hasDraft = "图片";
				} else if (sendVoteItemPic != null
						&& !sendVoteItemPic.mSummary.equals("")) {
					hasDraft = sendVoteItemPic.mSummary;
				} else if (sendVoteItemText != null
						&& !sendVoteItemText.mSummary.equals("")) {
					hasDraft = sendVoteItemText.mSummary;
				} else if (sendLInkItem != null
						&& !sendLInkItem.mLink.mLink.equals("")) {
					hasDraft = sendLInkItem.mLink.mLink;
				}
				if (hasDraft != null) {
					holder.llDraft.setVisibility(View.VISIBLE);
					holder.tvDraft
							.setText(Html
									.fromHtml("<font color=\"#f54c4c\">["
											+ "</font>&nbsp;<font color=\"#f54c4c\">草稿</font>&nbsp;<font color=\"#f54c4c\">]</font>"));
					// The draft text is placed inside an HTML font tag, so any markup it contains
					// is interpreted by Html.fromHtml.
					holder.tvDrafContent.setText(Html
							.fromHtml("<font color=\"#9c9c9c\">" + hasDraft
									+ "</font>"));
				} else {
					// No draft was found, so the whole row collapses, including the separator
					// chosen above.
					holder.separatorDraft.setVisibility(View.GONE);
					holder.separator.setVisibility(View.GONE);
					holder.llDraft.setVisibility(View.GONE);
				}

			} else {
				holder.separatorDraft.setVisibility(View.GONE);
				holder.separator.setVisibility(View.GONE);
				holder.llDraft.setVisibility(View.GONE);
			}
			break;

		case LINK_TYPE: // 链接
			if (item.mAuthor.mIsAdmin == 0) {
				holder.imageIsadmin.setVisibility(View.GONE);
			} else if (item.mAuthor.mIsAdmin == 1) {
				holder.imageIsadmin.setVisibility(View.VISIBLE);
				holder.imageIsadmin.setImageResource(R.drawable.circle_manager);
			} else if (item.mAuthor.mIsAdmin == 2) {
				holder.imageIsadmin.setVisibility(View.VISIBLE);
				holder.imageIsadmin.setImageResource(R.drawable.circle_owenr);
			}
			// 设置支持的头像adapter
			holder.mGridImageAdapter = new SupportUsersAdapter(mContext, item);
			holder.gvContent.setAdapter(holder.mGridImageAdapter);
			if (item.mPostTime.equals("发送中...") && item.mIsLocal) {
				imageLoader.displayImage(item.mAuthor.mAvatar, holder.mAvatar,
						options);
				holder.tvPostTime.setText(item.mPostTime);
				// A queued link post shows its summary only if it contains something other than
				// whitespace, but the text itself is shown untrimmed.
				if (item.mSummary != null && !"".equals(item.mSummary.trim())) {
					holder.tvSummary.setVisibility(View.VISIBLE);
					holder.tvSummary.setText(item.mSummary.toString());
				} else {
					if (holder.tvSummary.getVisibility() == View.VISIBLE) {
						holder.tvSummary.setVisibility(View.GONE);
					}
				}
				holder.linkTitle.setText(item.mLink.mTitle);
				imageLoader.displayImage(item.mLink.mPic, holder.ivContent, optionsLink);
				holder.tvName.setText(item.mAuthor.mName);
				if (!"".equals(item.mAuthor.mJob)
						&& !"".equals(item.mAuthor.mTrade)) {
					holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
					holder.mTvJob.setText(item.mAuthor.mJob);
					holder.mTvTrade.setText(item.mAuthor.mTrade);
				} else {
					holder.mLlTradeAndJob.setVisibility(View.GONE);
				}
				holder.tvSuportCnt.setText(String.valueOf(item.mSupportCnt));
				holder.imageSupport.setImageResource(R.drawable.icon_support);
				holder.tvReplyCnt.setText(item.mReplyCnt);
			} else {
				imageLoader.displayImage(item.mAuthor.mAvatar, holder.mAvatar,
						options);
				holder.tvPostTime.setText(CalendarUtil
						.getBrowsingHistoryTime(item.mPostTime));
				if (item.mSummary != null && item.mSummary.length() > 0) {
					if (holder.tvSummary.getVisibility() == View.GONE) {
						holder.tvSummary.setVisibility(View.VISIBLE);
					}
					holder.tvSummary.setText(item.mSummary.toString());
					CharSequence text = holder.tvSummary.getText();
					SpannableStringBuilder style = new SpannableStringBuilder(text);
					Pattern pattern = Pattern.compile(
							"@[\\u4e00-\\u9fa5a-zA-Z0-9_]+",
							Pattern.CASE_INSENSITIVE);
					Matcher m = pattern.matcher(item.mSummary.toString());
					int startPoint = 0;
					while (m.find(startPoint)) {
						int end = m.end();
						String username = m.group();
						NoLineClickableSpan span = new NoLineClickableSpan(
								mContext, username);
						style.setSpan(span, end - username.length(), end,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						startPoint = end;
					}
					holder.tvSummary.setText(style);
					holder.tvSummary.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance_2());
				} else {
					if (holder.tvSummary.getVisibility() == View.VISIBLE) {
						holder.tvSummary.setVisibility(View.GONE);
					}
				}
				holder.linkLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// The link text is parsed as a URI for an ACTION_VIEW intent. Wrapping it
						// in createChooser with a null title makes the system ask which app should
						// open it.
						intent.setData(Uri.parse(item.mLink.mLink));
						intent = Intent.createChooser(intent, null);
						mContext.startActivity(intent);
					}
				});
				holder.linkTitle.setText(item.mLink.mTitle);
				imageLoader.displayImage(item.mLink.mPic, holder.ivContent, optionsLink);
				holder.tvName.setText(item.mAuthor.mName);
				holder.tvName.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent toPaiTou = new Intent();
						toPaiTou.setClass(mContext, PaitouActivity.class);
						toPaiTou.putExtra("uid", item.mAuthor.mId);
						toPaiTou.putExtra("name", item.mAuthor.mName);
						mContext.startActivity(toPaiTou);
						UiUtils.LeftIn(mContext);
					}
				});
				if (!"".equals(item.mAuthor.mJob)
						&& !"".equals(item.mAuthor.mTrade)) {
					holder.mLlTradeAndJob.setVisibility(View.VISIBLE);
					holder.mTvJob.setText(item.mAuthor.mJob);
					holder.mTvTrade.setText(item.mAuthor.mTrade);
				} else {
					holder.mLlTradeAndJob.setVisibility(View.GONE);
				}
				holder.tvSuportCnt.setText(String.valueOf(item.mSupportCnt));
				if (item.mSupported > 0) {
					holder.imageSupport
							.setImageResource(R.drawable.icon_support_ed);
					holder.rlSupport.setEnabled(true);
					holder.rlSupport.setOnClickListener(new CandelSupportClick(
							holder.imageSupport, holder.tvSuportCnt, pos,
							holder.mGridImageAdapter, holder.contentImgParent));
				} else {
					holder.imageSupport
							.setImageResource(R.drawable.icon_support);
					holder.rlSupport.setTag("support");
					holder.rlSupport.setEnabled(true);
					holder.tvSuportCnt.setTag(item);
					holder.rlSupport.setOnClickListener(new AgreeClick(
							holder.imageSupport, holder.tvSuportCnt, pos,
							holder.mGridImageAdapter, holder.contentImgParent));
				}
				holder.tvReplyCnt.setText(item.mReplyCnt);
				holder.tvReplyCnt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (getIsBlackList() == 1) {
							Toast.makeText(
									mContext,
									mContext.getResources().getString(
											R.string.is_blacklist_support_notice),
									0).show();
						} else {
							topicFragment.setTopic(item, pos);
							setP(pos);
							if (topicFragment.mBottomReplyll.getVisibility() == View.GONE) {
								topicFragment.mBottomReplyll
										.setVisibility(View.VISIBLE);
							}
							// 显示输入法
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									InputMethodManager imm = (InputMethodManager) mContext
											.getSystemService(Context.INPUT_METHOD_SERVICE); // 显示输入法
									imm.toggleSoftInput(0,
											InputMethodManager.HIDE_NOT_ALWAYS);
								}
							}, 200);
						}
					}
				});
			}
			// Same supporters-strip rule as the text row: it is shown only when mUsers is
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
	 * One holder type serves every layout. Each inflate case fills only the fields for its own
	 * views, and the rest stay null.
	 */
	class ViewHolder {
		public TextView mTvCountTextA1;
		public TextView mTvCountTextA2;
		public LinearLayout llAdd;
		public ImageView ivAddAnim;
		public TextView mTvTrade;
		public TextView mTvJob;
		public View mLlTradeAndJob;
		public View llShare;
		public ImagesAdapter picsAdapter;
		public CustomGridView picsGridView;
		private View linkLayout;
		private View llDraft;
		private TextView tvDraft;
		private TextView tvDrafContent;
		public TextView follownum;
		public TextView topicNum;
		public RoundAngleImageView roundAngleImage;
		public ImageView imageSupport;
		public View rlSupport;
		public ImageView imageIsadmin;
		public CustomGridView gvContent;
		public View contentImgParent;
		public TextView tvName;
		public TextView tvSuportCnt;
		public TextView tvPostTime;
		public TextView tvReplyCnt;
		public TextViewFixTouchConsume tvSummary;
		public TextViewFixTouchConsume tvTitle;
		public TextView tvNoLinkTitle;
		public SupportUsersAdapter mGridImageAdapter;
		public RoundedImageView mAvatar;
		public ImageView ivContent;
		public ImageView ivavatar;
		public ImageView mImageAddOrExitCircle;
		public ImageView mImageShare;
		public RelativeLayout rlImageRoot;
		public TextView linkTitle;
		public TextView tvTag;
		public TextView mBoardTxt;

		public View mRlTextContent1; // 投票 文字
		public View mRlTextContent2;
		public View mSurveyTextContent;
		public View mProgressBar1;
		public View mProgressBar2;
		public TextView mTvText1;
		public TextView mTvText2;
		public ImageView mImageBut1;
		public ImageView mImageBut2;
		public View mRlImageButContent1;
		public View mRlImageButContent2;
		public ImageView mImageShow1;
		public ImageView mImageShow2;
		public View mLlPicSurveyContent;
		public View mRlPicProgressContent1;
		public View mRlPicProgressContent2;
		public TextView mTvProportion1;
		public TextView mTvProportion2;
		private View separatorDraft;
		private View separator;
		public View line12;
		public View line2;
		public View mLine;
	}

	/**
	 * Adds the current user's support to a topic: it updates the item, the icon, the count and the
	 * supporters strip at once, then sends the request.
	 */
	class AgreeClick implements OnClickListener {

		private ImageView ivSupport;
		private TextView tvSupportCnt;
		private int pos;
		private SupportUsersAdapter gridImageAdapter;
		private View contentImgParent;

		public AgreeClick() {
			super();
		}

		public AgreeClick(ImageView ivSupport, TextView tvSupportCnt, int pos,
				SupportUsersAdapter gridImageAdapter, View contentImgParent) {
			super();
			this.ivSupport = ivSupport;
			this.tvSupportCnt = tvSupportCnt;
			this.pos = pos;
			this.gridImageAdapter = gridImageAdapter;
			this.contentImgParent = contentImgParent;
		}

		@Override
		public void onClick(View v) {
			// The item is read at click time by the position captured at bind time. If the list is
			// replaced in between, the position refers to whatever item now sits there.
			AppListItem.TopicsListItem itemt = data.get(pos);
			if (getIsBlackList() == 1) {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.is_blacklist_support_notice), 0).show();
			} else {
				boolean isSelf;
				// Supporting your own post is refused with a toast. Ownership is decided by
				// comparing the logged-in user's mUid with the author id.
				if (LorvotraApplication.getInstance().getUserLoginResult().mUid == itemt.mAuthor.mId) {
					isSelf = true;
				} else {
					isSelf = false;
				}
				if (isSelf) {
					Toast.makeText(mContext, "您不能对自己点赞！", Toast.LENGTH_SHORT).show();
				} else {
					ivSupport.setImageResource(R.drawable.icon_support_ed);
					Animation mAnimation= AnimationUtils.loadAnimation(mContext, R.anim.support_scale_anim);
					ivSupport.startAnimation(mAnimation);
					// The count and flag change before any server reply, and the icon plays
					// support_scale_anim.
					itemt.mSupportCnt++;
					itemt.mSupported = 1;
					tvSupportCnt.setText(String.valueOf(itemt.mSupportCnt));
					AppListItem.UserListItem userListItem = new AppListItem.UserListItem();
					userListItem.mAvatar  = AppModel.UserLoginResult.get(mContext).mAvatar;
					// The user id is the part of the login token before the first "@". For
					// example, "1234@abc" gives 1234; a part that is not a number makes
					// Integer.parseInt throw.
					userListItem.mId  = Integer.parseInt(LorvotraApplication.getInstance()
							.getUserLoginResult().mToken.split("@")[0]);
					userListItem.mUserName  = LorvotraApplication.getInstance()
							.getUserLoginResult().mName;
					userListItem.mSex  = LorvotraApplication.getInstance()
							.getUserLoginResult().mSex;
					userListItem.mJob  = LorvotraApplication.getInstance()
							.getUserLoginResult().mJobName;
					userListItem.mTrade  = LorvotraApplication.getInstance()
							.getUserLoginResult().mTradeName;
					userListItem.type  =0;
					// The support time uses the device's default time zone, in the form
					// year-month-day hour:minute:second.
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
					String strTime = formatter.format(curDate);
					userListItem.mSupportTime  = strTime;
					// The size is taken before the new user is inserted at the front, so 0 means
					// this user is the first supporter.
					int size = itemt.mAllUsers.size();
					itemt.mAllUsers.add(0, userListItem);
					itemt.mUsers.clear();
					if(size == 0) {
						itemt.mUsers.add(userListItem);
					} else {
						// Indices 0 to 10 are copied, which is 11 supporters. If a twelfth exists,
						// a type 1 "more" entry is added in its place. For example, 15 supporters
						// give 11 users plus 1 more entry.
						for(int i=0; i<itemt.mAllUsers.size();i++) {
							AppListItem.UserListItem item = itemt.mAllUsers.get(i);
							if(i > 10) {
								AppListItem.UserListItem  moreitem = new AppListItem.UserListItem();
								moreitem.type =1;
								itemt.mUsers.add(moreitem);
								break;
							}
							item.type =0;
							itemt.mUsers.add(item);
						}
					}
					gridImageAdapter.refreshView(itemt);
					if (contentImgParent.getVisibility() == View.GONE) {
						contentImgParent.setVisibility(View.VISIBLE);
					}
					// The item is written back to its own position, and notifyDataSetChanged
					// rebinds every visible row from the updated list.
					data.set(pos, itemt);
					notifyDataSetChanged();
					AppModel.TopicSupport object = AppModelBuilder
							.buildTopicSupport(LorvotraApplication.getInstance()
									.getUserLoginResult().mToken,
									itemt.mTopicsId, itemt.mType, 0);
					object.mIsSupportTopic = true;
					BaseRequestPacket packet = new BaseRequestPacket();
					// The request uses action code 40 and carries the topic id and type. The
					// fragment's client engine sends it, and the fragment receives the response.
					packet.action = 40;
					packet.object = object;
					topicFragment.mClientEngine.httpGetRequestEx(packet, topicFragment);
				}
			}
		}

	}

	/**
	 * Removes the current user's support. It mirrors AgreeClick: local state changes first, then
	 * the request is sent.
	 */
	class CandelSupportClick implements OnClickListener {

		private ImageView ivSupport;
		private TextView tvSupportCnt;
		private int pos;
		private View contentImgParent;
		private SupportUsersAdapter gridImageAdapter;

		public CandelSupportClick() {
			super();
		}

		public CandelSupportClick(ImageView ivSupport, TextView tvSupportCnt,
				int pos, SupportUsersAdapter gridImageAdapter,
				View contentImgParent) {
			super();
			this.ivSupport = ivSupport;
			this.tvSupportCnt = tvSupportCnt;
			this.pos = pos;
			this.contentImgParent = contentImgParent;
			this.gridImageAdapter = gridImageAdapter;
		}

		@Override
		public void onClick(View v) {
			AppListItem.TopicsListItem itemt = data.get(pos);
			if (getIsBlackList() == 1) {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.is_blacklist_support_notice), 0).show();
			} else {
				ivSupport.setImageResource(R.drawable.icon_support);
				// The count is only decreased while it is at least 1, so it never goes below zero.
				if(itemt.mSupportCnt >= 1) {
					itemt.mSupportCnt--; 
				}
				itemt.mSupported = 0;
				tvSupportCnt.setText(String.valueOf(itemt.mSupportCnt));
				// The user id is taken from the login token as the text before the first "@", and
				// it is compared as a string with each supporter's id.
				String userId = LorvotraApplication.getInstance()
						.getUserLoginResult().mToken.split("@")[0];
				// Supporters whose id equals the current user's id are removed from mAllUsers
				// while the loop walks the list.
				for(int i = 0;i< itemt.mAllUsers.size();i++) {
					AppListItem.UserListItem item = itemt.mAllUsers.get(i);
					if(String.valueOf(item.mId).equals(userId)) {
						itemt.mAllUsers.remove(i);
					}
				}
				// With no supporters left, the strip is hidden and mUsers is pointed at the same
				// empty list object as mAllUsers.
				if(itemt.mAllUsers.size() == 0) {
					if (contentImgParent.getVisibility() == View.VISIBLE) {
						contentImgParent.setVisibility(View.GONE);
					}
					itemt.mUsers = itemt.mAllUsers;
				} else {
					// Otherwise mUsers is rebuilt with the same cap as in AgreeClick: 11 users,
					// then one "more" entry if there are more.
					itemt.mUsers.clear();
					for(int i = 0;i< itemt.mAllUsers.size();i++) {
						AppListItem.UserListItem item = itemt.mAllUsers.get(i);
						if(i > 10) {
							AppListItem.UserListItem  moreitem = new AppListItem.UserListItem();
							moreitem.type =1;
							itemt.mUsers.add(moreitem);
							break;
						}
						item.type =0;
						itemt.mUsers.add(item);
					}
				}
				gridImageAdapter.refreshView(itemt);
				data.set(pos, itemt);
				notifyDataSetChanged();
				AppModel.CancelSupported object = AppModelBuilder
						.buildCancelSupported(LorvotraApplication.getInstance()
								.getUserLoginResult().mToken,
								String.valueOf(itemt.mTopicsId), String
										.valueOf(itemt.mType));
				BaseRequestPacket packet = new BaseRequestPacket();
				// The cancel request uses action code 326 and carries the topic id and type as
				// strings.
				packet.action = 326;
				packet.object = object;
				topicFragment.mClientEngine.httpGetRequestEx(packet, topicFragment);
			}
		}

	}

	/**
	 * Used only for a single remote picture. It logs each loading stage and, once loading
	 * completes, makes the picture open the viewer.
	 */
	private class LoadingListener extends SimpleImageLoadingListener {
		private ArrayList<String> paths;
		private AppListItem.TopicsListItem item;
		public LoadingListener(ArrayList<String> paths,
				AppListItem.TopicsListItem item) {
			this.item = item;
			this.paths = paths;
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
			// The tap handler exists only after a successful load, so a picture that is still
			// loading or that failed does not open the viewer.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// The viewer opens at index 0, receiving the picture list both inside a
					// TopicResult and as "articleimages".
					Intent intent = new Intent(mContext,TopicImagesActivity.class);
					AppModel.TopicResult result = new AppModel. TopicResult();
					result. mPics = paths;
					result. mAuthor = item.mAuthor;
					intent.putExtra("topic", result);
					intent.putExtra("position", 0);
					intent.putExtra("articleimages", paths);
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
	 * Fills a picture grid for one post. Every cell is a square the size of one three-column cell,
	 * and tapping a cell opens the viewer at that picture.
	 */
	public class ImagesAdapter extends BaseAdapter {
		public  ImagesAdapter(Context mContext, ArrayList<String> dataList, AppListItem.Author mAuthor) {
			super();
			this.mContext = mContext;
			// This inflater and the options below belong to the nested adapter and hide the outer
			// adapter's fields of the same names. imageLoader still refers to the outer instance.
			inflater = LayoutInflater.from(mContext);
			this.dataList = dataList;
			this.mAuthor = mAuthor;
			
			options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.list_pic_default)
				.showImageForEmptyUri(R.drawable.list_pic_default)
				.showImageOnFail(R.drawable.list_pic_default)
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		}

		private Context mContext;
		private LayoutInflater inflater;
		private ArrayList<String> dataList;
		private AppListItem.Author mAuthor;
		DisplayImageOptions options;
	
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		/**
		 * Swaps the list reference without copying it and rebinds the grid.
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
			// Unlike the outer adapter, this one uses the position as the item id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			String string = dataList.get(position);
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.topic_image_grid_item,
						null);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The cell width uses the same formula as onePicWidth in the outer getView. For
			// example, 1080, 10 and 30 give 333 px square cells.
			int screenWidth = DevicesUtils.getListImageThumbnailWdith((Activity)mContext);

			
			int horizentalSpace = mContext.getResources().getDimensionPixelSize(R.dimen.topic_images_grid_padding);
			int horizentalPadding = mContext.getResources().getDimensionPixelSize(R.dimen.margins);
			int width = (screenWidth - horizentalSpace * 2 -horizentalPadding * 2) / 3; 
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.width = width;
			params.height = width;
			holder.image.setLayoutParams(params);
			holder.image.setTag(string);
			// Remote URLs go through the shared image loader. Any other string is treated as a
			// local path and loaded by ImageManager2 at a 300 × 300 target size.
			if(string.startsWith("http")) {
				imageLoader.displayImage(string, holder.image, options);
			}else {
				ImageManager2.from(mContext).displayImage(holder.image, string, 300, 300);
			}

			// The position captured here is the tapped cell's index, so the viewer opens on that
			// picture with the full list.
			holder.image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							TopicImagesActivity.class);
					intent.putExtra("position", position);
					AppModel.TopicResult result = new AppModel. TopicResult();
					result. mPics = dataList;
					result. mAuthor = mAuthor;
					intent.putExtra("topic", result);
					intent.putExtra("articleimages", dataList);
					mContext.startActivity(intent);
				}
			});
			return convertView;
		}
		/**
		 * This holder hides the outer adapter's ViewHolder name within ImagesAdapter and only
		 * keeps the cell image.
		 */
		class ViewHolder {
			public ImageView image;

		}
	}

	/**
	 * 保存图片
	 */
	private void saveDrawableToCache(Bitmap bitmap, String filePath) {

        // createNewFile leaves an existing file in place, and FileOutputStream then truncates it.
        // The bitmap is written as JPEG at quality 100, and an IOException is only printed.
        try {
            File file = new File(filePath);
            file.createNewFile();
            OutputStream outStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
