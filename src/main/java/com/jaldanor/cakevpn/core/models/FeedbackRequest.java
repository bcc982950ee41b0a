/*
 * Request body of a connection ID and a status number, sent by Gson as connection_id and status;
 * getId and setId read and write connectionId.
 */
package com.jaldanor.cakevpn.core.models;

import com.google.gson.annotations.SerializedName;

public class FeedbackRequest {

    @SerializedName("connection_id")
    private Integer connectionId;

    @SerializedName("status")
    private Integer status;

    public Integer getId() {
        return connectionId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setId(Integer connectionId) {
        this.connectionId = connectionId;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
