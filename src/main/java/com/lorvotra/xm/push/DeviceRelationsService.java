/*
 * Sends a device's push id to the server on a worker thread. CustomMessageReceiver starts the
 * service with a "cmdArg1" extra. onHandleIntent passes that extra to deviceRelations.
 * deviceRelations pairs it with the logged-in user's token in a request packet numbered 67 and
 * sends it through ClientEngine, registering this service as the callback. Only a successful
 * action 67 is logged; failures are ignored.
 */
package com.lorvotra.xm.push;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModelBuilder;
import com.lorvotra.network.BaseRequestPacket;
import com.lorvotra.network.ClientEngine;
import com.lorvotra.network.IRequestDataPacketCallback;
import com.lorvotra.network.ResponseDataPacket;
import com.lorvotra.util.Log;

public class DeviceRelationsService extends IntentService  implements IRequestDataPacketCallback{
	private static final String TAG = "DeviceRelationsService";
	private ClientEngine mClientEngine;
	
	public DeviceRelationsService() {
		super("device relation");
		
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		// onCreate runs before onHandleIntent, so the engine is ready when deviceRelations uses
		// it.
		mClientEngine=ClientEngine.getInstance(getApplicationContext());
		
		
		Log.e(TAG, "onCreate()");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String did=intent.getStringExtra("cmdArg1");
		if(did!=null){
			deviceRelations(did);
		}
	}
	
	
	public void deviceRelations(String did){
		 
		// Needs a login result to exist; the receiver only starts this service when a user is
		// logged in.
		AppModel.BindXMpush model=AppModelBuilder.buildBindXMpush(LorvotraApplication.getInstance().getUserLoginResult().mToken, did);
		BaseRequestPacket baseRequestPacket = new BaseRequestPacket();
		// Must match the action checked in onSuccess.
		baseRequestPacket.action = 67;
		baseRequestPacket.object = model;
		mClientEngine.httpGetRequestEx(baseRequestPacket, this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "onDestroy()");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onSuccess(int action,
			ResponseDataPacket dataPacket, Object obj) {
		if(action==67){
			
			Log.e("mpush", "dataPacket"+dataPacket.toString());
		}
	}

	@Override
	public void onRequestFailure(int action, String response, Object obj) {
		
	}

	@Override
	public void onAnylizeFailure(int action, String response, Object obj) {
		
	}

}
