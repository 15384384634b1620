/*
 * Exercises ClientEngine's GET path for login (action 1) against the local test server and records
 * which of the three callbacks fires. login() builds the request packet, hands it to the engine
 * with a Recorder, and polls until a callback sets done; each test then reads the fields that
 * callback stored. A correct password yields a parsed user. A wrong one still arrives through
 * onSuccess, with a non-zero errCode. A stopped server ends in onRequestFailure, and that test
 * restarts the server in finally so later tests find it running.
 */
package com.lorvotra.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorvotra.LorvotraApplication;
import com.lorvotra.TestServer;
import com.lorvotra.model.AppModel;
import com.lorvotra.model.AppModelBuilder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Login through ClientEngine against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ClientEngineTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	/**
	 * Every callback sets done, so waiting on it returns whichever path the engine took;
	 * onAnylizeFailure leaves extra unset.
	 */
	private static class Recorder implements IRequestDataPacketCallback {
		ResponseDataPacket packet;
		String failure;
		String unreadable;
		Object extra;
		boolean done;

		@Override
		public void onSuccess(int requestAction, ResponseDataPacket dataPacket, Object extra) {
			this.packet = dataPacket;
			this.extra = extra;
			done = true;
		}

		@Override
		public void onRequestFailure(int requestAction, String content, Object extra) {
			this.failure = content;
			this.extra = extra;
			done = true;
		}

		@Override
		public void onAnylizeFailure(int requestAction, String content, Object extra) {
			this.unreadable = content;
			done = true;
		}
	}

	private Recorder login(String name, String password) {
		LorvotraApplication app = LorvotraApplication.getInstance();
		BaseRequestPacket packet = new BaseRequestPacket();
		packet.action = 1;
		packet.object = AppModelBuilder.buildUserLogin(app, name, password);
		// The tests expect this marker back unchanged in the callback, on success and on request
		// failure alike.
		packet.extra = "mine";
		final Recorder recorder = new Recorder();
		ClientEngine.getInstance(app).httpGetRequestEx(packet, recorder);
		TestServer.waitFor(() -> recorder.done);
		return recorder;
	}

	@Test
	public void rightPasswordGivesTheUser() throws Exception {
		Recorder recorder = login("tester", "secret123");
		assertNotNull(recorder.packet);
		assertEquals(0, recorder.packet.errCode);
		assertEquals("mine", recorder.extra);
		AppModel.UserLoginResult user = new AppModel.UserLoginResult();
		user.parseJson(recorder.packet.data);
		assertEquals("tester", user.mName);
		// The token must start with the numeric uid and '@'; for uid 3 that is "3@". On failure
		// the assertion message is the token itself.
		assertTrue(user.mToken, user.mToken.startsWith(recorder.packet.data.getInt("uid") + "@"));
	}

	@Test
	public void wrongPasswordReachesTheCallbackWithTheMessage() {
		Recorder recorder = login("tester", "wrong-password");
		assertNotNull(recorder.packet);
		// The server refuses a wrong password with err 2 inside a normal JSON envelope, so the
		// packet comes through onSuccess rather than onRequestFailure.
		assertNotEquals(0, recorder.packet.errCode);
		assertTrue(recorder.packet.msg.length() > 0);
	}

	@Test
	public void refusedConnectionIsARequestFailure() {
		// With nothing listening, the connection is refused, and the engine must report that
		// through onRequestFailure, still passing extra.
		TestServer.stop();
		try {
			Recorder recorder = login("tester", "secret123");
			assertNull(recorder.packet);
			assertNotNull(recorder.failure);
			assertEquals("mine", recorder.extra);
		} finally {
			TestServer.start();
		}
	}
}
