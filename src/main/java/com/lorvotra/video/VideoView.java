/*
 * Adds nothing to the platform VideoView except the constructor that layout inflation calls.
 */
package com.lorvotra.video;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 课程播放器的视频控件：播放、暂停、拖动、时长与缓冲进度都由系统 VideoView 提供。
 */
public class VideoView extends android.widget.VideoView {

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
