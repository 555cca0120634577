/*
 * Tests the PIN pad activities and the attestation under Robolectric. pad builds an activity whose
 * calling component is set before setup. type presses keypad buttons found by name, and submit
 * presses the submit button. Each test drives a pad as a user would, then reads the result code
 * and intent the pad set. Pads accept input only when started for a result by AttestationActivity.
 * Cancelling by menu, pause, multi-window or the 30-second timeout ends with code 3.
 */
package com.rentetor.minerva.core

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.res.Configuration
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import com.rentetor.minerva.core.attestation.LocalAttestationModule
import com.rentetor.minerva.core.model.DeviceInfo
import com.rentetor.minerva.core.model.Witness
import com.syredor.pay.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowBuild
import java.security.KeyPairGenerator
import java.time.Duration
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class MinervaTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Starts a PIN pad as the system does for a startActivityForResult of `caller` (null: a plain
     * start): the pad's calling activity is the caller's component.
     */
    private fun <T : Activity> pad(cls: Class<T>, intent: Intent = Intent(),
                                   caller: Class<*>? = AttestationActivity::class.java): ActivityController<T> {
        val c = Robolectric.buildActivity(cls, intent)
        // Set before setup so the pad's onCreate already sees its caller. A null caller leaves no
        // calling activity, as for a plain start.
        caller?.let { shadowOf(c.get()).setCallingActivity(ComponentName(app, it)) }
        return c.setup()
    }

    private fun Activity.type(keys: String) = keys.forEach {
        // '<' maps to the backspace button, and any other character to the view named
        // btnPlainPINPad plus that character. The `!!` fails the test when no such button exists.
        val id = if (it == '<') R.id.btnPlainPINPadBksp else resources.getIdentifier("btnPlainPINPad$it", "id", packageName)
        findViewById<View>(id)!!.performClick()
    }

    private fun Activity.submit() = findViewById<View>(R.id.btnSubmitPIN)!!.performClick()

    @Test
    fun plainPadReturnsUpToTwelveDigitsWithBackspaceAndRelaysTheAttestation() {
        val a = pad(PlainPINCaptureActivity::class.java, Intent().putExtra("ATTESTATION_RESULT_JSON", "{\"attestationPassed\":true}")).get()
        // Trace: 13 digits keep "123456789012", three backspaces leave "123456789", and the 0
        // gives "1234567890".
        a.type("1234567890123<<<0")   // the 13th digit is ignored; backspace past four digits
        // Two children for each entered digit.
        assertEquals(20, a.findViewById<LinearLayout>(R.id.imgInputLayout)!!.childCount)  // 10 bubbles, 10 spaces
        a.submit()
        assertTrue(a.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertEquals("1234567890", shadowOf(a).resultIntent.getStringExtra("PLAIN_CARD_PIN"))
        assertEquals("{\"attestationPassed\":true}", shadowOf(a).resultIntent.getStringExtra("ATTESTATION_RESULT_JSON"))
    }

    @Test
    fun pinShorterThanFourDigitsIsNotSubmitted() {
        val a = pad(PlainPINCaptureActivity::class.java).get()
        // Five digits less two backspaces leave 123, one short of the four-digit minimum.
        a.type("12345<<")
        a.submit()
        assertFalse(a.isFinishing)
    }

    @Test
    fun padCancelsWithCode3After30Seconds() {
        val a = pad(PlainPINCaptureActivity::class.java).get()
        a.type("12")
        // At 29 seconds the pad is still open, and one more second reaches the 30-second timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29))
        assertFalse(a.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(a.isFinishing)
        assertEquals(3, shadowOf(a).resultCode)
        // A timeout sets code 3 and no result intent.
        assertNull(shadowOf(a).resultIntent)
    }

    @Test
    fun cancelMenuPauseAndMultiWindowCancelWithCode3() {
        val byMenu = pad(PlainPINCaptureActivity::class.java).get()
        shadowOf(byMenu).clickMenuItem(R.id.menuPinInputCancel)
        val byPause = pad(PlainPINCaptureActivity::class.java).pause().get()
        // The multi-window case runs on the RSA pad, through a configuration change made after the
        // mode is set.
        val byMultiWindow = pad(RSAKeyPINCaptureActivity::class.java).get()
        shadowOf(byMultiWindow).setInMultiWindowMode(true)
        byMultiWindow.onConfigurationChanged(Configuration(byMultiWindow.resources.configuration))
        for (a in listOf(byMenu, byPause, byMultiWindow)) {
            assertTrue(a.isFinishing)
            assertEquals(3, shadowOf(a).resultCode)
        }
    }

    @Test
    fun padsRefuseAnyCallerButAttestationActivity() {
        val refused = listOf(
            pad(PlainPINCaptureActivity::class.java, caller = MainActivity::class.java).get(),
            pad(PlainPINCaptureActivity::class.java, caller = null).get(),
            pad(RSAKeyPINCaptureActivity::class.java, caller = MainActivity::class.java).get())
        for (a in refused) {
            assertTrue(a.isFinishing)
            assertEquals(Activity.RESULT_CANCELED, shadowOf(a).resultCode)
            // A refused pad finishes without its submit button being found.
            assertNull(a.findViewById(R.id.btnSubmitPIN))
        }
    }

    @Test
    fun rsaPadResultDecryptsWithThePrivateKeyToThePinTyped() {
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        val a = pad(RSAKeyPINCaptureActivity::class.java,
            Intent().putExtra("PIN_RSA_KEY", Base64.getEncoder().encodeToString(keys.public.encoded))).get()
        a.type("987654")
        a.submit()
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        val result = shadowOf(a).resultIntent
        val rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, keys.private) }
        // The AES key comes back encrypted with RSA and PKCS#1 padding.
        val aesKey = rsa.doFinal(Base64.getDecoder().decode(result.getStringExtra("CRYPTO_CARD_RSA_AES_KEY")))
        val ivAndPin = Base64.getDecoder().decode(result.getStringExtra("CRYPTO_CARD_PIN"))
        val aes = Cipher.getInstance("AES/GCM/NoPadding")
        // CRYPTO_CARD_PIN holds a 12-byte IV followed by the GCM ciphertext and its 128-bit tag.
        aes.init(Cipher.DECRYPT_MODE, SecretKeySpec(aesKey, "AES"), GCMParameterSpec(128, ivAndPin, 0, 12))
        assertEquals("987654", String(aes.doFinal(ivAndPin, 12, ivAndPin.size - 12)))
    }

    @Test
    fun attestationWithoutPlayServicesEndsCancelledAndStartsNoPad() {
        val a = Robolectric.buildActivity(AttestationActivity::class.java, Intent()).setup().get()
        // Idling lets the attestation's posted work finish and end the activity.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(a.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).resultCode)
        assertNull(shadowOf(a).nextStartedActivityForResult)
    }

    @Test
    fun localAttestationPassesOnlyAPlayStoreInstallOnARealDevice() {
        // Each call builds a fresh Witness with a default DeviceInfo, so only the installer and
        // the build fingerprint vary.
        fun attest(installer: String?) = LocalAttestationModule().doAttestation(
            Witness().apply { installerOrigin = installer; deviceInfo = DeviceInfo() }).isAttestationPassed
        assertTrue(attest("com.android.vending"))
        assertFalse(attest("com.example.sideload"))
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11")
        // Even a com.android.vending install fails once the build fingerprint is set to this
        // value.
        assertFalse(attest("com.android.vending"))
    }
}
