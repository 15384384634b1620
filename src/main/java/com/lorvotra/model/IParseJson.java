/*
 * Lets a model fill itself from a JSON object alone.
 */
package com.lorvotra.model;

import org.json.JSONException;
import org.json.JSONObject;

public interface IParseJson {
	boolean parseJson(JSONObject jsonObject) throws JSONException;
}
