/*
 * Identifies whose data is queried: the document type and number, plus the name both as full text
 * and as separate parts.
 */
package es.daltatra.bean.common;

/**
 * Titular de los datos consultados.
 */
public class Titular {

	/**
	 * An enum, so only the listed types fit. PeticionFactoryTest expects an unknown type in the
	 * XML to give code 0502.
	 */
	private TipoDocumentacion tipoDocumentacion;
	private String documentacion;
	/**
	 * Stored independently of nombre and the surnames. Nothing here derives one from the others,
	 * so they can disagree.
	 */
	private String nombreCompleto;
	private String nombre;
	private String apellido1;
	private String apellido2;

	public TipoDocumentacion getTipoDocumentacion() {
		return tipoDocumentacion;
	}

	public void setTipoDocumentacion(TipoDocumentacion tipoDocumentacion) {
		this.tipoDocumentacion = tipoDocumentacion;
	}

	public String getDocumentacion() {
		return documentacion;
	}

	public void setDocumentacion(String documentacion) {
		this.documentacion = documentacion;
	}

	public String getNombreCompleto() {
		return nombreCompleto;
	}

	public void setNombreCompleto(String nombreCompleto) {
		this.nombreCompleto = nombreCompleto;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getApellido1() {
		return apellido1;
	}

	public void setApellido1(String apellido1) {
		this.apellido1 = apellido1;
	}

	public String getApellido2() {
		return apellido2;
	}

	public void setApellido2(String apellido2) {
		this.apellido2 = apellido2;
	}
}
