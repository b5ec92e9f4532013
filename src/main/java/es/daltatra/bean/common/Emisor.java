/*
 * Identifies the emisor by NIF and name. Both fields are plain strings with no format check.
 */
package es.daltatra.bean.common;

/**
 * Organismo emisor.
 */
public class Emisor {

	private String nifEmisor;
	private String nombreEmisor;

	public String getNifEmisor() {
		return nifEmisor;
	}

	public void setNifEmisor(String nifEmisor) {
		this.nifEmisor = nifEmisor;
	}

	public String getNombreEmisor() {
		return nombreEmisor;
	}

	public void setNombreEmisor(String nombreEmisor) {
		this.nombreEmisor = nombreEmisor;
	}
}
