/*
 * Shows the app's list of active ingredients once the notice has been accepted, reading rows from
 * DBHelper in one of three views picked by a radio group: generic names, favourites or brand
 * names. Switching the radio button, or coming back to the activity, rebuilds the adapter through
 * muestraLista, so the list matches the database at that moment. Tapping a row starts
 * CalculateActivity with that row's "id" as the idpactivo extra. The DBHelper opened in onCreate
 * is closed in onDestroy.
 */
package com.alrevo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;

import java.util.Map;

public class MainActivity extends AppCompatActivity {
    DBHelper dbAlrevo;
    RadioGroup radioGroupListas;
    ListView listPactivos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // El aviso debe aceptarse (versión 11, la que guarda DisclaimerActivity) antes de seguir.
        if (getSharedPreferences("com.alrevo.app", Context.MODE_PRIVATE).getInt("leidoDisclaimerVersion", 0) < 11) {
            startActivity(new Intent(this, DisclaimerActivity.class));
            // Leaving here with finish and return keeps dbAlrevo null, which is why onResume and
            // onDestroy test it before use.
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        dbAlrevo = new DBHelper(this);

        listPactivos = (ListView) findViewById(R.id.listViewPactivos);
        listPactivos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row is one of the Maps that DBHelper returns; "id" is read as a string and
                // parsed, so a row whose id is missing or not numeric throws here.
                Map<String, String> item = (Map<String, String>) parent.getItemAtPosition(position);
                Intent intent = new Intent(MainActivity.this, CalculateActivity.class);
                intent.putExtra("com.alrevo.app.idpactivo", Integer.parseInt(item.get("id")));
                startActivity(intent);
            }
        });

        radioGroupListas = (RadioGroup) findViewById(R.id.radioGroupListas);
        // Abre en favoritos si hay alguno; si no, en genéricos.
        radioGroupListas.check(dbAlrevo.cuentaFavoritos() > 0 ? R.id.rbtnFavoritos : R.id.rbtnGenericos);
        // The listener is attached after check(), so the initial selection does not build the
        // list; onResume, which runs after onCreate, does it.
        radioGroupListas.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                muestraLista();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Los favoritos pueden haber cambiado en CalculateActivity.
        if (dbAlrevo != null)
            muestraLista();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dbAlrevo != null)
            dbAlrevo.close();
    }

    protected void muestraLista() {
        int checkedId = radioGroupListas.getCheckedRadioButtonId();
        // Brand rows use two lines, brand then ingredient. Any other checked id falls to genéricos
        // unless it is favourites, and that includes -1 when nothing is checked.
        if (checkedId == R.id.rbtnComerciales) {
            listPactivos.setAdapter(new SimpleAdapter(this, dbAlrevo.getComerciales(), android.R.layout.simple_list_item_2,
                    new String[]{"nombreComercial", "nombrePactivo"}, new int[]{android.R.id.text1, android.R.id.text2}));
        } else {
            listPactivos.setAdapter(new SimpleAdapter(this, checkedId == R.id.rbtnFavoritos ? dbAlrevo.getFavoritos() : dbAlrevo.getGenericos(),
                    android.R.layout.simple_list_item_1, new String[]{"nombrePactivo"}, new int[]{android.R.id.text1}));
        }
    }
}
