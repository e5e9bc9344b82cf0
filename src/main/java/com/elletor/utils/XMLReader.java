package com.elletor.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Clase de ayuda para la lectura de documentos XML.
 */
public class XMLReader {

	private Context context;
	private String content;
	private Map<String, Object> map = new HashMap<String, Object>();

	
	/*
	 * Constructores
	 */
	
	public XMLReader(Context c) {

		this.context = c;
		
	}
	
	/**
	 * Constructor desde un fichero de assets.
	 * @param c
	 * @param file
	 */
	public XMLReader(Context c, File file) {

		this.context = c;
		// Only the file name is used; the file is read from assets and any directory part of the
		// path is ignored.
		this.content = Utils.getStringFromAssets(context, file.getName());
		
	}
	
	/**
	 * Constructor de URL
	 * @param c
	 * @param url
	 */
	public XMLReader(Context c, String url) {

		// Blocks until the download ends; content is null when there is no network.
		this.context = c;
		
		//Rellenamos content
		getContent(url);
		
	}


	/**
	 * Constructor de URL.
	 * 
	 * @param c
	 * @param url
	 * @param username
	 * @param password
	 */
	public XMLReader(Context c, String url, String username, String password) {

		this.context = c;
		this.getContent(url, username, password);
		
		
	}
	
	/**
	 * Coge el contenido desde internet y lo devuelve como una cadena.
	 * 
	 * @param url dirección del recurso.
	 * @return document el contenido del recurso.
	 */
	private String getContent(String url, String username, String password) {
		
		// Reset first: stays null when there is no network, and may be null, empty or partial if
		// the download fails.
		content = null;
		
		if(Utils.isNetworkAvailable(context)) {
			
			// The download runs on its own thread, but join() below waits for it, so the caller is
			// blocked until the body is read.
			Thread t = new Thread() {

				@Override
				public void run() {
					
					super.run();
					
					DefaultHttpClient httpclient = new DefaultHttpClient();
					
					// The same credentials go to any host, port and realm via AuthScope.ANY.
					UsernamePasswordCredentials creds = new UsernamePasswordCredentials(username, password);

					BasicCredentialsProvider credsProvider = new BasicCredentialsProvider();

					credsProvider.setCredentials(AuthScope.ANY, creds);
					httpclient.setCredentialsProvider(credsProvider);
					
					try {
						
						URI uri = new URI(url);
						HttpGet request = new HttpGet(uri);
						request.addHeader("pragma", "no-cache");
						HttpResponse response = httpclient.execute(request);

						InputStream inst = response.getEntity().getContent();
						BufferedReader in = new BufferedReader(new InputStreamReader(inst));

						String line;
						// readLine() drops line terminators, so lines are joined with no
						// separator: "<a>\n<b/>" becomes "<a><b/>".
						content = "";
						while ((line = in.readLine()) != null) {
							content = content + line;
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					
					synchronized(this) {
						notify();
					}

				}
			};
			
			t.start();
			
			// If interrupted, this returns whatever content holds at that moment, possibly before
			// the thread has finished.
			try {
				t.join();
			} catch (InterruptedException e) {
			}
		}
		
		return content;
	}
	
	/**
	 * Coge el contenido desde internet y lo devuelve como una cadena.
	 * 
	 * @param url dirección del recurso.
	 * @return document el contenido del recurso.
	 */
	private String getContent(String url) {
		
		// Same as the credentialed version, but a failure leaves no trace in the log.
		content = null;
		
		if(Utils.isNetworkAvailable(context)) {
			
			Thread t = new Thread() {
				
				@Override
				public void run() {
					
					super.run();
					
					DefaultHttpClient httpclient = new DefaultHttpClient();
					
					try {
						
						URI uri = new URI(url);
						HttpGet request = new HttpGet(uri);
						request.addHeader("pragma", "no-cache");
						HttpResponse response = httpclient.execute(request);
						
						InputStream inst = response.getEntity().getContent();
						BufferedReader in = new BufferedReader(new InputStreamReader(inst));
						
						String line;
						content = "";
						while ((line = in.readLine()) != null) {
							content = content + line;
						}
					
					} catch (Exception e) {}
					
					synchronized(this) {
						notify();
					}
				}
			};
			t.start();
			
			try {
				t.join();
			} catch (InterruptedException e) {
			}
		}
		
		return content;
	}
	
	
	/* GETTERS Y SETTERS */
	public String getXML() {
		return content;
	}
	
	public String getXML(String url) {
		// Replaces the stored content with the new download, including setting it to null on
		// failure.
		return this.getContent(url);
	}
	
	public void setXML(String xml) {
		this.content = xml;
	}
	
	/*
	 * PARSEADORES
	 */
	
	/**
	 * Obtiene el valor Dom de un documento XML.
	 * 
	 * @param xml contenido del XML.
	 * @return element Valor DOM del documento.
	 */
	public Document getDomElement(String xml){
		
		// Returns null on any configuration, parse or read error, so callers must check for null.
		Document doc = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Entity references stay as their own nodes, so an element's text can be split across
		// several children.
		factory.setExpandEntityReferences(false);
		
		try {

			DocumentBuilder builder = factory.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream( new StringReader(xml));
			doc = builder.parse(is);
			
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return null;
		} catch (SAXException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		return doc;
	}
    
	/**
	 * Obtiene una lista de nodos.
	 * 
	 * @param tag etiqueta del xml de la que se quiere coger los nodos.
	 * @return elements lista de elementos del contenido XML.
	 */
    public NodeList getNodeList(String tag) {
    	
    	NodeList nodes = null;
    	
    	// Null when there is no content or it does not parse; the content is parsed again on every
    	// call.
    	if(this.content != null) {
	        Document dom = this.getDomElement(content);
	        if(dom != null)
	        	nodes = dom.getElementsByTagName(tag);
    	}
        return nodes;
	}
    
    
    /**
     * Obtiene el valor de una etiqueta  especificado por su tag.
     * 
     * @param item item del contenido XML (Representa un nodo).
     * @param tag tag que se quiere obtener.
     * @return tagValue String que representa al tag.
     */
    public String getValue(Element item, String tag) {
        // Searches all descendants, not only direct children, and takes the first match; "" when
        // none match.
        NodeList nodes = item.getElementsByTagName(tag);
        return this.getElementValue(nodes.item(0));
    }
 
    /**
     * Obtiene el valor de un elemento.
     * 
     * @param elem nodo del xml.
     * @return el contenido del nodo. Si el contenido está vacío lo pone a "".
     */
    public final String getElementValue( Node elem ) {
        Node child;
        // Returns only the first text or character-data child: for "a<b/>c" the result is "a".
        // Returns "" for null, empty or element-only nodes.
        if( elem != null && elem.hasChildNodes()) {
            for( child = elem.getFirstChild(); child != null; child = child.getNextSibling() ) {
                if( child.getNodeType() == Node.TEXT_NODE  ) {
                    return child.getNodeValue();
                }   else if (child instanceof CharacterData) {
                	CharacterData cd = (CharacterData) child;
                	return cd.getData();
                }
            }
        }
        return "";
    }
	
    /**
     * Obtiene el objeto asociado a la clave dada en el mapa.
     * @param key
     * @return
     */
    public Object getObjectAt(String key) {
        return map.get(key);
    }
   
    
    /* ****** ATRIBUTOS ******* */
    
    public NamedNodeMap getAttributes(Element item, String tag) {
    	return getAttributes(item, tag, 0);
    }
    
    /**
     * Obtiene el atributo de un nodo.
     * @param item Elemento de un nodo XML.
     * @param tag El tag por el que se quieren buscar un atributo.
     * @param position -1 para el último elemento con ese tag; cualquier otro valor, el primero.
     * @return atributos del nodo.
     */
    public NamedNodeMap getAttributes(Element item, String tag, int position) {
    	
        NodeList list = item.getElementsByTagName(tag);
        NamedNodeMap attr = null;
        if(list.getLength() > 0) {
        	Element e = null;
        	// Only -1 selects the last match; any other value, including positive indexes, selects
        	// the first.
        	if(position == -1) {
        		//Si queremos el último
        		e = (Element) list.item(list.getLength() - 1);
        	} else {
        		e = (Element) list.item(0);
        	}
            attr = e.getAttributes();
        }     
        return attr;
    }
    
    /**
     * Busca el atributo attr del primer elemento encontrado de item con etiqueta tag.
     * @param item
     * @param tag
     * @param attr
     * @return
     */
    public String getAttribute(Element item, String tag, String attr) {
    	return getAttribute(item, tag, attr, 0);
    }
    
    /**
     * Obtiene el atributo de la etiqueta tag que representa al item xml, con el atributo dado.
     * @param item
     * @param tag
     * @param attr
     * @param position si pasamos -1 buscamos el ultimo de la lista.
     * @return
     */
    public String getAttribute(Element item, String tag, String attr, int position) {
    	
    	NamedNodeMap attributes = getAttributes(item, tag, position);
    	
    	// Null when either the tag or the attribute is missing.
    	if(attributes != null && attributes.getNamedItem(attr) != null)
    		return attributes.getNamedItem(attr).getNodeValue();
    	else
    		return null;
    			
    }

	
}
