/*
 * Exception that carries either a numeric print error code, resolved through a fixed table of
 * Chinese messages, or a free-text message with code -1.
 */
package rego.printlib.export;

public class errorCodes extends Exception {
	private static final long serialVersionUID = 1L;
	private String strMess;    // 打印信息
	private int merrCode;      // 打印错误码
	/**
	 * Only the int constructor fills this table, and the other constructors leave all 14 entries
	 * null.
	 */
	private String[] errMessage = new String[14];
	
	/** 构造函数*/
	public errorCodes(){}
	
	/** 构造函数*/
	public errorCodes(int errCode){
		errMessage[0] = "没有找到本地蓝牙适配器";
		errMessage[1] = "没有找到本地wifi适配器";
		errMessage[2] = "本地适配器没有资源或没有权限";
		errMessage[3] = "没有配对设备或设备名重复";
		errMessage[4] = "连接设备失败";
		errMessage[5] = "发送数据失败";
		errMessage[6] = "接收数据失败";
		errMessage[7] = "参数错误，不在范围内";
		errMessage[8] = "打印机没有连接或者打印机设备状态不正确";
		errMessage[9] = "不支持";
		errMessage[10] = "不在页模式";
		errMessage[11] = "端口被占用或者已经打开";
		errMessage[12] = "请先打开蓝牙并与设备配对";
		errMessage[13] = "打印设备没有响应";
		
		// Codes 0 to 13 index the table. For any other code GetMessage returns strMess, which this
		// constructor leaves null.
		merrCode = errCode;
	}

	/** 构造函数*/
	public errorCodes(String strMessage){
		strMess = strMessage;
		merrCode = -1;
	}
	
	/** 获取错误码*/
	public int GetCode(){ return merrCode;}
	
	/** 返回错误信息*/
	public String GetMessage(){
		// Code -1 from the String constructor fails this range check, so the stored text is
		// returned.
		if(merrCode >= 0 && merrCode < errMessage.length)
			return errMessage[merrCode];
		else 
			return strMess;
	}
}
