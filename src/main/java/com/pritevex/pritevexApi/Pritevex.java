/*
 * Holds tunnel settings returned by the native helper's getPritevexInfo: client IP, DNS, an app
 * list, key strings, the server endpoint and a heartbeat value. It is a Parcelable, but only seven
 * of its eight fields take part in parcelling. Both writeToParcel and the Parcel constructor skip
 * apps, so a copy rebuilt through CREATOR has apps set to null.
 */
package com.pritevex.pritevexApi;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Pritevex implements Parcelable {
    private String clientIp;
    private String dns;
    private ArrayList<DeepApp> apps;
    private String client_pub_key;
    private String client_priv_key;
    private String server_pub_key;
    private String server_endpoint;
    private int heart_beat;

    /**
     * Reads six strings then the int, in the order writeToParcel writes them; apps is not read and
     * stays null.
     */
    protected Pritevex(Parcel in) {
        clientIp = in.readString();
        dns = in.readString();
        client_pub_key = in.readString();
        client_priv_key = in.readString();
        server_pub_key = in.readString();
        server_endpoint = in.readString();
        heart_beat = in.readInt();
    }

    /**
     * The apps list is stored by reference, not copied.
     */
    public Pritevex(String clientIp, String dns, ArrayList<DeepApp> apps, String client_pub_key, String client_priv_key, String server_pub_key, String server_endpoint, int heart_beat) {
        this.clientIp = clientIp;
        this.dns = dns;
        this.apps = apps;
        this.client_pub_key = client_pub_key;
        this.client_priv_key = client_priv_key;
        this.server_pub_key = server_pub_key;
        this.server_endpoint = server_endpoint;
        this.heart_beat = heart_beat;
    }

    /**
     * Rebuilds through the Parcel constructor, so received instances lack apps; newArray allocates
     * an array of nulls.
     */
    public static final Creator<Pritevex> CREATOR = new Creator<Pritevex>() {
        @Override
        public Pritevex createFromParcel(Parcel in) {
            return new Pritevex(in);
        }

        @Override
        public Pritevex[] newArray(int size) {
            return new Pritevex[size];
        }
    };

    public ArrayList<DeepApp> getApps() {
        return apps;
    }

    public String getClientIp() {
        return clientIp;
    }

    public String getClient_priv_key() {
        return client_priv_key;
    }

    public String getClient_pub_key() {
        return client_pub_key;
    }

    public String getDns() {
        return dns;
    }

    public int getHeart_beat() {
        return heart_beat;
    }

    public String getServer_endpoint() {
        return server_endpoint;
    }

    public String getServer_pub_key() {
        return server_pub_key;
    }

    public void setApps(ArrayList<DeepApp> apps) {
        this.apps = apps;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public void setClient_priv_key(String client_priv_key) {
        this.client_priv_key = client_priv_key;
    }

    public void setClient_pub_key(String client_pub_key) {
        this.client_pub_key = client_pub_key;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    public void setHeart_beat(int heart_beat) {
        this.heart_beat = heart_beat;
    }

    public void setServer_endpoint(String server_endpoint) {
        this.server_endpoint = server_endpoint;
    }

    public void setServer_pub_key(String server_pub_key) {
        this.server_pub_key = server_pub_key;
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is shared with the Parcel constructor; a field added here must be read at the same
        // position there.
        dest.writeString(this.clientIp);
        dest.writeString(this.dns);
        dest.writeString(this.client_pub_key);
        dest.writeString(this.client_priv_key);
        dest.writeString(this.server_pub_key);
        dest.writeString(this.server_endpoint);
        dest.writeInt(this.heart_beat);
    }

    @Override
    public String toString() {
        // Includes the apps list through its own toString, along with every key string.
        return "Pritevex{" +
                "clientIp='" + clientIp + '\'' +
                ", dns='" + dns + '\'' +
                ", apps=" + apps +
                ", client_pub_key='" + client_pub_key + '\'' +
                ", client_priv_key='" + client_priv_key + '\'' +
                ", server_pub_key='" + server_pub_key + '\'' +
                ", server_endpoint='" + server_endpoint + '\'' +
                ", heart_beat=" + heart_beat +
                '}';
    }
}
