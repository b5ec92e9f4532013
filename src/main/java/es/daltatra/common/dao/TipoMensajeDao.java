package es.daltatra.common.dao;

import es.daltatra.common.domain.TipoMensaje;

import java.util.List;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Tipos de mensaje de los tokens almacenados.
 */
public class TipoMensajeDao extends JdbcDaoSupport {

	/**
	 * El tipo de mensaje con ese codigo, o null si no existe.
	 */
	public TipoMensaje select(int codigo) {
		List<TipoMensaje> tipos = getJdbcTemplate().query(
				"SELECT CODIGO, DESCRIPCION FROM TIPO_MENSAJE WHERE CODIGO = ?", (rs, fila) -> {
					TipoMensaje tipo = new TipoMensaje();
					tipo.setCodigo(rs.getInt("CODIGO"));
					tipo.setDescripcion(rs.getString("DESCRIPCION"));
					return tipo;
				}, codigo);
		return tipos.isEmpty() ? null : tipos.get(0);
	}

}
