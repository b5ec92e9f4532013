package es.daltatra.bean.common;

/**
 * Solicitud de la respuesta a una peticion asincrona.
 */
public class SolicitudRespuesta {

	private Atributos atributos;

	public Atributos getAtributos() {
		return atributos;
	}

	public void setAtributos(Atributos atributos) {
		this.atributos = atributos;
	}
}
