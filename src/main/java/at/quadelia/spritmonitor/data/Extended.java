/*
 * Mutable holder of extra settings whose defaults are tires 1, style 2, and landsstrasse as the
 * only true flag.
 */
package at.quadelia.spritmonitor.data;

public class Extended {
    public int tires = 1;
    public int style = 2;
    public boolean autobahn = false;
    public boolean stadt = false;
    public boolean landsstrasse = true;
    public boolean klima = false;
    public boolean anhaenger = false;
    public boolean standheizung = false;
}
