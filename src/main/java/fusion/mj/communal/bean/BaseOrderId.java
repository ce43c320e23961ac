/*
 * Order reply bean that adds an order id, an order signature and a boolean flag to BaseResultInfo.
 * The IOrder setChapy and isChapy accessors read and write the field chmethod, and toString labels
 * it "chapy".
 */
package fusion.mj.communal.bean;

public class BaseOrderId extends BaseResultInfo implements IOrder{

	protected String order_id;
	protected String order_sign;
	protected boolean chmethod;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_sign() {
		return order_sign;
	}

	public void setOrder_sign(String order_sign) {
		this.order_sign = order_sign;
	}

	@Override
	public void setChapy(boolean chapy) {
		this.chmethod=chapy;
	}

	@Override
	public boolean isChapy() {
		return chmethod;
	}

	@Override
	public String toString() {
		return "BaseOrderId [chapy=" + chmethod + ", order_id=" + order_id
				+ ", order_sign=" + order_sign + "]";
	}
	
}
