package com.elletor.utils;

/**
 * Acción que recibe el resultado de una tarea asíncrona.
 */
public interface Callback {

	/**
	 * result may be of any type; implementations cast it to the type they expect.
	 */
	public void run(Object result);

}
