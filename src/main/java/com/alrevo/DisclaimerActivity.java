/*
 * Shows the disclaimer screen and lets the user go on only after ticking the acceptance checkbox.
 * The checkbox listener enables or disables the accept button as it toggles. A click on the button
 * saves an int under "leidoDisclaimerVersion" in the private "com.alrevo.app" preferences, then
 * opens MainActivity and finishes this activity so Back does not return to it.
 */
package com.alrevo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class DisclaimerActivity extends AppCompatActivity {
	private SharedPreferences prefsAlrevo;
	
	Button btnAceptar;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);
        
        prefsAlrevo = getSharedPreferences("com.alrevo.app", Context.MODE_PRIVATE);

        btnAceptar = (Button) findViewById(R.id.btn_abrir);
        CheckBox chkAceptar = (CheckBox)findViewById(R.id.checkBoxAceptar);
        chkAceptar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unticking the box disables the button again, so a click is only possible while
                // the box is ticked.
                if (isChecked)
                {
                	btnAceptar.setEnabled(true);
                }
                else
                {
                	btnAceptar.setEnabled(false);
                }
            }
        });
        
        btnAceptar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//guardo la versión del aviso que se ha aceptado
	            SharedPreferences.Editor editor = prefsAlrevo.edit();
	            editor.putInt("leidoDisclaimerVersion", 11);
	           // commit writes synchronously, so the value is saved before MainActivity starts.
	           editor.commit();
				
				startActivity(new Intent(DisclaimerActivity.this, MainActivity.class));
				finish();
			}
		});

    }
}
