/*
 * Shows a screen about one phone number, built from the intent's phone number, caller name and
 * contact id plus a timestamp taken when the screen opens. Its buttons dial the number, open a
 * new-contact or edit-card screen, write a block flag, or toggle a spam flag through
 * DatabaseHelper. Shared state lives in Globalvariable: spam_state drives the spam icon and is
 * rewritten on each toggle, and the stored contact fields feed the edit screen. Tapping the cross
 * or the root layout closes the screen.
 */
package com.solritor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solritor.activity.AddNewCardActivity;
import com.solritor.dbhelper.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Misscalled_History extends Activity {

    TextView name,phone,today_date,unknow;
    LinearLayout lin;
    ImageView cross,block,spam,save,call;
    /**
     * save_state is "save" or "edit", chosen once in onCreate from whether the caller name is
     * empty; the save button branches on it.
     */
    String _phone,_Caller_Name,_date,contact_id,save_state;
    private DatabaseHelper databaseHelper;

    DevicePolicyManager deviceManger;
    ActivityManager activityManager;
    ComponentName compName ;

    Object telephonyInterface;
    Class<?> telephonyInterfaceClass;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_misscalled__history);

        databaseHelper = new DatabaseHelper(this);

        Intent i = getIntent();
        // The "callername" extra must be present, because equals("") is later called on it and a
        // null would throw a NullPointerException.
        _phone = i.getStringExtra("phonenumber");
        _Caller_Name = i.getStringExtra("callername");
        contact_id = i.getStringExtra("contact_id");

        Calendar c = Calendar.getInstance();
        // The pattern gives day-month-year and then the 24-hour time; it is read when the screen
        // is created, not taken from the call itself.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        _date = sdf.format(c.getTime());

        today_date = findViewById(R.id.misscalled_date2);
        phone = findViewById(R.id.misscalled_phone);
        unknow = findViewById(R.id.misscalled_unname);
        name = findViewById(R.id.misscalled_name);
        call = findViewById(R.id.misscalled_call);
        save = findViewById(R.id.misscalled_save);
        block = findViewById(R.id.misscalled_block);
        spam = findViewById(R.id.misscalled_spam);
        cross = findViewById(R.id.misscalled_cross);

            // Any value other than "0" shows the red icon, but the toggle below counts only "1" as
            // spam, so a tap on any other non-"0" value writes "1" and the icon stays red.
            if (!Globalvariable.spam_state.equals("0")){
                spam.setImageResource(R.drawable.spam_red);
            }

            if (_Caller_Name.equals("")) {
                save_state = "save";
                save.setImageResource(R.drawable.save);
            } else {
                save_state = "edit";
                save.setImageResource(R.drawable.edit);
            }

        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + _phone);
                intent.setData(data);
                startActivity(intent);
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches call finish(), so this screen closes once the next screen is
                // started.
                if(save_state.equals("save")){
                    Intent i = new Intent(Misscalled_History.this, Insert_contact.class);
                    i.putExtra("phone", ""+_phone);
                    i.putExtra("callername", ""+_Caller_Name);
                    startActivity(i);
                    finish();
                }else{
                    // Only the name and phone come from this intent; the id, profile URL, email,
                    // address and note are read from Globalvariable and must already hold this
                    // contact's values.
                    Intent i = new Intent(Misscalled_History.this, AddNewCardActivity.class);
                    i.putExtra("id",Globalvariable.contact_id);
                    i.putExtra("name",_Caller_Name);
                    i.putExtra("phone",_phone);
                    i.putExtra("profileUrl",Globalvariable.ProfileUrl);
                    i.putExtra("Email",Globalvariable.Email);
                    i.putExtra("address",Globalvariable.Address);
                    i.putExtra("note",Globalvariable.Note);
                    startActivity(i);
                    finish();
                }
            }
        });

        block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // This uses the intent's contact_id and always writes "1", so repeated taps
                    // write the same value and nothing here unblocks. If the call throws, the
                    // error is only logged and no toast appears.
                    databaseHelper.isblock(contact_id, "1");
                    Toast.makeText(Misscalled_History.this, "Contact has been added to block list", Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        spam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                        // The toggle writes Globalvariable.spam_state back, so a second tap undoes
                        // the first.
                        if (Globalvariable.spam_state.equals("1")) {
                            // The database is written before the global and the icon, so if isspam
                            // throws, spam_state and the icon keep their old values.
                            databaseHelper.isspam(contact_id, "0");
                            Globalvariable.spam_state = "0";
                            spam.setImageResource(R.drawable.spam);
                            Toast.makeText(Misscalled_History.this, "Contact Spam Update Successfully", Toast.LENGTH_LONG).show();
                        } else {
                            databaseHelper.isspam(contact_id, "1");
                            Globalvariable.spam_state = "1";
                            spam.setImageResource(R.drawable.spam_red);
                            Toast.makeText(Misscalled_History.this, "Contact Spam add Successfully", Toast.LENGTH_LONG).show();
                        }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });


        lin = findViewById(R.id.linear_main);
        // A tap on the root layout closes the screen, just like the cross button.
        lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // An empty name shows the fixed label instead; a known name is shown at size 30 with the
        // phone at 20, both in scaled pixels since setTextSize(float) uses sp.
        if (_Caller_Name.equals("")){
            unknow.setVisibility(View.VISIBLE);
            name.setVisibility(View.GONE);
            unknow.setText("Unknow Name");
        }else{
            unknow.setVisibility(View.GONE);
            name.setVisibility(View.VISIBLE);
            name.setText("" + _Caller_Name);
            phone.setTextSize(20);
            name.setTextSize(30);
        }
        phone.setText(""+_phone);
        // Globalvariable.witch_call is put before the time formatted in onCreate.
        today_date.setText(Globalvariable.witch_call +" "+ _date);
    }


}
