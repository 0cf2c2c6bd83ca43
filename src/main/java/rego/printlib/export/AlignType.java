/*
 * Horizontal alignment options; fromValue maps the integers 0 to 2 to left, center and right.
 */
package rego.printlib.export;

/** 水平对齐方式*/
public enum AlignType 
{
	/** 左对齐*/
	AT_LEFT,
	/** 水平居中*/
	AT_CENTER,
	/** 右对齐*/
	AT_RIGHT,
	;
	
	/** 根据int构建枚举值*/
	public static AlignType fromValue(int value)
	{
		AlignType type = null;
		
		// Any value outside 0 to 2 yields null rather than a default.
		switch(value)
		{
			case 0: type = AT_LEFT;       break;
			case 1: type = AT_CENTER;     break;
			case 2: type = AT_RIGHT;      break;
			default: type = null;         break;
		}
		
		return type;
	}
	
}
