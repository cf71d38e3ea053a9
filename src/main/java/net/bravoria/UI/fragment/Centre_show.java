package net.bravoria.UI.fragment;

import android.app.Activity;

/**
 * 收货地址选定后结果意图所指的界面
 */
public class Centre_show extends Activity {
}
