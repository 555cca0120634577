/*
 * Wraps a hardware reader service reached through a binder, so client apps can drive PIN entry,
 * MAC and data encryption, LEDs, buzzer, scanners, tamper state and security-chip storage with
 * plain method calls. Each constructor gets the service interface from the BaseBinder helper,
 * stores it in the inherited mService field and tries to register the caller's package name;
 * instance methods are meant to be called after that. Most instance methods pass their arguments
 * through unchanged, return the service's int status and let RemoteException propagate. The static
 * getButtonPosition helpers turn on-screen key views into little-endian rectangles, which the
 * generatePINPrepareData family packs into a single byte layout. getDeviceEncryptData folds a
 * serial and a seed into one block and passes it twice through the service with the EnDecrypt_SM4
 * selector.
 */
package jalrarix.sdk4.libbasebinder;

import android.app.Activity;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import mx.com.zalratec.CallbackListener;
import mx.com.zalratec.CodeMessageParcel;
import mx.com.zalratec.DecodeCallback;
import mx.com.zalratec.PinPrepareRequest;
import mx.com.zalratec.PlainRemoteInterface;
import mx.com.zalratec.ReaderService;
import mx.com.zalratec.RemoteCallback;
import mx.com.zalratec.ValueParcel;

/**
 * 业务类，封装了基本操作，客户程序使用此类可以方便地调用硬件服务。此类构造函数需要传入当前应用程序的Context参数。
 */
public class Core extends BaseBinder {
    /**
     * Log tag used by the PIN prepare helpers and a few forwarders; the Activity-based overloads
     * log under "sdk4base" instead.
     */
    public static final String TAG = "Core";
    private Context context;
    /**
     * Starts as an empty string, but both constructors overwrite it with whatever getNameForUid
     * returns for the calling uid, which may be null, before sending it to the service.
     */
    private String pkgName = "";

    /**
     * Core类构造方法。
     * @param ctx 当前应用程序的Context参数。
     */
    public Core(Context ctx){
        // The context has to be set first, because getInstance receives it and the package manager
        // lookup below reads it.
        context = ctx;
        super.getInstance(context);
        // queryBinder(-1) supplies the raw binder, and Stub.asInterface turns it into the
        // ReaderService interface kept in the inherited mService field that every forwarding
        // method below uses.
        mService = ReaderService.Stub.asInterface(super.queryBinder(-1));
        // Outside a binder transaction, Binder.getCallingUid returns this process's own uid, so
        // the name looked up is normally the client app's own package.
        pkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        try {
            mService.setPackageName(pkgName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Core类构造方法。
     * @param ctx 当前应用程序的Context参数。
     * @param reset 为true时先重置服务端状态。
     */
    public Core(Context ctx, boolean reset) {
        // Same steps as the one-argument constructor, with an optional reset sent to the service
        // before the package name.
        context = ctx;
        super.getInstance(context);
        mService = ReaderService.Stub.asInterface(super.queryBinder(-1));
        pkgName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        try {
            // reset and setPackageName share one try block, so if reset throws, the package name
            // is never sent. When reset succeeds, the name is sent after it and is the last state
            // this constructor sets on the service.
            if (reset) {
                mService.reset();
            }
            mService.setPackageName(pkgName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Algorithm codes are the bit values 1, 2 and 4, the same numbers the GETMAC_ and EnDecrypt_
     * groups below use for DES, 3DES and AES.
     */
    public static final int ALGORITHM_DES = 1;
    public static final int ALGORITHM_3DES = 2;
    public static final int ALGORITHM_AES = 4;

    /**
     * ENCRYPT_MODE and DECRYPT_MODE select the direction, while ENCRYPT_MODE_ECB and
     * ENCRYPT_MODE_CBC select chaining. DECRYPT_MODE and ENCRYPT_MODE_ECB both equal 1, so the two
     * pairs belong to separate parameters and cannot be told apart by value.
     */
    public static final int ENCRYPT_MODE = 0;
    public static final int DECRYPT_MODE = 1;
    public static final int ENCRYPT_MODE_ECB = 1;
    public static final int ENCRYPT_MODE_CBC = 2;

    public static final int PDD_MODE_NONE = 0;
    public static final int PDD_MODE_9797 = 1;
    public static final int PDD_MODE_2 = 2;

    // ************************ PIN键盘******************************
    public static final byte PIN_PREPARE_ONLINE = 0x01;
    public static final byte PIN_PREPARE_OFFLINE = 0x02;
    public static final byte PIN_PREPARE_APassword = 0x11;
    public static final byte PIN_PREPARE_BPAssword = 0x12;
    public static final byte PIN_PREPARE_APAsswordNew = 0x21;
    public static final byte PIN_PREPARE_BPAsswordNew = 0x22;

    public static final byte PIN_CMD_PREPARE = 0x01;           // 输入界面工作模式下发命令
    public static final byte PIN_CMD_UPDATE = 0x02;            // 其他模式下发命令
    public static final byte PIN_CMD_QUIT = 0x03;              // 结束输入

    //PIN_CMD_XXX结束输入方式 QUIT MODE
    public static final byte PIN_QUIT_NOUPLOAD = 0x00;        // PIN 输入成功结束时，接口返回数据无PIN BLOCK,也无主账号
    public static final byte PIN_QUIT_PAINUPLOAD = 0x01;      // PIN 输入成功结束时，接口返回数据包含主账号
    public static final byte PIN_QUIT_PINBLOCKUPLOAD = 0x02;  // PIN 输入成功结束时，接口返回数据包含主账号和PIN BLOCK
    /**
     * PIN_QUIT_SUCCESS is an alias of PIN_QUIT_NOUPLOAD, so a zero result means both. The failure
     * codes are all negative and fit in a signed byte, with -112 the lowest.
     */
    public static final byte PIN_QUIT_SUCCESS = PIN_QUIT_NOUPLOAD;
    public static final byte PIN_QUIT_CANCEL = -4;
    public static final byte PIN_QUIT_TIMEOUT = -5;
    public static final byte PIN_QUIT_ERROR = -10;
    public static final byte PIN_QUIT_BYPASS = -11;
    public static final byte PIN_QUIT_ERRORPAN = -14;
    public static final byte PIN_QUIT_REMOVE_CARD = -112;     //磁卡在PIN成功返回前被移除了

    public  static final byte KEY_REQUEST_TLK    =  0x01;         // Term Session Key
    public  static final byte KEY_REQUEST_TMK    =  0x03;         // Term Master Key
    public  static final byte KEY_REQUEST_IPEK   =  0x04;         // Initial PIN Enchiper Key
    public  static final byte KEY_REQUEST_KBPK   =  0x05;         // Key Block Protect Key
    public static final byte KEY_REQUEST_PEK = 0x08;
    public  static final byte KEY_REQUEST_DEK    =  0x09;         // Data Encryption Key
    public  static final byte KEY_REQUEST_MAK    =  0x0A;         // Message Authentication Key
    public static final byte KEY_REQUEST_DDEK = (byte) 0x19;             //DeviceData DEK
    public static final byte KEY_REQUEST_DMAK = (byte) 0x1A;             //DeviceData MAK

    /**
     * Protect codes 0x01 and 0x03 equal KEY_REQUEST_TLK and KEY_REQUEST_TMK, so a key's request id
     * doubles as the protect code for keys wrapped under it.
     */
    public static final byte KEY_PROTECT_ZERO = 0x00;  //Plaintext Key
    public static final byte KEY_PROTECT_TLK = 0x01;   //KEY obtained in response to keyID 0x01
    public static final byte KEY_PROTECT_TMK = 0x03;   //KEY obtained in response to keyID 0x03

    public static final byte PMK_UPADATE_KEYTYPE = 1;		// KEY TYPE   255:端口密钥	 1：机器密钥
    public static final byte PMK_UPDATE_KEYINDEX = 1;	    // KEY INDEX  密钥索引号
    public static final byte PMK_UPDATE_KEYLEN = 0x10;	    // KEY LEN  密钥长度
    //getMAC
    public static final byte GETMAC_DES = 1;
    public static final byte GETMAC_3DES = 2;
    public static final byte GETMAC_AES = 4;
    public static final byte GETMAC_SM4 = 0x10;
    //EnDecrypt
    public static final byte EnDecrypt_DES = 1;
    public static final byte EnDecrypt_3DES = 2;
    public static final byte EnDecrypt_AES = 4;
    public static final byte EnDecrypt_SM4 = 0x10;
    //get IM key
    public static final byte IM_KEY_3DES = 0;
    public static final byte IM_KEY_AES = 1;
    public static final byte IM_KEY_SM4 = 2;
    public static final byte IM_KEY_DES = 3;



    // ******************消息号************************************
    /**
     *帮助类customizedResult，通知infoCallBack 0x0b01表示通知信息中的通知代码为“PIN”
     */
    public static final int CALLBACK_NOTIFY     = 0xB01;
    /**
     *帮助类customizedResult，通知infoCallBack 0x0b02表示通知信息中的通知代码为“请输入PIN”
     */
    public static final int CALLBACK_PIN        = 0xB02;

    /**
     *帮助类customizedResult，通知infoCallBack 0x0b03表示通知信息中的通知代码为“请输金额”
     */
    public static final int CALLBACK_AMOUNT     = 0xB03;

    public static final int CALLBACK_APPREF     = 0xB04;

    /**
     *帮助类customizedResult，通知infoCallBack 0x0b05表示通知信息中的通知代码为“Online”
     */
    public static final int CALLBACK_ONLINE     = 0xB05;
    /**
     * Message ids run from 0xB01 to 0xB09 in sequence, with CALLBACK_PINN at 0xB0E outside that
     * run.
     */
    public static final int CALLBACK_ADVICE     = 0xB06;
    public static final int CALLBACK_PINRESULT     = 0xB07;
    public static final int CALLBACK_UNKNOWNTLV = 0xB08;
    public static final int CALLBACK_VERIFYUSERIDCARD     = 0xB09;
    /**
     *帮助类customizedResult，通知infoCallBack 0x0b0e表示通知信息中的通知代码为“请输入PIN”
     */
    public static final int CALLBACK_PINN        = 0xB0E;



    /**
     * Folds arrayB into arrayA in place, byte by byte, over arrayA's length. arrayB must be at
     * least as long, or the loop throws ArrayIndexOutOfBoundsException. Example: {0x0F, 0xF0} xor
     * {0xFF, 0x00} leaves arrayA as {0xF0, 0xF0}.
     */
    private static void XOR(byte[] arrayA, byte[] arrayB) {
        int length = arrayA.length;
        for (int i = 0; i < length; i++) {
            arrayA[i] ^= arrayB[i];
        }
    }

    // 获取button 位置信息
    public static int getButtonPosition(Button btn, byte[] btnpos, int rotation) {
        // metrics are never filled here, so the default screen size is used
        DisplayMetrics dm = new DisplayMetrics();
        // Rotation values follow Surface: 0, 1 (90°), 2 (180°) and 3 (270°). In the 90 and 270
        // branches the fallback is 1366 wide by 768 high, and any real metrics would be read
        // crosswise, with heightPixels going into the width.
        int widthPixels = 768, heightPixels = 1366;
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) { //landscape
            widthPixels = 1366;
            heightPixels = 768;
            if (dm.heightPixels != 0) {
                widthPixels = dm.heightPixels;
            }
            if (dm.widthPixels != 0) {
                heightPixels = dm.widthPixels;
            }
        } else {    //portrait
            if (dm.widthPixels != 0) {
                widthPixels = dm.widthPixels;
            }
            if (dm.heightPixels != 0) {
                heightPixels = dm.heightPixels;
            }
        }
        // getLocationOnScreen fills loc with the view's top-left x and y in current screen
        // coordinates.
        int[] loc = new int[2];
        //获取位置
        btn.getLocationOnScreen(loc);
        // Each branch writes one rectangle as four little-endian shorts: x1 in bytes 0-1, y1 in
        // 2-3, x2 in 4-5 and y2 in 6-7. Rotation 0 uses the screen position as is, so a 50 by 40
        // button at (100, 200) gives (100, 200) to (150, 240).
        if (rotation == 0) {
            System.arraycopy(shortToByte((short) loc[0]), 0, btnpos, 0, 2);
            System.arraycopy(shortToByte((short) loc[1]), 0, btnpos, 2, 2);
            loc[0] += btn.getWidth();
            loc[1] += btn.getHeight();
            System.arraycopy(shortToByte((short) loc[0]), 0, btnpos, 4, 2);
            System.arraycopy(shortToByte((short) loc[1]), 0, btnpos, 6, 2);
        } else if (rotation == 2) {
            // Rotation 2 mirrors both axes. With width 768 and height 1366, the same button gives
            // a first corner of (768-150, 1366-240) = (618, 1126) and a second corner of (668,
            // 1166).
            int[] loc0 = new int[2];
            loc0[0] = loc[0] + btn.getWidth();
            loc0[1] = loc[1] + btn.getHeight();
            loc0[0] = widthPixels - loc0[0];
            loc0[1] = heightPixels - loc0[1];
            System.arraycopy(shortToByte((short) loc0[0]), 0, btnpos, 0, 2);
            System.arraycopy(shortToByte((short) loc0[1]), 0, btnpos, 2, 2);
            loc[0] = widthPixels - loc[0];
            loc[1] = heightPixels - loc[1];
            System.arraycopy(shortToByte((short) loc[0]), 0, btnpos, 4, 2);
            System.arraycopy(shortToByte((short) loc[1]), 0, btnpos, 6, 2);
        } else if (rotation == 3) {
            // Rotation 3 takes screen y as x and height minus the right edge as y. With height
            // 768, the example button gives (200, 618) to (240, 668).
            int[] loc0 = {loc[1], heightPixels - (loc[0] + btn.getWidth())};
            int[] loc1 = {loc[1] + btn.getHeight(), heightPixels - loc[0]};
            System.arraycopy(shortToByte((short) loc0[0]), 0, btnpos, 0, 2);
            System.arraycopy(shortToByte((short) loc0[1]), 0, btnpos, 2, 2);
            System.arraycopy(shortToByte((short) loc1[0]), 0, btnpos, 4, 2);
            System.arraycopy(shortToByte((short) loc1[1]), 0, btnpos, 6, 2);
        } else if (rotation == 1) {
            // Rotation 1 takes width minus the bottom edge as x and screen x as y. With width
            // 1366, the example button gives (1126, 100) to (1166, 150). A rotation outside 0 to 3
            // writes nothing, so btnpos keeps its earlier bytes.
            int[] loc0 = new int[2];
            loc0[0] = widthPixels - (loc[1] + btn.getHeight());
            loc0[1] = loc[0];
            int[] loc1 = {widthPixels - loc[1], loc0[1] + btn.getWidth()};
            System.arraycopy(shortToByte((short) loc0[0]), 0, btnpos, 0, 2);
            System.arraycopy(shortToByte((short) loc0[1]), 0, btnpos, 2, 2);
            System.arraycopy(shortToByte((short) loc1[0]), 0, btnpos, 4, 2);
            System.arraycopy(shortToByte((short) loc1[1]), 0, btnpos, 6, 2);
        }
        // Returns 0 whatever the rotation, so callers cannot learn from the result whether btnpos
        // was written.
        return 0;
    }

    /**
     * Same corner mapping as getButtonPosition, but the fallback sizes are replaced by
     * getRealMetrics, which gives the full display size including system decoration areas such as
     * the navigation bar.
     */
    public static int getButtonPosition_HS(Button btn, byte[] btnpos, Context mcontext, int rotation) {
        WindowManager manager = (WindowManager) mcontext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        int widthPixels = 768, heightPixels = 1366;
        manager.getDefaultDisplay().getRealMetrics(metrics);
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) { //landscape
            widthPixels = 1366;
            heightPixels = 768;
            if (metrics.heightPixels != 0) {
                widthPixels = metrics.heightPixels;
            }
            if (metrics.widthPixels != 0) {
                heightPixels = metrics.widthPixels;
            }
        } else {    //portrait
            if (metrics.widthPixels != 0) {
                widthPixels = metrics.widthPixels;
            }
            if (metrics.heightPixels != 0) {
                heightPixels = metrics.heightPixels;
            }
        }
        // Logged at error level on every call, so a full PIN pad layout adds fourteen such lines.
        Log.e("widthPixels -- heightPixels", widthPixels + " -- " + heightPixels);
        int[] loc = new int[2];
        //获取位置
        btn.getLocationOnScreen(loc);
        if (rotation == 0) {
            System.arraycopy(shortToByte((short) loc[0]), 0, btnpos, 0, 2);
            System.arraycopy(shortToByte((short) loc[1]), 0, btnpos, 2, 2);
            loc[0] += btn.getWidth();
            loc[1] += btn.getHeight();
            System.arraycopy(shortToByte((short) loc[0]), 0, btnpos, 4, 2);
            System.arraycopy(shortToByte((short) loc[1]), 0, btnpos, 6, 2);
        } else if (rotation == 2) {
            int[] loc0 = new int[2];
            loc0[0] = loc[0] + btn.getWidth();
            loc0[1] = loc[1] + btn.getHeight();
            loc0[0] = widthPixels - loc0[0];
            loc0[1] = heightPixels - loc0[1];
            System.arraycopy(shortToByte((short) loc0[0]), 0, btnpos, 0, 2);
            System.arraycopy(shortToByte((short) loc0[1]), 0, btnpos, 2, 2);
            loc[0] = widthPixels - loc[0];
            loc[1] = heightPixels - loc[1];
            System.arraycopy(shortToByte((short) loc[0]), 0, btnpos, 4, 2);
            System.arraycopy(shortToByte((short) loc[1]), 0, btnpos, 6, 2);
        } else if (rotation == 3) {
            int[] loc0 = {loc[1], heightPixels - (loc[0] + btn.getWidth())};
            int[] loc1 = {loc[1] + btn.getHeight(), heightPixels - loc[0]};
            System.arraycopy(shortToByte((short) loc0[0]), 0, btnpos, 0, 2);
            System.arraycopy(shortToByte((short) loc0[1]), 0, btnpos, 2, 2);
            System.arraycopy(shortToByte((short) loc1[0]), 0, btnpos, 4, 2);
            System.arraycopy(shortToByte((short) loc1[1]), 0, btnpos, 6, 2);
        } else if (rotation == 1) {
            int[] loc0 = new int[2];
            loc0[0] = widthPixels - (loc[1] + btn.getHeight());
            loc0[1] = loc[0];
            int[] loc1 = {widthPixels - loc[1], loc0[1] + btn.getWidth()};
            System.arraycopy(shortToByte((short) loc0[0]), 0, btnpos, 0, 2);
            System.arraycopy(shortToByte((short) loc0[1]), 0, btnpos, 2, 2);
            System.arraycopy(shortToByte((short) loc1[0]), 0, btnpos, 4, 2);
            System.arraycopy(shortToByte((short) loc1[1]), 0, btnpos, 6, 2);
        }
        return 0;
    }

    /**
     * View overload, reached from generatePINPrepareData_View. It reads getMetrics rather than
     * getRealMetrics, so for rotations 1 to 3 its mirrored values can differ from the Button
     * overload on the same screen. Rotation 0 uses no metrics, so both overloads agree there.
     */
    public static int getButtonPosition_HS(View btn, byte[] btnpos, Context mcontext, int rotation) {
        WindowManager manager = (WindowManager) mcontext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        int widthPixels = 768, heightPixels = 1366;
        manager.getDefaultDisplay().getMetrics(metrics);
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) { //landscape
            widthPixels = 1366;
            heightPixels = 768;
            if (metrics.heightPixels != 0) {
                widthPixels = metrics.heightPixels;
            }
            if (metrics.widthPixels != 0) {
                heightPixels = metrics.widthPixels;
            }
        } else {    //portrait
            if (metrics.widthPixels != 0) {
                widthPixels = metrics.widthPixels;
            }
            if (metrics.heightPixels != 0) {
                heightPixels = metrics.heightPixels;
            }
        }
        Log.e("widthPixels -- heightPixels", widthPixels + " -- " + heightPixels);
        int[] loc = new int[2];
        //获取位置
        btn.getLocationOnScreen(loc);
        if (rotation == 0) {
            System.arraycopy(shortToByte((short) loc[0]), 0, btnpos, 0, 2);
            System.arraycopy(shortToByte((short) loc[1]), 0, btnpos, 2, 2);
            loc[0] += btn.getWidth();
            loc[1] += btn.getHeight();
            System.arraycopy(shortToByte((short) loc[0]), 0, btnpos, 4, 2);
            System.arraycopy(shortToByte((short) loc[1]), 0, btnpos, 6, 2);
        } else if (rotation == 2) {
            int[] loc0 = new int[2];
            loc0[0] = loc[0] + btn.getWidth();
            loc0[1] = loc[1] + btn.getHeight();
            loc0[0] = widthPixels - loc0[0];
            loc0[1] = heightPixels - loc0[1];
            System.arraycopy(shortToByte((short) loc0[0]), 0, btnpos, 0, 2);
            System.arraycopy(shortToByte((short) loc0[1]), 0, btnpos, 2, 2);
            loc[0] = widthPixels - loc[0];
            loc[1] = heightPixels - loc[1];
            System.arraycopy(shortToByte((short) loc[0]), 0, btnpos, 4, 2);
            System.arraycopy(shortToByte((short) loc[1]), 0, btnpos, 6, 2);
        } else if (rotation == 3) {
            int[] loc0 = {loc[1], heightPixels - (loc[0] + btn.getWidth())};
            int[] loc1 = {loc[1] + btn.getHeight(), heightPixels - loc[0]};
            System.arraycopy(shortToByte((short) loc0[0]), 0, btnpos, 0, 2);
            System.arraycopy(shortToByte((short) loc0[1]), 0, btnpos, 2, 2);
            System.arraycopy(shortToByte((short) loc1[0]), 0, btnpos, 4, 2);
            System.arraycopy(shortToByte((short) loc1[1]), 0, btnpos, 6, 2);
        } else if (rotation == 1) {
            int[] loc0 = new int[2];
            loc0[0] = widthPixels - (loc[1] + btn.getHeight());
            loc0[1] = loc[0];
            int[] loc1 = {widthPixels - loc[1], loc0[1] + btn.getWidth()};
            System.arraycopy(shortToByte((short) loc0[0]), 0, btnpos, 0, 2);
            System.arraycopy(shortToByte((short) loc0[1]), 0, btnpos, 2, 2);
            System.arraycopy(shortToByte((short) loc1[0]), 0, btnpos, 4, 2);
            System.arraycopy(shortToByte((short) loc1[1]), 0, btnpos, 6, 2);
        }
        return 0;
    }

    /**
     * Splits a short into two bytes, low byte first: 618 = 0x026A becomes {0x6A, 0x02}. The shift
     * keeps the sign, so -1 gives {0xFF, 0xFF}. Int coordinates above 32767 are already wrapped by
     * the callers' (short) cast before they arrive here.
     */
    public static byte[] shortToByte(short s) {
        byte[] targets = new byte[2];
        for (int i = 0; i < targets.length; i++) {
            targets[i] = (byte) (s & 0xff);
            s = (short) (s >> 8);
        }
        return targets;
    }

    // 生成PIN键盘按键位置数据
    public int generatePINPrepareData(byte[] prepareData, Button btn0, Button btn1, Button btn2, Button btn3,
            Button btn4, Button btn5, Button btn6, Button btn7, Button btn8, Button btn9,
            Button btn10, Button btn11, Button btn12, Button btnBack, int rotation) {
        // prepareData layout: byte 0 is set to 0, then one 8-byte rectangle per key at 1 + 8*i.
        // btn0..btn12 fill bytes 1..104, which is why 105 is the minimum length, 113 with btnBack. Returns -1
        // without writing anything if the array is short or any of the thirteen keys is null.
        // btnBack alone may be null.
        if (prepareData != null && prepareData.length >= (btnBack != null ? 113 : 105) && btn9 != null && btn0 != null && btn1 != null && btn2 != null
                && btn3 != null && btn4 != null && btn5 != null && btn6 != null && btn7 != null
                && btn8 != null && btn10 != null && btn11 != null && btn12 != null) {
            prepareData[0] = 0;
            // One eight-byte btnpos is reused for every key; for rotations 0 to 3 each position
            // call overwrites all eight bytes before the copy into the next slot.
            byte[] btnpos = new byte[8];
            getButtonPosition(btn0, btnpos, rotation);
            System.arraycopy(btnpos, 0, prepareData, 1, 8);
            getButtonPosition(btn1, btnpos, rotation);
            System.arraycopy(btnpos, 0, prepareData, 9, 8);
            getButtonPosition(btn2, btnpos, rotation);
            System.arraycopy(btnpos, 0, prepareData, 17, 8);
            getButtonPosition(btn3, btnpos, rotation);
            System.arraycopy(btnpos, 0, prepareData, 25, 8);
            getButtonPosition(btn4, btnpos, rotation);
            System.arraycopy(btnpos, 0, prepareData, 33, 8);
            getButtonPosition(btn5, btnpos, rotation);
            System.arraycopy(btnpos, 0, prepareData, 41, 8);
            getButtonPosition(btn6, btnpos, rotation);
            System.arraycopy(btnpos, 0, prepareData, 49, 8);
            getButtonPosition(btn7, btnpos, rotation);
            System.arraycopy(btnpos, 0, prepareData, 57, 8);
            getButtonPosition(btn8, btnpos, rotation);
            System.arraycopy(btnpos, 0, prepareData, 65, 8);
            getButtonPosition(btn9, btnpos, rotation);
            System.arraycopy(btnpos, 0, prepareData, 73, 8);
            getButtonPosition(btn10, btnpos, rotation);
            System.arraycopy(btnpos, 0, prepareData, 81, 8);
            getButtonPosition(btn11, btnpos, rotation);
            System.arraycopy(btnpos, 0, prepareData, 89, 8);
            getButtonPosition(btn12, btnpos, rotation);
            System.arraycopy(btnpos, 0, prepareData, 97, 8);
            // btnBack, when present, fills the fourteenth slot at bytes 105 to 112; without it
            // those bytes are left as the caller supplied them.
            if (btnBack != null) {
                Log.e(TAG, "btnback not null");
                getButtonPosition(btnBack, btnpos, rotation);
                Log.e(TAG, "btnpos lenth is 8");
                System.arraycopy(btnpos, 0, prepareData, 105, 8);
            } else {
                Log.e(TAG, "btnback is null");
            }
            // 0 means every slot was written; the position helpers' results are not checked, since
            // they always return 0.
            return 0;
        }
        return -1;
    }

    /**
     * Same checks, return codes and 1 + 8*i layout as generatePINPrepareData. The Button arguments
     * bind to the Button overload of getButtonPosition_HS, so rectangles in rotations 1 to 3 use
     * the real display size read through mcontext.
     */
    public int generatePINPrepareData_HS(byte[] prepareData, Button btn0, Button btn1, Button btn2, Button btn3,
            Button btn4, Button btn5, Button btn6, Button btn7, Button btn8, Button btn9,
            Button btn10, Button btn11, Button btn12, Button btnBack, Context mcontext, int rotation) {
        if (prepareData != null && prepareData.length >= (btnBack != null ? 113 : 105) && btn9 != null && btn0 != null && btn1 != null && btn2 != null
                && btn3 != null && btn4 != null && btn5 != null && btn6 != null && btn7 != null
                && btn8 != null && btn10 != null && btn11 != null && btn12 != null) {
            prepareData[0] = 0;
            byte[] btnpos = new byte[8];
            getButtonPosition_HS(btn0, btnpos, mcontext, rotation);
            System.arraycopy(btnpos, 0, prepareData, 1, 8);
            getButtonPosition_HS(btn1, btnpos, mcontext, rotation);
            System.arraycopy(btnpos, 0, prepareData, 9, 8);
            getButtonPosition_HS(btn2, btnpos, mcontext, rotation);
            System.arraycopy(btnpos, 0, prepareData, 17, 8);
            getButtonPosition_HS(btn3, btnpos, mcontext, rotation);
            System.arraycopy(btnpos, 0, prepareData, 25, 8);
            getButtonPosition_HS(btn4, btnpos, mcontext, rotation);
            System.arraycopy(btnpos, 0, prepareData, 33, 8);
            getButtonPosition_HS(btn5, btnpos, mcontext, rotation);
            System.arraycopy(btnpos, 0, prepareData, 41, 8);
            getButtonPosition_HS(btn6, btnpos, mcontext, rotation);
            System.arraycopy(btnpos, 0, prepareData, 49, 8);
            getButtonPosition_HS(btn7, btnpos, mcontext, rotation);
            System.arraycopy(btnpos, 0, prepareData, 57, 8);
            getButtonPosition_HS(btn8, btnpos, mcontext, rotation);
            System.arraycopy(btnpos, 0, prepareData, 65, 8);
            getButtonPosition_HS(btn9, btnpos, mcontext, rotation);
            System.arraycopy(btnpos, 0, prepareData, 73, 8);
            getButtonPosition_HS(btn10, btnpos, mcontext, rotation);
            System.arraycopy(btnpos, 0, prepareData, 81, 8);
            getButtonPosition_HS(btn11, btnpos, mcontext, rotation);
            System.arraycopy(btnpos, 0, prepareData, 89, 8);
            getButtonPosition_HS(btn12, btnpos, mcontext, rotation);
            System.arraycopy(btnpos, 0, prepareData, 97, 8);
            if (btnBack != null) {
                Log.e(TAG, "btnback not null");
                getButtonPosition_HS(btnBack, btnpos, mcontext, rotation);
                Log.e(TAG, "btnpos lenth is 8");
                System.arraycopy(btnpos, 0, prepareData, 105, 8);
            } else {
                Log.e(TAG, "btnback is null");
            }
            return 0;
        }
        return -1;
    }

    /**
     * View version of the same layout: btn12 lands at offset 97 and btnBack at 105. The calls
     * resolve to the View overload of getButtonPosition_HS, which reads getMetrics, so keys need
     * not be Buttons.
     */
    public int generatePINPrepareData_View(byte[] prepareData, View btn0, View btn1, View btn2, View btn3, View btn4,
            View btn5, View btn6, View btn7, View btn8, View btn9, View btn10, View btn11, View btn12,
            View btnBack, Context mcontext, int rotation) {
        if (prepareData != null && prepareData.length >= (btnBack != null ? 113 : 105) && btn9 != null && btn0 != null && btn1 != null && btn2 != null
                && btn3 != null && btn4 != null && btn5 != null && btn6 != null && btn7 != null && btn8 != null
                && btn10 != null && btn11 != null && btn12 != null) {
            prepareData[0] = 0;
            byte[] btnpos = new byte[8];
            getButtonPosition_HS(btn0, btnpos, mcontext, rotation);
            System.arraycopy(btnpos, 0, prepareData, 1, 8);
            getButtonPosition_HS(btn1, btnpos, mcontext, rotation);
            System.arraycopy(btnpos, 0, prepareData, 9, 8);
            getButtonPosition_HS(btn2, btnpos, mcontext, rotation);
            System.arraycopy(btnpos, 0, prepareData, 17, 8);
            getButtonPosition_HS(btn3, btnpos, mcontext, rotation);
            System.arraycopy(btnpos, 0, prepareData, 25, 8);
            getButtonPosition_HS(btn4, btnpos, mcontext, rotation);
            System.arraycopy(btnpos, 0, prepareData, 33, 8);
            getButtonPosition_HS(btn5, btnpos, mcontext, rotation);
            System.arraycopy(btnpos, 0, prepareData, 41, 8);
            getButtonPosition_HS(btn6, btnpos, mcontext, rotation);
            System.arraycopy(btnpos, 0, prepareData, 49, 8);
            getButtonPosition_HS(btn7, btnpos, mcontext, rotation);
            System.arraycopy(btnpos, 0, prepareData, 57, 8);
            getButtonPosition_HS(btn8, btnpos, mcontext, rotation);
            System.arraycopy(btnpos, 0, prepareData, 65, 8);
            getButtonPosition_HS(btn9, btnpos, mcontext, rotation);
            System.arraycopy(btnpos, 0, prepareData, 73, 8);
            getButtonPosition_HS(btn10, btnpos, mcontext, rotation);
            System.arraycopy(btnpos, 0, prepareData, 81, 8);
            getButtonPosition_HS(btn11, btnpos, mcontext, rotation);
            System.arraycopy(btnpos, 0, prepareData, 89, 8);
            getButtonPosition_HS(btn12, btnpos, mcontext, rotation);
            System.arraycopy(btnpos, 0, prepareData, 97, 8);
            if (btnBack != null) {
                Log.e(TAG, "btnback not null");
                getButtonPosition_HS(btnBack, btnpos, mcontext, rotation);
                Log.e(TAG, "btnpos lenth is 8");
                System.arraycopy(btnpos, 0, prepareData, 105, 8);
            } else {
                Log.e(TAG, "btnback is null");
            }
            return 0;
        }
        return -1;
    }

    public int generatePINPrepareData(byte[] prepareData, View btn0, View btn1, View btn2, View btn3, View btn4, View btn5,
            View btn6, View btn7, View btn8, View btn9, View btn10, View btn11, View btn12, View btnBack,
            Activity activity) {
        // A null activity returns -1 before any view or array is touched.
        if (activity == null) {
            return -1;
        }
        // The rotation is read from the activity's display at call time, so the layout must be
        // rebuilt after the screen rotates. The activity is also passed on as the Context for the
        // metrics lookup.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        Log.e("sdk4base", "current rotation is " + rotation);
        return generatePINPrepareData_View(prepareData, btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9,
                btn10, btn11, btn12, btnBack, activity, rotation);
    }

    public int generatePINPrepareData(byte[] prepareData, View btn0, View btn1, View btn2, View btn3, View btn4, View btn5,
            View btn6, View btn7, View btn8, View btn9, View btn10, View btn11, View btn12, Activity activity) {
        if (activity == null) {
            return -1;
        }
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        Log.e("sdk4base", "current rotation is " + rotation);
        // Passes null for btnBack, so a 105-byte prepareData is enough here.
        return generatePINPrepareData_View(prepareData, btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9,
                btn10, btn11, btn12, null, activity, rotation);
    }

    public int generatePINPrepareData(byte[] prepareData, Button btn0, Button btn1, Button btn2, Button btn3,
            Button btn4, Button btn5, Button btn6, Button btn7, Button btn8, Button btn9,
            Button btn10, Button btn11, Button btn12, Button btnBack, Activity activity) {
        if (activity == null) {
            return -1;
        }
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        Log.e("sdk4base", "current rotation is " + rotation);
        // Button arguments go to generatePINPrepareData_HS rather than the static
        // getButtonPosition path, so real display metrics are used.
        return generatePINPrepareData_HS(prepareData, btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7,
                btn8, btn9, btn10, btn11, btn12, btnBack, activity, rotation);
    }

    public int generatePINPrepareData(byte[] prepareData, Button btn0, Button btn1, Button btn2, Button btn3,
            Button btn4, Button btn5, Button btn6, Button btn7, Button btn8, Button btn9,
            Button btn10, Button btn11, Button btn12, Activity activity) {
        if (activity == null) {
            return -1;
        }
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        Log.e("sdk4base", "current rotation is " + rotation);
        // Same as the overload above but without a back key; the null btnBack lowers the minimum
        // length to 105.
        return generatePINPrepareData_HS(prepareData, btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7,
                btn8, btn9, btn10, btn11, btn12, null, activity, rotation);
    }

    public int GeneratePINPrepareData(PinPrepareRequest request) {
        return -1;
    }



    public int startPinInputOff(int tmout, int nKeyIndex, int nKeyType, int nModLen, int nTryCnt, byte[] bPinBlock, CallbackListener cb) throws RemoteException {
        // bRnd (256 bytes) and panInfo (8 bytes) are fresh local buffers sent with 0 in the fifth
        // position. Anything the service puts in them is dropped, so only ret and bPinBlock reach
        // the caller.
        byte[] bRnd = new byte[256];
        byte[] panInfo = new byte[8];

        int ret = mService.startPinInputOff(tmout, nKeyIndex, nKeyType, nModLen, 0, panInfo, cb, nTryCnt, bPinBlock, bRnd);

        return ret;
    }

    /**
     * Forwards all ten arguments unchanged and returns the service status. A RemoteException
     * propagates here, unlike in the constructors and configEMVPINSetting, which catch it.
     */
    public int startPinInput(int tmout, String cardNo, int flag, int keyIndex, int keyType, int iv, byte[] ivData, int offset, byte[] infor, CallbackListener cb) throws RemoteException {
        return mService.startPinInput(tmout, cardNo, flag, keyIndex, keyType, iv, ivData, offset, infor, cb);
    }

    /**
     * Same argument list as startPinInput but sent to the service's IPEK entry;
     * configEMVPINSetting picks one or the other through enable_pin_ipek.
     */
    public int startPinInputForIPEK(int tmout, String cardNo, int flag, int keyIndex, int keyType, int iv, byte[] ivData, int offset, byte[] infor, CallbackListener cb) throws RemoteException {
        return mService.startPinInputForIPEK(tmout, cardNo, flag, keyIndex, keyType, iv, ivData, offset, infor, cb);
    }

    /**
     * Unlike startPinInput, this takes no card number and adds a mode argument before the
     * callback.
     */
    public int startPinInputDelay(int tmout, int flag, int keyIndex, int keyType, int iv, byte[] ivData, int offset, byte[] infor, int mode, CallbackListener cb) throws RemoteException {
        return mService.startPinInputDelay(tmout, flag, keyIndex, keyType, iv, ivData, offset, infor, mode, cb);
    }

    public int startPinInputOffLineForSingle(int tmout, int flag, int keyIndex, int keyType, int iv, byte[] ivData, int offset, byte[] infor, int[] outLen, CallbackListener cb) throws RemoteException {
        return mService.startPinInputOffLineForSingle(tmout, flag, keyIndex, keyType, iv, ivData, offset, infor, outLen, cb);
    }

    public int startPanOrDataInput(int tmout, int mode, int minLen, int maxLen, CallbackListener cb) throws RemoteException {
        // Logs at verbose level, then forwards timeout, mode and length bounds as given; this
        // class does not check minLen against maxLen.
        Log.v(TAG, "-----startPanOrDataInput-----");
        return mService.startPanOrDataInput(tmout, mode, minLen, maxLen, cb);
    }

    public int genereateRandomNum(int nRndLen, byte[] randomNumber) throws RemoteException {
        return mService.generateRandomNum(nRndLen, randomNumber);
    }

    /**
     * The key is chosen by ukeyID alone; the getMac variants below also take an algorithm, a key
     * index or a card number.
     */
    public int getMac(byte[] pbMacBuff, int ukeyID, byte[] pbCipherMAC, int[] pnMacLen) throws RemoteException {
        return mService.getMac(pbMacBuff, ukeyID, pbCipherMAC, pnMacLen);
    }

    public int getMacWithAlgorithm(String cardNo, int keyType, int keyAlgorithm, byte[] desKey, int keyID, byte[] vectorDat, int datalen, byte[] MACDat, int[] MACLen) throws RemoteException {
        return mService.getMacWithAlgorithm(cardNo, keyType, keyAlgorithm, desKey, keyID, vectorDat, datalen, MACDat, MACLen);
    }

    public int getMacExIndex(int nDevID, int nKeyIdx, int nMode, byte[] pbDevKey, int uDevKeyLen, byte[] pbCipherMAC, int dataSrcLen, byte[] pbDataSrc, int[] pnMacLen) throws RemoteException {
        return mService.getMacExIndex(nDevID, nKeyIdx, nMode, pbDevKey, uDevKeyLen, pbCipherMAC, dataSrcLen, pbDataSrc, pnMacLen);
    }

    /**
     * The version getters return the service's strings directly, so getSDKVersion reports what the
     * service returns, not a value held in this class.
     */
    public String getFirmWareNumber() throws RemoteException {
        return mService.getFirmWareNumber();
    }

    public String getFinanCertVersion() throws RemoteException {
        return mService.getFinanCertVersion();
    }

    public String getSDKVersion() throws RemoteException {
        return mService.getSDKVersion();
    }

    public int spUpdate(int MasterKeyIndex, int MasterKeyType, int nKeyId, int nUpdateTpye, byte[] pbMessage, byte[] dat, int[] nDatLen) throws RemoteException {
        return mService.spUpdate(MasterKeyIndex, MasterKeyType, nKeyId, nUpdateTpye, pbMessage, dat, nDatLen);
    }

    /**
     * All five LED arguments go through unchanged; ledExpand and ledFlash below also take a
     * colour.
     */
    public int led(int nLedNo, int nBkFg, int nOn, int nOffset, int nCnt) throws RemoteException {
        return mService.led(nLedNo, nBkFg, nOn, nOffset, nCnt);
    }

    /**
     * Led灯使能
     */
    public int ledExpand(int nLedNo, int nLedColor, int nLedStatus) throws RemoteException {
        return mService.ledExpand(nLedNo, nLedColor, nLedStatus);

    }

    public int ledFlash(int nLedNo, int nLedColor, int nOnTime, int nOffTime, int nCnt, int nMode, int nStatus) throws RemoteException {
        return mService.ledFlash(nLedNo, nLedColor, nOnTime, nOffTime, nCnt, nMode, nStatus);
    }

    public int ControlLedFlash(int nLedNo, int nOnTime, int nOffTime, int nCnt) throws RemoteException {
        // Logs at verbose level, then forwards to the service's controlLedFlash.
        Log.v(TAG, "-----ControlLedFlash-----");
        return mService.controlLedFlash(nLedNo, nOnTime, nOffTime, nCnt);
    }

    public String getSCVersion() throws RemoteException {
        return mService.getSCVersion();
    }


    /**
     * readSN asks the service to fill pbSN and its length holder, whereas readDeviceSN below
     * builds its value without the service.
     */
    public int readSN(byte[] pbSN, int[] pnSNLen) throws RemoteException {
        return mService.readSN(pbSN, pnSNLen);

    }

    public String readDeviceSN() throws RemoteException {
        // Built locally: the fixed prefix "00001004" is put before Build.SERIAL. No binder call is
        // made, so the declared RemoteException is never thrown from here.
        return "00001004" + Build.SERIAL;
    }

    public int GetSPLog(int LogId, int nIdex, int[] nLen, byte[] pLog) throws RemoteException {
        return mService.getSPLog(LogId, nIdex, nLen, pLog);
    }

    public int getSPKernelVersion(byte[] pVer, int[] nVerlen) throws RemoteException {
        return mService.getSPKernelVersion(pVer, nVerlen);
    }

    public int getSpID(byte[] pSpId, int[] nLen) throws RemoteException {
        return mService.getSpID(pSpId, nLen);
    }

    public int getDevicesVersion(byte[] pVer, int[] nLen) throws RemoteException {
        return mService.getDevicesVersion(pVer, nLen);
    }

    public int getDevicesVersionSTM(byte[] pVer, int[] nLen) throws RemoteException {
        return mService.getDevicesVersionSTM(pVer, nLen);
    }

    public int getGMStatus(byte[] pStatus, int[] nLen) throws RemoteException {
        return mService.getGMStatus(pStatus, nLen);
    }

    /**
     * The scanner methods each forward one call and keep no local state, so this class enforces no
     * order among setScannerCallback, scanEnable, setScanMode and startScan.
     */
    public int setScannerCallback(PlainRemoteInterface callback) throws RemoteException {
        return mService.setScannerCallback(callback);
    }

    public int startScan() throws RemoteException {
        return mService.startScan();
    }

    public int stopScan() throws RemoteException {
        return mService.stopScan();
    }

    public int scanEnable() throws RemoteException {
        return mService.scanEnable();
    }

    public int scanDisable() throws RemoteException {
        return mService.scanDisable();
    }

    public int setScanMode(int mode) throws RemoteException {
        return mService.setScanMode(mode);
    }

    public int checkHardwareScannerSupported() throws RemoteException {
        return mService.checkHardwareScannerSupported();
    }

    public int decode_Init(DecodeCallback callback) throws RemoteException {
        return mService.decodeInit(callback);
    }

    public int decode_Init(int cameraId, DecodeCallback callback) throws RemoteException {
        // Initialises first and then sets the camera. The decodeSetCameraId status is discarded,
        // so the result reflects decodeInit only; decode_setCameraId below sets the camera on its
        // own.
        int ret = mService.decodeInit(callback);
        mService.decodeSetCameraId(cameraId);
        return ret;
    }

    public int decode_Init(ValueParcel params, DecodeCallback callback) throws RemoteException {
        // Parameters travel in a ValueParcel and go to decodeInitWithParams, a separate service
        // entry from plain decodeInit.
        return mService.decodeInitWithParams(params, callback);
    }

    public int decode_Close() throws RemoteException {
        return mService.decodeClose();
    }

    public int decode_SetLightsMode(int mode) throws RemoteException {
        return mService.decodeSetLightsMode(mode);
    }

    public int decode_SetMaxMultiReadCount(int count) throws RemoteException {
        return mService.decodeSetMaxMultiReadCount(count);
    }

    public int decode_StartContinuousScan(int timeout) throws RemoteException {
        return mService.decodeStartContinuousScan(timeout);
    }

    public int decode_StartMultiScan(int timeout) throws RemoteException {
        return mService.decodeStartMultiScan(timeout);
    }

    public int decode_StartSingleScan(int timeout) throws RemoteException {
        return mService.decodeStartSingleScan(timeout);
    }

    public int decode_StopScan() throws RemoteException {
        return mService.decodeStopScan();
    }

    public int decode_setCameraId(int cameraId) throws RemoteException {
        return mService.decodeSetCameraId(cameraId);
    }

    public int Get_KeySign(int modre, int key_idx, int fromRombkr, byte[] RomIDAddr, int RomIDlen, byte[] KeySign, byte[] Data) throws RemoteException {
        return mService.getKeySign(modre, key_idx, fromRombkr, RomIDAddr, RomIDlen, KeySign, Data);
    }

    public int getDelayPinBlock(String CardNo, byte[] pPinBlock) throws RemoteException {
        // The service call takes an extra int, fixed at 0 here between the card number and the
        // buffer.
        return mService.getDelayPinBlock(CardNo, 0, pPinBlock);
    }

    public int writeSN(byte[] data, int data_len) throws RemoteException {
        return mService.writeSN(data, data_len);
    }

    public int getDeviceStatus(byte[] pRtnData, int[] pnLenth) throws RemoteException {
        return mService.getDeviceStatus(pRtnData, pnLenth);
    }

    public int dataEnDecrypt(byte[] pbData, int uEnc0Dec1, byte[] bKey, int[] nKeyLen) throws RemoteException {
        // pbData and bKey are handed to the service with the direction flag; this wrapper does not
        // check their lengths.
        return mService.dataEnDecrypt(pbData, uEnc0Dec1, bKey, nKeyLen);
    }

    public int getMacEx(String CardNo, int nDevID, byte[] pbDevKey, int uDevKeyLen, byte[] pbCipherMAC, int dataSrcLen, byte[] pbDataSrc, int[] pnMacLen) throws RemoteException {
        // getMacEx, dataEnDecryptEx, dataEnDecryptExIndex, dataEnDecryptForIPEK and getMacForIPEK
        // pass their length arguments as given; none of them checks a length against its array
        // here.
        return mService.getMacEx(CardNo, nDevID, pbDevKey, uDevKeyLen, pbCipherMAC, dataSrcLen, pbDataSrc, pnMacLen);
    }

    public int dataEnDecryptEx(int uEnc0Dec1, int nDevID, String CardNo, int uDevKeyType, int uDevKeyLen, byte[] pbDEVKEK, int DEVKEKLen, byte[] pbCipherMAC, int dataSrcLen, byte[] pbDataSrc, int[] pnMacLen) throws RemoteException {
        return mService.dataEnDecryptEx(uEnc0Dec1, nDevID, CardNo, uDevKeyType, uDevKeyLen, pbDEVKEK, DEVKEKLen, pbCipherMAC, dataSrcLen, pbDataSrc, pnMacLen);
    }

    public int dataEnDecryptExIndex(int uEnc0Dec1, int nDevID, int nKeyIdx, int uDevKeyType, int uDevKeyLen, byte[] pbDEVKEK, int DEVKEKLen, byte[] pbCipherMAC, int dataSrcLen, byte[] pbDataSrc, int[] pnMacLen) throws RemoteException {
        return mService.dataEnDecryptExIndex(uEnc0Dec1, nDevID, nKeyIdx, uDevKeyType, uDevKeyLen, pbDEVKEK, DEVKEKLen, pbCipherMAC, dataSrcLen, pbDataSrc, pnMacLen);
    }

    public int dataEnDecryptForIPEK(int uEnc0Dec1, int nDevID, String CardNo, int uDevKeyType, int uDevKeyLen, byte[] pbDEVKEK, int DEVKEKLen, byte[] pbCipherMAC, int dataSrcLen, byte[] pbDataSrc, int[] pnMacLen) throws RemoteException {
        return mService.dataEnDecryptForIPEK(uEnc0Dec1, nDevID, CardNo, uDevKeyType, uDevKeyLen, pbDEVKEK, DEVKEKLen, pbCipherMAC, dataSrcLen, pbDataSrc, pnMacLen);
    }

    public int getMacForIPEK(String CardNo, int nDevID, int nDekIdx, byte[] pbDevKey, int uDevKeyLen, byte[] pbCipherMAC, int dataSrcLen, byte[] pbDataSrc, int[] pnMacLen) throws RemoteException {
        return mService.getMacForIPEK(CardNo, nDevID, nDekIdx, pbDevKey, uDevKeyLen, pbCipherMAC, dataSrcLen, pbDataSrc, pnMacLen);
    }

    public int getOfflinePINTryCounter(int slot, byte[] pData, int[] nLen) throws RemoteException {
        return mService.getOfflinePINTryCounter(slot, pData, nLen);
    }

    public int transmitPSAM(int slot, byte[] pApdu, int nApduLen, byte[] pResp, int[] nRespLen) throws RemoteException {
        // nApduLen is sent alongside pApdu and is not compared with the array length in this
        // class.
        return mService.transmitPSAM(slot, pApdu, nApduLen, pResp, nRespLen);
    }



    public int SDK_SendData(byte[] pBuf, int nLen) throws RemoteException {
        // SDK_SendData and SDK_ReadData map to sendData and readData; the _unlock pair below maps
        // to sendDataUnlock and readDataUnlock with the same arguments.
        return mService.sendData(pBuf, nLen);
    }

    public int SDK_ReadData(byte[] pRecvBuf, int[] nLen) throws RemoteException {
        return mService.readData(pRecvBuf, nLen);
    }


    public int SDK_SendData_unlock(byte[] pBuf, int nLen) throws RemoteException {
        return mService.sendDataUnlock(pBuf, nLen);
    }

    public int SDK_ReadData_unlock(byte[] pRecvBuf, int[] nLen) throws RemoteException {
        return mService.readDataUnlock(pRecvBuf, nLen);
    }

    public int SerailDebugPort(int port, int enable) throws RemoteException {
        return mService.serialDebugPort(port, enable);
    }

    public int SetKernel(int kernelId, int param1, int param2) throws RemoteException {
        return mService.setKernel(kernelId, param1, param2);
    }

    public int EmvLib_GetPrintStatus(byte[] pStatus, int[] nLen) throws RemoteException {
        // Forwards to the service's getPrintStatus despite the EmvLib_ prefix on the method name.
        return mService.getPrintStatus(pStatus, nLen);
    }

    public int writeCallBackData(byte[] data, int dataLen) throws RemoteException {
        return mService.writeCallBackData(data, dataLen);
    }

    public int writeCallBackDataWithCommandID(int commandId, byte[] data, int dataLen) throws RemoteException {
        // Same as writeCallBackData, with a command id added in front of the data.
        return mService.writeCallBackDataWithCommandID(commandId, data, dataLen);
    }

    /**
     * 设置延迟PIN
     */
    public int setDelayPin(boolean boolflag) throws RemoteException {
        Log.v(TAG, "-----setSupportSM-----");
        // Sends a four-byte system config record through setSystemConfig. The first three bytes
        // are fixed, and the last is 1 when boolflag is true and 0 when it is false.
        byte SendTmkBuff[] = new byte[4];
        SendTmkBuff[0] = (byte) 0x01;
        SendTmkBuff[1] = (byte) 0x0f;
        SendTmkBuff[2] = (byte) 0x01;
        if (boolflag) {
            SendTmkBuff[3] = (byte) 0x01;
        } else {
            SendTmkBuff[3] = (byte) 0x00;
        }
        return mService.setSystemConfig(SendTmkBuff);
    }

    public int setStartPinpadCallbackTimeout(int timeout) throws RemoteException {
        Log.v(TAG, "-----setStartPinpadCallbackTimeout-----");
        // timeout is cast to a byte, so only its low eight bits are sent: 30 stays 30, 300 (0x12C)
        // becomes 44, and 200 becomes -56, which is 0xC8 on the wire.
        byte SendTmkBuff[] = {0x01, 0x0b, 0x01, (byte) timeout};
        return mService.setSystemConfig(SendTmkBuff);
    }

    public int setSupportSM(boolean support) throws RemoteException {
        // Uses a dedicated service call, unlike setDelayPin and setStartPinpadCallbackTimeout,
        // which both go through setSystemConfig.
        return mService.setSupportSM(support);
    }

    public void config8BINsSupport(int value0, int value1, int value2) throws RemoteException {
        // Each int is narrowed to a byte, so a value above 255 keeps only its low eight bits, and
        // the three bytes are sent in argument order.
        mService.config8BINsSupport(new byte[]{(byte) value0, (byte) value1, (byte) value2});
    }

    public int setCheckPackageName(boolean check) throws RemoteException {
        return mService.setCheckPackageName(check);
    }

    public void setPackageName(String packageName) throws RemoteException {
        // Sends a package name directly to the service; the pkgName field set by the constructor
        // is not updated.
        mService.setPackageName(packageName);
    }


    public int configEMVPINSetting(String pin, int pinTime, int ipekKeyindex, int IV, int m_keyindex, boolean enable_pin_ipek, boolean setOnlineMethod, boolean enable_force_bypass, boolean enable_force_cancel, boolean enable_transparent, boolean enable_PINCHANGE_UNBLOCK) {
        // Starts a PIN entry using a flag word built from the booleans and a callback that does
        // nothing. It returns the start call's status, or -1 after logging a RemoteException.
        try {
            int flagPinBypass = 0;
            byte IVData[] = new byte[8];
            byte Infor[] = new byte[16];
            int ret = -1;
            // A pinTime of 0 becomes 60; any other value, negative ones included, passes
            // unchanged.
            if (pinTime == 0) {
                pinTime = 60;
            }
            if (setOnlineMethod)
                flagPinBypass |= 1;
            // Bit 0x04 is set on every call, and 0x01, 0x10, 0x20, 0x40 and 0x80 follow the
            // booleans. Example: setOnlineMethod and enable_force_cancel true with the rest false
            // give 0x01 | 0x04 | 0x20 = 0x25.
            flagPinBypass |= 4;
            if (enable_force_bypass)
                flagPinBypass |= 0x10;
            if (enable_force_cancel)
                flagPinBypass |= 0x20;
            if (enable_transparent)
                flagPinBypass |= 0x40;

            if (enable_PINCHANGE_UNBLOCK)
                flagPinBypass |= 0x80;

            // ipekKeyindex, IV and m_keyindex fill the keyIndex, keyType and iv slots of the
            // called method in that order, followed by the fresh 8-byte IVData, offset 0 and the
            // fresh 16-byte Infor.
            if (enable_pin_ipek == true) {

                // The callback returns 0 and ignores status, sn, KSN and len, so the PIN outcome
                // it reports is not passed on to this method's caller.
                ret = startPinInputForIPEK(pinTime, pin, flagPinBypass, ipekKeyindex, IV, m_keyindex, IVData, 0, Infor, new CallbackListener.Stub() {
                    @Override
                    public int onResult(int status, byte sn[], byte KSN[], int len[]) throws RemoteException {
                        return 0;
                    }
                });
            } else {
                ret = startPinInput(pinTime, pin, flagPinBypass, ipekKeyindex, IV, m_keyindex, IVData, 0, Infor, new CallbackListener.Stub() {
                    @Override
                    public int onResult(int status, byte sn[], byte KSN[], int len[]) throws RemoteException {
                        return 0;
                    }
                });
            }
            return ret;
        } catch (RemoteException e) {
            Log.d(TAG, "configEMVPINSetting: " + e.toString());
            return -1;
        }
    }

    public String getDeviceEncryptData(String deviceSerialNumber, String randomSeed) throws UnsupportedEncodingException, RemoteException {
        // Java string concatenation turns a null argument into the text "null", so null inputs
        // still produce a source string.
        String source = deviceSerialNumber + randomSeed;
        Log.d("send--", "getDeviceEncryptData.deviceSerialNumber==" + deviceSerialNumber + ":randomSeed==" + randomSeed);
        // Characters outside US-ASCII are encoded as '?', so every character yields exactly one
        // byte.
        byte[] sourceBytes = source.getBytes("US-ASCII");
        // 补零至16字节的整数倍
        int padLen = 16 - sourceBytes.length % 16;
        if (padLen != 0) {
            byte[] padded = new byte[sourceBytes.length + padLen];
            Arrays.fill(padded, (byte) 0);
            System.arraycopy(sourceBytes, 0, padded, 0, sourceBytes.length);
            sourceBytes = padded;
        }
        // The padded bytes split into 16-byte groups, and the loop from i = 1 folds every later
        // group into groups[0], the only group used afterwards. With 32 bytes, groups[0] ends as
        // bytes 0-15 xor bytes 16-31.
        int groupCount = sourceBytes.length / 16;
        Log.d("send--", "getDeviceEncryptData.groupCount==" + groupCount);
        byte[][] groups = new byte[groupCount][16];
        for (int i = 0; i < groupCount; i++) {
            System.arraycopy(sourceBytes, i * 16, groups[i], 0, 16);
        }
        for (int i = 1; i < groupCount; i++) {
            XOR(groups[0], groups[i]);
        }
        // The hex text of the folded block is split at character 16. Its first 16 characters, as
        // ASCII bytes, are the first input to SM4KeyEncrypt, and characters 16 to 32 are mixed
        // into that output below.
        String result = HEX.bytesToHex(groups[0]);
        String substring16 = result.substring(0, 16);
        Log.d("send--", "getDeviceEncryptData.result==" + result + ":substring_16==" + substring16);
        byte[] encryptResult = SM4KeyEncrypt(substring16.getBytes("US-ASCII"));
        // A failed service call in either SM4KeyEncrypt step ends the method with an empty string
        // rather than an exception.
        if (encryptResult == null) {
            return "";
        }
        Log.d("send--", "getDeviceEncryptData.encryptResult.length==" + encryptResult.length);
        String substring32 = result.substring(16, 32);
        // SM4KeyEncrypt returns a 16-byte buffer, which matches the 16 ASCII bytes of substring32,
        // so the XOR covers every byte before the block is encrypted a second time.
        XOR(encryptResult, substring32.getBytes("US-ASCII"));
        byte[] encryptResult2 = SM4KeyEncrypt(encryptResult);
        if (encryptResult2 == null) {
            return "";
        }
        Log.d("send--",
                "getDeviceEncryptData.substring_32==" + substring32 + ":encryptResult_2==" + HEX.bytesToHex(encryptResult2).substring(0, 8));
        // Only the first eight hex characters of the second result are returned.
        return HEX.bytesToHex(encryptResult2).substring(0, 8);
    }

    private byte[] SM4KeyEncrypt(byte[] keyowner) throws RemoteException {

        // Sends keyowner to dataEnDecryptDeviceEx with the EnDecrypt_SM4 selector and fixed index,
        // type and length settings. It returns the 16-byte outByte when the status is 0 and null
        // otherwise.
        int keyIndex = 0;
        int desType = 40;
        int keyLenth = 1;
        byte bt_KEY_KEY[] = new byte[8];
        byte outByte[] = new byte[16];
        int outLen[] = new int[1];
        int dataSrcLen = 0;
        byte pbDataSrc[] = keyowner;
        // A null keyowner leaves dataSrcLen at 0 and is passed on to the service as null.
        if (keyowner != null)
            dataSrcLen = keyowner.length;
        for (int i = 0; i < 8; i++) {
            bt_KEY_KEY[i] = 0x00;
        }
        int ret = mService.dataEnDecryptDeviceEx(EnDecrypt_SM4, keyIndex, desType, keyLenth, bt_KEY_KEY.length, bt_KEY_KEY, dataSrcLen, pbDataSrc, 0, outByte, outLen);

        Log.e("send--", "dataEnDecryptDeviceEx.result==" + ret);

        // On success the whole 16-byte buffer is returned without checking outLen, so a shorter
        // output would leave its trailing bytes zero.
        if (ret == 0) {
            String testhex = HEX.bytesToHex(outByte);
            Log.e("send--", "dataEnDecryptDeviceEx.outData==" + testhex);
            return outByte;
        } else {
            return null;
        }
    }

    public String getSystemSn() throws RemoteException {
        return mService.getSystemSn();
    }

    public int getBatteryLevel(byte[] level) throws RemoteException {
        // The battery, date-time and tamper methods hand their arrays to the service as given and
        // return its status; the array formats are not checked in this class.
        return mService.getBatteryLevel(level);
    }

    public int getDateTime(byte[] dateTime) throws RemoteException {
        return mService.getDateTime(dateTime);
    }

    public int setDateTime(byte[] dateTime) throws RemoteException {
        return mService.setDateTime(dateTime);
    }

    // Tamper
    public int getTamper(byte[] pStatus, int[] nLen) throws RemoteException {
        return mService.getTamper(pStatus, nLen);
    }

    public int enableTamper(byte[] pConfig, int[] nLen) throws RemoteException {
        return mService.enableTamper(pConfig, nLen);
    }

    public int clearTamperStatus() throws RemoteException {
        return mService.clearTamperStatus();
    }

    public List<CodeMessageParcel> readDataFromSecurityChip(String dataInfo, boolean isUseMac) throws RemoteException {
        // Returns the service's list directly; this wrapper adds no check for null or empty
        // results.
        return mService.readDataFromSecurityChip(dataInfo, isUseMac);
    }

    public CodeMessageParcel readDataFromSecurityChipByID(String dataInfo, int prebuildTagId, boolean isUseMac) throws RemoteException {
        return mService.readDataFromSecurityChipByID(dataInfo, prebuildTagId, isUseMac);
    }

    public int writeDataToSecurityChip(String dataInfo, boolean isUseMac, CodeMessageParcel prebuildTag) throws RemoteException {
        // Writes a prebuilt tag under dataInfo; the delete methods below remove either everything
        // or one tag chosen by prebuildTagId.
        return mService.writeDataToSecurityChip(dataInfo, isUseMac, prebuildTag);
    }

    public int deleteDataFromSecurityChip() throws RemoteException {
        return mService.deleteDataFromSecurityChip();
    }

    public int deleteDataFromSecurityChipByID(int prebuildTagId) throws RemoteException {
        return mService.deleteDataFromSecurityChipByID(prebuildTagId);
    }


    public int buzzer() throws RemoteException {
        // super.mService is the same inherited field that the other methods reach as mService.
        return super.mService.buzzer();
    }

    public int buzzerEx(int time) throws RemoteException {
        return mService.buzzerEx(time);
    }

    public int buzzerEx(int param0, int param1, int param2) throws RemoteException {
        // The three-argument overload goes to buzzerExWithParams, a different service entry from
        // the one-argument buzzerEx(time).
        return mService.buzzerExWithParams(param0, param1, param2);
    }

    public int buzzerFrequencyEx(int frequency, int duration, int count) throws RemoteException {
        return mService.buzzerFrequencyEx(frequency, duration, count);
    }

    public int checkSpeechServiceInstall() throws RemoteException {
        // checkSpeechServiceInstall, speechInit, speech and speechStop each forward one call, and
        // this class enforces no order between them.
        return mService.checkSpeechServiceInstall();
    }

    public int speechInit(Map params) throws RemoteException {
        // The raw Map is passed to the service unchanged, without type checks on its keys or
        // values.
        return mService.speechInit(params);
    }

    public int speech(String text, RemoteCallback callback) throws RemoteException {
        return mService.speech(text, callback);
    }

    public int speechStop() throws RemoteException {
        return mService.speechStop();
    }

    public int pinPadRotation() throws RemoteException {
        // Returns the service's answer as is; the PIN prepare helpers above read rotation from the
        // activity's display instead.
        return mService.pinPadRotation();
    }

    public int onDestroy() throws RemoteException {
        // Forwards the teardown call. Nothing in this class clears mService afterwards, so callers
        // must stop using the instance themselves.
        return mService.onDestroy();
    }


}
