/*
 * Bean describing one SDK plugin (code, name, version, md5, type), with a getter and setter per
 * field and a toString that prints all five.
 */
package com.sydalix.gamesdk.model;

public class SdkPluginInfo {
    private String code;
    private String plugin_name;
    /**
     * Held as a float, so a version written as 1.10 reads back and prints as 1.1.
     */
    private float version;
    private String md5;
    private int type;

    public String getCode() {
        return code;
    }

    public String getMd5() {
        return md5;
    }

    public String getPlugin_name() {
        return plugin_name;
    }

    public int getType() {
        return type;
    }

    public float getVersion() {
        return version;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPlugin_name(String plugin_name) {
        this.plugin_name = plugin_name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(float version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "SdkPluginInfo{" +
                "code='" + code + '\'' +
                ", plugin_name='" + plugin_name + '\'' +
                ", version=" + version +
                ", md5='" + md5 + '\'' +
                ", type=" + type +
                '}';
    }
}
