/*
 * Builds the shared test fixtures: peticion XML text, its DOM and Peticion, SolicitudRespuesta
 * objects, and rows in the emisor database reached through the shared Spring context. A test
 * writes XML with peticionXml, parses it, stores what the backoffice will look up with almacenar,
 * and then checks an ScspException code with codigo or an element with texto. Rows written here
 * stay in the database.
 */
package es.daltatra;

import es.daltatra.bean.common.Atributos;
import es.daltatra.bean.common.Peticion;
import es.daltatra.bean.common.SolicitudRespuesta;
import es.daltatra.common.beans.PeticionFactory;
import es.daltatra.common.exceptions.ScspException;
import es.daltatra.common.utils.DateUtils;
import es.daltatra.common.utils.StaticContextSupport;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import javax.sql.DataSource;
import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.jdbc.core.JdbcTemplate;
import org.w3c.dom.Element;

/**
 * Lo que hace el emisor antes de llamar a un backoffice: construir la peticion y almacenarla.
 */
public final class Pruebas {

	/**
	 * Written into every peticionXml and every solicitud, so both kinds of request name the same
	 * certificate.
	 */
	public static final String CERTIFICADO = "Q2827003ATGSS006";

	/**
	 * Static helpers only.
	 */
	private Pruebas() {
	}

	/**
	 * Peticion XML con una SolicitudTransmision por titular ("TIPO:documento"); IdSolicitud SOL-i.
	 */
	public static String peticionXml(String idPeticion, String... titulares) {
		// Values are appended without XML escaping, so ids and documents must not contain
		// characters such as < or &.
		StringBuilder xml = new StringBuilder("<Peticion><Atributos><IdPeticion>").append(idPeticion)
				.append("</IdPeticion><CodigoCertificado>").append(CERTIFICADO).append("</CodigoCertificado></Atributos><Solicitudes>");
		// With no titulares the Solicitudes element stays empty. Index i numbers the IdSolicitud
		// as SOL-0, SOL-1 and so on.
		for (int i = 0; i < titulares.length; i++) {
			// Each titular must be "TIPO:documento". Without a colon, titular[1] throws
			// ArrayIndexOutOfBoundsException.
			String[] titular = titulares[i].split(":");
			// Only the titular and IdSolicitud vary between entries. No Procedimiento and no
			// IdTransmision are written.
			xml.append("<SolicitudTransmision><DatosGenericos>")
					.append("<Emisor><NifEmisor>Q2827003A</NifEmisor><NombreEmisor>TGSS</NombreEmisor></Emisor>")
					.append("<Solicitante><IdentificadorSolicitante>S2833002E</IdentificadorSolicitante>")
					.append("<NombreSolicitante>Organismo</NombreSolicitante><Finalidad>Pruebas</Finalidad>")
					.append("<Consentimiento>Si</Consentimiento><Funcionario><NombreCompletoFuncionario>Ana</NombreCompletoFuncionario>")
					.append("<NifFuncionario>00000000T</NifFuncionario></Funcionario></Solicitante>")
					.append("<Titular><TipoDocumentacion>").append(titular[0]).append("</TipoDocumentacion><Documentacion>")
					.append(titular[1]).append("</Documentacion><NombreCompleto>Titular ").append(i)
					.append("</NombreCompleto><Nombre>Nombre</Nombre></Titular>")
					.append("<Transmision><IdSolicitud>SOL-").append(i).append("</IdSolicitud></Transmision>")
					.append("</DatosGenericos></SolicitudTransmision>");
		}
		return xml.append("</Solicitudes></Peticion>").toString();
	}

	/**
	 * numElementos is passed through as given, not counted.
	 */
	public static SolicitudRespuesta solicitud(String idPeticion, String numElementos) {
		Atributos atributos = new Atributos();
		atributos.setIdPeticion(idPeticion);
		atributos.setCodigoCertificado(CERTIFICADO);
		atributos.setNumElementos(numElementos);
		atributos.setTimeStamp(DateUtils.parseISO8601(new Date()));
		SolicitudRespuesta sr = new SolicitudRespuesta();
		sr.setAtributos(atributos);
		return sr;
	}

	public static Element parse(String xml) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		// The parser gets UTF-8 bytes and the XML has no declaration, so UTF-8 is the encoding it
		// reads.
		return dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
	}

	public static Peticion peticion(String xml) throws Exception {
		// Uses a fresh factory, so no prefix setting carries over from other calls.
		return new PeticionFactory().getPeticion(parse(xml));
	}

	/**
	 * Almacena la peticion, sus transmisiones en orden (pares IdSolicitud, IdTransmision) y, si
	 * lo hay, su XML como token de tipo 0.
	 */
	public static void almacenar(String idPeticion, String token, String... ids) {
		// Writes through the same shared context the DAOs read from, so Utils lookups see these
		// rows.
		JdbcTemplate jdbc = new JdbcTemplate((DataSource) StaticContextSupport.getContextInstance().getBean("dataSource"));
		jdbc.update("INSERT INTO PETICION_RESPUESTA (ID_PETICION) VALUES (?)", idPeticion);
		// ids come in pairs (IdSolicitud, IdTransmision), and an odd count throws on ids[i + 1].
		// ORDEN is i / 2, so four ids store ORDEN 0 and 1, the order TransmisionDao returns.
		for (int i = 0; i < ids.length; i += 2) {
			jdbc.update("INSERT INTO TRANSMISION (ID_PETICION, ORDEN, ID_SOLICITUD, ID_TRANSMISION) VALUES (?, ?, ?, ?)",
					idPeticion, i / 2, ids[i], ids[i + 1]);
		}
		// With a null token no row is written, and TokenDao.select then finds nothing for this
		// peticion.
		if (token != null) {
			jdbc.update("INSERT INTO TOKEN (ID_PETICION, TIPO_MENSAJE, DATOS) VALUES (?, 0, ?)", idPeticion, token);
		}
	}

	/**
	 * Lets codigo accept a lambda that throws checked exceptions.
	 */
	public interface Llamada {
		void ejecutar() throws Exception;
	}

	/**
	 * El codigo de la ScspException que lanza la llamada.
	 */
	public static String codigo(Llamada llamada) throws Exception {
		try {
			llamada.ejecutar();
		} catch (ScspException ex) {
			return ex.getCodigo();
		}
		// Reached only when the call returns normally. Other exception types propagate unchanged.
		throw new AssertionError("Se esperaba una ScspException");
	}

	public static String texto(Element padre, String nombre) {
		// Searches all descendants and takes the first match. If none exists, item(0) is null and
		// this throws NullPointerException.
		return padre.getElementsByTagName(nombre).item(0).getTextContent();
	}

}
