/*
 * Plain holder for the name and ID-card number a game submits; both fields stay null until set.
 */
package fusion.mj.communal.bean;

/**
 * 游戏提交的实名认证信息
 */
public class CheckRealNameInfo {
    private String name;
    private String idCard;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }
}
