/*
 * Holds the values of an ad request as plain mutable fields: slot size and floor, app details,
 * device and screen data, network and carrier data, and location. Each field has exactly one
 * setter and one getter, and neither validates, converts nor derives anything, so callers must
 * fill every value themselves.
 */
package com.landevel.apps.mobile.edu.ad;

public class RequestBean {

    private String id;
    /**
     * Numeric fields default to 0 until set, so an unset slot id or size reads back as 0.
     */
    private int slot_id;
    private int slot_width;
    private int slot_height;
    /**
     * Stored as a double with its currency kept separately as a string in bid_floor_cur.
     */
    private double bid_floor;
    private String bid_floor_cur;
    private String app_name;
    private String app_package;
    private String app_ver;
    private String app_store_url;
    private String ip;
    private String user_agent;
    /**
     * The int codes here and in the screen, connection, device and carrier fields are not defined
     * in this class; they are stored as passed.
     */
    private int os_type;
    private String os_version;
    /**
     * Raw identifiers and their _md5 counterparts are independent fields; nothing here hashes one
     * into the other, so each must be set on its own.
     */
    private String imei;
    private String oaid;
    private String android_id;
    private String imsi;
    private String mac;
    private String imei_md5;
    private String android_id_md5;
    private String mac_md5;
    private String vendor;
    private String model;
    private String serialno;
    private int screen_orientation;
    private int screen_width;
    private int screen_height;
    private int screen_dpi;
    private double screen_density;
    private int connection_type;
    private int device_type;
    private int carrier;
    private String mccmnc;
    private String ssid;
    private String wifi_mac;
    private String rom_version;
    private String sys_compiling_time;
    private String app_store_version;
    /**
     * Both coordinates default to 0.0, so an unset location cannot be told apart from a real
     * position at 0,0.
     */
    private double longitude;
    private double latitude;

    /**
     * Every setter stores its argument as given, including null or empty strings, with no trimming
     * or checks.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setSlot_id(int slot_id) {
        this.slot_id = slot_id;
    }

    public void setSlot_width(int slot_width) {
        this.slot_width = slot_width;
    }

    public void setSlot_height(int slot_height) {
        this.slot_height = slot_height;
    }

    public void setBid_floor(double bid_floor) {
        this.bid_floor = bid_floor;
    }

    public void setBid_floor_cur(String bid_floor_cur) {
        this.bid_floor_cur = bid_floor_cur;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setApp_package(String app_package) {
        this.app_package = app_package;
    }

    public void setApp_ver(String app_ver) {
        this.app_ver = app_ver;
    }

    public void setApp_store_url(String app_store_url) {
        this.app_store_url = app_store_url;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setUser_agent(String user_agent) {
        this.user_agent = user_agent;
    }

    public void setOs_type(int os_type) {
        this.os_type = os_type;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setImei_md5(String imei_md5) {
        this.imei_md5 = imei_md5;
    }

    public void setAndroid_id_md5(String android_id_md5) {
        this.android_id_md5 = android_id_md5;
    }

    public void setMac_md5(String mac_md5) {
        this.mac_md5 = mac_md5;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSerialno(String serialno) {
        this.serialno = serialno;
    }

    public void setScreen_orientation(int screen_orientation) {
        this.screen_orientation = screen_orientation;
    }

    public void setScreen_width(int screen_width) {
        this.screen_width = screen_width;
    }

    public void setScreen_height(int screen_height) {
        this.screen_height = screen_height;
    }

    public void setScreen_dpi(int screen_dpi) {
        this.screen_dpi = screen_dpi;
    }

    public void setScreen_density(double screen_density) {
        this.screen_density = screen_density;
    }

    public void setConnection_type(int connection_type) {
        this.connection_type = connection_type;
    }

    public void setDevice_type(int device_type) {
        this.device_type = device_type;
    }

    public void setCarrier(int carrier) {
        this.carrier = carrier;
    }

    public void setMccmnc(String mccmnc) {
        this.mccmnc = mccmnc;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setWifi_mac(String wifi_mac) {
        this.wifi_mac = wifi_mac;
    }

    public void setRom_version(String rom_version) {
        this.rom_version = rom_version;
    }

    public void setSys_compiling_time(String sys_compiling_time) {
        this.sys_compiling_time = sys_compiling_time;
    }

    public void setApp_store_version(String app_store_version) {
        this.app_store_version = app_store_version;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Every getter returns the stored value, or null for strings and 0 for numbers when the setter
     * was never called.
     */
    public String getId() {
        return this.id;
    }

    public int getSlot_id() {
        return this.slot_id;
    }

    public int getSlot_width() {
        return this.slot_width;
    }

    public int getSlot_height() {
        return this.slot_height;
    }

    public double getBid_floor() {
        return this.bid_floor;
    }

    public String getBid_floor_cur() {
        return this.bid_floor_cur;
    }

    public String getApp_name() {
        return this.app_name;
    }

    public String getApp_package() {
        return this.app_package;
    }

    public String getApp_ver() {
        return this.app_ver;
    }

    public String getApp_store_url() {
        return this.app_store_url;
    }

    public String getIp() {
        return this.ip;
    }

    public String getUser_agent() {
        return this.user_agent;
    }

    public int getOs_type() {
        return this.os_type;
    }

    public String getOs_version() {
        return this.os_version;
    }

    public String getImei() {
        return this.imei;
    }

    public String getOaid() {
        return this.oaid;
    }

    public String getAndroid_id() {
        return this.android_id;
    }

    public String getImsi() {
        return this.imsi;
    }

    public String getMac() {
        return this.mac;
    }

    public String getImei_md5() {
        return this.imei_md5;
    }

    public String getAndroid_id_md5() {
        return this.android_id_md5;
    }

    public String getMac_md5() {
        return this.mac_md5;
    }

    public String getVendor() {
        return this.vendor;
    }

    public String getModel() {
        return this.model;
    }

    public String getSerialno() {
        return this.serialno;
    }

    public int getScreen_orientation() {
        return this.screen_orientation;
    }

    public int getScreen_width() {
        return this.screen_width;
    }

    public int getScreen_height() {
        return this.screen_height;
    }

    public int getScreen_dpi() {
        return this.screen_dpi;
    }

    public double getScreen_density() {
        return this.screen_density;
    }

    public int getConnection_type() {
        return this.connection_type;
    }

    public int getDevice_type() {
        return this.device_type;
    }

    public int getCarrier() {
        return this.carrier;
    }

    public String getMccmnc() {
        return this.mccmnc;
    }

    public String getSsid() {
        return this.ssid;
    }

    public String getWifi_mac() {
        return this.wifi_mac;
    }

    public String getRom_version() {
        return this.rom_version;
    }

    public String getSys_compiling_time() {
        return this.sys_compiling_time;
    }

    public String getApp_store_version() {
        return this.app_store_version;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public double getLatitude() {
        return this.latitude;
    }
}
