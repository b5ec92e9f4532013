package es.daltatra.common.utils;

import es.daltatra.common.exceptions.ScspException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

/**
 * Fechas de las peticiones y respuestas, en ISO 8601 (como xs:dateTime).
 */
public class DateUtils {

	/**
	 * Texto ISO 8601 de la fecha, por ejemplo 2026-12-17T11:51:41.123+01:00.
	 */
	public static String parseISO8601(Date fecha) {
		GregorianCalendar calendario = new GregorianCalendar();
		calendario.setTime(fecha);
		return datatypeFactory().newXMLGregorianCalendar(calendario).toXMLFormat();
	}

	/**
	 * Reescribe un texto ISO 8601 con el patron indicado.
	 */
	public static String parseaFechaString(String fecha, String formato) throws ScspException {
		try {
			Date date = datatypeFactory().newXMLGregorianCalendar(fecha).toGregorianCalendar().getTime();
			return new SimpleDateFormat(formato).format(date);
		} catch (Exception ex) {
			String[] msg = { "La fecha '" + fecha + "' no tiene formato ISO 8601." };
			throw ScspException.getScspException(ex, "0502", msg);
		}
	}

	private static DatatypeFactory datatypeFactory() {
		try {
			return DatatypeFactory.newInstance();
		} catch (DatatypeConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

}
