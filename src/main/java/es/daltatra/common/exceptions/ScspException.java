package es.daltatra.common.exceptions;

/**
 * Error de la intermediacion, identificado por su codigo (por ejemplo 0502).
 */
public class ScspException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String codigo;

	private ScspException(String codigo, String[] mensaje, Throwable causa) {
		super(String.join(" ", mensaje), causa);
		this.codigo = codigo;
	}

	public static ScspException getScspException(String codigo, String[] mensaje) {
		return new ScspException(codigo, mensaje, null);
	}

	/**
	 * Una causa que ya es ScspException se devuelve sin cambios, conservando su codigo.
	 */
	public static ScspException getScspException(Exception causa, String codigo, String[] mensaje) {
		if (causa instanceof ScspException) {
			return (ScspException) causa;
		}
		return new ScspException(codigo, mensaje, causa);
	}

	public String getCodigo() {
		return codigo;
	}

}
