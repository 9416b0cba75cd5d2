/*
 * Turns an integer id, fixed at construction, into dose figures and reference text.
 * calculaCustomDosis picks a branch by the id and, from peso or edad, returns either an empty list
 * or a two-element list: the formatted dose text, then the dose as a Double. customDosificacion
 * takes that Double back as mgTomados, together with a presentation string, and matches it with ==
 * against the same literals, so it expects the value exactly as calculaCustomDosis returned it.
 * customInfo and customInfoDosis return fixed text for the id, and "#" for ids they do not list.
 * The id field is the only state the methods read.
 */
package com.alrevo;

import java.util.ArrayList;

/**
 * One instance answers for one id. Each method reads only idPactivo and its arguments, and
 * calculaCustomDosis builds a new list on each call. Every "%.1f" and "%.2f" figure is formatted
 * with the default locale, so the same value can appear as "2.5" or "2,5" depending on where the
 * code runs.
 */
public class CustomCalculate {

    /**
     * Switch key for all four methods. An id that none of a method's cases name gets that method's
     * default: an empty list or "#".
     */
    int idPactivo;

    /**
     * No check is made on the id; an unknown id simply matches no case in any method.
     */
    public CustomCalculate(int idPactivo) {
        this.idPactivo = idPactivo;
    }

    /**
     * Returns a list with the formatted text at index 0 and the numeric dose, boxed as Double, at
     * index 1; callers pass index 1 to customDosificacion. The list is empty when the id has no
     * case, or when peso or edad lies outside every band of that case, for example peso above 50
     * in the weight bands. Each argument is read by only some cases: dosisKg by ids 15, 21 and 37,
     * dmax by 15, 21, 30, 37 and 49, and calcPeso only by 26 and 58.
     */
    public ArrayList<Object> calculaCustomDosis(boolean calcPeso, double peso, int edad, int numeroTomas, double dosisKg, double dmax) {
        // calcPeso false es para edad -- calcPeso true es para peso

        ArrayList<Object> resultado = new ArrayList<>();
        // There is no default branch, so an unmatched id goes straight to the return and yields an
        // empty list.
        switch (idPactivo) {

            case 15:
                // The product of peso and dosisKg comes first, then the cap, then the split.
                // Example: peso 20, dosisKg 30, numeroTomas 2 and dmax 1000 give 600, which is
                // under the cap, then 300.0 and the text "300.0 mg cada 12 horas".
                double dosis = peso * dosisKg;
                // For peso over 40 and dosisKg exactly 30, the caller's dmax is replaced by 1000,
                // whether the caller passed a higher or a lower cap. The == test on a double
                // matches only a dosisKg of exactly 30, so 30.0001 keeps the caller's dmax.
                if (peso > 40 && dosisKg == 30) {
                    dmax = 1000;
                }
                // The cap bounds the whole product before it is divided, so dmax limits the total
                // and not each toma. Example: peso 50 and dosisKg 30 give 1500, capped to 1000,
                // then 500.0 with numeroTomas 2.
                dosis = (dosis > dmax) ? dmax : dosis;
                // A negative numeroTomas is treated like zero here and in the text below, leaving
                // the dose undivided.
                dosis = (numeroTomas > 0) ? (dosis / numeroTomas) : dosis;
                // The hour interval is integer division, so 3 tomas give 8 horas and 5 give 4. A
                // numeroTomas of 0 leaves the dose whole, per dose, as in the generic calculation.
                resultado.add(String.format("%.1f", dosis) + ((numeroTomas > 0) ? " mg cada " + 24 / numeroTomas + " horas" : " mg cada dosis"));
                // Index 1 keeps full precision while the text is rounded to one decimal. For
                // example, 1000 over 3 tomas is stored as 333.33... but shown as 333.3.
                resultado.add(dosis);
                break;

            case 20:
                // The result is fixed whatever the arguments; index 1 is always 20.0.
                resultado.add(String.format("%.1f", 20.0d) + " mg cada 6 horas");
                resultado.add(20.0d);
                break;

            case 21:
                // Same capping and splitting as id 15, but without the 1000 override. Example:
                // peso 12, dosisKg 20, dmax 600 and numeroTomas 3 give 240, then 80.0 and "80.0 mg
                // cada 8 horas".
                double clindamicinaPeso = peso * dosisKg;
                clindamicinaPeso = (clindamicinaPeso > dmax) ? dmax : clindamicinaPeso;
                clindamicinaPeso = (numeroTomas > 0) ? (clindamicinaPeso / numeroTomas) : clindamicinaPeso;
                resultado.add(String.format("%.1f", clindamicinaPeso) + ((numeroTomas > 0) ? " mg cada " + 24 / numeroTomas + " horas" : " mg cada dosis"));
                resultado.add(clindamicinaPeso);
                break;

            case 24:
            {
                // Bands are tested top down with inclusive upper limits, so edad 6 gets 0.5 and
                // edad 7 gets 1.0. Edad 0 and negative values fall in the first band. Edad above
                // 14 matches nothing, and the list stays empty.
                if (edad <= 6) {
                    resultado.add(String.format("%.1f", 0.5d) + " mg cada 6-8 horas");
                    resultado.add(0.5d);
                } else if (edad <= 12) {
                    resultado.add(String.format("%.1f", 1.0d) + " mg cada 6-8 horas");
                    resultado.add(1.0d);
                } else if (edad <= 14) {
                    resultado.add(String.format("%.1f", 2.0d) + " mg cada 6-8 horas");
                    resultado.add(2.0d);
                }
                break;
            }

            case 25:
            {
                // Same banding as id 24, with limits 5, 11 and 14. The text interval is fixed, and
                // numeroTomas is not read.
                if (edad <= 5) {
                    resultado.add(String.format("%.1f", 3.7d) + " mg cada 6-8 horas");
                    resultado.add(3.7d);
                } else if (edad <= 11) {
                    resultado.add(String.format("%.1f", 7.5d) + " mg cada 6-8 horas");
                    resultado.add(7.5d);
                } else if (edad <= 14) {
                    resultado.add(String.format("%.1f", 15.0d) + " mg cada 6-8 horas");
                    resultado.add(15.0d);
                }
                break;
            }
            case 26:
            {
                // calcPeso true selects the dose by peso, false by edad. Above 50 kg, or above 14
                // years, no band matches and the list stays empty.
                if (calcPeso) {
                    // The lower weight band is strict, so peso 16 already gets 10.0. Peso up to
                    // and including 50 stays in the upper band.
                    if (peso < 16) {
                        resultado.add(String.format("%.1f", 5.0d) + " mg cada dosis");
                        resultado.add(5.0d);
                    } else if (peso <= 50) {
                        resultado.add(String.format("%.1f", 10.0d) + " mg cada dosis");
                        resultado.add(10.0d);
                    }
                } else {
                    // Edad 3 still gets 5.0; edad 4 to 14 gets 10.0.
                    if (edad <= 3) {
                        resultado.add(String.format("%.1f", 5.0d) + " mg cada dosis");
                        resultado.add(5.0d);
                    } else if (edad <= 14) {
                        resultado.add(String.format("%.1f", 10.0d) + " mg cada dosis");
                        resultado.add(10.0d);
                    }

                }
                break;
            }

            case 30:
            {
                // Uses a fixed 40 per kg and ignores dosisKg. The dose is split by numeroTomas,
                // while the text interval stays at 6-8 horas and does not follow numeroTomas.
                // Example: peso 15, dmax 1200 and numeroTomas 3 give 600, then 200.0.
                double dosisIbuprofeno = peso * 40.0d;
                dosisIbuprofeno = (dosisIbuprofeno > dmax) ? dmax : dosisIbuprofeno;
                dosisIbuprofeno = (numeroTomas > 0) ? (dosisIbuprofeno / numeroTomas) : dosisIbuprofeno;
                resultado.add(String.format("%.1f", dosisIbuprofeno) + " mg cada 6-8 horas");
                resultado.add(dosisIbuprofeno);
                break;
            }

            case 33:
            {
                // Only edad is read. Up to 12 gives 2000.0, and 13 or 14 gives 3000.0, which
                // customDosificacion matches exactly for the "3000" presentation.
                if (edad <= 12) {
                    resultado.add(String.format("%.1f", 2000.0d) + " mg cada 24 horas");
                    resultado.add(2000.0d);
                } else if (edad <= 14) {
                    resultado.add(String.format("%.1f", 3000.0d) + " mg cada 24 horas");
                    resultado.add(3000.0d);
                }
                break;
            }

            case 34:
            {
                // The dose values are fixed at 0.5 or 1.0 and are not multiplied by peso;
                // numeroTomas only sets the hour interval in the text. This branch expects
                // numeroTomas above zero, since 24 / numeroTomas is int division and throws
                // ArithmeticException at zero. Example: peso 20 with numeroTomas 1 gives "0.5 mg
                // cada 24 horas".
                if (peso <= 25) {
                    resultado.add(String.format("%.1f", 0.5d) + " mg cada " + 24 / numeroTomas + " horas");
                    resultado.add(0.5d);
                } else if (peso <= 50) {
                    resultado.add(String.format("%.1f", 1.0d) + " mg cada " + 24 / numeroTomas + " horas");
                    resultado.add(1.0d);
                }

                break;
            }

            case 36:
            {

                // All three bands return the same text and differ only in the number. The values
                // 0.0, 6.0 and 14.0 serve as band markers that customDosificacion matches under id
                // 36. Edad below 1, negatives included, gives 0.0.
                if (edad < 1) {
                    resultado.add("Ver dosificación");
                    resultado.add(0.0d);
                } else if (edad <= 6) {
                    resultado.add("Ver dosificación");
                    resultado.add(6.0d);
                } else if (edad <= 14) {
                    resultado.add("Ver dosificación");
                    resultado.add(14.0d);
                }
                break;
            }

            case 37:
            {

                // Capped as in id 15, then divided by a fixed 4 whatever numeroTomas is. Example:
                // peso 40, dosisKg 40 and dmax 1200 give 1600, capped to 1200, then 300.0. That is
                // the smallest value customDosificacion accepts for the "400" presentation under
                // id 37.
                double dosisDiclofenaco = peso * dosisKg;
                dosisDiclofenaco = (dosisDiclofenaco > dmax) ? dmax : dosisDiclofenaco;
                dosisDiclofenaco = (dosisDiclofenaco / 4);
                resultado.add(String.format("%.1f", dosisDiclofenaco) + " mg cada 6-8 horas");
                resultado.add(dosisDiclofenaco);
                break;
            }

            case 38:
            {
                // Weight bands use inclusive upper limits at half kilograms, so peso 9.5 gets 50.0
                // and 9.6 gets 100.0. The dose depends only on the band, and peso above 50 gives
                // an empty list. numeroTomas must be above zero for the interval text.
                if (peso <= 9.5) {
                    resultado.add(String.format("%.1f", 50.0d) + " mg cada " + 24 / numeroTomas + " horas");
                    resultado.add(50.0d);
                } else if (peso <= 15.5) {
                    resultado.add(String.format("%.1f", 100.0d) + " mg cada " + 24 / numeroTomas + " horas");
                    resultado.add(100.0d);
                } else if (peso <= 20.5) {
                    resultado.add(String.format("%.1f", 150.0d) + " mg cada " + 24 / numeroTomas + " horas");
                    resultado.add(150.0d);
                } else if (peso <= 29.5) {
                    resultado.add(String.format("%.1f", 200.0d) + " mg cada " + 24 / numeroTomas + " horas");
                    resultado.add(200.0d);
                } else if (peso <= 40) {
                    resultado.add(String.format("%.1f", 300.0d) + " mg cada " + 24 / numeroTomas + " horas");
                    resultado.add(300.0d);
                } else if (peso <= 50) {
                    resultado.add(String.format("%.1f", 400.0d) + " mg cada " + 24 / numeroTomas + " horas");
                    resultado.add(400.0d);
                }
                break;
            }

            case 42:
            {
                if (edad <= 5) {
                    // The text shows a range in gr, while index 1 holds 0.25, 0.5 or 1.0, the
                    // values customDosificacion matches under id 42. The last band reaches edad
                    // 16, unlike the other age bands in this method, which stop at 14.
                    resultado.add(String.format("%.1f", 2.5d) + "-" + String.format("%.1f", 10.0d) + " gr cada 24 horas");
                    resultado.add(0.25d);
                } else if (edad <= 12) {
                    resultado.add(String.format("%.1f", 5.0d) + "-" + String.format("%.1f", 10.0d) + " gr cada 24 horas");
                    resultado.add(0.5d);
                } else if (edad <= 16) {
                    resultado.add(String.format("%.1f", 10.0d) + "-" + String.format("%.1f", 20.0d) + " gr cada 24 horas");
                    resultado.add(1.0d);
                }

                break;
            }

            case 43:
            {
                // The limits are mixed: below 1, below 7, then up to 14 inclusive, so edad 7
                // already gets 10005. These three numbers are the exact keys that
                // customDosificacion looks for under id 43.
                if (edad < 1) {
                    resultado.add("Hasta " + String.format("%.1f", 3335d) + " mg cada 24 horas");
                    resultado.add(3335d);
                } else if (edad < 7) {
                    resultado.add(String.format("%.1f", 3335d) + "-" + String.format("%.1f", 6670d) + " mg cada 24 horas");
                    resultado.add(6670d);
                } else if (edad <= 14) {
                    resultado.add(String.format("%.1f", 10005d) + " mg cada 24 horas");
                    resultado.add(10005d);
                }

                break;
            }

            case 45:
            {

                // Inclusive half-kilogram limits, as in id 38: peso 15.5 gets 15.0 and 15.6 gets
                // 18.0. The hour interval again needs numeroTomas above zero.
                if (peso <= 15.5) {
                    resultado.add(String.format("%.1f", 15.0d) + " mg cada " + 24 / numeroTomas + " horas");
                    resultado.add(15.0d);
                } else if (peso <= 20.5) {
                    resultado.add(String.format("%.1f", 18.0d) + " mg cada " + 24 / numeroTomas + " horas");
                    resultado.add(18.0d);
                } else if (peso <= 30.5) {
                    resultado.add(String.format("%.1f", 30.0d) + " mg cada " + 24 / numeroTomas + " horas");
                    resultado.add(30.0d);
                } else if (peso <= 45.5) {
                    resultado.add(String.format("%.1f", 45.0d) + " mg cada " + 24 / numeroTomas + " horas");
                    resultado.add(45.0d);
                } else if (peso <= 50) {
                    resultado.add(String.format("%.1f", 60.0d) + " mg cada " + 24 / numeroTomas + " horas");
                    resultado.add(60.0d);
                }

                break;
            }

            case 46:
            {

                // The lower limit is strict, so peso 30 already gets 10.0.
                if (peso < 30) {
                    resultado.add(String.format("%.1f", 5.0d) + " mg cada " + 24 / numeroTomas + " horas");
                    resultado.add(5.0d);
                } else if (peso <= 50) {
                    resultado.add(String.format("%.1f", 10.0d) + " mg cada " + 24 / numeroTomas + " horas");
                    resultado.add(10.0d);
                }

                break;
            }

            case 47:
            {

                // Returns fixed text and 0.0 whatever the inputs; customInfo holds a text for this
                // id.
                resultado.add("Ver info");
                resultado.add(0.0d);

                break;
            }

            case 48:
            {
                // Edad 0 or below gives 50.0. Each later band has an inclusive upper limit, so
                // edad 4 gives 150.0 and edad 5 gives 250.0. customDosificacion turns each of
                // these six values into drops under id 48.
                if (edad <= 0) {
                    resultado.add(String.format("%.1f", 50.0d) + " mg cada 6-8 horas");
                    resultado.add(50.0d);
                } else if (edad <= 2) {
                    resultado.add(String.format("%.1f", 100.0d) + " mg cada 6-8 horas");
                    resultado.add(100.0d);
                } else if (edad <= 3) {
                    resultado.add(String.format("%.1f", 125.0d) + " mg cada 6-8 horas");
                    resultado.add(125.0d);
                } else if (edad <= 4) {
                    resultado.add(String.format("%.1f", 150.0d) + " mg cada 6-8 horas");
                    resultado.add(150.0d);
                } else if (edad <= 9) {
                    resultado.add(String.format("%.1f", 250.0d) + " mg cada 6-8 horas");
                    resultado.add(250.0d);
                } else if (edad <= 14) {
                    resultado.add(String.format("%.1f", 375.0d) + " mg cada 6-8 horas");
                    resultado.add(375.0d);
                }

                break;
            }

            case 49:
            {

                // There are two rates per kg: 3 up to 7.5 kg and 8 above it, so the product jumps
                // from 22.5 at 7.5 kg to 60.8 at 7.6 kg before capping and splitting. Both paths
                // divide by numeroTomas, so it must be above zero; 24 / numeroTomas throws
                // ArithmeticException at zero. Example: peso 10, dmax 300 and numeroTomas 4 give
                // 80, then 20.0 and "20.0 mg cada 6 horas".
                if (peso <= 7.5) {
                    double dosisMetoclopramidaPediatrica = peso * 3;
                    dosisMetoclopramidaPediatrica = (dosisMetoclopramidaPediatrica > dmax) ? dmax : dosisMetoclopramidaPediatrica;
                    dosisMetoclopramidaPediatrica = (dosisMetoclopramidaPediatrica / numeroTomas);
                    resultado.add(String.format("%.1f", dosisMetoclopramidaPediatrica) + " mg cada " + 24 / numeroTomas + " horas");
                    resultado.add(dosisMetoclopramidaPediatrica);
                } else if (peso <= 50) {
                    double dosisMetoclopramidaPediatrica = peso * 8;
                    dosisMetoclopramidaPediatrica = (dosisMetoclopramidaPediatrica > dmax) ? dmax : dosisMetoclopramidaPediatrica;
                    dosisMetoclopramidaPediatrica = (dosisMetoclopramidaPediatrica / numeroTomas);
                    resultado.add(String.format("%.1f", dosisMetoclopramidaPediatrica) + " mg cada " + 24 / numeroTomas + " horas");
                    resultado.add(dosisMetoclopramidaPediatrica);
                }

                break;
            }

            case 50:
            {

                // Fixed values per band: 14.5 gets 1.0 and 14.6 gets 2.0, and peso above 50 gives
                // an empty list.
                if (peso <= 14.5) {
                    resultado.add(String.format("%.1f", 1.0d) + " mg cada " + 24 / numeroTomas + " horas");
                    resultado.add(1.0d);
                } else if (peso <= 19.5) {
                    resultado.add(String.format("%.1f", 2.0d) + " mg cada " + 24 / numeroTomas + " horas");
                    resultado.add(2.0d);
                } else if (peso <= 29.5) {
                    resultado.add(String.format("%.1f", 2.5d) + " mg cada " + 24 / numeroTomas + " horas");
                    resultado.add(2.5d);
                } else if (peso <= 50) {
                    resultado.add(String.format("%.1f", 5.0d) + " mg cada " + 24 / numeroTomas + " horas");
                    resultado.add(5.0d);
                }

                break;
            }

            case 52:
            {

                // Same fixed reply as id 47: the text plus 0.0, whatever the inputs.
                resultado.add("Ver info");
                resultado.add(0.0d);

                break;
            }

            case 53:
            {

                // Same fixed reply as ids 47 and 52.
                resultado.add("Ver info");
                resultado.add(0.0d);

                break;
            }

            case 58:
            {

                // calcPeso true selects by peso and false by edad. Both paths share the same four
                // dose levels.
                if (calcPeso) {
                    // The first weight band is strict, so peso 12 already gets 250.0.
                    if (peso < 12) {
                        resultado.add(String.format("%.1f", 125.0d) + " mg cada 24 horas");
                        resultado.add(125.0d);
                    } else if (peso <= 22) {
                        resultado.add(String.format("%.1f", 250.0d) + " mg cada 24 horas");
                        resultado.add(250.0d);
                    } else if (peso <= 41) {
                        resultado.add(String.format("%.1f", 500.0d) + " mg cada 24 horas");
                        resultado.add(500.0d);
                    } else if (peso <= 50) {
                        resultado.add(String.format("%.1f", 750.0d) + " mg cada 24 horas");
                        resultado.add(750.0d);
                    }
                } else {
                    // On the age path, edad 2 still gets 125.0, 3 to 6 gets 250.0 and 7 to 12 gets
                    // 500.0.
                    if (edad <= 2) {
                        resultado.add(String.format("%.1f", 125.0d) + " mg cada 24 horas");
                        resultado.add(125.0d);
                    } else if (edad <= 6) {
                        resultado.add(String.format("%.1f", 250.0d) + " mg cada 24 horas");
                        resultado.add(250.0d);
                    } else if (edad <= 12) {
                        resultado.add(String.format("%.1f", 500.0d) + " mg cada 24 horas");
                        resultado.add(500.0d);
                    } else if (edad <= 14) {
                        resultado.add(String.format("%.1f", 750.0d) + " mg cada 24 horas");
                        resultado.add(750.0d);
                    }
                }

                break;
            }

            case 59:
            {

                // Reads neither dosisKg nor dmax: the rate is 60 per kg, the cap a fixed 2600 and
                // the divisor a fixed 4. Example: peso 8.5 gives 510, then 127.5, the single value
                // customDosificacion matches under id 59. Peso 50 gives 3000, capped to 2600, then
                // 650.0.
                double dosisDiclocinazacina = peso * 60;
                dosisDiclocinazacina = (dosisDiclocinazacina > 2600) ? 2600 : dosisDiclocinazacina;
                dosisDiclocinazacina = (dosisDiclocinazacina / 4);
                resultado.add(String.format("%.1f", dosisDiclocinazacina) + " mg cada 6-8 horas");
                resultado.add(dosisDiclocinazacina);

                break;
            }

            case 61:
            {

                // Strict limit at 27 kg. The interval text is fixed at 12 horas, and numeroTomas
                // is not read.
                if (peso < 27) {
                    resultado.add(String.format("%.1f", 250.0d) + " mg cada 12 horas");
                    resultado.add(250.0d);
                } else if (peso <= 50) {
                    resultado.add(String.format("%.1f", 500.0d) + " mg cada 12 horas");
                    resultado.add(500.0d);
                }

                break;
            }

            case 65:
            {
                // Inclusive limits at 8.5, 13, 27 and 50. The text interval comes from
                // numeroTomas, which must be above zero.
                if (peso <= 8.5) {
                    resultado.add(String.format("%.1f", 10.0d) + " mg cada " + 24 / numeroTomas + " horas");
                    resultado.add(10.0d);
                } else if (peso <= 13) {
                    resultado.add(String.format("%.1f", 20.0d) + " mg cada " + 24 / numeroTomas + " horas");
                    resultado.add(20.0d);
                } else if (peso <= 27) {
                    resultado.add(String.format("%.1f", 30.0d) + " mg cada " + 24 / numeroTomas + " horas");
                    resultado.add(30.0d);
                } else if (peso <= 50) {
                    resultado.add(String.format("%.1f", 60.0d) + " mg cada " + 24 / numeroTomas + " horas");
                    resultado.add(60.0d);
                }

                break;
            }

            case 70:
            {
                if (edad <= 5) {
                    // The text carries a pair of figures, while index 1 holds only the first of
                    // them, for example 40.0 for edad 5 or below.
                    resultado.add("40/200 mg cada 12h");
                    resultado.add(40.0d);
                } else if (edad <= 12) {
                    resultado.add("80/400 mg cada 12h");
                    resultado.add(80.0d);
                } else if (edad <= 14) {
                    resultado.add("160/800 mg cada 12h");
                    resultado.add(160.0d);
                }

                break;
            }

        }


        // Empty when no case or band matched; otherwise exactly two elements.
        return resultado;
    }

    /**
     * Returns fixed reference text for the id, with "\n\n" separating sections. Ids without a case
     * return "#", while the listed ids 24, 26, 44, 46, 61 and 70 return an empty string, so
     * callers can tell the two apart. Neither peso, edad nor any computed dose plays a part here.
     */
    public String customInfo() {
        String infoFinal = "#";
        switch (idPactivo) {
            case 3:
                // One concatenated literal in which each section is a heading line followed by its
                // dose lines.
                infoFinal = "Neurocisticercosis,  Equinococosis\n" +
                        "15 mg/kg/día divididos cada 12h.\n\n" +

                        "Ascariasis\n" +
                        "12 meses-2 años: 200 mg dosis única o 100 mg/12h.\n" +
                        "> 2 años: 400 mg dosis única o 200 mg/12h\n\n" +

                        "Trichiuriasis\n" +
                        "400 mg dosis única.\n" +
                        "Repetir en 2 semanas.\n\n" +

                        "Anquilostomiasis\n" +
                        "400 mg dosis única o 200 mg/12h.\n\n" +

                        "Oxiuriasis\n" +
                        "400 mg dosis única.\n" +
                        "Repetir en 2 semanas.\n\n" +

                        "Estrongiloidiasis\n" +
                        "200-400 mg/12h/3-5 días.\n" +
                        "Repetir el ciclo mensualmente durante 3 meses.\n\n" +

                        "Toxocariasis (larva migrans visceral)\n" +
                        "400 mg/12h/5 días\n\n" +

                        "Larva migrans cutánea\n" +
                        "400 mg/24h/3 días.\n\n" +

                        "Triquinosis\n" +
                        "400 mg/12h/8-14 días.\n\n" +

                        "M. perstans\n" +
                        "400 mg/12h/10 días.\n\n" +

                        "Gnasthostomiasis\n" +
                        "400 mg/12h/21 días.";
                break;

            case 6:
                infoFinal = "40 mg/kg/día\n\n" +
                        "Cada 8 horas\n\n" +
                        "Dmax: 3000 mg/día";
                break;

            case 11:
                infoFinal = "30 mg/kg/día\n\n" +
                        "Cada 12 horas\n\n" +
                        "Dmax: 2000 mg/día";
                break;

            case 15:
                infoFinal = "15-30 mg/kg/día\n\n" +
                        "Cada 12 horas\n\n" +
                        "Dmax: 1000 mg/día";
                break;

            case 17:
                infoFinal = "15 mg/kg/día\n\n" +
                        "Cada 12 horas\n\n" +
                        "Dmax: 1000 mg/día";
                break;

            case 18:
                infoFinal = "No administrar en menores de 2 años";
                break;

            case 21:

                infoFinal = "Cada 12-24 horas\n\n" +
                        "Dmax: 1,5 mg/kg/día (90mg/día para adultos)";
                break;

            case 24:
                infoFinal = "";
                break;

            case 25:
                infoFinal = "Cada 6-8 horas";
                break;

            case 26:
                infoFinal = "";
                break;

            case 30:
                infoFinal = "30-50 mg/kg/día\n\n" +
                        "Cada 6-8 horas";
                break;

            case 34:
                // Only the 0.5 is formatted, so it follows the default locale. Figures written
                // directly in the literals, such as "1,5" under id 21 or "0.25" under id 42, stay
                // as typed.
                infoFinal = "<=25 kg " + String.format("%.1f", 0.5) + " mg/kg/dia\n\n" +
                        ">25 kg 1 mg/kg/día\n\n" +
                        "Cada 24 horas";
                break;

            case 35:
                infoFinal = "1-2 mg/kg/día\n\n" +
                        "Cada 6-8 horas";
                break;

            case 36:
                infoFinal = "Glutaferro: 1 ml= 170mg=30 mg de Fe++. Dmax 5 mgFe++/día (200 mg).\n\n" +
                        "Ferbisol: indicado en pesos mayores de 20 kg. 567,7mg=100 mg de Fe2+.";
                break;

            case 37:
                infoFinal = "26,66 mg/kg/día\n\n" +
                        "Cada 6-8 horas\n\n" +
                        "Dmax: 1200 mg/día\n\n" +
                        "No administrar en menores de 6 meses y/o menores de 7 kilos.\n\n" +
                        "Evitar administración en caso de varicela.\n\n" +
                        "Puede provocar broncoespasmo en asmáticos y alérgicos a AAS.\n\n" +
                        "Se puede dosificar hasta 40 mg/kg/día sin superar la Dmax de 2.400mg/día.";
                break;

            case 38:
                infoFinal = "20-30 mg/kg/día\n\n" +
                        "Cada 8 horas\n\n" +
                        "Dmax: 1200 mg/día.";
                break;

            case 42:
                infoFinal = "0.25 gr/kg/día\n\n" +
                        "Cada 24 horas\n\n" +
                        "*En la ficha técnica de Emportal se dosifica a partir de 6 años.\n\n" +
                        "Dmax: 20 gr/día.";
                break;

            case 43:
                infoFinal = "Cada 24 horas\n\n" +
                        "Se puede dosificar en dos tomas.\n\n" +
                        "Dmax: 10 gr/día.";
                break;

            case 44:
                infoFinal = "";
                break;

            case 46:
                infoFinal = "";
                break;

            case 47:
                infoFinal = "No administrar en menores de 2 años.\n\n" +
                        "Oxiuros: 100mg/dosis única y repetir a la 2-3 semanas\n\n" +
                        "Ascaris, Trichuriasis, Anquilostomiasis e infecciones mixtas: 100mg/12 horas/3 días. No en menores de 2 años.\n\n" +
                        "Capilariasis: 200mg/12 horas/20 días";
                break;

            case 48:
                infoFinal = "Dmax: 575 mg cada 6-8 horas";
                break;

            case 49:
                infoFinal = "12-32 mg/kg/día\n\n" +
                        "Cada 6 horas\n\n" +
                        "Dmax: 300 mg/día.\n\n" +
                        "No recomendable en prematuros ni en recién nacidos.\n\n" +
                        "Dosis lactante: 3 mg/kg";
                break;

            case 50:
                infoFinal = "Cada 8 horas";
                break;

            case 52:
                infoFinal = "Giardia: 15 mg/kg/día cada 8h\n\nAmebiasis: 35-50 mg/kg/día cada 8h\n\nLambiliasis 15-40 mg/kg/día";
                break;

            case 53:
                // Three figures go through String.format, so a dot-decimal locale shows 2.5 and
                // 7.5 and a comma locale shows 2,5 and 7,5. The other amounts are plain text.
                infoFinal = "Candidiasis oral:\n\n" +
                        "Recien nacidos y lactantes de bajo peso al nacer 1 ml cada 6 horas.\n" +
                        "Lactantes de hasta un año " + String.format("%.1f", 2.5d) + " ml cada 6 horas.\n" +
                        "Lactantes de mas de un año " + String.format("%.1f", 2.5d) + " - 5 ml cada 6-12 horas.\n\n" +
                        "Candidiasis intestinal:\n\n" +
                        "Lactantes 1-3 ml cada 6 horas.\n" +
                        "Niños y adolescentes " + String.format("%.1f", 2.5d) + " - " + String.format("%.1f", 7.5d) + " ml cada 6 horas.\n\n" +
                        "En caso de lactantes o niños pequeños, aplicar la mitad de la dosis sobre cada lado de la boca. Mantener el tatamiento hasta 2-7 días después de la resolución de síntomas.\n\n" +
                        "Dmax: 300000 U/día.";
                break;

            case 58:
                infoFinal = "Cada 24 horas\n\n" +
                        "Dmax: 1000 mg/día.";
                break;

            case 59:
                infoFinal = "60 mg/kg/día\n\n" +
                        "Cada 6-8 horas";
                break;

            case 61:
                infoFinal = "";
                break;

            case 70:
                infoFinal = "";
                break;
        }
        return infoFinal;
    }

    /**
     * Returns a short summary of how the dose is set for the id, or "#" when the id is not listed.
     * The id set differs from calculaCustomDosis: 60 has a text here but no dose case there, while
     * 15 and 37 have dose cases there but return "#" here.
     */
    public String customInfoDosis() {
        String infoFinal = "#";
        switch (idPactivo) {

            case 20:
                infoFinal = "En función de la edad";
                break;

            case 21:
                // Uses two decimals, giving "0.25-0.75-1 mg/kg/día" with a dot-decimal locale.
                infoFinal = String.format("%.2f", 0.25d) + "-" + String.format("%.2f", 0.75d) + "-1 mg/kg/día";
                break;

            case 24:
                infoFinal = "En función de la edad";
                break;

            case 25:
                infoFinal = "En función de la edad";
                break;

            case 26:
                infoFinal = "5-10 mg cada dosis";
                break;

            case 30:
                infoFinal = "40 mg/kg/día";
                break;

            case 33:
                infoFinal = "En función de la edad";
                break;

            case 34:
                infoFinal = String.format("%.1f", 0.5) + "-1 mg/kg/día";
                break;

            case 36:
                infoFinal = "En función de la edad";
                break;

            case 38:
                infoFinal = "20-30 mg/kg/día";
                break;

            case 43:
                infoFinal = "En función de la edad";
                break;

            case 46:
                infoFinal = "5-10 mg/día";
                break;

            case 48:
                infoFinal = "En función de la edad";
                break;

            case 49:
                infoFinal = "12-32 mg/kg/día";
                break;

            case 52:
                infoFinal = "15-30-40-50 mg/kg/día";
                break;

            case 58:
                infoFinal = "En función de la edad";
                break;

            case 59:
                infoFinal = "60 mg/kg/día";
                break;

            case 60:
                // Only 7.5 passes through String.format; the other figures are literal.
                infoFinal = "3-6-" + String.format("%.1f", 7.5) + "-15 mg/día";
                break;

            case 61:
                infoFinal = "250-500 mg";
                break;

            case 65:
                infoFinal = "En función del peso";
                break;

            case 70:
                infoFinal = "En función de la edad";
                break;
        }
        return infoFinal;
    }

    /**
     * Both arguments are compared exactly. The presentation is matched as literal text (for
     * example "6.33", not "6,33"), and mgTomados is compared with == against the literal values
     * that calculaCustomDosis returns at index 1. A value computed any other way will not match,
     * and the result stays "#". A null dosisFormaFarmaceutica throws NullPointerException in every
     * branch that switches on it.
     */
    public String customDosificacion(String dosisFormaFarmaceutica, double mgTomados) {


        // Recibe la concentración de la forma farmacéutica y los mg calculados,
        // y devuelve la dosificación para esa presentación
        String valorRetornado = "#";

        switch (idPactivo) {
            case 1: {
                // Needs both the exact value 200 and the presentation "600"; anything else keeps
                // "#".
                if (mgTomados == 200 && dosisFormaFarmaceutica.equals("600")) {
                    valorRetornado = "1 al día";
                }
                break;
            }

            case 9: {
                // An unknown presentation falls out of the inner switch and keeps "#". A known
                // presentation with an unlisted dose gives an empty string instead.
                switch (dosisFormaFarmaceutica) {
                    case "20":
                        if (mgTomados == 100) {
                            valorRetornado = String.format("%.1f", 5.0d) + " ml cada 8h";
                        } else if (mgTomados == 200) {
                            valorRetornado = String.format("%.1f", 10.0d) + " ml cada 8h";
                        } else {
                            valorRetornado = "";
                        }
                        break;

                    case "50":
                        if (mgTomados == 750) {
                            valorRetornado = String.format("%.1f", 15.0d) + " ml cada 8h";
                        } else {
                            valorRetornado = "";
                        }
                        break;
                }
                break;
            }

            case 20: {
                // The presentation alone decides the result; mgTomados is not read.
                switch (dosisFormaFarmaceutica) {
                    case "10":
                        valorRetornado = "5-10 ml";
                        break;
                    case "6.33":
                        valorRetornado = "15 ml";
                        break;
                }
                break;
            }

            case 31: {
                switch (dosisFormaFarmaceutica) {
                    case "100":
                        // Closed ranges are used instead of ==: 99 to 102 for "100" and 48 to 51
                        // for "50". A computed value such as 100.5 therefore still matches.
                        if (mgTomados >= 99 && mgTomados <= 102) {
                            valorRetornado = "1 cada 24h";
                        }
                        break;

                    case "50":
                        if (mgTomados >= 48 && mgTomados <= 51) {
                            valorRetornado = "1 cada 24h";
                        }
                        break;
                }

                break;
            }


            case 33: {
                // The "2000" presentation answers "1.0" for any mgTomados. The "3000" presentation
                // needs exactly 3000, the upper-age result of id 33 in calculaCustomDosis.
                switch (dosisFormaFarmaceutica) {
                    case "2000":
                        valorRetornado = String.format("%.1f", 1.0d);
                        break;

                    case "3000":
                        if (mgTomados == 3000) {
                            valorRetornado = String.format("%.1f", 1.0d);
                        }
                        break;
                }
                break;
            }

            case 36:
            {
                // The values 0, 6 and 14 are the band markers from id 36 in calculaCustomDosis,
                // not doses. The "170" presentation answers all three and "100" only the 14
                // marker; other presentations keep "#".
                switch (dosisFormaFarmaceutica) {
                    case "170":
                        if (mgTomados == 0) { //GLUTAFERRO
                            valorRetornado = String.format("%.1f", 0.3d) + "-" + String.format("%.1f", 0.5d) + " ml al día varias tomas";
                        } else if (mgTomados == 6) {
                            valorRetornado = String.format("%.1f", 0.2d) + "-" + String.format("%.1f", 0.7d) + " ml cada 8 horas";
                        } else if (mgTomados == 14) {
                            valorRetornado = String.format("%.1f", 0.7d) + " ml cada 8 horas";
                        }
                        break;

                    case "100":
                        if (mgTomados == 14) { // FERBISOL
                            valorRetornado = "1 al día";
                        }

                        break;
                }

                break;
            }

            case 37: {
                switch (dosisFormaFarmaceutica) {
                    case "400":
                        // Uses a lower bound rather than an exact value: under "400", any
                        // mgTomados from 300 up matches, and lower values keep "#".
                        if (mgTomados >= 300) {
                            valorRetornado = "1 cada 8 horas";
                        }
                        break;
                }
                break;
            }

            case 43: {
                // The keys are the three values from id 43 in calculaCustomDosis. Each reply is
                // two lines, Inicial then Mantenimiento, joined by "\n". The "10" presentation has
                // no reply for 3335, which keeps "#".
                switch (dosisFormaFarmaceutica) {
                    case "667":
                        if (mgTomados == 6670) {
                            String textoInicial = "Inicial: " + String.format("%.1f", 5.0d) + " - " + String.format("%.1f", 10.0d) + " ml cada 24 horas" + "\n";
                            String textoMantenimiento = "Mantenimiento: " + String.format("%.1f", 5.0d) + " - " + String.format("%.1f", 10.0d) + " ml cada 24 horas";
                            valorRetornado = textoInicial + textoMantenimiento;
                        } else if (mgTomados == 10005) {
                            String textoInicial = "Inicial: " + String.format("%.1f", 15.0d) + " ml cada 24 horas" + "\n";
                            String textoMantenimiento = "Mantenimiento: " + String.format("%.1f", 10.0d) + " - " + String.format("%.1f", 15.0d) + " ml cada 24 horas";
                            valorRetornado = textoInicial + textoMantenimiento;
                        } else if (mgTomados == 3335) {
                            String textoInicial = "Inicial: " + String.format("%.1f", 5.0d) + " ml cada 24 horas" + "\n";
                            String textoMantenimiento = "Mantenimiento: " + String.format("%.1f", 5.0d) + " ml cada 24 horas";
                            valorRetornado = textoInicial + textoMantenimiento;
                        }
                        break;

                    case "10":
                        if (mgTomados == 6670) {
                            String textoInicial = "Inicial: " + String.format("%.1f", 0.5d) + " cada 24 horas" + "\n";
                            String textoMantenimiento = "Mantenimiento: " + String.format("%.1f", 0.5d) + " cada 24 horas";
                            valorRetornado = textoInicial + textoMantenimiento;
                        } else if (mgTomados == 10005) {
                            valorRetornado = "Inicial: 1 cada 24 horas" + "\nMatenimiento: 0.5 - 1 cada 24 horas";
                        }
                        break;
                }
                break;
            }

            case 42: {
                // The presentation is not read. 0.25, 0.5 and 1.0 are exact in binary floating
                // point, so the == tests match the values id 42 returns. 0.25 is formatted with
                // two decimals so that it does not round to 0.3.
                if (mgTomados == 0.25d) {
                    valorRetornado = String.format("%.2f", 0.25d) + " - 1";
                } else if (mgTomados == 0.5d) {
                    valorRetornado = String.format("%.1f", 0.5d) + " - 1";
                } else if (mgTomados == 1.0d) {
                    valorRetornado = "1 - 2";
                }
                break;
            }

            case 48: {
                // Each drop count equals mgTomados / 25, so 50 gives 2 and 375 gives 15.
                if (mgTomados == 50) {
                    valorRetornado = String.format("%.1f", 2.0d);
                } else if (mgTomados == 100) {
                    valorRetornado = String.format("%.1f", 4.0d);
                } else if (mgTomados == 125) {
                    valorRetornado = String.format("%.1f", 5.0d);
                } else if (mgTomados == 150) {
                    valorRetornado = String.format("%.1f", 6.0d);
                } else if (mgTomados == 250) {
                    valorRetornado = String.format("%.1f", 10.0d);
                } else if (mgTomados == 375) {
                    valorRetornado = String.format("%.1f", 15.0d);
                }
                // Appended after every branch, including when nothing matched and the text is
                // still "#". The ml figure is mgTomados / 500, rounded half up to one decimal: 250
                // gives 0.5, and 375 gives 0.75, shown as 0.8.
                valorRetornado += " gotas " + "(" + String.format("%.1f", mgTomados / 500) + " ml)";
                break;
            }

            case 59: {
                // 127.5 matches only the 8.5 kg result of case 59 in calculaCustomDosis.
                if (mgTomados == 127.5 && dosisFormaFarmaceutica.equals("125")) {
                    valorRetornado = "1 ";
                }

                break;
            }

            case 61: {
                // The presentation is not read. Exactly 250 gives "1.0", and every other value,
                // 500 included, gives "2.0".
                if (mgTomados == 250) {
                    valorRetornado = String.format("%.1f", 1.0d);
                } else {
                    valorRetornado = String.format("%.1f", 2.0d);
                }
                break;
            }
        }


        // "#" when no id, presentation or value matched. Exceptions are the branches that set an
        // empty string and id 48, which always appends its drops suffix.
        return valorRetornado;
    }


}
