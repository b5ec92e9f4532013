/*
 * Wraps the solicitudes of one Peticion in XML order, so index 1 is the second titular.
 */
package es.daltatra.bean.common;

import java.util.List;

/**
 * Solicitudes de transmision de una peticion.
 */
public class Solicitudes {

	/**
	 * A null list is possible when nothing was set.
	 */
	private List<SolicitudTransmision> solicitudTransmision;

	public List<SolicitudTransmision> getSolicitudTransmision() {
		return solicitudTransmision;
	}

	public void setSolicitudTransmision(List<SolicitudTransmision> solicitudTransmision) {
		this.solicitudTransmision = solicitudTransmision;
	}
}
