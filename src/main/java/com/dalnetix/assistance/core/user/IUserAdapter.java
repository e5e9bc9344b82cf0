/*
 * Declares the user profile operations: validating, loading and saving it against a View, reading
 * the sentinel key, the vehicles and the location setting, and supplying the per-language case
 * fields and the eight grid column values that the sentinel XML classes render.
 */
package com.dalnetix.assistance.core.user;

import android.view.View;

import com.dalnetix.assistance.core.notify.parser.Vehicle;
import com.dalnetix.assistance.core.sentinel.commons.CaseField;

import java.util.List;
import java.util.Vector;

public interface IUserAdapter {
    /**
     * Chequeamos la validez de un Perfil de Usuario.
     */
    public boolean isValid(View v);
    
    public UserProfile getUserProfile();

    /**
     * Cargamos el Perfil de Usuario.
     */
    public void loadUserProfile(View v);
    
    public boolean saveUserProfile(View v);

    /**
     * Almacena el vehiculo seleccionado.
     */
    public void saveCurrentVehicleSelected(String plateNumber);
    
    public String getSentinelKey();
    public Vector<Vehicle> getVehicles();
    public boolean isAllowLocation();
    public String getXMLCase(String lang);
    /**
     * The column getters follow the GridColumn numbering, which skips 1 and 6.
     */
    public String getColumn02();
    public String getColumn03();
    public String getColumn04();
    public String getColumn05();
    public String getColumn07();
    public String getColumn08();
    public String getColumn09();
    public String getColumn10();
    public List<CaseField> getCaseFields(String lang);
    public boolean isSaved();

    public void saveAllowLocation(boolean allow);

    public void markAsSaved();
}
