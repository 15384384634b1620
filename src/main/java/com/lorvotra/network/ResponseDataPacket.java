package com.lorvotra.network;

import org.json.JSONObject;

/** The answer's envelope: "err" and "msg", and the whole body in data. */
public class ResponseDataPacket {
	public int errCode;
	public int polyvErrCode;
	public String msg;
	public JSONObject data;

	@Override
	public String toString() {
		return "errCode=" + errCode + " msg=" + msg + " data=" + data;
	}
}
