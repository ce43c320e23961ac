/*
 * Receives the server login result on success and may return extra string pairs for the game.
 */
package fusion.mj.communal.primary.listenercallbacks;

import fusion.mj.communal.bean.ServerLoginResult;

import java.util.Map;

/**
 * 登录验证成功回调，返回的参数会合并到回调给游戏的登录结果中，可返回null
 */
public interface IverifyListener {
    Map<String, String> onVerifySuccess(ServerLoginResult loginResult);
}
