/*
 * Holds the header fields shared by Peticion, Respuesta, ConfirmacionPeticion and
 * SolicitudRespuesta: request id, element count, timestamp, certificate code and an Estado. It is
 * a plain mutable holder with no checks, so any field may be null.
 */
package es.daltatra.bean.common;

/**
 * Atributos de una peticion o respuesta.
 */
public class Atributos {

	private String idPeticion;
	/**
	 * Kept as text. The tests expect "2" for a peticion with two SolicitudTransmision.
	 */
	private String numElementos;
	/**
	 * ISO 8601 text such as DateUtils.parseISO8601 produces, not a Date.
	 */
	private String timeStamp;
	private Estado estado;
	private String codigoCertificado;

	public String getIdPeticion() {
		return idPeticion;
	}

	public void setIdPeticion(String idPeticion) {
		this.idPeticion = idPeticion;
	}

	public String getNumElementos() {
		return numElementos;
	}

	public void setNumElementos(String numElementos) {
		this.numElementos = numElementos;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public Estado getEstado() {
		return estado;
	}

	public void setEstado(Estado estado) {
		this.estado = estado;
	}

	public String getCodigoCertificado() {
		return codigoCertificado;
	}

	public void setCodigoCertificado(String codigoCertificado) {
		this.codigoCertificado = codigoCertificado;
	}
}
