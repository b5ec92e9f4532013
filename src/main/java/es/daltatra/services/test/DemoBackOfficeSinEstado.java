/*
 * A demonstration BackOffice whose synchronous answer returns each request's generic data
 * unchanged next to a generated DatosEspecificos element. Its SolicitudRespuesta rebuilds the
 * generic data itself. It looks up the stored request by IdPeticion through Utils and reads that
 * request's stored transmissions. If their count equals NumElementos, it builds one
 * TransmisionDatos per stored transmission from fixed sample values plus the stored IdSolicitud
 * and IdTransmision; otherwise it throws ScspException "0237". Both notify methods wrap failures
 * in "0502" and keep the original exception as cause, while SolicitudRespuesta lets other errors
 * propagate unwrapped.
 */
package es.daltatra.services.test;

import es.daltatra.bean.common.Atributos;
import es.daltatra.bean.common.ConfirmacionPeticion;
import es.daltatra.bean.common.Consentimiento;
import es.daltatra.bean.common.DatosGenericos;
import es.daltatra.bean.common.Emisor;
import es.daltatra.bean.common.Estado;
import es.daltatra.bean.common.Funcionario;
import es.daltatra.bean.common.Peticion;
import es.daltatra.bean.common.Procedimiento;
import es.daltatra.bean.common.Respuesta;
import es.daltatra.bean.common.Solicitante;
import es.daltatra.bean.common.SolicitudRespuesta;
import es.daltatra.bean.common.SolicitudTransmision;
import es.daltatra.bean.common.TipoDocumentacion;
import es.daltatra.bean.common.Titular;
import es.daltatra.bean.common.TransmisionDatos;
import es.daltatra.bean.common.Transmisiones;
import es.daltatra.common.backoffice.BackOffice;
import es.daltatra.common.domain.PeticionRespuesta;
import es.daltatra.common.domain.Transmision;
import es.daltatra.common.exceptions.ScspException;
import es.daltatra.common.utils.DateUtils;
import es.daltatra.common.utils.Utils;

import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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

public class DemoBackOfficeSinEstado implements BackOffice{
	
	private static final Log log = LogFactory.getLog(DemoBackOfficeV3.class);

	/**
	 * Namespace para los datos especificos generados en la respuesta
	 */
	public static final String XMLNS = "http://intermediacion.redsara.es/scsp/esquemas/datosespecificos";
	
	/* (non-Javadoc)
	 * @see es.daltatra.common.backoffice.BackOffice#NotificarSincrono(es.daltatra.bean.common.Peticion)
	 */

	@Override
	public Respuesta NotificarSincrono(Peticion pet) throws ScspException {
		
		// Printed at info level at the start of every synchronous call.
		printDemo();
		log.debug("Procesando peticion sincrona.");
		
		try {
			
			ArrayList<TransmisionDatos> listaTransmisionDatos = new ArrayList<TransmisionDatos>();
	
			// An empty request list gives a response with an empty Transmisiones list.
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
				// A holder without a document type throws here, which the catch turns into "0502".
				log.info(" - Tipo documentacion del titular --> " + titular.getTipoDocumentacion().name());
				log.info(" - Documentacion del titular --> " + titular.getDocumentacion());
				
				if(datosEspecificos != null) {
					// Only DOM elements are serialized for logging; other payload types are only
					// reported as unknown.
					if (datosEspecificos instanceof Element) {
						TransformerFactory transFactory = TransformerFactory.newInstance();
						Transformer transformer = transFactory.newTransformer();
						StringWriter buffer = new StringWriter();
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
				// Unlike the variant that clears fields, the holder's name and the official are
				// left as received.
				transmisionDatos.setDatosGenericos(solicitudTransmision.getDatosGenericos());
				
				// A null certificate code in the request produces the fallback text in the
				// generated element.
				transmisionDatos.setDatosEspecificos(generarDatosEspecificosRespuesta(datosGenericosPeticion.getTransmision().getCodigoCertificado()));
				
				listaTransmisionDatos.add(transmisionDatos);
			}
					
			Transmisiones transmisiones = new Transmisiones();
			transmisiones.setTransmisionDatos(listaTransmisionDatos);
				
			Respuesta respuesta = new Respuesta();
			respuesta.setAtributos(pet.getAtributos());
			respuesta.getAtributos().setEstado(new Estado());
			// The synchronous answer uses status "0003" with an estimated time of 0; the
			// asynchronous one uses "0002" and 5.
			respuesta.getAtributos().getEstado().setCodigoEstado("0003");
			respuesta.getAtributos().getEstado().setCodigoEstadoSecundario("");
			respuesta.getAtributos().getEstado().setLiteralError("Peticion procesada correctamente.");
			respuesta.getAtributos().getEstado().setTiempoEstimadoRespuesta(0);
			respuesta.setTransmisiones(transmisiones);
				
					
			return respuesta;
		} catch (Exception ex) {
			String[] msg = new String[1];
			msg[0] = "Error al procesar la notificacion sincrona";
			// The caught exception is passed along with the code, so its cause stays available to
			// the caller.
			throw ScspException.getScspException(ex,"0502",msg);
		}
	}

	/* (non-Javadoc)
	 * @see es.daltatra.common.backoffice.BackOffice#NotificarAsincrono(es.daltatra.bean.common.Peticion)
	 */
	@Override
	public ConfirmacionPeticion NotificarAsincrono(Peticion pet) throws ScspException {
		
		// Only acknowledges the request, with an estimated response time of 5.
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
			msg[0] = "Error al procesar la notificacion asincrona";
			throw ScspException.getScspException(e,"0502",msg);
		}
	}

	/* (non-Javadoc)
	 * @see es.daltatra.common.backoffice.BackOffice#SolicitudRespuesta(es.daltatra.bean.common.SolicitudRespuesta)
	 */
	@Override
	public Respuesta SolicitudRespuesta(SolicitudRespuesta sr) throws ScspException {
		// Nothing here is wrapped in a try. Lookup, date parsing and number parsing errors reach
		// the caller as thrown, and only the count mismatch raises a ScspException.
		log.info("####### Llega una solictud de respuesta.");
		Atributos atributos = sr.getAtributos();
		log.info("####### Generando datos genericos de la respuesta.");
		Respuesta respuesta = new Respuesta();
		respuesta.setAtributos(atributos);
		
		// A missing or non-numeric NumElementos throws NumberFormatException before any lookup.
		int numTransmisiones = Integer.parseInt(atributos.getNumElementos());
		String ahora = atributos.getTimeStamp();
		// The incoming time stamp goes through DateUtils.parseaFechaString with this pattern, and
		// the result replaces it on the response.
		respuesta.getAtributos().setTimeStamp(DateUtils.parseaFechaString(ahora, "yyyy-MM-dd HH:mm:ss.SSS"));
		
		// The list is created empty first so the loop below can append to it.
		respuesta.setTransmisiones(new Transmisiones());
		respuesta.getTransmisiones().setTransmisionDatos(new ArrayList<TransmisionDatos>());
		
		// The stored request is located by its IdPeticion, and its stored transmissions supply the
		// identifiers.
		PeticionRespuesta petRespuesta = Utils.obtenerPeticionRespuesta(sr.getAtributos().getIdPeticion());
		List<Transmision> listTransmisionBBDD = Utils.obtenerTransmisiones(petRespuesta);
		
		// The counts must match exactly. With NumElementos "2" and two stored transmissions, two
		// entries are built; with "3" and two stored, code "0237" is thrown. With zero on both
		// sides, an empty list is returned.
		if (numTransmisiones == listTransmisionBBDD.size()){
			for (int i = 0; i < numTransmisiones; i++) {
				TransmisionDatos datos = new TransmisionDatos();
				DatosGenericos genericos = new DatosGenericos();
				
				// Every field from here to the document type is a fixed sample value, identical
				// for all transmissions; only the certificate code and the two ids vary.
				genericos.setEmisor(new Emisor());
				genericos.getEmisor().setNifEmisor("S2833002E");
				genericos.getEmisor().setNombreEmisor("Organismo de pruebas de Ejemplo");
				genericos.setSolicitante(new Solicitante());
				genericos.getSolicitante().setConsentimiento(Consentimiento.Si);
				genericos.getSolicitante().setFinalidad("finalidad");
				genericos.getSolicitante().setFuncionario(new Funcionario());
				genericos.getSolicitante().getFuncionario().setNifFuncionario("NF1000111");
				genericos.getSolicitante().getFuncionario().setNombreCompletoFuncionario("nombreCompleto");
				genericos.getSolicitante().setIdentificadorSolicitante("idsol");
				genericos.getSolicitante().setIdExpediente("idexp");
				genericos.getSolicitante().setNombreSolicitante("nombre sol");
				genericos.getSolicitante().setProcedimiento(new Procedimiento());
				genericos.getSolicitante().getProcedimiento().setCodProcedimiento("cod proc");
				genericos.getSolicitante().getProcedimiento().setNombreProcedimiento("nombre proc");
				genericos.getSolicitante().setUnidadTramitadora("unidad tramitadora");
				genericos.setTitular(new Titular());
				genericos.getTitular().setApellido1("Doe");
				genericos.getTitular().setApellido2("Smith");
				genericos.getTitular().setDocumentacion("C5555555555");
				genericos.getTitular().setNombre("John");
				genericos.getTitular().setNombreCompleto("John Doe Smith");
				genericos.getTitular().setTipoDocumentacion(TipoDocumentacion.CIF);
				// Fully qualified because the imported domain Transmision has the same simple
				// name.
				genericos.setTransmision(new es.daltatra.bean.common.Transmision());
				genericos.getTransmision().setCodigoCertificado(atributos.getCodigoCertificado());
				// The generation date is a fixed string, not the current time.
				genericos.getTransmision().setFechaGeneracion("12/02/2011");
				// The i-th entry takes the i-th stored transmission's ids, so the output order
				// follows the list returned by Utils.obtenerTransmisiones.
				genericos.getTransmision().setIdSolicitud(listTransmisionBBDD.get(i).getIdSolicitud());
				genericos.getTransmision().setIdTransmision(listTransmisionBBDD.get(i).getIdTransmision());

				datos.setDatosGenericos(genericos);
				
				respuesta.getTransmisiones().getTransmisionDatos()
						.add(datos);
			}
		}
		else{
			String[] msg = new String[1];
			msg[0] = "Error al procesar la notificacion sincrona";
			throw ScspException.getScspException("0237",msg);
		}

		
		
		log.info("####### Generando los datos especificos de la respuesta.");
		// Built once, so every transmission shares the same DOM node.
		Object de = generarDatosEspecificosRespuesta(sr.getAtributos().getCodigoCertificado());
		// The list was checked above to hold exactly this many entries, so get(i) stays in range.
		for (int i = 0; i < Integer.parseInt(atributos.getNumElementos()); i++) {
			respuesta.getTransmisiones().getTransmisionDatos().get(i)
					.setDatosEspecificos(de);
		}
		log.info("####### Respuesta Generada.");
		return respuesta;
	}
	
	/**
	 * A new document per call keeps results of different calls independent.
	 */
	private Element generarDatosEspecificosRespuesta(String codigoCertificado) {
		DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
		fac.setNamespaceAware(false);
		Document doc;
		try {
			doc = fac.newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			// In NotificarSincrono this surfaces as "0502"; from SolicitudRespuesta it propagates
			// unchanged.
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
		
		// The builder is not namespace aware, so the namespace is set as a plain xmlns attribute
		// that shows up when serialized.
		result.setAttribute("xmlns", XMLNS);
		result.appendChild(descripcion);
		result.appendChild(codigoCertificadoElement);
		result.appendChild(fechaRespuesta);
		return result;
	}
	
	/**
	 * Current local time as day/month/year hour:minute:second:milliseconds, with a colon before
	 * the milliseconds. A fresh formatter per call avoids sharing SimpleDateFormat between
	 * threads.
	 */
	private String fechaDeHoy() {
		SimpleDateFormat formatoSimple = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss:SSS");
		return formatoSimple.format(new Date());
	}
	
	/**
	 * Banner logged at info level on each synchronous call.
	 */
	private void printDemo() {
		log.info("============================================================");
		log.info("BackOffice de demostracion");
		log.info("Este BackOffice no tiene otra finalidad que servir como");
		log.info("ejemplo para la realizacion de un BackOffice real.");
		log.info("============================================================");
	}

}
