/*
 * Handles Xiaomi MiPush SDK callbacks. When a notification is tapped, the handler reads the "type"
 * extra and launches MainWelcomeActivity with a matching action: "pm" gets PM_MSG, while "topic"
 * and "remind" both get TOPIC_MSG. Only "topic" also attaches a TopicResult built from the numeric
 * extras. When registration succeeds, the handler stores the returned id in shared preferences. If
 * a user is logged in, it also sets the alias and starts DeviceRelationsService to bind the id to
 * the account. Both onReceiveMessage and onCommandResult post a Message to LorvotraApplication's
 * handler.
 */
package com.lorvotra.xm.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.activity.MainWelcomeActivity;
import com.lorvotra.model.AppListItem;
import com.lorvotra.model.AppModel;
import com.lorvotra.util.SharedPreferencesUtil;
import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CustomMessageReceiver extends PushMessageReceiver {

	/**
	 * Action strings set on the launch intents; remind reuses TOPIC_MSG, so the "type" extra is
	 * what tells topic and remind apart.
	 */
	public static final String PM_MSG="com.lorvotra.action.pm_pushmsg";
	public static final String TOPIC_MSG="com.lorvotra.action.topic_pubshmsg";
	@Override
	public void onNotificationMessageClicked(Context context,
			MiPushMessage message) {
		super.onNotificationMessageClicked(context, message);
		// A missing "type" key yields null, which is logged and then stops processing at the next
		// check; unknown types fall through every branch and do nothing.
		String type=message.getExtra().get("type");
		
		Log.e("CustomMessageReceiver", type+"-------type");
		if(type==null) return;
		if(type.equals("pm")){
			
			Log.e("pm", "推送消息");
			//私信
			Intent intent=new Intent();
			intent.putExtra("type", type);
			// Required because the activity is started from the application context rather than
			// from an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(PM_MSG);
			intent.setClass(context, MainWelcomeActivity.class);
			context.getApplicationContext().startActivity(intent);
			
		}else if(type.equals("topic")){
			String topic_id=message.getExtra().get("topic_id");
			String topic_type=message.getExtra().get("topic_type");
			Log.e("CustomMessageReceiver", topic_id+"-----"+topic_type);
			AppListItem.TopicsListItem lte=new AppListItem.TopicsListItem();
			// Integer.parseInt throws NumberFormatException for a missing or non-numeric extra,
			// e.g. "42" becomes 42 but null or "abc" throws.
			lte.mTopicsId=Integer.parseInt(topic_id);
			lte.mType=Integer.parseInt(topic_type);
			AppModel.TopicResult model=new AppModel.TopicResult(lte);
			
			Intent intent=new Intent();
			intent.putExtra("type", type);
			intent.putExtra("topic", model);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(TOPIC_MSG);
			Log.e("CustomMessageReceiver", "1");
			intent.setClass(context, MainWelcomeActivity.class);
			Log.e("CustomMessageReceiver", "2");
			context.getApplicationContext().startActivity(intent);
			Log.e("CustomMessageReceiver", "3");
			
		}else if(type.equals("remind")){
			Intent intent=new Intent();
			intent.putExtra("type", type);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Same action as topic but no "topic" extra is attached.
			intent.setAction(TOPIC_MSG);
			intent.setClass(context, MainWelcomeActivity.class);
			context.getApplicationContext().startActivity(intent);
		}
	}
	
	@Override
	public void onReceiveMessage(Context context, MiPushMessage message) {
		Log.v("LorvotraApplication", "onReceiveMessage is called. " + 
				  message.toString());
				// No obj is set, so the handler receives a null obj for every received message.
				Message msgi = Message.obtain();
				message.isNotified();
				LorvotraApplication.getHandler().sendMessage(msgi);
				
	}
	
		@Override
		public void onCommandResult(Context context, MiPushCommandMessage message) {
			Log.v("LorvotraApplication", "onCommandResult is called. " + message.toString());
			String command = message.getCommand();
			List<String> arguments = message.getCommandArguments();
			// Each argument falls back to null when the list is null or too short, so a register
			// result with no arguments stores and logs null.
			String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
			String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
			String log = "";
			if (MiPushClient.COMMAND_REGISTER.equals(command)) {
				if (message.getResultCode() == ErrorCode.SUCCESS) {
					
					SharedPreferencesUtil.putValue(context, "xiaomi.push.id", cmdArg1);
		              log= cmdArg1;    
		              Log.i("xiaopushLU", cmdArg1);
		              // Binding only happens for a logged-in user; otherwise the id is just stored
		              // and posted.
		              if(LorvotraApplication.getInstance().isLogged()){
		               Log.e("mpush", "MiPushClient.getRegId(context):"+MiPushClient.getRegId(context));
		               MiPushClient.setAlias(context, MiPushClient.getRegId(context), null);
			             
		              Intent mServiceIntent = new Intent(context,DeviceRelationsService.class);
		              // DeviceRelationsService reads this "cmdArg1" key and ignores the intent if
		              // it is null.
		              mServiceIntent.putExtra("cmdArg1", cmdArg1);
			              Log.e("mpush", "did"+cmdArg1);
			              context.startService(mServiceIntent);
		              }
				}
				
			}  
			// Sent for every command; log stays "" unless registration succeeded, which the
			// handler treats as empty and ignores.
			Message msg = Message.obtain();
			msg.obj=log;
			 
			LorvotraApplication.getHandler().sendMessage(msg);
		}
		
		/**
		 * The constructor ignores its context. handleMessage casts obj to String, so any other
		 * object type throws ClassCastException. It then only logs, and the empty check ends the
		 * method with no further work.
		 */
		public static class DemoHandler extends Handler {
			public DemoHandler(Context context) {}
	   @Override
		public void handleMessage(Message msg) {
		   String s = (String) msg.obj;
		   // 处理日志
		   Log.e("LorvotraApplication", "s:"+s);
		   if (TextUtils.isEmpty(s)) {
		     return;
		   }
		 }
		}
		@SuppressLint("SimpleDateFormat") public static String getSimpleDate() {
		   // "hh" is 12-hour with no AM/PM marker, so 14:05:09 on March 3 formats as "03-03
		   // 02:05:09".
		   SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
		   return format.format(new Date());
		 }
		
}
