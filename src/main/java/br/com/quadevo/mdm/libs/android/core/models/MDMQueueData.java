package br.com.quadevo.mdm.libs.android.core.models;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

/**
 * One pending request of the queue: what to send, where, how, and since when it waits.
 */
public class MDMQueueData implements Serializable
{
    private static final long serialVersionUID = -3461930867302178460L;

    private final String id = UUID.randomUUID().toString();
    private final String url;
    private final String body;
    private final String method;
    private final Date date;
    // true: sent on any network at once (the push token); false: waits for Wi-Fi up to hoursBeforeSendQueueNonWifi
    private final boolean priority;
    private int attempts;

    public MDMQueueData(String url, String body, String method, Date date, boolean priority)
    {
        this.url = url;
        this.body = body;
        this.method = method;
        this.date = date != null ? date : new Date();
        this.priority = priority;
    }

    public String getId()
    {
        return id;
    }

    public String getUrl()
    {
        return url;
    }

    public String getBody()
    {
        return body;
    }

    public String getMethod()
    {
        return method;
    }

    public Date getDate()
    {
        return date;
    }

    public boolean isPriority()
    {
        return priority;
    }

    public int getAttempts()
    {
        return attempts;
    }

    public void setAttempts(int attempts)
    {
        this.attempts = attempts;
    }

    @Override
    public String toString() {
        return "MDMQueueData{" +
                "method='" + method + '\'' +
                ", url='" + url + '\'' +
                ", date=" + date +
                ", attempts=" + attempts +
                '}';
    }
}
