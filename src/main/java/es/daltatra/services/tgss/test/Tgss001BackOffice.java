package es.daltatra.services.tgss.test;

import es.daltatra.bean.common.ConfirmacionPeticion;
import es.daltatra.bean.common.DatosGenericos;
import es.daltatra.bean.common.Estado;
import es.daltatra.bean.common.Peticion;
import es.daltatra.bean.common.Respuesta;
import es.daltatra.bean.common.Solicitante;
import es.daltatra.bean.common.SolicitudRespuesta;
import es.daltatra.bean.common.SolicitudTransmision;
import es.daltatra.bean.common.TipoDocumentacion;
import es.daltatra.bean.common.Titular;
import es.daltatra.bean.common.TransmisionDatos;
import es.daltatra.bean.common.Transmisiones;
import es.daltatra.common.backoffice.BackOffice;
import es.daltatra.common.beans.PeticionFactory;
import es.daltatra.common.dao.PeticionRespuestaDao;
import es.daltatra.common.dao.TipoMensajeDao;
import es.daltatra.common.dao.TokenDao;
import es.daltatra.common.domain.CodigoErrorSecundario;
import es.daltatra.common.domain.PeticionRespuesta;
import es.daltatra.common.domain.TipoMensaje;
import es.daltatra.common.domain.Token;
import es.daltatra.common.domain.Transmision;
import es.daltatra.common.exceptions.ScspException;
import es.daltatra.common.utils.StaticContextSupport;
import es.daltatra.common.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Test back office for TGSS001 that answers with made-up data. A titular listed in
 * scsp-tgss-cp-demo.properties gets S or N. Any other titular gets a secondary error code taken
 * from the document check, or a random one.
 */
public class Tgss001BackOffice implements BackOffice {

    private static final Log log = LogFactory.getLog(Tgss001BackOffice.class);
    /**
     * A single Properties object is shared by all calls. Each ejecutarOperacion loads the file
     * into it again, so keys present in the file are overwritten and earlier keys are kept.
     */
    private Properties properties = new Properties();
    public static final String XMLNS = "http://www.map.es/scsp/esquemas/datosespecificos";
    private final String XmlnsDatosEspecificosV3 = "http://intermediacion.redsara.es/scsp/esquemas/datosespecificos"; //3.0
    public static final String S = "S";
    public static final String N = "N";
    public static final String E = "E";
    public static final String CODIGO_CERO = "0";
    public static final String PET_SINCRONA = "P";
    public static final String SOL_RESPUESTA = "S";


    /**
     * Simula una notificación asíncrona
     *
     * @param pet vector de bean que contiene los datos de la peticion
     * @return Confirmación de la recepción de la petición.
     */
    @Override
    public ConfirmacionPeticion NotificarAsincrono(Peticion pet) throws ScspException {
        log.info("################### COMIENZO EMISOR PRUEBA SINCRONO TGSS001 ####################");
        log.info("Procesando peticion asincrona por '" + this.getClass() + "'.");
        try {
            int tiempoRespuesta = 5;
            ConfirmacionPeticion respuesta = new ConfirmacionPeticion();
            log.info("####### Generando Respuesta...");
            // The response reuses the request's attributes and replaces their Estado. The
            // asynchronous path always answers 0002 and carries no transmissions.
            respuesta.setAtributos(pet.getAtributos());
            respuesta.getAtributos().setEstado(new Estado());
            respuesta.getAtributos().getEstado().setCodigoEstado("0002"); // Peticion recibida correctamente pendiente de respuesta
            respuesta.getAtributos().getEstado().setCodigoEstadoSecundario(""); // codigo de error secundario
            respuesta.getAtributos().getEstado().setLiteralError("Peticion procesada correctamente.");
            respuesta.getAtributos().setTimeStamp(pet.getAtributos().getTimeStamp());
            log.info("####### Respuesta Generada....");
            log.info("################### FIN EMISOR PRUEBA SINCRONO TGSS001 ####################");
            return respuesta;
        } catch (Exception e) {
            String[] msg = {"Error al procesar la notificacion asincrona"};
            throw ScspException.getScspException(e, "0502", msg);
        }
    }

    /**
     * Simula una solicitud sincrona
     *
     * @param pet vector de bean que contiene los datos de la peticion
     * @return Devuelve el resultado de la petición (respuesta o error -no completo- )
     */
    @Override
    public Respuesta NotificarSincrono(Peticion pet) throws ScspException {
        log.info("################### COMIENZO EMISOR PRUEBA SINCRONO TGSS001 ####################");
        Respuesta respuesta = ejecutarOperacion(pet, PET_SINCRONA);
        log.info("################### FIN EMISOR PRUEBA SINCRONO TGSS001 ####################");
        return respuesta;
    }

    /**
     * Comprueba que el tipo de documentación se corresponde con el tipo de de datos correcto que
     * proporciona la documentación de las peticiones en el ANEXO 2.A del Manual de transmisiones.
     *
     * @param name
     * @return
     */
    private boolean esTipoDocumentacionCorrecta(String name) {
        boolean esCorrecta = true;
        // The name always comes from an enum's name(), so valueOf cannot throw here. Only CIF,
        // NIF, DNI, NIE and Pasaporte count as correct.
        if (!(TipoDocumentacion.valueOf(name) == TipoDocumentacion.CIF
                || TipoDocumentacion.valueOf(name) == TipoDocumentacion.NIF
                || TipoDocumentacion.valueOf(name) == TipoDocumentacion.DNI
                || TipoDocumentacion.valueOf(name) == TipoDocumentacion.NIE
                || TipoDocumentacion.valueOf(name) == TipoDocumentacion.Pasaporte)) {
            esCorrecta = false;
        }
        return esCorrecta;
    }

    /**
     * Simula el comportamiento en el caso de generar una respuesta desde un caso de uso en modo asíncrono.
     *
     * @param sr solicitud de respuesta con el identificador de la petición.
     * @return Respuesta de la petición.
     */
    @Override
    public Respuesta SolicitudRespuesta(SolicitudRespuesta sr) throws ScspException {
        log.info("################### COMIENZO EMISOR SOLICITUD RESPUESTA TGSS001 ####################");
        log.info("Procesando solicitud de respuesta por '" + this.getClass() + "'.");
        log.info("Recuperando peticion de la base de datos....");

        log.info("############ COGIENDO TOKEN PARA SIMULAR FUNCIONAMIENTO ASÍNCRONO  ################");
        TokenDao tokenDao = (TokenDao) StaticContextSupport.getContextInstance().getBean("tokenDao");
        PeticionRespuestaDao daoPeticion = (PeticionRespuestaDao) StaticContextSupport.getContextInstance().getBean("peticionRespuestaDao");
        // The stored token is looked up by message type and by the stored request with this
        // idPeticion.
        PeticionRespuesta peticion = daoPeticion.select(sr.getAtributos().getIdPeticion());
        TipoMensajeDao daoTipoMensaje = (TipoMensajeDao) StaticContextSupport.getContextInstance().getBean("tipoMensajeDao");
        TipoMensaje tipoPeticion = daoTipoMensaje.select(0);
        Token token = tokenDao.select(tipoPeticion, peticion);
        log.info("############ TOKEN RECOGIDO PARA SIMULAR FUNCIONAMIENTO ASÍNCRONO  ################");
        PeticionFactory peticionFactory = null;
        try {
            peticionFactory = new PeticionFactory();
        } catch (XPathExpressionException ex) {
            String[] msg = {"Error al instanciar XPath..."};
            throw ScspException.getScspException(ex, "0502", msg);
        }
        // A missing token ends in error 0207. This check runs only after the PeticionFactory has
        // been built.
        if (token == null) {
            String[] msg = {"La petición no existe en el sistema"};
            throw ScspException.getScspException("0207", msg);
        }
        Element tokenXML = parse(token.getDatos());
        log.info(Utils.DOM2String(tokenXML));
        Peticion peticionBBDD = peticionFactory.getPeticion(tokenXML);
        Respuesta respuesta = ejecutarOperacion(peticionBBDD, SOL_RESPUESTA);
        log.info("################### FIN EMISOR PRUEBA SOLICITUD RESPUESTA TGSS001 ####################");
        return respuesta;
    }

    /**
     * Permite crear de manera interna un objeto Element para la estructura del Token
     *
     * @param xml Atributo que contiene el String con la estructura de un token
     * @return Devuelve el objeto de clase Element (Document.getDocumentElement)
     * @throws ScspException
     */
    private Element parse(String xml) throws ScspException {
        // For null or empty data nothing is parsed and null is returned.
        if (xml != null && !"".equals(xml)) {
            try {
                ByteArrayInputStream in = new ByteArrayInputStream(
                        xml.getBytes("UTF-8"));
                DocumentBuilderFactory factory = DocumentBuilderFactory
                        .newInstance();
                factory.setNamespaceAware(true);
                // Any document that declares a DOCTYPE is rejected. It then fails both attempts
                // and ends in 0239.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                return factory.newDocumentBuilder().parse(in)
                        .getDocumentElement();
            } catch (Exception primerError) {
                // When the UTF-8 bytes do not parse, the same text is tried once more as
                // ISO-8859-1 bytes. Only the failure of this second attempt is reported, as 0239,
                // and the first exception is discarded.
                try {
                    ByteArrayInputStream in = new ByteArrayInputStream(
                            xml.getBytes("ISO-8859-1"));
                    DocumentBuilderFactory factory = DocumentBuilderFactory
                            .newInstance();
                    factory.setNamespaceAware(true);
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    return factory.newDocumentBuilder().parse(in)
                            .getDocumentElement();
                } catch (Exception e) {
                    String[] mensaje = {"El valor de datos especificos no tiene una estructura XML correcta."};
                    throw ScspException.getScspException(e, "0239", mensaje);
                }
            }
        }
        return null;
    }

    /**
     * Comprueba en el .properties si el titular está al corriente.
     *
     * @param nif Documento del titular.
     * @return 1 si está al corriente, 2 si no lo está, 0 si no figura en el .properties
     */
    private int estaAlcorriente(String nif) throws Exception {
        boolean estaAlcorriente = false;
        // The key is "nif." followed by the document, for example "nif.12345678Z".
        // Boolean.parseBoolean gives 1 only for "true" in any case. Any other value that is
        // present, even an empty one, gives 2.
        String valorPropertie = properties.getProperty("nif." + nif);
        if (valorPropertie != null) {
            estaAlcorriente = Boolean.parseBoolean(valorPropertie);
            if (estaAlcorriente) {
                return 1;
            } else {
                return 2;
            }
        }
        return 0;
    }

    /**
     * Obtiene en el .properties la descripción de error.
     *
     */
    private String descripcionAlcorriente(String respuesta) {
        // This reads "msg.e.s" or "msg.e.n" and returns "text-code", for example "Al corriente-s".
        // generarDatosEspecificos later splits that string on "-". A missing key yields the text
        // "null".
        String descripcion = properties.getProperty("msg.e." + respuesta);

        return descripcion + "-" + respuesta;
    }

    /**
     * Comprueba si el documento indentificativo es un NIF o NIE
     *
     */
    public static boolean isNifNie(String nif) {
        log.debug("NIF " + nif);
        // A leading X, Y or Z, in either case, stands for 0, 1 or 2. "Y1234567X" is checked as
        // "11234567X". A null document throws here.
        if (nif.toUpperCase().startsWith("X") || nif.toUpperCase().startsWith("Y") || nif.toUpperCase().startsWith("Z")) {
            nif = "XYZ".indexOf(nif.toUpperCase().charAt(0)) + nif.substring(1);
        }

        // The pattern takes one to eight digits followed by one control letter in either case.
        // Eight digits always fit in an int.
        Pattern nifPattern = Pattern.compile("(\\d{1,8})([TRWAGMYFPDXBNJZSQVHLCKEtrwagmyfpdxbnjzsqvhlcke])");

        Matcher m = nifPattern.matcher(nif);
        if (m.matches()) {
            String letra = m.group(2);
            //letra del NIF
            String letras = "TRWAGMYFPDXBNJZSQVHLCKE";
            //extraer letra del NIF
            int dni = Integer.parseInt(m.group(1));
            // The remainder picks the control letter, always an index from 0 to 22. Example:
            // 12345678 % 23 = 14, which is "Z", so "12345678Z" passes.
            dni = dni % 23;
            String reference = letras.substring(dni, dni + 1);

            if (reference.equalsIgnoreCase(letra)) {
                log.debug("son iguales. Es NIF. " + letra + " " + reference);
                return true;
            } else {
                log.debug("NO son iguales. NO es NIF. " + letra + " " + reference);
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Comprueba si el cif es correcto
     *
     */
    public boolean validaCif(String cif) {
        //comprobación de empresas
        Pattern patronCif = Pattern.compile("^[a-zA-Z]{1}[0-9]{8}$");
        // Accepts exactly one letter followed by eight digits, for example "B12345678". No control
        // digit is checked.
        Matcher matcherCif = patronCif.matcher(cif);
        return matcherCif.matches();
    }

    /**
     * Genera un numero aleatorio de 1 dígito para establecer un codido de error aleatorio
     *
     */
    private int getNumeroAleatorio(int semilla) {
        Random rand = new Random();
        // Returns a value from 1 to semilla inclusive. semilla must be positive or nextInt throws.
        return rand.nextInt(semilla) + 1;
    }

    /**
     * Genera el xml Datos Específicos con la siguiente estructura:
     <DatosEspecificos>
        <Retorno>
            <Codigo>0</Codigo>
            <Resultado>S</Resultado>
            <Descripcion>El sujeto esta al corriente</Descripcion>
        </Retorno>
     </DatosEspecificos>
     *
     */
    private Element generarDatosEspecificos(String descripcion) throws ParserConfigurationException {

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);

        //Parseo de los datos del .properties
        String[] descripcionCodigo = descripcion.split("-");

        Document tmp = factory.newDocumentBuilder().newDocument();
        //Datos Específicos
        Element datosEspecificos = tmp.createElement("DatosEspecificos");
            //Retorno
            Element retorno = tmp.createElement("Retorno");
                //Resultado
                Element resultado = tmp.createElement("Resultado");
                //Código
                Element codigoNodo = tmp.createElement("Codigo");
                if (S.equalsIgnoreCase(descripcionCodigo[1])
                        || N.equalsIgnoreCase(descripcionCodigo[1])) {
                    codigoNodo.appendChild(tmp.createTextNode(CODIGO_CERO));
                    //Se mete el Resultado con el contenido de S o N
                    resultado.appendChild(tmp.createTextNode(descripcionCodigo[1]));
                } else {
                    //Se mete el Resultado con el contenido de E
                    resultado.appendChild(tmp.createTextNode(E));
                    //El código ahora es el número de erro y no la letra
                    codigoNodo.appendChild(tmp.createTextNode(descripcionCodigo[1]));
                }
                //Descripción
                Element descripcionNodo = tmp.createElement("Descripcion");
                descripcionNodo.appendChild(tmp.createTextNode(descripcionCodigo[0]));
                //Se añaden
                retorno.appendChild(codigoNodo);
                retorno.appendChild(resultado);
                retorno.appendChild(descripcionNodo);
            datosEspecificos.appendChild(retorno);
        //xmlns=http://www.map.es/scsp/esquemas/datosespecificos
        datosEspecificos.setAttribute("xmlns", XMLNS);

        tmp.appendChild(datosEspecificos);

        try {
            TransformerFactory tranFactory = TransformerFactory.newInstance();
            Transformer aTransformer = tranFactory.newTransformer();

            Source src = new DOMSource(tmp);
            // The generated XML is printed to standard output. Failures while printing are only
            // printed, and the element is still returned.
            Result dest = new StreamResult(System.out);
            aTransformer.transform(src, dest);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return tmp.getDocumentElement();
    }

    /**
     * Builds one TransmisionDatos for each requested transmission, in the same order as the
     * database rows. Every exception in the try block passes through the catch below, including
     * the 0237 ones thrown here.
     */
    private Respuesta ejecutarOperacion(Peticion pet, String tipoComunicacion) throws ScspException {
        Respuesta respuesta = new Respuesta();
        try {
            //Se leen los .properties
            try (InputStream propiedades = Tgss001BackOffice.class.getResourceAsStream("/scsp-tgss-cp-demo.properties")) {
                properties.load(propiedades);
            }

            // A synchronous request is refused when it carries more than one transmission. This
            // happens before the database is read.
            if(PET_SINCRONA.equalsIgnoreCase(tipoComunicacion)  && pet.getSolicitudes().getSolicitudTransmision().size() > 1){
                String[] mensaje = {"Una solicitud sincrona no puede tener mas de una transmision."};
                throw ScspException.getScspException("0237", mensaje);
            }
            PeticionRespuesta petRespuesta = Utils.obtenerPeticionRespuesta(pet.getAtributos().getIdPeticion());
            List<Transmision> listTransmisionBBDD = Utils.obtenerTransmisiones(petRespuesta);
            // The counts must match because row i of the database list supplies the IdSolicitud
            // for transmission i.
            if (pet.getSolicitudes().getSolicitudTransmision().size() != listTransmisionBBDD.size()) {
                String[] mensaje = {"No coinciden el número de transmisiones de la BBDD con la solicitud realizada."};
                throw ScspException.getScspException("0237", mensaje);
            }
            ArrayList<TransmisionDatos> listaTransmisionDatos = new ArrayList<TransmisionDatos>();
            for(int i=0 ; i < pet.getSolicitudes().getSolicitudTransmision().size() ; i++ ){
                SolicitudTransmision solicitudTransmision = pet.getSolicitudes().getSolicitudTransmision().get(i);
                //Se recupera lo que proviene de la petición.
                DatosGenericos datosGenericosPeticion = solicitudTransmision.getDatosGenericos();
                Solicitante datosSolicitantes = datosGenericosPeticion.getSolicitante();
                log.info("Datos del solicitante recibidos:");
                log.info(" - Identificador solicitante --> " + datosSolicitantes.getIdentificadorSolicitante());
                log.info(" - Nombre solicitante --> " + datosSolicitantes.getNombreSolicitante());
                log.info(" - Finalidad de la comunicacion --> " + datosSolicitantes.getFinalidad());

                Titular titular = datosGenericosPeticion.getTitular();
                log.info("Datos del titular recibidos:");
                log.info(" - Nombre completo del titular --> " + titular.getNombreCompleto());
                log.info(" - Tipo documentacion del titular --> " + titular.getTipoDocumentacion().name());
                log.info(" - Documentacion del titular --> " + titular.getDocumentacion());

                log.info("El servicio de la TGSS001 no posee datos específicos");

                log.info("########## COMIENZO Generando Respuesta");
                // Every iteration sets the same attributes and a new Estado. The response
                // therefore carries the state and secondary code of the last transmission only.
                respuesta.setAtributos(pet.getAtributos());
                respuesta.getAtributos().setEstado(new Estado());
                respuesta.getAtributos().getEstado().setCodigoEstado("0003");
                respuesta.getAtributos().getEstado().setCodigoEstadoSecundario(""); // codigo de error secundario
                respuesta.getAtributos().getEstado().setLiteralError("Peticion procesada correctamente.");
                respuesta.getAtributos().getEstado().setTiempoEstimadoRespuesta(0);

                log.info("########## COMIENZO Generando datos Especificos de Respuesta");

                //Se comprueba en el .properties la existencia del NIF del titular, devolviendo un códido de repuesta u otro.
                int estaAlcorriente = estaAlcorriente(titular.getDocumentacion());
                String descripcion = "";
                //Para saber el error que se ha producido
                if (estaAlcorriente == 1) {
                    //Está al día
                    descripcion = descripcionAlcorriente("s");
                } else {
                    String codigoRespuesta = "";
                    // Only titulares absent from the properties file reach the generated codes
                    // below.
                    if (estaAlcorriente == 2) {
                        //No al día
                        descripcion = descripcionAlcorriente("n");
                    } else {
                        //No estaba informado en el fichero
                        //Se comprueba si el tipo de documentación es correcto
                        if (!esTipoDocumentacionCorrecta(titular.getTipoDocumentacion().name())) {
                            codigoRespuesta = "";
                        } else {
                            // DNI and Pasaporte are not validated and always get a random code
                            // from 0254 to 0256. NIF, NIE and CIF are checked first.
                            if (!(titular.getTipoDocumentacion().name().equalsIgnoreCase(TipoDocumentacion.NIE.name()) || titular.getTipoDocumentacion().name().equalsIgnoreCase(TipoDocumentacion.NIF.name()) || titular.getTipoDocumentacion().name().equalsIgnoreCase(TipoDocumentacion.CIF.name()))) {
                                //Códigos de error de los documentos
                                //Número comprendido entre 4 y 6
                                codigoRespuesta = "025" + (getNumeroAleatorio(3) + 3);
                            } else {
                                //Comprobar si es un NIF o NIE correcto
                                if (titular.getTipoDocumentacion().name().equalsIgnoreCase(TipoDocumentacion.NIF.name()) || titular.getTipoDocumentacion().name().equalsIgnoreCase(TipoDocumentacion.NIE.name())) {
                                    // An invalid document gives 0252. A valid one falls through to
                                    // the random code below. A correct document therefore never
                                    // yields S or N without a properties entry.
                                    if (!isNifNie(titular.getDocumentacion())) {
                                        codigoRespuesta = "0252";
                                    }
                                } else {
                                    //Comprobar si es un CIF correcto
                                    if (!validaCif(titular.getDocumentacion())) {
                                        codigoRespuesta = "0252";
                                    }
                                }
                                // getNumeroAleatorio(3) + 3 lies between 4 and 6, which gives
                                // "0254", "0255" or "0256".
                                if("".equalsIgnoreCase(codigoRespuesta)){
                                    //Número aleatorio para que salte un número al error que toque
                                    //Números comprendidos entre 4 y 6
                                    codigoRespuesta = "025" + (getNumeroAleatorio(3) + 3);
                                }
                            }
                        }
                        //Se coge de la BBDD
                        log.info("######### Obteniendo error secundario  ###########");
                        // The secondary error is looked up by code under state 0003. If there
                        // is no match, the code is 0999 and the description text is fixed.
                        CodigoErrorSecundario errorSecundario = Utils.obtenerErrorSecundario(codigoRespuesta, "0003");
                        if(errorSecundario != null){
                            //Se crea la petición con el código de error
                            descripcion = errorSecundario.getDescripcion() + "-" + errorSecundario.getCodigosecundario();
                            respuesta.getAtributos().getEstado().setCodigoEstadoSecundario(errorSecundario.getCodigosecundario());
                        }else{
                            //Se pone un códido de error 0999 -Error no documentado.
                            descripcion = "Error sin descripción-0999";
                            respuesta.getAtributos().getEstado().setCodigoEstadoSecundario("0999");
                        }

                    }
                }

                log.info("- El titular esta --> " + descripcion);
                //Generación del Xml dentro de datos específicos.
                TransmisionDatos datos = new TransmisionDatos();
                // IdTransmision is cleared on the request's own DatosGenericos. Only a
                // SolicitudRespuesta gets its IdSolicitud from the database row at the same
                // position.
                datosGenericosPeticion.getTransmision().setIdTransmision(null);
                if(SOL_RESPUESTA.equalsIgnoreCase(tipoComunicacion)){
                    datosGenericosPeticion.getTransmision().setIdSolicitud(listTransmisionBBDD.get(i).getIdSolicitud());
                }
                datos.setDatosGenericos(datosGenericosPeticion);
                //Se añaden los datos especificos generados a partir de la descripción.
                datos.setDatosEspecificos(generarDatosEspecificos(descripcion));
                log.info("########## FIN Generando datos Especificos de Respuesta");
                listaTransmisionDatos.add(datos);
            }
            Transmisiones transmisiones = new Transmisiones();
            transmisiones.setTransmisionDatos(listaTransmisionDatos);
            respuesta.setTransmisiones(transmisiones);
            log.info("########## FIN Generando Respuesta");
        return respuesta;
        } catch (Exception ex) {
            String[] msg = {"Error al procesar la notificacion  sincrona"};
            throw ScspException.getScspException(ex, "0502", msg);
        }
    }

}
