/*
 * Carries a tag's id and content, both starting empty, with setters that return this so calls can
 * be chained.
 */
package com.lorvotra.tag;

public class AddTagAutoData {

	/**
	 * 标签id
	 */
	private String id = "";
	/**
	 * 标签内容
	 */
	private String content = "";

	public String getId() {
		return id;
	}

	public AddTagAutoData setId(String id) {
		this.id = id;
		return this;
	}

	public String getContent() {
		return content;
	}

	public AddTagAutoData setContent(String content) {
		this.content = content;
		return this;
	}

}
