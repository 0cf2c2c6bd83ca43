package rego.printlib.transport;

import java.util.ArrayList;

import rego.printlib.printdeviceorganizer.interacion.PrinterDevice;

/**
 * Uploads the buffer in 300-byte chunks, each preceded by a 7-byte 0x1f
 * command header, and checks the printer's reply after every chunk.
 */
public final class PageUploader extends BufferedTransfer {
	private byte[] getLine,getChunk,aBuf;
	//Asks for the result of the chunk just sent.
	private byte[] totalBuffer;
	public PageUploader(PrinterDevice printerDevice,ArrayList<byte[]> pages) {
		super(printerDevice, pages);
		getLine  = new byte[]{(byte)0x1f,0x00,0x14,0x00};
		getChunk = new byte[]{(byte)0x1f,0x00,0x14,0x01};
		totalBuffer = new byte[]{(byte)0x1f,0x00,0x14,0x02};
		//Unused command variant.
		byte[] cmd2 = new byte[]{(byte)0x1f,0x00,0x15,0x02};
		aBuf     = new byte[66];
		buf3     = new byte[7];
		buf4	 = new byte[5];
	}
	private static final int chunkS = 300;
	private byte[] buf3,buf4;
	
	private void nullBuf() {
		for(int i=0; i<20; i++) {
			aBuf[i] = 0x00;
		}
	}
	//Reads the little-endian counter of a 0x0f01 reply, or 0 for any other reply.
	private int readBufCount() {
		return (aBuf[0]==0x0f&&aBuf[1]==0x01)?((aBuf[2]&0xff)+ ((aBuf[3]&0xff)<<8)):0;
	}
	//Polls once a second until the counter reaches 2000 (true) or stops rising (false).
	private boolean printerOnline() {
		// Starting at 0, a first reply of 0 or an unrecognised reply ends polling with false.
		int prevC = 0;
		while(true) {
			nullBuf();
			if(device.write(getChunk, 0, getChunk.length)!=getChunk.length) {
				break;
			}
			if(device.read(aBuf,aBuf.length)!=aBuf.length)break;
			int curC = 0;
			if(aBuf[0]==0x0f&&aBuf[1]==0x01) curC = (aBuf[2]&0xff)+ ((aBuf[3]&0xff)<<8);
			if(curC==2000) {
				return true;
			}else if (curC>prevC) {	
				//The counter is still rising; poll again.
			}else {
				break;
			}
			prevC = curC;
			try {Thread.sleep(1000);}catch(InterruptedException ex) {
				ex.printStackTrace();
			}	
		}
		return false;
	}
	
	@Override
	public final int execute(int resumePos) {
			//Fail when the device is not available.
			if(!device.isOpen()) {
				// Returns 0 for I/O failure, a rejected chunk or a printer that stops responding,
				// and the byte count when every chunk was sent.
				return 0;
			}
			if(resumePos!=0) {
				nullBuf();
				device.write(totalBuffer, 0, totalBuffer.length);
			}
			nullBuf();
			//Ask for the printer's chunk counter.
			if(device.write(getLine, 0,getLine.length)!=getLine.length)return 0;
			if(device.read(aBuf, aBuf.length)!=aBuf.length)return 0;
			int curC = readBufCount();
			nullBuf();
			if(curC>0) {
				buf4[0]=0x1f;buf4[1]=0x00;buf4[2]=0x13;buf4[3]=(byte)(curC%256);buf4[4]=(byte)(curC/256);
				if(device.write(buf4, 0, buf4.length)!=-1) {
					device.read(aBuf,aBuf.length);
					nullBuf();
					device.write(getLine, 0,getLine.length);
					if(device.read(aBuf, aBuf.length)!=aBuf.length)return 0;
					int page = readBufCount();
					if(page!=0) {
						int pos = page * chunkS;
						// Resumes from the printer's reported chunk only when it lies before the
						// caller's position, otherwise starts over from 0.
						resumePos = (pos<resumePos)?pos:0;
					}
				}
			}
			// Rounds up: 650 bytes gives 3 chunks of 300, 300 and 50.
			int count = (len+chunkS-1)/chunkS;
			// Chunk numbers start at 1; a resumePos of 600 starts at chunk 3, and 0 starts at
			// chunk 1.
			int offset = resumePos/chunkS+1;
			for (int i = offset;i<=count;i++ ) {
				int sLen = 0;
				if(i!=count) {
					sLen = chunkS;
				}else {
					sLen = len-(count-1)*chunkS;
				}
				buf3[0]=0x1f;
				buf3[1]=0x00;
				buf3[2]=0x11;
				// Length and chunk number go out little-endian, 300 as 0x2C,0x01.
				buf3[3]=(byte)(sLen%256); buf3[4]=(byte)(sLen/256);
				buf3[5]=(byte)(i%256); buf3[6]=(byte)(i/256);
				if(device.write(buf3, 0, buf3.length)!=buf3.length)return 0;	
				if(device.write(buf, (i-1)*chunkS, sLen)!=sLen) return 0;
				if(device.write(totalBuffer, 0,totalBuffer.length)!=totalBuffer.length) return 0;
				nullBuf();
				if(device.read(aBuf, aBuf.length)!=aBuf.length) return 0;
				//0: chunk accepted, 1: rejected, 2: wait for the printer before going on.
				int res = (aBuf[2]==0)?1:((((aBuf[3]&0xff)+((aBuf[4]&0xff)<<8))<chunkS)?2:0);

				if(res == 0) {
					continue;
				}else if(res==1) {
					return 0;
				}else
				if(!printerOnline()) {
					return 0;
				}
			}
		return len;
	}
}
