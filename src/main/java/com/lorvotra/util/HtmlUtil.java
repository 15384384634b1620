package com.lorvotra.util;

import android.text.Html;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a link and the parts of its page that a link topic shows.
 */
public class HtmlUtil {
	private static final Pattern URI = Pattern.compile(
			"^https?://[\\w-]+(\\.[\\w-]+)+(:\\d+)?([/?#][^\\s]*)?$", Pattern.CASE_INSENSITIVE);
	private static final Pattern IMG = Pattern.compile("<img\\b[^>]*?>", Pattern.CASE_INSENSITIVE);
	private static final Pattern SRC = Pattern.compile(
			"\\bsrc\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))", Pattern.CASE_INSENSITIVE);
	private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/** True when s is one http(s) address such as "http://www.example.com/a?b=1". */
	public static boolean isUri(String s) {
		return s != null && URI.matcher(s.trim()).matches();
	}

	/**
	 * src of every &lt;img&gt; of the page that is an http(s) address ("//host/x" counts as http),
	 * in page order.
	 */
	public static List<String> getImageSrc(String html) {
		List<String> list = new ArrayList<String>();
		if (html == null) {
			return list;
		}
		Matcher img = IMG.matcher(html);
		while (img.find()) {
			Matcher src = SRC.matcher(img.group());
			if (src.find()) {
				String url = src.group(1) != null ? src.group(1)
						: src.group(2) != null ? src.group(2) : src.group(3);
				url = Html.fromHtml(url).toString().trim();
				if (url.startsWith("//")) {
					url = "http:" + url;
				}
				if (url.startsWith("http://") || url.startsWith("https://")) {
					list.add(url);
				}
			}
		}
		return list;
	}

	/** Text of the page's &lt;title&gt; with entities decoded, or "" when there is none. */
	public static String getTitle(String html) {
		if (html == null) {
			return "";
		}
		Matcher m = TITLE.matcher(html);
		if (!m.find()) {
			return "";
		}
		return Html.fromHtml(m.group(1)).toString().trim();
	}
}
