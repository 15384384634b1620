package com.lorvotra.network;

public interface IRequestDataPacketCallback {
	void onSuccess(int requestAction, ResponseDataPacket dataPacket, Object extra);

	/** The connection failed or the server answered with an HTTP error. */
	void onRequestFailure(int requestAction, String content, Object extra);

	/** The body could not be read as JSON. */
	void onAnylizeFailure(int requestAction, String content, Object extra);
}
