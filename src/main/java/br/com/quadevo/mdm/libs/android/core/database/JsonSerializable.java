package br.com.quadevo.mdm.libs.android.core.database;

import org.json.JSONObject;

/**
 * Interface for objects that can be converted to and from JSON.
 *
 */
public interface JsonSerializable {

    /**
     * Convert the instance to a JSONObject
     *
     * @return the JSONObject representation of this instance
     */
    JSONObject toJson();

    /**
     * Fill the attributes from a JSONObject
     *
     * @param obj the JSONObject from where to get the data
     */
    void fromJson(JSONObject obj);
}
