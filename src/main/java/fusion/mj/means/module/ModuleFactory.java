/*
 * Finds the channel module class named in the app manifest and creates one instance of it by
 * reflection. getChannelModule fills the type-to-class-name map from manifest metadata on first
 * use. loadModule then checks the map, builds the class through its no-arg constructor and stamps
 * it with its class name. The result is cached in channelModule for later calls.
 */
package fusion.mj.means.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class ModuleFactory {
	private static volatile  ModuleFactory instance;
	/**
	 * Maps a module type code to a fully qualified class name; loadModuleInfo puts only
	 * CommonInterface.MODULE_TYPE here.
	 */
	private Map supportedModules = new HashMap();

	CommonInterface channelModule;

	private ModuleFactory() {}

	public static ModuleFactory getInstance() {
		if (instance == null) {
			synchronized (ModuleFactory.class) {
				if (instance == null) {
					instance = new ModuleFactory();
				}
			}
		}
		return instance;
	}

	private boolean isSupportModule(int typeCode) {
		return supportedModules.containsKey(typeCode);
	}

	private String getModuleName(int typeCode) {
		String moduleName = null;
		if (supportedModules.containsKey(typeCode)) {
			moduleName = (String)supportedModules.get(typeCode);
		}

		return moduleName;
	}

	private <T extends IModule> Object loadModule(int typeCode) {
		Object object = null;
		Class<?> localClass = null;
		try{
			if (!isSupportModule(typeCode)) {
				FLogger.e("fusion_sdk", "The config of the naf is not support module typeCode:" + typeCode);
				return null;
			}
			
			String moduleName = getModuleName(typeCode);
			if (TextUtils.isEmpty(moduleName)) {
				FLogger.e("fusion_sdk", "the module type is exist ,but the name is not find in list");
				return null;
			}

			// Any failure returns null after being logged: class not found, no accessible no-arg
			// constructor, or a class that is not an IModule so the cast fails.
			localClass = Class.forName(moduleName);
			object = (T) localClass.getDeclaredConstructor().newInstance();
			((T) object).setModuleName(moduleName);
		}catch (Exception e){
			FLogger.Ex("fusion_sdk", e);
			return null;
		}

		return object;
	}
	
	public CommonInterface getChannelModule(Context context) {
		if (supportedModules.isEmpty()) {
			loadModuleInfo(context);
		}
		// A loaded module is reused. If loading failed, the next call tries again, and with no
		// manifest entry the map stays empty, so the manifest is read again too.
		if (channelModule == null) {
			channelModule = (CommonInterface) getInstance().loadModule(CommonInterface.MODULE_TYPE);
		}
		return channelModule;
	}

	private void loadModuleInfo(Context context) {
		String user_module_name = ManifestUtil.getMetaString(context, "fusion_userimp");
		if (!TextUtils.isEmpty(user_module_name)) {
			supportedModules.put(CommonInterface.MODULE_TYPE, user_module_name);
			FLogger.d("fusion_sdk", "Cur Supported Module type: 1, name:" + user_module_name);
		}else {
			FLogger.w("fusion_sdk", "meta fusion_userimp has not declare in manifest ? ");
		}
	}
}
