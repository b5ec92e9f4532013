/*
 * STAND-IN for the emisor, the intermediation web service that loads and calls the back offices.
 * The real emisor is a host program outside this repository; this stand-in only does its part:
 * it parses a petition file, stores it as the emisor does, calls a BackOffice and prints the answer.
 *
 *   sincrona   <BackOffice class> <petition file>
 *   asincrona  <BackOffice class> <petition file>
 *   solicitud  <BackOffice class> <IdPeticion> <CodigoCertificado> <NumElementos>
 */

import es.daltatra.bean.common.Atributos;
import es.daltatra.bean.common.Estado;
import es.daltatra.bean.common.Peticion;
import es.daltatra.bean.common.Respuesta;
import es.daltatra.bean.common.SolicitudRespuesta;
import es.daltatra.bean.common.SolicitudTransmision;
import es.daltatra.bean.common.TransmisionDatos;
import es.daltatra.common.backoffice.BackOffice;
import es.daltatra.common.beans.PeticionFactory;
import es.daltatra.common.exceptions.ScspException;
import es.daltatra.common.utils.DateUtils;
import es.daltatra.common.utils.StaticContextSupport;
import es.daltatra.common.utils.Utils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;
import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.jdbc.core.JdbcTemplate;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class EmisorStub {

	public static void main(String[] args) throws Exception {
		if (args.length < 3 || ("solicitud".equals(args[0]) && args.length < 5)) {
			System.err.println("Uso: sincrona|asincrona <BackOffice> <fichero de peticion>");
			System.err.println("     solicitud <BackOffice> <IdPeticion> <CodigoCertificado> <NumElementos>");
			System.exit(2);
		}
		BackOffice backOffice = (BackOffice) Class.forName(args[1]).getDeclaredConstructor().newInstance();
		try {
			if ("solicitud".equals(args[0])) {
				Atributos atributos = new Atributos();
				atributos.setIdPeticion(args[2]);
				atributos.setCodigoCertificado(args[3]);
				atributos.setNumElementos(args[4]);
				atributos.setTimeStamp(DateUtils.parseISO8601(new Date()));
				SolicitudRespuesta sr = new SolicitudRespuesta();
				sr.setAtributos(atributos);
				imprimir(backOffice.SolicitudRespuesta(sr));
			} else {
				Peticion peticion = recibir(args[2]);
				if ("sincrona".equals(args[0])) {
					imprimir(backOffice.NotificarSincrono(peticion));
				} else {
					imprimir(backOffice.NotificarAsincrono(peticion).getAtributos().getEstado());
				}
			}
		} catch (ScspException ex) {
			System.out.println("ScspException " + ex.getCodigo() + ": " + ex.getMessage());
			System.exit(1);
		}
	}

	/**
	 * Parsea y almacena la peticion como el emisor: la peticion, sus transmisiones en orden y el
	 * XML recibido como token de tipo 0.
	 */
	private static Peticion recibir(String fichero) throws Exception {
		byte[] contenido = Files.readAllBytes(Paths.get(fichero));
		String xml = new String(contenido, StandardCharsets.UTF_8);
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(contenido));
		Peticion peticion = new PeticionFactory().getPeticion(doc.getDocumentElement());

		List<SolicitudTransmision> solicitudes = peticion.getSolicitudes().getSolicitudTransmision();
		NodeList elementos = doc.getElementsByTagNameNS("*", "SolicitudTransmision");
		for (int i = 0; i < solicitudes.size(); i++) {
			NodeList especificos = ((Element) elementos.item(i)).getElementsByTagNameNS("*", "DatosEspecificos");
			if (especificos.getLength() > 0) {
				solicitudes.get(i).setDatosEspecificos(especificos.item(0));
			}
		}

		String idPeticion = peticion.getAtributos().getIdPeticion();
		JdbcTemplate jdbc = new JdbcTemplate((DataSource) StaticContextSupport.getContextInstance().getBean("dataSource"));
		jdbc.update("MERGE INTO PETICION_RESPUESTA (ID_PETICION) KEY (ID_PETICION) VALUES (?)", idPeticion);
		jdbc.update("DELETE FROM TRANSMISION WHERE ID_PETICION = ?", idPeticion);
		for (int i = 0; i < solicitudes.size(); i++) {
			es.daltatra.bean.common.Transmision tx = solicitudes.get(i).getDatosGenericos().getTransmision();
			jdbc.update("INSERT INTO TRANSMISION (ID_PETICION, ORDEN, ID_SOLICITUD, ID_TRANSMISION) VALUES (?, ?, ?, ?)",
					idPeticion, i, tx.getIdSolicitud(), tx.getIdTransmision());
		}
		jdbc.update("MERGE INTO TOKEN (ID_PETICION, TIPO_MENSAJE, DATOS) KEY (ID_PETICION, TIPO_MENSAJE) VALUES (?, 0, ?)",
				idPeticion, xml);
		return peticion;
	}

	private static void imprimir(Estado estado) {
		if (estado == null) {
			System.out.println("Estado: (la respuesta no lleva estado)");
			return;
		}
		System.out.println("Estado: " + estado.getCodigoEstado() + " / secundario '" + estado.getCodigoEstadoSecundario()
				+ "' / " + estado.getLiteralError() + " / tiempo estimado " + estado.getTiempoEstimadoRespuesta());
	}

	private static void imprimir(Respuesta respuesta) {
		imprimir(respuesta.getAtributos().getEstado());
		for (TransmisionDatos datos : respuesta.getTransmisiones().getTransmisionDatos()) {
			es.daltatra.bean.common.Transmision tx = datos.getDatosGenericos().getTransmision();
			System.out.println("Transmision: IdSolicitud " + tx.getIdSolicitud() + ", IdTransmision " + tx.getIdTransmision()
					+ ", titular " + datos.getDatosGenericos().getTitular().getDocumentacion());
			Object especificos = datos.getDatosEspecificos();
			System.out.println("  " + (especificos instanceof Element ? Utils.DOM2String((Element) especificos) : especificos));
		}
	}

}
