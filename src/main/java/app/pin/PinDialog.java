/*
 * Shows a modal four-digit PIN entry dialog when a four-character PIN is stored in the app's
 * config preferences, and marks the PIN as required until it is entered correctly. All views and
 * entry state are static fields, so one dialog is active at a time and the click listeners and the
 * delay task share them. Digit taps build the entry and mask each box; a full entry is compared
 * with the saved PIN, and a wrong one locks input until the delay task clears it. On every third
 * wrong attempt the exit action sends the user to the home screen.
 */
package app.pin;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.database.AppSettings;

import welneza.android.R;

public class PinDialog
{
    public static TextView pinBox0;
    public static TextView pinBox1;
    public static TextView pinBox2;
    public static TextView pinBox3;
    public static TextView statusMessage;

    public static Button digitButton0;
    public static Button digitButton1;
    public static Button digitButton2;
    public static Button digitButton3;
    public static Button digitButton4;
    public static Button digitButton5;
    public static Button digitButton6;
    public static Button digitButton7;
    public static Button digitButton8;
    public static Button digitButton9;
    public static Button exitButton;
    public static Button deleteButton;

    /**
     * Replaced on each call to show; the listeners always act on the latest dialog and views.
     */
    public static Dialog dialog;
    public static TextView pinBoxes[];

    /**
     * Counts wrong four-digit entries since the last show call or the last exit after three
     * failures.
     */
    public static int failCount;
    public static String enteredPin = "";
    public static String savedPin = "";
    /**
     * While true, digit and delete taps are ignored; set on a wrong PIN and cleared by
     * PinDelayTask.
     */
    public static boolean locked = false;

    // Clears the entry after a short pause following a wrong PIN
    public static class PinDelayTask extends AsyncTask<String, Void, String>
    {
        @Override
        public String doInBackground(String... params)
        {
            // The loop runs once, so the pause is a single 1000 ms sleep; an interrupt is printed
            // and the task still finishes.
            for (int i = 0; i < 1; i++)
            {
                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            return "Executed";
        }

        @Override
        public void onPostExecute(String result)
        {
            // Runs on the UI thread after the sleep, so it can reset the views, empty the entry
            // and unlock input.
            statusMessage.setText("");
            pinBoxes[0].setText("");
            pinBoxes[1].setText("");
            pinBoxes[2].setText("");
            pinBoxes[3].setText("");
            enteredPin = "";
            locked = false;
        }
    }

    @SuppressLint("NewApi")
    public static void show(final Context context)
    {
        // When the key is absent, savedPin keeps the value from an earlier call, or its initial
        // empty string.
        if(AppSettings.configPrefs.contains("PIN"))
            savedPin = AppSettings.configPrefs.getString("PIN", "");
        failCount = 0;

        // No dialog is shown and pinRequired is left unchanged unless the saved PIN has exactly
        // four characters.
        if(savedPin.length() != 4)
        {
            return;
        }

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.c_dialogbox_title);
        dialog.setContentView(R.layout.gf_pinentry);
        // Back and outside touches cannot close the dialog; only a correct PIN dismisses it.
        dialog.setCancelable(false);

        TextView titlebox = (TextView) dialog.findViewById(R.id.titleBox);
        pinBox0 = (TextView) dialog.findViewById(R.id.pinBox0);
        pinBox1 = (TextView) dialog.findViewById(R.id.pinBox1);
        pinBox2 = (TextView) dialog.findViewById(R.id.pinBox2);
        pinBox3 = (TextView) dialog.findViewById(R.id.pinBox3);
        statusMessage = (TextView) dialog.findViewById(R.id.statusMessage);

        digitButton0 = (Button) dialog.findViewById(R.id.button0);
        digitButton1 = (Button) dialog.findViewById(R.id.button1);
        digitButton2 = (Button) dialog.findViewById(R.id.button2);
        digitButton3 = (Button) dialog.findViewById(R.id.button3);
        digitButton4 = (Button) dialog.findViewById(R.id.button4);
        digitButton5 = (Button) dialog.findViewById(R.id.button5);
        digitButton6 = (Button) dialog.findViewById(R.id.button6);
        digitButton7 = (Button) dialog.findViewById(R.id.button7);
        digitButton8 = (Button) dialog.findViewById(R.id.button8);
        digitButton9 = (Button) dialog.findViewById(R.id.button9);

        exitButton = (Button) dialog.findViewById(R.id.buttonExit);
        deleteButton = (Button) dialog.findViewById(R.id.buttonDeleteBack);

        pinBoxes = new TextView[4];
        pinBoxes[0] = pinBox0;
        pinBoxes[1] = pinBox1;
        pinBoxes[2] = pinBox2;
        pinBoxes[3] = pinBox3;

        // Starts the home screen with a main-action home-category intent; the dialog itself stays
        // open.
        exitButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent startMain = new Intent();
                startMain.setAction(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                context.startActivity(startMain);
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(locked)
                    return;
                if(enteredPin.length() > 0)
                {
                    // Removing the last digit makes the new length the index of the box that held
                    // it, e.g. length 3 becomes 2, so box 2 is cleared.
                    enteredPin = enteredPin.substring(0, enteredPin.length() - 1);
                    pinBoxes[enteredPin.length()].setText("");
                }
            }
        });

        View.OnClickListener digitButtonListener = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if(locked)
                    return;
                Button current = (Button) v;
                if(enteredPin.length() < 4)
                {
                    enteredPin = enteredPin + current.getText();
                    // Each entered digit shows as the character 8 in its box, never as the digit
                    // itself.
                    pinBoxes[enteredPin.length()-1].setText("8");
                    if(enteredPin.length() == 4)
                    {
                        if(enteredPin.equals(savedPin))
                        {
                            statusMessage.setTextColor(Color.GREEN);
                            // Only a matching entry clears pinRequired and closes the dialog.
                            AppSettings.pinRequired = false;
                            dialog.dismiss();
                        }
                        else
                        {
                            failCount++;
                            // On the third wrong entry the user is sent home, the count restarts
                            // at zero, and input is locked until the delay task clears it.
                            if(failCount >= 3)
                            {
                                exitButton.callOnClick();
                                failCount = 0;

                                locked = true;
                                new PinDelayTask().execute("");
                            }
                            else
                            {
                                statusMessage.setTextColor(Color.RED);
                                statusMessage.setText(context.getResources().getString(R.string.m_pinsalah));

                                // Locking stops further taps from changing the entry before
                                // PinDelayTask resets it.
                                locked = true;
                                new PinDelayTask().execute("");
                            }
                        }
                    }
                }
                else
                {
                    // When four digits are already held, the old entry is wiped and the tapped
                    // digit begins a new one in the first box.
                    pinBoxes[0].setText("");
                    pinBoxes[1].setText("");
                    pinBoxes[2].setText("");
                    pinBoxes[3].setText("");
                    enteredPin = "";

                    statusMessage.setText("");

                    enteredPin = enteredPin + current.getText();
                    pinBoxes[enteredPin.length()-1].setText("8");
                }
            }
        };

        digitButton0.setOnClickListener(digitButtonListener);
        digitButton1.setOnClickListener(digitButtonListener);
        digitButton2.setOnClickListener(digitButtonListener);
        digitButton3.setOnClickListener(digitButtonListener);
        digitButton4.setOnClickListener(digitButtonListener);
        digitButton5.setOnClickListener(digitButtonListener);
        digitButton6.setOnClickListener(digitButtonListener);
        digitButton7.setOnClickListener(digitButtonListener);
        digitButton8.setOnClickListener(digitButtonListener);
        digitButton9.setOnClickListener(digitButtonListener);

        // Set before the dialog appears, so code reading it sees the PIN as required until a
        // correct entry.
        AppSettings.pinRequired = true;
        dialog.show();
    }
}
