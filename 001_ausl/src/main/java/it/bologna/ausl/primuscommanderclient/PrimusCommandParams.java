package it.bologna.ausl.primuscommanderclient;

import org.json.simple.JSONObject;

/**
 * Classe base per i parametri dei comandi.
 */
@SuppressWarnings("unchecked")
public abstract class PrimusCommandParams {

    /**
     * The object is created once per instance and never replaced, but subclasses may add entries.
     */
    @SuppressWarnings("FieldMayBeFinal")
    protected final JSONObject json;

    public PrimusCommandParams() {
        this.json = new JSONObject();
    }

    /**
     * Restituisce il comando vero e proprio utilizzato per il job.
     * 
     * @return Il comando vero e proprio utilizzato per il job.
     */
    public abstract String getCommand();

    /**
     * Restituisce il JSON rappresentante i parametri specifici del comando utilizzato.
     * 
     * @return Il JSON rappresentante i parametri specifici del comando utilizzato.
     */
    public final JSONObject getJSON() {
        // Returns the live object, not a copy, so caller changes alter these parameters.
        return this.json;
    }

}
