/*
 * Shows a bottom sheet that offers to write a topic, a vote or a topic link for a board. onCreate
 * reads the action and the serialized board item from the launching intent, and each choice starts
 * its compose screen with that same action and item. Every click, including Cancel and the dimmed
 * backdrop, ends in hide, which animates the sheet out and finishes the activity 200 ms later.
 */
package com.lorvotra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.lorvotra.R;
import com.lorvotra.model.AppListItem;
import com.lorvotra.util.AnimationUtil;

public class SendActivity
  extends BaseActivity
  implements View.OnClickListener
{
  private String mAction;
  private AppListItem.BoardListItem mBoardListItem;
  private Context mContext;
  /**
   * Runs the 200 ms delayed steps in pop and hide on the thread that created the activity.
   */
  private Handler mHandler = new Handler();
  private View mPopContent;
  private View mRlDismiss;
  private View mRlPopContent;
  private TextView mTvCancel;
  private TextView mTvTopic;
  private TextView mTvTopicLink;
  private TextView mTvVote;
  
  private void findView()
  {
    this.mRlDismiss = findViewById(R.id.rl_onclik_dismiss);
    this.mRlPopContent = findViewById(R.id.pop_layout);
    this.mPopContent = findViewById(R.id.rl_content);
    this.mTvTopic = ((TextView)findViewById(R.id.text_topic));
    this.mTvVote = ((TextView)findViewById(R.id.text_vote));
    this.mTvTopicLink = ((TextView)findViewById(R.id.text_topic_link));
    this.mTvCancel = ((TextView)findViewById(R.id.text_cancel));
    this.mTvTopicLink.setOnClickListener(this);
    this.mRlDismiss.setOnClickListener(this);
    this.mTvTopic.setOnClickListener(this);
    this.mTvVote.setOnClickListener(this);
    this.mTvCancel.setOnClickListener(this);
  }
  
  private void goSendTopic()
  {
    Intent intent = new Intent();
    intent.setClass(this.mContext, SendTopicActivity.class);
    intent.setAction(this.mAction);
    intent.putExtra("boardlistitem", this.mBoardListItem);
    startActivity(intent);
  }
  
  private void goSendTopicLink()
  {
    Intent intent = new Intent();
    intent.setClass(this.mContext, SendTopicLinkActivity.class);
    intent.setAction(this.mAction);
    intent.putExtra("boardlistitem", this.mBoardListItem);
    startActivity(intent);
  }
  
  private void goSendVote()
  {
    Intent intent = new Intent(this.mContext, SendVoteActivity.class);
    intent.setAction(this.mAction);
    intent.putExtra("boardlistitem", this.mBoardListItem);
    startActivity(intent);
  }
  
  /**
   * Slides the content down and fades the backdrop, hiding the content views at once. It then
   * waits 200 ms for the fade before hiding the layout and finishing.
   */
  private void hide()
  {
    new AnimationUtil(getApplicationContext(), R.anim.translate_bottom_hide).setLinearInterpolator().startAnimation(this.mPopContent);
    this.mPopContent.setVisibility(8);
    this.mRlDismiss.setVisibility(8);
    new AnimationUtil(getApplicationContext(), R.anim.alpha_gone).setLinearInterpolator().startAnimation(this.mRlPopContent);
    this.mHandler.postDelayed(new Runnable()
    {
      public void run()
      {
        SendActivity.this.mRlPopContent.setVisibility(8);
        SendActivity.this.finish();
      }
    }, 200L);
  }
  
  /**
   * Fades in the backdrop and starts the content sliding up; the content itself is made visible
   * 200 ms later.
   */
  private void pop()
  {
    new AnimationUtil(getApplicationContext(), R.anim.alpha_show).setLinearInterpolator().startAnimation(this.mRlPopContent);
    this.mRlPopContent.setVisibility(0);
    new AnimationUtil(getApplicationContext(), R.anim.translate_bottom_show).setLinearInterpolator().startAnimation(this.mPopContent);
    this.mHandler.postDelayed(new Runnable()
    {
      public void run()
      {
        SendActivity.this.mPopContent.setVisibility(0);
      }
    }, 200L);
  }
  
  /**
   * Any compose screen starts before hide runs, so it opens while this sheet animates away. Cancel
   * and the backdrop fall through to default and only hide.
   */
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.text_topic: 
      goSendTopic();
      break;
    case R.id.text_vote: 
      goSendVote();
      break;
    case R.id.text_topic_link: 
      goSendTopicLink();
      break;
    default: 
      break;
    }
    hide();
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.send_activity);
    this.mContext = this;
    // The action and board item are stored so the compose screens get them unchanged; the item is
    // null if the intent has no such extra.
    Intent intent = getIntent();
    this.mAction = intent.getAction();
    this.mBoardListItem = ((AppListItem.BoardListItem)intent.getSerializableExtra("boardlistitem"));
    findView();
    pop();
  }
}
