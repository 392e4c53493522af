/*
 * Request body for a match attempt: the target user, a match status id, the event, and whether it
 * is a super like. All four fields are marked @Expose and given explicit JSON names through
 * @SerializedName.
 */
package daniel.rocha.carnaval2015.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TryMatchRequestParams {

	/**
	 * The ids are boxed Integers so that a field can stay null. Gson omits null fields by default
	 * when serializing, so an unset id is left out of the JSON rather than sent as 0.
	 */
	@Expose
	@SerializedName("userId")
	private Integer userId;

	@Expose
	@SerializedName("matchStatusId")
	private Integer matchStatusId;

	@Expose
	@SerializedName("eventId")
	private Integer eventId;

	/**
	 * A primitive, so it is always written, and it is false when setSuperLike was never called.
	 */
	@Expose
	@SerializedName("isSuperLike")
	private boolean isSuperLike;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getMatchStatusId() {
		return matchStatusId;
	}

	public void setMatchStatusId(Integer matchStatusId) {
		this.matchStatusId = matchStatusId;
	}

	public Integer getEventId() {
		return eventId;
	}

	public void setEventId(Integer eventId) {
		this.eventId = eventId;
	}

    public boolean isSuperLike() {
        return isSuperLike;
    }

    public void setSuperLike(boolean superLike) {
        isSuperLike = superLike;
    }
}
