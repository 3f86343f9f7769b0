/*
 * A serializable data holder for one update patch, filled by PatchParser from the server's JSON
 * and read by the update and notification code. PatchParser fills seven of its twelve fields; the
 * other five stay 0 after parsing.
 */
package cn.velvinor.service.update.model;

import java.io.Serializable;

public class Patch implements Serializable {

    public Patch() {
    }

    public String getMd5() {
        return md5;
    }

    public void setBuild(int i) {
        build = i;
    }

    public void setTime(long l) {
        time = l;
    }

    public void setMd5(String s) {
        md5 = s;
    }

    public String getUrl() {
        return url;
    }

    public void setPatchType(int i) {
        patchType = i;
    }

    public void setUrl(String s) {
        url = s;
    }

    public String getCmd() {
        return cmd;
    }

    public void setFlags(int i) {
        flags = i;
    }

    public void setEdition(String s) {
        edition = s;
    }

    public int getBuild() {
        return build;
    }

    public void setStatus(int i) {
        status = i;
    }

    public int getStatus() {
        return status;
    }

    public void setCmd(String s) {
        cmd = s;
    }

    public String getDesc() {
        return desc;
    }

    public void setLevel(int i) {
        level = i;
    }

    public void setSize(String s) {
        size = s;
    }

    public int getPatchType() {
        return patchType;
    }

    public void setDesc(String s) {
        desc = s;
    }

    public int getFlags() {
        return flags;
    }

    public long getTime() {
        return time;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Lists only md5, url, edition, cmd, size, build and desc; patchType, flags, time, status and
     * level are left out.
     */
    public String toString() {
        return (new StringBuilder()).append("Patch [md5=").append(md5).append(", url=").append(url).append(", edition=").append(edition)
                .append(", cmd=").append(cmd).append(", size=").append(size).append(", build=").append(build).append(", desc=").append(desc)
                .append("]").toString();
    }

    private String md5;
    private String url;
    /**
     * edition and size have setters but no getters here, so they show up only through toString.
     */
    private String edition;
    private String cmd;
    private String size;
    private int build;
    private String desc;
    private int patchType;
    private int flags;
    private long time;
    private int status;
    private int level;
}
