/*
 * Register status reply that adds only an equal_date string to BaseResultInfo.
 */
package fusion.mj.communal.bean;

public class RegisterStatus extends BaseResultInfo {
    private String equal_date;

    public String getEqual_date() {
        return equal_date;
    }

    public void setEqual_date(String equal_date) {
        this.equal_date = equal_date;
    }

    @Override
    public String toString() {
        return "RegisterStatus{" +
                "equal_date=" + equal_date +
                '}';
    }

}
