/*
 * Describes one server entry as Gson maps it from JSON: its location, address, ping, score, server
 * number and speed, each with a getter and setter. MainActivity keeps lists of these, shows them
 * through ServerAdapter and passes the clicked one to the server listener.
 */
package com.jaldanor.cakevpn.core.models;

import com.google.gson.annotations.SerializedName;

public class Server {

    @SerializedName("city")
    private String city;

    @SerializedName("country")
    private String country;

    @SerializedName("country_code")
    private String countryCode;

    /**
     * The numeric fields are boxed, so a key missing from the JSON leaves null, and a caller that
     * unboxes one, for example to compare ping values, must check for null first.
     */
    @SerializedName("id")
    private Integer id;

    @SerializedName("ip")
    private String ip;

    @SerializedName("ping")
    private Integer ping;

    @SerializedName("score")
    private Integer score;

    @SerializedName("server_no")
    private Integer serverNo;

    @SerializedName("speed")
    private Integer speed;

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public Integer getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public Integer getPing() {
        return ping;
    }

    public Integer getScore() {
        return score;
    }

    public Integer getServerNo() {
        return serverNo;
    }

    public Integer getSpeed() {
        return speed;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPing(Integer ping) {
        this.ping = ping;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public void setServerNo(Integer serverNo) {
        this.serverNo = serverNo;
    }

    public void setSpeed(Integer speed) {
        this.speed = speed;
    }
}
