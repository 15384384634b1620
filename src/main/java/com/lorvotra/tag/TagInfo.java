package com.lorvotra.tag;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One label placed on a picture. It is kept inside the Serializable topic models, and travels as
 * a JSON object (getjson / getInstance) inside the topic's tag string.
 */
public class TagInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Which side of the tag text the anchor dot is on. */
    public enum Direction {
        Left, Right
    }

    /** Kind of tag picked in AddTagActivity (its three tag buttons, in order). */
    public enum Type {
        Exists, CustomPoint, OfficalPoint
    }

    private static final String KEY_BID = "bid";
    private static final String KEY_BNAME = "bname";
    private static final String KEY_PIC_X = "pic_x";
    private static final String KEY_PIC_Y = "pic_y";
    private static final String KEY_DIRECT = "direct";
    private static final String KEY_TYPE = "type";

    /** Local id of the tag, unique on one editing screen. */
    public int bid;
    /** 标签文字 */
    public String bname = "";
    /**
     * Position of the anchor dot as fractions (0..1) of the picture's width; y is measured
     * against the width as well because the picture area is square.
     */
    public double pic_x;
    public double pic_y;
    /** Layout margins of the tag view in its picture, in px; worked out again on every screen. */
    public int leftMargin;
    public int topMargin;
    public int rightMargin;
    public int bottomMargin;
    public Direction direct = Direction.Left;
    public Type type = Type.Exists;

    /**
     * Fills this tag from its JSON object and returns it (used as new TagInfo().getInstance(json)).
     * Missing keys keep the defaults; an unknown direction or type falls back to Left / Exists.
     */
    public TagInfo getInstance(JSONObject json) {
        bid = json.optInt(KEY_BID, bid);
        bname = json.optString(KEY_BNAME, bname);
        pic_x = json.optDouble(KEY_PIC_X, 0);
        pic_y = json.optDouble(KEY_PIC_Y, 0);
        String direction = json.optString(KEY_DIRECT, Direction.Left.name());
        direct = Direction.Right.name().equals(direction) ? Direction.Right : Direction.Left;
        String typeName = json.optString(KEY_TYPE, Type.Exists.name());
        type = Type.Exists;
        for (Type t : Type.values()) {
            if (t.name().equals(typeName)) {
                type = t;
            }
        }
        return this;
    }

    /**
     * The JSON object read back by getInstance. Margins are not written: they depend on the
     * screen and are computed from pic_x / pic_y where the tag is shown.
     */
    public JSONObject getjson() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_BID, bid);
            json.put(KEY_BNAME, bname);
            json.put(KEY_PIC_X, pic_x);
            json.put(KEY_PIC_Y, pic_y);
            json.put(KEY_DIRECT, direct == null ? Direction.Left.name() : direct.name());
            json.put(KEY_TYPE, type == null ? Type.Exists.name() : type.name());
        } catch (JSONException e) {
            // Only thrown for NaN or infinite pic_x / pic_y; the keys written so far are kept.
            e.printStackTrace();
        }
        return json;
    }
}
