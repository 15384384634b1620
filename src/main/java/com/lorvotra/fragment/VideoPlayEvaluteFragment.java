/*
 * Shows a course's replies in a WebView loaded from a bundled HTML template, and lets the user
 * reply to the course, reply to a post, and delete, report or copy a post. Reply pages come from
 * ClientEngine as action 280 and are handed to the page's formatPosts; scrolling to the bottom
 * asks for the next page, and loadReply, page and next decide whether that request goes out. The
 * page calls back through JSObject, which opens the reply box, the delete confirmation or an
 * action popup. Those lead to requests 290, 291 or 292. Their results pass through a timed
 * CustomDialog and end in a JavaScript callback.
 */
package com.lorvotra.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.R;
import com.lorvotra.activity.PaitouActivity;
import com.lorvotra.activity.TopicReportActivity;
import com.lorvotra.activity.VideoRplyBoxDialogActivity;
import com.lorvotra.model.AppListItem.CourseListItem;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.widget.BorderScrollView;
import com.lorvotra.widget.CustomDialog;
import com.lorvotra.widget.CustomWebView;
import com.lorvotra.widget.HGAlertDlg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment listens both for the delete confirmation and for network results. Every request and
 * confirmation therefore returns to the callbacks of this one object.
 */
public class VideoPlayEvaluteFragment extends BaseFragment implements HGAlertDlg.HGAlertDlgClickListener,IRequestDataPacketCallback {
	private static final String TAG = "VideoPlayEvaluteFragment";
	private View mBaseView;
	private CustomWebView mWeb;
	private ProgressBar mWebProgressBar;
	private Context mContext;
	private ClientEngine mClientEngine;
	private CustomDialog mCustomDialog;
	private CourseListItem mCourseListItem;
	/**
	 * Bridge object that the page's scripts reach under INTERFACE_NAME.
	 */
	private JSObject mJObject;
	private BorderScrollView mScrollView;
	private RelativeLayout rlReply;
	/**
	 * A new popup replaces this on every showPopupWindow call, and the listeners dismiss whichever
	 * one is current.
	 */
	private PopupWindow popWindow;
	private TextView report, copy;
	private LinearLayout cancel;
	/**
	 * Text of the last reply sent, kept so the success handler can echo it into the page together
	 * with the new post id.
	 */
	private String mReplyContent;
	/**
	 * Post targeted by the latest delete or reply-to-post action. Both flows write it, and the
	 * later request reads whatever was written last.
	 */
	private int mPostId;
	/**
	 * The two request codes tell a reply to the course (sent with parent id 0) apart from a reply
	 * to one post (sent with mPostId).
	 */
	public static final int REPLY_VIDEO_REQUEST_CODE = 100;
	public static final int REPLY_VIDEO_REPLY_REQUSET_CODE = 101;
	/**
	 * True while no reply-list request is in flight. startGetReply clears it and every outcome of
	 * action 280 sets it back, so repeated scroll events cannot stack requests.
	 */
	private boolean loadReply = true;
	/**
	 * Next page number to request. It starts at 1, goes up after each page that reports more, and
	 * becomes 0 once the server reports none.
	 */
	private int page = 1;
	/**
	 * The last "next" flag from the server, where 1 means more pages remain.
	 */
	private int next = 1;
	/**
	 * addJavascriptInterface exposes the bridge as window.android to the page's scripts.
	 */
	private static final String INTERFACE_NAME = "android";
	
	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	   Bundle savedInstanceState) {
	  mBaseView = inflater.inflate(R.layout.fragment_video_play_evalute, null);
	  mContext = getActivity();
	  // Later requests read mCourseListItem.mId, so the launching intent must carry a serializable
	  // "course" extra.
	  Intent intent = getActivity().getIntent();
	  Bundle e = intent.getExtras();
	  if (e != null) {
	   mCourseListItem = (CourseListItem) intent.getSerializableExtra("course");
	  }
	  // findView must run first, because initData configures mWeb and the reply bar through the
	  // views it looks up.
	  findView();
	  initData();
	  return mBaseView;
	 }
	private void findView() {
		rlReply = (RelativeLayout) mBaseView.findViewById(R.id.reply);
		mScrollView = (BorderScrollView) mBaseView.findViewById(R.id.scrollView);
		mWeb = (CustomWebView) mBaseView.findViewById(R.id.webview);
		mWebProgressBar = (ProgressBar) mBaseView.findViewById(R.id.web_progressBar);
		// Starting the reply box from the fragment routes its result to this fragment's
		// onActivityResult under REPLY_VIDEO_REQUEST_CODE. The empty author name means no post is
		// being answered.
		rlReply.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("author_name", "");
				intent.setClass(mContext, VideoRplyBoxDialogActivity.class);
				startActivityForResult(intent, REPLY_VIDEO_REQUEST_CODE);
			}
		});
	}
	/**
	 * Clears loadReply before sending so scroll callbacks skip while this request is pending. The
	 * request carries the login token, the course id and the current page, and its answer arrives
	 * in onSuccess under action 280.
	 */
	private void startGetReply(){
		loadReply = false;
		AppModel.VotesReplyList object = AppModelBuilder.buildVotesReplyList(
				LorvotraApplication.getInstance().getUserLoginResult().mToken,
					String.valueOf(mCourseListItem.mId),String.valueOf(page));
		Log.d("videoreply", "加载回复");
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 280;
		packet.object = object;
		mClientEngine.httpGetRequestEx(packet, this);
	}
	
	private void initData() {
		// The engine must exist before startGetReply runs below, which is why this comes first.
		mClientEngine = ClientEngine.getInstance(mContext);
		mCustomDialog = new CustomDialog(mContext);
		initReply();
		
		// loadReply starts as true, so the first page is always requested when the view is
		// created.
		if (loadReply) {
			startGetReply();			
		}
	}
	private void initReply() {
		WebSettings webSettings = mWeb.getSettings();
		// Cached resources are used whenever present, even if stale, and the network only on a
		// cache miss.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setBlockNetworkImage(true);
		webSettings.setBlockNetworkImage(false);
		// On API 19 and up, images load with the page. On older versions loading stays off until
		// Client.onPageFinished turns it on, so the text appears first.
		if (Build.VERSION.SDK_INT >= 19) {
			webSettings.setLoadsImagesAutomatically(true);
		} else {
			webSettings.setLoadsImagesAutomatically(false);
		}
		Client mClient = new Client();
		mWeb.setWebViewClient(mClient);
		mJObject = new JSObject();
		// The bridge is added before loadUrl so the template's scripts can call it as soon as they
		// run.
		mWeb.addJavascriptInterface(mJObject, INTERFACE_NAME);
		mWeb.requestFocus();
		mWeb.loadUrl("file:///android_asset/topicTpl.html");
		mWeb.setOnCustomScroolChangeListener(new CustomWebView.ScrollInterface() {

			@Override
			public void onSChanged(int l, int t, int oldl, int oldt) {
				// webview的高度
				float webcontent = mWeb.getContentHeight()
						* mWeb.getScale();
				// 当前webview的高度
				float webnow = mWeb.getHeight() + mWeb.getScrollY();
				// 滚动到底部时加载下一页
				if (webcontent - webnow < 1) {
					
					getTopicReplys();
				}
			
			  }
		   });
		
	}
	// 回复操作的弹出窗口
	private void showPopupWindow(View parent, final int postid,int authorid,final String contents) {
		// 创建一个PopLyout载体
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.pop_topic_reply, null);
		// The popup fills the screen and takes focus, so the page behind gets no input while it
		// shows.
		popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		
		// 加入view
		initPop(view,postid,authorid, contents);
		// 设置动画
		popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		// 设置可触
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		// A background drawable is set together with outside-touchable so that a touch outside the
		// content dismisses the window.
		popWindow.setBackgroundDrawable(new BitmapDrawable());

		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		// The parent view supplies only the window token; the popup is centered on screen.
		popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

	}
	/**
	 * The report button's label and action depend on whether the reply's author is the current
	 * user: own replies get delete, others get report.
	 */
	public void initPop(View view,final int postid,int authorid,final String contents){
		report = (TextView) view.findViewById(R.id.report);
		copy = (TextView) view.findViewById(R.id.copy);
		cancel = (LinearLayout) view.findViewById(R.id.cancel);
		copy.setOnClickListener(new OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();
				copyToClipboard(getActivity(), contents);
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();
			}
		});
		// The current user's id is read as the integer before the first '@' in the login token, so
		// "42@x" gives 42. A non-numeric prefix throws NumberFormatException.
		int paitouUid = Integer.parseInt(LorvotraApplication.getInstance().getUserLoginResult().mToken.split("@")[0]);
		
		 if(authorid == paitouUid){// 自己的回复可删除，别人的回复可举报
			 report.setText("删除");
			 report.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Stored so onAlertDlgClicked can name the post once the user confirms.
						mPostId = postid;
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// The isShowing check keeps a second confirmation from stacking on
								// one already open.
								if (!HGAlertDlg.isShowing(getActivity())) {
									HGAlertDlg.showDlg("您确认删除此回复?",
											null,getActivity(), VideoPlayEvaluteFragment.this);	
								}
								String name =Thread.currentThread().getName(); 
								   Log.e("weicl0423","UI:"+name); 
							}
						});
						popWindow.dismiss();
					}
				});
			}else{
			report.setText("举报");
			report.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The report screen receives a TopicResult holding only the course id, plus
					// the post id as a separate extra.
					Intent intent = new Intent();
					intent.setClass(getActivity(), TopicReportActivity.class);
					AppModel.TopicResult course = new AppModel.TopicResult();
					course.mId = mCourseListItem.mId;
					intent.putExtra("topic", course);
					intent.putExtra("postid", postid);
					startActivity(intent);
					popWindow.dismiss();
				}
			});
			
		}
		
	}
	/**
	 * Stores the reply text as plain text through the older android.text.ClipboardManager.setText,
	 * then confirms with a toast.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void copyToClipboard(Activity act, String content) {
	   ClipboardManager clipboard = (ClipboardManager)act.
	    getSystemService(Context.CLIPBOARD_SERVICE);
	   clipboard.setText(content);
		Toast.makeText(mContext, "成功复制", Toast.LENGTH_SHORT).show();
	}
	/**
	 * Only a confirm sends anything: action 290 with the course id, mPostId and the token, while a
	 * loading dialog shows. A cancel does nothing.
	 */
	@Override
	public void onAlertDlgClicked(boolean isConfirm) {
		if(isConfirm){
			AppModel.DeleteVideoReply dleReplyobject = AppModelBuilder.buildDeleteVideoReply(
					String.valueOf(mCourseListItem.mId),//课程id
					String.valueOf(mPostId),
					LorvotraApplication.getInstance().getUserLoginResult().mToken);
			BaseRequestPacket dleReplypacket = new BaseRequestPacket();
			dleReplypacket.action = 290;
			dleReplypacket.object = dleReplyobject;
			mClientEngine.httpGetRequestEx(dleReplypacket, this);
			mCustomDialog.changeAlertType(5);
			mCustomDialog.setTitleText("正在努力删除...");
			mCustomDialog.show();
			// The dialog is not cancelable, so it stays up until one of the result handlers
			// dismisses it.
			mCustomDialog.setCancelable(false);
		}
		
	}

	 /**
	  * Dispatches on the action code: 280 is a reply page, 290 a delete, 291 a reply to the
	  * course, and 292 a reply to a post. Each of the last three waits 600 ms, shows the outcome,
	  * then waits 100 or 1000 ms more before finishing.
	  */
	 @Override
	 public void onSuccess(final int requestAction, final ResponseDataPacket dataPacket,
	   final Object extra) {
		 if(requestAction == 280){
			 if(dataPacket.errCode == 0){
				 	// View and WebView work is posted to the UI thread, since those objects may
				 	// only be touched there.
				 	getActivity().runOnUiThread(new Runnable() {
				 		@Override
				 		public void run() {
				 			Log.e(TAG, "onsucess");
				 			// The first successful page reveals the WebView and hides the spinner;
				 			// on later pages these checks change nothing.
				 			if(mWeb.getVisibility() == View.GONE){
				 				mWeb.setVisibility(View.VISIBLE);
				 			}
				 			if(mWebProgressBar.getVisibility() == View.VISIBLE){
				 				mWebProgressBar.setVisibility(View.GONE);
				 			}
				 			Log.e(TAG, dataPacket.data + "--");
				 			loadReply = true;
				 			// If "posts" is missing or null, nothing reaches the page, and page
				 			// and next stay as they were.
				 			if(dataPacket != null && !dataPacket.data.isNull("posts") ){

							try{
								// For example, page 1 answering next=1 moves page to 2, and page 2
								// answering next=0 sets page to 0. That 0, together with next≠1,
								// makes getTopicReplys refuse any further loads.
								next = dataPacket.data.getInt("next");
								if(next == 1){//如果next=1 证明没有加载完	page++
									page ++;
								}else{
									page=0;
								}
								// 延时把回复列表交给页面
								new Handler().postDelayed(new Runnable() {     
					                  public void run() {  
										// The whole response object is inlined as a JSON literal
										// argument, which JavaScript parses as an object.
										mWeb.loadUrl("javascript:formatPosts("+dataPacket.data.toString()+")");
					                  }  
					              }, 100); 
								mScrollView.post(new Runnable() {   
							           @Override   
							           public void run() {   
							                  // The outer scroll view returns to the top after
							                  // every page is handed over, later pages included.
							                  mScrollView.fullScroll(View.FOCUS_UP);
							           }   
							        });
		
								
							}catch(JSONException e){
								e.printStackTrace();
							}
				 			 	
				 			}
				 		}
				 		
				 	});

			 }else{
				 // On a server error, loadReply is restored and the page is told {err:2} after 200
				 // ms. page and next are unchanged, so the same page is asked for on the next
				 // bottom scroll if getTopicReplys allows.
				 Log.e(TAG, "失败－－－");
				 loadReply = true;
				 // 加载失败时通知页面
				 new Handler().postDelayed(new Runnable() {     
		                  public void run() {  
								mWeb.loadUrl("javascript:formatPosts({err:2})");
		                  }  
		              }, 200); 
			 } 
		   }else if(requestAction == 290) {
			   if(dataPacket.errCode == 0){
				   // After 600 ms the dialog shows success. Then, 100 ms later, the page is told
				   // which post to remove.
				   new CountDownTimer(600, 200) {

					@Override
					public void onTick(long millisUntilFinished) {
					}

					@Override
					public void onFinish() {
						// 完成
						mCustomDialog
								.setTitleText("删除成功!")
								.changeAlertType(2);
						// 不显示取消按钮
						mCustomDialog.showCancelButton(false);
						new CountDownTimer(100, 100) {

							@Override
							public void onTick(long millisUntilFinished) {
							}

							@Override
							public void onFinish() {
								// The fragment may have been detached by the time the timer ends;
								// returning here avoids calling into a null activity.
								if (getActivity() == null) {
									return;
								}
								getActivity().runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										  // Produces deletePostCallback("17") for post 17, passing
										  // the id as a string.
										  StringBuilder sb = new StringBuilder();  
									        sb.append("javascript:deletePostCallback(");  
									        sb.append('"');  
									        sb.append(mPostId);  
									        sb.append('"');  
									        sb.append(")");  
									        Log.e("topic","jsString" +  sb.toString());
											mWeb.loadUrl(sb.toString());
										if (mCustomDialog != null
												&& mCustomDialog.isShowing()) {
											mCustomDialog.dismiss();
										}
									}
								});


							}
						}.start();
					}
				}.start();

			   }else{
				   // On failure the server's message is shown and the dialog closes 100 ms later;
				   // the page is not touched.
				   new CountDownTimer(600, 200) {

					@Override
					public void onTick(long millisUntilFinished) {
					}

					@Override
					public void onFinish() {
						mCustomDialog.setTitleText(dataPacket.msg)
								.changeAlertType(1);
						mCustomDialog.showCancelButton(false);

						new CountDownTimer(100, 100) {

							@Override
							public void onTick(long millisUntilFinished) {
							}

							@Override
							public void onFinish() {
								if (mCustomDialog != null
										&& mCustomDialog.isShowing()) {
									mCustomDialog.dismiss();
								}
							}
						}.start();
					}
				}.start();

			   }
			   
		   }else if(requestAction == 291){
			   if(dataPacket.errCode == 0){
				   // After 600 ms the dialog shows success. Then, 1000 ms later,
				   // replyTopicCallback receives the sent text and the new post id taken from the
				   // response's "postid".
				   new CountDownTimer(600, 200) {

					@Override
					public void onTick(long millisUntilFinished) {
					}

					@Override
					public void onFinish() {
						// 完成
						mCustomDialog
								.setTitleText("发送成功!")
								.changeAlertType(2);
						// 不显示取消按钮
						mCustomDialog.showCancelButton(false);

						new CountDownTimer(1000, 200) {

							@Override
							public void onTick(long millisUntilFinished) {

							}

							@Override

							public void onFinish() {
								if (getActivity() == null) {
									return;
								}
								getActivity().runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										
										try {
											String newpostId = dataPacket.data.getString("postid");
											
									        StringBuilder sb = new StringBuilder();  
									        
									        sb.append("javascript:replyTopicCallback(");  
									        // JSONObject.quote escapes quotes, backslashes and
									        // control characters and wraps the text in quotes, so
									        // any reply text forms one JavaScript string literal.
									        sb.append(JSONObject.quote(mReplyContent));  
									        sb.append(",");
									        sb.append(JSONObject.quote(newpostId)); 
									        sb.append(")");  
									        Log.e("topic","jsString" +  sb.toString());
											mWeb.loadUrl(sb.toString());
										} catch (JSONException e) {
											e.printStackTrace();
										}
										
										if (mCustomDialog != null
												&& mCustomDialog.isShowing()) {
											mCustomDialog.dismiss();
										}
									}
								});

							}
						}.start();
					}
				}.start();

				   
			   }else{
				   // The error path shows the server message and keeps it up for 1000 ms before
				   // dismissing.
				   new CountDownTimer(600, 200) {

					@Override
					public void onTick(long millisUntilFinished) {
					}

					@Override
					public void onFinish() {
						mCustomDialog.setTitleText(dataPacket.msg)
								.changeAlertType(1);
						mCustomDialog.showCancelButton(false);

						new CountDownTimer(1000, 200) {

							@Override
							public void onTick(long millisUntilFinished) {
							}

							@Override
							public void onFinish() {

								if (mCustomDialog != null
										&& mCustomDialog.isShowing()) {
									mCustomDialog.dismiss();
								}
							}
						}.start();
					}
				}.start();
			   } 
		   
		   }else if(requestAction == 292){
			   // Same timing as action 291, but the page gets replyPostCallback with the parent
			   // post id first, then the text, then the new post id.
			   if(dataPacket.errCode == 0){
				   new CountDownTimer(600, 200) {

						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {
							// 完成
							mCustomDialog
									.setTitleText("发送成功!")
									.changeAlertType(2);
							// 不显示取消按钮
							mCustomDialog.showCancelButton(false);

							new CountDownTimer(1000, 200) {

								@Override
								public void onTick(long millisUntilFinished) {

								}

								@Override

								public void onFinish() {
									if (getActivity() == null) {
										return;
									}
									getActivity().runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											
											try {
												String newpostId = dataPacket.data.getString("postid");
												
												StringBuilder sb = new StringBuilder();  
										        
										        sb.append("javascript:replyPostCallback(");  
										        sb.append('"');  
										        sb.append(mPostId);  
										        sb.append('"');  
										        sb.append(",");
										        sb.append(JSONObject.quote(mReplyContent));
										        sb.append(",");
										        sb.append(JSONObject.quote(newpostId)); 
										        sb.append(")");  
										        Log.e("weicl0423","jsString" +  sb.toString());
												mWeb.loadUrl(sb.toString());
												// Here the dismissal sits inside the try, so it runs
												// only when "postid" was read.
												if (mCustomDialog != null
														&& mCustomDialog.isShowing()) {
													mCustomDialog.dismiss();
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
											
										}
									});
								}
							}.start();
						}
					}.start();

			   }else{
				   new CountDownTimer(600, 200) {

						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {
							mCustomDialog.setTitleText(dataPacket.msg)
									.changeAlertType(1);
							mCustomDialog.showCancelButton(false);

							new CountDownTimer(1000, 200) {

								@Override
								public void onTick(long millisUntilFinished) {
								}

								@Override
								public void onFinish() {

									if (mCustomDialog != null
											&& mCustomDialog.isShowing()) {
										mCustomDialog.dismiss();
									}
								}
							}.start();
						}
					}.start();

			   }
		   }
		 
		}

	/**
	 * Network failures of actions 290, 291 and 292 reuse the timed dialog with a fixed
	 * network-error title. A failure of 280 only restores paging and shows a toast.
	 */
	@Override
	public void onRequestFailure(int requestAction, String content, Object extra) {
	  if(requestAction == 290 || requestAction == 291 
	   || requestAction == 292){
		   new CountDownTimer(600, 200) {

				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					mCustomDialog.setTitleText("网络错误")
							.changeAlertType(1);
					mCustomDialog.showCancelButton(false);

					new CountDownTimer(1000, 200) {

						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {

							if (mCustomDialog != null
									&& mCustomDialog.isShowing()) {
								mCustomDialog.dismiss();
							}
						}
					}.start();
				}
			}.start();

	  }else if(requestAction == 280){
		  loadReply = true; 
	   Toast.makeText(mContext, "网络不给力", Toast.LENGTH_SHORT).show();
	  }
		
	}

	/**
	 * A parse failure of the reply list restores loadReply so paging can resume; other actions get
	 * no handling here.
	 */
	@Override
	public void onAnylizeFailure(int requestAction, String content, Object extra) {
		if(requestAction == 280){
			  loadReply = true;
		}
		
	}
	/**
	 * All three conditions must hold: more pages exist, page is past 1 (so the first load from
	 * initData isn't repeated, and 0 after the last page blocks), and no request is pending.
	 */
	private void getTopicReplys() {
		if(next == 1&&page > 1&&loadReply){
			startGetReply();
		}
	}
	private class Client extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Completes the pre-API-19 path by turning image loading on once the page has loaded.
			if (!mWeb.getSettings().getLoadsImagesAutomatically()) {
				mWeb.getSettings().setLoadsImagesAutomatically(true);
			}
			StringBuilder sb = new StringBuilder();  
	        
	        // Runs after every page load, reloadTopic included. It calls setCurrentUser with the
	        // quoted uid, name and avatar; String.valueOf turns a null name or avatar into "null".
	        sb.append("javascript:setCurrentUser(");  
	        sb.append('"');  
	        sb.append(LorvotraApplication.getInstance().getUserLoginResult().mUid);  
	        sb.append('"');  
	        sb.append(",");
	        sb.append(JSONObject.quote(String.valueOf(LorvotraApplication.getInstance().getUserLoginResult().mName))); 
	        sb.append(",");
	        sb.append(JSONObject.quote(String.valueOf(AppModel.UserLoginResult.get(mContext).mAvatar))); 
	        sb.append(")");  
	        
	      
			mWeb.loadUrl(sb.toString());
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true means the WebView never navigates by itself. http and https links
			// open in an external viewer, and other schemes are dropped.
			Uri uri = Uri.parse(url);
			if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
			return true;
		}
	}
	
	public class JSObject {
		//重新加载。
		@JavascriptInterface
		public void reloadTopic(){
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Reloading the template fires onPageFinished again, which sends the current
					// user once more.
					mWeb.loadUrl("file:///android_asset/topicTpl.html");
				}
			});
		}
		//打开某人的主页
		@JavascriptInterface
		public void openUser(String uid){
			Intent toPaiTou = new Intent();
			toPaiTou.setClass(mContext, PaitouActivity.class);
			// uid must be a decimal string, otherwise Integer.parseInt throws
			// NumberFormatException.
			toPaiTou.putExtra("uid", Integer.parseInt(uid));
			startActivity(toPaiTou);
		}
		//别名  打开某人的主页
		@JavascriptInterface
		public void openUserByName(String name){
			Intent toPaiTou = new Intent();
			toPaiTou.setClass(mContext, PaitouActivity.class);
			// Opens the profile by name alone, with uid set to 0.
			toPaiTou.putExtra("uid", 0);
			toPaiTou.putExtra("name", name);
			startActivity(toPaiTou);
		}
		//图片查看器
		@JavascriptInterface
		public void photoBrowser(String[] map,int loc){

		}
		@JavascriptInterface
		public void supportPost(int postid, int id){
			
			// Only the page's own-reply case is handled here, with a toast; any other call does
			// nothing in this method.
			if(id == LorvotraApplication.getInstance().getUserLoginResult().mUid){
				Toast.makeText(mContext, "您不能顶您自己的回复", Toast.LENGTH_SHORT).show();
			}
			
		
		}
		@JavascriptInterface
		public void reportPost(int postid){
		
			
		}
		@JavascriptInterface
		public void replyPost(int postid, String author_name,int isTopicReply){
			// Stored so the result for REPLY_VIDEO_REPLY_REQUSET_CODE is sent as a reply to this
			// post.
			mPostId = postid;
			Intent intent = new Intent();
			intent.putExtra("author_name", author_name);
			intent.setClass(mContext, VideoRplyBoxDialogActivity.class);
			startActivityForResult(intent, REPLY_VIDEO_REPLY_REQUSET_CODE);
		}

		@JavascriptInterface
		public void deletePost(final int postid){
			 Log.e("weicl0423","删除回复:"+postid);
			 mPostId = postid;
			// Same confirmation path as the popup's delete button, ending in onAlertDlgClicked.
			getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (!HGAlertDlg.isShowing(getActivity())) {
							HGAlertDlg.showDlg("您确认删除此回复?",
									null,getActivity(), VideoPlayEvaluteFragment.this);	
						}
						String name =Thread.currentThread().getName(); 
						   Log.e("weicl0423","UI:"+name); 
					}
				});
		
		}

		@JavascriptInterface
		public void shareTopic(){
			
			Log.e("weicl0423","分享");
			
		}
		@JavascriptInterface
		public void favTopic(){
		}
		@JavascriptInterface
		public void openSupportList(int topicId, int topictype){

		}
		@JavascriptInterface
		public void cancelFavTopic(){
			
		
		}
		@JavascriptInterface
		public void supportTopic(){
			
		
		}
		@JavascriptInterface
		public void more(final int postid,final int authorid,final String content){
			Log.e("w", "morepostid: "+postid+"   authorid"+authorid+"  content"+content);
			// The popup is built on the UI thread, since this bridge call arrives on another one.
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					showPopupWindow(mBaseView.findViewById(R.id.rootView),postid,authorid, content);	
			}
		});
			
		}

	}
	// 接收Activity传回的参数
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// resultCode is not checked: any non-null data goes ahead, and a missing
			// "video_reply_str" leaves mReplyContent null.
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			//回复视频
			case REPLY_VIDEO_REQUEST_CODE:
				if(data != null){
					mReplyContent = data.getStringExtra("video_reply_str");
				    // mCustomDialog is non-null only after initData has run, so no request is sent
				    // before that.
				    if(mCustomDialog != null){
						mCustomDialog.changeAlertType(5);
						mCustomDialog.setTitleText("正在发送...");
						mCustomDialog.show();
						mCustomDialog.setCancelable(false);
						// Parent id "0" with isReplyVideo true is sent as a reply to the course;
						// onSuccess handles the result under action 291.
						AppModel.CreateVideoReply object = AppModelBuilder.buildCreateVideoReply(
								String.valueOf(mCourseListItem.mId),//课程id
								String.valueOf(0),
								LorvotraApplication.getInstance().getUserLoginResult().mToken,
								mReplyContent);
						object.isReplyVideo = true;
						BaseRequestPacket packet = new BaseRequestPacket();
						packet.action = 291;
						packet.object = object;
						mClientEngine.httpGetRequestEx(packet, this);
					}
				}
			
				break;
			//回复评论
			case REPLY_VIDEO_REPLY_REQUSET_CODE:
				if(data != null){
				 mReplyContent = data.getStringExtra("video_reply_str");
				   if(mCustomDialog != null){
					mCustomDialog.changeAlertType(5);
					mCustomDialog.setTitleText("正在发送...");
					mCustomDialog.show();
					mCustomDialog.setCancelable(false);
					AppModel.CreateVideoReply object = AppModelBuilder.buildCreateVideoReply(
							String.valueOf(mCourseListItem.mId),//课程id
							String.valueOf(mPostId),
							LorvotraApplication.getInstance().getUserLoginResult().mToken,
							mReplyContent);
					// Sends mPostId as the parent with isReplyVideo false; the result comes back
					// under action 292.
					object.isReplyVideo = false;
					BaseRequestPacket packet = new BaseRequestPacket();
					packet.action = 292;
					packet.object = object;
					mClientEngine.httpGetRequestEx(packet, this);
				}
				}
			    break;
				default:
					break;
				
			}
		}
	 @Override
	  public void onDestroy() {
	   // Passes cancelTask the same context the engine was obtained with, before the fragment is
	   // torn down.
	   mClientEngine.cancelTask(mContext);
	   super.onDestroy();
	  }
}
