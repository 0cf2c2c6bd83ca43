/*
 * Drives one printer: open turns the address string into a transport, opens it and runs whichever
 * verification the printer's config asks for, and close releases it. Printing is queued:
 * startLabel creates the output buffer and queues a start command or, in graphics mode, a
 * PrintBitmap. sendCommand, sendData and addLabelStart append built command bytes, and finishPrint
 * renders the bitmap, appends the label end and hands the buffer to a transfer job chosen by the
 * text mode. Because outputBuffer is only created by startLabel, the queueing methods need it
 * called first. Status queries, handshake and authenticate talk to the transport directly, most of
 * them draining its input first.
 */
package rego.printlib.printdeviceorganizer.cipher;

import android.text.format.Time;
import android.util.Log;

import com.util.hex.HexUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Random;

import rego.printlib.barcode.PrintBitmap;
import rego.printlib.engine.command.CommandBuilder;
import rego.printlib.transport.BufferedTransfer;
import rego.printlib.transport.PageUploader;
import rego.printlib.transport.PrinterProbe;
import rego.printlib.transport.RawSender;
import rego.printlib.export.TextMode;
import rego.printlib.export.regoPrinter;
import rego.printlib.printdeviceorganizer.interacion.BluetoothTransport;
import rego.printlib.printdeviceorganizer.interacion.PrinterDevice;
import rego.printlib.printdeviceorganizer.interacion.SerialPort;
import rego.printlib.printdeviceorganizer.interacion.TcpTransport;
import rego.printlib.printdeviceorganizer.interacion.UsbTransport;

public final class PrinterConnection {

    /**
     * Printer name from the constructor, not the port; it keys both the config lookups and every
     * CommandBuilder call.
     */
    String address;
    private PrinterDevice transport;
    private BufferedTransfer job;
    private PrinterConfig config;
    private CommandBuilder commandBuilder;
    /**
     * Set by handshake when it sends a fresh id command; a later handshake with authorized true
     * reuses these values to build the expected reply.
     */
    private Integer[] ids;
    private String[] parts;
    /**
     * Last ';'-separated part of the address passed to open, used as the key for the v3 and v4
     * checks; null when the address has no ';'.
     */
    private String verifyCode;
    /**
     * Byte arrays queued for the next finishPrint; null until startLabel creates it, and reused
     * afterwards.
     */
    private ArrayList outputBuffer;
    /**
     * 2 after a matched id reply, 1 after a miss or time-out, 0 after a failed write, 4 when a
     * handshake sleep is interrupted; authenticate drains input only when it is not 2.
     */
    private int status = 2;
    /**
     * Set by startLabel for page and graphics mode; finishPrint appends the label end only when it
     * is true.
     */
    private boolean labelStarted = false;
    /**
     * When true, the next finishPrint dithers the bitmap instead of thresholding it.
     */
    public boolean firstPage = false;
    public PrintBitmap data;

    public PrinterConnection(String printerName) {
        this.job = null;
        this.verifyCode = null;
        this.address = printerName;
        this.transport = null;
        this.commandBuilder = new CommandBuilder();
        // PrinterConfig reads its settings by this.address, so the address must be assigned before
        // this line.
        this.config = new PrinterConfig(this);
        this.outputBuffer = null;
    }

    /* Checks the printer's reply against the key when the check mode is v3 */
    private boolean verifyV3(String key) {
        BlockCipher cipher = new BlockCipher();

        byte [] cmd = { (byte)'\033', (byte)'v' };
        byte [] buffer = new byte[48];
        byte [] encrypted = new byte[9];
        byte [] aesKey = null;
        boolean ret = true;

        // The key is only non-null when open found a ';', so parts is set whenever it is read
        // here; a null key or one ending with the port part leaves the check failed.
        if((key != null) && !key.endsWith(parts[0])) {
            aesKey = HexUtil.fromHex(key);

            try {
                this.transport.write(cmd, 0, cmd.length);
                Thread.sleep(100);
                // Exactly 48 reply bytes are needed for the comparison below.
                int count = this.transport.readWithTimeout(buffer, 48);
                if(count == 48) {
                    BlockCipher.maskBytes(aesKey, encrypted);

                    // Compares buffer[38..46] with encrypted[0..8]: at i = 47 buffer[46] meets
                    // encrypted[8], at i = 39 buffer[38] meets encrypted[0]; buffer[47] is not
                    // checked.
                    for(int i = 47; i > 38; i--) {
                        if(buffer[i - 1] != encrypted[i - 39]) {
                            ret = false;
                            break;
                        }
                    }
                }
            }
            catch(InterruptedException ie) { ie.printStackTrace(); }
            catch(IndexOutOfBoundsException ie) { ie.printStackTrace(); }
        }
        else { ret = false; }

        return ret;
    }

    /* Checks the printer's reply against the key when the check mode is v4 */
    private boolean verifyV4(String key) {
        BlockCipher cipher = new BlockCipher();
        byte [] command = { 
			(byte)'\033', (byte)'@',
			(byte)'\035',(byte) 0x80, 0x01
        };
        byte [] buffer = new byte[17];
        byte [] encrypted = new byte[12];
        byte [] aesKey;
        boolean ret = true;

        // A null or empty key fails before anything is written.
        if((key == null) || key.equals("")) { return false; }
        else { aesKey = HexUtil.fromHex(key); }

        try {
            this.transport.write(command, 0, command.length);
            Thread.sleep(100);
            // All 17 bytes must arrive; only the first 12 are compared with the masked key.
            int count = this.transport.readWithTimeout(buffer, 17);
            if(count != 17) {
                return false;
            }
            BlockCipher.maskBytes(aesKey, encrypted);

            for(int i = 0; i < 12; i++) {
                if(buffer[i] != encrypted[i]) {
                    ret = false;
                    break;
                }
            }
        }
        catch(InterruptedException ie) { ret = false; ie.printStackTrace(); }
        catch(IndexOutOfBoundsException ie) { ret = false; ie.printStackTrace(); }

        return ret;
    }

    /* Challenge-response check of the printer when the check mode is v2 */
    private boolean verifyV2() {
        BlockCipher cipher = new BlockCipher();
        // Five fixed header bytes followed by the eight-byte challenge, encrypted twice.
        byte [] command = new byte[13];
        command[0] = 0x1f;
        command[1] = 0x0c;
        command[2] = 0x1d;
        command[3] = 0x2f;
        command [4] = 0x3e;
        byte [] verify = new byte[8];
        // The challenge is the low 32 bits of the current time, written big-endian and repeated:
        // if those bits are 0x11223344 the challenge is 11 22 33 44 11 22 33 44.
        long now = System.currentTimeMillis();
        verify[0] = (byte)((now >> 24) & 0xFF);
        verify[1] = (byte)((now >> 16) & 0xFF);
        verify[2] = (byte)((now >> 8) & 0xFF);
        verify[3] = (byte)(now & 0xFF);
        verify[4] = verify[0];
        verify[5] = verify[1];
        verify[6] = verify[2];
        verify[7] = verify[3];
        byte [] encryptVerify = new byte[8];
        byte [] doubleEncrypt = new byte[8];
        cipher.encrypt(verify, encryptVerify);
        cipher.encrypt(encryptVerify, doubleEncrypt);

        for(int i = 0; i < 8; i++) {
            command[i + 5] = doubleEncrypt[i];
            // cipher.buffer keeps the clear challenge so the reply can be compared with it after
            // decryption.
            cipher.buffer[i] = verify[i];
        }
        boolean ret = false;
        byte [] data = new byte[16];
        byte [] clearData = new byte[256];
        byte [] clearRes1 = new byte[8];
        byte [] clearRes2 = new byte[8];
        String testStr;
        try {
            /* Clear the incoming buffer before write/read */
            this.transport.read(clearData);

            this.transport.write(command, 0, command.length);
            testStr = HexUtil.toHex(command, command.length);
            Log.d("REGOLIB", testStr);
            Thread.sleep(100);
            // At least eight bytes must come back; the 16-byte buffer is larger than the read asks
            // for.
            int count = this.transport.readWithTimeout(data, 8);
            if(count < 8) {
                return false;
            }
            cipher.decrypt(data, clearRes1);
            cipher.decrypt(clearRes1, clearRes2);
            ret = true;

            // After two decryptions the reply must hold the first four challenge bytes reversed at
            // its end: clearRes2[7] must equal challenge byte 0 and clearRes2[4] challenge byte 3.
            for(int i = 0; i < 4; i++) {
                if((cipher.buffer[i]) != (clearRes2[7 - i])) {
                    ret = false;
                    break;
                }
            }
        }
        catch(InterruptedException ie) { ie.printStackTrace(); }
        catch(IndexOutOfBoundsException ie) { ie.printStackTrace(); }

        return ret;
    }

    /**
     * Returns closePort's result, or 0 when nothing is open; the transport is dropped even if
     * closePort reports failure, after which sendCommand and sendData return 0.
     */
    public final int close() {
        int result = 0;

        if(this.transport != null) {
            result = this.transport.closePort();
            this.transport = null;
        }

        return result;
    }

    /**
     * Runs one status query selected by index 2, 3 or 4. It drains input, writes orderReturn,
     * waits a second and reads up to ten bytes into clearData, then sends orderPacket with the
     * index as its third byte and decodes the reply. Any failure or other index returns 1.
     */
    public final int queryStatus(int index) {
                // Returning here skips the finally block, so orderOld is not written without a
                // transport.
                if(this.transport == null) { return 1; }

                byte[] clearData = new byte[256];
                this.transport.read(clearData);
                //1d 1a 1b 1c 1d 4d 4f 44 45 00
                byte[] orderReturn = new byte[]{0x1d,0x1a,0x1b,0x1c,0x1d,0x4d,0x4f,0x44,0x45,0x00};
                //1d 84 02
                byte[] orderPacket = new byte[]{0x1d,(byte) 0x84,0x02};
                byte[] orderPacket1 = new byte[]{0x1d,(byte) 0x84,0x01};
                //1d 1a 1b 1c 1d 4d 4f 44 45 02, written when the query ends
                byte[] orderOld = new byte[]{0x1d,0x1a,0x1b,0x1c,0x1d,0x4d,0x4f,0x44,0x45,0x02};
                byte[] orderErrSend = new byte[]{0x31,0x31,0x36,0x30,0x30,0x30,0x00};
                
                try
                {
                        int cnt = 256;
                        this.transport.write(orderReturn, 0, orderReturn.length);
                        Thread.sleep(1000);
                        // clearData keeps this first reply, and the later log lines in each case
                        // print the same bytes.
                        this.transport.readWithTimeout(clearData, 10);
                        Log.d("read", new String(clearData, "gb2312") + "-----clearRecv1");
                        
                        switch (index)
                        {
                                case 2:
                                        //1d 84 02
                                        orderPacket[2] = (byte)2;
                                        int send = this.transport.write(orderPacket, 0, orderPacket.length);
                                        Thread.sleep(1000);
                                        Log.d("read", new String(clearData, "gb2312") + "-----clearRecv2");
                                        if(send <= 0)
                                        {
                                                return 1;
                                        }
                                        // Twelve bytes are read, and at least seven are required.
                                        byte[] recv = new byte[7+5];
                                        cnt = this.transport.readWithTimeout(recv, recv.length);
                                        if(cnt < orderErrSend.length)
                                        {
                                                return 1;
                                        }
                                        Log.d("read", String.valueOf(cnt) + "-----iRet");
                                        // Compares the reply from its end; a differing byte at position 5 is the result
                                        for(int i = orderErrSend.length - 1; i >= 0; --i)
                                        {
                                                if(orderErrSend[i] != recv[--cnt] && i == 5)
                                                {
                                                    return Integer.parseInt(Byte.toString(recv[cnt])) - 48 ;
                                                }
                                        }
                                        // A matching byte at position 5 yields 0.
                                        return 0;
                                        
                                case 3:
                                        //1d 84 03
                                        orderPacket[2] = (byte)3;
                                        int send1 = this.transport.write(orderPacket, 0, orderPacket.length);
                                        Thread.sleep(1000);
                                        Log.d("read", new String(clearData, "gb2312") + "-----clearRecv2");
                                        if(send1 <= 0)
                                        {
                                                return 1;
                                        }
                                        // Both reply bytes are needed; for example 0x01 and 0x2C
                                        // give 256 + 44 = 300.
                                        byte[] recv1 = new byte[2];
                                        cnt = this.transport.readWithTimeout(recv1, recv1.length);
                                        if(cnt < recv1.length)
                                        {
                                                return 1;
                                        }
                                        Log.d("read",String.valueOf((recv1[0]<<8) + recv1[1] & 0x000000FF) + "-------sedai -----");
                                        // Two-byte big-endian value
                                        return ((recv1[0] & 0x000000FF)<<8) + (recv1[1] & 0x000000FF);
                                        
                                case 4:
                                        int send4 = 0;
                                        //1d 84 04
        				orderPacket[2] = (byte) 4;
        				send4 = this.transport.write(orderPacket, 0, orderPacket.length);
                                        Thread.sleep(1000);
        				Log.d("read", new String(clearData,  "gb2312")  + "-----clearRecv2");
        				if(send4 <= 0)
		                        {
                		                return 1;
		                        }
        		  			// If all four reply bytes are zero the query returns 0 without echoing
        		  			// anything.
        		  			byte[] recv4 = new byte[4];
	        				cnt = this.transport.readWithTimeout(recv4, recv4.length);
        					if(cnt<recv4.length)
					        {
                					return 1;
            				        }
					        for(int i=0;i<recv4.length;i++)
					        {
					        	if(recv4[i]!=0)
					        	{
					        		// Sends the value back and returns it as a big-endian int
					        		byte[] post2 = {0x1D, (byte)0x84, 0x06, recv4[0], recv4[1], recv4[2], recv4[3]};
					        		transport.write(post2, 0, post2.length);
    				        			int value=0;
    				        			for (int j=0;j<recv4.length;j++)
    				        			{
    				        				// Each byte is shifted by (3 - j) * 8 bits, so the
    				        				// reply 00 00 01 02 gives 258.
    				        				value+=(((int)recv4[j]&0xff)<<((recv4.length-j-1)<<3));
    				        			}
    				        			return value;
    				        		}
    				                } 
    				                return 0;

                                default:
                                        return 1;
                        }
                }
                catch (UnsupportedEncodingException e)
                {
                        e.printStackTrace();
                }
                catch (InterruptedException e)
                {
                        e.printStackTrace();
                }
                finally
                {
                        // finally runs after every return inside the try, so orderOld ends each
                        // query that got past the transport check.
                        this.transport.write(orderOld, 0, orderOld.length);
                }

                // Reached only after a caught encoding or interruption exception.
                return 1;
    }

    /**
     * Queues a page-mode label start for the given size; returns 0 when window or length is zero,
     * otherwise 1 even if no command was built. outputBuffer must already exist.
     */
    public final int addLabelStart(int window, int length, int dpi, int orientation) {
        int result = 0;

	if (((window == 0) | (length == 0)))
	{
		return result;
	}

	Integer[] cmd = new Integer[8];
	{
		// Each value is split into a low byte (value % 256) and a high byte (value / 256); a
		// window of 576 becomes 64 and 2.
		cmd[0] = dpi % 256;
		cmd[1] = (dpi == 0 ? 0 : dpi / 256);
		cmd[2] = orientation % 256;
		cmd[3] = (orientation == 0 ? 0 : orientation / 256);
		cmd[4] = window % 256;
		cmd[5] = window / 256;
		cmd[6] = length % 256;
		cmd[7] = length / 256;
	}
	byte[] startCommand = this.commandBuilder.build(this.address, "labelstartpage", cmd, null, null);
	if (startCommand != null)
	{
		this.outputBuffer.add(startCommand);
	}
	result = 1;
    	return result;
    }
    
    public final int open(String address) {
        int transportType = 0;
        int ret = 0;

        // An address of the form port;...;key is split: the first part becomes the port handed to
        // the transport and the last part becomes verifyCode.
        if(address.contains(";")) {
            this.parts = address.split(";");
            address = this.parts[0];
            this.verifyCode = this.parts[parts.length - 1];
        }

        // Transport types: 3 serial for a /dev path, 2 USB, 1 TCP, 0 Bluetooth.
        if(address.contains("/dev") | address.contains("/DEV")) { transportType = 3; }
        else if(address.contains("usb") | address.contains("USB")) { transportType = 2; }
        else {
            // Finds the number of '.' and ':' in the input string to check for
            // an IP address and port set
            int numDots = 0;
            int numColons = 0;

            for(int i = 0; i < address.length(); i++) {
                if(address.charAt(i) == '.') { numDots += 1; }
                if(address.charAt(i) == ':') { numColons += 1; }
            }

            // Exactly three dots and one colon, as in a four-part dotted host followed by :port,
            // selects TCP; anything else, such as a string with five colons, falls to Bluetooth.
            if((numDots == 3) && (numColons == 1)) { transportType = 1; }
            else { transportType = 0; }
        }

        switch(transportType) {
            // A transport is created only when the config's interface setting lists its type;
            // otherwise transport stays null and open returns 0.
            case 1: if(this.config.hasInterface("ethernet")) { this.transport = new TcpTransport(); } break;
            case 0:
                if(this.config.hasInterface("bluetooth")) {
                    this.transport = new BluetoothTransport();
                }

                break;

            case 2: if(this.config.hasInterface("usb")) { this.transport = new UsbTransport(); } break;
            case 3: if(this.config.hasInterface("serial")) { this.transport = new SerialPort(); } break;
            default: this.transport = null; break;
        }
        //validation codes below
        if(this.transport != null) { ret = transport.openPort(address); }
        if(ret == 1) {
            // Only the first check mode found among v2, v3 and v4 applies. v2 and v4 are skipped
            // once the static regoPrinter.verify is true, and only a passing v2 sets it; v3 runs
            // on every open. A failed check closes the port and returns 0, though the transport
            // field stays set.
            if(this.config.hasCheck("v2")) {
                if(!regoPrinter.verify) {
                    if(!this.verifyV2()) {
                        this.transport.closePort();
                        ret = 0;
                    }
                    else { regoPrinter.verify = true; }
                }
            }
            else if(this.config.hasCheck("v3")) {
                if(!this.verifyV3(this.verifyCode)) {
                    this.transport.closePort();
                    ret = 0;
                }
            }
            else if(this.config.hasCheck("v4")) {
                if(!regoPrinter.verify) {
                    if(!this.verifyV4(this.verifyCode)) {
                        this.transport.closePort();
                        ret = 0;
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Queues bytes built from a list of items; returns 1 when queued and 0 when there is no
     * transport, no key or nothing was built.
     */
    public final int sendData(String commandKey, ArrayList data, String encoding) {
        if(this.transport == null) { return 0; }
        int result = 0;
        if(commandKey != null) {
            byte[] command = this.commandBuilder.buildList(this.address, commandKey,
                data, encoding);
            if(command != null) {
                this.outputBuffer.add(command);
                result = 1;
            }
        }

        return result;
    }

    /**
     * Queues a built command or, with a null key, the text encoded as-is; the raw-text path leaves
     * result at 0, and an unknown encoding only prints the exception.
     */
    public final int sendCommand(String commandKey, Integer [] options, String text, String encoding) {
        if(this.transport == null) { return 0; }
        int result = 0;
        if(commandKey != null) {
            byte[] command = this.commandBuilder.build(this.address, commandKey,
                options, text, encoding);
            if(command != null) {
                this.outputBuffer.add(command);
                result = 1;
            }
        }
        else {
            try {
                byte [] directBytes = text.getBytes(encoding);
                this.outputBuffer.add(directBytes);
            }
            catch(java.io.UnsupportedEncodingException uee) {
                uee.printStackTrace();
            }
        }

        return result;
    }

    public final int finishPrint(TextMode textMode) {
        int result = 0;
        // Returns 0 when startLabel never created the buffer or the transport reports it is
        // closed.
        if((outputBuffer == null) || !this.transport.isOpen()) { return result; }

        else {
            byte [] graphics = null;
            int algo = 1;

            if(data != null) {

                // The first graphic version found in the config wins, checked v1 to v6 then v9;
                // with none found algo stays 1.
                if(this.config.hasGraphic("v1")) { algo = 1; }
                else if(this.config.hasGraphic("v2")) { algo = 2; }
                else if(this.config.hasGraphic("v3")) { algo = 3; }
                else if(this.config.hasGraphic("v4")) { algo = 4; }
                else if(this.config.hasGraphic("v5")) { algo = 5; }
                else if(this.config.hasGraphic("v6")) { algo = 6; }
                else if(this.config.hasGraphic("v9")) { algo = 9; }

                // Render dithered image
                if(this.firstPage) {
                    graphics = data.ditherAndEncode(algo);
                    // firstPage is cleared after one dithered render, so later pages take the
                    // threshold path unless a caller sets it again.
                    this.firstPage = false;
                }

                // Render bitmaps without dithering
                else {
                    // With algo 5 the strips go straight to the transport and graphics stays null,
                    // so nothing is queued for the bitmap.
                    if(algo == 5) {
                        // Stream image slices directly to the printer
                        data.renderStrips(transport, textMode.getValue());
                    }
                    else {
                        // Add thresholded image to command byte-array
                        graphics = data.thresholdAndEncode(algo);
                    }
                }

                if(graphics != null) { this.outputBuffer.add(graphics); }
            }

            byte[] labelEnd = null;
            labelEnd = this.commandBuilder.build(this.address, "labelend", null, null, null);

            // Only page and graphics labels get the end command; a label started with length 0
            // does not.
            if((this.labelStarted) && (labelEnd != null)) {
                this.outputBuffer.add(labelEnd);
            }

            // The job is kept in this.job so checkJob can run it again later.
            switch(textMode) {
                case TM_NONE:
                    this.job = new RawSender(this.transport, this.outputBuffer);
                    break;

                case TM_DT_V1:
                    this.job = new PageUploader(this.transport, this.outputBuffer);
                    break;

                case TM_DT_V2:
                    this.job = new PrinterProbe(this.transport, this.outputBuffer);
                    break;

                default:
                    this.job = new RawSender(this.transport, this.outputBuffer);
                    break;
            }

            // Any nonzero result from the job counts as success.
            if(this.job.execute(0) == 0) { result = 0; }
            else { result = 1; }
        }

        return result;
    }

    /**
     * Without prior authorization it sends four random values in 32..126 as an id command, then
     * polls for a reply whose bytes, as decimal text, contain "5534" and the values. Returns 2 on
     * a match, 1 on time-out or missing transport or ids, 0 when the id write fails.
     */
    public final int handshake(boolean authorized, int seconds) {
        byte[] rawData = new byte[14];
        byte[] data = new byte[14];

        String expected = "";

        if(authorized == false) {


            Random r = new Random();
            Time t = new Time();
            t.setToNow();

            // Generates a random authentication code
            int id1 = 32 + r.nextInt(95);
            int id2 = 32 + r.nextInt(95);
            int id3 = 32 + r.nextInt(95);
            int id4 = 32 + r.nextInt(95);

            if(this.transport == null) { return 1; }

            this.ids = new Integer[] { id1, id2, id3, id4 };

            // If no id command can be built, nothing is sent, yet ids stay set and the polling
            // below still runs.
            byte [] idCommand = this.commandBuilder.build(this.address, "id", this.ids, null, null);

            if(idCommand != null) {
                this.status = this.transport.write(idCommand, 0, idCommand.length);
                if(this.status <= 0) { this.status = 0; return 0; }
            }
        }

        // Expected reply: "5534" followed by the four ids; none is expected before the ids were sent
        if(this.ids == null) { this.status = 1; return 1; }
        expected = "5534" + ids[0] + ids[1] + ids[2] + ids[3];

        int count = 0;
        String result = "";
        int length = 0;

        // One poll per 500 units of seconds: 2000 gives four polls, while anything under 500 gives
        // none and the method returns 1.
        int times = (int)(seconds / 500);

        for(int i = 0; i < times; i++) {

            try { Thread.sleep(50); }
            catch(InterruptedException ie) { this.status = 4; }

            length = this.transport.readWithTimeout(rawData, rawData.length);
            if(length != 0) {
                int k = 0;
                // Bytes beyond the 14-byte data array are not stored there, but every byte read is
                // appended to result as its decimal value.
                for(int j = count; j < (count + length); j++) {
                    if((j >= 0) && (j < data.length)) {
                        data[j] = rawData[k];
                    }
                    result += rawData[k];
                    k++;
                }
            }

            count += length;

            // A match is only looked for once more than six bytes have arrived. With ids 40, 41,
            // 42, 43 the expected text is "553440414243", matched by the reply bytes 55, 34, 40,
            // 41, 42, 43.
            if(count > 6) {
                if(result.contains(expected)) {
                    this.status = 2;
                    return 2;
                }
            }
        }
        this.status = 1;

        return 1;
    }

    /**
     * Resets the bitmap and begins a label in one of three modes: length 0 queues an ASCII start
     * and no end, non-graphics mode queues a page start with the window size, and graphics mode
     * queues the ASCII start and creates a PrintBitmap. It returns 1 in every case.
     */
    public final int startLabel(boolean graphicsMode, int window, int length, int debug, int dpi) {
        this.data = null;
        byte[] startCommand = null;
        // An existing buffer is kept, so commands queued earlier stay in front of this label.
        if(this.outputBuffer == null) { this.outputBuffer = new ArrayList(); }

        if(length == 0) {
            this.labelStarted = false;
            startCommand = this.commandBuilder.build(this.address, "labelstartascii", null, null, null);
            if(startCommand == null) { return 1; }
        }
        else if(!graphicsMode) {
            this.labelStarted = true;

            Integer windowData [] = null;

            // One printer name takes four window values, debug first, instead of the usual window
            // and length pair.
            if(this.address.equalsIgnoreCase("RG-MLP80A")) {
                windowData = new Integer [] { debug, length, dpi, window };
            }
            else {
                windowData = new Integer[] { window, length };
            }

            startCommand = this.commandBuilder.build(this.address, "labelstartpage", windowData, null, null);
            if(startCommand == null) { return 1; }
        }
        else {
            this.labelStarted = true;

            byte[] startCommand2 = this.commandBuilder.build(this.address, "labelstartascii", null, null, null);
            if(startCommand2 != null) { this.outputBuffer.add(startCommand2); }

            float hStretch = 1;
            float vStretch = 1;

            // Reads the stretch factors from the printer config if present
            if(this.config.stretchSetting != null) {
                // The setting must hold two comma-separated numbers: "1.5,2" gives a horizontal
                // stretch of 1.5 and a vertical stretch of 2.
                String [] stretches = this.config.stretchSetting.split(",");
                hStretch = Float.parseFloat(stretches[0]);
                vStretch = Float.parseFloat(stretches[1]);
            }

            this.data = PrintBitmap.getInstance(window, length, hStretch, vStretch);
            // Returning here means only the ASCII start queued above goes out for graphics mode.
            return 1;
        }

        if(startCommand != null) { this.outputBuffer.add(startCommand); }
        return 1;
    }

    /**
     * Writes straight to the transport, bypassing outputBuffer.
     */
    public final int write(byte[] data, int offset, int length) {
        return this.transport.write(data, offset, length);
    }

    /**
     * Polls the transport up to |seconds| / 10 times until |data| is filled
     * and returns the number of bytes read.
     */
    public final int readBytes(byte[] data, long seconds) {
        int result = 0;
        int totalByteRead = 0;

        if(this.transport == null) { return result; }

        // At most seconds / 10 reads: 50 allows five, and anything below 10 allows none, so 0 is
        // returned.
        long times = seconds / 10;
        byte[] part = new byte[data.length];

        // Each read asks for the bytes still missing and lands behind those read before.
        for(int i = 0; i < times; i++) {
            int length = this.transport.readWithTimeout(part, data.length - totalByteRead);
            // Clamps the count so the copy never runs past the end of data.
            length = Math.min(length, data.length - totalByteRead);
            System.arraycopy(part, 0, data, totalByteRead, length);
            totalByteRead += length;
            if(totalByteRead == data.length) { break; }
        }

        result = totalByteRead;

        return result;
    }

    /**
     * Runs the stored job's execute(0) again and maps a nonzero result to 1; returns 0 when
     * finishPrint has not created a job.
     */
    public final int checkJob() {
        if(this.job == null) { return 0; }
        int status = this.job.execute(0);
        return ((status != 0) ? 1 : 0);
    }
    
    /**
     * Sends the caller's four ids and returns 2 when the reply text contains "5534" and the ids as
     * decimal text, as in handshake. Otherwise it returns checkStatus's result, or 1 when there is
     * no transport, no command or the write fails.
     */
    public final int authenticate(int id1, int id2, int id3, int id4) {
        byte[] rawData = new byte[14];

        if(this.transport == null) { return 1; }

        Integer[] ids = new Integer[4];
        ids[0] = id1;
        ids[1] = id2;
        ids[2] = id3;
        ids[3] = id4;

        byte [] idCommand = this.commandBuilder.build(this.address, "id", ids, null, null);
        String expected = "5534" + ids[0] + ids[1] + ids[2] + ids[3];
        String result = "";

        if(idCommand != null) {

            // Purge RecvBuffer if not ready
            if(this.status != 2) {
                this.transport.read(rawData);
            }

            this.status = this.transport.write(idCommand, 0, idCommand.length);
            if(this.status > 0) {
                // Reads up to 7 bytes of the reply
                this.status = this.transport.readWithTimeout(rawData, 7);

                // All 14 bytes are appended, including ones this read did not fill, which still
                // hold earlier data or zero.
                for(int i = 0; i < rawData.length; i++) {
                    result += rawData[i];
                }

                Log.d("read", result + "-----" + expected);

                if(result.contains(expected)) {
                    this.status = 2;
                    return 2;
                }
                else {
                    this.status = this.checkStatus();
                }
            }
            else {
                this.status = 1;
                return 1;
            }
        }
        else {
            this.status = 1;
            return 1;
        }
        return this.status;
    }


    /**
     * Drains input, sends the configured status command and compares the reply with the
     * statusreply bytes. Returns 1 without a transport, either command, a successful write or a
     * full reply; 3 when a differing byte is 'r'; 0 otherwise, since other differences are passed
     * over.
     */
    public final int checkStatus() {
        if(this.transport == null) { return 1; }
        byte[] clearData = new byte[256];
        this.transport.read(clearData);
        byte[] order = this.commandBuilder.build(this.address, "status", null, null, null);
        byte[] orderReturn = this.commandBuilder.build(this.address, "statusreply", null, null, null);

        if((order == null) || (orderReturn == null)) { return 1; }

        byte[] recv = new byte[orderReturn.length << 1];
        if(this.transport.write(order, 0, order.length) > 0) {
            if(this.transport.readWithTimeout(recv, orderReturn.length) >= orderReturn.length) {
                Log.d("read", recv[0] + "-----dataRecv[0]");
                for(int i = 0; i < orderReturn.length; ++i) {
                    if(orderReturn[i] == recv[i]) { continue; }
                    if(recv[i] == 'r') {
                        return 3;
                    }
                }
                return 0;
            }
        }
        return 1;
    }
}
