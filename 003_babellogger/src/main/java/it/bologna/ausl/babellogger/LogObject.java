package it.bologna.ausl.babellogger;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.joda.JodaModule;

import java.io.IOException;

import org.joda.time.DateTime;

/**
 * Classe <b>astratta</b> di base da cui ereditano i vari tipi di logger. Questa classe astratta indica che non è possibile istanziare un oggetto di questa classe, essendo astratta, possiamo istanziare uno dei tipi di logger derivati.
 */
public abstract class LogObject {
    /**
     * l'id del token relativo alla sessione.
     */
    protected int idSessionLog;
    /**
     * L'id dell'oggetto LogObject che contiene questo logger, in altre parole sarebbe logger padre in una struttura ad albero, dove quello radice è di tipo session.
     */
    protected int upperLogId;
    /**
     * l'idUtente dell'utente.
     */
    protected String idUtente;
    /**
     * l'idSuperUtente dell'utente (solitamente utilizzato dagli admin).
     */
    protected String idSuperUtente;
    /**
     * descrizione estesa di questo oggetto LogObject.
     */
    protected String descrizione;
    /**
     * data e ora quando si è verificato l'azione associata a questo Logger.
     */
    @JsonFormat(shape=JsonFormat.Shape.STRING, pattern="yyyy-MM-dd'T'HH:mm:ssZ",timezone="CET")
    protected DateTime dataOra;
    /**
     * guid dell'eventuale oggetto che si è agito su di esso, ad esempio il guid di un testo editor.
     */
    protected String guidOggetto;
    /**
     * il tipo dell'oggetto che si è agito su di esso, ad esempio il tipo di un editor può essere un infoGeneriche.
     */
    protected String tipoOggetto;
    /**
     * guid dell'eventuale oggetto contenitore che si è agito su di esso, ad esempio il guid dell'infoGeneriche per un editor.
     */
    protected String guidOggettoContenitore;
    /**
     * il tipo dell'oggetto contenitore, ad esempio il tipo di un testoEditor può essere Pratiche.
     */
    protected String tipoOggettoContenitore;

    /**
     * Enumerato contenente i vari tipi di Logger disponibili.
     */
    public enum LoggerType {        
        /**
         * Constant names must match class names without the "Logger" suffix, because parse(String,
         * LoggerType) builds the class name from them; renaming one breaks lookup by type.
         */
        Passo, 
        Action, 
        Session, 
        Operation,
        Diff;
    };   

    /**
     * Restituisce il tipo di Log object concreto che implementa questo oggetto.
     *
     *
     * @return Restituisce il tipo di LoggerType concreto.
     */
    public abstract LoggerType getLoggerType(); 

    /**
     * Costruisce la descrizione del logger. La descrizione potrebbe essere direttamente quella che viene inserita nel log, oppure quella di questo log associata agli oggetti che ne sono parte. (tipo, idUtente, le date ecc -> commento)
     *
     *
     * @return Restituisce una stringa contenente la descrizione di questo oggetto o dell'oggetto e dei costituenti
     * (idUtente = ..., dataOra = ..., tipoOggetto = ...).
     *
     *
     */
    public abstract String buildLogDescriptor();   
    

    public int getUpperLogId() {
        return upperLogId;
    }

    public void setUpperLogId(int upperLogId) {
        this.upperLogId = upperLogId;
    }    

    public String getIdUtente() {
        return idUtente;
    }

    public void setIdUtente(String idUtente) {
        this.idUtente = idUtente;
    }

    public String getIdSuperUtente() {
        return idSuperUtente;
    }

    public void setIdSuperUtente(String idSuperUtente) {
        this.idSuperUtente = idSuperUtente;
    }

    public int getIdSessionLog() {
        return idSessionLog;
    }

    public void setIdSessionLog(int idSessionLog) {
        this.idSessionLog = idSessionLog;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }

    public DateTime getDataOra() {
        return dataOra;
    }

    public void setDataOra(DateTime dataOra) {
        this.dataOra = dataOra;
    }

    public String getGuidOggetto() {
        return guidOggetto;
    }

    public void setGuidOggetto(String guidOggetto) {
        this.guidOggetto = guidOggetto;
    }

    public String getTipoOggetto() {
        return tipoOggetto;
    }

    public void setTipoOggetto(String tipoOggetto) {
        this.tipoOggetto = tipoOggetto;
    }

        
    public String getGuidOggettoContenitore() {
        return guidOggettoContenitore;
    }

    public void setGuidOggettoContenitore(String guidOggettoContenitore) {
        this.guidOggettoContenitore = guidOggettoContenitore;
    }

    public String getTipoOggettoContenitore() {
        return tipoOggettoContenitore;
    }

    public void setTipoOggettoContenitore(String tipoOggettoContenitore) {
        this.tipoOggettoContenitore = tipoOggettoContenitore;
    }

    /**
     * Excluded from JSON handling because it takes two arguments and is not a bean property.
     */
    @JsonIgnore
    public void setOggettoContenitore(String guidOggettoContenitore, String tipoOggettoContenitore) {
        this.guidOggettoContenitore = guidOggettoContenitore;
        this.tipoOggettoContenitore = tipoOggettoContenitore;
    }
    
    /**
     * Builds a new ObjectMapper on every call; JodaModule is needed so the DateTime fields read
     * back from the string pattern set by JsonFormat.
     */
    public static <T extends LogObject> T parse(String value, Class<T> logObjectClass) throws IOException {        
        ObjectMapper mapper = new ObjectMapper();
        mapper.registerModule(new JodaModule());
        return mapper.readValue(value, logObjectClass);
    }    
    
    /**
     * Deserializza il JSON nella classe logger corrispondente al tipo, cercata per nome.
     */
    public static <T extends LogObject> T parse(String value, LoggerType loggerType) throws IOException, ClassNotFoundException {        
        // Unchecked cast: the class comes from name concatenation, e.g. Passo becomes
        // it.bologna.ausl.babellogger.PassoLogger. An enum value with no matching class throws
        // ClassNotFoundException.
        Class<T> logObjectClass = (Class<T>) Class.forName("it.bologna.ausl.babellogger." + loggerType.name() + "Logger");
        return parse(value, logObjectClass);
    }
    
    /**
     * JsonIgnore stops the getter from being serialized as a property named "JSONString" inside
     * its own output.
     */
    @JsonIgnore
    public String getJSONString() throws JsonProcessingException{
        ObjectMapper mapper = new ObjectMapper();
        mapper.registerModule(new JodaModule());
        // Serializes the runtime subclass, so subclass fields and loggerType are included too.
        return mapper.writeValueAsString(this);
    }
}
