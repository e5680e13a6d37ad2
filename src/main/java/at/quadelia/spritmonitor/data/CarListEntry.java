/*
 * Plain holder of one car's list details, filled by its constructor and read through public
 * fields.
 */
package at.quadelia.spritmonitor.data;

public class CarListEntry {
    public int carID;
    public String carType;
    public String carName;
    public String fuelType;
    public String averageConsumption;
    public String kennzeichen;

    /**
     * Arguments take kennzeichen before averageConsumption, unlike the field order, and carType is
     * never set here, so it stays null.
     */
    public CarListEntry(int carID, String carName,String fuelType, String kennzeichen,String averageConsumption) {
        this.carID = carID;
        this.carName = carName;
        this.fuelType = fuelType;
        this.averageConsumption = averageConsumption;
        this.kennzeichen = kennzeichen;
    }
}
