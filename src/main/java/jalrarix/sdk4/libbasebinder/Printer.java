package jalrarix.sdk4.libbasebinder;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.RemoteException;
import android.text.TextPaint;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import mx.com.zalratec.PrinterCallback;
import mx.com.zalratec.ReaderService;

/**
 * Printer sdk, supports text printing, QR code printing, barcode printing, PDF417 printing and image printing
 */

public class Printer extends BaseBinder
{
	/**
	 * mFont is the code sent to the service, and the switch in printString matches on these
	 * numbers, so renumbering a constant breaks that mapping.
	 */
	public enum Font {
		/**
		 * DEFAULT font
		 */
		DEFAULT(0),

		/**
		 * MONOSPACE font
		 */
		MONOSPACE(1),

		/**
		 * SERIF font
		 */
		SERIF(2),

		/**
		 * SAN font
		 */
		SANS_SERIF(3),

		/**
		 * DEFAULT_BOLD font
		 */
		DEFAULT_BOLD(4),

		/**
		 * SONG font
		 */
		SONG(5);

		private final int mFont;

		Font(int font) {
			mFont = font;
		}
	}
	
	/**
	 * Alignment
	 */
	public enum Align{ 
		
		/**
		 * Align - Left
		 */
		LEFT(0),
		
		/**
		 * Align - medium
		 */
		CENTER(1),		
		
		/**
		 * Align - Right
		 */
		RIGHT(2);

		private int mAlign;

		Align(int align) {
			mAlign = align;
		}
	}
	
	public enum BarcodeType{
		
		/** 
		 * Aztec 2D barcode format.  
		 */
		AZTEC(0),

		/** 
		 * CODABAR 1D format. 
		 */
		CODABAR(1),

		/** 
		 * Code 39 1D format. 
		 */
		CODE_39(2),

		/** 
		 * Code 93 1D format. 
		 */
		CODE_93(3),

		/** 
		 * Code 128 1D format. 
		 */
		CODE_128(4),  

		/** 
		 * Data Matrix 2D barcode format. 
		 */
		DATA_MATRIX(5),

		/** 
		 * EAN-8 1D format. 
		 */
		EAN_8(6),

		/** 
		 * EAN-13 1D format. 
		 */
		EAN_13(7),

		/** 
		 * ITF (Interleaved Two of Five) 1D format. 
		 */
		ITF(8),

		/** 
		 * MaxiCode 2D barcode format. 
		 */
		MAXICODE(9),

		/** 
		 * PDF417 format. 
		 */
		PDF_417(10),

		/** 
		 * QR Code 2D barcode format. 
		 */
		QR_CODE(11),

		/** 
		 * RSS 14 
		 */
		RSS_14(12),

		/** 
		 * RSS EXPANDED 
		 */
		RSS_EXPANDED(13),

		/** 
		 * UPC-A 1D format. 
		 */
		UPC_A(14),

		/** 
		 * UPC-E 1D format. 
		 */
		UPC_E(15),

		/** 
		 * UPC/EAN extension format. Not a stand-alone format. 
		 */
		UPC_EAN_EXTENSION(16);

		/**
		 * mType, not ordinal(), is what reaches the service. Keep it in step if constants are
		 * reordered.
		 */
		private int mType;

		BarcodeType(int type){
			mType = type;
		}
	}
	
	public enum BarcodeWidth{
		
		/**
		 * BarCode width - Small
		 */
		SMALL(2),
		
		/**
		 * BarCode width - Normal
		 */
		NORMAL(3),
		
		/**
		 * BarCode width - Large
		 */
		LARGE(4),
		
		/**
		 * BarCode width - Huge
		 */
		HUGE(5);

		/**
		 * mValue, not ordinal(), is sent. SMALL sends 2 although its ordinal is 0.
		 */
		private final int mValue;

		BarcodeWidth(int value){
			mValue = value;
		}
	}
	
	/**
	 * Paper width in dots
	 */
	public static final int PAPER_WIDTH = 384;

	public static final String TAG = "Printer";
	private String pkgName = "";


	 /**
	  * This assigns the static mService shared with every other wrapper.
	  */
	 public Printer(Context context){
		 getInstance(context);
		 mService = ReaderService.Stub.asInterface(queryBinder(-1));
	}
 
	/**
	 * The multi-column printing
	 * @param weight	weight of each column
	 * @param text	   string of each column
	 * @param fontSize  字体大小
	 * @param align	alignment
	 * @param hold hold flag
	 * @param rev reverse flag
	 * @return RspCode
	 */
	public static int printMultiseriateString(int[] weight, String[] text, int fontSize, Align align,
									boolean hold, boolean rev)throws RemoteException
	{
	// Static, so it uses whatever mService the latest wrapper constructor assigned. weight and
	// text hold one entry per column.
	return mService.printMultiseriateString(weight, text, fontSize, align.mAlign, hold, rev);
	}


	/**
	 * Print 2-column text
	 * @param left_content First column string
	 * @param right_content Second column string
	 * @param left_width		The width ratio of the first column
	 * @param font Print font
	 * @param FontSize Font Size
	 * @param align alignment
	 * @param hold bold
	 * @param rev italic
	 * @param underline underline
	 * @return RspCode
	*/
	public int print2StringInLine(String left_content, String right_content,
			float left_width, Font font, int FontSize, Align align, boolean hold, boolean rev, boolean underline) throws RemoteException
	{
		return mService.print2StringInLine(
				left_content, right_content, left_width, font.mFont, FontSize, align.mAlign, hold, rev, underline);
	}
	
	/**
	 * Print BarCode
	 * @param content Print content
	 * @param height barcode height
	 * @param basetext whether to print the text
	 * @return RspCode
	 * @throws RemoteException
	*/
	public int printBarCode(String content, int height, boolean basetext) throws RemoteException
	{
		return mService.printBarCode(content, height, basetext);
	}
	
	/***
	 * Printing string, if you print multi-line text, use '\ n'
	 * @param text text to print format Unicode
	 * @param FontSize Font Size
	 * @param align alignment alignment param which LEFT or CENTER or RIGHT
	 * @param hold  whether thick. true is bold fonts.
	 * @param rev   italic. true is italic font.
	 * @return RspCode
	 */
	public int printString(String text, int FontSize, Align align,
									boolean hold, boolean rev) throws RemoteException{
		return mService.printString(text, FontSize, align.mAlign, hold, rev);
	}

	/***
	 * Printing string with underline option
	 * @param text text to print format Unicode
	 * @param FontSize Font Size
	 * @param align alignment
	 * @param hold  whether thick. true is bold fonts.
	 * @param rev   italic. true is italic font.
	 * @param underline underline
	 * @return RspCode
	 */
	public int printString(String text, int FontSize, Align align,
									boolean hold, boolean rev, boolean underline) throws RemoteException{
		return mService.printStringUnderline(text, FontSize, align.mAlign, hold, rev, underline);
	}
	
	/**
	 * Printing PDF417
	 * @param content Print content 
	 * @return 返回值
	 * @throws RemoteException
	*/
	public int printPDF417(String content) throws RemoteException
	{
		// Width and height both default to PAPER_WIDTH (384 dots), and the code is centred.
		return 	mService.printPdf417(content, PAPER_WIDTH, PAPER_WIDTH,
				Align.CENTER.mAlign);
	}
	
	/**
	 * Picture printing
	 * @param bmp bitmap picture
	 * @param width the width of the picture 
	 * @param align alignment
	 * @return RspCode
	 * @throws RemoteException
	*/
	public int printImage(Bitmap bmp, int width, Align align) throws RemoteException
	{
		return mService.printImage(bmp, width, align.mAlign);
	}
	
	/**
	 * Picture printing align and fixed width 
	 * @param bmp bitmap picture
	 * @param width the width of the picture
	 * @param height the height of the picture
	 * @param align alignment 
	 * @param align_width alignment width
	 * @return 返回值
	 * @throws RemoteException
	*/
	public int printImageBase(Bitmap bmp, int width, int height, Align align, int align_width) throws RemoteException
	{
		return mService.printImageBase(bmp, width, height, align.mAlign, align_width);		
	}
	
	/**
	 * Description Print settings before printing initialized
	 * @return RspCode
	 * @throws RemoteException
     */
	public int printInit()
			throws RemoteException {
		return mService.printInit();
	}
	
	/**
	 * Print picture
	 * @param mBitmap Picture
	 * @param width picture width
	 * @param height picture height
	 * @param align_width picture alignment
	 * @param align_state alignment state
	 * @return RspCode
	 * @throws RemoteException
	*/
	public int printPhoto(Bitmap mBitmap, int width, int height, Align align_width, int align_state) throws RemoteException
	{
		return mService.printPhoto(mBitmap, width, height, align_width.mAlign, align_state);
	}

	/**
	 * Printing 2D QRCode
	 * @param content
	 * @return RspCode
	 * @throws RemoteException
	*/
	public int printQRCode(String content) throws RemoteException
	{
		return mService.printQrCode(content);
	}



	/**
	 * Print blank lines 
	 * @param lineNum The number of lines
	 * @return RspCode
	 * @throws RemoteException
	*/
	public int printPaper(int lineNum) throws RemoteException
	{
		return mService.printPaper(lineNum);
	}	

	public int printPaper_trade(int lineNum,int paperfeedconfig) throws RemoteException
	{
		return mService.printPaperTrade(lineNum,paperfeedconfig);
	}
	
	/**
	 * Get printer status
	 * @param status printer status
	 * @return RspCode
	 * @throws RemoteException
	*/
	public int getPrinterStatus(int[] status) throws RemoteException{
		return mService.getPrinterStatus(status);
	}

	public int SDK_Printer_Test() throws RemoteException{
		return mService.printerTest();
	}
	 
	public void CheckBlueToothPrintStatus()throws RemoteException
	{
		// Both Check*PrintStatus methods send command 12 and discard the result. Start (2) and
		// finish (10) are also shared by Bluetooth and USB; only init differs (1 vs 4).
		mService.externalPrintCommand(12, null);
	}
	
	/*
	 * 检查USB打印机状态
	 */
	public void CheckUSBPrintStatus()throws RemoteException
	{
		mService.externalPrintCommand(12, null);
	}

	public int initBlueToothPrint(PrinterCallback pw) throws RemoteException{
		// Init is the only external command here that passes a callback; the others send null.
		return mService.externalPrintCommand(1, pw);
	}
		
	public int initUSBPrint(PrinterCallback pw) throws RemoteException{
		return mService.externalPrintCommand(4, pw);
	}
	
	public int startBlueToothPrint() throws RemoteException{
		return mService.externalPrintCommand(2, null);
	}

	public int startUSBPrint() throws RemoteException{
		return mService.externalPrintCommand(2, null);
	}
	
	public int finishBlueToothPrint() throws RemoteException{
		return mService.externalPrintCommand(10, null);
	}

	public int finishUSBPrint() throws RemoteException{
		return mService.externalPrintCommand(10, null);
	}
	
	/*
	清空本地缓存的数据
	 */
	public int clearPrintDataCache() throws RemoteException
	{
		return mService.clearPrintDataCache();
	}

	
	/*
	 * 获取或清除打印机打印里程
	 * pbBuf为打印里程
	 */
	public int Get_ClearPrinterMileage(int b_any,byte[] pbBuf) throws RemoteException
	{
		return mService.getClearPrinterMileage(b_any, pbBuf);
	}


	 /**
	  * 发送给打印机的指令
	  * @param data 要发送的指令
	 * @return RspCode
	 * @throws RemoteException
	 */
	public int escposBlueToothPrint(byte[] data) throws RemoteException
	{
		return mService.escposBluetoothPrint(data);
	}
	
	
	 /**
	 * 切纸
	 * @return RspCode
	 * @throws RemoteException
	 */
	public int cutPaper()
			throws RemoteException {
		return mService.cutPaper();
	}
	
	/**
	 * Print PDF417 2D-barcode
	 * @param content code string
	 * @param heightMulti Multiplier height
	 * @return RspCode
	 * @throws RemoteException
	 */
	public int printPDF417(String content, int heightMulti) throws RemoteException
	{

		return 	mService.printPdf417Multi(content, PAPER_WIDTH, PAPER_WIDTH,
				Align.CENTER.mAlign, heightMulti);
	}
	
	/**
	 * 打印QR二维码
	 * @param content 二维码字符串
	 * @param heightMulti 二维码大小
	 * @return RspCode
	 * @throws RemoteException
	 */
	public int printQRCode(String content, int heightMulti) throws RemoteException
	{
		// Content is encoded as UTF-8 and centred, and heightMulti sets the size.
		return mService.printQrCodeEncoded(content, "UTF-8", heightMulti, Align.CENTER.mAlign);
	}

	/**
	 * Print string align, font and font size,  if you print multi-line text, use '\ n'
	 * @param text text to print format Unicode
	 * @param font Print font
	 * @param FontSize Font Size
	 * @param align alignment parameters
	 * @param bold  whether thick. true is bold fonts.
	 * @param skewX   italic. true is italic font.
	 * @param underline   underline
	 * @return RspCode
	 */
	public int printString(String text, Font font, int FontSize, Align align,
						   boolean bold, boolean skewX, boolean underline) throws RemoteException
	{
		// This Paint is never drawn with. It only measures text width to derive lineCount.
		Paint paint = new TextPaint();
		paint.setTextSize(FontSize);
		if(bold){
			paint.setFakeBoldText(true);
		}
		if(skewX){
			paint.setTextSkewX(-0.5f); //用倾斜模拟斜体
		}
		if(underline){
			paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
		}

		// SONG (5) has no Typeface here, so its width is measured with DEFAULT while code 5 is
		// still sent.
		Typeface font1 = Typeface.DEFAULT;
		switch (font.mFont){
			case 0 :
				font1 = Typeface.DEFAULT; //默认
				break;
			case 1 :
				font1 = Typeface.MONOSPACE;	//等宽字符
				break;
			case 2 :
				font1 = Typeface.SERIF;	//衬线字体
				break;
			case 3 :
				font1 = Typeface.SANS_SERIF; //无衬线文本
				break;
			case 4 :
				font1 = Typeface.DEFAULT_BOLD; //粗体字
				break;
			case 5 :	//宋体

				break;
		}

		paint.setTypeface(font1);
		float fl = paint.measureText(text);
		float lineCount = 1.0f;

		// Text no wider than 384 dots counts as one line.
		if(fl <= PAPER_WIDTH){
			lineCount = 1.0f;
		}else{
			// (int)fl is divided as an int, so the quotient is floored, and a partial last line
			// adds 1.5. Example: fl = 1000 gives 1000/384 = 2, remainder 232 > 0, so lineCount =
			// 3.5. fl = 768 gives exactly 2.0.
			lineCount = (int)fl/PAPER_WIDTH;
			if((fl%PAPER_WIDTH) > 0){
				lineCount += 1.5f;
			}
		}

		Log.d("send--BasePrint", "fontSize==" + FontSize
				+ "\ncontentSize==" + fl
				+ "\nlineSpacing==" + lineCount
				+ "\nalign==" + align
				+ "\nisBold==" + bold
				+ "\nisItalic==" + skewX
		);

		// No margins; lineCount goes in the line-spacing slot.
		return mService.printStringExt(
				text,
				FontSize,
				0,
				0,
				font.mFont,
				(int) lineCount,
				align.mAlign,
				bold,
				skewX,
				underline);
	}


	/**
	 * Print PDF417 2D-barcode 
	 * @param content code string
	 * @param width code bar width
	 * @param height code bar height
	 * @param align alignment
	 * @param heightMulti Multiplier height
	 * @return RspCode
	 * @throws RemoteException
	 */
	public int printPDF417(String content, int width, int height, Align align, int heightMulti) throws RemoteException
	{
		return 	mService.printPdf417Multi(content, width, height, align.mAlign, heightMulti);
	}
	
	/**
	 * 打印QR二维码
	 * @param content 二维码字符串
	 * @param size 二维码大小
	 * @param align 对齐方式
	 * @param is_auto_enter 是否自动换行
	 * @return RspCode
	 * @throws RemoteException
	 */
	public int printQRCode(String content, int size, Align align, boolean is_auto_enter) throws RemoteException
	{
		return mService.printQrCodeEncodedAutoWrap(content, "UTF-8", size, align.mAlign, is_auto_enter);
	}

	/**
	 * Print PDF417 2D-barcode, in the center
	 * @param content code string
	 * @param width code bar width
	 * @param height code bar height
	 * @return RspCode
	 * @throws RemoteException
	 */
	public int printPDF417(String content, int width, int height) throws RemoteException
	{
		return mService.printPdf417(content, width, height, Align.CENTER.mAlign);
	}

	/**
	 * Print PDF417 2D-barcode 
	 * @param content code string
	 * @param width code bar width
	 * @param height code bar height
	 * @param align alignment
	 * @return RspCode
	 * @throws RemoteException
	 */
	public int printPDF417(String content, int width, int height, Align align) throws RemoteException
	{
		return mService.printPdf417(content, width, height, align.mAlign);
	}
	
	/**
	 * Print PDF417 2D-barcode 
	 * @param content code string
	 * @param width code bar width
	 * @param height code bar height
	 * @param heightMulti Multiplier height
	 * @return RspCode
	 * @throws RemoteException
	 */
	public int printPDF417(String content, int width, int height, int heightMulti) throws RemoteException
	{
		return mService.printPdf417Multi(content, width, height, Align.CENTER.mAlign, heightMulti);		
	}
	
	/**
	 * 打印QR二维码
	 * @param content 二维码字符串
	 * @param size 二维码大小
	 * @param align 对齐方式
	 * @return RspCode
	 * @throws RemoteException
	 */
	public int printQRCode(String content, int size, Align align) throws RemoteException
	{
		return mService.printQrCodeEncoded(content, "UTF-8", size, align.mAlign);
	}	

	/**
	 * 打印字符串, rev为true时左右对齐方式互换
	 * @param strInfo 字符串
	 * @param font 字体
	 * @param SizeType 字体大小
	 * @param align 对齐方式
	 * @param bold 是否加粗
	 * @param skewX 是否倾斜
	 * @param underline 是否加下划线
	 * @param rev 是否互换左右对齐
	 * @return RspCode
	 * @throws RemoteException
	*/
	public int printString(String strInfo, Font font, int SizeType,
								  Align align, boolean bold, boolean skewX,
								  boolean underline, boolean rev) throws RemoteException{
		
		// With rev, LEFT and RIGHT swap and CENTER is kept: RIGHT becomes LEFT and LEFT becomes
		// RIGHT.
		Align temp = align;
		
		if(rev){
			align = Align.RIGHT;
			if(align == temp){
				align = Align.LEFT;
			}else if(Align.LEFT != temp){
				align = temp;
			}
		}
		
		// Delegates to the seven-argument overload, so the same width measurement and lineCount
		// apply.
		return printString(strInfo, font, SizeType, align, bold, skewX, underline);
	}
	


	
	public int printFinish() throws RemoteException{
		return mService.printFinish();
	}

	/**
	 * 底层打印机条码打印的方法
	 * @param content 条码字符串
	 * @param barcodeType 条码类型
	 * @param width 条码宽度
	 * @param height 条码高度
	 * @param align_margin_left 对齐时,模块左边距
	 * @return RspCode
	 */
	public int printBarCodeBase(String content, BarcodeType barcodeType, BarcodeWidth width, int height, int align_margin_left) throws RemoteException{
		// The enums are unwrapped to their wire codes, mType and mValue.
		return  mService.printBarCodeBase(content, barcodeType.mType, width.mValue, height, align_margin_left);
	}

	/**
	 * 设置打印机打印时左右边距以换行效果
	 * @param content 打印字符串
	 * @param fontSize 打印字体的大小
	 * @param margin_start 左边距
	 * @param margin_end 右边距
	 * @param line_space 行间距
	 * @param align 左右对齐方式
	 * @param b_bold 是否加粗
	 * @param b_skewX 是否倾斜
	 * @param b_underline 是否加下划线
	 * @return RspCode
	 */
	public int printStringBase(String content,
										int fontSize,
										float margin_start,
										float margin_end,
										int line_space,
										Align align,
										boolean b_bold,
										boolean b_skewX,
										boolean b_underline) throws RemoteException
	{
		return mService.printStringBase(
				content,
				fontSize,
				margin_start,
				margin_end,
				line_space,
				align.mAlign,
				b_bold,
				b_skewX,
				b_underline
		);
	}

	/**
	 * 打印字符串
	 * @param content 打印字符串
	 * @param fontSize 字体大小
	 * @param margin_start 左边距
	 * @param margin_end 右边距
	 * @param font 字体
	 * @param line_space 行间距
	 * @param align 对齐方式
	 * @param b_bold 是否加粗
	 * @param b_skewX 是否倾斜
	 * @param b_underline 是否加下划线
	 * @return RspCode
	 */
	public int printStringExt(String content, int fontSize,
									  float margin_start,
									  float margin_end,
									  Font font,
									  int line_space,
									  Align align,
									  boolean b_bold,
									  boolean b_skewX,
									  boolean b_underline
	) throws RemoteException
	{
		return mService.printStringExt(
				content,
				fontSize,
				margin_start,
				margin_end,
				font.mFont,
				line_space,
				align.mAlign,
				b_bold,
				b_skewX,
				b_underline
		);
	}

	public int printStringWithScaleX(String content, int fontSize, float scaleX,
								 float marginTop,
								 float marginBottom,
								 Font font,
								 int line_space,
								 Align align,
								 boolean b_bold,
								 boolean b_skewX,
								 boolean b_underline
	) throws RemoteException
	{
		return mService.printStringWithScaleX(
				content,
				fontSize,
				scaleX,
				marginTop,
				marginBottom,
				font.mFont,
				line_space,
				align.mAlign,
				b_bold,
				b_skewX,
				b_underline
		);

	}

	public int bluetoothPrintInit(BluetoothDevice dev) throws RemoteException
	{
		return mService.bluetoothPrintInit(dev);
	}

	/**
	 * 设置打印类型
	 * @param n_cont 打印类型
	 * @return RspCode
	 * @throws RemoteException
	 */
	public int setPrintType(int n_cont) throws RemoteException{
		return mService.setPrintType(n_cont);
	}


	/*
	 * 打印纸选择
	 */
	public int setPrintPaperType(int n) throws RemoteException{
		return mService.setPrintPaperType(n);
	}

	/**
	 * 设置打印灰度
	 * @param type 灰度标识
	 * @return RspCode
	 * @throws RemoteException
	 */
	public int setGrayLevel(int type) throws RemoteException{
		return mService.setGrayLevel(type);
	}

	public int setPrintLineSpacing(int n_space) throws RemoteException{
		return mService.setPrintLineSpacing(n_space);
	}

	/**
	 * An empty fontType switches the custom font off. Any other value names an asset that is
	 * copied to external storage before flag 1 is sent.
	 */
	public void setPrintFontType(Context context, String fontType) throws IOException, RemoteException {
		byte[] flag = new byte[1];
		// Only the empty string takes this branch. A null fontType reaches new File(null) and
		// throws NullPointerException.
		if("".equals(fontType)){
			flag[0] = 0;
			mService.setCustomFont(flag);
			return;
		}
		
		// Every font is written to the same /sdcard/FontType.TTF. FileOutputStream truncates it,
		// so an earlier copy is overwritten.
		InputStream is = context.getAssets().open(new File(fontType).getPath());
		try {
		File file = new File("/sdcard/FontType.TTF");
		OutputStream os = new FileOutputStream(file);
		try {
		byte[] buffer = new byte[1024];
		int read = 0;
		while((read=is.read(buffer))!=-1){
			// A zero-length read falls back to a single-byte read, and -1 there ends the copy.
			if(read!=0){
				os.write(buffer, 0, read);
			}else{
				int b = 0;				
				b = is.read();
				if(b < 0) break;
				os.write(b);
			}
		}
		// The stream is closed before flag 1 is sent, so the file is complete when setCustomFont
		// runs. Any IOException during the copy skips that call.
		} finally {
			os.close();
		}
		} finally {
			is.close();
		}
		
		flag[0] = 1;
		mService.setCustomFont(flag);
	}
	
	public void enableCustomFont(boolean enabled) throws RemoteException{
		// A new byte array starts at 0, so false sends 0 without an explicit assignment.
		byte[] flag = new byte[1];
		if(enabled){
			flag[0] = 1;
		} 
		mService.setCustomFont(flag);
	}
}
