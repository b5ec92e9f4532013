/*
 * Tests DemoBackOfficerXmlV3. It acknowledges asynchronous requests with 0002 and time 5, refuses
 * synchronous ones with 0902, and answers SolicitudRespuesta from what was stored. The last test
 * also collects the messages logged under the logger named after DemoBackOfficeV3 and checks for
 * the requester ID line.
 */
package es.daltatra.services.test.xml;

import static es.daltatra.Pruebas.almacenar;
import static es.daltatra.Pruebas.codigo;
import static es.daltatra.Pruebas.peticion;
import static es.daltatra.Pruebas.peticionXml;
import static es.daltatra.Pruebas.texto;
import static es.daltatra.Pruebas.solicitud;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.daltatra.bean.common.Estado;
import es.daltatra.bean.common.Respuesta;
import es.daltatra.bean.common.TransmisionDatos;
import es.daltatra.services.test.DemoBackOfficeV3;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;
import org.w3c.dom.Element;

public class DemoBackOfficerXmlV3Test {

	private final DemoBackOfficerXmlV3 backOffice = new DemoBackOfficerXmlV3();

	@Test
	public void asincronaConfirmaCon0002YTiempo5() throws Exception {
		Estado estado = backOffice.NotificarAsincrono(peticion(peticionXml("XV-1", "NIF:12345678Z"))).getAtributos().getEstado();
		assertEquals("0002", estado.getCodigoEstado());
		assertEquals(5, estado.getTiempoEstimadoRespuesta());
	}

	@Test
	public void sincronaSeRechazaCon0902() throws Exception {
		assertEquals("0902", codigo(() -> backOffice.NotificarSincrono(peticion(peticionXml("XV-2", "NIF:12345678Z")))));
	}

	@Test
	public void solicitudRespuestaMuestraElSolicitanteAlmacenadoYResponde() throws Exception {
		// Unlike most other calls to almacenar, this one stores the petition XML along with the
		// single pair, so SolicitudRespuesta has a stored petition whose requester can appear in
		// the log.
		almacenar("XV-3", peticionXml("XV-3", "NIF:12345678Z"), "SOL-0", "TX-0");
		final List<String> trazas = new ArrayList<String>();
		// The handler keeps each record's message text; flush and close have nothing to release.
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				trazas.add(record.getMessage());
			}
			public void flush() {
			}
			public void close() {
			}
		};
		// The handler goes on the logger named after DemoBackOfficeV3, not DemoBackOfficerXmlV3,
		// so the expected message must be logged under that name.
		Logger logger = Logger.getLogger(DemoBackOfficeV3.class.getName());
		logger.addHandler(handler);
		Respuesta respuesta;
		try {
			respuesta = backOffice.SolicitudRespuesta(solicitud("XV-3", "1"));
		} finally {
			// Removing the handler in finally takes it off the JVM-wide logger even if the call
			// throws, so later calls do not keep adding to this list.
			logger.removeHandler(handler);
		}

		// contains compares whole strings, so the full message must match exactly, including the
		// six # signs and the arrow.
		assertTrue(trazas.contains("###### IDENTIFICADOR SOLICITANTE --> S2833002E"));
		assertEquals("0003", respuesta.getAtributos().getEstado().getCodigoEstado());
		TransmisionDatos datos = respuesta.getTransmisiones().getTransmisionDatos().get(0);
		assertEquals("TX-0", datos.getDatosGenericos().getTransmision().getIdTransmision());
		assertEquals("Q2827003ATGSS006", texto((Element) datos.getDatosEspecificos(), "CodigoCertificado"));
	}

}
