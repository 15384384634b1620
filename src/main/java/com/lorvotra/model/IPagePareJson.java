package com.lorvotra.model;

import org.json.JSONException;
import org.json.JSONObject;

/** Parses a page of a list; the second argument is the page or the request action. */
public interface IPagePareJson {
	boolean parseJson(JSONObject jsonObject, Integer page) throws JSONException;
}
