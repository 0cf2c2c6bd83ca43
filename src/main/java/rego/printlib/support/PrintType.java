package rego.printlib.support;

/** 打印指令类型*/
public enum PrintType {
	/** 打印机使用的指令类型文件*/
	PT_COMMAND,
	/** 打印机使用的配置信息*/
	PT_CONFIG,
	/** 页模式使用的指令信息*/
	PT_PAGEMODE,
}
