package es.daltatra.common.domain;

/**
 * Mensaje XML almacenado de una peticion (tabla TOKEN).
 */
public class Token {

	private String datos;

	public String getDatos() {
		return datos;
	}

	public void setDatos(String datos) {
		this.datos = datos;
	}
}
