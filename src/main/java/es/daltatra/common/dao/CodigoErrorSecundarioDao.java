/*
 * Reads secondary codes from CODIGO_ERROR_SECUNDARIO through the JdbcTemplate that JdbcDaoSupport
 * provides once a data source is injected. Utils.obtenerErrorSecundario fetches this bean from the
 * shared Spring context.
 */
package es.daltatra.common.dao;

import es.daltatra.common.domain.CodigoErrorSecundario;

import java.util.List;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Codigos secundarios de cada estado.
 */
public class CodigoErrorSecundarioDao extends JdbcDaoSupport {

	/**
	 * El codigo secundario de ese estado, o null si no existe.
	 */
	public CodigoErrorSecundario select(String codigoSecundario, String codigoEstado) {
		// Both codes must match. Each row maps to a new CodigoErrorSecundario.
		List<CodigoErrorSecundario> codigos = getJdbcTemplate().query(
				"SELECT CODIGO_SECUNDARIO, DESCRIPCION FROM CODIGO_ERROR_SECUNDARIO WHERE CODIGO_SECUNDARIO = ? AND CODIGO_ESTADO = ?",
				(rs, fila) -> {
					CodigoErrorSecundario codigo = new CodigoErrorSecundario();
					codigo.setCodigosecundario(rs.getString("CODIGO_SECUNDARIO"));
					codigo.setDescripcion(rs.getString("DESCRIPCION"));
					return codigo;
				}, codigoSecundario, codigoEstado);
		// With several matching rows the first one returned is kept. The query has no ORDER BY, so
		// it does not fix which one that is.
		return codigos.isEmpty() ? null : codigos.get(0);
	}

}
