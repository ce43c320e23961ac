/*
 * Carries a snapshot of player state that the game hands over on each change, tagged in dataType
 * by one of the TYPE_ codes. Fields are set through plain setters. Several string fields start
 * with defaults ("无", "男", "0"), so they are non-null unless a caller sets null, and task_status
 * starts at 1. toString dumps every field for logs, while buildJsonStr serialises only the five
 * server and role fields.
 */
package fusion.mj.means.proxy;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每次玩家数据变化都传递给sdk
 */
public class FusionUserExtraData {
    /**
     * Codes 1 to 5 are system refresh events and 6 to 8 are game-defined ones; setDataType accepts
     * any int without checking it against these.
     */
    public static final int TYPE_SELECT_SERVER = 1; //游戏系统数据刷新类型：进入游戏选择服务器
    public static final int TYPE_CREATE_ROLE = 2; //游戏系统数据刷新类型：进入游戏创建角色
    public static final int TYPE_ENTER_GAME = 3; //游戏系统数据刷新类型：进入游戏
    public static final int TYPE_LEVEL_UP = 4; //游戏系统数据刷新类型：游戏升级
    public static final int TYPE_EXIT_GAME = 5; //游戏系统数据刷新类型：退出游戏
    public static final int TYPE_TASK = 6; //游戏自定义类型1.做任务
    public static final int TYPE_HONOR = 7; //游戏自定义类型2.激活称号
    public static final int TYPE_VIP_UP = 8; //游戏自定义类型3.vip等级

    /*备用数据（可选传递）：任务，称号*/
    public int task_id;
    public String task_name;
    public int task_status = 1;// 任务状态
    public int honor_id;
    public String honor_name;

    /**
     * Defaults to 0, which matches none of the TYPE_ constants until setDataType is called.
     */
    private int dataType; //游戏系统数据刷新类型：

    private String serverId; //服务器id

    private String serverName;//服务器名称
    private String roleId; //玩家角色id
    private String roleName;//角色名称
    private int roleLevel; //玩家的角色等级
    private int professionId; //人物职业代表ID
    private String profession = "无"; //人物职业信息
    private String roleGender = "男"; //角色性别
    private int power; //当前角色战力
    private int vip; //vip等级
    private int payTotal;  //当前总充值金额
    private int remainCoinNum; //角色（当前）现有的游戏币。如：角色当前的钻石、金币等币值
    /**
     * Kept as text, unlike the int remainCoinNum, and starts as "0" rather than null.
     */
    private String banlance = "0"; //余额
    private int partyId; // 帮派id
    private String partyName = "无"; // 帮派名字
    private int partyRoleId; //玩家在帮派中的角色id
    private String partyRoleName = "无"; //玩家在帮派中的角色名称
    private String friendShip = "无"; //好友信息
    /**
     * Both times are stored as int, not long, and stay 0 unless set.
     */
    private int roleCreateTime; //角色创建的时间（时间戳）
    private int roleLevelUpTime; //角色升级的时间（时间戳）

    /**
     * The setter stores the caller's map reference and the getter returns that same object, so
     * outside changes to the map show here.
     */
    private HashMap<String, String> spare;       //备用字段
    public HashMap<String, String> getSpare() {
        return spare;
    }
    public void setSpare(HashMap<String, String> spare) {
        this.spare = spare;
    }




    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    @Deprecated
    public void setServerId(int serverId) {
        // Stores the decimal text of the number, so 7 becomes "7" and reads back through the
        // String getter.
        this.serverId = String.valueOf(serverId);
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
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

    public int getProfessionId() {
        return professionId;
    }

    public void setProfessionId(int professionId) {
        this.professionId = professionId;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getRoleGender() {
        return roleGender;
    }

    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getPayTotal() {
        return payTotal;
    }

    public void setPayTotal(int payTotal) {
        this.payTotal = payTotal;
    }

    public int getRemainCoinNum() {
        return remainCoinNum;
    }

    public void setRemainCoinNum(int remainCoinNum) {
        this.remainCoinNum = remainCoinNum;
    }

    public String getBanlance() {
        return banlance;
    }

    public void setBanlance(String banlance) {
        this.banlance = banlance;
    }

    public int getPartyId() {
        return partyId;
    }

    public void setPartyId(int partyId) {
        this.partyId = partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public int getPartyRoleId() {
        return partyRoleId;
    }

    public void setPartyRoleId(int partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public String getPartyRoleName() {
        return partyRoleName;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public String getFriendShip() {
        return friendShip;
    }

    public void setFriendShip(String friendShip) {
        this.friendShip = friendShip;
    }

    public int getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(int roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public int getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public void setRoleLevelUpTime(int roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public int getTask_status() {
        return task_status;
    }

    public void setTask_status(int task_status) {
        this.task_status = task_status;
    }

    public int getHonor_id() {
        return honor_id;
    }

    public void setHonor_id(int honor_id) {
        this.honor_id = honor_id;
    }

    public String getHonor_name() {
        return honor_name;
    }

    public void setHonor_name(String honor_name) {
        this.honor_name = honor_name;
    }

    @Override
    public String toString() {
        // The label reads "UserExtraData" rather than the class name, and the output includes
        // spare through the map's own toString.
        return "UserExtraData{" +
                "dataType=" + dataType +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", professionId=" + professionId +
                ", profession='" + profession + '\'' +
                ", roleGender='" + roleGender + '\'' +
                ", power=" + power +
                ", vip=" + vip +
                ", payTotal=" + payTotal +
                ", remainCoinNum=" + remainCoinNum +
                ", banlance='" + banlance + '\'' +
                ", partyId=" + partyId +
                ", partyName='" + partyName + '\'' +
                ", partyRoleId=" + partyRoleId +
                ", partyRoleName='" + partyRoleName + '\'' +
                ", friendShip='" + friendShip + '\'' +
                ", roleCreateTime=" + roleCreateTime +
                ", roleLevelUpTime=" + roleLevelUpTime +
                ", task_id=" + task_id +
                ", task_name='" + task_name + '\'' +
                ", task_status=" + task_status +
                ", honor_id=" + honor_id +
                ", honor_name='" + honor_name + '\'' +
                ", spare=" + spare +
                '}';
    }

    /**
     * Serialises only serverId, serverName, roleId, roleName and roleLevel; dataType, vip, party
     * and the other fields are left out. org.json's put drops a key whose value is null, so an
     * unset serverId is missing from the output. roleLevel is always present and is 0 if never
     * set. With serverId "12", serverName "S1", roleId "r1", roleName "hero" and level 30, the
     * result has those five keys. The declared JSONException comes from JSONObject.put.
     */
    public String buildJsonStr() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("serverId", serverId);
        jsonObject.put("serverName", serverName);
        jsonObject.put("roleId", roleId);
        jsonObject.put("roleName", roleName);
        jsonObject.put("roleLevel", roleLevel);
        return jsonObject.toString();
    }
}
