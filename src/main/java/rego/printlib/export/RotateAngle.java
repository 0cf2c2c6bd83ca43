/*
 * Rotation angles in degrees; fromValue maps 0 to RA_0 and every other integer to RA_90.
 */
package rego.printlib.export;

public enum RotateAngle 
{
	/** 0°角*/
	RA_0(0),
	
	/** 旋转90°角*/
	RA_90(90),
	
	/** 旋转180°角*/
	RA_180(180),
	
	/** 旋转270°角*/
	RA_270(270);
	
	private int degrees;
	
	private RotateAngle(int degrees){this.degrees = degrees;}
	
	/** 根据int构建枚举值, 非0的值都返回RA_90*/
	public static RotateAngle fromValue(int deg)
	{
		RotateAngle angle = RA_0;
		
		switch(deg)
		{
			case 0:  angle = RA_0;  break;
			
			// The 90 case falls through to default, so 180, 270 and -1 all give RA_90 as well.
			case 90:
			default: angle = RA_90; break;
		}
		
		return angle;
	}
	
	/** 获取角度的具体值*/
	public final int getDegrees(){return degrees;}
}
