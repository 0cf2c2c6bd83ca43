package rego.printlib.export;

/** 打印条型码打印类型*/
public enum BarcodeType {
	/** 一维条码*/
	BT_UPCA(65),
	BT_UPCE(66),
	BT_EAN13(67),
	BT_EAN8(68),
	BT_CODE39(69),
	BT_CODEITF(70),
	BT_CODABAR(71),
	BT_CODE93(72),
	BT_CODE128(73),
	
	/** 二维码*/
	BT_PDF417(0),
	BT_QRcode(2),
	BT_DATAMATIC(1),
	;
	
	/**internal 记录int型值*/
	private int code = 0;
	
	/** 构造函数*/
	BarcodeType(int val){code = val;}
	
	/** 获取条码类型枚举的值*/
	public final int getCode(){return code;}
	
	/** 根据int构建枚举值*/
	public static BarcodeType fromValue(int value)
	{
		BarcodeType type = null;
		
		switch(value)
		{
			// Must stay the inverse of the constructor codes; unknown values give QR code, as the
			// callers' switches expect.
			case 65: type = BT_UPCA;      break;
			case 66: type = BT_UPCE;      break;
			case 67: type = BT_EAN13;     break;
			case 68: type = BT_EAN8;      break;
			case 69: type = BT_CODE39;    break;
			case 70: type = BT_CODEITF;   break;
			case 71: type = BT_CODABAR;   break;
			case 72: type = BT_CODE93;    break;
			case 73: type = BT_CODE128;   break;
			case 0:  type = BT_PDF417;    break;
			case 1:  type = BT_DATAMATIC; break;
			case 2:  type = BT_QRcode;    break;
			default: type = BT_QRcode;    break;
		}
		
		return type;
	}
}
