/*
 * Holds one server entry as public fields and moves it between components as a Parcelable. The
 * Parcel constructor reads the ten fields in exactly the order writeToParcel writes them, so any
 * field added or moved must change both places the same way. ConfigurationFetcher fills entries
 * from JSON, and ServerInfoUpdater overwrites ping_time with measured delays.
 */
package com.obneto.vpn.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One V2Ray server of the list. The field names are the keys of the server list's JSON objects.
 */
public class ServerConfiguration implements Parcelable {
    public String ip_address;
    public String protocol;
    public String country;
    /**
     * Base64 of the V2Ray config text; ServerInfoUpdater decodes it as UTF-8 before measuring.
     */
    public String config_base64;
    /**
     * Delay in milliseconds as measured by the core, -1 when a measurement fails, and 0 when the
     * list gives none.
     */
    public long ping_time;
    public String country_short;
    public String hostname;
    public String message;
    public int score;
    public boolean is_starred;

    public ServerConfiguration() {
    }

    /**
     * Takes hostname first, unlike the ten-argument constructor where it comes seventh. message,
     * score and is_starred keep their defaults of null, 0 and false.
     */
    public ServerConfiguration(String hostname, String ip_address, String protocol, String country,
                               String config_base64, long ping_time, String country_short) {
        this.hostname = hostname;
        this.ip_address = ip_address;
        this.protocol = protocol;
        this.country = country;
        this.config_base64 = config_base64;
        this.ping_time = ping_time;
        this.country_short = country_short;
    }

    public ServerConfiguration(String ip_address, String protocol, String country, String config_base64,
                               long ping_time, String country_short, String hostname, String message,
                               int score, boolean is_starred) {
        this(hostname, ip_address, protocol, country, config_base64, ping_time, country_short);
        this.message = message;
        this.score = score;
        this.is_starred = is_starred;
    }

    /**
     * Java evaluates arguments left to right, so the reads run in the order they appear and match
     * writeToParcel one for one.
     */
    protected ServerConfiguration(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readLong(),
                in.readString(), in.readString(), in.readString(), in.readInt(), in.readByte() != 0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ip_address);
        dest.writeString(protocol);
        dest.writeString(country);
        dest.writeString(config_base64);
        dest.writeLong(ping_time);
        dest.writeString(country_short);
        dest.writeString(hostname);
        dest.writeString(message);
        dest.writeInt(score);
        // The boolean travels as a byte, 1 or 0, and is read back as true for any non-zero byte.
        dest.writeByte((byte) (is_starred ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild entries, and arrays of them, from a Parcel.
     */
    public static final Creator<ServerConfiguration> CREATOR = new Creator<ServerConfiguration>() {
        @Override
        public ServerConfiguration createFromParcel(Parcel in) {
            return new ServerConfiguration(in);
        }

        @Override
        public ServerConfiguration[] newArray(int size) {
            return new ServerConfiguration[size];
        }
    };

    public String getIp_address() {
        return ip_address;
    }

    public void setIp_address(String ip_address) {
        this.ip_address = ip_address;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getConfig_base64() {
        return config_base64;
    }

    public long getPing_time() {
        return ping_time;
    }

    public void setPing_time(long ping_time) {
        this.ping_time = ping_time;
    }

    public String getCountryShort() {
        return country_short;
    }

    public void setCountryShort(String country_short) {
        this.country_short = country_short;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public int getScore() {
        return score;
    }

    public boolean isStarred() {
        return is_starred;
    }
}
