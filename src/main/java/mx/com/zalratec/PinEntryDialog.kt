/*
 * Shows a PIN dialog that cannot be cancelled, whose on-screen keys are measured and handed to the
 * JalteDex pinpad SDK, and the SDK reports key presses and results back through PinInputListener.
 * The constructor binds views and reads intent extras. Showing the dialog triggers startPinEntry,
 * which builds the key rectangles and starts input on a worker thread. Every SDK callback and
 * every outcome becomes a Message for the main-looper handler: what 0 redraws the mask, 1 labels
 * the digit keys, 2 shows a retry hint and restarts input, and 3 passes the final result to
 * ResultListener and dismisses. Setup failures post result -1 with state 0.
 */
package mx.com.zalratec

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.jaltedex.smartpos.JalteDexException
import com.jaltedex.smartpos.JalteDexSdk
import com.jaltedex.smartpos.device.Device
import com.jaltedex.smartpos.pinpad.KeyRegion
import com.jaltedex.smartpos.pinpad.PinInputListener
import com.jaltedex.smartpos.pinpad.PinOption
import com.jaltedex.smartpos.pinpad.Pinpad
import com.jaltedex.smartpos.pinpad.PinpadRegion
import com.jaltedex.smartpos.transaction.TransProcess

import mx.com.fenreren.mobile.reader.R
import mx.com.fenreren.mobile.tools.LogTools

internal class PinEntryDialog(activity: Activity, intent: Intent?, listener: ResultListener?) : Handler.Callback {
    interface ResultListener {
        /**
         * code is the first argument given to postResult (-1 on setup failure) and sw1sw2 the
         * second; it is called on the main looper just before the dialog is dismissed.
         */
        fun onResult(code: Int, sw1sw2: Int)
    }

    private var resultListener: ResultListener? = null
    private var transProcess: TransProcess? = null
    private val activity: Activity
    private var dialog: Dialog? = null
    private var handler: Handler? = null

    private lateinit var tvPassword : TextView
    private lateinit var tvRetries : TextView

    private lateinit var btnCancel: Button
    private lateinit var btnConfirm: Button
    private lateinit var btnClean: Button
    /**
     * Index i holds the key labelled from character i of the table sent to onStartPinInput, and it
     * becomes numeric KeyRegion i in buildPinpadRegion.
     */
    private val digitViews = arrayOfNulls<TextView>(10)

    private lateinit var keyboardLayout: View

    private var pinOption: PinOption? = null
    private var pinpad: Pinpad? = null
    private var device: Device? = null
    /**
     * 1 turns on the random keypad in startPinEntry; the value stays 0 when no intent is given.
     */
    private var pinType = 0
    /**
     * These three stay null when the intent is null or is rejected before the Amount check.
     */
    private var blockedText: String? = null
    private var lastChanceText: String? = null
    private var incorrectTryText: String? = null

    /**
     * Built in startPinEntry and reused by showErrorAndRetry, so retries keep the key positions
     * measured at the last start.
     */
    private var pinpadRegion: PinpadRegion? = null

    init {
        this.activity = activity
        resultListener = listener
        transProcess = JalteDexSdk.getInstance().transProcess
        pinpad = JalteDexSdk.getInstance().pinpad
        device = JalteDexSdk.getInstance().device
        // Built on the activity's main looper, so messages sent from SDK callbacks and worker
        // threads are handled on the UI thread.
        handler = Handler(activity.mainLooper, this)
        dialog = Dialog(activity, R.style.MMBaseDialog)
        val v = LayoutInflater.from(activity).inflate(R.layout.layout_pin, null)
        // Binding comes first. A failure here or in readIntentExtras only queues result -1, which
        // the handler delivers later and which dismisses the dialog.
        bindViews(v, intent)
        readIntentExtras(intent)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.setCancelable(false)
        dialog!!.setContentView(v)
        // PIN entry starts on show, once the views are in a window and have screen positions. The
        // isShowing check skips it if the dialog is already gone.
        dialog!!.setOnShowListener(DialogInterface.OnShowListener { di: DialogInterface? -> if (dialog!!.isShowing) startPinEntry() })
    }

    fun showDialog() {
        dialog!!.show()
    }

    /**
     * Returning false lets the plain Handler run its own handleMessage as well, which does nothing
     * here.
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            0 -> {
                showPinMask(msg.arg1)
            }
            1 -> {

                val data = msg.data
                val perm = data?.getString("data");
                // A table shorter than ten characters makes substring throw. A missing bundle or
                // string sets every label to null.
                for (i in 0..9) {
                    digitViews[i]?.text = perm?.substring(i, i+1);
                }
            }
            2 -> {
                val code = msg.arg1
                val sw1sw2 = msg.arg2
                showErrorAndRetry(code, sw1sw2)
            }
            3 -> {
                val result = msg.arg1
                val state = msg.arg2
                // 320 while the dialog is still visible: start the PIN input again
                if (result == 320 && dialog!!.isShowing) {
                    startPinEntry()
                } else {
                    resultListener?.onResult(result, state)
                    // Any result other than a 320 while visible ends the session: the listener
                    // gets it first, then the dialog closes.
                    dialog!!.dismiss()
                }
            }
        }
        return false
    }
    private val pinInputListener: PinInputListener = object : PinInputListener {
        // Only the length is forwarded and keyName is ignored, so the field shows one dot per
        // entered digit.
        override fun onKeyEvent(pinLen: Int, keyName: Int) {
            val message = Message.obtain()
            message.what = 0
            message.arg1 = pinLen
            handler!!.sendMessage(message)
        }

        override fun onPinResult(errCode: Int, sw1sw2: Int) {
            // 0x63Cx other than 0x63C0 means a wrong PIN: show the hint and ask again
            if (sw1sw2 != 0x63C0 && sw1sw2 and 0x63C0 == 0x63C0) {
                val message = Message.obtain()
                message.what = 2
                message.arg1 = errCode
                message.arg2 = sw1sw2
                handler!!.sendMessage(message)
            } else {
                postResult(errCode, sw1sw2)
            }
        }

        override fun onStartPinInput(mRandomTable: String) {
            val message = Message.obtain()
            val arg = Bundle()
            arg.putString("data", mRandomTable)
            message.data = arg
            message.what = 1
            handler!!.sendMessage(message)
        }
    }

    /**
     * Fills digitViews and the buttons, then colours confirm as filled and cancel as outlined with
     * colorBack. A missing or wrongly typed view posts -1 and returns before tvPassword and
     * tvRetries are bound.
     */
    private fun bindViews(v: View, intent: Intent?) {
        try {
            digitViews[0] = v.findViewById(R.id.button0) as TextView
            digitViews[1] = v.findViewById(R.id.button1) as TextView
            digitViews[2] = v.findViewById(R.id.button2) as TextView
            digitViews[3] = v.findViewById(R.id.button3) as TextView
            digitViews[4] = v.findViewById(R.id.button4) as TextView
            digitViews[5] = v.findViewById(R.id.button5) as TextView
            digitViews[6] = v.findViewById(R.id.button6) as TextView
            digitViews[7] = v.findViewById(R.id.button7) as TextView
            digitViews[8] = v.findViewById(R.id.button8) as TextView
            digitViews[9] = v.findViewById(R.id.button9) as TextView
            keyboardLayout = v.findViewById(R.id.layout_root) as View
            btnCancel = v.findViewById(R.id.btn_cancel) as Button
            btnClean = v.findViewById(R.id.btn_clean) as Button
            btnConfirm = v.findViewById(R.id.btn_confirm) as Button
        } catch (e: Exception) {
            postResult(-1, 0)
            return
        }
        val colorBack: String?
        try {
            val cu = CardUtils

            // isNotBlank here is the CardUtils extension on the nullable extra, brought into scope
            // by with. Without the extra, the app's primary colour is used.
            if (with(cu) { intent?.getStringExtra("colorBack").isNotBlank() }) {
                colorBack = intent?.getStringExtra("colorBack")
            }
            else{
                // toHexString gives eight hex digits for an opaque colour; for example, 0xFF1A73E8
                // gives "ff1a73e8". Dropping the two alpha digits leaves "#1a73e8" for parseColor.
                val hex = Integer.toHexString(ContextCompat.getColor(activity, R.color.mitColorPrimary))
                colorBack = "#" + hex.substring(2)
            }

            val shape:GradientDrawable = GradientDrawable()
            shape.shape = GradientDrawable.RECTANGLE
            shape.setCornerRadius(50f)
            shape.setColor(Color.parseColor(colorBack))
            btnConfirm.background = shape


            val shape2:GradientDrawable = GradientDrawable()
            shape2.shape = GradientDrawable.RECTANGLE
            shape2.setCornerRadius(50f)
            shape2.setStroke(2, Color.parseColor(colorBack))
            shape2.setColor(Color.parseColor("#ffffff"))
            btnCancel.background = shape2

            btnCancel.setTextColor(Color.parseColor(colorBack))
            btnClean.setTextColor(Color.parseColor(colorBack))

        } catch (e: Exception) {
            // A bad colour string is only logged and the buttons keep their default look. -1 is
            // posted only if logging itself throws.
            try {
                LogTools.log("e: ${e}")
            } catch (ex: Exception) {
                postResult(-1, 0)
                return
            }

        }
        tvPassword = v.findViewById(R.id.tv_pwd) as TextView
        tvRetries = v.findViewById(R.id.tv_retries)
    }

    /**
     * Without an intent nothing is checked and pinType stays 0. Title must be 0, 1, 9 or 20, and
     * Amount must be present and non-negative; otherwise -1 is queued.
     */
    private fun readIntentExtras(intent: Intent?) {
        if (intent != null) {
            pinType = intent.getIntExtra("PinType", 1)
            val title = intent.getIntExtra("Title", -1)
            when (title) {
                0 -> {
                }
                1 -> {
                }
                9 -> {
                }
                20 -> {
                }
                else -> {
                    postResult(-1, 0)
                    return
                }
            }
            // -1 is the default, so a missing Amount falls into the else branch.
            val amount = intent.getLongExtra("Amount", -1)
            if (amount in 0..Long.MAX_VALUE) {
                // Missing texts fall back to these English defaults, which showErrorAndRetry
                // shows.
                blockedText = intent.getStringExtra("Blocked") ?: "Blocked"
                lastChanceText = intent.getStringExtra("LastChance") ?: "Last Chance"
                incorrectTryText = intent.getStringExtra("IncorrectTry") ?: "Incorrect Try"
            } else {
                postResult(-1, 0)
            }
        }
    }


    /**
     * Can run more than once, because the handler calls it again for result 320. Each run builds a
     * fresh PinOption and PinpadRegion from the current view positions.
     */
    private fun startPinEntry() {
        if (pinpad == null) {
            postResult(-1, 0)
            return
        }
        pinOption = PinOption()
        pinOption!!.setBeepWhenPressKey(true)
        pinOption!!.setOptZeroPinLen(1)
        // The random keypad is used only for pinType 1.
        pinOption!!.isRandomKeyPad = pinType == 1
        pinpadRegion = buildPinpadRegion(
            digitViews,
            keyboardLayout, btnConfirm, btnClean, btnCancel
        )
        // startPinInput runs on a worker thread, and results come back through pinInputListener. A
        // JalteDexException is printed and posts result -1.
        Thread {
            try {
                pinpad!!.startPinInput(pinType, pinOption, pinpadRegion, pinInputListener)
            } catch (e: JalteDexException) {
                e.printStackTrace()
                postResult(-1, 0)
            }
        }.start()
    }

    private fun showPinMask(len: Int) {
        val builder = StringBuilder()
        // len 4 gives four dots; len 0 clears the field.
        for (i in 0 until len) {
            builder.append("\u25CF")
        }
        tvPassword.text = builder.toString()
    }

    /**
     * Picks a hint from sw1sw2, and the first match wins: 0x63C1 gives lastChanceText, any other
     * value matching the 0x63C0 mask gives incorrectTryText, then the 0x6983 or 0x6984 masks give
     * blockedText. code is not used.
     */
    private fun showErrorAndRetry(code: Int, sw1sw2: Int) {
        tvRetries.text = ""
        tvPassword.text = ""

        if(sw1sw2 == 0x63C1) {
            tvRetries.text = lastChanceText
        }
        else if(sw1sw2 and 0x63C0 == 0x63C0) {
            tvRetries.text = incorrectTryText
        }
        else if(sw1sw2 and 0x6983 == 0x6983 || sw1sw2 and 0x6984 == 0x6984) {
            tvRetries.text = blockedText
        }

        // Beeps and restarts input off the main thread, with the same pinOption and pinpadRegion
        // that startPinEntry built.
        Thread(Runnable {
            try {
                device?.beep(0, 200)
                pinpad!!.startPinInput(pinType, pinOption, pinpadRegion, pinInputListener)
            } catch (e: JalteDexException) {
                e.printStackTrace()
                postResult(-1, 0)
            }
        }).start()
    }

    /**
     * Every outcome goes through message 3, so the listener and dismiss run on the main looper.
     * The first parameter becomes the result code.
     */
    private fun postResult(sw1sw2: Int, state: Int) {
        val message = Message.obtain()
        message.what = 3
        message.arg1 = sw1sw2
        message.arg2 = state
        handler!!.sendMessage(message)
    }

    /**
     * Returns the left or right screen x of v. For example, x 40 and width 200 give 40 for "left"
     * and 240 for "right"; any other string gives 0. A null v throws.
     */
    private fun getHorizontalPosition(v: View?, position: String): Int {
        val view_position = intArrayOf(0, 0)
        //获取控件在屏幕中的位置，返回的数组分别为控件左顶点的 x、y 的值
        v!!.getLocationInWindow(view_position)
        // This call overwrites the window coordinates, so the result is in screen coordinates.
        v.getLocationOnScreen(view_position)

        val width = v.width

        if ("left" == position) {
            return view_position[0]
        } else if ("right" == position) {
            return view_position[0] + width
        }
        return 0
    }


    /**
     * Works like getHorizontalPosition for y: "top" gives the top edge and "bottom" adds the
     * height.
     */
    private fun getVerticalPosition(v: View?, position: String): Int {
        val view_position = intArrayOf(0, 0)
        //获取控件在屏幕中的位置，返回的数组分别为控件左顶点的 x、y 的值
        v!!.getLocationInWindow(view_position)
        v.getLocationOnScreen(view_position)

        val height = v.height

        if ("top" == position) {
            return view_position[1]
        } else if ("bottom" == position) {
            return view_position[1] + height
        }
        return 0
    }

    /**
     * Each KeyRegion gets left, top, right and bottom in screen pixels, plus the trailing code
     * passed here: 0 for the whole keyboard, 3 clean, 4 cancel, 1 confirm and 5 for each digit.
     * Function keys are added in clean, cancel, confirm order, and digit keys in digitViews index
     * order.
     */
    private fun buildPinpadRegion(
        digitButtons: Array<TextView?>,
        keyboardLayout: View,
        confirmButton: View,
        cleanButton: View,
        cancelButton: View
    ): PinpadRegion {

        val pinpadRegion = PinpadRegion()
        val funcList: MutableList<KeyRegion> = ArrayList()
        val numList: MutableList<KeyRegion> = ArrayList()

        val keyboard_position = KeyRegion(getHorizontalPosition(keyboardLayout, "left"), getVerticalPosition(keyboardLayout, "top"), getHorizontalPosition(keyboardLayout, "right"), getVerticalPosition(keyboardLayout, "bottom"), 0)
        pinpadRegion.setKeyboardRegion(keyboard_position)

        val del_position = KeyRegion(getHorizontalPosition(cleanButton, "left"), getVerticalPosition(cleanButton, "top"), getHorizontalPosition(cleanButton, "right"), getVerticalPosition(cleanButton, "bottom"), 3)
        funcList.add(del_position)

        val cancel_position = KeyRegion(getHorizontalPosition(cancelButton, "left"), getVerticalPosition(cancelButton, "top"), getHorizontalPosition(cancelButton, "right"), getVerticalPosition(cancelButton, "bottom"), 4)
        funcList.add(cancel_position)

        val confirm_position = KeyRegion(getHorizontalPosition(confirmButton, "left"), getVerticalPosition(confirmButton, "top"), getHorizontalPosition(confirmButton, "right"), getVerticalPosition(confirmButton, "bottom"), 1)
        funcList.add(confirm_position)
        pinpadRegion.setFuncKeyList(funcList)

        for (i in 0..9) {
            val num_position = KeyRegion(getHorizontalPosition(digitButtons[i], "left"), getVerticalPosition(digitButtons[i], "top"), getHorizontalPosition(digitButtons[i], "right"), getVerticalPosition(digitButtons[i], "bottom"), 5)
            numList.add(num_position)
        }
        pinpadRegion.setNumKeyList(numList)

        return pinpadRegion
    }
}
