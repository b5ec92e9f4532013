/*
 * Simulates a TGSS006 back office that answers only synchronous requests. For each transmission it
 * reads the FECHA date from the namespaced specific data, picks a secondary result code and
 * returns it in a response built from the request's own generic data. NotificarSincrono drives the
 * flow: getFecha and validarFormatoFecha read and check the date, getNumeroAleatorio picks a
 * simulated outcome, and generarDatosEspecificos builds each response element. The period bounds
 * come from a classpath properties file that is loaded into the shared properties field on every
 * call.
 */
package es.daltatra.services.tgss.test;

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
import es.daltatra.common.domain.CodigoErrorSecundario;
import es.daltatra.common.exceptions.ScspException;
import es.daltatra.common.utils.Utils;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.Random;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Tgss006BackOffice implements BackOffice {
	private static final Log log = LogFactory.getLog(Tgss006BackOffice.class);
	/**
	 * Filled by NotificarSincrono on each call. load adds or replaces keys, so values persist
	 * across calls on the same instance.
	 */
	private Properties properties = new Properties();

	/**
	 * Namespace URI that the request's DatosEspecificos must carry; it is also written as the
	 * xmlns attribute of each generated response element.
	 */
	public final static String XMLNS = "http://intermediacion.redsara.es/scsp/esquemas/datosespecificos";
	/**
	 * Day, month and four-digit year with no separators, used for both the request date and the
	 * configured period bounds.
	 */
	public final static String FORMATO_FECHA = "ddMMyyyy";

	/**
	 * Asynchronous delivery is not supported; every call fails with code 0903.
	 */
	public ConfirmacionPeticion NotificarAsincrono(Peticion pet) throws ScspException {

		String[] msg = { " El servicio TGSS006 ALTA EN FECHA solo permite operaciones sincronas." };
		throw ScspException.getScspException("0903", msg);
	}


	/**
	 * Builds one TransmisionDatos per requested transmission and wraps them all in a single
	 * Respuesta. Runtime failures inside the try, such as a missing resource, a missing FECHA or a
	 * null property date, are rethrown as error 0502 with the cause attached.
	 */
	public Respuesta NotificarSincrono(Peticion pet) throws ScspException {

		log.info("################### COMIENZO EMISOR PRUEBA Q2827003ATGSS006 ####################");

		Respuesta respuesta = new Respuesta();

		try {

			// Reloaded on every call. If the resource is absent the stream is null and load fails,
			// which surfaces as error 0502.
			try (InputStream propiedades = Tgss006BackOffice.class.getResourceAsStream("/scsp-tgss-af-demo.properties")) {
				properties.load(propiedades);
			}

			// One seed per call; together with the loop index it produces each transmission's id.
			String semilla = Utils.generateSemilla();

			ArrayList<TransmisionDatos> listaTransmisionDatos = new ArrayList<TransmisionDatos>();

			for (int i = 0; i < pet.getSolicitudes().getSolicitudTransmision().size(); i++) {

				SolicitudTransmision solicitudTransmision = pet.getSolicitudes().getSolicitudTransmision().get(i);

				DatosGenericos datosGenericosPeticion = solicitudTransmision.getDatosGenericos();


				Solicitante datosSolicitantes = datosGenericosPeticion.getSolicitante();
				log.info("Datos del solicitante recibidos:");
				log.info(" - Identificador solicitante --> " + datosSolicitantes.getIdentificadorSolicitante());
				log.info(" - Nombre solicitante --> " + datosSolicitantes.getNombreSolicitante());
				log.info(" - Finalidad de la comunicacion --> " + datosSolicitantes.getFinalidad());

				Titular titular = datosGenericosPeticion.getTitular();
				log.info("Datos del titular recibidos:");
				log.info(" - Nombre completo del titular --> " + titular.getNombreCompleto());
				log.info(" - Tipo documentacion del titular --> " + titular.getTipoDocumentacion().name());
				log.info(" - Documentacion del titular --> " + titular.getDocumentacion());

				log.info("########## COMIENZO Generando Respuesta");
				// The request's attributes object is reused and its Estado is replaced on every
				// iteration, so the secondary code left on the response is that of the last
				// transmission processed.
				respuesta.setAtributos(pet.getAtributos());
				respuesta.getAtributos().setEstado(new Estado());
				respuesta.getAtributos().getEstado().setCodigoEstado("0003");
				respuesta.getAtributos().getEstado().setCodigoEstadoSecundario("");
				respuesta.getAtributos().getEstado().setLiteralError("Peticion procesada correctamente.");
				respuesta.getAtributos().getEstado().setTiempoEstimadoRespuesta(0);
				Object datosEspecificos = solicitudTransmision.getDatosEspecificos();
				Element datosEspecificosRespuestaXml = null;

				if (datosEspecificos != null) {

					// The cast expects the specific data to arrive as a DOM element. Its namespace
					// must equal XMLNS exactly, or the transmission is rejected with 0239.
					Element datosEspecificosXml = (Element) datosEspecificos;

					String xmlns = datosEspecificosXml.getNamespaceURI();

					if (xmlns != null && XMLNS.equals(xmlns)) {
						
						CodigoErrorSecundario errorSecundario = null;

						// Example: "15032020" parses to 15 March 2020. Text that is not such a
						// date, "32132020" included, yields null and secondary code 0006.
						Date fechaPeticion = validarFormatoFecha(FORMATO_FECHA, getFecha(datosEspecificosXml));

						if (fechaPeticion == null) {
							errorSecundario = Utils.obtenerErrorSecundario("0006", "0003");
							// The raw FECHA text is echoed back even though it failed to parse.
							datosEspecificosRespuestaXml = generarDatosEspecificos(errorSecundario.getCodigosecundario(),
									errorSecundario.getDescripcion(), getFecha(datosEspecificosXml));

						} else {

							// Simulated result: values 1-4 check the configured alta/baja period,
							// 5-6 return a random secondary code between 0004 and 0006
							int esIpf = getNumeroAleatorio(6);


							if (esIpf >= 1 && esIpf < 5) {
								// The bounds use the same format. A missing key passes null to the
								// parser, which throws instead of returning null, ending in error
								// 0502.
								Date fechaAlta = validarFormatoFecha(FORMATO_FECHA, properties.getProperty("tgss.fechaAlta"));
								Date fechaBaja = validarFormatoFecha(FORMATO_FECHA, properties.getProperty("tgss.fechaBaja"));

								// Both bounds lie inside the period.
								if (!fechaPeticion.before(fechaAlta) && !fechaPeticion.after(fechaBaja)) {
									// Example: with tgss.fechaAlta 01012020 and tgss.fechaBaja
									// 31122020, request date 15032020 falls inside the period and
									// gets 0001.
									errorSecundario = Utils.obtenerErrorSecundario("0001", "0003");
									datosEspecificosRespuestaXml = generarDatosEspecificos(
											errorSecundario.getCodigosecundario(), errorSecundario.getDescripcion(),
											getFecha(datosEspecificosXml));
								} else if (fechaPeticion.before(fechaAlta) || fechaPeticion.after(fechaBaja)) {
									// This test is the exact complement of the first, so one of
									// the two branches always sets errorSecundario. In the example
									// above, 15032021 lands here with 0002.
									errorSecundario = Utils.obtenerErrorSecundario("0002", "0003");
									datosEspecificosRespuestaXml = generarDatosEspecificos(
											errorSecundario.getCodigosecundario(), errorSecundario.getDescripcion(),
											getFecha(datosEspecificosXml));
								}

								
							} else {

								// getNumeroAleatorio(3) gives 1 to 3, so adding 3 yields a single
								// digit from 4 to 6 and the code stays four characters; for
								// example, 2 becomes 0005.
								String codigo = "000" + (getNumeroAleatorio(3) + 3);
								
								errorSecundario = Utils.obtenerErrorSecundario(codigo, "0003");
								datosEspecificosRespuestaXml = generarDatosEspecificos(errorSecundario.getCodigosecundario(),
										errorSecundario.getDescripcion(), getFecha(datosEspecificosXml));
							}
						}

						// Every path above sets errorSecundario, so this replaces the empty
						// secondary code set earlier.
						respuesta.getAtributos().getEstado().setCodigoEstadoSecundario(errorSecundario.getCodigosecundario());
						log.info("########## COMIENZO GENERAR ID DE TRANSMISION POR PARTE DEL BACKOFFICE");
						TransmisionDatos datos = new TransmisionDatos();
						log.info("***** ID DE TRANSMISION --> " + Utils.generateIdTransmision(semilla, i));
						// The request's own generic data is changed in place to carry the new id,
						// and is then reused as the response's generic data.
						datosGenericosPeticion.getTransmision().setIdTransmision(Utils.generateIdTransmision(semilla, i));
						log.info("########## FIN GENERAR ID DE TRANSMISION POR PARTE DEL BACKOFFICE");
						datos.setDatosGenericos(datosGenericosPeticion);
						datos.setDatosEspecificos(datosEspecificosRespuestaXml);
						log.info("########## FIN Generando datos Especificos de Respuesta");
						listaTransmisionDatos.add(datos);
	
					} else {

						log.error("El elementos DatosEspecificos carece de espacio de nombres.");
						String[] msg = { "El elementos DatosEspecificos carece de espacio de nombres." };
						throw ScspException.getScspException("0239", msg);
					}
				} else {

					String[] msg = { "El servicio TGSS006 ALTA EN FECHA tiene DATOS ESPECIFICOS OBLIGATORIOS." };
					throw ScspException.getScspException("0239", msg);
				}
			}

			Transmisiones transmisiones = new Transmisiones();

			transmisiones.setTransmisionDatos(listaTransmisionDatos);

			respuesta.setTransmisiones(transmisiones);

			log.info("########## FIN Generando Respuesta");

		} catch (Exception ex) {
			String[] msg = { "Error al procesar la notificacion sincrona" };
			throw ScspException.getScspException(ex, "0502", msg);
		}
		log.info("################### FIN EMISOR PRUEBA Q2827003ATGSS006 ####################");

		return respuesta;
	}

	/**
	 * Polling for an asynchronous answer is refused with 0903 as well.
	 */
	public Respuesta SolicitudRespuesta(SolicitudRespuesta sr) throws ScspException {

		String[] msg = { " El servicio TGSS006 ALTA EN FECHA solo permite operaciones sincronas." };
		throw ScspException.getScspException("0903", msg);
	}


	/**
	 * Returns the text of the first child of the first FECHA element anywhere under the given
	 * element. A missing or empty FECHA makes item(0) null and throws NullPointerException.
	 */
	private String getFecha(Element datosEspecificos) {
		NodeList listaHijos = datosEspecificos.getElementsByTagName("FECHA");
		return listaHijos.item(0).getChildNodes().item(0).getNodeValue();

	}

	/**
	 * Parses strictly with setLenient(false), so an out-of-range day or month such as 32 or 13 is
	 * rejected and the ParseException yields null. Trailing text after a valid date is not
	 * checked, because parse need not consume the whole string.
	 */
	private Date validarFormatoFecha(String formato, String fecha) {
		Date fechaFinal = new Date();
		SimpleDateFormat formatoDeFecha = new SimpleDateFormat(formato);
		formatoDeFecha.setLenient(false);
		try {
			fechaFinal = formatoDeFecha.parse(fecha);
		} catch (ParseException ex) {

			fechaFinal = null;
		}
		return fechaFinal;
	}

	// Returns a random number between 1 and semilla, both inclusive
	private int getNumeroAleatorio(int semilla) {

		Random rand = new Random();
		// semilla must be positive, or nextInt throws IllegalArgumentException.
		return rand.nextInt(semilla) + 1;
	}

	/**
	 * Builds a standalone DatosEspecificos document that echoes FECHA and holds a Retorno with
	 * Codigo and Descripcion, then returns its root element.
	 */
	private Element generarDatosEspecificos(String codigo, String descripcion, String fecha) throws ParserConfigurationException {

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document tmp = factory.newDocumentBuilder().newDocument();

		// Elements are created without a namespace; the namespace appears only through the plain
		// xmlns attribute set below.
		Element datosEspecificos = tmp.createElement("DatosEspecificos");
		Element nodoFecha = tmp.createElement("FECHA");
		Element retorno = tmp.createElement("Retorno");
		nodoFecha.appendChild(tmp.createTextNode(fecha));
		Element codigoNodo = tmp.createElement("Codigo");
		codigoNodo.appendChild(tmp.createTextNode(codigo));
		Element descripcionNodo = tmp.createElement("Descripcion");
		descripcionNodo.appendChild(tmp.createTextNode(descripcion));

		retorno.appendChild(codigoNodo);
		retorno.appendChild(descripcionNodo);

		datosEspecificos.appendChild(nodoFecha);
		datosEspecificos.appendChild(retorno);

		datosEspecificos.setAttribute("xmlns", XMLNS);

		// The root must be attached before getDocumentElement can return it.
		tmp.appendChild(datosEspecificos);

		try {
			TransformerFactory tranFactory = TransformerFactory.newInstance();
			Transformer aTransformer = tranFactory.newTransformer();

			Source src = new DOMSource(tmp);
			// Writes the generated XML to standard output as a trace. Any transformation failure
			// is printed and ignored, and the element is still returned.
			Result dest = new StreamResult(System.out);
			aTransformer.transform(src, dest);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return tmp.getDocumentElement();
	}

}
