package rego.printlib.transport;

import android.util.Log;

import com.util.hex.HexUtil;

import java.util.ArrayList;

/**
 * Builds and parses the 16-byte-header frames exchanged with the printer.
 *
 * Frame layout
 * ============
 *
 *   Offset  Size  Field
 *   ------  ----  ---------------------------------------------
 *   0..7    8     Fixed header {0x5A,0xA5,0x25,0x25,0x57,0x50,0x53,0x1A}
 *   8       1     Command code
 *   9..11   3     usefulBytesLen, LE uint24
 *   12      1     Flag (0, or the caller's value for short frames)
 *   13      1     Copy of byte 10
 *   14..15  2     chkSum, LE uint16 (sum of bytes 0..13 plus the
 *                                   useful-data payload bytes)
 *   16..    N     usefulBytes (payload, left out for command 0x20
 *                              and for short frames)
 *
 */
public final class FrameCodec {
		private static final byte[] keyinfo = HexUtil.fromHex("5AA525255750531A");
	
		/**
		 * Builds a 16-byte-header frame around {@code useful_bytes}.
		 *
		 * @param frame       command code
		 * @param usefulBytesLen number of payload bytes
		 * @param p           not used
		 * @param useful_bytes payload
		 * @return fully-formed frame ready to hand to {@code PrinterDevice#write(byte[], int, int)}
		 */
		public static byte[] buildFrame(byte frame, int usefulBytesLen, int p, byte[] useful_bytes) {
			// Header is always 16 bytes; the payload area is allocated even for command 0x20,
			// which leaves it zero.
			byte[] buf = new byte[16+usefulBytesLen];
			int tempInd = 0;
			for(int i=0; i<keyinfo.length; i++) buf[tempInd ++] = keyinfo[i];

			buf[tempInd++] = frame;	
			// Length is LE uint24: 300 gives 0x2C,0x01,0x00.
			buf[tempInd++] = (byte)usefulBytesLen;
			buf[tempInd++] = (byte)(usefulBytesLen>>8);
			buf[tempInd++] = (byte)(usefulBytesLen>>16);
			
			buf[tempInd++] = (byte)0;
			buf[tempInd++] = (byte)(usefulBytesLen>>8);
			int chkSum = 0;
			// Only the low 16 bits of the checksum are sent; header plus payload above 65535 wrap.
			for(int i =0;i<14;i++) chkSum+=(buf[i]&0xff);
			for(int i =0;i<usefulBytesLen;i++)  {
				// useful_bytes must hold at least usefulBytesLen bytes, or this throws.
				chkSum+=(useful_bytes[i]&0xff);
				//Command 0x20 only counts the payload; its bytes are sent separately.
				if(frame!=(byte)0x20) buf[i+16] = useful_bytes[i];	
			}
			buf[tempInd++] = (byte)(chkSum);
			buf[tempInd++] = (byte)(chkSum>>8);
			Log.d("REGOLIB", "Send: " + HexUtil.toHex(buf,buf.length));
			return buf;
		}
		
		public static byte[] buildShortFrame(byte frame, int usefulBytesLen, int p, byte[] useful_bytes,int off) {
			byte[] buf = new byte[16];
			int tempInd = 0;
			for(int i=0; i<keyinfo.length; i++) buf[tempInd ++] = keyinfo[i];
			//Always command 0x20, whatever frame says.
			buf[tempInd++] = (byte)0x20;	
	
			buf[tempInd++] = (byte)usefulBytesLen;
			buf[tempInd++] = (byte)(usefulBytesLen>>8);
			buf[tempInd++] = (byte)(usefulBytesLen>>16);
			
			// Byte 12 carries p here, unlike buildFrame, which always writes 0.
			buf[tempInd++] = (byte)p;
			buf[tempInd++] = (byte)(usefulBytesLen>>8);
			int chkSum = 0;
			for(int i =0;i<14;i++) chkSum+=(buf[i]&0xff);
			// Summing starts at off but the length stays absolute, so only bytes off to
			// usefulBytesLen-1 count.
			for(int i =off;i<usefulBytesLen;i++)  {
				//Instead of copying the payload, each byte is added to the checksum here.
				//The bytes are then sent straight away by another method. 
				chkSum+=(useful_bytes[i]&0xff);
			}
			buf[tempInd++] = (byte)(chkSum);
			buf[tempInd++] = (byte)(chkSum>>8);
			Log.d("REGOLIB", "Send: "+HexUtil.toHex(buf,buf.length));
			return buf;
		}
		
		//Returns the payload of a received frame, or null if the header is not valid.
		public static byte[] parseFrame(byte[] aBuf,int r) {
			ArrayList<byte[]> rdAr = new ArrayList<byte[]>();
			Log.d("REGOLIB", "Recv: " + HexUtil.toHex(aBuf,r));
			byte[] useful_bytes = null;
			int usefulBytesSize = 0;
			int total = 0;
			try {
				// Fewer than 16 bytes or a wrong fixed header returns null, which readReply treats
				// as incomplete.
				if(r<16) throw new Exception();
				for(int i = 0;i<8;i++) {
					if(keyinfo[i]!=aBuf[i]) throw new Exception();
				}
				usefulBytesSize = aBuf[9]&0xff | (aBuf[10]&0xff)<<8 | (aBuf[11]&0xff)<<16;
				useful_bytes =  new byte[usefulBytesSize];
			}catch(Throwable ex) {
				return null;
			}
			try {
				for(int i = 16;i<usefulBytesSize+16;i++) {
					useful_bytes[i-16]=aBuf[i];
					total++;
				}
				rdAr.add(useful_bytes);
			}catch(Throwable ex) {
				//A frame cut short keeps the bytes copied so far.
				total = 0;
			}
			// rdAr holds at most one entry, so the payload array is returned directly.
			if(rdAr.size()>1) {
				byte[] extAns = new byte[total];
				int aA=0;
				for(byte[] p : rdAr) {
					for(int i = 0;i<p.length;i++) {
						extAns[aA++] = p[i];
					}
				}
				return extAns;
			}
			return useful_bytes;
		}
}
