package es.daltatra.common.utils;

import es.daltatra.common.dao.CodigoErrorSecundarioDao;
import es.daltatra.common.dao.PeticionRespuestaDao;
import es.daltatra.common.dao.TransmisionDao;
import es.daltatra.common.domain.CodigoErrorSecundario;
import es.daltatra.common.domain.PeticionRespuesta;
import es.daltatra.common.domain.Transmision;

import java.io.StringWriter;
import java.util.List;
import java.util.UUID;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;

/**
 * Utilidades de los backoffices: consultas a la base de datos del emisor y XML.
 */
public class Utils {

	public static PeticionRespuesta obtenerPeticionRespuesta(String idPeticion) {
		PeticionRespuestaDao dao = (PeticionRespuestaDao) StaticContextSupport.getContextInstance().getBean("peticionRespuestaDao");
		return dao.select(idPeticion);
	}

	/**
	 * Las transmisiones almacenadas de la peticion, en su orden; ninguna si no esta almacenada.
	 */
	public static List<Transmision> obtenerTransmisiones(PeticionRespuesta peticion) {
		TransmisionDao dao = (TransmisionDao) StaticContextSupport.getContextInstance().getBean("transmisionDao");
		return dao.select(peticion);
	}

	/**
	 * El codigo secundario de ese estado, o null si no esta almacenado.
	 */
	public static CodigoErrorSecundario obtenerErrorSecundario(String codigo, String codigoEstado) {
		CodigoErrorSecundarioDao dao = (CodigoErrorSecundarioDao) StaticContextSupport.getContextInstance().getBean("codigoErrorSecundarioDao");
		return dao.select(codigo, codigoEstado);
	}

	/**
	 * Semilla de una peticion para sus identificadores de transmision.
	 */
	public static String generateSemilla() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
	}

	/**
	 * Identificador de la transmision numero indice de la peticion con esa semilla.
	 */
	public static String generateIdTransmision(String semilla, int indice) {
		return semilla + "-" + indice;
	}

	public static String DOM2String(Element elemento) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter buffer = new StringWriter();
			transformer.transform(new DOMSource(elemento), new StreamResult(buffer));
			return buffer.toString();
		} catch (Exception ex) {
			throw new IllegalStateException("Error al serializar el XML.", ex);
		}
	}

}
