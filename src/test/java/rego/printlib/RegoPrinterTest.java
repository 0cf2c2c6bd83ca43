package rego.printlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import com.belnerel.newproductdytt.TestScreens;
import com.util.hex.HexUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.GraphicsMode.Mode;

import rego.printlib.barcode.PrintBitmap;
import rego.printlib.barcode.ShapePainter;
import rego.printlib.barcode.TextRenderer;
import rego.printlib.export.AlignType;
import rego.printlib.export.VerticalAlign;
import rego.printlib.export.regoPrinter;
import rego.printlib.printdeviceorganizer.cipher.PrinterConnection;
import rego.printlib.printdeviceorganizer.interacion.TcpTransport;

/** regoPrinter as the print screens call it over Bluetooth, its other calls over TCP to a printer played here. */
@RunWith(RobolectricTestRunner.class)
public class RegoPrinterTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final regoPrinter printer = new regoPrinter(app);

	@Test
	public void printsTextAndPicturePagesOnBondedBluetoothPrinter() throws Exception {
		PipedInputStream sent = TestScreens.bondedPrinter();

		ArrayList devices = printer.CON_GetWirelessDevices(0);
		assertEquals("[RG-MTP80B,00:11:22:33:44:55;]", devices.toString());
		assertEquals(0, printer.CON_ConnectDevices("RG-MTP80B", "00:11:22:33:44:66", 200));
		int id = printer.CON_ConnectDevices("RG-MTP80B", ((String) devices.get(0)).split(",")[1].substring(0, 17), 200);
		assertTrue(id != 0);

		printer.CON_PageStart(id, false, 0, 0);
		printer.ASCII_SetBold(id, true);
		printer.ASCII_CtrlPrintPosition(id, 0, 500);
		printer.ASCII_CtrlOppositeColor(id, false);
		printer.ASCII_CtrlSetLineSpace(id, 40);
		printer.ASCII_CtrlAlignType(id, 1);
		printer.ASCII_PrintString(id, 0, 0, 0, 0, 0, "<2017>", "gb2312");
		printer.ASCII_CtrlFeedLines(id, 1);
		printer.ASCII_PrintString(id, 0, 0, 0, 0, 0, "运单号", "gb2312");
		assertEquals(1, printer.CON_PageEnd(id, 0));
		assertEquals(h("1B40 1B4701 1D4C0000 1D57F401 1D4200 1B3328 1B6101 3C323031373E 1B6401 D4CBB5A5BAC5"), hex(read(sent)));

		Bitmap picture = Bitmap.createBitmap(384, 48, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.WHITE);
		for (int x = 0; x < 8; x++)
			for (int y = 0; y < 24; y++)
				picture.setPixel(x, y, Color.BLACK);
		printer.CON_PageStart(id, true, 384, 48);
		printer.DRAW_SetPhotoThreshold(id, 128);
		assertEquals(1, printer.DRAW_PrintPicture(id, picture, 0, 0, 384, 48));
		assertEquals(1, printer.CON_PageEnd(id, 0));
		// ESC * bands of 24 dots: the 8 black columns, then a blank band fed over.
		assertEquals(h("1B40 1B3300 1B2A210800" + repeat("FFFFFF", 8) + "0A 1B4A18 1B32 0C"), hex(read(sent)));
		assertEquals(1, printer.CON_CloseDevices(id));
	}

	@Test
	public void printsBarcodes() throws Exception {
		FakePrinter lan = new FakePrinter(null);
		int id = printer.CON_ConnectDevices("general", lan.address(), 0);
		printer.CON_PageStart(id, false, 0, 0);
		assertEquals(1, printer.ASCII_Print1DBarcode(id, 73, 2, 80, 2, "12345"));
		assertEquals(1, printer.ASCII_Print2DBarcode(id, 2, "AB中", 1, 2, 3));
		assertEquals(1, printer.ASCII_Print2DBarcode(id, 0, "p", 1, 2, 3));
		assertEquals(1, printer.ASCII_Print2DBarcode(id, 99, "q", 1, 2, 3));
		printer.CON_PageEnd(id, 0);
		printer.CON_PageStart(id, true, 384, 96);
		assertEquals(1, printer.DRAW_Print1D2DBarcode(id, 2, 0, 0, 48, 48, "qr"));
		assertEquals(1, printer.DRAW_Print1D2DBarcode(id, 1, 48, 0, 48, 48, "dm"));
		assertEquals(1, printer.DRAW_Print1D2DBarcode(id, 73, 96, 0, 200, 48, "128", 90));
		printer.CON_CloseDevices(id);
		assertEquals(h("1B40 1D4802 1D6850 1D7702 1D6B4907 7B423132333435 1D5A02 1B5A0102030400 4142D6D0"
				+ "1D5A00 1B5A0102030100 70 1D5A02 1B5A0102030100 71"), hex(lan.received()));
	}

	@Test
	public void drawsShapesTablesAndRotatesThePage() throws Exception {
		FakePrinter lan = new FakePrinter(null);
		int id = printer.CON_ConnectDevices("general", lan.address(), 0);
		printer.CON_PageStart(id, true, 384, 48);
		printer.DRAW_SetFillMode(true);
		printer.DRAW_SetLineWidth(2);
		assertEquals(1, printer.DRAW_PrintRectangle(id, 0, 0, 384, 48));
		printer.DRAW_SetLineStyle(Paint.Style.STROKE);
		printer.DRAW_SetFont(true, 0f, false, null, 0);
		assertEquals(1, printer.DRAW_PrintText(id, 4, 4, "温度", 24));
		assertEquals(5, printer.DRAW_PrintLine(id, 0, 0, 383, 47) + printer.DRAW_PrintCircle(id, 24, 24, 20)
				+ printer.DRAW_PrintOval(id, 0, 0, 40, 20) + printer.DRAW_CreateRotalBlock(id, 0, 0, 48, 48, 90)
				+ printer.DRAW_SetPostion(id, 8, 8));
		assertEquals(1, printer.DRAW_Table(id, 0, 0, 384, 48, 2, 2, null, null, 1));
		boolean[] cells = {true, true};
		for (int row = 0; row < 3; row++)
			assertEquals(row < 2 ? 1 : 0, printer.DRAW_TableRow(id, cells, new String[] {"a", "b"}, new int[] {16, 16},
					new int[] {0, 1}, new int[] {0, 2}));
		assertEquals(1, printer.DRAW_SetRotate(id, 90));
		printer.CON_PageEnd(id, 0);
		printer.CON_CloseDevices(id);
		// The filled 384x48 page turned a quarter: sixteen bands of 48 full columns.
		assertEquals(h("1B40 1B3300" + repeat("1B2A213000" + repeat("FF", 144) + "0A", 16) + "1B32 0C"), hex(lan.received()));
	}

	@Test
	@GraphicsMode(Mode.NATIVE)
	public void drawsShapesAtThePageScale() {
		PrintBitmap.getInstance(96, 48, 1f, 1f);
		// The same size for a printer that stretches pages twice: the canvas takes half the page's units.
		PrintBitmap page = PrintBitmap.getInstance(96, 48, 2f, 2f);
		ShapePainter.setFilled(true);
		ShapePainter.drawRect(page, 0, 0, 40, 40);
		ShapePainter.drawCircle(page, 120, 40, 20);
		assertEquals(Color.BLACK, page.bitmap.getPixel(18, 18));
		assertEquals(Color.WHITE, page.bitmap.getPixel(30, 10));
		assertEquals(Color.BLACK, page.bitmap.getPixel(68, 20));
		assertEquals(Color.WHITE, page.bitmap.getPixel(75, 20));
	}

	@Test
	@GraphicsMode(Mode.NATIVE)
	public void drawsBoldText() {
		PrintBitmap page = PrintBitmap.getInstance(120, 48, 1f, 1f);
		TextRenderer.setTextStyle(false, 0f, false, null, 0);
		TextRenderer.drawStaticText(page, 0, 0, "HHHH", 24);
		int plain = ink(page.bitmap, 0, 120);
		page = PrintBitmap.getInstance(120, 48, 1f, 1f);
		TextRenderer.setTextStyle(true, 0f, false, null, 0);
		TextRenderer.drawStaticText(page, 0, 0, "HHHH", 24);
		assertTrue(ink(page.bitmap, 0, 120) > plain);
	}

	@Test
	@GraphicsMode(Mode.NATIVE)
	public void wrapsLongLinesInsideTheirBox() {
		PrintBitmap page = PrintBitmap.getInstance(240, 120, 1f, 1f);
		// Almost twice as wide as the box: it takes three lines.
		TextRenderer.drawMultilineText(page, 0, 0, 140, 120, "HHHHHHHHHHHHHHHH", 24, AlignType.AT_LEFT, VerticalAlign.VT_TOP);
		assertEquals(0, ink(page.bitmap, 140, 240));
	}

	@Test
	@GraphicsMode(Mode.NATIVE)
	public void alignsTheLastLineOfMultilineText() {
		PrintBitmap page = PrintBitmap.getInstance(240, 120, 1f, 1f);
		// The first two lines go left, the last one, "HH", to the right edge.
		TextRenderer.drawMultilineText(page, 0, 0, 140, 120, "HHHHHHHHHHHHHHHH", 24, AlignType.AT_RIGHT, VerticalAlign.VT_TOP);
		assertTrue(ink(page.bitmap, 125, 140) > 0);
	}

	@Test
	@GraphicsMode(Mode.NATIVE)
	public void encodesPicturesWhoseWidthIsNotWholeBytes() {
		// Stretched to 30 dots: each row is 4 bytes, the last one with 2 bits to spare.
		PrintBitmap page = PrintBitmap.getInstance(24, 24, 1.25f, 1f);
		page.canvas.drawColor(Color.BLACK);
		String rows = repeat("00000003", 24) + "0D0A";
		assertEquals(hex("BITMAP 0,0,4,24,1,".getBytes()) + rows, hex(page.thresholdAndEncode(4)));
		assertEquals(hex("GW0,0,4,24,".getBytes()) + rows, hex(page.thresholdAndEncode(3)));
		assertEquals("EG 4 24 0 0 " + repeat("FFFFFFFC", 24) + " \r\n", new String(page.thresholdAndEncode(9)));
	}

	@Test
	@GraphicsMode(Mode.NATIVE)
	public void encodesRasterPagesBandByBand() {
		PrintBitmap page = PrintBitmap.getInstance(24, 48, 1f, 1f);
		Paint black = new Paint();
		page.canvas.drawRect(0, 24, 24, 48, black);
		// Set-up, a blank band, the position of the next band, the black band, form feed and the end.
		assertEquals(h("1B40 1B2847010001 1B285501000A 1B7200 1B1930 1B284302006610 1B2863040000006610 0D 1B7200 1B285602000200"
				+ "1B24D0020000 1B2E000A0A181800" + repeat("000000", 24) + "1B285602000300 1B24D002"
				+ "1B2E000A0A181800" + repeat("FFFFFF", 24) + "0C 1B40 1B1D1E060100 1B1D1F"), hex(page.thresholdAndEncode(5)));
	}

	@Test
	@GraphicsMode(Mode.NATIVE)
	public void endsAPageWithoutStripsAndDrawsTheNext() throws Exception {
		FakePrinter lan = new FakePrinter(null);
		TcpTransport port = new TcpTransport();
		assertEquals(1, port.openPort(lan.address()));
		assertNull(PrintBitmap.getInstance(48, 24, 1f, 1f).renderStrips(port, 0));
		port.closePort();
		assertEquals("0C", hex(lan.received()));
		assertEquals(h("1B3300 1B4A18 1B32"), hex(PrintBitmap.getInstance(48, 24, 1f, 1f).thresholdAndEncode(1)));
	}

	@Test
	@GraphicsMode(Mode.NATIVE)
	public void printsEachBarcodeOfACpclLabelOnce() throws Exception {
		FakePrinter lan = new FakePrinter(null);
		int id = printer.CON_ConnectDevices("general", lan.address(), 0);
		assertEquals(1, printer.Driect_CPCLData(id, "! 0 200 200 1152 1\r\nPAGE-WIDTH 576\r\nB 128 1 1 48 0 0 123\r\n"
				+ "B QR 0 48 M 2 U 6\r\nMA,qr\r\nENDQR\r\nFORM\r\nPRINT\r\n"));
		printer.CON_CloseDevices(id);
		// The code 128 fills the first two bands of 24 dots, the QR code the next two; the rest stays blank.
		assertTrue(hex(lan.received()).endsWith(h("0A" + repeat("1B4A18", 44) + "1B32 0C")));
	}

	@Test
	public void refusesBarcodeDataItsSymbologyCannotHold() throws Exception {
		FakePrinter lan = new FakePrinter(null);
		int id = printer.CON_ConnectDevices("general", lan.address(), 0);
		printer.CON_PageStart(id, true, 384, 48);
		assertEquals(0, printer.DRAW_Print1D2DBarcode(id, 67, 0, 0, 200, 48, "12345"));
		printer.CON_CloseDevices(id);
	}

	@Test
	public void sendsCpclEplAndTsplLabelCommands() throws Exception {
		FakePrinter lan = new FakePrinter(null);
		int id = printer.CON_ConnectDevices("general", lan.address(), 0);
		assertEquals(1, printer.CPCL_PageStart(id, 576, 400, 0, 1));
		printer.CPCL_AlignType(id, 1);
		printer.CPCL_SetBold(id, true);
		printer.CPCL_PrintString(id, 10, 20, 1, 1, 90, 4, "Hi", "gb2312");
		printer.CPCL_Print1DBarcode(id, 73, 10, 20, 1, 1, 50, 0, "123", "gb2312");
		printer.CPCL_Print2DBarcode(id, 2, 10, 20, 2, 0, 6, "qr", "gb2312");
		printer.CPCL_PrintRectangle(id, 0, 0, 100, 50, 2);
		printer.EPL_SetPrintDirection(id, 1);
		printer.EPL_PrintLine(id, 1, 2, 3, 4);
		printer.TSPL_PrintString(id, 10, 20, 1, 1, 0, false, 9, "Hi", "gb2312");
		printer.TSPL_Print1DBarcode(id, 73, 10, 20, 2, 1, 50, 0, 1, "123", "gb2312");
		printer.TSPL_Print2DBarcode(id, 2, 10, 20, 4, "qr", "gb2312");
		printer.CON_PageEnd(id, 0);
		printer.CON_CloseDevices(id);
		assertEquals("\u001BLCENTER\r\nSETBOLD 1\r\nTEXT90 4 17 10 20 Hi\r\nBARCODE 128 1 1 50 10 20 123\r\n"
				+ "BARCODE QR 10 20 M 2 U 6\r\nMA,qr\r\nENDQR\r\nBOX 0 0 100 50 2\r\n\u001BT\u0001BAR 1,2,3,4\r\n"
				+ "TEXT 10,20,\"TST24.BF2\",0,1,1,\"Hi\"\r\nBARCODE 10,20,\"128\",50,1,0,1,2,\"123\"\r\n"
				+ "QRCODE 10,20,L,4,A,0,\"qr\"\r\n\f", new String(lan.received(), "ISO-8859-1"));
	}

	@Test
	public void queriesStatusAndSendsSettings() throws Exception {
		FakePrinter lan = new FakePrinter(all -> endsWith(all, "100401") ? "r".getBytes()
				: endsWith(all, "1F4901020304") ? HexUtil.fromHex("37220102030400") : null);
		assertEquals("[RG-MTP80B, general]", printer.CON_GetSupportPrinters().toString());
		int id = printer.CON_ConnectDevices("general", lan.address(), 0);
		assertEquals(3, printer.CON_SetBuzzer(id, true));
		assertEquals(3, printer.CON_QueryStatus(id));
		assertEquals(2, printer.CON_QueryPrintStatus(id, 1, 2, 3, 4));
		printer.CON_PageStart(id, false, 0, 0);
		printer.CON_SetPrintDirection(id, 1);
		printer.CON_SetSpeed(id, 2);
		printer.CON_SetDensity(id, 500);
		printer.CON_PageEnd(id, 7); // an unknown mode sends the page as it is
		printer.CON_CloseDevices(id);
		assertEquals(h("1B2901 100401 1F4901020304 1B40 1B5401 1D284B02003202 1D284B020031F4"), hex(lan.received()));
	}

	@Test
	public void sendsChunkedAndFramedPages() throws Exception {
		String text = repeat("A", 400);
		byte[] count = new byte[66], accepted = new byte[66];
		count[0] = 0x0F;
		count[1] = 1;
		accepted[2] = 1;
		accepted[3] = 0x2C;
		accepted[4] = 1;
		FakePrinter chunked = new FakePrinter(all -> endsWith(all, "1F001400") ? count : endsWith(all, "1F001402") ? accepted : null);
		int id = printer.CON_ConnectDevices("general", chunked.address(), 0);
		printer.CON_PageStart(id, false, 0, 0);
		printer.ASCII_PrintString(id, 0, 0, 0, 0, 0, text, "gb2312");
		printer.CON_PageEnd(id, 1);
		printer.CON_CloseDevices(id);
		String page = "1B40" + repeat("41", 400);
		// Asks for the counter, then sends 300 bytes and the rest, each asking for its result.
		assertEquals(h("1F001400 1F0011 2C01 0100" + page.substring(0, 600) + "1F001402 1F0011 6600 0200"
				+ page.substring(600) + "1F001402"), hex(chunked.received()));

		FakePrinter framed = new FakePrinter(all -> all.length == 27 ? HexUtil.fromHex("5AA525255750531A010100000000000000")
				: all.length == 27 + 16 + 402 ? HexUtil.fromHex("5AA525255750531A010100000000000003") : null);
		id = printer.CON_ConnectDevices("general", framed.address(), 0);
		printer.CON_PageStart(id, false, 0, 0);
		printer.ASCII_PrintString(id, 0, 0, 0, 0, 0, text, "gb2312");
		assertEquals(1, printer.CON_PageEnd(id, 2));
		printer.CON_CloseDevices(id);
		String got = hex(framed.received());
		// A time frame (command 1, 11 bytes: length 402, then the date), then the data behind a command 0x20 header.
		assertEquals(h("5AA525255750531A 01 0B0000 00 00"), got.substring(0, 28));
		assertEquals("92010000", got.substring(32, 40));
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), Integer.parseInt(got.substring(44, 46), 16));
		assertEquals(h("5AA525255750531A 20 920100 01 01"), got.substring(54, 82));
		assertEquals(page, got.substring(86));
	}

	@Test
	public void reportsAnUploadedPageAsSentAndARejectedOneAsFailed() throws Exception {
		byte[] count = new byte[66], accepted = new byte[66], rejected = new byte[66];
		count[0] = 0x0F;
		count[1] = 1;
		accepted[2] = 1;
		accepted[3] = 0x2C;
		accepted[4] = 1;
		// The printer takes page "A" and turns down page "B" (0x42).
		FakePrinter chunked = new FakePrinter(all -> endsWith(all, "1F001400") ? count
				: endsWith(all, "421F001402") ? rejected : endsWith(all, "1F001402") ? accepted : null);
		int id = printer.CON_ConnectDevices("general", chunked.address(), 0);
		printer.CON_PageStart(id, false, 0, 0);
		printer.ASCII_PrintString(id, 0, 0, 0, 0, 0, "A", "gb2312");
		assertEquals(1, printer.CON_PageEnd(id, 1));
		printer.CON_PageStart(id, false, 0, 0);
		printer.ASCII_PrintString(id, 0, 0, 0, 0, 0, "B", "gb2312");
		assertEquals(0, printer.CON_PageEnd(id, 1));
		printer.CON_CloseDevices(id);
	}

	@Test
	public void waitsForTheRestOfAFramedReply() throws Exception {
		TestScreens.bondedPrinter();
		int id = printer.CON_ConnectDevices("RG-MTP80B", "00:11:22:33:44:55", 200);
		String ready = "5AA525255750531A010100000000000000", done = "5AA525255750531A010100000000000003";
		PipedOutputStream reply = printerReplies();
		reply.write(HexUtil.fromHex(ready.substring(0, 18)));
		feedLater(reply, ready.substring(18) + done);
		printer.CON_PageStart(id, false, 0, 0);
		printer.ASCII_PrintString(id, 0, 0, 0, 0, 0, "A", "gb2312");
		assertEquals(1, printer.CON_PageEnd(id, 2));
	}

	@Test
	public void readsAReplyThatComesInTwoParts() throws Exception {
		TestScreens.bondedPrinter();
		int id = printer.CON_ConnectDevices("RG-MTP80B", "00:11:22:33:44:55", 200);
		PipedOutputStream reply = printerReplies();
		reply.write(HexUtil.fromHex("31323334"));
		feedLater(reply, "35363738");
		byte[] respond = new byte[8];
		assertEquals(8, printer.CON_QueryStatusTest(id, HexUtil.fromHex("100401"), respond, 30));
		assertEquals("3132333435363738", hex(respond));
	}

	@Test
	public void connectsToABondedDeviceWhoseNameIsUnknown() throws Exception {
		TestScreens.bondedPrinter();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
		bonded.add(ShadowBluetoothDevice.newInstance("00:11:22:33:44:77"));
		shadowOf(adapter).setBondedDevices(bonded);
		assertTrue(printer.CON_ConnectDevices("general", "00:11:22:33:44:77", 0) != 0);
	}

	@Test
	public void refusesAnAddressWithoutAPortAndKeepsRunning() throws Exception {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		ArrayList<Throwable> uncaught = new ArrayList<>();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
		try {
			assertEquals(0, printer.CON_ConnectDevices("general", "127.0.0.1:", 0));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertEquals("[]", uncaught.toString());
	}

	@Test
	public void answersQueriesNotYetAskedOrPagesNotYetSent() throws Exception {
		FakePrinter lan = new FakePrinter(null);
		int id = printer.CON_ConnectDevices("general", lan.address(), 0);
		assertEquals(1, printer.CON_QueryPrintStatus(id, 1000, true));
		assertEquals(0, printer.CON_PageSend(id));
		printer.CON_CloseDevices(id);
	}

	@Test
	public void writesTheSliceAtItsOffset() throws Exception {
		FakePrinter lan = new FakePrinter(null);
		PrinterConnection connection = new PrinterConnection("general");
		assertEquals(1, connection.open(lan.address()));
		assertEquals(2, connection.write(HexUtil.fromHex("01020304"), 1, 2));
		connection.close();
		assertEquals("0203", hex(lan.received()));
	}

	@Test
	public void refusesUnknownHandlesAndPortsTheModelLacks() {
		assertEquals(0, printer.CON_ConnectDevices("RG-MTP80B", "127.0.0.1:9100", 0));
		assertEquals(0, printer.CON_PageStart(12345, false, 0, 0));
		assertEquals(0, printer.ASCII_PrintString(12345, 0, 0, 0, 0, 0, "x", "gb2312"));
		assertEquals(0, printer.DRAW_PrintLine(12345, 0, 0, 1, 1));
		assertEquals(4, printer.CON_QueryStatus(12345));
		assertEquals(0, printer.CON_CloseDevices(12345));
		assertNull(printer.CON_GetWirelessDevices(1));
	}

	private static String h(String spaced) {
		return spaced.replace(" ", "");
	}

	private static String hex(byte[] bytes) {
		return HexUtil.toHex(bytes, bytes.length);
	}

	private static String repeat(String s, int n) {
		return new String(new char[n]).replace("\0", s);
	}

	/** The dark pixels of the bitmap in columns from..to-1. */
	private static int ink(Bitmap b, int from, int to) {
		int n = 0;
		for (int x = from; x < to; x++)
			for (int y = 0; y < b.getHeight(); y++)
				if (Color.red(b.getPixel(x, y)) < 128)
					n++;
		return n;
	}

	private static boolean endsWith(byte[] all, String hex) {
		return hex(all).endsWith(hex);
	}

	private static byte[] read(InputStream in) throws IOException {
		byte[] b = new byte[in.available()];
		in.read(b);
		return b;
	}

	/** What the bonded printer of TestScreens.bondedPrinter answers. */
	private static PipedOutputStream printerReplies() throws IOException {
		return shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
				.createRfcommSocketToServiceRecord(UUID.randomUUID())).getInputStreamFeeder();
	}

	/** Has the printer answer hex 1.5 s from now, when a read that began now has given up waiting. */
	private static void feedLater(PipedOutputStream reply, String hex) {
		new Thread(() -> {
			try {
				Thread.sleep(1500);
				reply.write(HexUtil.fromHex(hex));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).start();
	}

	/** Plays a printer on 127.0.0.1: keeps what arrives and answers what reply gives for it. */
	private static final class FakePrinter extends Thread {
		private final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		private final ByteArrayOutputStream got = new ByteArrayOutputStream();
		private final Function<byte[], byte[]> reply;

		FakePrinter(Function<byte[], byte[]> reply) throws IOException {
			this.reply = reply;
			start();
		}

		String address() {
			return "127.0.0.1:" + server.getLocalPort();
		}

		@Override
		public void run() {
			try (Socket s = server.accept()) {
				byte[] b = new byte[8192];
				for (int n; (n = s.getInputStream().read(b)) > 0; ) {
					got.write(b, 0, n);
					byte[] answer = reply == null ? null : reply.apply(got.toByteArray());
					if (answer != null)
						s.getOutputStream().write(answer);
				}
			} catch (IOException e) {
				// the connection ended
			}
		}

		byte[] received() throws Exception {
			join(10000);
			server.close();
			return got.toByteArray();
		}
	}
}
