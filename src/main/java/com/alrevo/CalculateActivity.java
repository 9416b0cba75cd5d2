/*
 * Shows a dose calculator for one active ingredient, whose id arrives in the intent. onCreate
 * loads the ingredient's record through DBHelper. It parses an encoded weight section and age
 * section into dose, frequency and maximum-dose fields, then builds the slider and the dose and
 * frequency radio groups. Slider moves and radio clicks update peso, edad or the frequency
 * choices, then call calculaDosis, which tries CustomCalculate first and otherwise derives
 * dosisCalc from the fields. calculaDosis then refreshes PresentacionesAdapter, whose rows turn
 * dosisCalc into amounts of each commercial form. The last weight and age go to the activity's
 * preferences in onDestroy and come back in onResume, which also moves the slider and so starts
 * the first calculation.
 */
package com.alrevo;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * All state sits in fields shared by the slider and button listeners, actualizaFrecuencia,
 * calculaDosis and the adapter, so every recalculation works from whatever the last slider move or
 * radio click left in them.
 */
public class CalculateActivity extends AppCompatActivity{
    DBHelper dbAlrevo;
    int idPactivo;
    /**
     * Weight in kg, set by the slider as pesoMin plus half a kilo per step; onResume seeds it from
     * preferences and never lets it fall below pesoMin.
     */
    double peso;
    double pesoMin;
    /**
     * dosis is the per-kg amount used in weight mode; dosisMax caps dosisCalc; dosisCalc is the mg
     * per intake from which the result text and every presentation row are built.
     */
    double dosis, dosisMax,dosisCalc;
    /**
     * Filled only when the stored field holds several '-'-separated values; when null, no dose or
     * max selector exists and a single dosis or dosisMax is used instead.
     */
    double[] arrayDosis, arrayDosisMax;
    /**
     * One row per age bracket: [0] is the upper age limit and [1] the dose in mg for that bracket.
     * The first row whose limit is at least edad is used, so the stored order of rows decides the
     * match.
     */
    double[][] arrayEdad;
    int edad,edadMin,edadMax;
    /**
     * Whole-number upper weight limit; besides sizing the slider it decides, above 50, that the
     * slider is hidden.
     */
    int pesoMax;
    /**
     * Intakes per day now chosen: 24/frecuencia gives the hours between doses (3 gives every 8
     * hours), and dosisCalc is divided by it. A value of 0 means the dose is per intake, which
     * gives the 'mg/kg/dosis' and 'cada dosis' texts.
     */
    int frecuencia;
    /**
     * calcPeso picks weight mode over age mode; btnPesoEdad stays true only when the record has
     * both a weight and an age section, and decides whether the two mode buttons are shown.
     */
    boolean calcPeso = true;
    boolean btnPesoEdad = true;
    SeekBar seekbarPesoEdad;
    ListView listPresentaciones;
    SharedPreferences prefsAlrevo;
    ArrayList<String> datosDB;
    /**
     * Mirrors the database flag so the menu icon and the toggle in onOptionsItemSelected agree
     * without another query.
     */
    boolean esFavorito = false;
    CustomCalculate customCalculate;
    /**
     * Set once calculaDosis shows a CustomCalculate result; the adapter then copies the schedule
     * from the result text instead of building it from frecuencia. Nothing in this class sets it
     * back to false.
     */
    boolean isCustom = false;
    /**
     * Frequency options on offer now. With several groups it is a copy of one group of
     * arrayFrecuencias; with a single group it is the very list stored in arrayFrecuencias, and it
     * is only cleared when there is more than one group.
     */
    ArrayList<Integer> arrayFrecuencia = new ArrayList<Integer>();
    /**
     * Frequency groups indexed like the dose options in weight mode or like the age brackets in
     * age mode; with more than one group, a dose or bracket change replaces arrayFrecuencia with
     * the matching group.
     */
    ArrayList<ArrayList<Integer>> arrayFrecuencias = new ArrayList<ArrayList<Integer>>();
    /**
     * Drops trailing zeros and keeps at most two decimals: 10.0 shows as "10", 12.5 as "12.5",
     * 0.333 as "0.33".
     */
    DecimalFormat formatDosis = new DecimalFormat("0.##");

    /**
     * Parsing must finish before the views are set up, since the slider range, the dose selector,
     * the frequency group and the subtitle all read the parsed fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculate);

        //Obtengo idPactivo
        idPactivo = getIntent().getIntExtra("com.alrevo.app.idpactivo",0);
        //Obtengo la informacion del único Pactivo.
        dbAlrevo = new DBHelper(this);
        // The record is read by index: [0] is the name used as title, [1] the encoded dosing data
        // parsed below, [2] the free info text shown in the dialog.
        datosDB=dbAlrevo.getInfo(idPactivo);
        esFavorito= dbAlrevo.esFavorito(idPactivo);
        // Built for the same id; each of its methods is asked first, and the code here falls back
        // to its own results when it gets "#" or an empty list.
        customCalculate = new CustomCalculate(idPactivo);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarCalculate);
        toolbar.setTitle(datosDB.get(0));
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // getPreferences is scoped to this activity, so the saved weight and age are shared only
        // by instances of this screen.
        prefsAlrevo = getPreferences(MODE_PRIVATE);

        // Dosing data is "weight section@age section"; each section is ';'-separated. Weight:
        // pesoMin;pesoMax;doses;frequencies;max doses. Age:
        // edadMin;edadMax;brackets;frequencies;max doses. A blank weight section means age-only
        // data.
        String[] partspactivo = datosDB.get(1).split("@");
        if (partspactivo[0].trim().length()>0){
            String[] dataspactivo = partspactivo[0].split(";");
            // pesoMin is parsed as a float, so a decimal lower limit such as 2.5 works, while
            // pesoMax must be a whole number.
            pesoMin = Float.parseFloat(dataspactivo[0]);
            pesoMax=Integer.parseInt(dataspactivo[1]);

            String[] datosDosis = dataspactivo[2].split("-");
            // Several '-'-separated values become the dose options offered as radio buttons; a
            // single value is used directly as the per-kg dose.
            if (datosDosis.length>1) {
                arrayDosis = new double[datosDosis.length];
                for (int i=0;i<datosDosis.length;i++){
                    arrayDosis[i]=Double.parseDouble(datosDosis[i]);
                }
                // The second option is the starting dose at this point; once the selector is built
                // below, dosis is set again to the first option, which is the one checked.
                dosis = arrayDosis[1];
            }else{
                dosis = Double.parseDouble(dataspactivo[2]);
            }

            // Example: "3/4-2" gives two groups, [3, 4] and [2]; arrayFrecuencia then starts as a
            // copy of the first group, [3, 4]. Within a group, '/' separates the frequency choices
            // offered at the same time.
            String[] frecuencias = dataspactivo[3].split("-");
            if (frecuencias.length>1){
                for (int i=0;i<frecuencias.length;i++){
                    String[] frecuenciasparts = frecuencias[i].split("/");
                    arrayFrecuencias.add(new ArrayList<Integer>());
                    for (int j=0;j<frecuenciasparts.length;j++){
                        arrayFrecuencias.get(i).add(Integer.parseInt(frecuenciasparts[j]));
                    }
                }
                for (int i=0;i<arrayFrecuencias.get(0).size();i++)
                    arrayFrecuencia.add(arrayFrecuencias.get(0).get(i));
            }else{
                // A single group such as "3/4" gives arrayFrecuencia [3, 4], and the same list is
                // stored as the only group.
                String[] frecuenciasparts = dataspactivo[3].split("/");
                for (int i=0;i<frecuenciasparts.length;i++){
                    arrayFrecuencia.add(Integer.parseInt(frecuenciasparts[i]));
                }
                arrayFrecuencias.add(arrayFrecuencia);
            }

            String[] datosDosismax = dataspactivo[4].split("-");
            // With several max values the first is the starting cap; the dose radio listener later
            // replaces it with the entry at the chosen option's index.
            if (datosDosismax.length>1){
                arrayDosisMax = new double[datosDosismax.length];
                for (int i=0;i<datosDosismax.length;i++){
                    arrayDosisMax[i]=Double.parseDouble(datosDosismax[i]);
                }
                dosisMax = arrayDosisMax[0];
            }else{
                dosisMax = Double.parseDouble(dataspactivo[4]);
            }
        }else{
            // No weight section: the ingredient is dosed by age only, so both mode buttons are
            // hidden and the slider works in years.
            btnPesoEdad = false;
            calcPeso = false;
        }

        // An age section, when present, always supplies the age range and brackets; its
        // frequencies and max doses are only read when the weight section is blank, so otherwise
        // the weight section's values stand.
        if (partspactivo.length>1){
            String[] dataspactivo = partspactivo[1].split(";");
            edadMin = Integer.parseInt(dataspactivo[0]);
            edadMax= Integer.parseInt(dataspactivo[1]);

            // Example: "2/120-6/250" gives rows [2, 120] and [6, 250], so up to 2 years gives 120
            // mg and up to 6 years gives 250 mg. Each row holds two values.
            String[] datosEdad = dataspactivo[2].split("-");
            arrayEdad = new double[datosEdad.length][2];
            for(int i=0;i<datosEdad.length;i++){
                String[] datosEdadparts = datosEdad[i].split("/");
                for (int j=0;j<datosEdadparts.length;j++){
                    arrayEdad[i][j] = Double.parseDouble(datosEdadparts[j]);
                }
            }

            if (partspactivo[0].trim().length()==0){
                String[] frecuencias = dataspactivo[3].split("-");
                if (frecuencias.length>1){
                    for (int i=0;i<frecuencias.length;i++){
                        String[] frecuenciasparts = frecuencias[i].split("/");
                        arrayFrecuencias.add(new ArrayList<Integer>());
                        for (int j=0;j<frecuenciasparts.length;j++){
                            arrayFrecuencias.get(i).add(Integer.parseInt(frecuenciasparts[j]));
                        }
                    }
                    for (int i=0;i<arrayFrecuencias.get(0).size();i++)
                        arrayFrecuencia.add(arrayFrecuencias.get(0).get(i));
                }else{
                    String[] frecuenciasparts = dataspactivo[3].split("/");
                    for (int i=0;i<frecuenciasparts.length;i++){
                        arrayFrecuencia.add(Integer.parseInt(frecuenciasparts[i]));
                    }
                    arrayFrecuencias.add(arrayFrecuencia);
                }

                String[] datosDosismax = dataspactivo[4].split("-");
                if (datosDosismax.length>1){
                    arrayDosisMax = new double[datosDosismax.length];
                    for (int i=0;i<datosDosismax.length;i++){
                        arrayDosisMax[i]=Double.parseDouble(datosDosismax[i]);
                    }
                    // In age mode this is only a starting value: calculaDosis replaces dosisMax
                    // with the entry at the matched bracket's index.
                    dosisMax = arrayDosisMax[1];
                }else{
                    dosisMax = Double.parseDouble(dataspactivo[4]);
                }
            }
        }else {
            // Without an age section only weight mode exists, so the mode buttons are hidden while
            // calcPeso stays true.
            btnPesoEdad = false;
        }

        listPresentaciones = (ListView) findViewById(R.id.listViewPresentaciones);
        // An adapter must be in place before any slider change, because calculaDosis casts the
        // list's adapter and refreshes it.
        listPresentaciones.setAdapter(new PresentacionesAdapter(dbAlrevo.getPresentaciones(idPactivo)));


        //Defino la SeekBaraPesoEdad
        seekbarPesoEdad = (SeekBar) findViewById(R.id.seekBarPesoEdad);
        if (calcPeso) {
            // Half-kilo steps, so the range is twice the kg span: pesoMin 2.5 and pesoMax 30 give
            // a max of 55. In age mode each step is one year.
            seekbarPesoEdad.setMax((int)((pesoMax - pesoMin)*2));
        } else {
            seekbarPesoEdad.setMax(edadMax - edadMin);
        }
        final TextView txtPesoEdad = (TextView) findViewById(R.id.txtPesoEdad);
        // Each slider change recomputes the dose; in age mode it may also swap the frequency
        // choices to those of the new bracket before computing.
        seekbarPesoEdad.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (calcPeso){
                    // Example: pesoMin 3 and progress 10 give 8.0 kg. String.format uses the
                    // device locale, so the decimal mark may show as a comma.
                    peso = pesoMin + 0.5 * progress;
                    txtPesoEdad.setText(String.format("%.1f",peso) + " kg");
                }else{
                    edad = edadMin + progress;
                    // An age of 0 or below is labelled as six months rather than as years.
                    if (edad > 0){
                        txtPesoEdad.setText(edad + " años");
                    }else{
                        txtPesoEdad.setText("6 meses");
                    }
                    // Finds the first bracket whose upper limit covers edad; its index selects the
                    // frequency group. If no bracket matches, the current frequency choices stay
                    // as they are.
                    for(int i=0;i<arrayEdad.length;i++){
                        if (edad<=arrayEdad[i][0]){
                            if (arrayFrecuencias.size()>1) {
                                arrayFrecuencia.clear();
                                for (int j = 0; j < arrayFrecuencias.get(i).size(); j++)
                                    arrayFrecuencia.add(arrayFrecuencias.get(i).get(j));
                            }
                            break;
                        }
                    }
                    // Called on every age change, even when the group is unchanged, so the
                    // frequency buttons are rebuilt and frecuencia is set again before the dose is
                    // computed.
                    actualizaFrecuencia();
                }
                // Runs in both modes, so the result text and the presentation rows follow every
                // slider change.
                calculaDosis();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        Button btnInc = (Button) findViewById(R.id.btnInc);
        btnInc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Steps once per press on ACTION_DOWN; returning false lets the button's normal
                // touch handling and feedback go on. Each step is half a kilo or one year.
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    // The bounds check keeps the step inside the slider's range; setProgress then
                    // fires the slider listener, which does the recalculation.
                    if(seekbarPesoEdad.getProgress()<seekbarPesoEdad.getMax())
                        seekbarPesoEdad.setProgress(seekbarPesoEdad.getProgress()+1);
                }
                return false;
            }
        });

        Button btnDec = (Button) findViewById(R.id.btnDec);
        btnDec.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    if(seekbarPesoEdad.getProgress()>0)
                        seekbarPesoEdad.setProgress(seekbarPesoEdad.getProgress()-1);
                }
                return false;
            }
        });

        final RadioButton btnPeso = (RadioButton) findViewById(R.id.rbtnPeso);
        final RadioButton btnEdad = (RadioButton) findViewById(R.id.rbtnEdad);
        btnPeso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calcPeso = true;
                if (arrayDosis!=null){
                    LinearLayout layoutDosis = (LinearLayout) findViewById(R.id.layoutDosis);
                    layoutDosis.setVisibility(View.VISIBLE);
                }
                seekbarPesoEdad.setMax((int)((pesoMax - pesoMin)*2));
            }
        });
        btnEdad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calcPeso = false;
                LinearLayout layoutDosis = (LinearLayout) findViewById(R.id.layoutDosis);
                layoutDosis.setVisibility(View.GONE);
                seekbarPesoEdad.setMax(edadMax - edadMin);
            }
        });

        // Mode buttons appear only when both sections exist, with weight mode checked to match the
        // calcPeso default.
        if (btnPesoEdad){
            btnPeso.setChecked(true);
            btnPeso.setVisibility(View.VISIBLE);
            btnEdad.setVisibility(View.VISIBLE);
        }else{
            btnPeso.setVisibility(View.GONE);
            btnEdad.setVisibility(View.GONE);
        }

        // Builds one radio button per dose option; picking one changes dosis, the matching
        // dosisMax and, with several groups, the frequency choices, then recomputes.
        if (arrayDosis!=null) {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppCompatRadioButton radioButton = (AppCompatRadioButton) v ;
                    // Button ids equal their index (setId below) and pick matching entries.
                    // arrayDosisMax and arrayFrecuencias, when used here, need at least as many
                    // entries as arrayDosis.
                    dosis = arrayDosis[radioButton.getId()];
                    if (arrayDosisMax!=null)
                        dosisMax = arrayDosisMax[radioButton.getId()];
                    // Several frequency groups in weight mode line up with the dose options, so
                    // the chosen option's index also picks the frequency group.
                    if (arrayFrecuencias.size()>1) {
                        arrayFrecuencia.clear();
                        for (int i = 0; i < arrayFrecuencias.get(radioButton.getId()).size(); i++)
                            arrayFrecuencia.add(arrayFrecuencias.get(radioButton.getId()).get(i));
                        actualizaFrecuencia();
                    }
                    calculaDosis();
                }
            };

            LinearLayout layoutDosis = (LinearLayout) findViewById(R.id.layoutDosis) ;
            layoutDosis.setVisibility(View.VISIBLE);

            LinearLayout dynamicLayoutRadioDosis = (LinearLayout) findViewById(R.id.layoutRadioDosis);
            // Button ids are set to 0..n-1 so that the listener can use getId() directly as an
            // array index.
            AppCompatRadioButton [] dynamicRadioButtonsDosis = new AppCompatRadioButton[arrayDosis.length];
            RadioGroup dynamicRadioGroupDosis = new RadioGroup(this);
            dynamicRadioGroupDosis.setOrientation(LinearLayout.HORIZONTAL);
            for (int rbnDosis = 0; rbnDosis < arrayDosis.length;rbnDosis++){
                dynamicRadioButtonsDosis[rbnDosis] = new AppCompatRadioButton(this);
                dynamicRadioButtonsDosis[rbnDosis].setText(formatDosis.format(arrayDosis[rbnDosis]));
                dynamicRadioButtonsDosis[rbnDosis].setId(rbnDosis);
                dynamicRadioButtonsDosis[rbnDosis].setOnClickListener(clickListener);
                dynamicRadioButtonsDosis[rbnDosis].setButtonDrawable(R.drawable.radiobutton); //new style
                dynamicRadioButtonsDosis[rbnDosis].setBackground(getResources().getDrawable(R.drawable.radiobutton)); //new style
                dynamicRadioButtonsDosis[rbnDosis].setGravity(Gravity.CENTER);
                // Fixed 60×30 dp size converted to pixels for the current screen density.
                dynamicRadioButtonsDosis[rbnDosis].setLayoutParams(new LinearLayoutCompat.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics()),
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics())));
                dynamicRadioGroupDosis.addView(dynamicRadioButtonsDosis[rbnDosis]);
            }
            // The first option is checked, and dosis is set to the same option just below so that
            // the checked button and the dose agree.
            dynamicRadioButtonsDosis[0].setChecked(true);
            dynamicLayoutRadioDosis.addView(dynamicRadioGroupDosis);

            dosis = arrayDosis[0];
        }
        // Must run before the subtitle is built and before onResume moves the slider, because both
        // read frecuencia, which this call sets.
        actualizaFrecuencia();
        String infoSubtitle = customCalculate.customInfoDosis();
        // "#" from CustomCalculate means no custom subtitle, so one is built from the dose data.
        // Example: options 10 and 15 with frecuencia 3 give "10-15 mg/kg/día".
        if (infoSubtitle.equals("#")){
            infoSubtitle="";
            if (arrayDosis!= null){
                for (int i=0; i<arrayDosis.length;i++){
                    if (infoSubtitle.length()==0)
                        infoSubtitle = infoSubtitle + formatDosis.format(arrayDosis[i]);
                    else
                        infoSubtitle = infoSubtitle + "-" +  formatDosis.format(arrayDosis[i]);
                }
            }else{
                // A single dose of 0, as in age-only data, adds no dose text.
                if (dosis!=0)
                    infoSubtitle = formatDosis.format(dosis);
            }
            if (infoSubtitle.length()>0){
                // frecuencia was set by the actualizaFrecuencia call above, which must stay above
                // this line.
                if (frecuencia>0)
                    infoSubtitle = infoSubtitle + " mg/kg/día";
                else
                    infoSubtitle = infoSubtitle + " mg/kg/dosis";
            }
            // Age-only records with no per-kg dose get a fixed subtitle instead of an empty one.
            if (edadMin>0 && infoSubtitle.length()==0)
                infoSubtitle = "En función de la edad";
        }
        toolbar.setSubtitle(infoSubtitle);

        //Rellenar listado de presentaciones
        listPresentaciones = (ListView) findViewById(R.id.listViewPresentaciones);
        listPresentaciones.setAdapter(new PresentacionesAdapter(dbAlrevo.getPresentaciones(idPactivo)));

        // For a pesoMax above 50 the slider and its whole row are hidden.
        if (pesoMax>50){
            seekbarPesoEdad.setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.layoutPesoEdad)).setVisibility(View.GONE);
        }
    }

    /**
     * Restores the last weight and age and moves the slider to match; the listener it fires runs
     * the first calculation when the screen opens.
     */
    @Override
    protected void onResume(){
        super.onResume();
        //Chequea si hay datos del paciente y los pre-selecciona en la Activity de Calculate
        if(prefsAlrevo.contains("pesoSeleccionado")){
            // The default given here is never used, since the key was just checked. Only the lower
            // limit is enforced here; the upper limit is handled by the slider max check below.
            peso = prefsAlrevo.getFloat("pesoSeleccionado", 5);
            if (peso < pesoMin) {
                peso = pesoMin;
            }
        }else{
            peso = pesoMin;
        }
        if (prefsAlrevo.contains("edadSeleccionada")) {
            edad = prefsAlrevo.getInt("edadSeleccionada", 2);
            if (edad < edadMin) {
                edad = edadMin;
            }
        }else{
            edad = edadMin;
        }
        //Ejecuta los cambios en el seekbar de Peso o Edad para obtener el seekbar oficial
        if (calcPeso) {
            // Inverse of the slider formula: peso 8.0 with pesoMin 3 gives (8.0 - 3) / 0.5 = 10
            // steps.
            int progressNew = (int) ((peso - pesoMin)/0.5);
            if ((progressNew)>seekbarPesoEdad.getMax()) {
                // A saved value past the range pins the slider to its end. Stepping to max - 1
                // first makes sure the final setProgress is a real change and fires the listener.
                seekbarPesoEdad.setProgress(seekbarPesoEdad.getMax() - 1);
                seekbarPesoEdad.setProgress(seekbarPesoEdad.getMax());
            }else{
                // SeekBar only reports a change when the value differs, so moving one step away
                // and back makes the listener run even when the progress already equals
                // progressNew.
                seekbarPesoEdad.setProgress(progressNew+1);
                seekbarPesoEdad.setProgress(progressNew);
            }
        }else{
            // Age maps one year per step, so progressNew is the age minus edadMin.
            int progressNew = edad-edadMin;
            if ((progressNew)>seekbarPesoEdad.getMax()) {
                seekbarPesoEdad.setProgress(seekbarPesoEdad.getMax() - 1);
                seekbarPesoEdad.setProgress(seekbarPesoEdad.getMax());
            }else{
                seekbarPesoEdad.setProgress(progressNew+1);
                seekbarPesoEdad.setProgress(progressNew);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only positive values are written; an age of 0 (shown as six months) leaves any earlier
        // saved age in place. commit writes the values before the database is closed.
        SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
        if (peso>0)
            editor.putFloat("pesoSeleccionado", (float) peso);
        if (edad>0)
            editor.putInt("edadSeleccionada", edad);
        editor.commit();
        dbAlrevo.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_calculate, menu);
        // The favourite item is taken by position, as the second item of menu_calculate, and its
        // filled star is shown when the ingredient is already a favourite.
        if(esFavorito)
            menu.getItem(1).setIcon(android.R.drawable.btn_star_big_on);
        // A "***" prefix on the info text shows a hint view telling the user that extra info
        // exists; the dialog removes the prefix before showing the text.
        if (datosDB.get(2).startsWith("***"))
            ((TextView)findViewById(R.id.txtVerInfo)).setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // finish() does not return early; the item still goes through the checks below and on to
        // super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        if (item.getItemId()==R.id.action_calculate_info_toolbar){
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_info);
            // A transparent window background lets the dialog layout's own background and shape
            // show.
            dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

            TextView txtTituloDialog = (TextView) dialog.findViewById(R.id.txtDialogTitle);
            txtTituloDialog.setText(datosDB.get(0));

            TextView txtInfoDialog = (TextView) dialog.findViewById(R.id.txtInfoPactivo);
            String info = customCalculate.customInfo();
            // "#" means no custom info, so the text is built from the dose list, frecuencia and
            // the frequency choices.
            if (info.equals("#")) {
                info = "";
                String dosisPG = "";
                if (arrayDosis != null) {
                    for (int i = 0; i < arrayDosis.length; i++) {
                        if (dosisPG.length() == 0) {
                            dosisPG = dosisPG + formatDosis.format(arrayDosis[i]);
                        }else {
                            dosisPG = dosisPG + "-" + formatDosis.format(arrayDosis[i]);
                        }
                    }
                }else{
                    if (dosis!=0)
                        dosisPG = formatDosis.format(dosis);
                }
                if (dosisPG.length()>0){
                    if (frecuencia>0)
                        info = dosisPG + " mg/kg/día";
                    else
                        info = dosisPG + " mg/kg/dosis";
                }
                // Example: choices [3, 2] give "Cada 8-12 horas". A 0 entry is skipped; if it
                // comes first, the next nonzero entry starts the list with no leading '-'.
                String frecuenciaPG = "";
                if (arrayFrecuencia != null) {
                    for (int i = 0; i < arrayFrecuencia.size(); i++) {
                        if (frecuenciaPG.length() == 0) {
                            if (arrayFrecuencia.get(i) > 0)
                                frecuenciaPG = frecuenciaPG + 24 / arrayFrecuencia.get(i);
                        } else {
                            if (arrayFrecuencia.get(i) > 0)
                                frecuenciaPG = frecuenciaPG + "-" + 24 / arrayFrecuencia.get(i);
                        }
                    }
                }
                if (frecuenciaPG.length() > 0) {
                    if (info.length()==0)
                        info = info + "Cada " + frecuenciaPG + " horas";
                    else
                        info = info + "\n\n" + "Cada " + frecuenciaPG + " horas";
                }
            }

            String infoDosisMax = "";
            // A list of max doses shows its last entry; a single value shows unless it is exactly
            // 9999.00.
            if (arrayDosisMax != null) { //Dmax
                infoDosisMax = "Dmax: " + formatDosis.format(arrayDosisMax[arrayDosisMax.length-1]) + " mg/";
            }else if(dosisMax!=9999.00) {
                // Above 10000 mg the max is shown in grams: 12000 gives "Dmax: 12 gr/".
                if (dosisMax > 10000.00)
                    infoDosisMax = "Dmax: " + formatDosis.format(dosisMax/1000.00) + " gr/";
                else
                    infoDosisMax = "Dmax: " + formatDosis.format(dosisMax) + " mg/";
            }
            if (infoDosisMax.length()>0) {
                // Like the dose text, the unit is per day when frecuencia is nonzero and per
                // intake otherwise.
                if (frecuencia > 0)
                    infoDosisMax = infoDosisMax + "día";
                else
                    infoDosisMax = infoDosisMax + "dosis";
            }

            // The Dmax line is skipped when the custom info text already mentions Dmax, so it is
            // not shown twice.
            if (!info.contains("Dmax"))
                if (infoDosisMax.length()>0){
                    if(info.length()>0)
                        info = info + "\n\n" + infoDosisMax;
                    else
                        info = info + infoDosisMax;
                }


            String infostring = "";
            // The "***" marker is stripped and every '#' becomes a line break before the stored
            // text is added.
            if (datosDB.get(2).startsWith("***"))
                infostring = datosDB.get(2).substring(3);
            else
                infostring = datosDB.get(2);
            infostring = infostring.replace("#","\n");
            if (infostring.length()>0)
                if(info.length()>0)
                    info = info + "\n\n" + infostring;
                else
                    info = info + infostring;
            txtInfoDialog.setText(info);

            Button btnDialog = (Button) dialog.findViewById(R.id.btn_dialog);
            btnDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        if (item.getItemId()==R.id.action_calculate_fav_toolbar) {
            // The database row, the menu icon and esFavorito are all updated together, so the next
            // tap sees the new state.
            if (esFavorito){
                dbAlrevo.removeFavorito(idPactivo);
                item.setIcon(android.R.drawable.btn_star_big_off);
                esFavorito = false;
            }else{
                dbAlrevo.insertFavorito(idPactivo);
                item.setIcon(android.R.drawable.btn_star_big_on);
                esFavorito = true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the frequency choices in arrayFrecuencia as a rebuilt radio group and sets frecuencia
     * from the checked one. It needs arrayFrecuencia to hold at least one value and leaves
     * recalculation to the caller, except when the user picks a choice.
     */
    protected void actualizaFrecuencia(){
        LinearLayout layoutFrecuencia = (LinearLayout) findViewById(R.id.layoutFrecuencia);
        if (arrayFrecuencia.size()>1) {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppCompatRadioButton radioButton = (AppCompatRadioButton) v;
                    frecuencia = arrayFrecuencia.get(radioButton.getId());
                    calculaDosis();
                }
            };

            layoutFrecuencia.setVisibility(View.VISIBLE);

            LinearLayout dynamicLayoutRadioFrecuencia = (LinearLayout) findViewById(R.id.layoutRadioFrecuencia);
            int selectedID = 0;
            // Before the old group is removed, its checked id is read. Ids equal positions, so it
            // is the index of the previous choice.
            if (dynamicLayoutRadioFrecuencia.getChildCount()>0){
                RadioGroup rg = (RadioGroup) dynamicLayoutRadioFrecuencia.getChildAt(0);
                selectedID = rg.getCheckedRadioButtonId();
                dynamicLayoutRadioFrecuencia.removeAllViews();
            }
            AppCompatRadioButton[] dynamicRadioButtonsFrecuencia = new AppCompatRadioButton[arrayFrecuencia.size()];
            RadioGroup dynamicRadioGroupFrecuencia = new RadioGroup(this);

            dynamicRadioGroupFrecuencia.setOrientation(LinearLayout.HORIZONTAL);
            for (int rbnFrecuencia = 0; rbnFrecuencia < arrayFrecuencia.size(); rbnFrecuencia++) {
                dynamicRadioButtonsFrecuencia[rbnFrecuencia] = new AppCompatRadioButton(this);
                // The label is hours between doses, using integer division: 3 gives "8", and 5
                // gives "4", not 4.8.
                dynamicRadioButtonsFrecuencia[rbnFrecuencia].setText("" + 24 / arrayFrecuencia.get(rbnFrecuencia));
                dynamicRadioButtonsFrecuencia[rbnFrecuencia].setId(rbnFrecuencia);
                dynamicRadioButtonsFrecuencia[rbnFrecuencia].setOnClickListener(clickListener);
                dynamicRadioButtonsFrecuencia[rbnFrecuencia].setButtonDrawable(R.drawable.radiobutton); //new style
                dynamicRadioButtonsFrecuencia[rbnFrecuencia].setBackground(getResources().getDrawable(R.drawable.radiobutton)); //new style
                dynamicRadioButtonsFrecuencia[rbnFrecuencia].setGravity(Gravity.CENTER);
                dynamicRadioButtonsFrecuencia[rbnFrecuencia].setLayoutParams(new LinearLayoutCompat.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics()),
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics())));
                dynamicRadioGroupFrecuencia.addView(dynamicRadioButtonsFrecuencia[rbnFrecuencia]);
            }
            // Conserva la frecuencia seleccionada si sigue existiendo en la nueva lista
            if (selectedID<dynamicRadioGroupFrecuencia.getChildCount()){
                dynamicRadioButtonsFrecuencia[selectedID].setChecked(true);
                frecuencia = arrayFrecuencia.get(selectedID);
            }else{
                dynamicRadioButtonsFrecuencia[0].setChecked(true);
                frecuencia = arrayFrecuencia.get(0);
            }
            dynamicLayoutRadioFrecuencia.addView(dynamicRadioGroupFrecuencia);
        } else {
            // A single choice needs no buttons: the row is hidden and that choice becomes
            // frecuencia.
            layoutFrecuencia.setVisibility(View.GONE);
            frecuencia = arrayFrecuencia.get(0);
        }
    }

    /**
     * Computes dosisCalc and the result text from the current mode, peso or edad, dosis, dosisMax
     * and frecuencia, then refreshes the presentation rows, which all read dosisCalc.
     */
    protected void calculaDosis(){
        //Se calcula la dosis en función del Peso/Edad;
        TextView txtCalcDosis = (TextView) findViewById(R.id.txtDosisCalc);
        // A non-empty result from CustomCalculate is taken as [0] the text to show and [1] the mg
        // figure; then none of the steps below run.
        ArrayList<Object> calcCustom = customCalculate.calculaCustomDosis(calcPeso,peso,edad,frecuencia,dosis,dosisMax);
        if (!calcCustom.isEmpty()) {
            txtCalcDosis.setText((String) calcCustom.get(0));
            dosisCalc = (Double) calcCustom.get(1);
            isCustom = true;
        }else{
            // Age mode takes the bracket's mg amount and, when there is a list of max doses, the
            // max at the same index. With no matching bracket, dosisCalc keeps its last value.
            if (!calcPeso) {
                for (int i=0;i<arrayEdad.length;i++){
                    if (edad<=arrayEdad[i][0]) {
                        dosisCalc = arrayEdad[i][1];
                        if (arrayDosisMax != null) { //Dmax
                            dosisMax = arrayDosisMax[i];
                        }
                        break;
                    }
                }
            }else{
                // Weight mode: dose per kg times weight, e.g. 15 mg/kg × 12 kg = 180 mg before the
                // cap and the split.
                dosisCalc = (dosis * peso);
            }
            // The cap applies to the total before the split into intakes: 40 mg/kg × 30 kg = 1200
            // capped at 1000, then at frecuencia 4 it gives 250.0 mg every 6 hours.
            if (dosisCalc > dosisMax)
                dosisCalc = dosisMax;
            if (frecuencia>0)
                dosisCalc = dosisCalc/frecuencia;
            if (frecuencia>0)
                txtCalcDosis.setText(String.format("%.1f",dosisCalc) + " mg cada " + 24/frecuencia + " horas");
            else
                txtCalcDosis.setText(String.format("%.1f",dosisCalc) + " mg cada dosis");
        }
        ((PresentacionesAdapter)listPresentaciones.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Groups the presentations of the ingredient into rows and converts dosisCalc into an amount
     * of each presentation; getView reads the outer class's dosisCalc, frecuencia and isCustom on
     * each redraw.
     */
    class PresentacionesAdapter extends BaseAdapter {
        ArrayList<ArrayList<String>> listaPresentaciones = new ArrayList<ArrayList<String>>();

        /**
         * Merges consecutive rows that share the same values in fields 2 and 3 into one entry,
         * whose names are joined with ", ". A field 1 starting with "/" is kept apart as a unit
         * suffix, and the last such suffix in a group wins. The list must not be empty.
         */
        PresentacionesAdapter(ArrayList<ArrayList<String>> presentaciones) {
            //----> Simplificar las presentaciones <----
            //CodigoExtendido(0), Nombre(1), Presentacion(2), Ud(3)
            int i=0;
            // The grouping key is the plain concatenation of fields 2 and 3 of the row; only
            // neighbouring rows can merge, so equal keys that are not next to each other give
            // separate entries.
            String checkExtendido = presentaciones.get(i).get(2) + presentaciones.get(i).get(3);
            String presentacionLista = "";
            String presentacionUdLista = "";
            if (!presentaciones.get(i).get(1).startsWith("/")) {
                presentacionLista = presentaciones.get(i).get(0) + presentaciones.get(i).get(1);
            }else{
                presentacionLista = presentaciones.get(i).get(0);
                presentacionUdLista = presentaciones.get(i).get(1);
            }
            for (int k=1;k<presentaciones.size();k++){
                if ((presentaciones.get(k).get(2) + presentaciones.get(k).get(3)).equals(checkExtendido)){
                    presentacionLista = presentacionLista + ", " + presentaciones.get(k).get(0);
                    if (!presentaciones.get(k).get(1).startsWith("/")){
                        presentacionLista = presentacionLista + presentaciones.get(k).get(1);
                    }else{
                        presentacionUdLista = presentaciones.get(k).get(1);
                    }
                }else {
                    // When the key changes, the finished group is stored using the previous row's
                    // fields: [0] field 2 (the type code switched on in getView), [1] the joined
                    // names, [2] field 3 (the amount used in the maths), [3] the suffix.
                    ArrayList<String> itemArray = new ArrayList<String>();
                    itemArray.add(presentaciones.get(k-1).get(2));
                    itemArray.add(presentacionLista);
                    itemArray.add(presentaciones.get(k-1).get(3));
                    itemArray.add(presentacionUdLista);
                    listaPresentaciones.add(itemArray);

                    checkExtendido = presentaciones.get(k).get(2) + presentaciones.get(k).get(3);
                    presentacionLista = presentaciones.get(k).get(0);
                    presentacionUdLista = "";
                    if (!presentaciones.get(k).get(1).startsWith("/")) {
                        presentacionLista = presentacionLista + presentaciones.get(k).get(1);
                    }else{
                        presentacionUdLista = presentaciones.get(k).get(1);
                    }
                }
            }
            // The loop only stores a group when the next key differs, so the last group is added
            // here after the loop.
            ArrayList<String> itemArray = new ArrayList<String>();
            itemArray.add(presentaciones.get(presentaciones.size()-1).get(2));
            itemArray.add(presentacionLista);
            itemArray.add(presentaciones.get(presentaciones.size()-1).get(3));
            itemArray.add(presentacionUdLista);
            listaPresentaciones.add(itemArray);
        }

        @Override
        public int getCount() {
            return listaPresentaciones.size();
        }

        @Override
        public Object getItem(int position) {
            return listaPresentaciones.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String texPresentacion ="";
            String texDosisMg = "";
            ArrayList<String> itemArray = (ArrayList<String>) getItem(position);

            // Reuses a recycled row view when the list passes one, and inflates a new row only
            // otherwise.
            if(convertView==null) {
                LayoutInflater inflater = getLayoutInflater();
                convertView = inflater.inflate(R.layout.commercial_row, null);
            }
            // The type code decides the label and how dosisCalc becomes units. An unknown code
            // leaves the dose text empty, so the row is grayed.
            switch (Integer.parseInt(itemArray.get(0))){
                case 10:
                    texPresentacion = "Solución oral " + itemArray.get(2) + itemArray.get(3) + " mg/ml";
                    // A custom text wins; "#" falls back to a plain mg ÷ mg/ml division.
                    texDosisMg = customCalculate.customDosificacion(itemArray.get(2), dosisCalc);
                    if (texDosisMg.equals("#")) {
                        texDosisMg = "";
                        // Example: 133.3 mg at 40 mg/ml gives 3.3325, shown as "3.3 ml". A dose of
                        // 0 gives no text.
                        double dosisEnml = dosisCalc / Double.parseDouble(itemArray.get(2));
                        if (dosisEnml > 0)
                            texDosisMg = String.format("%.1f", dosisEnml) + " ml";
                    }
                    break;
                case 11:
                    texPresentacion = "Solución oral " + itemArray.get(2) + itemArray.get(3) + " U/ml";
                    texDosisMg = customCalculate.customDosificacion(itemArray.get(2), dosisCalc);
                    if (texDosisMg.equals("#")) {
                        texDosisMg = "";
                        double dosisEnml = dosisCalc / Double.parseDouble(itemArray.get(2));
                        if (dosisEnml > 0)
                            texDosisMg = String.format("%.1f", dosisEnml) + " ml";
                    }
                    break;
                case 50:
                    // The drops field holds ';'-separated parts: the first is mg/ml, and the third
                    // multiplies millilitres into the drop count.
                    String[] partgotas = itemArray.get(2).split(";");
                    texPresentacion = "Gotas " + partgotas[0]+ " mg/ml";
                    //Comprobar custom gotas
                    texDosisMg = customCalculate.customDosificacion(partgotas[0], dosisCalc);
                    if (texDosisMg.equals("#")) {
                        texDosisMg = "";
                        double dosisEnml = dosisCalc / Double.parseDouble(partgotas[0]);
                        if (dosisEnml > 0) {
                            texDosisMg = String.format("%.1f", dosisEnml) + " ml";
                            // Example: 2.0 ml with a third part of 20 gives "40 gotas (2.0 ml)".
                            double nGotas = dosisEnml * Double.parseDouble(partgotas[2]);
                            texDosisMg = String.format("%d", Math.round(nGotas)) + " gotas (" + texDosisMg + ")";
                        }
                    }
                    break;
                case 120:
                    texPresentacion = "Solucion inyectable " + itemArray.get(2) + " mg";
                    // Counts are snapped to half units; 0 from roundToHalf means no half unit is
                    // close enough, so the text stays empty.
                    double nSolInyec = roundToHalf(dosisCalc,Double.parseDouble(itemArray.get(2)));
                    if (nSolInyec>0)
                        if ((nSolInyec-Math.floor(nSolInyec))==0)
                            texDosisMg = String.format("%d",(int) nSolInyec);
                        else
                            texDosisMg = String.format("%.1f",nSolInyec); //Redondear a 1 decimal
                    break;
                case 100:
                    texPresentacion = "Tabletas " + itemArray.get(2) + " mg";
                    double nTabletas = roundToHalf(dosisCalc,Double.parseDouble(itemArray.get(2)));
                    if (nTabletas>0)
                        if ((nTabletas-Math.floor(nTabletas))==0)
                            texDosisMg = String.format("%d",(int) nTabletas);
                        else
                            texDosisMg = String.format("%.1f",nTabletas); //Redondear a 1 decimal
                    break;
                case 40:
                    texPresentacion = "Jarabe " + itemArray.get(2) + " mg/5ml";
                    //Comprobar custom jarabes
                    texDosisMg = customCalculate.customDosificacion(itemArray.get(2),dosisCalc);
                    if (texDosisMg.equals("#")) {
                        texDosisMg = "";
                        // The amount is given per 5 ml: 250 mg at 125 mg/5ml is 2 × 5 = 10.0 ml.
                        double dosisEnml = dosisCalc / Double.parseDouble(itemArray.get(2));
                        dosisEnml = dosisEnml * 5;
                        if (dosisEnml > 0)
                            texDosisMg = String.format("%.1f", dosisEnml) + " ml";
                    }
                    break;
                case 41:
                    texPresentacion = "Jarabe " + itemArray.get(2) + " mg/ml";
                    // This syrup type has no custom check, so the division is always used.
                    double dosisEnml2 = dosisCalc / Double.parseDouble(itemArray.get(2));
                    if (dosisEnml2 > 0)
                        texDosisMg = String.format("%.1f", dosisEnml2) + " ml";
                    break;
                case 70:
                    texPresentacion = "Cápsulas " + itemArray.get(2) + " mg";
                    texDosisMg=customCalculate.customDosificacion(itemArray.get(2),dosisCalc);
                    if (texDosisMg.equals("#")) {
                        texDosisMg = "";
                        // Capsules and suppositories can only be given whole, so roundToOne is
                        // used, and 0 leaves the row empty.
                        double dosisCap = roundToOne(dosisCalc,Double.parseDouble(itemArray.get(2)));
                        if(dosisCap>0)
                            texDosisMg = String.format("%d", (int) dosisCap);
                    }
                    break;
                case 80:
                    texPresentacion = "Supositorios " + itemArray.get(2) + " mg";
                    texDosisMg=customCalculate.customDosificacion(itemArray.get(2),dosisCalc);
                    if (texDosisMg.equals("#")) {
                        texDosisMg = "";
                        double dosisSup = roundToOne(dosisCalc,Double.parseDouble(itemArray.get(2)));
                        if(dosisSup>0)
                            texDosisMg = String.format("%d", (int) dosisSup);
                    }
                    break;
                case 20:
                    texPresentacion = "Sobres " + itemArray.get(2) + itemArray.get(3) + " mg";
                    texDosisMg=customCalculate.customDosificacion(itemArray.get(2),dosisCalc);
                    if (texDosisMg.equals("#")) {
                        texDosisMg = "";
                        double nSobres = roundToHalf(dosisCalc,Double.parseDouble(itemArray.get(2)));
                        if(nSobres>0)
                            if ((nSobres-Math.floor(nSobres))==0)
                                texDosisMg = String.format("%d", (int) nSobres);
                            else
                                texDosisMg = String.format("%.1f",nSobres);
                    }
                    break;
                case 21:
                    texPresentacion = "Sobres efervescentes " + itemArray.get(2) + " mg";
                    double nSobreEfer = roundToHalf(dosisCalc, Double.parseDouble(itemArray.get(2)));
                    if (nSobreEfer > 0)
                        if ((nSobreEfer - Math.floor(nSobreEfer)) == 0)
                            texDosisMg = String.format("%d", (int) nSobreEfer);
                        else
                            texDosisMg = String.format("%.1f", nSobreEfer);
                    break;
                case 22:
                    texPresentacion = "Sobres " + itemArray.get(2) + itemArray.get(3) + " gr";
                    texDosisMg=customCalculate.customDosificacion(itemArray.get(2),dosisCalc);
                    if (texDosisMg.equals("#")) {
                        texDosisMg = "";
                        // This sachet strength is in grams, so the mg dose is divided by 1000
                        // first: 1500 mg with 0.5 g sachets gives 3.
                        double nSobres = roundToHalf(dosisCalc / 1000.0,Double.parseDouble(itemArray.get(2)));
                        if(nSobres>0)
                            if ((nSobres-Math.floor(nSobres))==0)
                                texDosisMg = String.format("%d", (int) nSobres);
                            else
                                texDosisMg = String.format("%.1f",nSobres);
                    }
                    break;
                case 30:
                    texPresentacion = "Comprimidos " + itemArray.get(2) + itemArray.get(3) + " mg";
                    texDosisMg=customCalculate.customDosificacion(itemArray.get(2),dosisCalc);
                    if (texDosisMg.equals("#")) {
                        texDosisMg = "";
                        double nComp = roundToHalf(dosisCalc,Double.parseDouble(itemArray.get(2)));
                        if(nComp>0)
                            if ((nComp-Math.floor(nComp))==0)
                                texDosisMg = String.format("%d", (int) nComp);
                            else
                                texDosisMg = String.format("%.1f",nComp);
                    }
                    break;
                case 31:
                    texPresentacion = "Comprimidos bucodispersables " + itemArray.get(2) + " mg";
                    double nComBucodi = roundToHalf(dosisCalc, Double.parseDouble(itemArray.get(2)));
                    if (nComBucodi > 0)
                        if ((nComBucodi - Math.floor(nComBucodi)) == 0)
                            texDosisMg = String.format("%d", (int) nComBucodi);
                        else
                            texDosisMg = String.format("%.1f", nComBucodi);
                    break;
                case 33:
                    texPresentacion = "Comprimidos masticables " + itemArray.get(2) + " mg";
                    texDosisMg=customCalculate.customDosificacion(itemArray.get(2),dosisCalc);
                    if (texDosisMg.equals("#")) {
                        texDosisMg = "";
                        double nCompMasti = roundToHalf(dosisCalc,Double.parseDouble(itemArray.get(2)));
                        if(nCompMasti>0)
                            if ((nCompMasti-Math.floor(nCompMasti))==0)
                                texDosisMg = String.format("%d", (int) nCompMasti);
                            else
                                texDosisMg = String.format("%.1f",nCompMasti);
                    }
                    break;
                case 32:
                    texPresentacion = "Comprimidos efervescentes " + itemArray.get(2) + " mg";
                    texDosisMg=customCalculate.customDosificacion(itemArray.get(2),dosisCalc);
                    if (texDosisMg.equals("#")) {
                        texDosisMg = "";
                        double nComPer = roundToHalf(dosisCalc,Double.parseDouble(itemArray.get(2)));
                        if(nComPer>0)
                            if ((nComPer-Math.floor(nComPer))==0)
                                texDosisMg = String.format("%d", (int) nComPer);
                            else
                                texDosisMg = String.format("%.1f",nComPer);
                    }
                    break;
                case 110:
                    texPresentacion = "Microenemas " + itemArray.get(2) + " mg";
                    // Whole units from roundToOne, though shown with one decimal, e.g. "1.0".
                    double nMicroenemas = roundToOne(dosisCalc, Double.parseDouble(itemArray.get(2)));
                    if (nMicroenemas > 0)
                        texDosisMg = String.format("%.1f", nMicroenemas); //Redondear a 1 decimal
                    break;
                case 61:
                    texPresentacion = "Polvo suspensión oral " + itemArray.get(2) + itemArray.get(3) + " mg/5ml";
                    texDosisMg = customCalculate.customDosificacion(itemArray.get(2), dosisCalc);
                    if (texDosisMg.equals("#")) {
                        texDosisMg = "";
                        double dosisEnml = dosisCalc / Double.parseDouble(itemArray.get(2));
                        dosisEnml=dosisEnml*5;
                        if (dosisEnml>0)
                            texDosisMg=String.format("%.1f", dosisEnml) + " ml";
                    }
                    break;
                case 60:
                    texPresentacion = "Polvo suspensión oral " + itemArray.get(2) + itemArray.get(3) + " mg/ml";
                    texDosisMg = customCalculate.customDosificacion(itemArray.get(2), dosisCalc);
                    if (texDosisMg.equals("#")) {
                        texDosisMg = "";
                        double dosisEnml = dosisCalc / Double.parseDouble(itemArray.get(2));
                        if (dosisEnml > 0)
                            texDosisMg = String.format("%.1f", dosisEnml) + " ml";

                    }
                    break;
                case 90:
                    texPresentacion="Solución inhalación " + itemArray.get(2) + " mg/2.5ml";
                    double dosisEnml3 = dosisCalc / Double.parseDouble(itemArray.get(2));
                    // The strength is per 2.5 ml: 5 mg at 2 mg/2.5ml gives 2.5 × 2.5 = 6.3 ml.
                    dosisEnml3=dosisEnml3*2.5;
                    if (dosisEnml3 > 0)
                        texDosisMg = String.format("%.1f", dosisEnml3) + " ml";
                    break;
                case 91:
                    texPresentacion="Solución inhalación " + itemArray.get(2) + " mg/ml";
                    double dosisEnml4 = dosisCalc / Double.parseDouble(itemArray.get(2));
                    if (dosisEnml4 > 0)
                        texDosisMg = String.format("%.1f", dosisEnml4) + " ml";
                    break;
            }

            // A schedule is added unless the dose text already has one ("día" or "cada"), as
            // custom texts may.
            if (texDosisMg.length()>0)
                if (!texDosisMg.contains("día") && !texDosisMg.contains("cada")){
                    // Custom results take their schedule from the "cada …" tail of the result
                    // text. indexOf must be above 0, so text that starts with "cada" adds nothing.
                    if (isCustom){
                        TextView txtDosis = (TextView) findViewById(R.id.txtDosisCalc);
                        if (txtDosis.getText().toString().indexOf("cada")>0) {
                            texDosisMg = texDosisMg + " " + txtDosis.getText().toString().substring(txtDosis.getText().toString().indexOf("cada"));
                        }
                    } else {
                        // Default results build the schedule from frecuencia, e.g. " cada 8 horas"
                        // for 3, or " cada dosis" for 0.
                        if (frecuencia > 0)
                            texDosisMg = texDosisMg + " cada " + 24/frecuencia + " horas";
                        else
                            texDosisMg = texDosisMg + " cada dosis";
                    }
                }
            TextView txtPresentacion = (TextView) convertView.findViewById(R.id.presentacion);
            txtPresentacion.setText(texPresentacion);
            TextView txtNombreComercial = (TextView) convertView.findViewById(R.id.nombreComercial);
            txtNombreComercial.setText(itemArray.get(1));
            // Rows with no usable amount are grayed; since views are recycled, the black branch
            // has to reset rows that were grayed before.
            if (texDosisMg.length()==0){
                txtPresentacion.setTextColor(Color.GRAY);
                txtNombreComercial.setTextColor(Color.GRAY);
            }else {
                txtPresentacion.setTextColor(Color.BLACK);
                txtNombreComercial.setTextColor(Color.BLACK);
            }
            TextView txtDosisMg = (TextView) convertView.findViewById(R.id.dosis);
            txtDosisMg.setText(texDosisMg);


            return convertView;
        }

        /**
         * Converts a mg dose into a count of units snapped to the nearest half, and returns 0 when
         * the snapped count is too far from the dose. Example: 375 mg at 250 gives 1.5 and a 0
         * gap, so it returns 1.5. At 300 mg it gives 1.0, a 50 mg gap, so it returns 0.
         */
        public double roundToHalf(double dosisPaciente, double concentracionPresentacion){
            double texDosisComercialEnUds = (double) (Math.round(dosisPaciente / concentracionPresentacion * 2)) / 2 ;
            double erroradmitido = 0.1;
            // The allowed gap in mg is 2.5 for strengths of 200 or more, 0.5 for 10 up to 100, and
            // 0.1 for 100 up to 200 and below 10.
            if (concentracionPresentacion>=200)
                erroradmitido = 2.5;
            else if (concentracionPresentacion>=100)
                erroradmitido = 0.1;
            else if (concentracionPresentacion>=10)
                erroradmitido = 0.5;

            double checkdosis = concentracionPresentacion * texDosisComercialEnUds;
            // The dose and the gap are both rounded to 0.1 mg before the comparison, so tiny
            // floating-point differences do not cause a rejection.
            double dosisCalCheck = (double) (Math.round(dosisPaciente * 10)) / 10;
            double difDosis = (double) (Math.round(Math.abs(checkdosis-dosisCalCheck)*10))/10;
            if (difDosis <= erroradmitido){
                return texDosisComercialEnUds;
            }else{
                return 0;
            }
        }

        /**
         * Same check as roundToHalf but with whole units. Example: 480 mg at 500 gives 1 unit and
         * a 20 mg gap, so it returns 0. 5.2 mg at 5 gives a 0.2 gap against 0.1, so it also
         * returns 0.
         */
        public double roundToOne(double dosisPaciente, double concentracionPresentacion) {
            double texDosisComercialEnUds = Math.round(dosisPaciente / concentracionPresentacion);
            double erroradmitido = 0.1;
            // Same bands as roundToHalf, except that strengths from 100 up to 200 allow a 1 mg
            // gap.
            if (concentracionPresentacion>=200)
                erroradmitido = 2.5;
            else if (concentracionPresentacion>=100)
                erroradmitido = 1;
            else if (concentracionPresentacion>=10)
                erroradmitido = 0.5;

            double checkdosis = concentracionPresentacion * texDosisComercialEnUds;
            double dosisCalCheck = (double) (Math.round(dosisPaciente * 10)) / 10;
            double difDosis = (double) (Math.round(Math.abs(checkdosis - dosisCalCheck) * 10)) / 10;
            if (difDosis <= erroradmitido) {
                return texDosisComercialEnUds;
            }else{
                return 0;
            }
        }
    }
}
