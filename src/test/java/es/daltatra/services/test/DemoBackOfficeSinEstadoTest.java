/*
 * Tests DemoBackOfficeSinEstado. Its synchronous answer must reuse the request's own generic-data
 * object and add specific data with the certificate code. The asynchronous call acknowledges with
 * 0002 and time 5. SolicitudRespuesta builds its answer from the stored transmissions, but that
 * answer carries no state at all, only a timestamp in the yyyy-MM-dd HH:mm:ss.SSS form. Asking for
 * more elements than are stored gives 0237.
 */
package es.daltatra.services.test;

import static es.daltatra.Pruebas.almacenar;
import static es.daltatra.Pruebas.codigo;
import static es.daltatra.Pruebas.peticion;
import static es.daltatra.Pruebas.peticionXml;
import static es.daltatra.Pruebas.texto;
import static es.daltatra.Pruebas.solicitud;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import es.daltatra.bean.common.Estado;
import es.daltatra.bean.common.Peticion;
import es.daltatra.bean.common.Respuesta;
import es.daltatra.bean.common.TransmisionDatos;

import org.junit.Test;
import org.w3c.dom.Element;

public class DemoBackOfficeSinEstadoTest {

	private final DemoBackOfficeSinEstado backOffice = new DemoBackOfficeSinEstado();

	@Test
	public void sincronaDevuelveLosDatosGenericosRecibidos() throws Exception {
		Peticion peticion = peticion(peticionXml("SE-1", "NIF:12345678Z"));
		Respuesta respuesta = backOffice.NotificarSincrono(peticion);

		assertEquals("0003", respuesta.getAtributos().getEstado().getCodigoEstado());
		TransmisionDatos datos = respuesta.getTransmisiones().getTransmisionDatos().get(0);
		// This uses assertSame, so a copy with equal content would fail: the answer must hold the
		// very DatosGenericos object of the request.
		assertSame(peticion.getSolicitudes().getSolicitudTransmision().get(0).getDatosGenericos(), datos.getDatosGenericos());
		// Because the object is the request's own, the holder's full name set when building the
		// petition is still there, unlike in DemoBackOfficeSinDG, which drops names.
		assertEquals("Titular 0", datos.getDatosGenericos().getTitular().getNombreCompleto());
		assertEquals("Q2827003ATGSS006", texto((Element) datos.getDatosEspecificos(), "CodigoCertificado"));
	}

	@Test
	public void asincronaConfirmaCon0002YTiempo5() throws Exception {
		Estado estado = backOffice.NotificarAsincrono(peticion(peticionXml("SE-2", "NIF:12345678Z"))).getAtributos().getEstado();
		assertEquals("0002", estado.getCodigoEstado());
		assertEquals(5, estado.getTiempoEstimadoRespuesta());
	}

	@Test
	public void solicitudRespuestaSeConstruyeConLasTransmisionesAlmacenadas() throws Exception {
		almacenar("SE-3", null, "SOL-0", "TX-0", "SOL-1", "TX-1");
		Respuesta respuesta = backOffice.SolicitudRespuesta(solicitud("SE-3", "2"));

		// Here the Estado is null, whereas the other back offices answer 0003; the timestamp must
		// still match the pattern.
		assertNull(respuesta.getAtributos().getEstado());
		assertTrue(respuesta.getAtributos().getTimeStamp().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));
		TransmisionDatos datos = respuesta.getTransmisiones().getTransmisionDatos().get(1);
		assertEquals("SOL-1", datos.getDatosGenericos().getTransmision().getIdSolicitud());
		assertEquals("TX-1", datos.getDatosGenericos().getTransmision().getIdTransmision());
		assertEquals("Q2827003ATGSS006", texto((Element) datos.getDatosEspecificos(), "CodigoCertificado"));
		// Two pairs are stored and 3 are asked for, so the count mismatch gives 0237.
		assertEquals("0237", codigo(() -> backOffice.SolicitudRespuesta(solicitud("SE-3", "3"))));
	}

}
