/*
 * Describes one registered device as an Android Parcelable, with nine public fields that also have
 * getters and setters. The native helper's getDeviceList returns a list of these. writeToParcel
 * and the Parcel constructor share one fixed field order, int platform first and then eight
 * strings. CREATOR uses that constructor to rebuild devices on the receiving side.
 */
package com.pritevex.pritevexApi;

import android.os.Parcel;
import android.os.Parcelable;

/** 设备的基本信息
 *
 */
public class Device implements Parcelable {
    /*协议平台*/
    public int platform;
    /*设备ID*/
    public String id;
    /*设备名称*/
    public String name;
    /*操作系统*/
    public String os;
    /*设备型号*/
    public String model;
    /*安装客户端版本号*/
    public String version;
    /*最近登录时间*/
    public String last_login_time;
    /*最近登录地点*/
    public String last_login_location;
    /*客户端类型*/
    public String client_type;

    /**
     * Stores each argument as given, with no checks; nulls are kept.
     */
    public Device(int platform, String id, String name, String os, String model, String version, String last_login_time, String last_login_location, String client_type) {
        this.platform = platform;
        this.id = id;
        this.name = name;
        this.os = os;
        this.model = model;
        this.version = version;
        this.last_login_time = last_login_time;
        this.last_login_location = last_login_location;
        this.client_type = client_type;
    }

    /**
     * Must read in the same order writeToParcel writes: platform as an int, then id through
     * client_type as strings. Changing one side alone shifts values between fields.
     */
    protected Device(Parcel in) {
        platform = in.readInt();
        id = in.readString();
        name = in.readString();
        os = in.readString();
        model = in.readString();
        version = in.readString();
        last_login_time = in.readString();
        last_login_location = in.readString();
        client_type = in.readString();
    }

   /**
    * newArray returns an array of nulls for the framework to fill.
    */
   public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

    public String getClient_type() {
        return client_type;
    }

    public String getId() {
        return id;
    }

    public String getLast_login_location() {
        return last_login_location;
    }

    public String getLast_login_time() {
        return last_login_time;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public String getOs() {
        return os;
    }

    public int getPlatform() {
        return platform;
    }

    public String getVersion() {
        return version;
    }

    public void setClient_type(String client_type) {
        this.client_type = client_type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLast_login_location(String last_login_location) {
        this.last_login_location = last_login_location;
    }

    public void setLast_login_time(String last_login_time) {
        this.last_login_time = last_login_time;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Fields appear in declaration order; strings are quoted, platform is not.
        return "Device{" +
                "platform=" + platform +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", os='" + os + '\'' +
                ", model='" + model + '\'' +
                ", version='" + version + '\'' +
                ", last_login_time='" + last_login_time + '\'' +
                ", last_login_location='" + last_login_location + '\'' +
                ", client_type='" + client_type + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format; a new field must be added at the same position in the
        // Parcel constructor.
        dest.writeInt(platform);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(os);
        dest.writeString(model);
        dest.writeString(version);
        dest.writeString(last_login_time);
        dest.writeString(last_login_location);
        dest.writeString(client_type);
    }
}
