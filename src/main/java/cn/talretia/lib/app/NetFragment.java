package cn.talretia.lib.app;

/**
 * 带网络请求的Fragment基类
 */
public class NetFragment extends WiseFragment {
}
