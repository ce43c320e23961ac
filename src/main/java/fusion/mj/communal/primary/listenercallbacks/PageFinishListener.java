/*
 * Single no-argument callback that implementers use to react to a page closing.
 */
package fusion.mj.communal.primary.listenercallbacks;

/**
 * 页面关闭回调
 */
public interface PageFinishListener {
    void pageFinish();
}
