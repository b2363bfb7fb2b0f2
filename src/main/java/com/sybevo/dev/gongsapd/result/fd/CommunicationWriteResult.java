/*
 * Holds the reply to a message write, read through Gson: the service code plus the Message_idx and
 * Room_num the server returned, each passed back unchanged by its getter.
 */
package com.sybevo.dev.gongsapd.result.fd;

import com.google.gson.annotations.SerializedName;

public class CommunicationWriteResult {
    @SerializedName("ServiceCode")          private String serviceCode;
    /**
     * These use the same keys as CommunicationItem, so they can be matched against a later message
     * list.
     */
    @SerializedName("Message_idx")          private String messageIdx;
    @SerializedName("Room_num")             private String roomNum;



    public String getServiceCode() {
        return serviceCode;
    }

    public String getMessageIdx() {
        return messageIdx;
    }

    public String getRoomNum() {
        return roomNum;
    }

}
