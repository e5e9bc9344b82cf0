/*
 * Wraps an ArrayList of UserField together with a saved flag that is independent of the list
 * contents; UserProfile delegates its field storage and saved state to it.
 */
package com.dalnetix.assistance.core.user;

import java.util.ArrayList;

/**
 * Almacena una lista de UserField.
 */
public class ListUserField {
    
    private boolean saved = false;
    private ArrayList<UserField> mList;
    
    public ListUserField() {
        mList = new ArrayList<UserField>();
    }
    
    /**
     * Stores the given list itself rather than a copy.
     */
    public ListUserField(ArrayList<UserField> list) {
        mList = list;
    }
    
    public void add(int location, UserField object) {
        mList.add(location, object);
    }
    
    public boolean add(UserField object){
        return mList.add(object);
    }
    
    /**
     * UserField does not override equals, so this matches only the same instance.
     */
    public boolean contains(Object object){
        return mList.contains(object);
    }
    
    public UserField get(int location){
        return mList.get(location);
    }
    
    
    public int size(){
        return mList.size();
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public UserField remove(int location) {
        return mList.remove(location);
    }

    
}
