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
 * Collects a PIN of 4 to 12 digits on a keypad and returns it unencrypted under PLAIN_CARD_PIN.
 * The screen is built only after onAuthVerificationResults(true). Leaving any way other than
 * submit ends with a cancel result.
 */
public class PlainPINCaptureActivity extends BaseSecuredAppCompatActivity
  implements IPINCaptureActivity {

  //Timer
  private CountDownTimer elTimer;

  //Index for PIN input
  private int pinIndex = 0;

  //Array to store the PIN
  private char[] pinComponents = new char[12];

  //Layout holding the additional PIN indicators
  private LinearLayout imgInputLayout;

  //Array to store PIN image indicators
  private ImageView[] pinImgIndicators = new ImageView[12];

  /**
   * Set before finish() so that onPause, which follows finish, does not replace the OK result with
   * a cancellation.
   */
  private boolean sentPIN =  false;
  //Event Listener OnClick
  private View.OnClickListener elClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      int id = v.getId();

      if (id == R.id.btnSubmitPIN) {
        checkSubmission();
        return;
      }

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

      // With no digits entered, delete does nothing, so index -1 is never touched.
      if (pinIndex == 0) {  return;  }

      //If the index is within the proper count and max length
      if (pinIndex <= 12) {
        //Reset the position position
        pinComponents[pinIndex - 1] = 0;
        pinImgIndicators[pinIndex - 1].setImageResource(R.drawable.pin_digit_empty);
        if (pinIndex > 4) {  //If past the fourth PIN input image view bubble
          // The bubbles for digits 5 to 12 were appended as an indicator and then a space. For
          // pinIndex 5 this gives index 8. The second removeViewAt at the same index removes the
          // space, which has shifted down into that slot.
          int position = (pinIndex * 2) - 2;
          imgInputLayout.removeViewAt(position);  //Remove digit position
          imgInputLayout.removeViewAt(position);  //and additional space
        } else if (pinIndex == 4) {
          // Going from four digits back to three switches the remaining three bubbles from the
          // ready image back to the value image.
          for (int i = 0; i < 3; i++) {
            pinImgIndicators[i].setImageResource(R.drawable.pin_digit_value);
          }
        }
        if (pinIndex > 0) {
          //Reduce the index after the delete operation
          pinIndex = pinIndex - 1;
        }
      }
      adjustSizeIfNeeded();
    } else {  //Handle non delete
      // Digits 5 to 12 get a bubble appended at run time. At 12 digits neither branch runs, so any
      // further key is ignored.
      if (pinIndex > 3 && pinIndex < 12) { //PIN longer than 4 digits

        //Add view and space dynamically
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater the digit is dropped too, so the stored digits and the bubbles stay
        // in step.
        if (li != null) {
          ImageView iv = pinImgIndicators[pinIndex];

          // Indicators past the fourth are inflated once and kept in the array. A reused one was
          // set to empty on delete, so it is reset to ready here.
          if (iv == null) {
            iv =  (ImageView) li.inflate(R.layout.input_image_view, null);
            pinImgIndicators[pinIndex] = iv;
          } else {
            iv.setImageResource(R.drawable.pin_digit_ready);
          }

          //adds image view to current layout
          imgInputLayout.addView(iv);
          //ensures space to the next item... note: Order is important
          li.inflate(R.layout.space, imgInputLayout, true);
        }

        // Add digit
        pinComponents[pinIndex] = p;
        pinIndex = pinIndex + 1;

      }
      // If fewer than four digits have been entered
      if (pinIndex <= 3) {
        // This runs only if the branch above added nothing, because after that branch pinIndex is
        // at least 5.
        pinImgIndicators[pinIndex].setImageResource(R.drawable.pin_digit_value);
        //Set value... Note: order is important
        pinComponents[pinIndex] = p;
        pinIndex = pinIndex + 1;
      }

      // Four digits is the shortest PIN that can be submitted, so all four bubbles switch to the
      // ready image.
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

  //Called when submission button is pressed
  private void checkSubmission() {
    // A submit with fewer than four digits is ignored and the screen stays open.
    if (pinIndex >= 4 && pinIndex <= 12) {

      StringBuilder sb = new StringBuilder(pinIndex);

      for (int i = 0; i < pinIndex; i++) {
        sb.append(pinComponents[i]);
      }
      processAndReturnPIN(sb.toString());
    }
  }

  private void processAndReturnPIN(String plainTextPIN) {
    Intent returnIntent = new Intent();
    returnIntent.putExtra("PLAIN_CARD_PIN", plainTextPIN);
    this.sentPIN = true;
    setMinervaResults(Activity.RESULT_OK, returnIntent);
    finish();
  }

  /**
   * Cancellations pass a null intent and carry no extras. The caller's ATTESTATION_RESULT_JSON is
   * copied back only alongside a result intent.
   */
  private void setMinervaResults(final int resCode, Intent returnIntent) {
    final Intent callerIntent = getIntent();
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

  //
  // Overridden Methods
  //

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    outState.putInt("pinIndex", pinIndex);
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      pinIndex = savedInstanceState.getInt("pinIndex", 0);
    }

    //Verify SDK integrity is good to go.
    PINActivityAuthValuesVerifier.verifyPINActivityAuthValues(this, getApplication());
  }

  /**
   * On failure the layout is never set and the caller gets RESULT_CANCELED with no data.
   */
  @Override
  public void onAuthVerificationResults(boolean success) {
    if (success) {
      // The views and the timer exist only from this point, and the key handlers rely on bindViews
      // having run.
      setContentView(R.layout.activity_pin_input_styled);
      bindViews();
      setTimer();
    } else {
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
    // Stopping the timer here keeps its onFinish from calling cancelIt after a result has already
    // been set.
    cancelTimer();
    super.finish();
  }

  //
  // Timer Code
  //

  private void setTimer() {
    // 30 seconds in total. The one-second ticks are ignored and only expiry matters.
    elTimer = new CountDownTimer(30000L, 1000L) {
      @Override
      public void onTick(long millisLeft) {/*Do Nothing*/}
      @Override
      public void onFinish() { PlainPINCaptureActivity.this.cancelIt(3); }
    }.start();
  }

  private void cancelTimer() {
    if (elTimer != null) {
      elTimer.cancel();
    }
  }

  //
  // Overridden Methods to catch Action & set bool set flag
  //

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_pin_input_activity, menu);
    return true;
  }

  /**
   * Set by cancelIt so that the onPause following its finish() does not cancel a second time.
   */
  private boolean cancelled;

  @Override
  protected void onPause() {
    super.onPause();
    if (!this.cancelled && !this.sentPIN) {  //Leaving the screen cancels the capture
      this.cancelIt();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    if (item.getItemId() == R.id.menuPinInputCancel) {  //Check for cancellation.
      this.cancelIt();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void cancelIt(int resultCode) {
    this.cancelled = true;
    //Cancel and finish
    setMinervaResults(resultCode, null);
    finish();
  }

  public void cancelIt() {
    // The no-argument form always uses result code 3, the same code the timer passes.
    cancelIt(3);
  }

  /**
   * Back is swallowed, so the screen ends only through the cancel menu item, the timeout, submit,
   * or a pause.
   */
  @Override
  public void onBackPressed() {
    //Override to prevent backpress;
    //Should be using cancel button
  }
}
