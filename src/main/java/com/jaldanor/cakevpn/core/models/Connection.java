/*
 * Holds one connection record as Gson maps it from the JSON keys connection_id, key, password,
 * server_id and username. Each field has a plain getter and setter with no checks, so any of them
 * is null when its key is missing from the JSON.
 */
package com.jaldanor.cakevpn.core.models;

import com.google.gson.annotations.SerializedName;

public class Connection {

    /**
     * Boxed Integer rather than int, so a missing connection_id stays null instead of becoming 0.
     */
    @SerializedName("connection_id")
    private Integer connectionId;

    @SerializedName("key")
    private String key;

    @SerializedName("password")
    private String password;

    @SerializedName("server_id")
    private Integer serverId;

    @SerializedName("username")
    private String username;

    public Integer getConnectionId() {
        return connectionId;
    }

    public String getKey() {
        return key;
    }

    public String getPassword() {
        return password;
    }

    public Integer getServerId() {
        return serverId;
    }

    public String getUsername() {
        return username;
    }

    public void setConnectionId(Integer connectionId) {
        this.connectionId = connectionId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setServerId(Integer serverId) {
        this.serverId = serverId;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
