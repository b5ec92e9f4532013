/*
 * Wraps the list of TransmisionDatos answered in one Respuesta. The list may be null if never set.
 */
package es.daltatra.bean.common;

import java.util.List;

/**
 * Transmisiones de una respuesta.
 */
public class Transmisiones {

	private List<TransmisionDatos> transmisionDatos;

	public List<TransmisionDatos> getTransmisionDatos() {
		return transmisionDatos;
	}

	public void setTransmisionDatos(List<TransmisionDatos> transmisionDatos) {
		this.transmisionDatos = transmisionDatos;
	}
}
