package es.daltatra.common.domain;

/**
 * Tipo de mensaje almacenado; el 0 es la peticion (tabla TIPO_MENSAJE).
 */
public class TipoMensaje {

	private int codigo;
	private String descripcion;

	public int getCodigo() {
		return codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
}
