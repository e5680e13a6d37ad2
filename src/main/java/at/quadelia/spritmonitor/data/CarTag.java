package at.quadelia.spritmonitor.data;

import at.quadelia.spritmonitor.BetankenNeuActivity;

/**
 * Mutable holder: carIndex starts at 0 and gastype at null until assigned.
 */
public class CarTag {
    public int carIndex;
    public BetankenNeuActivity.Gastype gastype;
    public boolean incrementMagicNumber = false;
}
