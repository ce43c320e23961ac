/*
 * Reports role events to the server. sendData2 builds a flat string map from the role data, adds
 * the user id, and posts it to the role endpoint chosen by type: add, login or level. Any other
 * type builds the map but sends nothing.
 */
package fusion.mj.communal.primary;

import fusion.mj.communal.urlRequest.PolymerApiUtil;
import fusion.mj.communal.urlRequest.PolymerUrls;
import fusion.mj.means.module.CommonInterface;
import fusion.mj.means.proxy.FusionUserExtraData;

import java.util.HashMap;
import java.util.Map;

public class DataDispatcher {

    /**
     * getBaseParam never sets user_id, so uid is added here rather than overwriting an existing
     * entry.
     */
    public static void sendData2(CommonInterface common, FusionUserExtraData params, String uid, int type) {
        Map<String, String> params2send = getBaseParam(params);
        params2send.put("user_id", uid);
        switch (type) {
            case FusionUserExtraData.TYPE_CREATE_ROLE:
                String createRole_url = PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_RHA, "role", "add");
                PolymerApiUtil.postNafDataApi(common, createRole_url, params2send);
                break;
            case FusionUserExtraData.TYPE_ENTER_GAME:
                String login_url = PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_RHA, "role", "login");
                PolymerApiUtil.postNafDataApi(common, login_url, params2send);
                break;
            case FusionUserExtraData.TYPE_LEVEL_UP:
                String levelupdate_url = PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_RHA, "role", "level");
                PolymerApiUtil.postNafDataApi(common, levelupdate_url, params2send);
                break;
        }
    }

    /**
     * Numeric fields become strings by concatenation with "", so a level of 0 is sent as "0".
     * String fields go in as returned, and a HashMap accepts them even when null.
     */
    private static Map<String, String> getBaseParam(FusionUserExtraData oriParams) {
        Map<String, String> params2send = new HashMap<>();
        params2send.put("role_id", oriParams.getRoleId());
        params2send.put("role_name", oriParams.getRoleName());
        params2send.put("role_level", oriParams.getRoleLevel() + "");
        params2send.put("server_id", oriParams.getServerId() + "");
        params2send.put("server_name", oriParams.getServerName());
        params2send.put("vip_level", oriParams.getVip() + "");
        params2send.put("balance", oriParams.getRemainCoinNum() + "");
        params2send.put("guild_name", oriParams.getPartyName());
        params2send.put("guild_id", oriParams.getPartyId() + "");
        params2send.put("fighting", oriParams.getPower() + "");
        return params2send;
    }
}
