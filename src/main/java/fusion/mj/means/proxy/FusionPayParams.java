/*
 * Holds one purchase request's product, price, player and order fields, and checks them before
 * payment. Most members are plain setters and getters, but two getters derive values. getPer_price
 * falls back to totalPrice when the unit price is 0. getBuyNum turns an unset count of 0 into 1
 * and stores it. verify reads those two getters, so it judges the derived values. It gathers one
 * message per failed rule, logs the whole report through FLogger, and returns false if any rule
 * other than the serverId note failed. toString prints the raw fields, so it can show buyNum=0 or
 * per_price=0 before any getter has run.
 */
package fusion.mj.means.proxy;

import android.text.TextUtils;

import fusion.mj.communal.bean.IOrder;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.RegexUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付信息
 */

public class FusionPayParams {

    // ===========================公用参数==============================================================
    private String productId;   //要购买的商品ID
    private String productName; //要购买的商品名称
    private String productDesc; //商品描述
    private int totalPrice; //购买总价
    private int per_price; //商品的单价，请注意：per_price * buyNum == totalPrice
    private int ratio;//游戏内的货币和人民币的充值比例
    private int buyNum;       //购买商品的数量
    private int remainCoinNum;     //当前剩余游戏币的数量
    private String serverId;      //玩家当前所在的游戏服务器ID
    private String serverName;      //玩家当前所在的游戏服务器名
    private String roleId;        //玩家的游戏角色ID
    private String roleName;        //玩家的游戏角色名
    private int roleLevel;          //玩家的游戏角色的当前等级
    private String vip;       //玩家当前的vip信息
    private String extension;   //扩展信息

    //==========================附加参数============================================================
    private String orderId;     //游戏方的订单号
    private String partyName;   //游戏的帮派名称
    private long time;          //订单创建时间
    private String callBackUrl;     //回调地址
    private String h5PayUrl;        //h5支付地址
    /**
     * The setter stores the caller's map reference and the getter hands back that same object, so
     * later changes to the map on either side show here.
     */
    private HashMap<String, String> spare;       //备用字段
    /**
     * Read back through getFusionOrder, whose name differs from the setter setNafOrder. Neither
     * verify nor toString looks at this field.
     */
    private IOrder nafOrder;

    public IOrder getFusionOrder() {
        return nafOrder;
    }

    public void setNafOrder(IOrder nafOrder) {
        this.nafOrder = nafOrder;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }


    public HashMap<String, String> getSpare() {
        return spare;
    }

    public void setSpare(HashMap<String, String> spare) {
        this.spare = spare;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getPer_price() {
        // A zero unit price falls back to the current totalPrice without being stored. A total of
        // 600 with no unit price gives 600.
        if (per_price == 0) {
            return totalPrice;
        }
        return per_price;
    }

    public void setPer_price(int per_price) {
        this.per_price = per_price;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getBuyNum() {
        // The getter writes 1 into the field, so reading it changes state: toString prints
        // buyNum=1 after any getBuyNum call. Negative counts are returned as they are, and verify
        // then rejects them.
        if (buyNum == 0) {
            buyNum = 1;
        }//未设置时默认为1
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getRemainCoinNum() {
        return remainCoinNum;
    }

    public void setRemainCoinNum(int remainCoinNum) {
        this.remainCoinNum = remainCoinNum;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    @Deprecated
    public void setServerId(int serverId) {
        // Stores the decimal text of the number, so 12 becomes "12" and reads back through the
        // String getter.
        this.serverId = String.valueOf(serverId);
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setH5PayUrl(String url) {
        h5PayUrl = url;
    }

    public String getH5PayUrl() {
        return h5PayUrl;
    }

    /**
     * 校验支付参数，全部合法时返回true
     */
    public boolean verify() {
        // Every check below runs even after an earlier one fails, so one call reports all problems
        // at once rather than only the first.
        StringBuilder verifyInfo = new StringBuilder();
        verifyInfo.append("FusionPayParams").append(" verify:\n");
        boolean verifyResult = true;
        // Reads getBuyNum(), so an unset count of 0 counts as its default of 1.
        if (getBuyNum() <= 0) {
            verifyResult = false;
            verifyInfo.append("buyNum 数据不能小于等于0").append('\n');
        }

        // Empty text and text that RegexUtils.isURL rejects both give the same message, so the log
        // does not say which of the two failed.
        if (TextUtils.isEmpty(callBackUrl) || !RegexUtils.isURL(callBackUrl)) {
            verifyResult = false;
            verifyInfo.append("callBackUrl").append(" 参数为空或者不是合法的url").append("\n");
        }

        if (TextUtils.isEmpty(orderId)) {
            verifyResult = false;
            verifyInfo.append("orderId").append(" 参数为空").append("\n");
        }

        // Compares the getters' values using int arithmetic. With per_price 6 and buyNum 2,
        // totalPrice must be 12. An unset per_price counts as totalPrice and an unset buyNum as 1.
        // A product past Integer.MAX_VALUE wraps before the comparison.
        if (totalPrice != getPer_price() * getBuyNum()) {
            verifyResult = false;
            verifyInfo.append("totalPrice").append(" 不等于 ").append("per_price 乘以 buyNum").append("\n");
        }

        if (TextUtils.isEmpty(productName)) {
            verifyResult = false;
            verifyInfo.append("productName").append(" 参数为空").append("\n");
        }

        // Any digit anywhere in the name fails this check, so "Gold2" is rejected just like a
        // leading count. A null name is matched as an empty string, so it triggers only the
        // empty-name message above and not this one.
        Pattern pattern = Pattern.compile("[0-9]+");
        Matcher matcher = pattern.matcher(productName != null ? productName : "");
        if (matcher.find()) {
            verifyResult = false;
            verifyInfo.append("productName").append(" 参数非法，如:‘元宝’:合法,‘10元宝’:非法'").append("\n");
        }

        if (TextUtils.isEmpty(roleId)) {
            verifyResult = false;
            verifyInfo.append("roleId").append(" 参数为空").append("\n");
        }

        if (TextUtils.isEmpty(roleName)) {
            verifyResult = false;
            verifyInfo.append("roleName").append(" 参数为空").append("\n");
        }

        // An empty serverId only adds a note and leaves verifyResult unchanged, so it never makes
        // verify return false. For null the %s prints "null"; for an empty string it prints
        // nothing.
        if (TextUtils.isEmpty(serverId)) {
            verifyInfo.append(String.format(Locale.getDefault(), "serverId 参数为%s 检查该参数是否是正确的", serverId)).append("\n");
        }

        if (TextUtils.isEmpty(serverName)) {
            verifyResult = false;
            verifyInfo.append("serverName").append(" 参数为空").append("\n");
        }

        // Logged at error level on every call, even when all checks pass; then the report holds
        // only its header line.
        FLogger.e(verifyInfo.toString());
        return verifyResult;
    }

    @Override
    public String toString() {
        // Lists the fields as stored, without the getter fallbacks, and leaves out nafOrder.
        return "FusionPayParams{" +
                "productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", totalPrice=" + totalPrice +
                ", per_price=" + per_price +
                ", ratio=" + ratio +
                ", buyNum=" + buyNum +
                ", remainCoinNum=" + remainCoinNum +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", vip='" + vip + '\'' +
                ", extension='" + extension + '\'' +
                ", orderId='" + orderId + '\'' +
                ", partyName='" + partyName + '\'' +
                ", time=" + time +
                ", callBackUrl='" + callBackUrl + '\'' +
                ", h5PayUrl='" + h5PayUrl + '\'' +
                ", spare=" + spare +
                '}';
    }
}
