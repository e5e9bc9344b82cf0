/*
 * Holds a reference id and the list of FormLayout entries, and finds a layout by its id.
 */
package com.dalnetix.assistance.core.notify.parser;

import java.util.ArrayList;

public class FormConfiguration {

    private String mReferenceId;
    private ArrayList<FormLayout> mLayoutsList;

    public FormConfiguration() {

    }

    public FormConfiguration(String referenceId, ArrayList<FormLayout> layoutsList) {
        this.mReferenceId = referenceId;
        this.mLayoutsList = layoutsList;
    }

    public String getmReferenceId() {
        return mReferenceId;
    }

    public void setmReferenceId(String referenceId) {
        this.mReferenceId = referenceId;
    }

    public ArrayList<FormLayout> getmLayoutsList() {
        return mLayoutsList;
    }

    public void setmLayoutsList(ArrayList<FormLayout> layoutsList) {
        this.mLayoutsList = layoutsList;
    }

    /**
     * Scans mLayoutsList in order and returns the first layout whose id matches, or null when none
     * does. The list must be set, and each layout's id must be non-null, because getmFormLayoutId
     * unboxes it to int.
     */
    public FormLayout getFormLayoutById(int formLayoutId) {
        for (FormLayout formLayout : mLayoutsList) {
            if (formLayout.getmFormLayoutId() == formLayoutId) {
                return formLayout;
            }
        }

        return null;
    }
}
