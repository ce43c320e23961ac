package fusion.mj.communal.bean;

/**
 * 日志上报、订单查询的返回
 */
public class LogStatus extends BaseResultInfo {
}
