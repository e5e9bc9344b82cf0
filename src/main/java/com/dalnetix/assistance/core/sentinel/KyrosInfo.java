/*
 * Holds an incident record: its type, a display XML source and a case XML string. The checked
 * constructor requires a non-empty type and a non-null display and case. The no-argument
 * constructor and the setters skip these checks.
 */
package com.dalnetix.assistance.core.sentinel;

import android.text.TextUtils;

import com.dalnetix.assistance.core.exception.EmptyStringException;
import com.dalnetix.assistance.core.sentinel.commons.XmlDisplay;

/**
 * todos los campos son obligatorios
 * incidenceType solo puede ser uno de los definidos como constante
 */
public class KyrosInfo {
    /**
     * The three incident type codes. SentinelGenerator uses ECALL and NOTIFY, while custom notify
     * records supply their own type.
     */
    public static final String INCIDENT_TYPE_ECALL = "1";
    public static final String INCIDENT_TYPE_NOTIFY = "2";
    public static final String INCIDENT_TYPE_CONCIERGE = "3";

    private String _incidenceType;
    private XmlDisplay _xmlDisplay;
    private String _xmlCase;

    /**
     * Leaves every field null. Until set_xmlDisplay is called, get_xmlDisplay throws
     * NullPointerException.
     */
    public KyrosInfo() {}

    public KyrosInfo(String incidenceType, XmlDisplay xmlDisplay, String xmlCase) throws NullPointerException, EmptyStringException {
        if (TextUtils.isEmpty(incidenceType)) throw new EmptyStringException("IncidenceType is empty");
        else _incidenceType = incidenceType;

        if (xmlDisplay == null) throw new NullPointerException("XmlDisplay is null");
        else _xmlDisplay = xmlDisplay;

        // Only null is rejected here, so an empty case string is accepted.
        if (xmlCase == null) throw new NullPointerException("XmlCase is null");
        else _xmlCase = xmlCase;
    }

    public String get_incidenceType() {
        return _incidenceType;
    }

    public void set_incidenceType(String _incidenceType) {
        this._incidenceType = _incidenceType;
    }

    /**
     * Returns the XML text produced by XmlDisplay, not the object given to the constructor or
     * setter.
     */
    public String get_xmlDisplay() {
        return _xmlDisplay.getXML();
    }

    public void set_xmlDisplay(XmlDisplay _xmlDisplay) {
        this._xmlDisplay = _xmlDisplay;
    }

    public String get_xmlCase() {
        return _xmlCase;
    }

    public void set_xmlCase(String _xmlCase) {
        this._xmlCase = _xmlCase;
    }
}
