package cn.mj.sdk.entry;

/**
 * 角色统计数据
 */
public class RoleData {
}
