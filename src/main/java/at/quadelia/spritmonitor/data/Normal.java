/*
 * Mutable holder of one entry's values: text values as String, the rest as int, starting at null
 * or 0 until assigned.
 */
package at.quadelia.spritmonitor.data;

public class Normal {
    public String datum;
    public String distanz;
    public String tachostand;
    public int gesamtOderLiter;
    public String spritMenge;
    public int kraftstoffSorte;
    public int einheitMenge;
    public String kosten;
    public int waehrung;
    public String bemerkung;
    public int betankungsart;
}
