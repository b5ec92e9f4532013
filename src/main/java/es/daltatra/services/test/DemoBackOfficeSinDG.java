/*
 * Implements the BackOffice callbacks as a demonstration that answers without looking up any
 * stored data. The synchronous path walks each transmission request and logs its requester, its
 * holder and any XML specific data. It returns the request's generic data with the holder's name
 * fields and the official cleared, each paired with a freshly built DatosEspecificos element. The
 * asynchronous path returns only an acknowledgement. A later SolicitudRespuesta lets
 * RespuestaGenerator build the generic part and then attaches specific data to the first
 * NumElementos transmissions. Both notify methods turn any failure into ScspException code "0502".
 */
package es.daltatra.services.test;

import es.daltatra.bean.common.Atributos;
import es.daltatra.bean.common.ConfirmacionPeticion;
import es.daltatra.bean.common.DatosGenericos;
import es.daltatra.bean.common.Estado;
import es.daltatra.bean.common.Peticion;
import es.daltatra.bean.common.Respuesta;
import es.daltatra.bean.common.Solicitante;
import es.daltatra.bean.common.SolicitudRespuesta;
import es.daltatra.bean.common.SolicitudTransmision;
import es.daltatra.bean.common.Titular;
import es.daltatra.bean.common.TransmisionDatos;
import es.daltatra.bean.common.Transmisiones;
import es.daltatra.common.backoffice.BackOffice;
import es.daltatra.common.beans.RespuestaGenerator;
import es.daltatra.common.exceptions.ScspException;

import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Ejemplo de backoffice para el acceso a un servicio web de mediacion.
 * 
 */

public class DemoBackOfficeSinDG implements BackOffice{
	
	private static final Log log = LogFactory.getLog(DemoBackOfficeV3.class);

	/**
	 * Namespace para los datos especificos generados en la respuesta
	 */
	public static final String XMLNS = "http://intermediacion.redsara.es/scsp/esquemas/datosespecificos";
	

	
	/**
	 * Builds the whole answer in one call: one TransmisionDatos per incoming SolicitudTransmision,
	 * in the same order, under a status on the request's Atributos.
	 */
	@Override
	public Respuesta NotificarSincrono(Peticion pet) throws ScspException {
		
		printDemo();
		log.debug("Procesando peticion sincrona.");
		
		// Everything inside, including null holders, requesters or document types and XML
		// serialization errors, ends in the same "0502" exception.
		try {
			
			ArrayList<TransmisionDatos> listaTransmisionDatos = new ArrayList<TransmisionDatos>();
	
			// An empty request list still yields a valid response whose Transmisiones list is
			// empty.
			for (int i = 0; i < pet.getSolicitudes().getSolicitudTransmision().size(); i++) {
				
				SolicitudTransmision solicitudTransmision = pet.getSolicitudes().getSolicitudTransmision().get(i);
				DatosGenericos datosGenericosPeticion = solicitudTransmision.getDatosGenericos();
				Object datosEspecificos = solicitudTransmision.getDatosEspecificos();
				
				Solicitante datosSolicitantes = datosGenericosPeticion.getSolicitante();
				
				log.info("Datos del solicitante recibidos:");
				log.info(" - Identificador solicitante --> "+ datosSolicitantes.getIdentificadorSolicitante());
				log.info(" - Nombre solicitante --> " + datosSolicitantes.getNombreSolicitante());
				log.info(" - Finalidad de la comunicacion --> " + datosSolicitantes.getFinalidad());

				Titular titular = datosGenericosPeticion.getTitular();

				log.info("Datos del titular recibidos:");
				log.info(" - Nombre completo del titular --> " + titular.getNombreCompleto());
				// A holder without a document type throws here; the catch below turns that into
				// code "0502".
				log.info(" - Tipo documentacion del titular --> " + titular.getTipoDocumentacion().name());
				log.info(" - Documentacion del titular --> " + titular.getDocumentacion());
				
				if(datosEspecificos != null) {
					// Only DOM elements are serialized for logging; any other non-null payload
					// type is only reported as unknown.
					if (datosEspecificos instanceof Element) {
						TransformerFactory transFactory = TransformerFactory.newInstance();
						Transformer transformer = transFactory.newTransformer();
						StringWriter buffer = new StringWriter();
						// Without the XML declaration the log line holds just the serialized
						// element.
						transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,"yes");
						transformer.transform(new DOMSource((Element)datosEspecificos),new StreamResult(buffer));
						log.info("Datos especificos (XML):" + buffer.toString());
					} else {	
						log.info("Tipo de datos especificos desconocido.");
					}
				} else {
					log.info("La peticion no tiene datos especificos.");
				}
				
				TransmisionDatos transmisionDatos = new TransmisionDatos();
				transmisionDatos.setDatosGenericos(solicitudTransmision.getDatosGenericos());
				// La respuesta no devuelve el nombre del titular ni los datos del funcionario
				transmisionDatos.getDatosGenericos().getTitular().setNombreCompleto(null);
				transmisionDatos.getDatosGenericos().getTitular().setNombre(null);
				transmisionDatos.getDatosGenericos().getTitular().setApellido1(null);
				transmisionDatos.getDatosGenericos().getTitular().setApellido2(null);
				transmisionDatos.getDatosGenericos().getSolicitante().setFuncionario(null);
				
				// The certificate code comes from this request's own transmission; a null code
				// produces the fallback text inside the generated element.
				transmisionDatos.setDatosEspecificos(generarDatosEspecificosRespuesta(datosGenericosPeticion.getTransmision().getCodigoCertificado()));
				
				listaTransmisionDatos.add(transmisionDatos);
			}
					
			Transmisiones transmisiones = new Transmisiones();
			transmisiones.setTransmisionDatos(listaTransmisionDatos);
				
			Respuesta respuesta = new Respuesta();
			respuesta.setAtributos(pet.getAtributos());
			respuesta.getAtributos().setEstado(new Estado());
			// The synchronous answer carries status "0003" and an estimated time of 0, while
			// NotificarAsincrono uses "0002" and 5.
			respuesta.getAtributos().getEstado().setCodigoEstado("0003");
			respuesta.getAtributos().getEstado().setCodigoEstadoSecundario("");
			respuesta.getAtributos().getEstado().setLiteralError("Peticion procesada correctamente.");
			respuesta.getAtributos().getEstado().setTiempoEstimadoRespuesta(0);
			respuesta.setTransmisiones(transmisiones);
				
					
			return respuesta;
		} catch (Exception ex) {
			String[] msg = new String[1];
			msg[0] = "Error al procesar la notificacion sincrona.";
			// Only the code and message are passed, so the caught exception's details do not reach
			// the caller.
			throw ScspException.getScspException("0502",msg);
		}
	}

	/**
	 * Builds no transmissions; it returns only a status on the request's Atributos, and the data
	 * is expected through a later SolicitudRespuesta.
	 */
	@Override
	public ConfirmacionPeticion NotificarAsincrono(Peticion pet) throws ScspException {
		
		log.info("Procesando peticion asincrona por '" + this.getClass() + "'.");
		
		try {
			
			int tiempoRespuesta = 5;
			
			ConfirmacionPeticion respuesta = new ConfirmacionPeticion();
			log.info("####### Generando Respuesta...");

			respuesta.setAtributos(pet.getAtributos());
			respuesta.getAtributos().setEstado(new Estado());
			respuesta.getAtributos().getEstado().setCodigoEstado("0002");
			respuesta.getAtributos().getEstado().setCodigoEstadoSecundario("");
			respuesta.getAtributos().getEstado().setLiteralError("Peticion procesada correctamente.");
			respuesta.getAtributos().getEstado().setTiempoEstimadoRespuesta(tiempoRespuesta);
			// The acknowledgement carries the request's own time stamp.
			respuesta.getAtributos().setTimeStamp(pet.getAtributos().getTimeStamp());
			log.info("####### Respuesta Generada....");
			return respuesta;
			
		} catch (Exception e) {
			String[] msg = new String[1];
			msg[0] = "Error al procesar la notificacion asincrona.";
			throw ScspException.getScspException("0502",msg);
		}
	}

	/**
	 * No try block here, so parse, generation and indexing errors reach the caller unchanged
	 * rather than as ScspException.
	 */
	@Override
	public Respuesta SolicitudRespuesta(SolicitudRespuesta sr) throws ScspException {
		log.info("####### Llega una solictud de respuesta.");
		Atributos atributos = sr.getAtributos();
		log.info("####### Generando datos genericos de la respuesta.");
		Respuesta respuesta = new RespuestaGenerator().generateRespuesta(atributos);
		log.info("####### Generando los datos especificos de la respuesta.");
		// One element is built and the same DOM node is set on every transmission.
		Object de = generarDatosEspecificosRespuesta(sr.getAtributos().getCodigoCertificado());
		// NumElementos is parsed on each pass. If it is not numeric, NumberFormatException is
		// thrown. If it exceeds the list the generator built, get(i) throws; for "3" indices 0, 1
		// and 2 must exist.
		for (int i = 0; i < Integer.parseInt(atributos.getNumElementos()); i++) {
			respuesta.getTransmisiones().getTransmisionDatos().get(i)
					.setDatosEspecificos(de);
		}
		log.info("####### Respuesta Generada.");
		return respuesta;
	}
	
	/**
	 * Each call creates a new empty document, so elements from different calls never share an
	 * owner document.
	 */
	private Element generarDatosEspecificosRespuesta(String codigoCertificado) {
		DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
		fac.setNamespaceAware(false);
		Document doc;
		try {
			doc = fac.newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			// The checked exception becomes unchecked. NotificarSincrono catches it as "0502", but
			// SolicitudRespuesta lets it propagate.
			throw new RuntimeException("Error al crear el documento.", e);
		}

		Element result = doc.createElement("DatosEspecificos");
		Element descripcion = doc.createElement("RespuestaEjemplo");
		descripcion.setTextContent("Respuesta de Backoffice V3 de prueba");
		Element codigoCertificadoElement = doc.createElement("CodigoCertificado");
		if (codigoCertificado != null) {
			codigoCertificadoElement.setTextContent(codigoCertificado);
		} else {
			codigoCertificadoElement.setTextContent("No existe el codigo de certificado");
		}
		Element fechaRespuesta = doc.createElement("FechaRespuesta");
		fechaRespuesta.setTextContent(fechaDeHoy());
		
		// The builder is not namespace aware, so the namespace is added as a plain xmlns attribute
		// that appears when the element is serialized.
		result.setAttribute("xmlns", XMLNS);
		result.appendChild(descripcion);
		result.appendChild(codigoCertificadoElement);
		result.appendChild(fechaRespuesta);
		return result;
	}
	
	/**
	 * Current local time as day/month/year hour:minute:second:milliseconds; note the colon before
	 * the milliseconds. A new formatter per call keeps SimpleDateFormat unshared between threads.
	 */
	private String fechaDeHoy() {
		SimpleDateFormat formatoSimple = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss:SSS");
		return formatoSimple.format(new Date());
	}
	
	/**
	 * Printed at info level at the start of every synchronous call.
	 */
	private void printDemo() {
		log.info("============================================================");
		log.info("BackOffice de demostracion");
		log.info("Este BackOffice no tiene otra finalidad que servir como");
		log.info("ejemplo para la realizacion de un BackOffice real.");
		log.info("============================================================");
	}

}
