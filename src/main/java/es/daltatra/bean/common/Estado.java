/*
 * Carries the status of a peticion or respuesta. codigoEstadoSecundario is read together with
 * codigoEstado, the pair Utils.obtenerErrorSecundario looks up.
 */
package es.daltatra.bean.common;

/**
 * Estado de una peticion o respuesta.
 */
public class Estado {

	private String codigoEstado;
	private String codigoEstadoSecundario;
	private String literalError;
	/**
	 * An int, so it reads 0 when never set, while the String fields read null.
	 */
	private int tiempoEstimadoRespuesta;

	public String getCodigoEstado() {
		return codigoEstado;
	}

	public void setCodigoEstado(String codigoEstado) {
		this.codigoEstado = codigoEstado;
	}

	public String getCodigoEstadoSecundario() {
		return codigoEstadoSecundario;
	}

	public void setCodigoEstadoSecundario(String codigoEstadoSecundario) {
		this.codigoEstadoSecundario = codigoEstadoSecundario;
	}

	public String getLiteralError() {
		return literalError;
	}

	public void setLiteralError(String literalError) {
		this.literalError = literalError;
	}

	public int getTiempoEstimadoRespuesta() {
		return tiempoEstimadoRespuesta;
	}

	public void setTiempoEstimadoRespuesta(int tiempoEstimadoRespuesta) {
		this.tiempoEstimadoRespuesta = tiempoEstimadoRespuesta;
	}
}
