package es.daltatra.bean.common;

/**
 * Una solicitud de transmision: datos genericos y datos especificos (un Element en ejecucion).
 */
public class SolicitudTransmision {

	private DatosGenericos datosGenericos;
	private Object datosEspecificos;

	public DatosGenericos getDatosGenericos() {
		return datosGenericos;
	}

	public void setDatosGenericos(DatosGenericos datosGenericos) {
		this.datosGenericos = datosGenericos;
	}

	public Object getDatosEspecificos() {
		return datosEspecificos;
	}

	public void setDatosEspecificos(Object datosEspecificos) {
		this.datosEspecificos = datosEspecificos;
	}
}
