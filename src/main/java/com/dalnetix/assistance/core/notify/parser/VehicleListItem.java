/*
 * Holds a vehicle option as a ListItem, passing the vehicle id and default flag to the base
 * constructor.
 */
package com.dalnetix.assistance.core.notify.parser;

public class VehicleListItem extends ListItem{
    public VehicleListItem(){}

    public VehicleListItem(Integer nextFormLayout, String text, String vehicleId, Boolean defaultVehicle, Boolean checked){
        super(nextFormLayout,text,vehicleId,defaultVehicle,checked);
    }
}
