package com.elletor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.UUID;

/**
 * Funciones de ayuda: identificador del dispositivo, almacenamiento, red y assets.
 */
public class Utils {

	/**
	 * This is the name of the private file that holds the id.
	 */
	private static final String KEY_UDID = "udid";

	/**
	 * Identificador único del dispositivo (forma UUID), generado la primera vez y guardado.
	 *
	 * @param c contexto de la aplicación.
	 * @return el identificador.
	 */
	public static synchronized String getUniqueId(Context c) {
		String udid = null;
		try {
			udid = (String) load(KEY_UDID, c);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A missing file, a failed read and a stored value of the wrong type all end here. A new
		// id is generated and written over the file, so an unreadable file changes the device id.
		if (udid == null) {
			udid = UUID.randomUUID().toString();
			try {
				save(udid, KEY_UDID, c);
			} catch (IOException e) {
				// If the save fails, this id is still returned, but the next call generates a
				// different one.
				e.printStackTrace();
			}
		}
		return udid;
	}

	/**
	 * Lee el valor guardado con save bajo la clave dada.
	 *
	 * @return el valor, o null si nunca se guardó nada con esa clave.
	 */
	public static Object load(String key, Context c) throws IOException, ClassNotFoundException {
		ObjectInputStream in;
		try {
			in = new ObjectInputStream(c.openFileInput(key));
		} catch (FileNotFoundException e) {
			// Only a missing file counts as "never saved". Other read errors reach the caller.
			return null;
		}
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}

	/**
	 * Guarda un valor serializado bajo la clave dada en los ficheros privados de la aplicación.
	 */
	public static void save(Object value, String key, Context c) throws IOException {
		ObjectOutputStream out = new ObjectOutputStream(c.openFileOutput(key, Context.MODE_PRIVATE));
		try {
			out.writeObject(value);
		} finally {
			out.close();
		}
	}

	/**
	 * Permite obtener si existe conexión a internet en el dispositivo.
	 * 
	 * @param c contexto de la aplicación (Activity, Application, etc...)
	 * @return devuelve true si existe conexión y false en caso contrario.
	 */
	public static boolean isNetworkAvailable(Context c) {
        
		ConnectivityManager connectivityManager = 
              (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
        
        
        // Returns true as soon as any network of any type is CONNECTED.
        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

	/**
	 * Lee un fichero de assets como texto UTF-8.
	 *
	 * @param fileName nombre del fichero en assets.
	 * @return el contenido, o null si no se puede leer.
	 */
	public static String getStringFromAssets(Context c, String fileName) {
		try {
			InputStream in = c.getAssets().open(fileName);
			try {
				return readStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Also null when the file opens but reading it fails partway.
			return null;
		}
	}

	/**
	 * Lee todo un flujo como texto UTF-8.
	 */
	public static String readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		// The whole stream is kept in memory and decoded once at the end, so a multi-byte UTF-8
		// character split across two reads stays intact.
		return out.toString("UTF-8");
	}
}
