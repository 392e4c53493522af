package daniel.rocha.carnaval2015.api.model;

import com.google.gson.annotations.SerializedName;

import daniel.rocha.carnaval2015.model.Message;

import java.util.ArrayList;

/**
 * One page of a conversation, newest message first, with the messages the user may still send.
 */
public class GetLastMessagesResponse {

    @SerializedName("messages") private ArrayList<Message> messages;
    @SerializedName("remainingMessages") private int remainingMessages;

    public ArrayList<Message> getMessages() {
        return messages;
    }

    public int getRemainingMessages() {
        return remainingMessages;
    }
}
