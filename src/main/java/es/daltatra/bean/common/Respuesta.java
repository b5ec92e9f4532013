/*
 * Returned by a backoffice: the header Atributos plus Transmisiones, with one TransmisionDatos per
 * answered transmission.
 */
package es.daltatra.bean.common;

/**
 * Respuesta de un backoffice.
 */
public class Respuesta {

	private Atributos atributos;
	private Transmisiones transmisiones;

	public Atributos getAtributos() {
		return atributos;
	}

	public void setAtributos(Atributos atributos) {
		this.atributos = atributos;
	}

	public Transmisiones getTransmisiones() {
		return transmisiones;
	}

	public void setTransmisiones(Transmisiones transmisiones) {
		this.transmisiones = transmisiones;
	}
}
