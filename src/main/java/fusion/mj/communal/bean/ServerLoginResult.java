/*
 * Login reply bean adding user identity, a string map ext, a cp_ext string, a timestamp, new_sign,
 * age, adult status, a visitor flag and f_channel to BaseResultInfo. Every field is a String or a
 * map of strings, with plain accessors and no conversion or validation, so callers must parse
 * values such as age or the visitor flag themselves.
 */
package fusion.mj.communal.bean;

import java.util.Map;

public class ServerLoginResult extends BaseResultInfo {
    private String user_id;
    private String guid;
    /**
     * Held by reference; the getter and setter share the same Map object with the caller.
     */
    private Map<String, String> ext;
    private String cp_ext;
    private String timestamp;
    private String new_sign;
    private String age;
    private String adultStatus;
    private String isVisitors;
    private String f_channel;

    public String getAdultStatus() {
        return adultStatus;
    }

    public void setAdultStatus(String adultStatus) {
        this.adultStatus = adultStatus;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getCp_ext() {
        return cp_ext;
    }

    public void setCp_ext(String cp_ext) {
        this.cp_ext = cp_ext;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }


    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getNew_sign() {
        return new_sign;
    }

    public void setNew_sign(String new_sign) {
        this.new_sign = new_sign;
    }

    public String getIsVisitors() {
        return isVisitors;
    }

    public void setIsVisitors(String isVisitors) {
        this.isVisitors = isVisitors;
    }

    public String getF_channel() {
        return f_channel;
    }

    public void setF_channel(String f_channel) {
        this.f_channel = f_channel;
    }

    /**
     * age and f_channel are not included in this debug string.
     */
    @Override
    public String toString() {
        return "ServerLoginResult{" +
                "user_id='" + user_id + '\'' +
                ", guid='" + guid + '\'' +
                ", ext=" + ext +
                ", cp_ext='" + cp_ext + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", new_sign='" + new_sign + '\'' +
                ", adultStatus='" + adultStatus + '\'' +
                ", isVisitors='" + isVisitors + '\'' +
                '}';
    }
}
