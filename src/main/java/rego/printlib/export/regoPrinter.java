package rego.printlib.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import rego.printlib.barcode.BarcodeLayout;
import rego.printlib.barcode.PrintBitmap;
import rego.printlib.barcode.ShapePainter;
import rego.printlib.barcode.TextRenderer;
import rego.printlib.printdeviceorganizer.cipher.DeviceManager;
import rego.printlib.printdeviceorganizer.cipher.PrinterConnection;
import rego.printlib.printdeviceorganizer.interacion.BluetoothTransport;

/**
 * 此处对所有指令或功能进行统一处理
 *
 */
public class regoPrinter
{
 private DeviceManager mPrinterAdapter;
 /**
 * 指令参数列表
 */
 ArrayList param = new ArrayList();
 /**
  * This is a shared scratch array for command parameters. Most methods overwrite it before
  * sending, but ASCII2_CtrlLabelPage sends its current contents as they are.
  */
 Integer m_dataPara[];
 
 /**
  * 支持的页模式的列表
  */
 private static final String[] mSupportPageMode = { "NONE", "RG-DT1", "RG-DT2" };
 private String printname;
    /**
     * 用于印表机连线验证是否通过
     */
    public static boolean verify = false;

    /**
 * 印表机连线后可用於印表机相关功能的API
 * @param context 开发端程式之接口
 */
 public regoPrinter(Context context)
 {
  mPrinterAdapter=new DeviceManager();
  // The context is static, so every instance shares the context of the most recently constructed
  // one.
  DeviceManager.context = context;
 }

 /****************************************************************************************************************************************
 * Public Function
 ****************************************************************************************************************************************/
 
 /****************************************************************************************************************************************
 * 连接相关API
 ****************************************************************************************************************************************/
 /**
 * 取得已连线的蓝牙印表机列表
 * @param transport 连结方式
 * @return 对应连结方式的印表机列表, 不支持的连结方式回传null
 */
 public ArrayList CON_GetWirelessDevices(int transport)
 {
	 // Only transport 0 (Bluetooth bonded devices) is supported; any other value returns null.
	 if (0 == transport)
		 return BluetoothTransport.getPairedDevices();
	 else
		 return null;
 }

 /**
 * 取得支持的印表机列表
 * @return 印表机列表
 */
 public ArrayList CON_GetSupportPrinters()
 {
	 return DeviceManager.printList;
 }
 
 /**
  * 取得使用的页模式的所有可用列表
  * @return 所有可用之页模式
  */
 public String[] CON_GetSupportPageMode()
 {
   return mSupportPageMode;
 }
 
 /**
 * 取得目前版本
 * @return 目前版本字串
 */
 public String CON_QueryVersion()
 {
  return preDefiniation.SDK_VERSION;
 }

 /**
 * 啟用印表机连线并设定连线接口
 * @param printName 印表机名称
 * @param connectWith 连结方式
 * @param bDirect 未使用
 * @return 代表此印表机连线的代码
 */
 public int CON_ConnectDevices(String printName, String connectWith, int bDirect)
 {
     int printid = 0;
     // The name is stored before connecting and is kept even if the connection fails.
     printname=printName;
     printid = mPrinterAdapter.openConnection(printName, connectWith);
     //返回一个printid给APP端
     if (printid > 0)
    	 verify = true;
     return printid;
 }
 /**
  * 启用印表机连线并设定连线接口2
  * @param printName 印表机名称
  * @param address 端口地址
  * @param connestType 连结方式
  * @param bDirect 未使用
  * */
 public int CON_ConnectDevices2(String printName, String address, String connestType, int bDirect)
 {
	 // Address and connection type are joined with ";" into the single connection string that
	 // openConnection receives.
	 return mPrinterAdapter.openConnection(printName, (address + ";" + connestType));
 }
        
/**
* 中止印表机连线
* @param printid 代表此印表机连线的代码
* @return 关闭连线的结果
*/
 public int CON_CloseDevices(int printid)
 {
    return mPrinterAdapter.closeConnection(printid);
 }
     
/**
* 发进印表机驱动程式参数来启动传送資料至印表机
* @param printid 印表机代码
* @param bMark 黑标模式
* @param pagewidth 画布宽度(單位為dot)
* @param pageheight 画布高度(單位為dot)
* @return 大于零代表成功, 其他代表失败
*/
 public int CON_PageStart(int printid, boolean bMark, int pagewidth, int pageheight)
 {
  int bResult = 0;
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   // ASCII pages always use 0 and 1 for the two trailing startLabel parameters. The CPCL and LCON
   // variants pass caller values instead.
   bResult = printConn.startLabel(bMark, pagewidth, pageheight, 0, 1);
  }
  return bResult;
 }

/**
 * 发进印表机驱动程序参数来结束传送资料至印表机
 * @param printid 印表机代码
 * @param withfeed 结束方式
 * @return 大于零代表成功, 其他代表失败
 */
 public int CON_PageEnd(int printid, int withfeed)
 {
  int bResult = 0;
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
    TextMode mode = TextMode.fromValue(withfeed);
    bResult = printConn.finishPrint(mode);
  }
  return bResult;
 }

/**
 * 发进印表机驱动程序参数来结束传送资料至印表机并确认印表机列印结果
 * @param printid 印表机代码
 * @return 大于零代表成功, 其他代表失败
 */
 public int CON_PageSend(int printid)
 {
  int bResult = 0;
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
    bResult = printConn.checkJob();
  }
  return bResult;
 }
 /**
 * 取得目前印表机状态
 * @param printid 印表机代码
 * @return 印表機状态, 找不到连线时回传4
 */
 public int CON_QueryStatus(int printid)
 {
	 // 4 is returned when no connection matches the id; otherwise the printer's own status code is
	 // returned.
	 int nStatus = 4;
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   nStatus = printConn.checkStatus();
  }
  return nStatus;
 }

 /**
  * The threshold is applied only when both a canvas and a connection exist for the id.
  */
 public void DRAW_SetPhotoThreshold(int printid, int threshold)
    {
	 PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
	 PrintBitmap printBitmap = mPrinterAdapter.getData(printid);
    	 if (printBitmap != null && printConn != null)
    	 {
    		 printBitmap.setThreshold(threshold);
    		 // Setting firstPage after the new threshold makes the connection treat the next page
    		 // as a first page.
    		 printConn.firstPage = true;
    	 }
 }

/**
 * 取得目前印表机状态
 * @param printid 印表机代码
 * @param retprintid 查询参数
 * @return 状态, 找不到连线时回传4
 */
 public int CON_QueryStatus2(int printid, int retprintid)
 {
  int nStatus = 4;
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   nStatus = printConn.queryStatus(retprintid);
  }
  return nStatus;
 }

 /**
  * 主动启动印表机反应
  * @param printid 印表机代码
  * @param waitDataTime 等待时间
  * @param TCODE 印表机打印密度
  * @param automode 自动打印模式
  * @param autotime 自动打印间隔
  * @return 大于零代表成功, 其他代表失败
  */
  public int CON_QueryPrintStatus(int printid, int waitDataTime,int TCODE,int automode,int autotime)
  { 
   int bResult = 0;
   PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
   if (printConn != null)
   {
    bResult = printConn.authenticate(waitDataTime, TCODE, automode, autotime);
    
   }
   return bResult;
  }
  /**
   * 发送查询命令至印表机回传状态
   * @param printid 印表机代码
   * @param waitandsync 等待时间
   * @param get_r 是否回传R符号
   * @return 大于零代表成功, 其他代表失败
   */
   public int CON_QueryPrintStatus(int printid, int waitandsync, boolean get_r)
   { 
    int bResult = 0;
    PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
    if (printConn != null)
    {
     bResult = printConn.handshake(get_r, waitandsync);
    }
    return bResult;
   }
 
 /**
 * 设定打印方向
 * @param printid 印表机代码
 * @param direction 方向
 * @return 大于零代表成功, 其他代表失败
 */
 public int CON_SetPrintDirection(int printid, int direction)
 {
    int bResult = 0; 
    PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
    m_dataPara = new Integer[] { direction };
    if (printConn != null)
    {
    	bResult = printConn.sendCommand("direction", m_dataPara, null, null);
    }
    return bResult;
 }
 
/**
 * 设定是否发出Buzzer
 * @param printid 印表机代码
 * @param on 是否要Buzzer叫 (true/false)
 * @return 写入的字节数
 */
 public int CON_SetBuzzer(int printid, boolean on)
 {
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  int writeBytes = 0;
  if (printConn != null)
  {
   // This is a fixed three-byte command; its last byte is 1 for on and 0 for off. The return value
   // is the byte count written, not a success flag.
   byte[] cmd = new byte[3];
   cmd[0] = 27;
   cmd[1] = 0x29;
   cmd[2] = (byte) (on ? 0x01 : 0x00);
   writeBytes = printConn.write(cmd, 0, cmd.length);
  }
  return writeBytes;
 }
 /**
 * 底层发送与接收的命令
 * @param printid 印表机代码
 * @param tran 欲传送的指令
 * @param respond 欲接受回传的数据的buff
 * @param timeout 接收的时间限制
 * @return -1代表失败, 其他代表实际读取的数据长度
 */
 public int CON_QueryStatusTest(int printid, byte[] tran, byte[] respond, long timeout)
 {
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  int writeBytes = 0;
  int readBytes = -1;
  if (printConn != null)
  {
   // tran must not be null. A response is read only if all bytes were written; otherwise -1 is
   // returned. respond must be large enough for the reply.
   writeBytes = printConn.write(tran, 0, tran.length);
   if (writeBytes == tran.length)
   {
    readBytes = printConn.readBytes(respond, timeout);
    if (readBytes > 0)
    {
     byte[] toHandle = new byte[readBytes];
     for (int i = 0; i < readBytes; i++)
     {
      toHandle[i] = respond[i];
     }
    }
   }
  }
  return readBytes;
 }
 /****************************************************************************************************************************************
 * 参数设定/初始化
 ****************************************************************************************************************************************/
 /**
 * 打印机默认参数
 * @param printid 印表机代码
 * @return 大于零代表成功, 其他代表失败
 */
 public int ASCII_CtrlReset(int printid)
 {
  int bResult = 0;
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   bResult = printConn.sendCommand("init_printer",null,null,null);
  }
  return bResult;
 }

 /**
 * 黑标定位
 * @param printid 印表机代码
 * @return 大于零代表成功, 其他代表失败
 */
 public int ASCII_CtrlBlackMark(int printid)
 {
  int bResult = 0;
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   bResult = printConn.sendCommand("blackmark", null, null, null);
  }
  return bResult;
 }

 /**
 * 设定左边界与打印宽度
 * @param printid 印表机代码
 * @param leftmargin 页物件水平左边界
 * @param printwidth 页物件打印范围
 * @return 大于零代表成功, 其他代表失败
 */
 public int ASCII_CtrlPrintPosition(int printid, int leftmargin, int printwidth)
 {
	 int bResult = 0;
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   m_dataPara = new Integer[2];
   // Margin and width are sent low byte first. For example, 384 goes out as 128 and 1. The result
   // of the left-margin command is not checked; only the width command decides the return value.
   m_dataPara[0] = leftmargin % 256;
   m_dataPara[1] = leftmargin / 256;
   printConn.sendCommand("leftmargin", m_dataPara, null, null);

   // The same array is reused for the second command, so both values are replaced before it is
   // sent.
   m_dataPara[0] = printwidth % 256;
   m_dataPara[1] = printwidth / 256;
   bResult = printConn.sendCommand("printwidth", m_dataPara, null, null);
  }
  return bResult;
 }

 /**
 * 设定是否将所有打印内容黑白反转
 * @param printid 印表机代码
 * @param opposite 是否开启黑白翻转
 * @return 大于零代表成功, 其他代表失败
 */
 public int ASCII_CtrlOppositeColor(int printid, boolean opposite)
 {
  int bResult = 0;
  m_dataPara = new Integer[1];
  m_dataPara[0] = (opposite)? 1:0;  
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
	  bResult = printConn.sendCommand("opposite", m_dataPara, null, null);
  }
  return bResult;
 }

 /**
 * 设定是否加粗打印
 * @param printid 印表机代码
 * @param bold 是否加粗
 * @return 大于零代表成功, 其他代表失败
 */
 public int ASCII_SetBold(int printid, boolean bold)
 {
  int bResult = 0;
  m_dataPara = new Integer[1];
  m_dataPara[0] = (bold)? 1:0;
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
	  bResult = printConn.sendCommand("dupprint", m_dataPara, null, null);
  }
  return bResult;
 }

     /**
      * 以预设参数开启钱箱
      * @param printid 印表机代码
      * @return 大于零代表成功, 其他代表失败
      */
      public int ASCII_CtrlCashDraw(int printid)
      { 
       PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
       if (printConn != null)
       {
        // These are the fixed default parameters; the overloads below let the caller supply the
        // last two.
        m_dataPara = new Integer[3];
        m_dataPara[0] = 0;
        m_dataPara[1] = 70;
        m_dataPara[2] = 70;
        return printConn.sendCommand("cashdraw", m_dataPara, null, null);
       }
       return 0;
      }
      /**
       * 切纸
       * @param printid 印表机代码
       * @param feedkind 切纸方式
       * @param value 切纸参数
       * @return 大于零代表成功, 其他代表失败
       */
       public int ASCII_CtrlCutPaper(int printid,int feedkind,int value)
       { 
        PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
        m_dataPara = new Integer[2];
        m_dataPara[0] = feedkind;
        m_dataPara[1] = value;
        return (printConn != null) ? printConn.sendCommand("cutpaper", m_dataPara, null, null) : 0;
       } 
        
       /**
        * 打印机换行(new line)
        * @param printid 印表机代码
        * @param linenum 换行次数
        * @return 最后一次换行的结果, 找不到连线时回传0
        */
        public int ASCII_CtrlPrintCRLF(int printid,int linenum)
        {
         PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
         if (printConn != null)
         {
          int bResult = 0;
          // With linenum at 0 or below, nothing is sent and the method returns 0.
          for (int num = 0; num < linenum; num++)
          {
           bResult = printConn.sendCommand("crlf", null, null, null);
          }
          return bResult;
         }
         return 0;
        }
 
 public int ASCII_CtrlFeedLines(int printid, int lineNumber){
	 PrinterConnection printConnection = mPrinterAdapter.findConnection(printid);
	 m_dataPara = new Integer[1];
	 m_dataPara[0] = lineNumber;
	 if (printConnection != null){
		 return printConnection.sendCommand("feedlines",m_dataPara,null,null);
	 }
	 	 
	 return 0;
 }
 
 /**
 * 设定行距
 * @param printid 印表机代码
 * @param pixel_to_seek 行距
 * @return 大于零代表成功, 其他代表失败
 */
 public int ASCII_CtrlSetLineSpace(int printid,int pixel_to_seek)
 {
  int bResult = 0;
  m_dataPara = new Integer[1];
  m_dataPara[0] = pixel_to_seek;
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
	  bResult = printConn.sendCommand("linespace", m_dataPara, null, null);
  }
  return bResult;
 }

 /**
 * 设定字型之宽高倍率
 * @param printid 印表机代码
 * @param fonttype 字体类型
 * @param width 字体宽度
 * @param height 字体高度
 * @return 大于零代表成功, 其他代表失败
 */
 public int ASCII_CtrlSetFont(int printid,int fonttype,int width, int height)
 {
  int bResult = 0;
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);

  m_dataPara = new Integer[2];
  m_dataPara[0] = fonttype;
  // Width goes in the high four bits and height in the low four bits. For example, width 1 and
  // height 1 give 17. A height above 15 carries over into the width bits.
  m_dataPara[1] = (width<<4) + height;
  if (printConn != null)
  {
   bResult = printConn.sendCommand("font", m_dataPara, null, null);
  }
  return bResult;
 }

 /**
 * 设定打印内容之对齐方式
 * @param printid 印表机代码
 * @param aligntype 对齐方式
 * @return 大于零代表成功, 其他代表失败
 */
 public int ASCII_CtrlAlignType(int printid, int aligntype)
 {
  int bResult = 0;
  
  m_dataPara = new Integer[1];
  m_dataPara[0] = aligntype;
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
	  bResult = printConn.sendCommand("align", m_dataPara, null, null);
  }
  return bResult;
 }

       /**
        * 直接发送数据至印表机
        * @param printid 印表机代码
        * @param tran 欲传送的指令
        * @param num 欲传送的数据长度(byte为单位)
        * @return 写入的字节数
        */
        public int ASCII_PrintBuffer(int printid,byte[] tran,int num)
        {
         PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
         int writenumber = 0;
         if (printConn != null)
         {
          // num must not exceed tran.length. The return value is the number of bytes written.
          writenumber = printConn.write(tran,0,num);
         }
         return writenumber;
        }

        /**
        * 打印存储于印表机中的Flash图片
        * @param printid 印表机代码
        * @param index 图片编号
        * @return 大于零代表成功, 其他代表失败
        */
        public int ASCII_PrintFlashPic(int printid,int index)
        {
         int bRespond = 0;
         Integer dataPara[] = new Integer[1];
         dataPara[0] = index;
         PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
         if (printConn != null)
         {
        	bRespond = printConn.sendCommand("printflsbitmap", dataPara, null, null);
         }
         return bRespond;
        }

 /**
 * 打印字串
 * @param printid 印表机代码
 * @param left 列印开始X
 * @param top 列印开始Y
 * @param right 列印结束X
 * @param bottom 列印结束Y
 * @param hide 打印参数
 * @param dataString 欲打印的字串
 * @param CodeName 欲使用的编码
 * @return 大于零代表成功, 其他代表失败
 */
 public int ASCII_PrintString(int printid,  int left,int top,int right,int bottom,int hide,String dataString, String CodeName )
 { 
  m_dataPara= new Integer[]{bottom,left,top,right,hide,bottom,top,left,hide};    
  
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   return printConn.sendCommand("text", m_dataPara, dataString, CodeName);
  }
  return 0;
 }
 /**
  * 以指定编码方式印出字串
  * @param printid 印表机代码
  * @param dataString 欲打印的字串
  * @param codeName 欲使用的编码
  * @return 大于零代表成功, 其他代表失败
  */
 public int ASCII_PrintString(int printid, String dataString, String codeName)
 {  
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
    return printConn.sendCommand(null, null, dataString , codeName);
  }
  return 0;
 }
 /**
 * 印字串指令
 * @param printid 印表机代码
 * @param startx 起始X位置
 * @param starty 起始Y位置
 * @param widthtype 指定文字宽度
 * @param heightype 指定字型大小
 * @param data 欲打印之字串
 * @param CodeName 欲使用的编码
 * @return 大于零代表成功, 其他代表失败
 */
 public int ASCII_PrintString(int printid, int startx, int starty, int widthtype, int heightype, String data, String CodeName)
 {
  m_dataPara = new Integer[]{startx,starty,widthtype,heightype };
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   return printConn.sendCommand("text", m_dataPara, data , CodeName);
  }
  return 0;
 }

 /**
  * 以参数列表印出字串
  * @param printid 印表机代码
  * @param dataList 参数列表
  * @param codeName 欲使用的编码
  * @return 大于零代表成功, 其他代表失败
  */
 public int ASCII_PrintString(int printid, ArrayList dataList, String codeName)
 {
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   return printConn.sendData("text", dataList, codeName);
  }
  return 0;
 }

 /**
  * 设定定位点后依序印出各栏字串
  * @param printid 印表机代码
  * @param tabs 定位点
  * @param dataList 各栏字串, 第一项不以定位点开始
  * @param codeName 欲使用的编码
  * @return 大于零代表成功, 其他代表失败
  */
 public int ASCII_PrintTabString(int printid, byte[] tabs, ArrayList dataList, String codeName)
 {
  int bResult = 0;
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   // The array has one more slot than the tabs so the list can end with 0. Each byte is masked
   // with 0xff so values 128 to 255 go out as positive numbers instead of negative ones; for
   // example, the byte -56 becomes 200.
   m_dataPara = new Integer[tabs.length + 1];
   for (int n = 0; n < tabs.length; n++)
   {
    m_dataPara[n] = tabs[n] & 0xff;
   }
   // 定位点列表以0结尾
   m_dataPara[tabs.length] = 0;
   bResult = printConn.sendCommand("tabposition", m_dataPara, null, null);
   // The columns are sent only if the tab positions were accepted. The first column goes as plain
   // text with all-zero parameters, and each later column is prefixed by a tab command.
   if (bResult != 0)
   {
    m_dataPara = new Integer[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
    // dataList must have at least one entry, or get(0) throws. The items must be Strings, or the
    // cast fails.
    printConn.sendCommand("text", m_dataPara, (String) dataList.get(0), codeName);
    for (int n = 1; n < dataList.size(); n++)
    {
     // The result of the last column decides the return value. With a single column, the return
     // value is the tabposition result.
     bResult = printConn.sendCommand("tab", null, (String) dataList.get(n), codeName);
    }
   }
  }
  return bResult;
 }

 /**
  * 画线段, 参数列表为5项时各座标乘以8后送出
  * @param printid 印表机代码
  * @param dataList 参数列表
  * @return 大于零代表成功, 其他代表失败
  */
 public int ASCII_PrintLine(int printid, ArrayList dataList)
 {
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   // Only a list of exactly five numeric strings is converted here; the first item is sent
   // unscaled. A list of any other size is passed through unchanged to sendData.
   if (dataList.size() == 5)
   {
    m_dataPara = new Integer[9];
    m_dataPara[0] = Integer.parseInt((String) dataList.get(0));
    // Each coordinate is multiplied by 8 with a shift, then split into a low byte and a high byte.
    // For example, 100 becomes 800, which is sent as 32 and 3. The high byte stays within one byte
    // only while the value is below 8192. Negative inputs give negative remainders.
    m_dataPara[1] = (Integer.parseInt((String) dataList.get(1)) << 3) % 256;
    m_dataPara[2] = (Integer.parseInt((String) dataList.get(1)) << 3) / 256;
    m_dataPara[3] = (Integer.parseInt((String) dataList.get(2)) << 3) % 256;
    m_dataPara[4] = (Integer.parseInt((String) dataList.get(2)) << 3) / 256;
    m_dataPara[5] = (Integer.parseInt((String) dataList.get(3)) << 3) % 256;
    m_dataPara[6] = (Integer.parseInt((String) dataList.get(3)) << 3) / 256;
    m_dataPara[7] = (Integer.parseInt((String) dataList.get(4)) << 3) % 256;
    m_dataPara[8] = (Integer.parseInt((String) dataList.get(4)) << 3) / 256;
    return printConn.sendCommand("draw_line", m_dataPara, null, null);
   }
   return printConn.sendData("draw_line", dataList, null);
  }
  return 0;
 }

 /**
  * 画矩形
  * @param printid 印表机代码
  * @param dataList 参数列表, 会在末尾加上一项null
  * @return 大于零代表成功, 其他代表失败
  */
 public int ASCII_PrintRectangle(int printid, ArrayList dataList)
 {
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   // This appends to the caller's own list, so each repeated call with the same list adds one more
   // null entry.
   dataList.add(null);
   return printConn.sendData("draw_rectang", dataList, null);
  }
  return 0;
 }

        /**
         * 设定浮动位置, 数值乘以8后按低/高位元组送出
         */
        public int ASCII_FloatPosition(int printid,int pagetopledge,int offset_top)
        {
        	this.m_dataPara = new Integer[4];
            PrinterConnection printConn = mPrinterAdapter.findConnection(printid); 
            
            if (printConn != null)
            {
            	
                 // Both values are multiplied by 8 and sent low byte first. For example, a value
                 // of 40 becomes 320, which is sent as 64 and 1.
                 m_dataPara[0] = (pagetopledge << 3) % 256;
                 m_dataPara[1] = (pagetopledge << 3) / 256;
                 m_dataPara[2] = (offset_top << 3) % 256;
                 m_dataPara[3] = (offset_top << 3) / 256;
                 return printConn.sendCommand("floatposition", m_dataPara, null, null);
            }
            return 0;
        }    
 /**
 * 1D条码打印
 * @param printid 印表机代码
 * @param startx 未使用
 * @param starty 条码参数
 * @param startscan 条码参数
 * @param endscan 条码参数
 * @param type 条码类型
 * @param data 欲打印之字串
 * @return 大于零代表成功, 其他代表失败
 */
 public int ASCII_Print1DBarcode(int printid, int startx, int starty, int startscan,int endscan, int type, String data)
 { 
  m_dataPara = new Integer[]{starty,startscan,type,endscan,endscan};
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   return printConn.sendCommand("barcode_1dprint", m_dataPara, data , "gb2312");
  }
  return 0;
 }

 /**
 * 1D条码打印
 * @param printid 印表机代码
 * @param type 条码类型
 * @param width 条码宽度
 * @param height 条码高度
 * @param hriposition 文字位置
 * @param data 欲打印之字串
 * @return 大于零代表成功, 其他代表失败
 */
 public int ASCII_Print1DBarcode(int printid, int type, int width, int height, int hriposition, String data)
 { 
  m_dataPara = new Integer[1];
  if (73 == type)
  {
      // 类型73时资料前加上 {B
      data = "{B" + data;
  }
  // The length counts UTF-16 characters, not encoded bytes, although the data is sent in gb2312.
  m_dataPara = new Integer[]{hriposition,height,width,type,data.length()};
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   return printConn.sendCommand("barcode_1dprint", m_dataPara, data , "gb2312");
  }
  return 0;
 }

 /**
  * 以列表方式印出一维条码
  * @param printid 印表机代码
  * @param dataList 参数列表
  * @param type 编码
  * @return 大于零代表成功, 其他代表失败
  */
 public int ASCII_Print1DBarcode(int printid, ArrayList dataList, String type)
 {
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   return printConn.sendData("barcode_1dprint", dataList, type);
  }
  return 0;
 }
    /**
     * 二维条码打印
     * @param printid 印表机代码
     * @param mode 条码类型
     * @param data 欲打印之字串
     * @param index 条码参数
     * @param wratio 条码参数
     * @param model 条码参数
     * @return 大于零代表成功, 其他代表失败
     */
     public int ASCII_Print2DBarcode(int printid, int mode, String data, int index , int wratio, int model)
     {
    	 String commandName = null;
    	 // Types other than PDF417 and Data Matrix, including unknown values, fall through to QR
    	 // code.
    	 switch (BarcodeType.fromValue(mode))
    	 {
    	 case BT_PDF417:
    		 commandName = "barcode_2dPDF417"; break;
    	 case BT_DATAMATIC:
    		 commandName = "barcode_2dMATRIX"; break;
    	 default :commandName = "barcode_2dQRCODE"; break;
    		}
    	 Integer[] dataPara = new Integer[5];
    	 dataPara[0] = index;
    	 dataPara[1] = wratio;
    	 dataPara[2] = model;
    	 try {
			// The length is the gb2312 byte count split into a low byte and a high byte. Each
			// Chinese character counts as two bytes, so "AB中" gives 4 and 0. If gb2312 is not
			// available, slots 3 and 4 stay null.
			dataPara[3] = data.getBytes("gb2312").length%256;
			dataPara[4] = data.getBytes("gb2312").length/256;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
      PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
      if (printConn != null)
      {
      return printConn.sendCommand(commandName, dataPara, data,"gb2312");
      }
      return 0;
     }
 
 /**
  * 以列表方式印出二维条码
  * @param printid 印表机代码
  * @param ins_cmd 条码类型
  * @param dataList 参数列表
  * @param type 编码
  * @return 大于零代表成功, 其他代表失败
  */
 public int ASCII_Print2DBarcode(int printid, int ins_cmd, ArrayList dataList, String type)
 {
  String insCmdName = null;
  switch (BarcodeType.fromValue(ins_cmd))
  {
  case BT_PDF417:
   insCmdName = "barcode_2dPDF417";
   break;
  case BT_DATAMATIC:
   insCmdName = "barcode_2dMATRIX";
   break;
  default:
   insCmdName = "barcode_2dQRCODE";
   break;
  }
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   return printConn.sendData(insCmdName, dataList, type);
  }
  return 0;
 }
  
 /**
  * 在画布上绘制一维或二维条码
  * @param printid 印表机代码
  * @param type 条码类型
  * @param startx 起始X位置
  * @param starty 起始Y位置
  * @param mWidth 条码宽度
  * @param mRatio 条码高度或比例
  * @param data 欲打印之字串
  * @return 1代表成功, 0代表失败
  */
 public int DRAW_Print1D2DBarcode(int printid, int type, int startx, int starty, int mWidth, int mRatio, String data)
 {
	 PrintBitmap printBitmap = mPrinterAdapter.getData(printid);
     // Returns 1 only when a canvas exists for the id and the barcode draws without error.
     // Direction 0 is used.
     if (printBitmap != null && BarcodeLayout.drawBarcode(printBitmap, BarcodeType.fromValue(type), data, startx, starty, mWidth, mRatio, 0))
         return 1;
     else
         return 0;
 }
 
 public int DRAW_Print1D2DBarcode(int printid, int type, int startx, int starty, int mWidth, int mRatio, String data, int dir)
 {
	 PrintBitmap printBitmap = mPrinterAdapter.getData(printid);
     if (printBitmap != null && BarcodeLayout.drawBarcode(printBitmap, BarcodeType.fromValue(type), data, startx, starty, mWidth, mRatio, dir))
         return 1;
     else
         return 0;
 }
        
 /**
 * 设定打印速度
 * @param printid 印表机代码
 * @param speedlevel 速度等级
 * @return 大于零代表成功, 其他代表失败
 */
 public int CON_SetSpeed(int printid, int speedlevel)
 {
	 PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
	 m_dataPara = new Integer[] { speedlevel };
         if (printConn != null)
         {
        	 return printConn.sendCommand("speed", m_dataPara, null, null);	
         }
         else
        	 return 0;
    }
 
 /**
 * 设定打印浓度
 * @param printid 印表机代码
 * @param value 浓度
 * @return 大于零代表成功, 其他代表失败
 */
 public int CON_SetDensity(int printid, int value)
 {
	 PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
	 m_dataPara = new Integer[] { value };
         if (printConn != null)
         {
        	 return printConn.sendCommand("density", m_dataPara, null, null);	
         }
         else
        	 return 0;
    }
 
/****************************************************************************************************************************************
* 钱箱api
****************************************************************************************************************************************/
 
 /**
 * 开启钱箱
 * @param printid 印表机代码
 * @param pin 未使用
 * @param t1
 * @param t2
 * @return 大于零代表成功, 其他代表失败
 */
 public int ASCII_CtrlCashDraw(int printid,int pin,int t1,int t2)
 {
  // pin is ignored; the first parameter is always 0.
  int bResult = 0;
  m_dataPara = new Integer[3];
  m_dataPara[0] = 0;
  m_dataPara[1] = t1;
  m_dataPara[2] = t2;
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   bResult = printConn.sendCommand("cashdraw", m_dataPara, null, null);
  }
  return bResult;
 }
 /**
 * 开启钱箱
 * @param printid 印表机代码
 * @param t1
 * @param t2
 * @return 大于零代表成功, 其他代表失败
 */
 public int ASCII_CtrlCashDraw(int printid,int t1,int t2)
 {
  int bResult = 0;
  m_dataPara = new Integer[3];
  m_dataPara[0] = 0;
  m_dataPara[1] = t1;
  m_dataPara[2] = t2;

  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   bResult = printConn.sendCommand("cashdraw", m_dataPara, null, null);
  }
  return bResult;
 }

 /****************************************************************************************************************************************
  * C P C L 指令
  ****************************************************************************************************************************************/

 public int CPCL_AlignType(int printid, int aligntype)
 {
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   param.clear();
   String align = "LEFT";
   // 1 means center and 2 means right; every other value means left.
   switch (aligntype)
   {
   case 1:
    align = "CENTER";
    break;
   case 2:
    align = "RIGHT";
    break;
   default:
    align = "LEFT";
    break;
   }
   param.add(align);
   return printConn.sendData("l_align", param, null);
  }
  return 0;
 }

 public int CPCL_FontSpace(int printid, int value)
 {
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   param.clear();
   param.add(Integer.toString(value));
   return printConn.sendData("l_chchar_spac", param, null);
  }
  return 0;
 }

 public int CPCL_InverseText(int printid, boolean inverse)
 {
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   param.clear();
   param.add(inverse ? "1" : "0");
   return printConn.sendData("l_opposite", param, null);
  }
  return 0;
 }

 public int CPCL_PageStart(int printid, int pagewidth, int pageheight, int TCODE, int automode)
 {
  int bResult = 0;
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   // CPCL pages always start with black-mark mode off.
   bResult = printConn.startLabel(false, pagewidth, pageheight, TCODE, automode);
  }
  return bResult;
 }

 public int CPCL_PostFeed(int printid, int value)
 {
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   param.clear();
   param.add(Integer.toString(value));
   return printConn.sendData("l_postfeed", param, null);
  }
  return 0;
 }

 public int CPCL_PreFeed(int printid, int value)
 {
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   param.clear();
   param.add(Integer.toString(value));
   return printConn.sendData("l_prefeed", param, null);
  }
  return 0;
 }

 /**
  * 设定用此印表机指令打印1D条码
  * @param printid 印表机代码
  * @param mode 条码类型
  * @param xuser 打印开始X座标
  * @param yuser 打印开始Y座标
  * @param width 窄条码宽度
  * @param ratio 宽窄条码比例
  * @param hei 打印高度
  * @param vertical 非0时直式打印
  * @param content 打印内容
  * @param code 打印内容编码
  * @return 大于零代表成功, 其他代表失败
  */
 public int CPCL_Print1DBarcode(int printid, int mode, int xuser, int yuser, int width, int ratio, int hei, int vertical, String content, String code)
 {
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  String barcode = null;
  if (printConn != null)
  {
   switch (BarcodeType.fromValue(mode))
   {
   case BT_UPCA:
    barcode = "UPCA";
    break;
   case BT_UPCE:
    barcode = "UPCE";
    break;
   case BT_EAN13:
    barcode = "EAN13";
    break;
   case BT_EAN8:
    barcode = "EAN8";
    break;
   case BT_CODE39:
    barcode = "39";
    break;
   case BT_CODABAR:
    barcode = "CODABAR";
    break;
   case BT_CODE93:
    barcode = "93";
    break;
   default:
    barcode = "128";
    break;
   }
  }
  // This list is cleared and filled even without a connection. barcode is still null then, but
  // nothing is sent and 0 is returned.
  param.clear();
  // An empty string means horizontal; "V" selects vertical printing for any non-zero value.
  param.add(vertical == 0 ? "" : "V");
  param.add(barcode);
  param.add(Integer.toString(width));
  param.add(Integer.toString(ratio));
  param.add(Integer.toString(hei));
  param.add(Integer.toString(xuser));
  param.add(Integer.toString(yuser));
  param.add(content);
  return (printConn != null) ? printConn.sendData("l_barcode_1dprint", param, code) : 0;
 }

 /**
  * 设定用此印表机指令打印2D条码
  * @param printid 印表机代码
  * @param mode 条码类型
  * @param xuser 打印开始X座标
  * @param yuser 打印开始Y座标
  * @param model 条码参数
  * @param level 未使用
  * @param unit 条码单元大小
  * @param content 打印内容
  * @param code 打印内容编码
  * @return 大于零代表成功, 其他代表失败
  */
 public int CPCL_Print2DBarcode(int printid, int mode, int xuser, int yuser, int model, int level, int unit, String content, String code)
 {
  String insCmdName = null;
  switch (BarcodeType.fromValue(mode))
  {
  case BT_PDF417:
   insCmdName = "l_barcode_2dPDF417";
   break;
  case BT_DATAMATIC:
   insCmdName = "l_barcode_2dMATRIX";
   break;
  default:
   insCmdName = "l_barcode_2dQRCODE";
   break;
  }
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   // The list is cleared only when a connection exists. Otherwise the new entries are appended to
   // earlier ones, though nothing is sent.
   param.clear();
  }
  // The first entry is an empty placeholder, kept so the later fields stay in the positions the
  // command expects.
  param.add("");
  param.add(Integer.toString(xuser));
  param.add(Integer.toString(yuser));
  param.add(Integer.toString(model));
  param.add(Integer.toString(unit));
  param.add(content);
  return (printConn != null) ? printConn.sendData(insCmdName, param, code) : 0;
 }

 public int CPCL_PrintLine(int printid, int startx, int starty, int endx, int endy, int width)
 {
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   param.clear();
  }
  param.add(Integer.toString(startx));
  param.add(Integer.toString(starty));
  param.add(Integer.toString(endx));
  param.add(Integer.toString(endy));
  param.add(Integer.toString(width));
  return (printConn != null) ? printConn.sendData("l_draw_line", param, null) : 0;
 }

 public int CPCL_PrintRectangle(int printid, int startx, int starty, int endx, int endy, int width)
 {
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   param.clear();
   param.add(Integer.toString(startx));
   param.add(Integer.toString(starty));
   param.add(Integer.toString(endx));
   param.add(Integer.toString(endy));
   param.add(Integer.toString(width));
   return printConn.sendData("l_draw_rectang", param, null);
  }
  return 0;
 }

 /**
  * 设定用此印表机指令打印文字
  * @param printid 印表机代码
  * @param xuser 打印开始X座标
  * @param yuser 打印开始Y座标
  * @param widthmul 水平倍数
  * @param heightmul 垂直倍数
  * @param rotate 旋转, 0代表不旋转
  * @param font 字体
  * @param content 打印资料
  * @param code 打印资料编码
  * @return 大于零代表成功, 其他代表失败
  */
 public int CPCL_PrintString(int printid, int xuser, int yuser, int widthmul, int heightmul, int rotate, int font, String content, String code)
 {
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   param.clear();
  }
  param.add(rotate == 0 ? "" : Integer.toString(rotate));
  param.add(Integer.toString(font));
  // The multipliers are packed the same way as in ASCII_CtrlSetFont: width times 16 plus height.
  // For example, 2 and 1 give 33.
  param.add(Integer.toString((widthmul << 4) + heightmul));
  param.add(Integer.toString(xuser));
  param.add(Integer.toString(yuser));
  param.add(content);
  return (printConn != null) ? printConn.sendData("l_text", param, code) : 0;
 }

 public int CPCL_SetBold(int printid, boolean bold)
 {
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   param.clear();
   param.add(bold ? "1" : "0");
   return printConn.sendData("l_bold", param, null);
  }
  return 0;
 }

 public int CPCL_UnderLine(int printid, int value)
 {
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   param.clear();
   param.add(Integer.toString(value));
   return printConn.sendData("l_rowspace", param, null);
  }
  return 0;
 }

 /**
  * 解析以CRLF分行的CPCL文字指令, 改以画布绘制方式打印
  * @param printid 印表机代码
  * @param data CPCL指令内容
  * @return 最后一次页操作的结果, 失败时回传当下结果
  */
 public int Driect_CPCLData(int printid, String data)
 {
  // Input lines must be separated by CRLF; a line ending only in LF stays joined to the next one
  // and is matched as a single command. Any exception in the loop, including a bad number or a
  // missing field, ends parsing and returns whatever result the last page operation left, so a
  // page may be half drawn.
  String[] lines = data.split("\r\n");
  int bResult = 0;
  try
  {
   // A printid of 0 is rejected before any drawing, so the method returns 0 without touching the
   // printer.
   if (printid == 0 || lines == null)
   {
    throw new Exception();
   }
   int pageHeight = 0;
   for (int n = 0; n < lines.length; n++)
   {
    lines[n] = lines[n].trim();
    if (lines[n].length() == 0)
    {
     continue;
    }
    if (lines[n].charAt(0) == '!')
    {
     Log.d("REGOLIB", "! node start page");
     String[] parts = lines[n].split(" ");
     if (parts == null)
     {
      throw new Exception();
     }
     // The fifth space-separated field of the "!" header is taken as the page height. It is only
     // stored here and used when a PAGE-WIDTH line arrives, so the header must come before
     // PAGE-WIDTH or the page starts with height 0.
     pageHeight = Integer.parseInt(parts[4].trim());
    }
    else if (lines[n].charAt(0) == ';')
    {
     Log.d("REGOLIB", "no use");
    }
    else if (lines[n].contains("PAGE-WIDTH"))
    {
     Log.d("REGOLIB", "page width setting");
     String[] parts = lines[n].split(" ");
     if (parts == null)
     {
      throw new Exception();
     }
     // The page is opened only here, with black-mark mode on, using the second field as width.
     // Drawing lines that come earlier have no canvas and their DRAW_ calls return 0 without
     // effect.
     bResult = CON_PageStart(printid, true, Integer.parseInt(parts[1].trim()), pageHeight);
     if (bResult == 0)
     {
      throw new Exception();
     }
     // Shapes drawn after the page starts are outlined, not filled, until a caller changes the
     // fill mode.
     DRAW_SetFillMode(false);
    }
    else if (lines[n].contains("FORM"))
    {
     Log.d("REGOLIB", "End page start print");
     bResult = CON_PageEnd(printid, 0);
     // The page is finished and the label command is sent right after it. The label command reuses
     // whatever m_dataPara the last ASCII-style call left behind.
     ASCII2_CtrlLabelPage(printid);
    }
    else
    {
     // A PRINT line ends parsing at once; any lines after it are ignored, and the result of the
     // last page operation is returned.
     if (lines[n].contains("PRINT"))
     {
      Log.d("REGOLIB", "node PRINT");
      return bResult;
     }
     String[] parts = lines[n].split(" ");
     if (parts == null)
     {
      throw new Exception();
     }
     // Tests run in this order: LINE, "B ", BOX, SETBOLD, TEXT. A line containing "LINE" anywhere,
     // even inside a text value, is drawn as a line.
     if (lines[n].contains("LINE"))
     {
      Log.d("REGOLIB", "Draw line");
      int startx = Integer.parseInt(parts[1].trim());
      int starty = Integer.parseInt(parts[2].trim());
      int endx = Integer.parseInt(parts[3].trim());
      int endy = Integer.parseInt(parts[4].trim());
      // Field 5 sets the shared line width, which stays in effect for later lines and boxes.
      DRAW_SetLineWidth(Integer.parseInt(parts[5].trim()));
      DRAW_PrintLine(printid, startx, starty, endx, endy);
     }
     else if (lines[n].charAt(0) == 'B' && lines[n].charAt(1) == ' ')
     {
      Log.d("REGOLIB", "Draw barcode 128");
      if (parts[1].equalsIgnoreCase("128"))
      {
       // For a 128 barcode, field 2 is the width, field 4 the ratio or height, fields 5 and 6 the
       // position, and field 7 the data.
       DRAW_Print1D2DBarcode(printid, BarcodeType.BT_CODE128.getCode(), Integer.parseInt(parts[5].trim()),
         Integer.parseInt(parts[6].trim()), Integer.parseInt(parts[2].trim()),
         Integer.parseInt(parts[4].trim()), parts[7].trim());
       DRAW_Print1D2DBarcode(printid, BarcodeType.BT_CODE128.getCode(), Integer.parseInt(parts[5].trim()),
         Integer.parseInt(parts[6].trim()), Integer.parseInt(parts[2].trim()),
         Integer.parseInt(parts[4].trim()), parts[7].trim());
      }
      else if (parts[1].equalsIgnoreCase("QR"))
      {
       Log.d("REGOLIB", "Draw QR code");
       int type = BarcodeType.BT_QRcode.getCode();
       int startx = Integer.parseInt(parts[2].trim());
       int starty = Integer.parseInt(parts[3].trim());
       // The same field 7 is used for both the QR width and height, so the code is always square.
       int width = Integer.parseInt(parts[7].trim());
       int height = Integer.parseInt(parts[7].trim());
       // 二维码内容位于下一行
       int dataLine = n + 1;
       DRAW_Print1D2DBarcode(printid, type, startx, starty, width, height, lines[dataLine].trim());
       DRAW_Print1D2DBarcode(printid, type, startx, starty, width, height, lines[dataLine].trim());
       // Together with the loop increment this skips three lines: the header, the data line, and
       // the line after it.
       n += 2;
      }
     }
     else if (lines[n].contains("BOX"))
     {
      Log.d("REGOLIB", "Draw rectange");
      // Field 5 sets the shared line width before the box is drawn, the same way as for LINE.
      DRAW_SetLineWidth(Integer.parseInt(parts[5].trim()));
      DRAW_PrintRectangle(printid, Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()),
        Integer.parseInt(parts[3].trim()), Integer.parseInt(parts[4].trim()));
     }
     else if (lines[n].contains("SETBOLD"))
     {
      // Only the first character of field 1 is checked: '1' turns bold on, and anything else turns
      // it off. The size, underline, typeface and style are reset each time.
      if (parts[1].charAt(0) == '1')
      {
       DRAW_SetFont(true, 0.0F, false, null, 0);
      }
      else
      {
       DRAW_SetFont(false, 0.0F, false, null, 0);
      }
     }
     else if (lines[n].contains("TEXT"))
     {
      Log.d("REGOLIB", "Draw text");
      // Fields 3 and 4 are the position. Y is shifted down by 10 and the size is fixed at 20, so
      // only the first word, field 5, is drawn.
      DRAW_PrintText(printid, Integer.parseInt(parts[3].trim()), Integer.parseInt(parts[4].trim()) + 10,
        parts[5].trim(), 20);
     }
    }
   }
  }
  catch (Exception e)
  {
   return bResult;
  }
  return bResult;
 }

 /****************************************************************************************************************************************
  * 画布绘制 api
  ****************************************************************************************************************************************/

 /**
  * 将画布指定区域旋转后绘回原位置
  * @param printid 印表机代码
  * @param left 区域左上X
  * @param top 区域左上Y
  * @param width 区域宽度
  * @param height 区域高度
  * @param degrees 旋转角度
  * @return 1代表成功, 0代表失败
  */
 public int DRAW_CreateRotalBlock(int printid, int left, int top, int width, int height, int degrees)
 {
  PrintBitmap printBitmap = mPrinterAdapter.getData(printid);
  if (printBitmap != null)
  {
   Matrix matrix = new Matrix();
   matrix.postRotate(degrees);
   // The region must lie inside the canvas bitmap, or createBitmap throws. With a rotation that is
   // not a multiple of 90, the rotated copy is larger than width by height, because it covers the
   // rotated bounding box.
   printBitmap.rotatedBitmap = Bitmap.createBitmap(printBitmap.bitmap, left, top, width, height, matrix, true);
   printBitmap.blockBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
   // The blank block is drawn first and the rotated copy is drawn over it at the same top-left
   // corner.
   printBitmap.canvas.drawBitmap(printBitmap.blockBitmap, (float) left, (float) top, null);
   printBitmap.canvas.drawBitmap(printBitmap.rotatedBitmap, (float) left, (float) top, null);
   return 1;
  }
  return 0;
 }

 public int DRAW_PrintCircle(int printid, int centerx, int centery, int radius)
 {
  PrintBitmap printBitmap = mPrinterAdapter.getData(printid);
  if (printBitmap != null)
  {
   ShapePainter.drawCircle(printBitmap, centerx, centery, radius);
   return 1;
  }
  return 0;
 }

 public int DRAW_PrintLine(int printid, int startx, int starty, int endx, int endy)
 {
  PrintBitmap printBitmap = mPrinterAdapter.getData(printid);
  if (printBitmap != null)
  {
   ShapePainter.drawLine(printBitmap, startx, starty, endx, endy);
   return 1;
  }
  return 0;
 }

 public int DRAW_PrintOval(int printid, int left, int top, int right, int bottom)
 {
  PrintBitmap printBitmap = mPrinterAdapter.getData(printid);
  if (printBitmap != null)
  {
   ShapePainter.drawOval(printBitmap, left, top, right, bottom);
   return 1;
  }
  return 0;
 }

 public int DRAW_PrintPDF(int printid, String pdfPath, RectF rect, int pageIndex, int offsetx, int offsety)
 {
  PrintBitmap printBitmap = mPrinterAdapter.getData(printid);
  if (printBitmap != null)
  {
   return printBitmap.loadPage(pdfPath, rect, pageIndex, offsetx, offsety);
  }
  return 0;
 }

 /**
  * 在画布上绘制图片, 宽高皆不为0时先缩放至该大小
  * @return 1代表成功, 0代表失败
  */
 public int DRAW_PrintPicture(int printid, Bitmap bitmap, int left, int top, int width, int height)
 {
  PrintBitmap printBitmap = mPrinterAdapter.getData(printid);
  if (printBitmap != null && bitmap != null)
  {
   // The picture is scaled only when both sizes are non-zero. For example, a 200 by 100 bitmap
   // asked to be 100 by 100 uses factors 0.5 and 1.0.
   if (width != 0 && height != 0)
   {
    Matrix matrix = new Matrix();
    matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
   }
   // Position goes through the canvas transform, which is reset afterward, so position and
   // rotation settings apply to one picture only.
   printBitmap.canvas.drawBitmap(bitmap, printBitmap.scaleToX((float) left), printBitmap.scaleToY((float) top), new Paint());
   printBitmap.setRotation(RotateAngle.RA_0);
   return 1;
  }
  return 0;
 }

 public int DRAW_PrintPicture(int printid, InputStream stream, int left, int top, int width, int height)
 {
  PrintBitmap printBitmap = mPrinterAdapter.getData(printid);
  if (printBitmap != null)
  {
   Bitmap bitmap;
   // A null stream or data that cannot be decoded returns 0 and leaves the canvas unchanged.
   if (stream != null && (bitmap = BitmapFactory.decodeStream(stream)) != null)
   {
    if (width != 0 && height != 0)
    {
     Matrix matrix = new Matrix();
     matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
     Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
     printBitmap.canvas.drawBitmap(scaled, printBitmap.scaleToX((float) left), printBitmap.scaleToY((float) top), new Paint());
    }
    else
    {
     printBitmap.canvas.drawBitmap(bitmap, printBitmap.scaleToX((float) left), printBitmap.scaleToY((float) top), new Paint());
    }
    printBitmap.setRotation(RotateAngle.RA_0);
    return 1;
   }
  }
  return 0;
 }

 public int DRAW_PrintPicture(int printid, String path, int left, int top, int width, int height)
 {
  PrintBitmap printBitmap = mPrinterAdapter.getData(printid);
  if (printBitmap != null)
  {
   Bitmap bitmap;
   // A null path or a file that cannot be decoded returns 0 and leaves the canvas unchanged.
   if (path != null && (bitmap = BitmapFactory.decodeFile(path)) != null)
   {
    if (width != 0 && height != 0)
    {
     Matrix matrix = new Matrix();
     matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
     Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
     printBitmap.canvas.drawBitmap(scaled, printBitmap.scaleToX((float) left), printBitmap.scaleToY((float) top), new Paint());
    }
    else
    {
     printBitmap.canvas.drawBitmap(bitmap, printBitmap.scaleToX((float) left), printBitmap.scaleToY((float) top), new Paint());
    }
    printBitmap.setRotation(RotateAngle.RA_0);
    return 1;
   }
  }
  return 0;
 }

 public int DRAW_PrintRectangle(int printid, int left, int top, int right, int bottom)
 {
  PrintBitmap printBitmap = mPrinterAdapter.getData(printid);
  if (printBitmap != null)
  {
   ShapePainter.drawRect(printBitmap, left, top, right, bottom);
   return 1;
  }
  return 0;
 }

 public int DRAW_PrintText(int printid, int startx, int starty, String text, int size)
 {
  PrintBitmap printBitmap = mPrinterAdapter.getData(printid);
  if (printBitmap != null)
  {
   TextRenderer.drawStaticText(printBitmap, startx, starty, text, size);
   return 1;
  }
  return 0;
 }

 /**
  * Fill mode, font and line settings are global to the painters rather than per printer. They
  * return 1 even when no connection exists.
  */
 public int DRAW_SetFillMode(boolean fill)
 {
  ShapePainter.setFilled(fill);
  return 1;
 }

 public int DRAW_SetFont(boolean bold, float size, boolean underline, Typeface typeface, int style)
 {
  TextRenderer.setTextStyle(bold, size, underline, typeface, style);
  return 1;
 }

 public int DRAW_SetLineStyle(Paint.Style style)
 {
  ShapePainter.setPaintStyle(style);
  return 1;
 }

 public int DRAW_SetLineWidth(int width)
 {
  ShapePainter.setStrokeWidth(width);
  return 1;
 }

 public int DRAW_SetPostion(int printid, int x, int y)
 {
  PrintBitmap printBitmap = mPrinterAdapter.getData(printid);
  if (printBitmap != null)
  {
   printBitmap.setOffset(x, y);
   return 1;
  }
  return 0;
 }

 public int DRAW_SetRotate(int printid, int rotate)
 {
  PrintBitmap printBitmap = mPrinterAdapter.getData(printid);
  if (printBitmap != null)
  {
   printBitmap.setRotation(RotateAngle.fromValue(rotate));
   return 1;
  }
  return 0;
 }

 /**
  * 设定表格, printid 未使用
  * @return 1代表成功, 0代表失败
  */
 public int DRAW_Table(int printid, int left, int top, int width, int height, int rows, int columns, int[] columnWidths, int[] rowHeights, int style)
 {
  // printid is ignored; the table goes through BarcodeLayout without a canvas lookup.
  if (BarcodeLayout.initGrid(left, top, rows, columns, columnWidths, rowHeights, width, height, style))
  {
   return 1;
  }
  return 0;
 }

 public int DRAW_TableRow(int printid, boolean[] bold, String[] texts, int[] widths, int[] aligns, int[] styles)
 {
  PrintBitmap printBitmap = mPrinterAdapter.getData(printid);
  if (printBitmap != null)
  {
   // aligns and styles are converted one-to-one. The arrays must not be null and should match the
   // column count that drawTableRow expects.
   AlignType[] alignTypes = new AlignType[aligns.length];
   for (int n = 0; n < aligns.length; n++)
   {
    alignTypes[n] = AlignType.fromValue(aligns[n]);
   }
   VerticalAlign[] cellStyles = new VerticalAlign[styles.length];
   for (int n = 0; n < styles.length; n++)
   {
    cellStyles[n] = VerticalAlign.fromValue(styles[n]);
   }
   return BarcodeLayout.drawGrid(printBitmap, bold, texts, widths, alignTypes, cellStyles) ? 1 : 0;
  }
  return 0;
 }

    /****************************************************************************************************************************************
	 * E P L 指令
	 ****************************************************************************************************************************************/
   
    
 /**
  * 设定用此印表机指令打印条码
  * @param printid 印表机代码
  * @param mode 条码类型
  * @param xuser 打印开始X座标
  * @param yuser 打印开始Y座标
  * @param hei 条码参数
  * @param width 窄条码宽度
  * @param ratio 条码参数
  * @param direction 放置角度
  * @param readable 条码下方是否印出文字资讯
  * @param content 打印内容文字
  * @param code 打印内容编码
  * @return 大于零代表成功, 其他代表失败
  */
 public int EPL_Print1DBarcode(int printid, int mode, int xuser, int yuser, int hei, int width, int ratio, int direction, boolean readable, String content, String code)
 {
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  String barcode = "";
  if (printConn != null)
  {
   switch (BarcodeType.fromValue(mode))
   {
   case BT_UPCA:
    barcode = "UA0";
    break;
   case BT_UPCE:
    barcode = "UE0";
    break;
   case BT_EAN13:
    barcode = "E30";
    break;
   case BT_EAN8:
    barcode = "E80";
    break;
   case BT_CODE39:
    barcode = "3";
    break;
   case BT_CODABAR:
    barcode = "K";
    break;
   case BT_CODE93:
    barcode = "9";
    break;
   case BT_CODE128:
   default:
    barcode = "1";
    break;
   }
  }
  // The fields are in the order the command expects: position, direction, type, narrow width,
  // height, ratio, and then "B" or "N" for the human-readable line.
  param.clear();
  param.add(Integer.toString(xuser));
  param.add(Integer.toString(yuser));
  param.add(Integer.toString(direction));
  param.add(barcode);
  param.add(Integer.toString(width));
  param.add(Integer.toString(hei));
  param.add(Integer.toString(ratio));
  param.add(readable ? "B" : "N");
  param.add(content);
  return (printConn != null) ? printConn.sendData("barcode_1dprint", param, code) : 0;
 }

 /**
  * 设定用此印表机指令打印二维码
  * @param printid 印表机代码
  * @param mode 二维码类型
  * @param xuser 打印开始X座标
  * @param yuser 打印开始Y座标
  * @param direction 未使用
  * @param modelorhei 未使用
  * @param level 接在类型字母后的参数
  * @param content 打印资料
  * @param code 打印资料编码
  * @return 大于零代表成功, 其他代表失败
  */
 public int EPL_Print2DBarcode(int printid, int mode, int xuser, int yuser, int direction, int modelorhei, int level, String content, String code)
 {
  String insCmdName = null;
  String mtypeorrow = null;
  switch (BarcodeType.fromValue(mode))
  {
  case BT_PDF417:
   insCmdName = "barcode_2dPDF417";
   mtypeorrow = "y";
   break;
  case BT_DATAMATIC:
   mtypeorrow = "h";
   insCmdName = "barcode_2dMATRIX";
   break;
  case BT_QRcode:
  default:
   insCmdName = "barcode_2dQRCODE";
   mtypeorrow = "s";
   break;
  }
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   param.clear();
  }
  param.add(Integer.toString(xuser));//printleft
  param.add(Integer.toString(yuser));//printtop
  // The type letter and level are joined into one field. For example, QR code with level 3 becomes
  // "s3".
  param.add(mtypeorrow + level);
  param.add(content);//data
  return (printConn != null) ? printConn.sendData(insCmdName, param, code) : 0;
 }

 /**
  * 设定用此印表机指令打印文字
  * @param printid 印表机代码
  * @param xuser 打印开始X座标
  * @param yuser 打印开始Y座标
  * @param widthmul 水平倍数
  * @param heightmul 垂直倍数
  * @param font 字体
  * @param switchblackwhite 颜色转变
  * @param normal 设置字体方向
  * @param content 打印资料
  * @param code 打印资料编码
  * @return 大于零代表成功, 其他代表失败
  */
 public int EPL_PrintString(int printid, int xuser, int yuser, int widthmul, int heightmul, int font, boolean switchblackwhite, int normal, String content, String code)
 {
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   param.clear();
  }
  param.add(Integer.toString(xuser));//printleft
  param.add(Integer.toString(yuser));//printtop
  param.add(Integer.toString(font));
  param.add(Integer.toString(normal));
  param.add(Integer.toString(widthmul));//sizeup
  param.add(Integer.toString(heightmul));
  param.add(switchblackwhite ? "R" : "N");// ReverseVideo
  param.add(content);
  return (printConn != null) ? printConn.sendData("text", param, code) : 0;
 }

 /**
  * 设定用此印表机指令的打印方向
  * @param printid 印表机代码
  * @param direction 方向
  * @return 大于零代表成功, 其他代表失败
  */
 public int EPL_SetPrintDirection(int printid, int direction)
 {
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  m_dataPara = new Integer[] { direction };
  if (printConn != null)
  {
   return printConn.sendCommand("direction", m_dataPara, null, null);
  }
  return 0;
 }

 /**
  * 设定用此印表机指令打印线段
  * @param printid 印表机代码
  * @param xuser 打印开始X座标
  * @param yuser 打印开始Y座标
  * @param linewidth 线条宽度
  * @param lineheight 线条高度
  * @return 大于零代表成功, 其他代表失败
  */
 public int EPL_PrintLine(int printid, int xuser, int yuser, int linewidth, int lineheight)
 {
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   param.clear();
  }
  param.add(Integer.toString(xuser));
  param.add(Integer.toString(yuser));
  param.add(Integer.toString(linewidth));
  param.add(Integer.toString(lineheight));
  return (printConn != null) ? printConn.sendData("draw_line", param, null) : 0;
 }

 /****************************************************************************************************************************************
 * T S P L 指令
 ****************************************************************************************************************************************/

 /**
 * 设定用此印表机指令打印1D条码
 * @param printid 印表机代码
 * @param mode 条码类型
 * @param xuser 打印开始X座标
 * @param yuser 打印开始Y座标
 * @param wide 宽条码宽度
 * @param narrow 窄条码宽度
 * @param hei 打印高度
 * @param direction 放置角度
 * @param readable 文字资讯设定
 * @param content 打印内容
 * @param code 打印内容编码
 * @return 大于零代表成功, 其他代表失败
 */
 public int TSPL_Print1DBarcode(int printid, int mode, int xuser, int yuser, int wide, int narrow, int hei, int direction, int readable, String content, String code)
 {
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  String barcode = null;
  if (printConn != null)
  {
   switch (BarcodeType.fromValue(mode))
   {
   case BT_UPCA:
    barcode = "UPCA";
    break;
   case BT_UPCE:
    barcode = "UPCE";
    break;
   case BT_EAN13:
    barcode = "EAN13";
    break;
   case BT_EAN8:
    barcode = "EAN8";
    break;
   case BT_CODE39:
    barcode = "39";
    break;
   case BT_CODEITF:
    barcode = "ITF14";
    break;
   case BT_CODABAR:
    barcode = "CODA";
    break;
   case BT_CODE93:
    barcode = "93";
    break;
   case BT_CODE128:
   default:
    barcode = "128";
    break;
   }
  }
  param.clear();
  param.add(Integer.toString(xuser));
  param.add(Integer.toString(yuser));
  // barcode stays null when there is no connection, but nothing is sent in that case.
  param.add(barcode);
  param.add(Integer.toString(hei));
  // Unlike EPL, the readable setting here is passed as a number, followed by direction, narrow
  // width and wide width.
  param.add(Integer.toString(readable));
  param.add(Integer.toString(direction));
  param.add(Integer.toString(narrow));
  param.add(Integer.toString(wide));
  param.add(content);
  return (printConn != null) ? printConn.sendData("barcode_1dprint", param, code) : 0;
 }

 /**
 * 设定用此印表机指令打印2D条码
 * @param printid 印表机代码
 * @param mode 条码类型
 * @param xuser 打印开始X座标
 * @param yuser 打印开始Y座标
 * @param model cell width or height
 * @param content 打印内容
 * @param code 打印内容编码
 * @return 大于零代表成功, 其他代表失败
 */
 public int TSPL_Print2DBarcode(int printid, int mode, int xuser, int yuser, int model, String content, String code)
 {
  String insCmdName = null;
  switch (BarcodeType.fromValue(mode))
  {
  case BT_PDF417:
   insCmdName = "barcode_2dPDF417";
   break;
  case BT_DATAMATIC:
   insCmdName = "barcode_2dMATRIX";
   break;
  case BT_QRcode:
  default:
   insCmdName = "barcode_2dQRCODE";
   break;
  }
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   param.clear();
  }
  param.add(Integer.toString(xuser));//printleft
  param.add(Integer.toString(yuser));//printtop
  param.add(Integer.toString(model));// cell width or height
  param.add(content);// data
  return (printConn != null) ? printConn.sendData(insCmdName, param, code) : 0;
 }

 /**
 * 设定用此印表机指令打印线段
 * @param printid 代表此印表机连线的代码
 * @param xuser 打印开始X座标
 * @param yuser 打印开始Y座标
 * @param linewidth 线条宽度
 * @param lineheight 线条高度
 * @return 大于零代表成功, 其他代表失败
 */
 public int TSPL_PrintLine(int printid, int xuser, int yuser, int linewidth, int lineheight)
 {
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   param.clear();
  }
  param.add(Integer.toString(xuser));
  param.add(Integer.toString(yuser));
  param.add(Integer.toString(linewidth));
  param.add(Integer.toString(lineheight));
  return (printConn != null) ? printConn.sendData("draw_line", param, null) : 0;
 }

 /**
 * 设定用此印表机指令打印矩形
 * @param printid 代表此印表机连线的代码
 * @param xuser 打印开始X座标
 * @param yuser 打印开始Y座标
 * @param linewidth 线条宽度
 * @param lineheight 线条高度
 * @param width 线条厚度
 * @return 大于零代表成功, 其他代表失败
 */
 public int TSPL_PrintRectangle(int printid, int xuser, int yuser, int linewidth, int lineheight, int width)
 {
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   param.clear();
   param.add(Integer.toString(xuser));
   param.add(Integer.toString(yuser));
   param.add(Integer.toString(linewidth));
   param.add(Integer.toString(lineheight));
   param.add(Integer.toString(width));
   return printConn.sendData("draw_rectang", param, null);
  }
  return 0;
 }

 /**
  * 设定用此印表机指令打印文字
  * @param printid 印表机代码
  * @param xuser 打印开始X座标
  * @param yuser 打印开始Y座标
  * @param widthmul 水平倍数
  * @param heightmul 垂直倍数
  * @param normal 设置字体方向
  * @param switchblackwhite 颜色转变
  * @param font 字体, 大于8时改用字型名称
  * @param content 打印资料
  * @param code 打印资料编码
  * @return 大于零代表成功, 其他代表失败
  */
 public int TSPL_PrintString(int printid, int xuser, int yuser, int widthmul, int heightmul, int normal, boolean switchblackwhite, int font, String content, String code)
 {
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   param.clear();
  }
  param.add(Integer.toString(xuser));
  param.add(Integer.toString(yuser));
  param.add(Integer.toString(normal));
  // Fonts 1 to 8 are sent as numbers. 9 and 10 map to named font files, and any value above 10
  // falls back to "K".
  if (font > 8)
  {
   String strFont = "K";
   switch (font)
   {
   case 9:
    strFont = "TST24.BF2";
    break;
   case 10:
    strFont = "TSS24.BF2";
    break;
   default:
    strFont = "K";
    break;
   }
   param.add(strFont);
  }
  else
  {
   param.add(Integer.toString(font));
  }
  param.add(Integer.toString(widthmul));//sizeup
  param.add(Integer.toString(heightmul));
  param.add(switchblackwhite ? "R" : "N");// ReverseVideo
  param.add(content);
  return (printConn != null) ? printConn.sendData("text", param, code) : 0;
 }

 /****************************************************************************************************************************************
  * ASCII2 开头为ASCII2_
  ****************************************************************************************************************************************/
 
 /**
  * 画线段
  * @param printid 代表此印表机连线的代码
  * @param startx 起始X位置
  * @param starty 起始Y位置
  * @param endx 终点X位置
  * @param endy 终点Y位置
  * @param type 线条型态
  * @return 大于零代表成功, 其他代表失败
  */
 public int ASCII2_PrintLine(int printid, int startx, int starty, int endx, int endy, int type)
 {
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   param.clear();
  }
  param.add(Integer.toString(startx));
  param.add(Integer.toString(starty));
  param.add(Integer.toString(endx));
  param.add(Integer.toString(endy));
  param.add(Integer.toString(type));
  return (printConn != null) ? printConn.sendData("draw_line", param, null) : 0;
 }

 /** 
  * 相对位移
  * @param printid 代表此印表机连线的代码
  * @param Vertical 垂直位移 
  * @param Horizontal 水平位移 
  * @return 大于零代表成功, 其他代表失败
  */
 public int ASCII2_RelativePosition(int printid, int Vertical, int Horizontal)
 {
  m_dataPara= new Integer[4];
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   // Vertical and horizontal offsets are each sent as a low byte and a high byte. For example, 300
   // goes out as 44 and 1.
   m_dataPara[0] = Vertical % 256;
   m_dataPara[1] = Vertical / 256;
   m_dataPara[2] = Horizontal % 256;
   m_dataPara[3] = Horizontal / 256;
   return printConn.sendCommand("relativeposition", m_dataPara, null, null);
  }
  return 0;
 }
 /**
  * 绝对位移
  * @param printid 代表此印表机连线的代码
  * @param Vertical 垂直位移 
  * @param Horizontal 水平位移 
  * @return 大于零代表成功, 其他代表失败
  */
 public int ASCII2_AbsolutePosition(int printid, int Vertical, int Horizontal)
 {
  m_dataPara= new Integer[4];
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   // The bytes are packed the same way as for relative position, just under a different command
   // name.
   m_dataPara[0] = Vertical % 256;
   m_dataPara[1] = Vertical / 256;
   m_dataPara[2] = Horizontal % 256;
   m_dataPara[3] = Horizontal / 256;
   return printConn.sendCommand("absoluteposition", m_dataPara, null, null);
  }
  return 0;
 }
 
 /**
 * 告知打印机指令开始
 * @param printid 代表此印表机连线的代码
 * @param pagewidth 画布宽度
 * @param pageheight 画布高度
 * @param flag 标志
 * @param TCODE 参数
 * @return 大于零代表成功, 其他代表失败
 */
 public int ASCII2_PageStart(int printid, int pagewidth, int pageheight, int flag,int TCODE)
 {
  int bResult = 0;
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   // The label start is added with the caller's flag and TCODE as given.
   bResult = printConn.addLabelStart(pagewidth, pageheight, flag,TCODE);
  }
  return bResult;
 }
 
 /**
  * 启动页物件
  * @param printid 代表此印表机连线的代码
  * @return 大于零代表成功, 其他代表失败
  */
 public int ASCII2_CtrlLabelPage(int printid){
     int bResult = 0;

     PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
     if (printConn != null)
     {
     	// m_dataPara is not set here. The command sends whatever array the most recent call on
     	// this instance left in the field, which may be null.
     	bResult = printConn.sendCommand("label", m_dataPara, null, null);
 	}
     return bResult;
    }

/****************************************************************************************************************************************
 * LASCII 开头为LASCII_
 ****************************************************************************************************************************************/
 public int LASCII_CtrlAlignType(int printid, int aligntype)
 {
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   param.clear();
   String align = "LEFT";
   // This uses the same mapping as CPCL_AlignType: 1 is center, 2 is right, and anything else is
   // left.
   switch (aligntype)
   {
   case 1:
    align = "CENTER";
    break;
   case 2:
    align = "RIGHT";
    break;
   case 0:
   default:
    align = "LEFT";
    break;
   }
   param.add(align);
   return printConn.sendData("l_align", param, null);
  }
  return 0;
 }

 public int LASCII_InverseText(int printid, int booleaninverse)
 {
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   param.clear();
   param.add(Integer.toString(booleaninverse));
   return printConn.sendData("l_opposite", param, null);
  }
  return 0;
 }
 public int LASCII_PostFeed(int printid, int value)
 {
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   param.clear();
   param.add(Integer.toString(value));
   return printConn.sendData("l_postfeed", param, null);
  }
  return 0;
 }
 public int LASCII_PreFeed(int printid, int value)
 {
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   param.clear();
   param.add(Integer.toString(value));
   return printConn.sendData("l_prefeed", param, null);
  }
  return 0;
 }
 public int LASCII_RowSpace(int printid, int value)
 {
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   param.clear();
   param.add(Integer.toString(value));
   return printConn.sendData("l_chchar_spac", param, null);
  }
  return 0;
 }

 public int LASCII_SetBold(int printid, int booleanbold )
 {
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   param.clear();
   param.add(Integer.toString(booleanbold));
   return printConn.sendData("l_bold", param, null);
  }
  return 0;
 }
 public int LASCII_UnderLine(int printid, int booleanunder)
 {
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   param.clear();
   param.add(Integer.toString(booleanunder));
   return printConn.sendData("l_rowspace", param, null);
  }
  return 0;
 } 
 
 /**
 * 告知打印机指令开始
 * @param printid 代表此印表机连线的代码
 * @param leftjustify 未使用
 * @param pagewidth 画布宽度
 * @param pageheight 画布高度
 * @param TCODE 参数
 * @param automode 参数
 * @return 大于零代表成功, 其他代表失败
 */
 public int LCON_PageStart(int printid, boolean leftjustify, int pagewidth,int pageheight,int TCODE,int automode)
 {
  int bResult = 0;
  PrinterConnection printConn = mPrinterAdapter.findConnection(printid);
  if (printConn != null)
  {
   // leftjustify is ignored; black-mark mode is always off here.
   bResult = printConn.startLabel(false,pagewidth,pageheight,TCODE,automode);
  }
  return bResult;
 }

 /****************************************************************************************************************************************
  * End of Function API List
  ****************************************************************************************************************************************/
}
