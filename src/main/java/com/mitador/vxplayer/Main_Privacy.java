/*
 * Shows a privacy consent screen where a checkbox decides whether the user may go on to
 * TapToStartActivity. The tick is saved in the default shared preferences under "checked", and a
 * separate "cntSP" file holds a launch counter. Ticking the box enables the accept image, which
 * opens TapToStartActivity and finishes this screen. The decline image exits the process only
 * while the box is unticked. The policy text opens Privacy_Policy_activity.
 */
package com.mitador.vxplayer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class Main_Privacy extends AppCompatActivity {

    public int count = 0;
    CheckBox checkBox;
    ImageView imgDeccine, imgAccept;
    TextView privacyPolicy;
    private boolean isCheckedValue = true;

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_privacy);

        imgDeccine = findViewById(R.id.btn_deccine);
        imgAccept = findViewById(R.id.btn_accept);

        checkBox = findViewById(R.id.btn_check);

        privacyPolicy = findViewById(R.id.ttprivacy);

        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Privacy_Policy_activity.class);
                startActivity(i);

            }
        });


        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        final SharedPreferences.Editor editor = preferences.edit();
        // The saved tick is restored before the listener below is attached, so restoring a true
        // state does not run that listener or give the accept image its click handler.
        checkBox.setChecked(preferences.getBoolean("checked", false));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Each change is saved asynchronously through the editor created above, so the
                // next launch restores the same tick.
                isCheckedValue = isChecked;
                editor.putBoolean("checked", isChecked);
                editor.apply();

                if (isChecked) {
                    imgAccept.setImageResource(R.drawable.acc_enbal);
                    imgAccept.setEnabled(true);
                    // A new click handler is attached on every tick; unticking disables the image
                    // rather than removing the handler.
                    imgAccept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(getApplicationContext(), TapToStartActivity.class);
                            startActivity(i);
                            finish();
                        }
                    });

                } else {
                    imgAccept.setImageResource(R.drawable.acc_disebal);
                    imgAccept.setEnabled(false);
                }

            }
        });

        imgDeccine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Exit is allowed only while the box is unticked; when it is ticked, the user is
                // told to untick it first.
                if (!checkBox.isChecked()) {
                    System.exit(0);
                } else {

                    Toast.makeText(getApplicationContext(), "Please Checkbox UnCheck", Toast.LENGTH_SHORT).show();
                }

            }
        });


        // First launch only records the count; later launches skip ahead once accepted
        count = readSharedPreferenceInt("cntSP", "cntKey");
        // readSharedPreferenceInt gives 0 when the key was never written, so the first run stores
        // 1 and stays on this screen. Any later run whose restored tick is true goes straight on.
        if (count == 0) {

            count++;
            writeSharedPreference(count, "cntSP", "cntKey");
        } else if (checkBox.isChecked()) {
            Intent intent = new Intent();
            intent.setClass(this, TapToStartActivity.class);
            startActivity(intent);
            finish();//finishing activity

        }


    }

    /**
     * Reads an int from the named private preferences file and returns 0 when the key is absent.
     */
    public int readSharedPreferenceInt(String spName, String key) {
        SharedPreferences sharedPreferences = getSharedPreferences(spName,
                Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, 0);
    }

    public void writeSharedPreference(int ammount, String spName, String key) {
        SharedPreferences sharedPreferences = getSharedPreferences(spName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, ammount);
        // commit writes synchronously, so the counter is saved before onCreate continues.
        editor.commit();
    }


}
