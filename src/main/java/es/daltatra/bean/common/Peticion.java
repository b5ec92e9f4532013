/*
 * Pairs the request header with its list of solicitudes. This is what PeticionFactory builds from
 * XML and what each BackOffice method receives.
 */
package es.daltatra.bean.common;

/**
 * Peticion recibida por el emisor.
 */
public class Peticion {

	private Atributos atributos;
	private Solicitudes solicitudes;

	public Atributos getAtributos() {
		return atributos;
	}

	public void setAtributos(Atributos atributos) {
		this.atributos = atributos;
	}

	public Solicitudes getSolicitudes() {
		return solicitudes;
	}

	public void setSolicitudes(Solicitudes solicitudes) {
		this.solicitudes = solicitudes;
	}
}
