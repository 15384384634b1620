/*
 * Lets a model fill itself from a JSON object, given a Context.
 */
package com.lorvotra.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public interface IHasContentPareJson {
	boolean parseJson(Context context, JSONObject jsonObject) throws JSONException;
}
