/*
 * Lets a module store and report its own name.
 */
package fusion.mj.means.module;

/**
 * 模块接口，模块名为 meta-data fusion_userimp 配置的完整类名
 */
public interface IModule {
    void setModuleName(String name);

    String getModuleName();
}
