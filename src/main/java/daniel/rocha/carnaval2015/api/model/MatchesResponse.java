/*
 * Gson model for one conversation entry: the matched user, the event, and the last message's text,
 * date string and sender id. It implements Comparable so a list of entries can be sorted by last
 * message date. Entries with no usable date come first, then the rest from newest to oldest.
 * compareTo and isUndated both treat an entry as undated when DateHelper.isoToDate cannot parse
 * its date, so the two methods agree.
 */
package daniel.rocha.carnaval2015.api.model;

import com.google.gson.annotations.SerializedName;

import daniel.rocha.carnaval2015.model.BlocoModel;
import daniel.rocha.carnaval2015.model.User;
import daniel.rocha.carnaval2015.utils.DateHelper;

import java.util.Date;

public class MatchesResponse implements Comparable<MatchesResponse> {

    @SerializedName("user") private User user;
    @SerializedName("event") private BlocoModel blocoModel;
    @SerializedName("lastSentMessage") private String lastSentMessage;
    @SerializedName("lastSentMessageDate") private String lastSentMessageDate;
    @SerializedName("lastSentMessageUserId") private int lastSentMessageUserId;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public BlocoModel getBlocoModel() {
        return blocoModel;
    }

    public void setBlocoModel(BlocoModel blocoModel) {
        this.blocoModel = blocoModel;
    }

    public String getLastSentMessage() {
        return lastSentMessage;
    }

    public void setLastSentMessage(String lastSentMessage) {
        this.lastSentMessage = lastSentMessage;
    }

    public String getLastSentMessageDate() {
        return lastSentMessageDate;
    }

    public void setLastSentMessageDate(String lastSentMessageDate) {
        this.lastSentMessageDate = lastSentMessageDate;
    }

    public int getLastSentMessageUserId() {
        return lastSentMessageUserId;
    }

    public void setLastSentMessageUserId(int lastSentMessageUserId) {
        this.lastSentMessageUserId = lastSentMessageUserId;
    }

    @Override
    public String toString() {
        // Calls getName on user and blocoModel, so both must be non-null before this is used, for
        // example in logging.
        return "MatchesResponse{" +
                "userName=" + user.getName() +
                ", blocoModelName=" + blocoModel.getName() +
                ", lastSentMessage='" + lastSentMessage + '\'' +
                ", lastSentMessageDate='" + lastSentMessageDate + '\'' +
                ", lastSentMessageUserId=" + lastSentMessageUserId +
                '}';
    }

    /**
     * An entry whose date is empty or unparsable comes before a dated one and ties with another
     * undated one.
     */
    @Override public int compareTo(MatchesResponse o) {
        if(getLastSentMessageDate() == null || getLastSentMessageDate().isEmpty()) {
            // This entry is undated here (null or empty), so it ties with another undated entry
            // and otherwise sorts ahead of it.
            return o.isUndated() ? 0 : -1;
        } else {
            // A null result from isoToDate is handled as an unparsable date on the next line,
            // giving the same outcome as an empty string.
            Date date = DateHelper.isoToDate(getLastSentMessageDate());
            if(date == null) return o.isUndated() ? 0 : -1;
            if(o.getLastSentMessageDate() == null || o.getLastSentMessageDate().isEmpty()) {
                // A dated entry against an undated one returns 1, so the undated one sorts first;
                // this mirrors the -1 above and keeps the comparison symmetric.
                return 1;
            } else {
                Date date2 = DateHelper.isoToDate(o.getLastSentMessageDate());
                if(date2 == null) return 1;
                // The comparison runs other-to-this, which reverses the usual order. If this
                // message is at 10:00 and o's at 11:00, date2.compareTo(date) is positive, so this
                // entry sorts after o and newer messages come first.
                return date2.compareTo(date);
            }
        }
    }

    /**
     * Checks the same three cases as compareTo: null, empty, and a date isoToDate can't parse.
     * Each call parses the string again, so sorting n entries parses dates many times.
     */
    private boolean isUndated() {
        return getLastSentMessageDate() == null || getLastSentMessageDate().isEmpty()
                || DateHelper.isoToDate(getLastSentMessageDate()) == null;
    }
}
