/*
 * Holds device facts and start status and converts them to and from JSON for the JsonSerializable
 * contract. updateDeviceInfo merges freshly collected values into the stored ones and raises the
 * updated flag when any of them changes, so isUpdated tells callers whether the record differs
 * from before. toJson and fromJson both take their date format from Util for dateStart and
 * dateTime, and both log errors instead of throwing.
 */
package br.com.quadevo.mdm.libs.android.core.models;

import android.util.Log;

import br.com.quadevo.mdm.libs.android.core.LogHandler;
import br.com.quadevo.mdm.libs.android.core.Util;
import br.com.quadevo.mdm.libs.android.core.database.JsonSerializable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MDMDevice implements JsonSerializable
{
    private boolean isStarted = false;

    private Date dateStart = null;

    /**
     * Set by updateDeviceInfo whenever a value changes; nothing in this class clears it or writes
     * or reads it as JSON, so once set it stays true for the life of the object.
     */
    private boolean updated = false;

    /**
     * Time of the last updateDeviceInfo call, set whether or not anything changed.
     */
    private Date dateTime;

    private String platform;

    private String systemVersion;

    private boolean isRooted;

    private String manufacturer;

    private String codename;

    private String carrier;

    private String[] enabledAccessibilityServices;

    private String timezone;

    private String locale;

    /**
     * Fields not named here keep their Java defaults, so every string field and the accessibility
     * array are null until updateDeviceInfo or fromJson fills them.
     */
    public MDMDevice()
    {
        this.isStarted = false;
        this.dateStart = null;
    }

    /**
     * A malformed entry does not throw here: fromJson logs it and leaves the object partly filled.
     */
    public MDMDevice(JSONObject json)
    {
        this.fromJson(json);
    }

    public boolean getStarted()
    {
        return isStarted;
    }

    public void setStarted(boolean isStarted)
    {
        this.isStarted = isStarted;
    }

    public Date getDateStart()
    {
        return dateStart;
    }

    public void setDateStart(Date dateStart)
    {
        this.dateStart = dateStart;
    }

    public boolean isUpdated()
    {
        return updated;
    }

    public Date getDateTime()
    {
        return this.dateTime;
    }

    public String getPlatform()
    {
        return this.platform;
    }

    public String getSystemVersion()
    {
        return this.systemVersion;
    }

    public boolean isRooted()
    {
        return this.isRooted;
    }

    public String getManufacturer()
    {
        return this.manufacturer;
    }

    public String getCodename()
    {
        return this.codename;
    }

    public String getCarrier()
    {
        return this.carrier;
    }

    public String[] getEnabledAccessibilityServices()
    {
        return this.enabledAccessibilityServices;
    }

    public String getTimezone()
    {
        return this.timezone;
    }

    public String getLocale()
    {
        return this.locale;
    }

    /**
     * Merges each argument into the stored value and sets updated when it differs. Null strings
     * are ignored, so passing null keeps the old value: with systemVersion stored as "11", passing
     * "11" or null changes nothing, while "12" replaces it and sets updated. isRooted and the
     * accessibility list have no null guard. The list is compared element by element, so a null
     * list clears a stored one and counts as a change, while two null lists are equal.
     */
    public void updateDeviceInfo(final String platform,
                                 final String systemVersion,
                                 final boolean isRooted,
                                 final String manufacturer,
                                 final String codename,
                                 final String carrier,
                                 final String[] enabledAccessibilityServices,
                                 final String timezone,
                                 final String locale)
    {
        this.dateTime = new Date();

        if(platform != null && !platform.equals(this.platform))
        {
            this.platform = platform;
            this.updated = true;
        }

        if(systemVersion != null && !systemVersion.equals(this.systemVersion))
        {
            this.systemVersion = systemVersion;
            this.updated = true;
        }

        if(isRooted != this.isRooted)
        {
            this.isRooted = isRooted;
            this.updated = true;
        }

        if(manufacturer != null && !manufacturer.equals(this.manufacturer))
        {
            this.manufacturer = manufacturer;
            this.updated = true;
        }

        if(codename != null && !codename.equals(this.codename))
        {
            this.codename = codename;
            this.updated = true;
        }

        if(carrier != null && !carrier.equals(this.carrier))
        {
            this.carrier = carrier;
            this.updated = true;
        }

        if(!Arrays.equals(enabledAccessibilityServices, this.enabledAccessibilityServices))
        {
            this.enabledAccessibilityServices = enabledAccessibilityServices;
            this.updated = true;
        }

        if(timezone != null && !timezone.equals(this.timezone))
        {
            this.timezone = timezone;
            this.updated = true;
        }

        if(locale != null && !locale.equals(this.locale))
        {
            this.locale = locale;
            this.updated = true;
        }
    }

    /**
     * Writes every field except updated. Dates are written as formatted strings and left out when
     * null. Null strings are handed to put, which org.json treats as removing the key, so they are
     * absent from the output. The accessibility list is always written, as an empty array when
     * null.
     */
    @Override
    public JSONObject toJson()
    {
        JSONObject json = new JSONObject();

        try
        {
            // Must match the format fromJson parses with, which is why both take it from Util.
            SimpleDateFormat dtFormat = Util.getDateFormat();

            json.put("isStarted", this.isStarted);
            if(this.dateStart != null)
            {
                json.put("dateStart", dtFormat.format(this.dateStart));
            }
            if(this.dateTime != null)
            {
                json.put("dateTime", dtFormat.format(this.dateTime));
            }

            json.put("platform", this.platform);
            json.put("systemVersion", this.systemVersion);
            json.put("isRooted", this.isRooted);
            json.put("manufacturer", this.manufacturer);
            json.put("codename", this.codename);
            json.put("carrier", this.carrier);

            JSONArray acessibilityServicesArray = new JSONArray();
            if(this.enabledAccessibilityServices != null)
            {
                for(String acessibilityService : this.enabledAccessibilityServices)
                {
                    acessibilityServicesArray.put(acessibilityService);
                }
            }
            json.put("enabledAccessibilityServices", acessibilityServicesArray);

            json.put("timezone", this.timezone);
            json.put("locale", this.locale);
        }
        catch (Throwable err)
        {
            LogHandler.logException(err, "mdm-devicebehavior", Log.INFO);
        }

        return json;
    }

    /**
     * Reads back JSON in the shape toJson writes. A missing isStarted becomes false and a missing
     * date becomes null, and the string fields and isRooted fall back to the optString and
     * optBoolean defaults. A missing enabledAccessibilityServices keeps whatever array was stored
     * before.
     */
    @Override
    public void fromJson(JSONObject json)
    {
        // One try covers the whole body, so an unparsable date stops reading there. Fields before
        // it are already replaced, the ones after keep their old values, and the error is only
        // logged.
        try
        {
            SimpleDateFormat dtFormat = Util.getDateFormat();

            if(json.has("isStarted"))
            {
                this.isStarted = json.getBoolean("isStarted");
            }
            else
            {
                this.isStarted = false;
            }

            if(json.has("dateStart"))
            {
                this.dateStart = dtFormat.parse(json.getString("dateStart"));
            }
            else
            {
                this.dateStart = null;
            }

            if(json.has("dateTime"))
            {
                this.dateTime = dtFormat.parse(json.getString("dateTime"));
            }
            else
            {
                this.dateTime = null;
            }

            this.platform = json.optString("platform");
            this.systemVersion = json.optString("systemVersion");
            this.isRooted = json.optBoolean("isRooted");
            this.manufacturer = json.optString("manufacturer");
            this.codename = json.optString("codename");
            this.carrier = json.optString("carrier");

            if(json.has("enabledAccessibilityServices"))
            {
                JSONArray acessibilityServicesArray = json.getJSONArray("enabledAccessibilityServices");
                List<String> accessibilityServices = new ArrayList<>();

                for(int index = 0; index < acessibilityServicesArray.length(); index++)
                {
                    accessibilityServices.add(acessibilityServicesArray.getString(index));
                }

                // Converted to a String array so it has the same type updateDeviceInfo compares
                // with Arrays.equals.
                this.enabledAccessibilityServices = accessibilityServices.toArray(new String[0]);
            }

            this.timezone = json.optString("timezone");
            this.locale = json.optString("locale");
        }
        catch (Throwable err)
        {
            LogHandler.logException(err, "mdm-devicebehavior", Log.INFO);
        }
    }

}
