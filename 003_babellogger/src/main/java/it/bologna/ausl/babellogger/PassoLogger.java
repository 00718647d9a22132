/*
 * Records one step of a document's path through a process: where it came from (provenienza,
 * azioneProcessoDa) and where it went (destinazione, azioneProcessoA), with start and end times
 * and an outcome. A step is built when it starts and later closed with concludiPasso, which fills
 * in the target side, the end time and esito. Both the constructor and concludiPasso turn empty
 * strings in this class's own String fields into null. buildLogDescriptor reads that state and
 * picks a sentence template according to whether the step has ended.
 */
package it.bologna.ausl.babellogger;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.lang.reflect.Field;

import org.joda.time.DateTime;

public class PassoLogger extends LogObject {
            
    /**
     * Fixed per instance and returned by getLoggerType, so parse by LoggerType resolves Passo to
     * this class.
     */
    private final LoggerType loggerType = LoggerType.Passo;
    
    private String esito;
    private String azioneProcessoDa;
    private String provenienza;
    private String azioneProcessoA;
    private String destinazione;
    private int progressivo;
    /**
     * Same string layout and CET zone as dataOra in LogObject, so all three timestamps serialize
     * alike.
     */
    @JsonFormat(shape=JsonFormat.Shape.STRING, pattern="yyyy-MM-dd'T'HH:mm:ssZ",timezone="CET")
    private DateTime dataOraInizio;
    @JsonFormat(shape=JsonFormat.Shape.STRING, pattern="yyyy-MM-dd'T'HH:mm:ssZ",timezone="CET")
    private DateTime dataOraFine;

    public PassoLogger() {}

    public PassoLogger(
            int idSessionLog, 
            String idUtente,
            String azioneProcessoDa,
            String provenienza,
            String azioneProcessoA,
            String destinazione,
            int progressivo,
            String descrizione,
            DateTime dataOraInizio,
            String guidOggetto,
            String tipoOggetto,
            String guidOggettoContenitore,
            String tipoOggettoContenitore,
            int upperLog
            ) {
        
        this.idUtente = idUtente;
        this.azioneProcessoDa = azioneProcessoDa;
        this.provenienza = provenienza;
        this.azioneProcessoA = azioneProcessoA;
        this.destinazione = destinazione;
        this.progressivo = progressivo;

        this.descrizione = descrizione;
        if (dataOraInizio == null)
            this.dataOraInizio = DateTime.now();
        else
            this.dataOraInizio = dataOraInizio;
        
        // dataOra is always the moment of construction, even when a different dataOraInizio is
        // passed.
        this.dataOra = DateTime.now();
        this.guidOggetto = guidOggetto;
        this.tipoOggetto = tipoOggetto;
        this.guidOggettoContenitore = guidOggettoContenitore;
        this.tipoOggettoContenitore = tipoOggettoContenitore;
        this.upperLogId = upperLog;
        
        this.idSessionLog = idSessionLog;
        
        // Runs last so it sees every field assigned above; inherited fields such as descrizione
        // are not touched.
        setNullWhereEmpty();
    }
    
    public PassoLogger(
            int idSessionLog, 
            String idUtente,
            String idSuperUtente,
            String azioneProcessoDa,
            String provenienza,
            String azioneProcessoA,
            String destinazione,
            int progressivo,
            String descrizione,
            DateTime dataOraInizio,
            String guidOggetto,
            String tipoOggetto,
            String guidOggettoContenitore,
            String tipoOggettoContenitore,
            int upperLog
            ) {
        // Delegates first so the empty-to-null pass runs before idSuperUtente is set; that
        // inherited field is never normalized.
        this(idSessionLog, idUtente, azioneProcessoDa, provenienza, azioneProcessoA, destinazione, progressivo, descrizione, dataOraInizio, guidOggetto, tipoOggetto, guidOggettoContenitore, tipoOggettoContenitore, upperLog);
        super.setIdSuperUtente(idSuperUtente);
    }    
    
    // Imposta a null i campi String vuoti dichiarati in questa classe.
    private void setNullWhereEmpty(){
        try{
            // getDeclaredFields returns only fields declared on the runtime class itself, so
            // inherited String fields keep their empty values.
            Field[] fields = getClass().getDeclaredFields();
            for (Field field : fields) {
                if (field.getType() == String.class && field.get(this) != null){
                    // Only an exact empty string becomes null; whitespace such as " " is kept.
                    if (field.get(this).equals(""))
                        field.set(this, null);
                }
            }
        }catch (Exception ex){
            // Any reflection failure is printed and swallowed, so the step keeps whatever values
            // it already had.
            ex.printStackTrace(System.out);
        }
    }
    
    /**
     * Overwrites the target side set in the constructor; after this, dataOraFine is non-null, so
     * buildLogDescriptor always uses the received-in-destination template.
     */
    public  void concludiPasso( String azioneProcessoA, String destinazione, DateTime dataOraFine, String esito){
        this.azioneProcessoA = azioneProcessoA;
        this.destinazione = destinazione;
        if (dataOraFine == null)
            this.dataOraFine = DateTime.now();
        else
            this.dataOraFine = dataOraFine;
        this.esito = esito;
        setNullWhereEmpty();
    }

    public String getAzioneProcessoDa() {
        return azioneProcessoDa;
    }

    public void setAzioneProcessoDa(String azioneProcessoDa) {
        this.azioneProcessoDa = azioneProcessoDa;
    }

    public String getProvenienza() {
        return provenienza;
    }

    public void setProvenienza(String provenienza) {
        this.provenienza = provenienza;
    }

    public String getAzioneProcessoA() {
        return azioneProcessoA;
    }

    public void setAzioneProcessoA(String azioneProcessoA) {
        this.azioneProcessoA = azioneProcessoA;
    }

    public String getDestinazione() {
        return destinazione;
    }

    public void setDestinazione(String destinazione) {
        this.destinazione = destinazione;
    }

    public int getProgressivo() {
        return progressivo;
    }

    public void setProgressivo(int progressivo) {
        this.progressivo = progressivo;
    }

    public DateTime getDataOraInizio() {
        return dataOraInizio;
    }

    public void setDataOraInizio(DateTime dataOraInizio) {
        this.dataOraInizio = dataOraInizio;
    }

    public DateTime getDataOraFine() {
        return dataOraFine;
    }

    public void setDataOraFine(DateTime dataOraFine) {
        this.dataOraFine = dataOraFine;
    }
    
    public String getEsito() {
        return esito;
    }

    public void setEsito(String esito) {
        this.esito = esito;
    }
    
    @Override
    public String buildLogDescriptor() {        
        String res;
        if (descrizione != null && !"".equals(descrizione)){
            res = descrizione;
        }else{            
            // No end time: with a target action the step reads as arrived at the destination,
            // otherwise as received at the source.
            if (dataOraFine == null){
                if (azioneProcessoA != null){
                    res = "[destinazione] ha ricevuto il documento in [azioneProcessoA] [da] [provenienza]";    
                }else{
                    res = "[provenienza] ha ricevuto il documento in [azioneProcessoDa]";                    
                }
            }else{
                res = "[destinazione] ha ricevuto il documento in [azioneProcessoA] [da] [provenienza]";
            }
            // Each placeholder is replaced only when its field is non-null, so a null field leaves
            // its bracketed name in the text.
            if (azioneProcessoDa != null){
                res = res.replace("[azioneProcessoDa]", azioneProcessoDa);
            }
            if (provenienza != null){
                res = res.replace("[provenienza]", provenienza);
                // A blank source drops the "da" joiner, e.g. destinazione "X", azioneProcessoA
                // "Y", provenienza " " gives "X ha ricevuto il documento in Y" followed by extra
                // spaces.
                if (provenienza.trim().equals("")){
                    res = res.replace("[da]", "");
                }
            }
            if (azioneProcessoA != null){
                res = res.replace("[azioneProcessoA]", azioneProcessoA);
            }
            if (destinazione != null){
                res = res.replace("[destinazione]", destinazione);
                if (destinazione.trim().equals("")){
                    res = res.replace("[da]", "");
                }
            }
            // Any surviving joiner becomes "da", e.g. "X ha ricevuto il documento in Y da Z".
            res = res.replace("[da]", "da");
        }
        
        return res;
    }  

    @Override
    public LoggerType getLoggerType() {
        return loggerType;
    }  
}
