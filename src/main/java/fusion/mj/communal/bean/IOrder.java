/*
 * Contract for replies that carry an order id, an order signature and a boolean flag, on top of
 * IResponse.
 */
package fusion.mj.communal.bean;

public interface IOrder extends IResponse{
	public void setOrder_id(String order_id);
	public String getOrder_id();
	public void setOrder_sign(String order_sign);
	public String getOrder_sign();
	public void setChapy(boolean chapy);
	public boolean isChapy();
}
