/*
 * Holds one stored TRANSMISION row, which TransmisionDao returns in ORDEN order. It shares its
 * simple name with the bean Transmision.
 */
package es.daltatra.common.domain;

/**
 * Transmision almacenada de una peticion (tabla TRANSMISION).
 */
public class Transmision {

	private String idSolicitud;
	private String idTransmision;

	public String getIdSolicitud() {
		return idSolicitud;
	}

	public void setIdSolicitud(String idSolicitud) {
		this.idSolicitud = idSolicitud;
	}

	public String getIdTransmision() {
		return idTransmision;
	}

	public void setIdTransmision(String idTransmision) {
		this.idTransmision = idTransmision;
	}
}
