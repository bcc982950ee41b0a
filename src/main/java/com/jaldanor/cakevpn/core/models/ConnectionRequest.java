/*
 * Request body naming a server and a user, which Gson writes under the JSON keys id and uid rather
 * than under the field names.
 */
package com.jaldanor.cakevpn.core.models;

import com.google.gson.annotations.SerializedName;

public class ConnectionRequest {

    @SerializedName("id")
    private Integer serverId;

    @SerializedName("uid")
    private String userId;

    public Integer getServerId() {
        return serverId;
    }

    public String getUserId() {
        return userId;
    }

    public void setServerId(Integer serverId) {
        this.serverId = serverId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
