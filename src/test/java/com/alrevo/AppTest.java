/*
 * Drives the app under Robolectric through its screens as a user would. abreApp passes the notice
 * and yields MainActivity, toca taps a list row and builds the CalculateActivity it starts, and
 * the other static helpers read texts or work the controls on those screens. Expected figures are
 * built with f, which formats with one decimal in the default locale. Within one test the notice
 * flag, the favourites and the last weight or age carry over between activities, so each step sees
 * what earlier steps saved.
 */
package com.alrevo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test a job of the app, run from its launcher as a person would use it. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The application context; SharedPreferences and database paths read through it are the same
     * ones the activities under test use.
     */
    final Context context = RuntimeEnvironment.getApplication();

    /** Launches the app, accepts the notice and returns the MainActivity it opens. */
    ActivityController<MainActivity> abreApp() {
        // On a fresh install the first MainActivity finishes at once and starts the notice; that
        // started intent is what the DisclaimerActivity is built from.
        Intent aviso = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity();
        DisclaimerActivity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class, aviso).setup().get();
        // The checkbox goes first because the open button stays disabled until it is checked, as
        // avisoAlPrimerArranque shows.
        disclaimer.findViewById(R.id.checkBoxAceptar).performClick();
        disclaimer.findViewById(R.id.btn_abrir).performClick();
        // setup() runs create, start and resume, so the list is already filled by
        // MainActivity.onResume when this returns.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(disclaimer).getNextStartedActivity()).setup();
    }

    /** Taps the row that starts with this text in MainActivity's list and opens what it starts. */
    static ActivityController<CalculateActivity> toca(MainActivity main, String fila) {
        ListView lista = (ListView) main.findViewById(R.id.listViewPactivos);
        for (int i = 0; i < lista.getCount(); i++) {
            // Matching is by prefix, so a brand row such as "Febrilín / Paracetamol" is found by
            // "Febrilín"; the first matching row wins.
            if (filas(lista).get(i).startsWith(fila)) {
                // The position is passed as the id as well; MainActivity's listener reads the row
                // from the adapter by position and ignores the id.
                lista.performItemClick(lista.getAdapter().getView(i, null, lista), i, i);
                // The intent started by the click carries the idpactivo extra, so the built
                // CalculateActivity sees it in getIntent().
                return Robolectric.buildActivity(CalculateActivity.class, shadowOf(main).getNextStartedActivity()).setup();
            }
        }
        // Failing with the rows actually shown makes a wrong name or an unexpected list easy to
        // spot.
        throw new AssertionError(fila + " no está en " + filas(lista));
    }

    /**
     * Each call goes through abreApp and then toca, so it starts from a new MainActivity with the
     * list as the database holds it now.
     */
    ActivityController<CalculateActivity> calcula(String nombre) {
        return toca(abreApp().get(), nombre);
    }

    /** The rows a list shows, each row's texts joined by " / ". */
    static List<String> filas(ListView lista) {
        List<String> filas = new ArrayList<String>();
        // Rows come from the adapter's getView for every index, not from the views on screen, so
        // rows that would be scrolled off are included too.
        for (int i = 0; i < lista.getAdapter().getCount(); i++)
            filas.add(textos(lista.getAdapter().getView(i, null, lista)));
        return filas;
    }

    /**
     * Walks the view tree depth first. A leaf that is not a TextView yields "" but still gets its
     * " / " separator, and so does an empty TextView, which is why a row with no dose ends in " /
     * ", as in "Supositorios 150 mg / Termidol / ".
     */
    static String textos(View v) {
        if (!(v instanceof ViewGroup))
            return v instanceof TextView ? ((TextView) v).getText().toString() : "";
        String s = "";
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
            s += (i > 0 ? " / " : "") + textos(((ViewGroup) v).getChildAt(i));
        return s;
    }

    static String texto(View raiz, int id) {
        // The view under id must be a TextView; anything else fails the cast.
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    static String texto(CalculateActivity c, int id) {
        // Reads from the activity's own window; texts in a dialog are read through the dialog's
        // decor view with the other overload.
        return texto(c.getWindow().getDecorView(), id);
    }

    /** One press of a button, as the touch listeners of + and − expect. */
    static void pulsa(CalculateActivity c, int id) {
        // The event has downTime, eventTime, x, y and metaState all 0, and no ACTION_UP follows
        // it.
        c.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    static void ponPeso(CalculateActivity c, double kg) {
        ((SeekBar) c.findViewById(R.id.seekBarPesoEdad)).setProgress((int) ((kg - c.pesoMin) * 2));
    }

    /** Clicks the radio button with this label among the dynamic ones under the layout. */
    static void elige(CalculateActivity c, int layout, String etiqueta) {
        // The radio buttons are built at run time as children of the layout's first child. A label
        // that is not there gives index −1, getChildAt returns null, and the click fails.
        ViewGroup grupo = (ViewGroup) ((ViewGroup) c.findViewById(layout)).getChildAt(0);
        grupo.getChildAt(etiquetas(c, layout).indexOf(etiqueta)).performClick();
    }

    static List<String> etiquetas(CalculateActivity c, int layout) {
        List<String> etiquetas = new ArrayList<String>();
        // Same structure as in elige, so labels come out in on-screen order, and indexOf in elige
        // matches child positions.
        ViewGroup grupo = (ViewGroup) ((ViewGroup) c.findViewById(layout)).getChildAt(0);
        for (int i = 0; i < grupo.getChildCount(); i++)
            etiquetas.add(((TextView) grupo.getChildAt(i)).getText().toString());
        return etiquetas;
    }

    static MenuItem menu(CalculateActivity c, int posicion) {
        // Tests use item 0 for the information dialog and item 1 for the favourite star.
        return ((Toolbar) c.findViewById(R.id.toolbarCalculate)).getMenu().getItem(posicion);
    }

    static String f(double valor) {
        // "%.1f" uses the default locale, so under some locales f(37.5) gives "37,5"; expected
        // texts are built with f rather than written as literals.
        return String.format("%.1f", valor);
    }

    static int visible(CalculateActivity c, int id) {
        return c.findViewById(id).getVisibility();
    }

    @Test
    public void avisoAlPrimerArranque() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no stored notice version, MainActivity finishes in onCreate instead of showing its
        // list.
        assertTrue(main.isFinishing());
        Intent aviso = shadowOf(main).getNextStartedActivity();
        assertEquals(DisclaimerActivity.class.getName(), aviso.getComponent().getClassName());

        DisclaimerActivity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class, aviso).setup().get();
        CheckBox chk = (CheckBox) disclaimer.findViewById(R.id.checkBoxAceptar);
        Button btn = (Button) disclaimer.findViewById(R.id.btn_abrir);
        // The open button follows the checkbox both ways: checking enables it and unchecking
        // disables it again.
        assertFalse(btn.isEnabled());
        chk.performClick();
        assertTrue(btn.isEnabled());
        chk.performClick();
        assertFalse(btn.isEnabled());
        chk.performClick();
        btn.performClick();
        // 11 is the version that MainActivity compares against, so from now on the gate lets it
        // through.
        assertEquals(11, context.getSharedPreferences("com.alrevo.app", Context.MODE_PRIVATE).getInt("leidoDisclaimerVersion", 0));
        assertEquals(MainActivity.class.getName(), shadowOf(disclaimer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(disclaimer.isFinishing());

        // A second launch is not finishing and starts nothing, showing the stored version is
        // enough.
        MainActivity despues = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(despues.isFinishing());
        assertNull(shadowOf(despues).getNextStartedActivity());
    }

    @Test
    public void listaDePrincipiosActivos() {
        MainActivity main = abreApp().get();
        assertTrue(((RadioButton) main.findViewById(R.id.rbtnGenericos)).isChecked());
        assertEquals(Arrays.asList("Amoxicilina", "Cetirizina", "Cloxacilina", "Ondansetrón", "Paracetamol"),
                filas((ListView) main.findViewById(R.id.listViewPactivos)));
        CalculateActivity c = toca(main, "Paracetamol").get();
        // The extra comes from the row's "id" in the genéricos list; for Paracetamol it is 10.
        assertEquals(10, c.getIntent().getIntExtra("com.alrevo.app.idpactivo", 0));
        assertEquals("Paracetamol", c.getSupportActionBar().getTitle());
    }

    @Test
    public void listaDeMarcas() {
        MainActivity main = abreApp().get();
        main.findViewById(R.id.rbtnComerciales).performClick();
        // Each brand is a row of its own, so an ingredient with two brands, such as Amoxicilina,
        // shows up twice.
        assertEquals(Arrays.asList("Alergín / Cetirizina", "Amoxal / Amoxicilina", "Cloxal / Cloxacilina",
                "Febrilín / Paracetamol", "Moxilén / Amoxicilina", "Nauseal / Ondansetrón", "Termidol / Paracetamol"),
                filas((ListView) main.findViewById(R.id.listViewPactivos)));
        // A brand row opens the calculator of its active ingredient, not one of its own.
        assertEquals("Paracetamol", toca(main, "Febrilín").get().getSupportActionBar().getTitle());
    }

    @Test
    public void favoritos() {
        CalculateActivity c = calcula("Amoxicilina").get();
        // The star reflects the stored favourite state: off before the tap and on after
        // onOptionsItemSelected.
        assertEquals(android.R.drawable.btn_star_big_off, shadowOf(menu(c, 1).getIcon()).getCreatedFromResId());
        c.onOptionsItemSelected(menu(c, 1));
        assertEquals(android.R.drawable.btn_star_big_on, shadowOf(menu(c, 1).getIcon()).getCreatedFromResId());

        // The next launch opens on the favourites; removing the star empties them on return.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        ListView lista = (ListView) app.get().findViewById(R.id.listViewPactivos);
        // The new MainActivity sees cuentaFavoritos() > 0 and checks the favourites button.
        assertTrue(((RadioButton) app.get().findViewById(R.id.rbtnFavoritos)).isChecked());
        assertEquals(Arrays.asList("Amoxicilina"), filas(lista));
        c = toca(app.get(), "Amoxicilina").get();
        // MainActivity is paused and stopped while CalculateActivity is in front, as on a device.
        app.pause().stop();
        assertEquals(android.R.drawable.btn_star_big_on, shadowOf(menu(c, 1).getIcon()).getCreatedFromResId());
        c.onOptionsItemSelected(menu(c, 1));
        assertEquals(android.R.drawable.btn_star_big_off, shadowOf(menu(c, 1).getIcon()).getCreatedFromResId());
        // restart() and resume() run onResume, which calls muestraLista again; the favourites view
        // is still checked, so the list is rebuilt and now comes out empty.
        app.restart().resume();
        assertTrue(filas(lista).isEmpty());
    }

    @Test
    public void dosisPorPeso() {
        CalculateActivity c = calcula("Paracetamol").get();
        assertEquals("60 mg/kg/día", ((Toolbar) c.findViewById(R.id.toolbarCalculate)).getSubtitle());
        assertEquals(f(2.5) + " kg", texto(c, R.id.txtPesoEdad));
        // 60 mg/kg/day split into four doses, one every 6 hours: 2.5 × 60 / 4 = 37.5 mg.
        assertEquals(f(37.5) + " mg cada 6 horas", texto(c, R.id.txtDosisCalc));
        pulsa(c, R.id.btnInc);
        assertEquals(f(3.0) + " kg", texto(c, R.id.txtPesoEdad));
        // One press adds half a kilo: 3.0 × 60 / 4 = 45 mg.
        assertEquals(f(45) + " mg cada 6 horas", texto(c, R.id.txtDosisCalc));
        pulsa(c, R.id.btnDec);
        pulsa(c, R.id.btnDec);
        // The second decrement leaves the weight at 2.5 kg, which shows the starting weight is
        // also the lowest one.
        assertEquals(f(2.5) + " kg", texto(c, R.id.txtPesoEdad));
        ponPeso(c, 40);
        assertEquals(f(40) + " kg", texto(c, R.id.txtPesoEdad));
        // 40 × 60 / 4 = 600 mg, and the day's 2400 mg stays under the 4000 mg Dmax shown in the
        // dialog test.
        assertEquals(f(600) + " mg cada 6 horas", texto(c, R.id.txtDosisCalc));

        // A zero frequency is a dose per administration, not divided.
        c = calcula("Ondansetrón").get();
        assertEquals(f(0.6) + " mg cada dosis", texto(c, R.id.txtDosisCalc));
    }

    @Test
    public void dosisPorEdad() {
        CalculateActivity c = calcula("Paracetamol").get();
        c.findViewById(R.id.rbtnEdad).performClick();
        assertEquals("6 meses", texto(c, R.id.txtPesoEdad));
        assertEquals(f(60) + " mg cada 6 horas", texto(c, R.id.txtDosisCalc));
        pulsa(c, R.id.btnInc);
        pulsa(c, R.id.btnInc);
        assertEquals("2 años", texto(c, R.id.txtPesoEdad));
        assertEquals(f(180) + " mg cada 6 horas", texto(c, R.id.txtDosisCalc));
        // Back to weight, the whole range is there again.
        c.findViewById(R.id.rbtnPeso).performClick();
        // Far more presses than the range holds; the weight stops at 40 kg, so going back from age
        // restores the full weight range.
        for (int i = 0; i < 100; i++)
            pulsa(c, R.id.btnInc);
        assertEquals(f(40) + " kg", texto(c, R.id.txtPesoEdad));

        // Age only: no toggle; each bracket brings its own frequencies.
        c = calcula("Cetirizina").get();
        assertEquals(View.GONE, visible(c, R.id.rbtnEdad));
        assertEquals("En función de la edad", ((Toolbar) c.findViewById(R.id.toolbarCalculate)).getSubtitle());
        assertEquals("1 años", texto(c, R.id.txtPesoEdad));
        assertEquals(f(2.5) + " mg cada 12 horas", texto(c, R.id.txtDosisCalc));
        // The frequency choice is hidden for a bracket with a single frequency and appears once
        // the bracket offers more than one.
        assertEquals(View.GONE, visible(c, R.id.layoutFrecuencia));
        pulsa(c, R.id.btnInc);
        pulsa(c, R.id.btnInc);
        assertEquals(View.VISIBLE, visible(c, R.id.layoutFrecuencia));
        assertEquals(Arrays.asList("24", "12"), etiquetas(c, R.id.layoutRadioFrecuencia));
        // The first frequency label, 24, is the one in effect after the bracket changes.
        assertEquals(f(5) + " mg cada 24 horas", texto(c, R.id.txtDosisCalc));
    }

    @Test
    public void eleccionDeDosisYFrecuencia() {
        CalculateActivity c = calcula("Amoxicilina").get();
        assertEquals(View.VISIBLE, visible(c, R.id.layoutDosis));
        assertEquals(Arrays.asList("40", "80"), etiquetas(c, R.id.layoutRadioDosis));
        assertEquals(View.GONE, visible(c, R.id.layoutFrecuencia));
        // All three results fit 3 kg: 40 × 3 / 3 = 40 mg every 8 hours, 80 × 3 / 2 = 120 mg every
        // 12 hours, and 80 × 3 / 3 = 80 mg every 8 hours.
        assertEquals(f(40) + " mg cada 8 horas", texto(c, R.id.txtDosisCalc));
        elige(c, R.id.layoutRadioDosis, "80");
        // Picking a dose replaces the frequency list with that dose's own, and its first entry,
        // 12, becomes the one in effect.
        assertEquals(Arrays.asList("12", "8"), etiquetas(c, R.id.layoutRadioFrecuencia));
        assertEquals(f(120) + " mg cada 12 horas", texto(c, R.id.txtDosisCalc));
        elige(c, R.id.layoutRadioFrecuencia, "8");
        assertEquals(f(80) + " mg cada 8 horas", texto(c, R.id.txtDosisCalc));
        // 80 mg/kg at 40 kg is 3200 a day, capped at that dose's Dmax of 3000.
        ponPeso(c, 40);
        assertEquals(f(1000) + " mg cada 8 horas", texto(c, R.id.txtDosisCalc));
    }

    @Test
    public void reglasPropias() {
        CalculateActivity c = calcula("Cloxacilina").get();
        assertEquals("60 mg/kg/día", ((Toolbar) c.findViewById(R.id.toolbarCalculate)).getSubtitle());
        ponPeso(c, 8.5);
        // 60 × 8.5 / 4 = 127.5 mg. The interval text "6-8 horas" is Cloxacilina's own rule.
        assertEquals(f(127.5) + " mg cada 6-8 horas", texto(c, R.id.txtDosisCalc));
        List<String> filas = filas((ListView) c.findViewById(R.id.listViewPresentaciones));
        // The double space comes from the "1 " that CustomCalculate returns as the dose for this
        // exact amount, joined to " cada…".
        assertEquals("Cápsulas 125 mg / Cloxal / 1  cada 6-8 horas", filas.get(0));
        c.onOptionsItemSelected(menu(c, 0));
        assertEquals("60 mg/kg/día\n\nCada 6-8 horas\n\nDmax: 2600 mg/día",
                texto(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txtInfoPactivo));
    }

    @Test
    public void presentaciones() {
        CalculateActivity c = calcula("Paracetamol").get();
        ListView lista = (ListView) c.findViewById(R.id.listViewPresentaciones);
        List<String> filas = filas(lista);
        assertEquals(3, filas.size());
        // Brands that share one presentation are joined into one row, in either order. 37.5 mg at
        // 100 mg/ml is 0.375 ml, printed as 0.4.
        assertTrue(filas.get(0), filas.get(0).matches("Solución oral 100 mg/ml / (Termidol, Febrilín|Febrilín, Termidol) / "
                + f(0.4).replace(".", "\\.") + " ml cada 6 horas"));
        assertEquals("Supositorios 150 mg / Termidol / ", filas.get(1));
        // With no usable amount of a 150 mg suppository at 2.5 kg, the dose text is empty and the
        // presentation name turns grey.
        assertEquals(Color.GRAY, ((TextView) lista.getAdapter().getView(1, null, lista).findViewById(R.id.presentacion)).getCurrentTextColor());
        ponPeso(c, 10);
        // At 10 kg the dose is 10 × 60 / 4 = 150 mg, exactly one suppository, and the name goes
        // back to black.
        assertEquals("Supositorios 150 mg / Termidol / 1 cada 6 horas", filas(lista).get(1));
        assertEquals(Color.BLACK, ((TextView) lista.getAdapter().getView(1, null, lista).findViewById(R.id.presentacion)).getCurrentTextColor());
        assertTrue(filas(lista).get(2).matches("Comprimidos 500 mg / (Termidol, EFG|EFG, Termidol) / "));

        c = calcula("Cetirizina").get();
        // 2.5 mg at 10 mg/ml is 0.25 ml, shown both as drops and in ml.
        assertEquals("Gotas 10 mg/ml / Alergín / 5 gotas (" + f(0.25) + " ml) cada 12 horas",
                filas((ListView) c.findViewById(R.id.listViewPresentaciones)).get(0));
        c = calcula("Amoxicilina").get();
        // Syrup at 250 mg per 5 ml is 50 mg/ml, so 40 mg is 0.8 ml.
        assertEquals("Jarabe 250 mg/5ml / Amoxal, Moxilén / " + f(0.8) + " ml cada 8 horas",
                filas((ListView) c.findViewById(R.id.listViewPresentaciones)).get(0));
    }

    @Test
    public void dialogoDeInformacion() {
        CalculateActivity c = calcula("Paracetamol").get();
        // The hint that more information exists is visible for Paracetamol, whose information
        // includes extra notes.
        assertEquals(View.VISIBLE, visible(c, R.id.txtVerInfo));
        c.onOptionsItemSelected(menu(c, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View vista = dialog.getWindow().getDecorView();
        assertEquals("Paracetamol", texto(vista, R.id.txtDialogTitle));
        assertEquals("60 mg/kg/día\n\nCada 6 horas\n\nDmax: 4000 mg/día\n\n"
                + "No dar más de 4 dosis al día.\nDejar al menos 4 horas entre dosis.", texto(vista, R.id.txtInfoPactivo));
        vista.findViewById(R.id.btn_dialog).performClick();
        // The dialog's button dismisses it.
        assertFalse(dialog.isShowing());

        // A list of Dmax shows its last value; without "***" there is no hint.
        c = calcula("Amoxicilina").get();
        assertEquals(View.GONE, visible(c, R.id.txtVerInfo));
        c.onOptionsItemSelected(menu(c, 0));
        assertEquals("40-80 mg/kg/día\n\nCada 8 horas\n\nDmax: 3000 mg/día\n\nLa dosis alta se reserva para infecciones graves.",
                texto(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txtInfoPactivo));
    }

    @Test
    public void recuerdaAlPaciente() {
        ActivityController<CalculateActivity> controller = calcula("Paracetamol");
        ponPeso(controller.get(), 20);
        // Destroying CalculateActivity leaves its weight stored, and the next calculator of any
        // ingredient opens with it.
        controller.pause().stop().destroy();
        assertEquals(f(20) + " kg", texto(calcula("Amoxicilina").get(), R.id.txtPesoEdad));

        controller = calcula("Cetirizina");
        for (int i = 0; i < 4; i++)
            pulsa(controller.get(), R.id.btnInc);
        controller.pause().stop().destroy();
        // Cetirizina starts at 1 year, and four presses of one year each give 5.
        assertEquals("5 años", texto(calcula("Cetirizina").get(), R.id.txtPesoEdad));
    }

    /** Leaves an alrevo.db of an older version, as an earlier release of the app did. */
    void baseAntigua(int version, String... sql) {
        // The same path DBHelper opens, so the file left here is the one it finds and upgrades.
        File fichero = context.getDatabasePath("alrevo.db");
        fichero.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(fichero, null);
        for (String s : sql)
            db.execSQL(s);
        // Sets SQLite's user_version, which the open helper compares with its own version to
        // decide on an upgrade.
        db.setVersion(version);
        db.close();
    }

    @Test
    public void baseDeDatosAntigua() {
        // Version 3: the data is reloaded, favourites stay as stored.
        baseAntigua(3, "CREATE TABLE pactivos (_id INTEGER PRIMARY KEY, nombre TEXT, calculos TEXT, info TEXT)",
                "INSERT INTO pactivos VALUES (1, 'Antiguo', '', '')",
                "CREATE TABLE comerciales (id_pactivo INTEGER, nombre TEXT, nombre_ext TEXT, tipo INTEGER, concentracion TEXT, ordenPresentacion INTEGER)",
                "CREATE TABLE favoritos (id_pactivo INTEGER)", "INSERT INTO favoritos VALUES (13)");
        DBHelper db = new DBHelper(context);
        // The old "Antiguo" row is gone and the current five ingredients are loaded.
        assertEquals(5, db.getGenericos().size());
        assertEquals("Amoxicilina", db.getFavoritos().get(0).get("nombrePactivo"));
        db.close();
        // Removed so the next case starts with no database file at all.
        context.deleteDatabase("alrevo.db");

        // Before 3: rebuilt, and fav's old ids go through the map (10 → 13, 45 → 59, 2 dropped).
        baseAntigua(2, "CREATE TABLE pactivos (_id INTEGER PRIMARY KEY, nombre TEXT)",
                "CREATE TABLE pcomerciales (id INTEGER)", "CREATE TABLE ncomerciales (id INTEGER)",
                "CREATE TABLE fav (id_pactivo INTEGER)", "INSERT INTO fav VALUES (10)", "INSERT INTO fav VALUES (45)",
                "INSERT INTO fav VALUES (2)");
        // abreApp starts from the notice again, and the MainActivity it yields opens DBHelper on
        // the version 2 file.
        MainActivity main = abreApp().get();
        assertTrue(((RadioButton) main.findViewById(R.id.rbtnFavoritos)).isChecked());
        assertEquals(Arrays.asList("Amoxicilina", "Cloxacilina"), filas((ListView) main.findViewById(R.id.listViewPactivos)));
    }

    @Test
    public void flechaAtras() {
        CalculateActivity c = calcula("Paracetamol").get();
        Toolbar barra = (Toolbar) c.findViewById(R.id.toolbarCalculate);
        // The toolbar's background must be a plain ColorDrawable; anything else fails the cast.
        int fondo = ((android.graphics.drawable.ColorDrawable) barra.getBackground()).getColor();
        for (int i = 0; i < barra.getChildCount(); i++)
            if (barra.getChildAt(i) instanceof TextView)  // title and subtitle
                assertTrue(ColorUtils.calculateContrast(((TextView) barra.getChildAt(i)).getCurrentTextColor(), fondo) > 4.5);
        // The up arrow is the android.R.id.home item; selecting it finishes the activity.
        c.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        assertTrue(c.isFinishing());
    }
}
