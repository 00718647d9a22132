/*
 * Records the opening of a user session: who, when, optional object and container references, and
 * the browser description. The constructor defaults a missing timestamp to the current time. The
 * description used in logs joins descrizione with browserInfo.
 */
package it.bologna.ausl.babellogger;

import org.joda.time.DateTime;

public class SessionLogger extends LogObject {
    
    private final LoggerType loggerType = LoggerType.Session;
    /**
     * stringa contenente le informazioni riguardanti il browser utilizzato dall'utente.
     */
    private String browserInfo;

    public SessionLogger() {}

    /**
     * Defaults a null dataOra to the construction time; all other values are stored as given,
     * nulls included.
     */
    public SessionLogger(
            int idSessionLog,
            String idUtente,
            String descrizione,
            DateTime dataOra,
            String browserInfo,
            String guidOggetto,
            String tipoOggetto,
            String guidOggettoContenitore,
            String tipoOggettoContenitore,
            int upperLogId
            ) {
        this.idUtente = idUtente;
        this.descrizione = descrizione;
        if (dataOra == null)
            this.dataOra = DateTime.now();
        else
            this.dataOra = dataOra;
        this.guidOggetto = guidOggetto;
        this.tipoOggetto = tipoOggetto;
        this.guidOggettoContenitore = guidOggettoContenitore;
        this.tipoOggettoContenitore = tipoOggettoContenitore;        
        this.upperLogId = upperLogId;
        
        this.browserInfo = browserInfo;
        
        this.idSessionLog = idSessionLog;
    }
    
    public SessionLogger(
            int idSessionLog,
            String idUtente,
            String idSuperUtente,
            String descrizione,
            DateTime dataOra,
            String browserInfo,
            String guidOggetto,
            String tipoOggetto,
            String guidOggettoContenitore,
            String tipoOggettoContenitore,
            int upperLogId
            ) {
        // Delegates so the timestamp default applies, then sets idSuperUtente, which the shorter
        // constructor leaves unset.
        this(idSessionLog, idUtente, descrizione, dataOra, browserInfo, guidOggetto, tipoOggetto, guidOggettoContenitore, tipoOggettoContenitore, upperLogId);
        super.setIdSuperUtente(idSuperUtente);
    }     

    public String getBrowserInfo() {
        return browserInfo;
    }

    public void setBrowserInfo(String browserInfo) {
        this.browserInfo = browserInfo;
    }    

    @Override
    public String buildLogDescriptor() {
        // String concatenation turns a null descrizione or browserInfo into the text "null", e.g.
        // "null browserInfo: null".
        return descrizione + " browserInfo: " + browserInfo;
    }

    @Override
    public LoggerType getLoggerType() {
        return loggerType;
    }  
}
