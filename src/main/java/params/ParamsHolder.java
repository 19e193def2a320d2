package params;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.protobuf.BaseMessage;

import org.json.JSONArray;
import org.json.JSONException;

import model.MutableDocument;
import remote.Serializer;

/**
 * Holds one value: a remote.Serializer for the store roles, or a message Bundle for the
 * notification role.
 */
public final class ParamsHolder {
    public final Object value;

    public ParamsHolder(Object value) {
        this.value = value;
    }

    // The notification getters read the message Bundle, whose values are strings: booleans "1" or
    // "true", decimal numbers, and JSON arrays for vibrate timings and light settings.
    public final String getString(String key) {
        return ((Bundle) value).getString(key);
    }

    public final boolean getBoolean(String key) {
        String text = getString(key);
        return "1".equals(text) || Boolean.parseBoolean(text);
    }

    /**
     * The plain key's text, else the string resource named by key + "_loc_key".
     */
    public final String getLocalizedString(Resources resources, String packageName, String key) {
        String text = getString(key);
        String resName = getString(key + "_loc_key");
        if (!TextUtils.isEmpty(text) || TextUtils.isEmpty(resName)) {
            return text;
        }
        int id = resources.getIdentifier(resName, "string", packageName);
        return id == 0 ? null : resources.getString(id);
    }

    // Here and in getEventTime a missing or non-numeric value gives null (a null string also
    // throws NumberFormatException).
    public final Integer getInteger(String key) {
        try {
            return Integer.valueOf(getString(key));
        }
        catch (NumberFormatException e) {
            return null;
        }
    }

    public final Long getEventTime() {
        try {
            return Long.valueOf(getString("gcm.n.event_time"));
        }
        catch (NumberFormatException e) {
            return null;
        }
    }

    public final long[] getVibrateTimings() {
        String text = getString("gcm.n.vibrate_timings");
        if (text == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(text);
            long[] timings = new long[array.length()];
            for (int i = 0; i < timings.length; i++) {
                timings[i] = array.getLong(i);
            }
            return timings;
        }
        catch (JSONException e) {
            return null;
        }
    }

    /**
     * ["#RRGGBB", onMs, offMs] becomes [argb, onMs, offMs]; anything else gives null.
     */
    public final int[] getLightSettings() {
        String text = getString("gcm.n.light_settings");
        if (text == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(text);
            if (array.length() != 3) {
                return null;
            }
            return new int[]{Color.parseColor(array.getString(0)), array.getInt(1), array.getInt(2)};
        }
        catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }

    public final Bundle getAnalyticsData() {
        Bundle data = new Bundle();
        for (String key : ((Bundle) value).keySet()) {
            if (key.startsWith("google.c.a.")) {
                data.putString(key, getString(key));
            }
        }
        return data;
    }

    public final BaseMessage encodeDocument(MutableDocument document) {
        return ((Serializer) value).encodeDocument(document);
    }
}
