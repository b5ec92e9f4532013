/*
 * Holds the transmission part of DatosGenericos. It differs from the domain Transmision, which
 * keeps only the two ids read back from the database.
 */
package es.daltatra.bean.common;

/**
 * Datos de la transmision dentro de los datos genericos.
 */
public class Transmision {

	/**
	 * PeticionFactoryTest expects this to hold the header certificate code even though the XML
	 * carries none inside Transmision.
	 */
	private String codigoCertificado;
	private String idSolicitud;
	/**
	 * With the default prefix the tests expect TX-SCSP-0, TX-SCSP-1, and so on, restarting for
	 * each peticion.
	 */
	private String idTransmision;
	private String fechaGeneracion;

	public String getCodigoCertificado() {
		return codigoCertificado;
	}

	public void setCodigoCertificado(String codigoCertificado) {
		this.codigoCertificado = codigoCertificado;
	}

	public String getIdSolicitud() {
		return idSolicitud;
	}

	public void setIdSolicitud(String idSolicitud) {
		this.idSolicitud = idSolicitud;
	}

	public String getIdTransmision() {
		return idTransmision;
	}

	public void setIdTransmision(String idTransmision) {
		this.idTransmision = idTransmision;
	}

	public String getFechaGeneracion() {
		return fechaGeneracion;
	}

	public void setFechaGeneracion(String fechaGeneracion) {
		this.fechaGeneracion = fechaGeneracion;
	}
}
