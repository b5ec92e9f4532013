/*
 * Groups the emisor, solicitante, titular and transmission data that both SolicitudTransmision and
 * TransmisionDatos carry next to their untyped specific data. Every part is optional in this
 * holder and defaults to null.
 */
package es.daltatra.bean.common;

/**
 * Datos genericos de una transmision.
 */
public class DatosGenericos {

	private Emisor emisor;
	private Solicitante solicitante;
	private Titular titular;
	private Transmision transmision;

	public Emisor getEmisor() {
		return emisor;
	}

	public void setEmisor(Emisor emisor) {
		this.emisor = emisor;
	}

	public Solicitante getSolicitante() {
		return solicitante;
	}

	public void setSolicitante(Solicitante solicitante) {
		this.solicitante = solicitante;
	}

	public Titular getTitular() {
		return titular;
	}

	public void setTitular(Titular titular) {
		this.titular = titular;
	}

	public Transmision getTransmision() {
		return transmision;
	}

	public void setTransmision(Transmision transmision) {
		this.transmision = transmision;
	}
}
