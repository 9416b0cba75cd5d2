package com.alrevo;

import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static com.alrevo.AppTest.f;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules that the jobs rest on: the data's parsing, the presentations and CustomCalculate. */
@RunWith(RobolectricTestRunner.class)
public class ReglasTest {

    CalculateActivity calcula(String nombre) {
        return new AppTest().calcula(nombre).get();
    }

    static ArrayList<String> fila(String nombre, String ext, String tipo, String concentracion) {
        return new ArrayList<String>(Arrays.asList(nombre, ext, tipo, concentracion));
    }

    @Test
    public void subtituloSegunLosDatos() {
        // Several doses are joined; a zero frequency makes them per dose.
        assertEquals("40-80 mg/kg/día", ((Toolbar) calcula("Amoxicilina").findViewById(R.id.toolbarCalculate)).getSubtitle());
        CalculateActivity c = calcula("Ondansetrón");
        assertEquals(c.formatDosis.format(0.15) + " mg/kg/dosis", ((Toolbar) c.findViewById(R.id.toolbarCalculate)).getSubtitle());
        assertEquals("Solución oral 0.8 mg/ml / Nauseal / " + f(0.6 / 0.8) + " ml cada dosis",
                AppTest.filas((ListView) c.findViewById(R.id.listViewPresentaciones)).get(0));
    }

    @Test
    public void presentacionesAgrupadas() {
        CalculateActivity c = calcula("Paracetamol");
        ArrayList<ArrayList<String>> filas = new ArrayList<ArrayList<String>>();
        filas.add(fila("A", " Forte", "10", "100"));
        filas.add(fila("B", "", "10", "100"));
        filas.add(fila("C", "/ud", "20", "5"));
        filas.add(fila("D", "", "10", "100"));
        CalculateActivity.PresentacionesAdapter adapter = c.new PresentacionesAdapter(filas);
        // Only adjacent rows of one type and concentration are joined; a "/" suffix stays apart.
        assertEquals(3, adapter.getCount());
        assertEquals(Arrays.asList("10", "A Forte, B", "100", ""), adapter.getItem(0));
        assertEquals(Arrays.asList("20", "C", "5", "/ud"), adapter.getItem(1));
        assertEquals(Arrays.asList("10", "D", "100", ""), adapter.getItem(2));
    }

    @Test
    public void redondeos() {
        CalculateActivity.PresentacionesAdapter a = (CalculateActivity.PresentacionesAdapter)
                ((ListView) calcula("Paracetamol").findViewById(R.id.listViewPresentaciones)).getAdapter();
        // Below 10 the tolerance is 0.1: 7.4 mg at 5 mg is 1.5 units (7.5).
        assertEquals(1.5, a.roundToHalf(7.4, 5), 0);
        assertEquals(0, a.roundToHalf(7.7, 5), 0);
        // 10 to under 100: 0.5.
        assertEquals(2, a.roundToHalf(20.5, 10), 0);
        assertEquals(0, a.roundToHalf(20.6, 10), 0);
        // 100 to under 200: 0.1 by halves, 1 by whole units.
        assertEquals(0, a.roundToHalf(151, 150), 0);
        assertEquals(1, a.roundToOne(151, 150), 0);
        assertEquals(0, a.roundToOne(152, 150), 0);
        // 200 and above: 2.5.
        assertEquals(0.5, a.roundToHalf(252.5, 500), 0);
        assertEquals(0, a.roundToHalf(260, 500), 0);
        assertEquals(1, a.roundToOne(247.5, 250), 0);
    }

    @Test
    public void reglasPropiasEnSusLimites() {
        // Weight bands: upper bounds inclusive (38), strict (61).
        assertEquals(50.0, new CustomCalculate(38).calculaCustomDosis(true, 9.5, 0, 2, 0, 0).get(1));
        assertEquals(100.0, new CustomCalculate(38).calculaCustomDosis(true, 10, 0, 2, 0, 0).get(1));
        assertEquals(250.0, new CustomCalculate(61).calculaCustomDosis(true, 26.5, 0, 2, 0, 0).get(1));
        assertEquals(500.0, new CustomCalculate(61).calculaCustomDosis(true, 27, 0, 2, 0, 0).get(1));
        // Above 40 kg at 30 mg/kg the cap is 1000 whatever Dmax says; at 15 mg/kg it is not.
        assertEquals(500.0, new CustomCalculate(15).calculaCustomDosis(true, 50, 0, 2, 30, 2000).get(1));
        assertEquals(375.0, new CustomCalculate(15).calculaCustomDosis(true, 50, 0, 2, 15, 2000).get(1));
        // Zero tomas: the daily dose is not split, and the text says per dose, not "cada N horas".
        assertEquals(Arrays.asList(f(300) + " mg cada dosis", 300.0), new CustomCalculate(15).calculaCustomDosis(true, 20, 0, 0, 15, 1000));
        assertEquals(Arrays.asList(f(20) + " mg cada dosis", 20.0), new CustomCalculate(21).calculaCustomDosis(true, 20, 0, 0, 1, 90));
        // 25 kg and under take 0.5, as the info says.
        assertEquals(0.5, new CustomCalculate(34).calculaCustomDosis(true, 25, 0, 1, 0, 0).get(1));
        assertEquals(1.0, new CustomCalculate(34).calculaCustomDosis(true, 25.5, 0, 1, 0, 0).get(1));
        // Age bands, and none past the last one.
        assertEquals(0.5, new CustomCalculate(24).calculaCustomDosis(false, 0, 6, 0, 0, 0).get(1));
        assertEquals(1.0, new CustomCalculate(24).calculaCustomDosis(false, 0, 7, 0, 0, 0).get(1));
        assertTrue(new CustomCalculate(24).calculaCustomDosis(false, 0, 15, 0, 0, 0).isEmpty());
        // calcPeso picks weight or age.
        assertEquals(10.0, new CustomCalculate(26).calculaCustomDosis(true, 16, 3, 0, 0, 0).get(1));
        assertEquals(5.0, new CustomCalculate(26).calculaCustomDosis(false, 16, 3, 0, 0, 0).get(1));
        // An id without a case keeps the generic results.
        CustomCalculate generico = new CustomCalculate(13);
        assertTrue(generico.calculaCustomDosis(true, 10, 0, 3, 40, 1500).isEmpty());
        assertEquals("#", generico.customInfo());
        assertEquals("#", generico.customInfoDosis());
        assertEquals("#", generico.customDosificacion("250", 100));
    }

    @Test
    public void dosificacionPropia() {
        // Exact keys: only the value that calculaCustomDosis returns matches.
        assertEquals("1 ", new CustomCalculate(59).customDosificacion("125", 127.5));
        assertEquals("#", new CustomCalculate(59).customDosificacion("125", 127));
        assertEquals(String.format("%.2f", 0.25) + " - 1", new CustomCalculate(42).customDosificacion("1", 0.25));
        // A tolerance band for 31.
        assertEquals("1 cada 24h", new CustomCalculate(31).customDosificacion("100", 102));
        assertEquals("#", new CustomCalculate(31).customDosificacion("100", 103));
        // Drops for 48, with the ml as mgTomados / 500.
        assertEquals(f(10) + " gotas (" + f(0.5) + " ml)", new CustomCalculate(48).customDosificacion("100", 250));
        // 61: 250 gives one, anything else two.
        assertEquals(f(2), new CustomCalculate(61).customDosificacion("250", 500));
    }
}
