package es.daltatra.bean.common;

/**
 * Acuse de recibo de una peticion asincrona.
 */
public class ConfirmacionPeticion {

	private Atributos atributos;

	public Atributos getAtributos() {
		return atributos;
	}

	public void setAtributos(Atributos atributos) {
		this.atributos = atributos;
	}
}
