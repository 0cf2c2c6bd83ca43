/*
 * Vertical alignment options; fromValue maps 0, 1 and 2 to top, middle and bottom.
 */
package rego.printlib.export;

/** 竖直方向的对齐方式*/
public enum VerticalAlign{
	/** 顶部对齐*/
    VT_TOP,
    /** 中间对齐*/
	VT_MIDDLE,
    /** 底部对齐*/
	VT_BOTTOM,
	;
	
	public static VerticalAlign fromValue(int value) {
		VerticalAlign result = null;
		
		switch(value){
			case 0:  result = VT_TOP;    break;
			case 1:  result = VT_MIDDLE; break;
			case 2:  result = VT_BOTTOM; break;
			// Other values give null instead of a default.
			default: result = null;      break;
		}
		
		return result;
	}
}
