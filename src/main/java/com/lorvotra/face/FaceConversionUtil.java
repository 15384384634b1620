package com.lorvotra.face;

import android.content.Context;

import com.lorvotra.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Emoji table: face codes such as "[微笑]" and the emoji they stand for. The table text is
 * built in; getFileText parses it once (the application calls it at start-up, off the main
 * thread).
 */
public class FaceConversionUtil {
	private static final String TAG = "FaceConversionUtil";

	/** One face a line, "code,emoji". */
	private static final String FACE_TABLE = "[微笑],\uD83D\uDE42\n"
			+ "[大笑],\uD83D\uDE04\n"
			+ "[偷笑],\uD83D\uDE0F\n"
			+ "[可爱],\uD83D\uDE0A\n"
			+ "[色],\uD83D\uDE0D\n"
			+ "[亲亲],\uD83D\uDE18\n"
			+ "[得意],\uD83D\uDE0E\n"
			+ "[调皮],\uD83D\uDE1C\n"
			+ "[害羞],\uD83D\uDE33\n"
			+ "[流泪],\uD83D\uDE22\n"
			+ "[大哭],\uD83D\uDE2D\n"
			+ "[发怒],\uD83D\uDE20\n"
			+ "[惊讶],\uD83D\uDE32\n"
			+ "[疑问],\uD83E\uDD14\n"
			+ "[睡],\uD83D\uDE34\n"
			+ "[汗],\uD83D\uDE13\n"
			+ "[再见],\uD83D\uDC4B\n"
			+ "[强],\uD83D\uDC4D\n"
			+ "[握手],\uD83E\uDD1D\n"
			+ "[OK],\uD83D\uDC4C\n"
			+ "[玫瑰],\uD83C\uDF39\n"
			+ "[爱心],\u2764\uFE0F\n"
			+ "[心碎],\uD83D\uDC94\n"
			+ "[太阳],\u2600\uFE0F\n";

	private static FaceConversionUtil mFaceConversionUtil;

	/** Code -> emoji, in table order. */
	private Map<String, String> mFaceMap = new LinkedHashMap<String, String>();
	/** The codes, in table order. */
	private List<String> mFaceCodes = new ArrayList<String>();

	private FaceConversionUtil() {
	}

	public static synchronized FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	/**
	 * Parses the face table into the code map and list. Later calls keep the loaded table.
	 */
	public synchronized void getFileText(Context context) {
		if (!mFaceMap.isEmpty()) {
			return;
		}
		Map<String, String> map = new LinkedHashMap<String, String>();
		List<String> codes = new ArrayList<String>();
		for (String line : FACE_TABLE.split("\n")) {
			int comma = line.indexOf(',');
			if (comma <= 0 || comma == line.length() - 1) {
				continue;
			}
			String code = line.substring(0, comma).trim();
			String emoji = line.substring(comma + 1).trim();
			if (!map.containsKey(code)) {
				codes.add(code);
			}
			map.put(code, emoji);
		}
		mFaceMap = map;
		mFaceCodes = Collections.unmodifiableList(codes);
		Log.d(TAG, "faces loaded: " + mFaceCodes.size());
	}
}
