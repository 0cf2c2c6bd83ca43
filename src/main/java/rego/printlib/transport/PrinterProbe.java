package rego.printlib.transport;

import java.util.ArrayList;
import java.util.Date;

import rego.printlib.printdeviceorganizer.interacion.PrinterDevice;

/**
 * Sends the buffer using the framed request/reply protocol of
 * {@link FrameCodec}: status and mode queries, a start-print frame,
 * then the data itself.
 */
public final class PrinterProbe extends BufferedTransfer {
	
	private byte[] aBuf;
	
	public PrinterProbe(PrinterDevice printerDevice, ArrayList<byte[]> pages) {
		super(printerDevice, pages);
		aBuf = new byte[64];
	}
	
	private int getPrinterStatus(boolean sendCommand) {
		int status = 4;
		int written;
		if(sendCommand) {
			byte[] printGetInfo = FrameCodec.buildFrame((byte)0x04, 0,0, null);
			if((written=device.write(printGetInfo, 0, printGetInfo.length)) != printGetInfo.length) {
				return 0;
			}
		}else {
			written = 0;
		}
		byte[] response =  null;
		if ( (response = readReply() )==null ) {
			return 0;
		}else if(response[0]==0x00) {
			status = 1;
		}else if(response[0]==0x01) {
			status = 2;
		}else if(response[0]==0x02) {
			status = 3;
		}else if(response[0]==0x03) {
			status = 4;
		}else {
			//Unknown reply: the number of bytes written is returned.
			status = written;
		}
		return status;
	}
		
	private byte[] readReply() {
		byte[] inFrame = null;
		boolean validFrame = false;
		int ind = 0;
		int read = 0;
		byte[] part = new byte[aBuf.length];
		// Reads a reply frame, its 16-byte header and at least the status byte, until the device
		// returns 0 bytes; each read lands behind the bytes read before.
		while((read=device.read(part, 17-ind))!=0) {
			System.arraycopy(part, 0, aBuf, ind, read);
			ind += read;
			try {
				inFrame = FrameCodec.parseFrame(aBuf,ind);	
				//parseFrame returns null, without throwing, for a frame not complete yet.
				if(inFrame == null) throw new Exception();
			}
			catch(Exception ex) {
				//If the frame cannot be parsed, wait for more data.
				try{
					Thread.sleep(200);
				}catch(InterruptedException ex2) {
					ex2.printStackTrace();
					// An interrupted sleep does not stop the loop; reading goes on.
					continue;
				}
				continue;
			}
			validFrame = true;
			break;
		}
		if(!validFrame) {
			inFrame = null;
		}
		return inFrame; 
	}
	
	private int setTimeGetMode(int len) {
		int status = 0;
		byte[] data = new byte[11];
		// The total length goes out little-endian, low byte first.
		data[0] = (byte)(len>>0);
		data[1] = (byte)(len>>8);
		data[2] = (byte)(len>>16);
		data[3] = (byte)(len>>>24);
		Date time = new Date(System.currentTimeMillis());
		// Date getters return years since 1900, a 0-based month and the day of the month, each cut
		// to one byte.
		data[4] = (byte)(time.getYear());
		data[5] = (byte)(time.getMonth());
		data[6] = (byte)(time.getDate());
		data[7] = (byte)(time.getHours());
		data[8] = (byte)(time.getMinutes());
		data[9] = (byte)(time.getSeconds());
		data[10] = (byte)(time.getSeconds()>>8);
		byte[] request = FrameCodec.buildFrame((byte)0x01, 11,0,data);
		if(device.write(request, 0, request.length)!=request.length) {
			return status;
		}
		byte[] response = null;
		if(( response =readReply())==null) {
			return status;
		}
		if(response[0]==0x00) {
			status = 1;
		}else if(response[0]==0x01) {
			status = 2;
		}else if(response[0]==0x02) {
			status = 3;
		}else if(response[0]==0x03) {
			status = 4;
		}
		return status;
	}
	
	private int getMode(int len) {
		int status = 0;
		byte[] request = FrameCodec.buildFrame((byte)0x01, 1,0,new byte[] {0});
		if(device.write(request, 0, request.length)!=request.length) {
			return status;
		}
		byte[] response = null;
		if(( response =readReply())==null) {
			return status;
		}
		if(response[0]==0x00) {
			status = 2;
		}else if(response[0]==0x01) {
			status = 1;
		}
		return status;
	}
	
	@Override
	public final int execute(int resumePos) {
			/*
			 * A non-zero resumePos first checks the printer's status and mode.
			 */
			int pStatus	= 0;
			if(resumePos!=0) {
				if((pStatus = getPrinterStatus(true))==0) {
					return 0;
				}else if(pStatus!=1) {
					// Gives up when the mode query fails or reports mode 1.
					if((pStatus = getMode(0))==0 || pStatus == 1) {
						return 0;
					}
				}
			}
		
			// Status 4 allows one mode check and a single retry; every other non-1 result ends
			// with 0.
			if((pStatus = setTimeGetMode(len)) != 1) {
				if(pStatus==2) {
					return 0;
				}else if(pStatus==3) {
					return 0;
				}else if(pStatus==4) {
					if((pStatus = getMode(0))==1) {
						return 0;
					}else if(pStatus == 2) {
						if(setTimeGetMode(len)==1) {
							
						}else {
							return 0;
						}
					}else {
						return 0;
					}
				}else {
					return 0;
				}
			}
			
			// The header carries the checksum of the whole buffer, and the data follows as a
			// separate write.
			byte[] printData = FrameCodec.buildShortFrame((byte)0x20,len,1,buf,0);
			if(device.write(printData, 0, printData.length)!=printData.length) {
				return 0;
			}
			device.write(buf, 0, len);
			pStatus	=0;
			// Polls up to 8 replies; 4 means success and returns len, 0, 1 or 2 abort with 0.
			for(int i = 0; i<8;i++) {
				pStatus = getPrinterStatus(false);
				if(pStatus==0 || pStatus==1 || pStatus==2) {	
					return 0;
				}else if(pStatus==4) {
					return len;
				}
			}
			// After 8 replies of status 3 or unknown values, that last value is returned.
			return pStatus;
	}
}
