package rego.printlib.export;

public enum TextMode 
{
	/** 正常模式*/
	TM_NONE(0),
	
	/** 大字体一*/
	TM_DT_V1(1),
	
	/** 大字体二*/
	TM_DT_V2(2);
	
	private int value;
	
	private TextMode(int val){value = val;}
	
	/** 根据int构建枚举值*/
	public static TextMode fromValue(int val){
		TextMode textMode;
		
		// Values 0 to 2 return the matching mode and anything else the normal mode.
		switch(val) {
			case 0:  textMode = TM_NONE;  break;
			case 1:  textMode = TM_DT_V1; break;
			case 2:  textMode = TM_DT_V2; break;
			default: textMode = TM_NONE;  break;
		}
		
		return textMode;
	}
	
	/** 获取该枚举的具体值*/
	public final int getValue() {return value;}
}
