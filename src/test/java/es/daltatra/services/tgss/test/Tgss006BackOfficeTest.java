/*
 * Tests Tgss006BackOffice, which serves only synchronous requests. Each solicitation's specific
 * data, in the back office's namespace, holds a FECHA in ddMMyyyy form. The date is echoed back
 * with a Codigo that is also the secondary state code. Dates from 01012010 to 31122030 inclusive
 * give 0001 and dates outside give 0002, but any answer may instead get one of 0004, 0005 or 0006.
 * Missing or wrongly namespaced specific data gives 0239, and the asynchronous call and
 * SolicitudRespuesta give 0903.
 */
package es.daltatra.services.tgss.test;

import static es.daltatra.Pruebas.codigo;
import static es.daltatra.Pruebas.parse;
import static es.daltatra.Pruebas.peticion;
import static es.daltatra.Pruebas.peticionXml;
import static es.daltatra.Pruebas.solicitud;
import static es.daltatra.Pruebas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import es.daltatra.bean.common.Peticion;
import es.daltatra.bean.common.Respuesta;
import es.daltatra.bean.common.TransmisionDatos;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.w3c.dom.Element;

public class Tgss006BackOfficeTest {

	private final Tgss006BackOffice backOffice = new Tgss006BackOffice();

	/**
	 * Builds one solicitation per date, all for the same holder, and gives each a DatosEspecificos
	 * element in the given namespace holding its date. Passing another namespace lets a test check
	 * that the namespace is enforced.
	 */
	private Peticion peticionConFechas(String xmlns, String... fechas) throws Exception {
		String[] titulares = new String[fechas.length];
		Arrays.fill(titulares, "NIF:12345678Z");
		Peticion peticion = peticion(peticionXml("T6", titulares));
		for (int i = 0; i < fechas.length; i++) {
			peticion.getSolicitudes().getSolicitudTransmision().get(i).setDatosEspecificos(
					parse("<DatosEspecificos xmlns=\"" + xmlns + "\"><FECHA>" + fechas[i] + "</FECHA></DatosEspecificos>"));
		}
		return peticion;
	}

	/**
	 * Sends a single dated solicitation and returns its Codigo, after checking that the date comes
	 * back unchanged and that Codigo equals the secondary state code.
	 */
	private String secundario(String fecha) throws Exception {
		Respuesta respuesta = backOffice.NotificarSincrono(peticionConFechas(Tgss006BackOffice.XMLNS, fecha));
		Element retorno = (Element) respuesta.getTransmisiones().getTransmisionDatos().get(0).getDatosEspecificos();
		assertEquals(fecha, texto(retorno, "FECHA"));
		assertEquals(respuesta.getAtributos().getEstado().getCodigoEstadoSecundario(), texto(retorno, "Codigo"));
		return texto(retorno, "Codigo");
	}

	@Test
	public void sincronaConFechaIlegibleDa0006() throws Exception {
		// An unreadable date such as ayer must give 0006.
		assertEquals("0006", secundario("ayer"));
	}

	@Test
	public void sincronaDentroDelPeriodoOEnSusLimitesDa0001YFueraDa0002OAleatorio() throws Exception {
		List<String> aleatorios = Arrays.asList("0004", "0005", "0006");
		// 01012010 and 31122030 are the bounds and give 0001, while the day before and the day
		// after give 0002, so both ends are inclusive.
		String[][] casos = { { "15032020", "0001" }, { "01012010", "0001" }, { "31122030", "0001" },
				{ "31122009", "0002" }, { "01012031", "0002" } };
		for (String[] caso : casos) {
			Set<String> vistos = new HashSet<String>();
			// Each date is sent thirty times because the code may be random. The expected code
			// must show up at least once, and every other code seen must be 0004, 0005 or 0006.
			for (int i = 0; i < 30; i++) {
				vistos.add(secundario(caso[0]));
			}
			assertTrue(caso[0] + " " + vistos, vistos.contains(caso[1]));
			// Once the expected code is removed, only codes that must come from the random set
			// remain.
			vistos.remove(caso[1]);
			assertTrue(caso[0] + " " + vistos, aleatorios.containsAll(vistos));
		}
	}

	@Test
	public void cadaTransmisionRecibeSuPropioIdentificador() throws Exception {
		// Both solicitations are in one request for the same holder, yet they must get different
		// IdTransmision values, so each transmission gets its own ID.
		List<TransmisionDatos> datos = backOffice.NotificarSincrono(peticionConFechas(Tgss006BackOffice.XMLNS, "15032020", "ayer"))
				.getTransmisiones().getTransmisionDatos();
		assertEquals(2, datos.size());
		assertNotEquals(datos.get(0).getDatosGenericos().getTransmision().getIdTransmision(),
				datos.get(1).getDatosGenericos().getTransmision().getIdTransmision());
	}

	@Test
	public void sinDatosEspecificosOEnOtroEspacioDeNombresDa0239() throws Exception {
		// No specific data is set here, unlike in peticionConFechas, and that alone gives 0239.
		Peticion sinDatos = peticion(peticionXml("T6", "NIF:12345678Z"));
		assertEquals("0239", codigo(() -> backOffice.NotificarSincrono(sinDatos)));
		// The right element and a valid date under another namespace URI still give 0239, so the
		// namespace is checked and not just the element name.
		Peticion otroXmlns = peticionConFechas("http://www.map.es/scsp/esquemas/datosespecificos", "15032020");
		assertEquals("0239", codigo(() -> backOffice.NotificarSincrono(otroXmlns)));
	}

	@Test
	public void asincronaYSolicitudRespuestaSeRechazanCon0903() throws Exception {
		// Both calls are refused with the same code, 0903, for any petition.
		assertEquals("0903", codigo(() -> backOffice.NotificarAsincrono(peticion(peticionXml("T6", "NIF:12345678Z")))));
		assertEquals("0903", codigo(() -> backOffice.SolicitudRespuesta(solicitud("T6", "1"))));
	}

}
