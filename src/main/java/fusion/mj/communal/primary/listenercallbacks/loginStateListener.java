/*
 * Callbacks that report a successful login with its result data and a verify listener, a failed
 * login, or a logout.
 */
package fusion.mj.communal.primary.listenercallbacks;

import java.util.Map;

public interface loginStateListener {
     void onLoginSuc(Map<String, String> map, IverifyListener iverifyListener);
     void onLoginFailed(String message);
     void onLogout(boolean isSwitchAccount);
}
