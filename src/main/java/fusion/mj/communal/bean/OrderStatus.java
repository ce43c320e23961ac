/*
 * Order status reply bean with the partner order id, a status flag, an amount, a type, a date
 * string and a money value. amount and type have no setters here, and amount is exposed scaled.
 */
package fusion.mj.communal.bean;

public class OrderStatus extends BaseResultInfo {
    private String cp_order_id;
    private boolean stauts;
    private float amount;
    private String type;
    private String equal_date;
    private float money;

    public String getEqual_date() {
        return equal_date;
    }

    public void setEqual_date(String equal_date) {
        this.equal_date = equal_date;
    }

    public String getCp_order_id() {
        return cp_order_id;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public boolean isStauts() {
        return stauts;
    }

    /**
     * Divides the stored value by 100: a stored amount of 1999 returns 19.99. toString prints the
     * unscaled stored value.
     */
    public float getAmount() {
        return amount / 100.0F;
    }

    public String gettype() {
        return type;
    }

    public void setStauts(boolean stauts) {
        this.stauts = stauts;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    @Override
    public String toString() {
        return "OrderStatus{" +
                "cp_order_id='" + cp_order_id + '\'' +
                ", stauts=" + stauts +
                ", type=" + type +
                ", amount=" + amount +
                ", money=" + money +
                ", equal_date=" + equal_date +
                '}';
    }
}
