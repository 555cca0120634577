/*
 * Collects a 4 to 12 digit PIN from an on-screen keypad and returns it to the caller, after
 * passing it through CryptoService.rsaEncryptPIN with the RSA key from the "PIN_RSA_KEY" extra.
 * onCreate reads the key and starts the auth check; the layout is only built in
 * onAuthVerificationResults. Each key press goes through elClickListener into addPINComponent,
 * which keeps pinComponents, pinIndex and the indicator views in step. The flags sentPIN and
 * cancelled stop onPause from cancelling again after a result has already been set.
 */
package com.rentetor.minerva.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentetor.minerva.core.activity.BaseSecuredAppCompatActivity;
import com.rentetor.minerva.core.attestation.PINActivityAuthValuesVerifier;

/**
 * Every exit calls setMinervaResults and then finish.
 */
public class RSAKeyPINCaptureActivity extends BaseSecuredAppCompatActivity
        implements IPINCaptureActivity {
  private CountDownTimer elTimer;

  /**
   * Count of digits entered so far, 0 to 12; it is also the next free slot in pinComponents and
   * pinImgIndicators.
   */
  private int pinIndex = 0;
  private char[] pinComponents = new char[12];

  private LinearLayout imgInputLayout;
  /**
   * Slots 0 to 3 come from the layout in bindViews; slots 4 to 11 are inflated on demand and kept
   * for reuse after a delete.
   */
  private ImageView[] pinImgIndicators = new ImageView[12];
  private  boolean sentPIN = false;

  private String b64PublicKey;

  private View.OnClickListener elClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      int id = v.getId();

      if (id == R.id.btnSubmitPIN) {
        checkSubmission();
        return;
      }

      // The backspace button matches none of the ids below, so it passes 0, which addPINComponent
      // treats as delete.
      char key = 0;
      if (id == R.id.btnPlainPINPad1) {
        key = '1';
      } else if (id == R.id.btnPlainPINPad2) {
        key = '2';
      } else if (id == R.id.btnPlainPINPad3) {
        key = '3';
      } else if (id == R.id.btnPlainPINPad4) {
        key = '4';
      } else if (id == R.id.btnPlainPINPad5) {
        key = '5';
      } else if (id == R.id.btnPlainPINPad6) {
        key = '6';
      } else if (id == R.id.btnPlainPINPad7) {
        key = '7';
      } else if (id == R.id.btnPlainPINPad8) {
        key = '8';
      } else if (id == R.id.btnPlainPINPad9) {
        key = '9';
      } else if (id == R.id.btnPlainPINPad0) {
        key = '0';
      }
      //Backspace (or any other key) passes 0, which deletes the last digit
      addPINComponent(key);
    }
  };

  //Add or remove a PIN from the array
  private void addPINComponent(char p) {

     if (p == 0) {  //Handle delete
      if (pinIndex == 0) {  return;  }
      if (pinIndex <= 12) {
        //Reset the position position
        pinComponents[pinIndex - 1] = 0;
        // Runs before the view is removed, so a cached indicator is already blank if it is added
        // again.
        pinImgIndicators[pinIndex - 1].setImageResource(R.drawable.pin_digit_empty);
        if (pinIndex > 4) {  //If past the fourth PIN input image view bubble
          // Assumes each earlier digit takes two children, an indicator and a space; for pinIndex
          // 5 the position is 8, and removing at 8 twice drops the indicator and then the space
          // that shifts into its place.
          int position = (pinIndex * 2) - 2;
          imgInputLayout.removeViewAt(position);  //Remove digit position
          imgInputLayout.removeViewAt(position);  //and additional space
        } else if (pinIndex == 4) {
          // Deleting the fourth digit turns the first three back from the ready image to the plain
          // value image.
          for (int i = 0; i < 3; i++) {
            pinImgIndicators[i].setImageResource(R.drawable.pin_digit_value);
          }
        }
        if (pinIndex > 0) {
          pinIndex = pinIndex - 1;
        }
      }
      adjustSizeIfNeeded();
    } else {
      // Runs before the pinIndex <= 3 block on purpose: when the fourth digit raises pinIndex from
      // 3 to 4, that block has already been passed, so the digit is not stored twice. At 12 digits
      // both blocks are skipped and the press is ignored.
      if (pinIndex > 3 && pinIndex < 12) { //PIN longer than 4 digits
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (li != null) {
          ImageView iv = pinImgIndicators[pinIndex];

          if (iv == null) {
            iv = (ImageView) li.inflate(R.layout.input_image_view, null);
            pinImgIndicators[pinIndex] = iv;
          } else {
            // A reused indicator was left with the empty image by a delete, so it is reset here.
            iv.setImageResource(R.drawable.pin_digit_ready);
          }
          imgInputLayout.addView(iv);
          // The space is inflated after the indicator, giving the indicator-then-space order the
          // delete position math relies on.
          li.inflate(R.layout.space, imgInputLayout, true);
        }

        pinComponents[pinIndex] = p;
        pinIndex = pinIndex + 1;
      }

      if (pinIndex <= 3) {
        pinImgIndicators[pinIndex].setImageResource(R.drawable.pin_digit_value);
        pinComponents[pinIndex] = p;
        pinIndex = pinIndex + 1;
      }

      // Reaching four digits, the minimum length, switches all four indicators to the ready image.
      if (pinIndex == 4) {
        for (int i = 0; i < pinIndex; i++)
          pinImgIndicators[i].setImageResource(R.drawable.pin_digit_ready);

      }
      adjustSizeIfNeeded();
    }
  }

  private void adjustSizeIfNeeded() {
    switch(pinIndex) {
      case 4:
        final int s1 = getResources().getDimensionPixelSize(R.dimen.pin_input_placeholder_icon_size);
        break;
      case 6:
        final int s2 = getResources().getDimensionPixelSize(R.dimen.pin_input_placeholder_icon_size_2);
        break;

      case 8:
          final int s3 = getResources().getDimensionPixelSize(R.dimen.pin_input_placeholder_icon_size_3);
          break;

      case 10:
          final int s4 = getResources().getDimensionPixelSize(R.dimen.pin_input_placeholder_icon_size_4);
          break;
    }
  }

  private void checkSubmission() {
    // With fewer than four digits a submit press does nothing.
    if (pinIndex >= 4 && pinIndex <= 12) {
      StringBuilder sb = new StringBuilder(pinIndex);
      for (int i = 0; i < pinIndex; i++) {
        sb.append(pinComponents[i]);
      }
      processAndReturnPIN(sb.toString());
    }
  }

    private void processAndReturnPIN(String plainPIN) {
      // Element 0 of the result goes out as "CRYPTO_CARD_PIN" and element 1 as
      // "CRYPTO_CARD_RSA_AES_KEY".
      String[] results = CryptoService.rsaEncryptPIN(b64PublicKey, plainPIN);
      Intent returnIntent = new Intent();
      returnIntent.putExtra("CRYPTO_CARD_PIN", results[0]);
      returnIntent.putExtra("CRYPTO_CARD_RSA_AES_KEY", results[1]);
      // Set before finish so the onPause that follows does not call cancelIt and overwrite the
      // RESULT_OK result.
      this.sentPIN = true;
      setMinervaResults(Activity.RESULT_OK, returnIntent);
      finish();
    }

    private void setMinervaResults(final int resCode, Intent returnIntent) {
      final Intent callerIntent = getIntent();
      // A result with no data carries only the code; the caller's "ATTESTATION_RESULT_JSON" is
      // copied only when a return intent exists.
      if (returnIntent == null) {
        setResult(resCode);
      } else {
        if (callerIntent != null) {
          if (callerIntent.hasExtra("ATTESTATION_RESULT_JSON")) {
            returnIntent.putExtra("ATTESTATION_RESULT_JSON", callerIntent.getStringExtra("ATTESTATION_RESULT_JSON"));
          }
        }
        setResult(resCode, returnIntent);
      }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
      // Only the digit count goes into the bundle; onCreate reads it back with 0 as the default.
      outState.putInt("pinIndex", pinIndex);
      super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (savedInstanceState != null) {
        pinIndex = savedInstanceState.getInt("pinIndex", 0);
      }
      final Intent callerIntent = getIntent();
      // Read before verification starts, so it is set by the time a PIN can be submitted.
      this.b64PublicKey = callerIntent.getStringExtra("PIN_RSA_KEY");
      PINActivityAuthValuesVerifier.verifyPINActivityAuthValues(this, getApplication());
    }

    @Override
    public void onAuthVerificationResults(boolean success) {
      if (success) {
        setContentView(R.layout.activity_pin_input_styled);
        bindViews();
      } else {
        // On failed verification the activity closes with RESULT_CANCELED before any keypad is
        // shown.
        setMinervaResults(Activity.RESULT_CANCELED, null);
        finish();
      }
    }

  private void bindViews() {
    ImageButton next = findViewById(R.id.btnSubmitPIN);

    pinImgIndicators[0] = findViewById(R.id.imgInputPIN1);
    pinImgIndicators[1] = findViewById(R.id.imgInputPIN2);
    pinImgIndicators[2] = findViewById(R.id.imgInputPIN3);
    pinImgIndicators[3] = findViewById(R.id.imgInputPIN4);
    imgInputLayout = findViewById(R.id.imgInputLayout);

    final View btnKey1 = findViewById(R.id.btnPlainPINPad1);
    final View btnKey2 = findViewById(R.id.btnPlainPINPad2);
    final View btnKey3 = findViewById(R.id.btnPlainPINPad3);
    final View btnKey4 = findViewById(R.id.btnPlainPINPad4);
    final View btnKey5 = findViewById(R.id.btnPlainPINPad5);
    final View btnKey6 = findViewById(R.id.btnPlainPINPad6);
    final View btnKey7 = findViewById(R.id.btnPlainPINPad7);
    final View btnKey8 = findViewById(R.id.btnPlainPINPad8);
    final View btnKey9 = findViewById(R.id.btnPlainPINPad9);
    final View btnKey0 = findViewById(R.id.btnPlainPINPad0);
    final View btnKeyDel = findViewById(R.id.btnPlainPINPadBksp);

    btnKey1.setOnClickListener(elClickListener);
    btnKey2.setOnClickListener(elClickListener);
    btnKey3.setOnClickListener(elClickListener);
    btnKey4.setOnClickListener(elClickListener);
    btnKey5.setOnClickListener(elClickListener);
    btnKey6.setOnClickListener(elClickListener);
    btnKey7.setOnClickListener(elClickListener);
    btnKey8.setOnClickListener(elClickListener);
    btnKey9.setOnClickListener(elClickListener);
    btnKey0.setOnClickListener(elClickListener);
    btnKeyDel.setOnClickListener(elClickListener);
    next.setOnClickListener(elClickListener);
  }

  @Override
  public void finish() {
    // Stops the countdown so its onFinish cannot call cancelIt after the activity has closed;
    // elTimer is null if setTimer never ran.
    cancelTimer();
    super.finish();
  }

  private void setTimer() {
    // Thirty second countdown; onTick ignores the one second ticks and only onFinish acts,
    // cancelling with code 3.
    elTimer = new CountDownTimer(30000L, 1000L) {
      @Override
      public void onTick(long millisLeft) {/*Do Nothing*/}
      @Override
      public void onFinish() { RSAKeyPINCaptureActivity.this.cancelIt(); }
    }.start();
  }

  private void cancelTimer() {
    if (elTimer != null) {
      elTimer.cancel();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_pin_input_activity, menu);
    return true;
  }

  private boolean cancelled;

  @Override
  protected void onPause() {
    super.onPause();
    // Leaving the screen cancels unless a result was already set, since finish itself leads to
    // onPause.
    if (!this.cancelled && !this.sentPIN) {  //Leaving the screen cancels the capture
     this.cancelIt();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.menuPinInputCancel) {  //Check for cancellation.
     this.cancelIt();
    }
    // The event is still passed to super after a cancel.
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void cancelIt(int resultCode) {
   // Set first so the onPause caused by finish does not call cancelIt a second time.
   this.cancelled = true;
   setMinervaResults(resultCode, null); //Cancel and finish
   finish();
  }

  public void cancelIt() {
    cancelIt(3);
  }

  /**
   * Empty, and super is not called, so back does nothing; the screen closes only by submit, menu
   * cancel, timeout or pause.
   */
  @Override
  public void onBackPressed() {
    //Prevent backpress - Should be using cancel button
  }
}
