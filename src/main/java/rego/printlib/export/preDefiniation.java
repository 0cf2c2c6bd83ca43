package rego.printlib.export;

/**
 * 预定义
 */
public class preDefiniation {
	// 当前打印库版本号
	public static final String SDK_VERSION = "3.01.02";
}
