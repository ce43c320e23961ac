/*
 * Channel SDK initialisation outcome: a parameter map on success, or a reason string on failure.
 */
package fusion.mj.communal.primary.listenercallbacks;

import java.util.Map;

/**
 * 渠道sdk初始化回调
 */
public interface initListener {
    void initSuc(Map<String, String> param);

    void initFailed(String reason);
}
