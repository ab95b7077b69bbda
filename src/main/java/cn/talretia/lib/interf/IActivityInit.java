package cn.talretia.lib.interf;

/**
 * 页面初始化顺序: 解析Intent, 初始化数据, 初始化视图
 */
public interface IActivityInit {
    void parserIntent();

    void initData();

    void initViews();
}
