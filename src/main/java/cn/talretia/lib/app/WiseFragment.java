package cn.talretia.lib.app;

import android.support.v4.app.Fragment;

/**
 * 基础Fragment
 */
public class WiseFragment extends Fragment {
}
