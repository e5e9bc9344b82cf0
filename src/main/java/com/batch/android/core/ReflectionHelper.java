package com.batch.android.core;

import java.lang.reflect.Method;

/**
 * Probes the classes that the application bundles
 */
public final class ReflectionHelper
{
    /**
     * @return true if the object's class has a public method of that name
     */
    public static boolean hasMethod(Object object, String name)
    {
        // getMethods lists public methods, inherited ones included; parameter types are ignored,
        // so any overload of the name matches.
        for (Method method : object.getClass().getMethods())
        {
            if (method.getName().equals(name))
            {
                return true;
            }
        }
        return false;
    }

    public static boolean isClassPresent(String className)
    {
        try
        {
            // Loading also runs the class's static initializer.
            Class.forName(className);
            return true;
        }
        catch (ClassNotFoundException e)
        {
            return false;
        }
    }
}
