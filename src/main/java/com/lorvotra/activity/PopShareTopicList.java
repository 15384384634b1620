package com.lorvotra.activity;

import android.content.Intent;
import android.os.Bundle;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModelServerUrlBuilder;
import com.lorvotra.util.UmengAgent;

/**
 * Share sheet for a circle, opened from the circle header row of a topic list with the row
 * (AppListItem.TopicsListItem) as "topic". The row is turned into a TopicResult carrying the
 * circle's name, summary, icon and share link, and shown in PopShareActivity's sheet
 * (share_menu / night_share_menu), so a circle is shared exactly like a topic.
 */
public class PopShareTopicList extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppListItem.TopicsListItem item = (AppListItem.TopicsListItem) getIntent()
				.getSerializableExtra("topic");
		if (item != null) {
			UmengAgent.onEvent(this, "share_circle");
			Intent intent = new Intent(this, PopShareActivity.class);
			intent.putExtra("topic", toTopicResult(item));
			startActivity(intent);
			// The sheet animates itself in; this screen shows nothing of its own.
			overridePendingTransition(0, 0);
		}
		finish();
	}

	/**
	 * The header row keeps the circle id in mBoardId and the circle icon in mAuthor.mAvatar. The
	 * link is the circle page with the sharing user's uid, e.g. "...board.php?id=7&uid=42".
	 */
	private static AppModel.TopicResult toTopicResult(AppListItem.TopicsListItem item) {
		AppModel.TopicResult result = new AppModel.TopicResult(item);
		result.mTitle = item.mName == null ? "" : item.mName;
		result.mText = item.mSummary == null ? result.mTitle : item.mSummary;
		result.mPic = item.mAuthor == null ? null : item.mAuthor.mAvatar;
		result.mMLink = AppModelServerUrlBuilder.TOPIC_LIST_SHARE_URL_BASE
				+ AppModelServerUrlBuilder.TOPIC_LIST_SHARE_URL_ID + item.mBoardId
				+ AppModelServerUrlBuilder.TOPIC_LIST_SHARE_URL_UID
				+ LorvotraApplication.getInstance().getUserLoginResult().mUid;
		return result;
	}
}
