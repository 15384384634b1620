package com.lorvotra.network;

/** One request: the action number, its request model and a value handed back to the callback. */
public class BaseRequestPacket {
	public int action;
	public Object object;
	public Object extra;
}
