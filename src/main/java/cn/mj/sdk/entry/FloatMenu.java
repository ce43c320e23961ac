package cn.mj.sdk.entry;

/**
 * 悬浮窗菜单项
 */
public class FloatMenu {
}
