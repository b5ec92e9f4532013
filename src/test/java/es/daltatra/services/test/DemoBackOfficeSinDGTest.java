/*
 * Exercises DemoBackOfficeSinDG through its three entry points. The synchronous call must answer
 * 0003 with one transmission per holder sent. Each transmission carries generic data cut down to
 * the holder's document and the requester ID, with no names or civil servant, plus specific data
 * holding the certificate code. A request without generic data gives 0502. The asynchronous call
 * only acknowledges with 0002 and an estimated time of 5. SolicitudRespuesta rebuilds the stored
 * transmissions and adds specific data to each.
 */
package es.daltatra.services.test;

import static es.daltatra.Pruebas.almacenar;
import static es.daltatra.Pruebas.codigo;
import static es.daltatra.Pruebas.peticion;
import static es.daltatra.Pruebas.peticionXml;
import static es.daltatra.Pruebas.solicitud;
import static es.daltatra.Pruebas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import es.daltatra.bean.common.DatosGenericos;
import es.daltatra.bean.common.Estado;
import es.daltatra.bean.common.Peticion;
import es.daltatra.bean.common.Respuesta;
import es.daltatra.bean.common.TransmisionDatos;

import org.junit.Test;
import org.w3c.dom.Element;

public class DemoBackOfficeSinDGTest {

	/**
	 * JUnit 4 creates a new test object for each test method, so each test gets its own back
	 * office instance.
	 */
	private final DemoBackOfficeSinDG backOffice = new DemoBackOfficeSinDG();

	@Test
	public void sincronaDevuelveLosDatosGenericosSinNombresNiFuncionario() throws Exception {
		// Two holders give two transmissions. Index 1 is the DNI holder, whose document must come
		// back as 87654321X, without the DNI: prefix given to peticionXml.
		Respuesta respuesta = backOffice.NotificarSincrono(peticion(peticionXml("DG-1", "NIF:12345678Z", "DNI:87654321X")));

		assertEquals("0003", respuesta.getAtributos().getEstado().getCodigoEstado());
		assertEquals(2, respuesta.getTransmisiones().getTransmisionDatos().size());
		TransmisionDatos datos = respuesta.getTransmisiones().getTransmisionDatos().get(1);
		DatosGenericos genericos = datos.getDatosGenericos();
		assertEquals("87654321X", genericos.getTitular().getDocumentacion());
		assertNull(genericos.getTitular().getNombreCompleto());
		assertNull(genericos.getTitular().getNombre());
		assertNull(genericos.getSolicitante().getFuncionario());
		assertEquals("S2833002E", genericos.getSolicitante().getIdentificadorSolicitante());
		assertEquals("Q2827003ATGSS006", texto((Element) datos.getDatosEspecificos(), "CodigoCertificado"));
	}

	@Test
	public void sincronaSinDatosGenericosDa0502() throws Exception {
		Peticion peticion = peticion(peticionXml("DG-2", "NIF:12345678Z"));
		// Only the first solicitation's generic data is cleared after the petition is built, and
		// that alone must make the back office answer 0502.
		peticion.getSolicitudes().getSolicitudTransmision().get(0).setDatosGenericos(null);
		assertEquals("0502", codigo(() -> backOffice.NotificarSincrono(peticion)));
	}

	@Test
	public void asincronaConfirmaCon0002YTiempo5() throws Exception {
		Estado estado = backOffice.NotificarAsincrono(peticion(peticionXml("DG-3", "NIF:12345678Z"))).getAtributos().getEstado();
		assertEquals("0002", estado.getCodigoEstado());
		assertEquals(5, estado.getTiempoEstimadoRespuesta());
	}

	@Test
	public void solicitudRespuestaAnadeDatosEspecificosATodasLasTransmisiones() throws Exception {
		// Two pairs are stored under DG-4 and NumElementos 2 is asked for, so the counts match and
		// the answer can be built.
		almacenar("DG-4", null, "SOL-0", "TX-0", "SOL-1", "TX-1");
		Respuesta respuesta = backOffice.SolicitudRespuesta(solicitud("DG-4", "2"));

		assertEquals("0003", respuesta.getAtributos().getEstado().getCodigoEstado());
		// Both transmissions must keep their stored TX-i ID and get the specific data with
		// certificate code Q2827003ATGSS006, not only the first one.
		for (int i = 0; i < 2; i++) {
			TransmisionDatos datos = respuesta.getTransmisiones().getTransmisionDatos().get(i);
			assertEquals("TX-" + i, datos.getDatosGenericos().getTransmision().getIdTransmision());
			assertEquals("Q2827003ATGSS006", texto((Element) datos.getDatosEspecificos(), "CodigoCertificado"));
		}
	}

}
