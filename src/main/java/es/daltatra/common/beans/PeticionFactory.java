/*
 * Turns a request XML element into a Peticion bean. It reads the certificate code and request id,
 * then builds one SolicitudTransmision per matching transmission element, filled with requester,
 * holder, issuer and transmission data. Every lookup matches elements by local name only, so
 * namespace prefixes are ignored. getPeticion is the entry point and must run the steps in order:
 * getAtributos stores the certificate code, request id and generation timestamp in fields, and
 * getTransmision later copies them into every transmission while numbering them with
 * numeroTransmisiones. XPath and parsing failures are rethrown as ScspException with code 0502, or
 * 0402 in getCertificadoSolicitado.
 */
package es.daltatra.common.beans;

import es.daltatra.bean.common.Atributos;
import es.daltatra.bean.common.Consentimiento;
import es.daltatra.bean.common.DatosGenericos;
import es.daltatra.bean.common.Emisor;
import es.daltatra.bean.common.Funcionario;
import es.daltatra.bean.common.Peticion;
import es.daltatra.bean.common.Procedimiento;
import es.daltatra.bean.common.Solicitante;
import es.daltatra.bean.common.SolicitudTransmision;
import es.daltatra.bean.common.Solicitudes;
import es.daltatra.bean.common.TipoDocumentacion;
import es.daltatra.bean.common.Titular;
import es.daltatra.bean.common.Transmision;
import es.daltatra.common.exceptions.ScspException;
import es.daltatra.common.utils.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PeticionFactory {

    private static final Log log = LogFactory.getLog(PeticionFactory.class);    

    /**
     * Local element names to search for; the prefix in the incoming XML does not matter because
     * the expressions compare local-name() only.
     */
    private final String NODO_DATOS_GENERICOS="DatosGenericos";
    private final String NODO_CODIGO_CERTIFICADO="CodigoCertificado";
    private final String NODO_SOLICITUDES="SolicitudTransmision";    
    private final String NODO_ID_SOLICITANTE="IdentificadorSolicitante";
    private final String NODO_SOLICITANTE="Solicitante";
    private final String NODO_NOMBRE_SOLICITANTE="NombreSolicitante";

    private final String NODO_UNIDAD_TRAMITADORA="UnidadTramitadora";
    private final String NODO_FINALIDAD="Finalidad";
    private final String NODO_CONSENTIMIENTO="Consentimiento";
    private final String NODO_ID_EXPEDIENTE="IdExpediente";
    private final String NODO_COD_PROCEDIMIENTO="CodProcedimiento";
    private final String NODO_NOM_PROCEDIMIENTO="NombreProcedimiento";
    private final String NODO_NOM_FUNCIONARIO="NombreCompletoFuncionario";
    private final String NODO_NIF_FUNCIONARIO="NifFuncionario";

    private final String NODO_TITULAR="Titular";
    private final String NODO_TIT_TIPO_DOCUMENTACION="TipoDocumentacion";
    private final String NODO_TIT_DOCUMENTACION="Documentacion";
    private final String NODO_TIT_NOMBRE_COMPLETO="NombreCompleto";
    private final String NODO_TIT_NOMBRE="Nombre";
    private final String NODO_TIT_APE1="Apellido1";
    private final String NODO_TIT_APE2="Apellido2";
    
    private final String NODO_EMISOR_NIF="NifEmisor";
    private final String NODO_EMISOR_NOMBRE="NombreEmisor";
    
    private final String NODO_EMISOR="Emisor";
    
    private final String NODO_ID_PETICION="IdPeticion";
    private final String NODO_ID_SOLICITUD="IdSolicitud";
    
    /**
     * Transmission id prefix used whenever prefijoTransmision is empty.
     */
    private final String PREFIJO_TRANS_DEFECTO="TX-SCSP-";
    

    /**
     * Reused XPath object that compiles every expression built in this class.
     */
    private XPath xpath;
    /**
     * Per-request state: getAtributos writes the certificate code, timestamp and request id,
     * getPeticion resets the counter and getTransmision increments it, so one instance holds the
     * values of the last request it processed.
     */
    private String codigoCertificado;
    private String timestampGeneracion;
    private String idPeticion;
    private int numeroTransmisiones;
    /**
     * An empty string selects PREFIJO_TRANS_DEFECTO in getTransmision; any other value replaces
     * it, so "ABC-" yields ids ABC-0, ABC-1 and so on.
     */
    public String prefijoTransmision = "";
    
    
    public String getPrefijoTransmision() {
		return prefijoTransmision;
	}
	public void setPrefijoTransmision(String prefijoTransmision) {
		this.prefijoTransmision = prefijoTransmision;
	}
	public PeticionFactory() throws XPathExpressionException {

        xpath = XPathFactory.newInstance().newXPath();

    }


    /**
     * Returns the text of the first CodigoCertificado element in the request's document, or an
     * empty string when there is none; only an XPath failure raises the 0402 error.
     */
    public String getCertificadoSolicitado(Element request)throws ScspException {
        String cert=null;
        try {
            cert = evaluateString(NODO_CODIGO_CERTIFICADO,request);
        } catch (XPathExpressionException e) {
            log.error(e);
            String[] msg = {"No se ha encontrado el codigo de certificado en la peticion ", ""};
            throw ScspException.getScspException(e, "0402", msg);
        }
        return cert;
    }

    /**
     * The counter is reset first so ids restart at 0 for each request, getAtributos must run
     * before getSolicitudes to fill the shared fields, and the element count is taken from the
     * list actually built, so a request with two SolicitudTransmision elements gets NumElementos
     * "2".
     */
    public Peticion getPeticion(Element request) throws ScspException {


        numeroTransmisiones=0;
        Peticion peticion = new Peticion();
        Atributos at = getAtributos(request);

        Solicitudes solicitudes = getSolicitudes(request, at.getCodigoCertificado());
        at.setNumElementos(String.valueOf(solicitudes.getSolicitudTransmision().size()));
        peticion.setAtributos(at);
        peticion.setSolicitudes(solicitudes);
        return peticion;
    }

    /**
     * Builds one transmission from its copied SolicitudTransmision element and leaves the specific
     * data null. Any exception from the nested builders, including a missing IdSolicitud element
     * or an unknown enum value, is rewrapped here as a 0502 error.
     */
    private SolicitudTransmision getSolicitudTransmision(Element solTransmision, String nameCertificado) throws ScspException {
    	SolicitudTransmision solTrans = new SolicitudTransmision();

        //Obtenemos los datos genericos
        try {
           
            Element xmlDatosGenericos = evaluateXPathAsElement(NODO_DATOS_GENERICOS, solTransmision);
            DatosGenericos datosGenericos = getDatosGenericos(xmlDatosGenericos);
            solTrans.setDatosGenericos(datosGenericos);
           
            solTrans.setDatosEspecificos(null);
        }catch(Exception ex) {
            String[] msg = {"Error al evaluar las expresiones XPath de construccion de la solicitud de la peticion"};
            throw ScspException.getScspException(ex, "0502", msg);
        }

        return solTrans;
    }
    /**
     * Reads the certificate code and request id, and stamps the generation time as ISO 8601 text
     * from the current clock. The values are also kept in fields because getTransmision reuses the
     * certificate code and timestamp for every transmission of this request.
     */
    private Atributos getAtributos(Element request) throws ScspException {
        try {
            codigoCertificado = evaluateString(NODO_CODIGO_CERTIFICADO,request);
            idPeticion = evaluateString(NODO_ID_PETICION, request);
        } catch (Exception ex) {
            String[] msg = {"Error al evaluar las expresiones XPath"};
            throw ScspException.getScspException(ex, "0502", msg);
        }
        Atributos atr = new Atributos();
        atr.setCodigoCertificado(codigoCertificado);
        timestampGeneracion =DateUtils.parseISO8601(Calendar.getInstance().getTime());
        atr.setTimeStamp(timestampGeneracion);
        atr.setIdPeticion(idPeticion);
        return atr;
    }
    private Solicitudes getSolicitudes(Element request, String codeCertificado) throws ScspException {
        Solicitudes solicitudes = new Solicitudes();
        // Each returned element is a deep copy with no parent. Because the expressions start with
        // //, XPath searches from the root of the tree holding the context node, which for a
        // detached copy is the copy itself, so the lookups for each transmission stay within that
        // transmission.
        List<Element> solicitudesXML = evaluateXPathAsList(NODO_SOLICITUDES,request);
        ArrayList<SolicitudTransmision> transmisiones = new ArrayList<SolicitudTransmision>();
        // Transmissions are built in document order, which also fixes the order of the generated
        // transmission ids.
        for (Element solTransmision:solicitudesXML) {
            transmisiones.add(getSolicitudTransmision(solTransmision,codeCertificado));
        }
        solicitudes.setSolicitudTransmision(transmisiones);
        return solicitudes;
       
    }
    /**
     * Looks up the Solicitante, Titular, Emisor and IdSolicitud elements inside one transmission.
     * If IdSolicitud is absent, the element is null and reading its text throws, which the caller
     * reports as 0502.
     */
    private DatosGenericos getDatosGenericos(Element xmlDatosGenericos)throws ScspException {
        DatosGenericos datosGenericos= new DatosGenericos();

        Element solicitanteXML=evaluateXPathAsElement(NODO_SOLICITANTE, xmlDatosGenericos);
        Solicitante solicitante=getSolicitante(solicitanteXML);

        Element xmlTitular = evaluateXPathAsElement(NODO_TITULAR, xmlDatosGenericos);
        Titular titular=getTitular(xmlTitular);
        datosGenericos.setSolicitante(solicitante);
        datosGenericos.setTitular(titular);

        Element emisorXML=evaluateXPathAsElement(NODO_EMISOR, xmlDatosGenericos);
        Element idSolicitudXML=evaluateXPathAsElement(NODO_ID_SOLICITUD, xmlDatosGenericos);

        Emisor emisor =getEmisor(emisorXML);
        datosGenericos.setEmisor(emisor);
        Transmision transmision=getTransmision(idSolicitudXML.getTextContent());
        datosGenericos.setTransmision(transmision);

        return datosGenericos;
    }
    /**
     * The id is the prefix plus the counter value read before incrementing: with the default
     * prefix, the first transmission of a request gets TX-SCSP-0 and the second TX-SCSP-1. All
     * transmissions of one request share the certificate code and generation timestamp set by
     * getAtributos.
     */
    private Transmision getTransmision(String idSolicitud){
        Transmision transmision = new Transmision();
        transmision.setCodigoCertificado(codigoCertificado);
        transmision.setIdSolicitud(idSolicitud);
        
        String prefijo = prefijoTransmision.equals("")?PREFIJO_TRANS_DEFECTO:prefijoTransmision;
        
        
        transmision.setIdTransmision(prefijo+numeroTransmisiones);
        numeroTransmisiones++;
        transmision.setFechaGeneracion(timestampGeneracion);
        return transmision;
    }
    private Emisor getEmisor(Element emisor) throws ScspException {
        Emisor beanEmisor = new Emisor();
        try {
            beanEmisor.setNifEmisor(evaluateString(NODO_EMISOR_NIF, emisor));
            beanEmisor.setNombreEmisor(evaluateString(NODO_EMISOR_NOMBRE, emisor));
        }catch(Exception ex) {
            String[] msg = {"Error al evaluar las expresiones XPath, en el procesamiento del solicitante"};
            throw ScspException.getScspException(ex, "0502", msg);
        }

        return beanEmisor;
    }
    /**
     * evaluateString returns an empty string rather than null for a missing element, so optional
     * parts are detected with isEmpty: a Procedimiento is attached only when CodProcedimiento has
     * text, and a Funcionario only when NombreCompletoFuncionario has text.
     */
    private Solicitante getSolicitante(Element solicitanteXML) throws ScspException {
        Solicitante solicitante = new Solicitante();
        try {
            String identificadorSolicitante = evaluateString(NODO_ID_SOLICITANTE, solicitanteXML);
            String nombreSolicitante = evaluateString(NODO_NOMBRE_SOLICITANTE, solicitanteXML);
            solicitante.setIdentificadorSolicitante(identificadorSolicitante);
            if (nombreSolicitante!=null){
               solicitante.setNombreSolicitante(nombreSolicitante);
            }
            
            String unidad = evaluateString(NODO_UNIDAD_TRAMITADORA, solicitanteXML);
            if(unidad!=null) {
            solicitante.setUnidadTramitadora(unidad);
            }

            String codProc = evaluateString(NODO_COD_PROCEDIMIENTO, solicitanteXML);
            if(!codProc.isEmpty()) {
                Procedimiento proc = new Procedimiento();
                proc.setCodProcedimiento(codProc);
                String nomProc = evaluateString(NODO_NOM_PROCEDIMIENTO, solicitanteXML);
                proc.setNombreProcedimiento(nomProc);
                solicitante.setProcedimiento(proc);
            }
            String finalidad = evaluateString(NODO_FINALIDAD, solicitanteXML);
            solicitante.setFinalidad(finalidad);
            
            // The text must be the exact name of a Consentimiento constant. An absent element
            // gives an empty string, and any non-matching value makes valueOf throw
            // IllegalArgumentException, which is reported as 0502.
            String consentimiento = evaluateString(NODO_CONSENTIMIENTO, solicitanteXML);
            solicitante.setConsentimiento(Consentimiento.valueOf(consentimiento));

            String nombreFuncionario = evaluateString(NODO_NOM_FUNCIONARIO, solicitanteXML);
            if(!nombreFuncionario.isEmpty()) {
                Funcionario funcionario = new Funcionario();
                funcionario.setNombreCompletoFuncionario(nombreFuncionario);
                String nifFuncionario = evaluateString(NODO_NIF_FUNCIONARIO, solicitanteXML);
                funcionario.setNifFuncionario(nifFuncionario);
                solicitante.setFuncionario(funcionario);
            }
            
            
            String idExpediente = evaluateString(NODO_ID_EXPEDIENTE, solicitanteXML);
            solicitante.setIdExpediente(idExpediente);
            
        }catch(Exception ex) {
            String[] msg = {"Error al evaluar las expresiones XPath, en el procesamiento del solicitante"};
            throw ScspException.getScspException(ex, "0502", msg);
        }


        return solicitante;
    }

    /**
     * TipoDocumentacion is mapped with Enum.valueOf, so a missing or unknown value stops the whole
     * request with a 0502 error. The document and name fields are copied as text and are empty
     * when their elements are absent.
     */
    private Titular getTitular(Element xmlTitular) throws ScspException {

        Titular titular = new Titular();
        try {
            String tipoDoc = evaluateString(NODO_TIT_TIPO_DOCUMENTACION, xmlTitular);
            titular.setTipoDocumentacion(TipoDocumentacion.valueOf(tipoDoc));
            String doc = evaluateString(NODO_TIT_DOCUMENTACION, xmlTitular);
            titular.setDocumentacion(doc);
            String nombreCompleto = evaluateString(NODO_TIT_NOMBRE_COMPLETO, xmlTitular);
            if (nombreCompleto!=null) {
                titular.setNombreCompleto(nombreCompleto);
            }
            String nombre= evaluateString(NODO_TIT_NOMBRE, xmlTitular);
            if (nombre!=null) {
                titular.setNombre(nombre);
            }
            String ape1= evaluateString(NODO_TIT_APE1, xmlTitular);
            if (ape1!=null) {
                titular.setApellido1(ape1);
            }
            String ape2= evaluateString(NODO_TIT_APE2, xmlTitular);
            if (ape2!=null) {
                titular.setApellido2(ape2);
            }
            
        }catch(Exception ex) {
            String[] msg = {"Error al evaluar las expresiones XPath en el procesamiento de la informacion del titular"};
            throw ScspException.getScspException(ex, "0502", msg);
        }

        return titular;
    }

    /**
     * Returns the text content of the first node in document order whose local name matches,
     * searching from the root of the context node's tree. When nothing matches, it logs a warning
     * and returns an empty string instead of null.
     */
    private String evaluateString(String nodo, Element element) throws XPathExpressionException {
        String strExp = "//*[local-name()='" + nodo + "']";
        XPathExpression exp = xpath.compile(strExp);
        Node result = (Node) exp.evaluate(element,XPathConstants.NODE);
        String xml="";
        if (result==null) {
             log.warn("No se ha podido evaluar el valor de la expresion [" + strExp + "]");
        }
        else {
            xml = result.getTextContent();
        }
         
        return xml;
    }
    /**
     * Collects every element with the given local name as a deep copy, in document order. No match
     * gives an empty list, and any XPath or cast failure becomes a 0502 error.
     */
    protected List<Element> evaluateXPathAsList(String nodo, Element element) throws ScspException {
        XPathExpression exp = null;
        try {
            exp = xpath.compile("//*[local-name()='" + nodo + "']");
            NodeList nodes = (NodeList) exp.evaluate(element, XPathConstants.NODESET);

            List<Element> result = new ArrayList<Element>();
            for (int i = 0; i < nodes.getLength(); i++) {
                result.add((Element) nodes.item(i).cloneNode(true));
            }
            return result;
        } catch (Exception ex) {
            String[] msg = {"Se produjo un error al evaluar la expresion de peticion '" + exp + "'."};
            throw ScspException.getScspException(ex, "0502", msg);
        }
    }

    /**
     * Returns the first matching element in document order, or null when none matches, because
     * item(0) on an empty NodeList returns null.
     */
    protected Element evaluateXPathAsElement(String nodo,Element request) throws ScspException {

        try {
            XPathExpression expr = xpath.compile("//*[local-name()='"+nodo+"']");
            NodeList nodes = (NodeList) expr.evaluate(request, XPathConstants.NODESET);
            return (Element)nodes.item(0);

        }catch(Exception e) {
            String[] msg = {"Se produjo un error al evaluar el nodo de peticion '" + nodo + "'."};
            throw ScspException.getScspException(e, "0502", msg);
        }
    }

    /**
     * The value set here is overwritten by the next getPeticion call, which reads IdPeticion from
     * the request.
     */
    public void setIdPeticion(String idPeticion) {
        this.idPeticion = idPeticion;
    }
    

    /**
     * Parses a fixed local file with DOCTYPE declarations rejected, then runs getPeticion on its
     * root element and discards the result; any failure is only logged.
     */
    public static void main(String[] args){
        try {
        PeticionFactory peticionFactory = new PeticionFactory();
        File file = new File("c:\\MyXMLFile.xml");
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Sin DOCTYPE para evitar entidades externas
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document doc = db.parse(file);
        peticionFactory.getPeticion(doc.getDocumentElement());
        }
        catch (Exception ex) {
            log.error("No se ha podido procesar la peticion del fichero", ex);
        }
    }

}
