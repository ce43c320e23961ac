/*
 * Reply bean holding nine URL-like string fields on top of BaseResultInfo, with buildJson turning
 * them into a flat JSON object. notice_x and notice_y have no accessors, so they reach the JSON
 * only when set by other means.
 */
package fusion.mj.communal.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlResult extends BaseResultInfo {

    private String zf;
    private String user;
    private String hb;
    private String rha;
    private String pfa;
    private String pfp;
    private String pfl;
    private String notice_x;
    private String notice_y;

    public void setZf(String zf) {
        this.zf = zf;
    }

    public String getZf() {
        return zf;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }

    public void setHb(String hb) {
        this.hb = hb;
    }

    public String getHb() {
        return hb;
    }

    public void setRha(String rha) {
        this.rha = rha;
    }

    public String getRha() {
        return rha;
    }

    public void setPfa(String pfa) {
        this.pfa = pfa;
    }

    public String getPfa() {
        return pfa;
    }

    public void setPfp(String pfp) {
        this.pfp = pfp;
    }

    public String getPfp() {
        return pfp;
    }

    public void setPfl(String pfl) {
        this.pfl = pfl;
    }

    public String getPfl() {
        return pfl;
    }

    /**
     * Builds the JSON object by hand; org.json removes a key whose value is null, so unset fields
     * are missing from the output, and a JSONException gives "{}".
     */
    public String buildJson() {
        JSONObject object = null;
        try {
            object = new JSONObject("{}");
            object.put("zf", zf);
            object.put("user", user);
            object.put("hb", hb);
            object.put("rha", rha);
            object.put("pfa", pfa);
            object.put("pfp", pfp);
            object.put("pfl", pfl);
            object.put("notice_x", notice_x);
            object.put("notice_y", notice_y);
        } catch (JSONException e) {
            e.printStackTrace();
            return "{}";
        }
        return object.toString();
    }

}
