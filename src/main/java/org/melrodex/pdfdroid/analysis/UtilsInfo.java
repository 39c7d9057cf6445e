package org.melrodex.pdfdroid.analysis;

public class UtilsInfo {

	/**
	 * 菜单项设置值校验: 服务端约定 1 显示, 2 不显示;
	 * 接口参数 MenuAPPSetReq 以 1 显示, 0 不显示, 故 0 与 2 都按不显示, 其余按显示
	 */
	public static int isMenuSet(int menuSet) {
		if (menuSet == 0 || menuSet == 2) {
			return 2;
		}
		return 1;
	}
}
