/*
 * Demo back office that answers the three BackOffice calls without consulting any real system. An
 * asynchronous notification is confirmed by reusing the request's attributes with a fixed status
 * and estimated time. A synchronous notification is always rejected. A response request loads the
 * stored request and its token through context beans, logs three fields read from the token's XML,
 * builds a generic response and attaches one generated DatosEspecificos element to each
 * transmission. The private helpers build that element, parse stored XML text and read the logged
 * fields.
 */
package es.daltatra.services.test.xml;

import es.daltatra.bean.common.Atributos;
import es.daltatra.bean.common.ConfirmacionPeticion;
import es.daltatra.bean.common.Estado;
import es.daltatra.bean.common.Peticion;
import es.daltatra.bean.common.Respuesta;
import es.daltatra.bean.common.SolicitudRespuesta;
import es.daltatra.common.backoffice.BackOffice;
import es.daltatra.common.beans.RespuestaGenerator;
import es.daltatra.common.dao.PeticionRespuestaDao;
import es.daltatra.common.dao.TipoMensajeDao;
import es.daltatra.common.dao.TokenDao;
import es.daltatra.common.domain.PeticionRespuesta;
import es.daltatra.common.domain.TipoMensaje;
import es.daltatra.common.domain.Token;
import es.daltatra.common.exceptions.ScspException;
import es.daltatra.common.utils.StaticContextSupport;
import es.daltatra.services.test.DemoBackOfficeV3;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * BackOffice de DEMOSTRACION.
 * 
 * - Sirve como ejemplo para cualquier desarrollo que se haya de llevar a cabo.
 * 
 */
public class DemoBackOfficerXmlV3 implements BackOffice {

	/**
	 * Logger (comparte categoria con DemoBackOfficeV3)
	 */
	private static final Log log = LogFactory.getLog(DemoBackOfficeV3.class);

	/**
	 * Namespace written as a plain xmlns attribute on the DatosEspecificos root, because the
	 * builder below is not namespace aware.
	 */
	public static final String XMLNS = "http://intermediacion.redsara.es/scsp/esquemas/datosespecificos";

	
	/*
	 * (non-Javadoc)
	 * @see es.daltatra.common.backoffice.BackOffice#NotificarAsincrono(es.daltatra.bean.common.Peticion)
	 */
	public ConfirmacionPeticion NotificarAsincrono(Peticion pet)
	throws ScspException {

		log.info("Procesando peticion asincrona por '" + this.getClass() + "'.");
		
		// Any exception in the block, for example a request without attributes, is rethrown as an
		// ScspException with code 0502.
		try {
			/* Creamos la respuesta vacía. */
			int tiempoRespuesta = 5;
			ConfirmacionPeticion respuesta = new ConfirmacionPeticion();
			
			/* Generar datos de respuesta */
			log.info("####### Generando Respuesta...");
					
			//Copiamos los datos del xml de peticion
			respuesta.setAtributos(pet.getAtributos());		
			
			// Datos de estado
			respuesta.getAtributos().setEstado(new Estado());
			// A new Estado replaces whatever state the attributes held, and the next three setters
			// rely on getEstado returning that new instance.
			respuesta.getAtributos().getEstado().setCodigoEstado("0002");
			respuesta.getAtributos().getEstado().setCodigoEstadoSecundario("");
			respuesta.getAtributos().getEstado().setLiteralError("Peticion procesada correctamente.");
			// The confirmation reports tiempoRespuesta, which is fixed at 5 above.
			respuesta.getAtributos().getEstado().setTiempoEstimadoRespuesta(tiempoRespuesta);
			// The confirmation carries the same timestamp as the incoming request.
			respuesta.getAtributos().setTimeStamp(pet.getAtributos().getTimeStamp());				
		
			
			log.info("####### Respuesta Generada....");
	
			return respuesta;
			
			
		} catch (Exception e) {
			String[] msg = { "Error al procesar la notificacion asincrona" };
			// The original exception is passed along as the cause, together with the code and the
			// message array.
			throw ScspException.getScspException(e, "0502", msg);
		}
	}

	
	/*
	 * (non-Javadoc)
	 * @see es.daltatra.common.backoffice.BackOffice#NotificarSincrono(es.daltatra.bean.common.Peticion)
	 */
	public Respuesta NotificarSincrono(Peticion pet)
	throws ScspException {

		/*
		 * Como es un servicio asincrono, siempre devuelve una excepcion
		 */
		String[] msg = {
			"El servicio DEMOBACKOFFICEXML ALTA EN FECHA solo permite operaciones asincronas."
		};
		// Every call ends here, so a synchronous caller never receives a Respuesta and gets code
		// 0902 instead.
		throw ScspException.getScspException("0902", msg);
	}

	
	/*
	 * (non-Javadoc)
	 * @see es.daltatra.common.backoffice.BackOffice#SolicitudRespuesta(es.daltatra.bean.common.SolicitudRespuesta)
	 */
	public Respuesta SolicitudRespuesta(SolicitudRespuesta sr)
	throws ScspException {
		
		this.printDemo();
		// Peticion de datos. Contendra todos los datos de las transmisiones.
		Atributos atributos = sr.getAtributos();
			
		log.info("################### COMIENZO EMISOR SOLICITUD RESPUESTA DEMOBACKOFFICE ####################");
		log.info("Procesando solicitud de respuesta por '" + this.getClass() + "'.");

		log.info("Recuperando peticion de la base de datos....");

		// The DAOs are fetched by bean name from a static application context, so beans with these
		// names must be registered there.
		PeticionRespuestaDao daoPeticion = (PeticionRespuestaDao) StaticContextSupport.getContextInstance().getBean("peticionRespuestaDao");
		TokenDao tokenDao = (TokenDao) StaticContextSupport.getContextInstance().getBean("tokenDao");
        //get the persisted transaction from the database      
		PeticionRespuesta peticion = daoPeticion.select(sr.getAtributos().getIdPeticion());
        
        // Obtenemos el token almacenado en BBDD
        TipoMensajeDao daoTipoMensaje = (TipoMensajeDao) StaticContextSupport.getContextInstance().getBean("tipoMensajeDao");
        // Message type 0 selects which of the request's tokens is read; its datos hold the request
        // XML that is logged next.
        TipoMensaje tipoPeticion = daoTipoMensaje.select(0);
        Token token = tokenDao.select(tipoPeticion,peticion);
        
        //Visualizamos los datos del xml de peticion original
        mostrarDatos(token.getDatos());
		
		/* Generar datos de respuesta */
		log.info("####### Generando datos genericos de la respuesta.");
        RespuestaGenerator respuestaGenerator = new RespuestaGenerator();
        // The generic part of the response is built only from the attributes of the response
        // request.
        Respuesta respuesta = respuestaGenerator.generateRespuesta(atributos);
		
		/* Generar datos especificos de la respuesta */
		log.info("####### Generando los datos especificos de la respuesta.");
        // One element is built once and the same object is assigned to every transmission, so all
        // of them carry identical content and timestamp.
        Object datosEspecificos = generarDatosEspecificosRespuesta(sr.getAtributos().getCodigoCertificado());
        
        // Ponemos los datos especificos en las transmisiones de la respuesta
        for(int i=0;i<Integer.parseInt(atributos.getNumElementos());i++){
        	// numElementos is parsed as text on each pass, and a non-numeric value throws
        	// NumberFormatException. For "3", indexes 0, 1 and 2 are filled, and the generated
        	// response must hold at least that many transmissions.
        	respuesta.getTransmisiones().getTransmisionDatos().get(i).setDatosEspecificos(datosEspecificos);
        }
        
        log.info("####### Respuesta Generada.");
		
		return respuesta;
	}
	
    /* Metodo que simula la consulta hecha al BackOffice real */
    private Element generarDatosEspecificosRespuesta(String codigoCertificado) {
        // Creamos el documento DOM.
        DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, the xmlns set below is stored as an ordinary attribute.
        fac.setNamespaceAware(false);
        DocumentBuilder xmldb;
        Document doc;
		try {
			xmldb = fac.newDocumentBuilder();
			doc = xmldb.newDocument();
		} catch (ParserConfigurationException e) {
			// Builder configuration errors become unchecked, so generarDatosEspecificosRespuesta
			// declares no checked exception.
			throw new RuntimeException("Error al crear el documento.", e);
		}

        Element result = doc.createElement("DatosEspecificos");

        //Creamos el resultado
        Element respuestaEjemplo = doc.createElement("RespuestaEjemplo");
        
        Element codigoCertificadoElement = doc.createElement("CodigoCertificado");

        // A null code still yields a CodigoCertificado element, holding a fixed text instead.
        if (codigoCertificado != null)
        	codigoCertificadoElement.setTextContent(codigoCertificado);
        else
        	codigoCertificadoElement.setTextContent("No existe el codigo de certificado");
        

        Element fechaRespuesta = doc.createElement("FechaRespuesta");
        fechaRespuesta.setTextContent(fechaDeHoy());

        // Asignamos el espacio de nombres
        result.setAttribute("xmlns", XMLNS);

        // Lo incluimos.
        result.appendChild(respuestaEjemplo);
        // CodigoCertificado and FechaRespuesta are attached to the root as siblings of
        // RespuestaEjemplo, which stays empty.
        result.appendChild(codigoCertificadoElement);
        result.appendChild(fechaRespuesta);

        // The element is created by the new document but never appended to it as its document
        // element.
        return result;
    }

    /**
     * Uses the pattern dd/MM/yyyy HH:mm:ss:SSS with the default time zone and locale, so the time
     * has millisecond precision. A new formatter is created on each call.
     */
    private String fechaDeHoy(){
    	//Fecha actual
    	Date date = new Date();

    	//Formato en que la queremos
    	String formato = "dd/MM/yyyy HH:mm:ss:SSS";

    	//Declaramos el objeto formateador pasándole el formato
    	SimpleDateFormat formatoSimple = new SimpleDateFormat(formato);

    	//Devolvemos la fecha a la salida
    	return formatoSimple.format(date);
    }
  
    /**
     * Takes the first element with this tag anywhere below xml and returns the value of its first
     * child, which is the text when that child is a text node. If the tag is missing, item(0) is
     * null and a NullPointerException follows.
     */
    private String getIdentificadorSolicitante(Element xml) {
		
		// Nodos hijo de IdentificadorSolicitante
		NodeList listaHijos = xml.getElementsByTagName("IdentificadorSolicitante");
		
		return listaHijos.item(0).getChildNodes().item(0).getNodeValue();
	}

    /**
     * Same lookup as getIdentificadorSolicitante, applied to the NombreSolicitante tag.
     */
    private String getNombreSolicitante(Element xml) {
		
		// Nodos hijo de NombreSolicitante
		NodeList listaHijos = xml.getElementsByTagName("NombreSolicitante");
		
		return listaHijos.item(0).getChildNodes().item(0).getNodeValue();
	}

    /**
     * Same lookup, applied to the Finalidad tag.
     */
    private String getFinalidadSolicitante(Element xml) {
    	
		// Nodos hijo de finalidad
		NodeList listaHijos = xml.getElementsByTagName("Finalidad");
		
		return listaHijos.item(0).getChildNodes().item(0).getNodeValue();
	}
	
	/**
	 * Parses XML text into a DOM. On any failure it prints the stack trace and returns null, so a
	 * caller such as mostrarDatos would then throw when reading the root element.
	 */
	private Document str_to_xml(String contenido) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Sin resolucion de entidades externas
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// Together with the general entities feature above, this stops external entities from
			// being loaded while parsing.
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource inputSource = new InputSource();
			inputSource.setCharacterStream(new StringReader(contenido));

			// The string is read as characters through a StringReader, so no byte decoding takes
			// place.
			return db.parse(inputSource);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Parses the token XML once and logs three solicitante values taken from the root element.
	 */
	private void mostrarDatos(String datos){
		Document doc = str_to_xml(datos);
		log.info("##################### DATOS DEL XML ############################");
		log.info("###### IDENTIFICADOR SOLICITANTE --> " + getIdentificadorSolicitante(doc.getDocumentElement()));
		log.info("###### NOMBRE SOLICITANTE --> " + getNombreSolicitante(doc.getDocumentElement()));
		log.info("###### FINALIDAD SOLICITANTE -->" + getFinalidadSolicitante(doc.getDocumentElement()));
	}

	/**
	 * Only logs a fixed banner at the start of each response request.
	 */
	private void printDemo() {
		log.info("============================================================");
		log.info("BackOffice de demostracion");
		log.info("Este BackOffice no tiene otra finalidad que servir como");
		log.info("ejemplo para la realizacion de un BackOffice real.");
		log.info("============================================================");
	}
	
}
